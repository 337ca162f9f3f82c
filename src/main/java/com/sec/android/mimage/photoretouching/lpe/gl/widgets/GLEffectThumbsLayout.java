/*
 * A horizontally scrolling OpenGL strip of effect thumbnails, followed by a button that opens an
 * effect manager screen, with a check mark drawn over the selected entry. init copies the source
 * bitmap's pixels, initChildren builds the child views (reusing cached ones by id) and computes
 * the scroll extent, and loadThumbs renders each thumbnail on a single background thread. draw
 * advances fling momentum each frame, clamps the scroll position and places children through their
 * scroll matrices inside a scissor box. Loader threads share state through this object's monitor,
 * and a generation counter drops results from a superseded load.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.widgets;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GLEffectThumbsLayout extends GLViewGroup implements GestureDetector.OnGestureListener {

	private static final String TAG = "PEDIT_" + GLEffectThumbsLayout.class.getSimpleName();
	private int mLayerId;
	private GLImageView[] mThumbs;

	/**
	 * Per-frame velocity multiplier: a fling of 2000 falls below the stop threshold of 50 after
	 * about 244 frames, since ln(50/2000)/ln(0.985) ≈ 244.
	 */
	private float mDecceleration = 0.985f;
	private float mVelocity;
	/**
	 * Pixel offset of the strip's visible start, kept in [0, mTotalLength - width] and forced to 0
	 * when the content is narrower than the view.
	 */
	private float mScrollPosition;
	private float mTotalLength;
	private float mChildrenWidth;
	private GLImageView mSelection;
	private int mSelectedId;

	private boolean isInitChildren = false;
	private ArrayList<Integer> children;
	private int[] thumbData;
	private int thumbWidth;
	private int thumbHeight;
	/**
	 * Index of the next thumbnail a loader task will claim through getNext.
	 */
	private int curr = 0;
	/**
	 * Bumped by init and loadThumbs; a loader applies its bitmap only if the value it captured
	 * still matches, so results for old pixels or an old layer are dropped.
	 */
	private int mLoadGeneration = 0;
	private ExecutorService mService;
	private GLImageView mEffectManager;

	/**
	 * Each run loads one thumbnail, and loadThumbs queues it once per child. Inputs are copied
	 * under the lock, but the slow getThumbnail call runs without it, so init can swap the pixel
	 * data meanwhile.
	 */
	private Runnable mThumbLoader = new Runnable() {

		@Override
		public void run() {
			int nextEffect;
			GLImageView thumb = null;
			int[] data = null;
			int width = 0, height = 0, layerId = 0, generation = 0;
			synchronized (GLEffectThumbsLayout.this) {
				nextEffect = GLEffectThumbsLayout.this.getNext();
				if (nextEffect != -1) {
					thumb = mThumbs[nextEffect];
					data = thumbData;
					width = thumbWidth;
					height = thumbHeight;
					layerId = mLayerId;
					generation = mLoadGeneration;
				}
			}
			if (nextEffect != -1) {
				Bitmap bmp = IconData.getThumbnail(data, width, height, thumb.getId(), layerId, mContext.getAppContext());
				synchronized (GLEffectThumbsLayout.this) {
					// Re-checks the generation under the lock before applying, and skips a bitmap
					// the view already holds.
					if (generation == mLoadGeneration && thumb.getImageBitmap() != bmp) thumb.setImageBitmap(bmp, false);
				}
				mContext.requestRender();
			}
		}
	};

	private Runnable mEffectManagerLoader = new Runnable() {

		@Override
		public void run() {
		}
	};

	private Intent intent;
	private GestureDetector mGestureDetector;
	private long mDownTime;
	/**
	 * Longest gap in milliseconds between down and up that still counts as a tap.
	 */
	private long CLICK_DURATION = 250;
	/**
	 * Id of the child under the finger at ACTION_DOWN, or -1 when nothing was hit or the strip was
	 * moving at 100 or more.
	 */
	private int mTouchedId = -1;
	private GLBaseView.OnClickListener mOnClickListener;
	/**
	 * Views keyed by effect id, reused by each initChildren; cleared when the surface changes, so
	 * later builds create fresh views.
	 */
	private SparseArray<GLImageView> mCachedButtons;
	private GLImageView bgView;

	public GLEffectThumbsLayout(GLContext context, int id, Bitmap thumb, int layerId, GLBaseView.OnClickListener onClickListener) {
		super(context, id);
		mOnClickListener = onClickListener;
		mCachedButtons = new SparseArray<GLImageView>();
		// Strip height is the thumbnail height plus one margin above and one below.
		int height = mContext.getResources().getDimensionPixelSize(R.dimen.sub_effect_thumbnail_height)
				+ mContext.getResources().getDimensionPixelSize(R.dimen.sub_effect_thumbnail_margin) * 2;
		this.setSize(0, 0, Utils.getWindowWidth(context.getAppContext()), height);
		mGestureDetector = new GestureDetector(this);
		init(thumb, layerId);
	}

	/**
	 * Copies the pixels into an array the loader reads, resets the claim index and bumps the
	 * generation. It queues no work itself; initChildren or reloadThumbs must follow.
	 */
	public synchronized void init(Bitmap thumb, int layerId) {
		thumbWidth = thumb.getWidth();
		thumbHeight = thumb.getHeight();
		thumbData = new int[thumbWidth * thumbHeight];
		thumb.getPixels(thumbData, 0, thumbWidth, 0, 0, thumbWidth, thumbHeight);
		this.curr = 0;
		mLoadGeneration++;
		mLayerId = layerId;
	}

	@Override
	public synchronized void initChildren() {
		children = Constants.getSubButtonOrderForEffects(4096, mContext.getAppContext());
		mChildren.clear();
		isInitChildren = false;
		mVelocity = 0;
		mScrollPosition = 0;
		// Indices match the order of children, which getNext hands out to the loader.
		mThumbs = new GLImageView[children.size()];
		int width = mContext.getResources().getDimensionPixelSize(R.dimen.sub_effect_thumbnail_width);
		int height = mContext.getResources().getDimensionPixelSize(R.dimen.sub_effect_thumbnail_height);

		int margin = mContext.getResources().getDimensionPixelSize(R.dimen.sub_effect_thumbnail_margin);
		if(bgView == null)
			bgView = new GLImageView(mContext, mId);
		bgView.setEnabled(false);
		bgView.setSize(0, 0,(int) getWidth(), margin * 2 + height);
		bgView.setColor(0xffffffff);
		// Insertion order matters: draw and touch walk mChildren in order, skipping bgView and
		// mSelection, so positions come from the thumbs and then the manager button.
		addView(bgView);
		mChildrenWidth = 0;
		for (int i = 0; i < children.size(); i++) {
			int key = children.get(i);
			GLImageView cached = mCachedButtons.get(key);
			if (cached == null) {
				mCachedButtons.put(key, new GLImageView(mContext, key));
				cached = mCachedButtons.get(key);
			}
			if (cached != null) {
				cached.setColor(0xffffffff);
			}

			mThumbs[i] = cached;
			mThumbs[i].setScrollable(true);
			mThumbs[i].setSize(margin, margin, width, height);
			mThumbs[i].setOnClickListener(mOnClickListener);
			addView(mThumbs[i]);
			// Each thumb adds its width plus one margin. With 3 thumbs 100 wide and a margin of
			// 10, this gives 330.
			mChildrenWidth += mThumbs[i].getWidth() + margin;
		}

		// button that opens the effect manager
		mEffectManager = mCachedButtons.get(268435462);
		if (mEffectManager == null) {
			mEffectManager = new GLImageView(mContext, 268435462);
			mCachedButtons.put(268435462, mEffectManager);
		}
		mEffectManager.setScrollable(true);
		mEffectManager.setSize(margin, margin, width, height);
		mEffectManager.setOnClickListener(mOnClickListener);
		addView(mEffectManager);
		// The last button adds no trailing margin: 330 + 100 = 430, and the leading margin below
		// makes mTotalLength 440.
		mChildrenWidth += mEffectManager.getWidth();

		if (mSelection == null) mSelection = new GLImageView(mContext, -1);
		mSelection.setScrollable(true);
		mSelection.setSize(margin, margin, width, height);
		mSelection.setImageResource(R.drawable.effect_check);

		// Skipped by the layout loop and drawn only over the selected child.
		addView(mSelection); // selection added last

		mTotalLength = margin + mChildrenWidth;

		isInitChildren = true;
		loadThumbs();
	}

	@Override
	public void onSurfaceChanged() {
		super.onSurfaceChanged();
		mCachedButtons.clear();
	}

	private synchronized int getNext() {
		// Returns the current index and advances it, or -1 once every child has been claimed. The
		// loader calls it while already holding this monitor, which Java allows.
		if (GLEffectThumbsLayout.this.curr != children.size()) return GLEffectThumbsLayout.this.curr++;
		return -1;
	}

	/**
	 * shutdownNow interrupts the previous executor and drops its queued tasks, while the
	 * generation bump makes any task still running discard its result. One thread keeps loads in
	 * child order, and shutdown after queueing lets the tasks finish before the thread ends.
	 */
	private synchronized void loadThumbs() {
		if (mService != null) {
			mService.shutdownNow();
		}
		this.curr = 0;
		mLoadGeneration++;
		mService = Executors.newFixedThreadPool(1);
		for (int i = 0; i < children.size(); i++) {
			mService.execute(mThumbLoader);
		}
		mService.execute(mEffectManagerLoader);
		mService.shutdown();
	}

	@Override
	protected boolean onLoad() {
		return true;
	}

	@Override
	public void draw() {
		if (!mIsLoaded) load();
		if (isInitChildren) {
			mVelocity *= mDecceleration;
			// Velocity 1000 moves 30 px this frame; the next frame uses 985 and moves 29.55 px.
			mScrollPosition += mVelocity * 0.03;

			if (Math.abs(mVelocity) < 50) mVelocity = 0f;
			// If mTotalLength is below the width, this bound is negative, and the check below then
			// resets the position to 0.
			if (mScrollPosition > mTotalLength - this.getWidth()) {
				mScrollPosition = mTotalLength - this.getWidth();
				mVelocity = 0;
			}
			if (mScrollPosition < 0) {
				mScrollPosition = 0;
				mVelocity = 0;
			}
			// Keeps frames coming while momentum remains.
			if (Math.abs(mVelocity) > 0) mContext.requestRender();
			float currentLength = 0.0f;

			int margin = mContext.getResources().getDimensionPixelSize(R.dimen.sub_effect_thumbnail_margin);

			// set scissor
			GLES20.glScissor((int) this.getLeft(), 0, (int) this.getWidth(), Utils.getWindowHeight(mContext.getAppContext()));

			bgView.onDraw();
			// The background is drawn under a full-width scissor, then the box is narrowed by a
			// margin on each side so thumbnails clip inside the padding.
			GLES20.glScissor((int) this.getLeft() + margin, 0, (int) this.getWidth() - margin * 2, Utils
					.getWindowHeight(mContext.getAppContext()));

			float mULPos = mScrollPosition;
			for (GLBaseView child : mChildren) {
				if (child == bgView || child == mSelection) {
					continue;
				}
				float[] sMatrix = child.getScrollMatrix();
				Matrix.setIdentityM(sMatrix, 0);
				// Draws a child only if its right edge is past the offset and its left edge starts
				// before the visible width minus both margins.
				if ((currentLength + child.getWidth() - mULPos) > 0f && ((currentLength - mULPos < this.getWidth() - margin * 2))) {
					// Converts pixels to normalized device units, where the screen width spans 2.
					// For example, 540 px on a 1080 px screen gives 1.0.
					float translate = (currentLength - mULPos) / mContext.getScreenWidth() * 2;
					Matrix.translateM(sMatrix, 0, translate, 0f, 0f);
					child.onDraw();
					if (child.getId() == mSelectedId) {
						float[] tmp = mSelection.getScrollMatrix();
						// Copies the child's matrix so the check mark lands on the same spot.
						System.arraycopy(sMatrix, 0, tmp, 0, sMatrix.length);
						mSelection.onDraw();
					}
				}
				// Advances even for hidden children, so later positions stay correct.
				currentLength += child.getWidth() + margin;
			}

			// Restores the full-window scissor for the views drawn next.
			GLES20.glScissor(0, 0, Utils.getWindowWidth(mContext.getAppContext()), Utils.getWindowHeight(mContext.getAppContext()));
		}
	}

	public void setSelection(int newId) {
		mSelectedId = newId;
	}

	public void clearSelection()
	{
		mSelectedId = -1;
	}
	/**
	 * On down, the hit child is the last visible one whose scrolled left edge is not right of the
	 * touch X. A down also stops any fling.
	 */
	public boolean onTouchEvent(MotionEvent mEvent) {
		if ( mEvent.getAction() == MotionEvent.ACTION_DOWN){
			float ULPos = mScrollPosition;
			float currentLength = this.getLeft();
			int margin = mContext.getResources().getDimensionPixelSize(R.dimen.sub_effect_thumbnail_margin);
			mTouchedId = -1;
			if(Math.abs(mVelocity) < 100){
				for (GLBaseView child : mChildren) {
					if(child == this.bgView || child == this.mSelection)
						continue;
					if (((currentLength + child.getWidth() - ULPos) > 0f)
							&& ((currentLength - ULPos < this.getWidth() - margin * 2 + this.getLeft()))) {
						//Possibly child is touched
						
						if(currentLength - ULPos > mEvent.getX())
							break;
						this.mTouchedId = child.getId();
					}
					currentLength += child.getWidth() + margin;
					
				}
			}
			mVelocity = 0;
			mDownTime = System.currentTimeMillis();
		}
		if (!mGestureDetector.onTouchEvent(mEvent)) // If the gesture detector did not consume the event
		{
			// A quick release repeats the hit test and acts only if it finds the child from the
			// down and the strip is nearly still.
			if (mEvent.getAction() == MotionEvent.ACTION_UP) {
				if (System.currentTimeMillis() - mDownTime < CLICK_DURATION) {
					
					float ULPos = mScrollPosition;
					float currentLength = this.getLeft();
					int touchedId = -1;
					int margin = mContext.getResources().getDimensionPixelSize(R.dimen.sub_effect_thumbnail_margin);



					for (GLBaseView child : mChildren)
					{
						if(child == this.bgView || child == this.mSelection)
							continue;
						if (((currentLength + child.getWidth() - ULPos) > 0f)
								&& ((currentLength - ULPos < this.getWidth() - margin * 2 + this.getLeft()))) {
							//Possibly child is touched
							
							if(currentLength - ULPos > mEvent.getX())
								break;
							touchedId = child.getId();
						}
						currentLength += child.getWidth() + margin;
						
					}
					if(mTouchedId == touchedId && Math.abs(mVelocity) < 100){
						for (GLBaseView child : mChildren)
						{
							if (child.getId() == touchedId) {
								// The manager button launches an activity instead of changing the
								// selection.
								if(touchedId == 268435462)
								{
									startEffectManager();
									break;
								}
								setSelection(touchedId);
								mContext.requestRender();
								child.performClick();
							}
						}
					}
				}
			}
		}
		// Returns true for the whole gesture only if its down landed on a child.
		if (mTouchedId == -1)
			return false; // Do not handle other touches
		return true;

	}

	/**
	 * Starts the activity by action string with request code 2; the context must be an Activity
	 * for the cast to succeed.
	 */
	public void startEffectManager() {
		Log.i(TAG, "Effect manager started!!");
		mContext.clickSound();
		intent = new Intent("com.sec.android.mimage.photoretouching.lpe.effectmanager.EffectManagerActivity");
		((Activity)mContext.getContext()).startActivityForResult(intent, 2);
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Negated so a leftward fling, with negative velocityX, scrolls forward.
		mVelocity = -velocityX;
		mContext.requestRender();
		return false;
	}

	public void onLongPress(MotionEvent e) {

	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// distanceX is previous minus current X, so dragging left increases the offset; the clamp
		// matches draw.
		float newScrollPosition = mScrollPosition + distanceX;
		if (newScrollPosition < 0) newScrollPosition = 0;
		if (newScrollPosition > this.mTotalLength - this.getWidth()) newScrollPosition = this.mTotalLength - this.getWidth();
		mScrollPosition = newScrollPosition;
		mContext.requestRender();
		return false;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onOrientationChanged(int orientation) {
	}

	/**
	 * Restarts loading for the current children, as needed after init supplies new pixels.
	 */
	public void reloadThumbs() {
		loadThumbs();
	}
}
