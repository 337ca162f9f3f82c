/*
 * A horizontal slider whose track is drawn into an offscreen bitmap and shown by a child ImageView
 * that is moved with an image matrix. Progress is a float clamped to -maxProgress..maxProgress and
 * changes through horizontal drags, D-pad keys or setProgress. Each change ends in updateThumb,
 * which repaints the track, highlights the span that progress has moved, draws a marker for
 * degreeTilted, and shifts the ImageView's matrix in proportion to progress. The drawing only
 * works after init(AttributeSet) has run (the one-argument constructor skips it) and a layout pass
 * has set mCenterX. A SeekListener receives progress, start/stop tracking and double-tap
 * callbacks.
 */
package com.sec.android.mimage.photoretouching.lpe.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.states.Adjustment;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

public class RoundedSeekbar extends FrameLayout {

	// ---------------------------------------------------------------------------------------
	// Public interfaces
	// -->
	public interface SeekListener {
		public void onProgressChange(float progress);
		public void onStartTrackingTouch();
		public void onStopTrackingTouch();
		public void onDoubleTapSeekBar();
	}
	// <--

	// ---------------------------------------------------------------------------------------
	// Private fields
	// -->
	private final int DEFAULT_MAX = 25;
	private final int DEFAULT_PROGRESS = 0;
	/**
	 * Density-independent thumb size; init multiplies it by display density, so at density 2
	 * THUMB_WIDTH is 1528 px and THUMB_HEIGHT is 60 px.
	 */
	private final int DEFAULT_THUMB_WIDTH = 764;
	private int THUMB_WIDTH = 0;
	private int THUMB_TILTED_OFFSET = 0;
	private final int DEFAULT_THUMB_HEIGHT = 30;
	private int THUMB_HEIGHT = 0;
	/**
	 * Fraction of THUMB_WIDTH kept at each end, so full progress moves the thumb by half the width
	 * minus this padding: 764 - 78.692 = 685.308 px at density 2.
	 */
	private final static float THUMB_WIDTH_PADDING_RATIO = 0.0515f;

	Paint paint = new Paint();
	Matrix thumbMatrix = new Matrix();

	private int maxProgress;
	/**
	 * Signed value kept within ±maxProgress by every input path that clamps it; setProgress and
	 * setProgressAfterApplyCropLasso store the caller's value as given.
	 */
	float progress;
	float degreeTilted;

	private int mArcId;
	private int mThumbId;

	private ImageView mThumbView;
	private ImageView mThumbViewDegreeTilted;
	/**
	 * mTmp is the decoded resource, mOrgThumb is its copy scaled to THUMB_WIDTH x THUMB_HEIGHT,
	 * and mThumb is the surface mSeekBarCanvas paints on before the ImageView shows it.
	 */
	private Bitmap mOrgThumb;
	private Bitmap mThumb;
	private Canvas mSeekBarCanvas;
	private Bitmap mThumbTilted;

	private Paint mSeekbarPaint;
	private Paint mNormalSeekbarPaint;
	private Paint mTitlePaint;

	private boolean mInitialized = false;
	private float mCenterX;
	/**
	 * Set by onAnimationStarted; onTouchEvent ignores touches for 600 ms after it.
	 */
	private long mAnimationStartTime = 0;

	private GestureDetector mGestureDetector;
	private SeekListener mListener;

	private Context mContext = null;
	private Bitmap mTmp = null;
	// <--

	// ---------------------------------------------------------------------------------------
	// Ctor & Initializer
	// -->
	public RoundedSeekbar(Context context) {
		super(context);
		mContext = context;
	}

	public RoundedSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(attrs);
	}

	public RoundedSeekbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init(attrs);
	}

	public RoundedSeekbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		mContext = context;
		init(attrs);
	}

	public void setSeekListener(SeekListener listener) {
		mListener = listener;
	}
	// <--

	// ---------------------------------------------------------------------------------------
	// Private methods
	// -->
	private void initDoubleTap() {
		mGestureDetector = new GestureDetector(getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					public boolean onDoubleTap(MotionEvent e) {
						// A double tap is consumed here, so onTouchEvent skips its press and
						// tracking handling for that event.
						if (mListener != null) {
							mListener.onDoubleTapSeekBar();
						}
						return true;
					}
				});
	}

	private void init(AttributeSet attrs) {
		initDoubleTap();
		float denstity = mContext.getResources().getDisplayMetrics().density;

		THUMB_WIDTH = (int) (DEFAULT_THUMB_WIDTH * denstity);
		THUMB_HEIGHT = (int) (DEFAULT_THUMB_HEIGHT * denstity);

		TypedArray array = getContext().obtainStyledAttributes(attrs,
				R.styleable.RoundSeekbar);
		// Style attribute indexes 0 and 1 hold the arc and thumb resources, and 5 and 6 hold the
		// max and starting progress.
		mArcId = array.getResourceId(0, -1);

		mThumbId = array.getResourceId(1, -1);

		// Without both resources the method returns before any bitmap or child view is built;
		// mInitialized stays false, so updateThumb draws nothing and onTouchEvent returns false.
		if (mArcId == -1 || mThumbId == -1) {
			array.recycle();
			return;
		}

		maxProgress = array.getInteger(5, DEFAULT_MAX);
		progress 	= array.getInteger(6, DEFAULT_PROGRESS);

		array.recycle();

		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);

		// mTmp is kept so onConfigurationChanged can rescale it to new pixel sizes without
		// decoding it again.
		if (mOrgThumb == null) {
			mTmp = BitmapFactory.decodeResource(getResources(), R.drawable.photo_ic_rotate_bg);
			mTmp.setDensity(Bitmap.DENSITY_NONE);
			mOrgThumb = Bitmap.createScaledBitmap(mTmp, THUMB_WIDTH, THUMB_HEIGHT, true);
			mOrgThumb.setDensity(Bitmap.DENSITY_NONE);
		}

		if (mThumb != null && !mThumb.isRecycled()) {
			mThumb.recycle();
			mThumb = null;
		}

		mThumb = Bitmap.createBitmap(THUMB_WIDTH, THUMB_HEIGHT, Bitmap.Config.ARGB_8888);
		mThumb.setDensity(Bitmap.DENSITY_NONE);

		mSeekBarCanvas = new Canvas();
		mSeekBarCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		mSeekBarCanvas.setBitmap(mThumb);

		setFocusable(true);
		setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mIsPressed = true;
					if (mThumbView != null && mOrgThumb != null) {
						mThumbView.setImageBitmap(mThumb);
					}
				} else {
					mIsPressed = false;
					if (mThumbView != null && mOrgThumb != null) {
						mThumbView.setImageBitmap(mThumb);
					}
				}
			}
		});

		// The key handler calls onStartTrackingTouch once per key hold; repeated DOWN events are
		// filtered by this flag until ACTION_UP clears it.
		mIsKeyBroadPressed = false;
		setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Down and repeat events (any action but ACTION_UP) step by 1, clamped to
				// ±maxProgress.
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
						&& event.getAction() != KeyEvent.ACTION_UP) {
					progress--;

					if (progress < -maxProgress) {
						progress = -maxProgress;
					}

					getOnStartTrackingTouch();
					updateProgress(progress);
					invalidate();
					return true;
				}

				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
						&& event.getAction() != KeyEvent.ACTION_UP) {
					progress++;

					if (progress > maxProgress) {
						progress = maxProgress;
					}

					getOnStartTrackingTouch();
					updateProgress(progress);
					invalidate();
					return true;
				}

				// Releasing either arrow ends the tracking session that the first DOWN event
				// started.
				if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
						&& event.getAction() == KeyEvent.ACTION_UP) {
					getOnStopTrackingTouch();
					invalidate();
					return true;
				}

				return false;
			}
		});

		setBackgroundColor(Color.TRANSPARENT);

		mThumbView = new ImageView(getContext());
		mThumbView.setScaleType(ImageView.ScaleType.MATRIX);
		addView(mThumbView);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mThumbView.getLayoutParams();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;
		mThumbView.setLayoutParams(params);
		// The thumb stays hidden until the first layout, when mCenterX is known; before that the
		// matrix would place it as if the view had width 0.
		mThumbView.setVisibility(View.INVISIBLE);
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			public void onGlobalLayout() {
				// One-shot listener: it removes itself so later layouts rely on onSizeChanged
				// instead.
				RoundedSeekbar.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				RoundedSeekbar.this.updateValues();
				mThumbView.setVisibility(View.VISIBLE);
				mThumbView.setImageBitmap(mThumb);
			};
		});

		mInitialized = true;

		mSeekbarPaint = new Paint();
		mSeekbarPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		mSeekbarPaint.setColor(Color.parseColor("#ffed920f"));	// Seekbar
		mSeekbarPaint.setStyle(Paint.Style.FILL);

		mNormalSeekbarPaint = new Paint();
		mNormalSeekbarPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		mNormalSeekbarPaint.setColor(Color.parseColor("#ff5b6268"));	// Seekbar
		mNormalSeekbarPaint.setStyle(Paint.Style.FILL);

		mTitlePaint = new Paint();
		mTitlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		mTitlePaint.setColor(Color.parseColor("#ffed920f"));	// Tilted degree marker
		mTitlePaint.setStyle(Paint.Style.FILL);
	}

	private void getThumbHeight() {
		THUMB_HEIGHT = mContext.getResources().getDimensionPixelOffset(R.dimen.thumb_height);
	}

	public void init(int background, int top, int left, int middle, int bottom) {
		mInitialized = true;
	}

	private boolean mIsKeyBroadPressed = false;

	/**
	 * Shared by drag and key input: it stores the value, notifies the listener and redraws. Unlike
	 * setProgress, it notifies even when the value has not changed.
	 */
	private void updateProgress(float progress) {
		this.progress = progress;

		if (mListener != null) {
			mListener.onProgressChange(progress);
		}
		updateThumb();

		invalidate();
	}

	private void getOnStopTrackingTouch() {
		mIsKeyBroadPressed = false;
		if (mListener != null) {
			mListener.onStopTrackingTouch();
		}
	}

	/**
	 * Sends onStartTrackingTouch only for the first key event of a hold; getOnStopTrackingTouch
	 * resets the flag.
	 */
	private void getOnStartTrackingTouch() {
		if (mListener != null && !mIsKeyBroadPressed) {
			mIsKeyBroadPressed = true;
			mListener.onStartTrackingTouch();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateValues();
	}

	/**
	 * In RTL the center is stored negated, and updateThumb mirrors its arithmetic so that progress
	 * 0 gives the same matrix offset in both directions (e.g. -224 px for a 1080 px view at
	 * density 2).
	 */
	private void updateValues() {
		if (Utils.isRTL(mContext)) {
			mCenterX = -(getWidth() / 2);
		} else {
			mCenterX = (getWidth() / 2);
		}
		updateThumb();
	}

	// ---------------------------------------------------------------------------------------
	// Inherited - View
	// -->
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean bRet = false;

		if (System.currentTimeMillis() - mAnimationStartTime < 600) {
			return bRet;
		}

		if (mListener != null) {
			// The listener must also be an Adjustment, because its current state decides whether
			// touches are accepted.
			Adjustment adjust = (Adjustment) mListener;
			int state = adjust.getCurrState();
			// Touches are ignored while the adjustment is in these states
			if (state >= 131086 && state < 131092) {
				return bRet;
			}
		}

        if (mThumbView == null) {
            return bRet;
        }

        if (mGestureDetector.onTouchEvent(event)) {
            bRet = true;
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    posX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    break;

                case MotionEvent.ACTION_MOVE:
                    // A drag of dx pixels changes progress by maxProgress * 0.5 * dx /
                    // (THUMB_WIDTH/2 - title distance). For example, with a 500 px denominator and
                    // max 25, a 100 px move adds 2.5. posX is reset each move, so steps are
                    // incremental.
                    double angle = SEEKBAR_SPEED * (event.getX() - posX) / ((THUMB_WIDTH / 2f) - getResources().getInteger(R.integer.rounded_degree_title_distance));
                    posX = event.getX();
                    float tempProgress = progress + (float) ((float) maxProgress * angle);

                    if (tempProgress < -maxProgress) {
                        tempProgress = -maxProgress;
                    }

                    if (tempProgress > maxProgress) {
                        tempProgress = maxProgress;
                    }

                    updateProgress(tempProgress);
                    break;
                default:
                    break;
            }

            // The pressed state is true only for DOWN and MOVE, so UP and CANCEL release it.
            mThumbView.setPressed(event.getAction() == MotionEvent.ACTION_DOWN ||
                    event.getAction() == MotionEvent.ACTION_MOVE);

            // Stop tracking is sent on both UP and CANCEL, but the log entry is written for every
            // UP and CANCEL, even a tap with no move.
            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mIsPressed = false;
                mThumbView.setImageBitmap(mThumb);
                if (mListener != null) {
                    mListener.onStopTrackingTouch();
                }

                Utils.insertLog(mContext, "E800", "Straighten");
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mIsPressed = true;
                mThumbView.setImageBitmap(mThumb);
                if (mListener != null) {
                    mListener.onStartTrackingTouch();
                }
            }
            bRet = true;
        }

		return bRet;
	}

	@Override
	protected void onDraw(Canvas canvas) {
	}
	// <--

	// ---------------------------------------------------------------------------------------
	// Public methods
	// -->
	public void onAnimationStarted() {
		mAnimationStartTime = System.currentTimeMillis();
	}

	public void thumbUpdate() {
		updateThumb();
	}
	// <--

	// ---------------------------------------------------------------------------------------
	// Private methods
	// -->
	private void updateThumb() {
		// mInitialized is false while onConfigurationChanged rebuilds the bitmaps, so a redraw in
		// between is skipped.
		if (!mInitialized || mOrgThumb == null || mOrgThumb.isRecycled()) {
			return;
		}

		// rotation is the signed fraction of full travel. For example, with progress 12.5 and max
		// 25, rotation is 0.5.
		double rotation = (double) (progress / maxProgress);

		if (Utils.isRTL(mContext)) {
			rotation = -rotation;
		}

		float orgTranslateValue;

		if (Utils.isRTL(mContext)) {
			orgTranslateValue = Math.round(mCenterX + THUMB_WIDTH / 2f);
		} else {
			orgTranslateValue = Math.round(mCenterX - THUMB_WIDTH / 2f);
		}

		// width is the new thumb center. At density 2 with a 1080 px view (mCenterX 540) and
		// rotation 0.5, it is 685.308 * 0.5 + 540 = 882.654.
		float width = (float) ((THUMB_WIDTH / 2f - THUMB_WIDTH * THUMB_WIDTH_PADDING_RATIO) * rotation + mCenterX);
		// The track is rebuilt from scratch on every call, so earlier highlights and markers are
		// erased.
		mSeekBarCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		mSeekBarCanvas.drawBitmap(mOrgThumb, 0, 0, null);
		if(Utils.isDesktopMode(mContext)){
			mSeekBarCanvas.drawRect(new RectF(0, 0, mOrgThumb.getWidth(), mOrgThumb.getHeight()), mNormalSeekbarPaint);
		}

		float translateX;

		if (Utils.isRTL(mContext)) {
			translateX = Math.round(width + THUMB_WIDTH / 2f);				// right
		} else {
			translateX = Math.round(width - THUMB_WIDTH / 2f);				// left
		}

		// diff is how far the thumb moved from its rest position. In the example,
		// orgTranslateValue is round(540 - 764) = -224, translateX is round(882.654 - 764) = 119,
		// so diff is -343.
		float diff = (orgTranslateValue - translateX);

		float left;
		float right;

		// The highlight runs from the bitmap's middle toward the direction of travel. For LTR with
		// diff -343, left = 764 - 343 = 421 and right = 764.
		if(Utils.isRTL(mContext)){
			if(diff > 0){
				left =  THUMB_WIDTH / 2 - diff;
			}else{
				left =  THUMB_WIDTH / 2;
			}
		}else{
			if(diff > 0){
				left =  THUMB_WIDTH / 2;
			}else{
				left =  THUMB_WIDTH / 2 + diff;
			}
		}
		right = left + Math.abs(diff);

		// The 4 px overhang on each side keeps the highlight from leaving a gap at its edges.
		// Nothing is drawn at progress 0.
		RectF rec = new RectF(left - 4f, 0, right + 4f, mOrgThumb.getHeight());
		if (progress != 0) {
			mSeekBarCanvas.drawRect(rec, mSeekbarPaint);
		}

		// The marker x position mirrors degreeTilted across the bitmap center. For example, degree
		// 5 with max 25 gives round(764 - 685.308 * 0.2 - 3) = 624.
		THUMB_TILTED_OFFSET = Math.round(THUMB_WIDTH / 2f - (float) (THUMB_WIDTH / 2f - THUMB_WIDTH * THUMB_WIDTH_PADDING_RATIO) * degreeTilted / maxProgress - 3);
		float leftTilted = THUMB_TILTED_OFFSET;
		RectF recTilted;

		if(Utils.isRTL(mContext)){
			recTilted = new RectF(leftTilted  + (float)(mOrgThumb.getHeight() / 13), mOrgThumb.getHeight() / 5, leftTilted, (float)(mOrgThumb.getHeight() * 5 / 6));
		}else{
			recTilted = new RectF(leftTilted, mOrgThumb.getHeight() / 5, leftTilted + (float)(mOrgThumb.getHeight() / 13), (float)(mOrgThumb.getHeight() * 5 / 6));
		}

		// Markers within THUMB_WIDTH/50 px of the center are skipped. Degree 0 gives 761, only 3
		// px from 764, so no marker is drawn.
		if (Math.abs(THUMB_TILTED_OFFSET - Math.round(THUMB_WIDTH / 2f)) > THUMB_WIDTH / 50) {
			mSeekBarCanvas.drawRect(recTilted, mTitlePaint);
		}

		// RTL negates the translation, matching the negated center and rotation.
		if (Utils.isRTL(mContext)) {
			thumbMatrix.setTranslate(0 - translateX, 0);
		} else {
			thumbMatrix.setTranslate(translateX, 0);
		}

		mThumbView.setImageMatrix(thumbMatrix);
	}

	// ---------------------------------------------------------------------------------------
	// Public methods
	// -->
	/**
	 * Returns the current progress.
	 */
	public float getProgress() {
		return progress;
	}

	/**
	 * Set the progress for the control
	 */
	public void setProgress(float progress) {
		// The listener is notified only when the value changes by more than a tiny tolerance, but
		// the thumb is redrawn either way.
		if (Math.abs(this.progress - progress) > 0.000000001f) {
			this.progress = progress;

			if (mListener != null) {
				mListener.onProgressChange(progress);
			}
		}
		
		updateThumb();
		invalidate();
	}

	public void setProgressAfterApplyCropLasso(float progress) {
		// Redraws without notifying the listener.
		this.progress = progress;
		updateThumb();
		invalidate();
	}

	public void setDegreeTilted(float degree) {
		this.degreeTilted = degree;
		// Only stores the marker position; it appears at the next updateThumb (e.g. via
		// thumbUpdate or a progress change), which recomputes the same value.
		THUMB_TILTED_OFFSET = Math.round(THUMB_WIDTH / 2f - (float) (THUMB_WIDTH / 2f - THUMB_WIDTH * THUMB_WIDTH_PADDING_RATIO) * degreeTilted / maxProgress - 3);
	}
	// <--

	float posX;
	/**
	 * Drag gain: a drag across the distance in onTouchEvent's denominator moves progress by half
	 * of maxProgress.
	 */
	private float SEEKBAR_SPEED = 0.5f;
	private float _progress = 0.0f;
	private boolean mIsPressed;

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Cleared while the bitmaps are replaced; it is set again only if the thumb view still
		// exists.
		mInitialized = false;

		float denstity = mContext.getResources().getDisplayMetrics().density;

		THUMB_WIDTH = (int) (DEFAULT_THUMB_WIDTH * denstity);
		THUMB_HEIGHT = (int) (DEFAULT_THUMB_HEIGHT * denstity);

		// mTmp is non-null only after init succeeded, so the bitmaps are rebuilt for the new
		// density only in that case. mTmp is decoded again if cleanUp recycled it.
		if (mTmp != null) {
			Utils.recycleBitmap(mOrgThumb);
			if (mTmp.isRecycled()) {
				mTmp = BitmapFactory.decodeResource(getResources(), R.drawable.photo_ic_rotate_bg);
				mTmp.setDensity(Bitmap.DENSITY_NONE);
			}
			mOrgThumb = Bitmap.createScaledBitmap(mTmp, THUMB_WIDTH, THUMB_HEIGHT, true);
			mOrgThumb.setDensity(Bitmap.DENSITY_NONE);
			if (mSeekBarCanvas == null) {
			}
			mSeekBarCanvas = new Canvas();
			if (mThumb != null && !mThumb.isRecycled()) {
				mThumb.recycle();
				mThumb = null;
			}
			mThumb = Bitmap.createBitmap(THUMB_WIDTH, THUMB_HEIGHT,
					Bitmap.Config.ARGB_8888);
			mThumb.setDensity(Bitmap.DENSITY_NONE);
			mSeekBarCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			mSeekBarCanvas.setBitmap(mThumb);
		}

		if (mThumbView != null) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mThumbView.getLayoutParams();
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.MATCH_PARENT;
			mThumbView.setLayoutParams(params);

			mThumbView.setImageBitmap(mThumb);
			mInitialized = true;
		}
		// Recomputes the center for the new width and direction, then redraws.
		updateValues();
	}

	/**
	 * After this mThumbView is null; touches and redraws are then ignored.
	 */
	public void cleanUp() {
		// After this, updateThumb returns early only if the source bitmap reports being recycled.
		Utils.recycleBitmap(mTmp);
		Utils.recycleBitmap(mOrgThumb);
		Utils.recycleBitmap(mThumb);
		mThumbView = null;
	}
}
