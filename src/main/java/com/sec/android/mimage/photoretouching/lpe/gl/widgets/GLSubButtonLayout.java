/*
 * Shows a strip along the bottom of the screen whose contents depend on the main state, which is
 * the state with its low 8 bits masked off. For 2048 and 8192 it shows a centred row of cached sub
 * buttons over a white background. For 4096 it shows a strip of effect thumbnails. For 256 it
 * slides down and, if still in that state when the slide ends, drops its children. Each new layout
 * slides up from below over 250 ms with a sine ease. onStateChange reaches setState through
 * updateUI, and onOrientationChanged reruns setState with reload forced. After a change, any child
 * whose id equals the full state is marked selected.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.widgets;

import android.animation.Animator;
import android.content.res.Configuration;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.animation.interpolator.SineEaseInOut;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.states.AppState;
import com.sec.android.mimage.photoretouching.lpe.core.Listeners;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLTransAnimation;
import com.sec.android.mimage.photoretouching.lpe.layer.LayerManager;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;

public class GLSubButtonLayout extends GLViewGroup implements Listeners.StateChangeListener {
	/**
	 * Holds the full state last applied. It starts at -1, whose masked value 0xFFFFFF00 matches
	 * none of the handled main states, so the first setState goes through the switch.
	 */
	private int mState = -1;
	private GLEffectThumbsLayout effectThumbs;
	private int mIconWidth;
	private int mIconHeight;
	private int mIconSideMargin;
	private int mIconBottomMargin;
	private int mIconTopMargin;
	/**
	 * Fixed pixel height added below the icon for its label in getLayoutHeight for button rows.
	 */
	private int mTextHeight = 60;
	private int mThumbnailWidth;
	private int mThumbnailHeight;
	private int mThumbnailMargin;
	private OnClickListener clickListener;
	private GLImageView mBackground;
	private LayerManager mLayerManager;

	/**
	 * Buttons are kept here by id across rebuilds, so each is created and gets initChildren only
	 * once; onSurfaceChanged also reaches the ones not currently shown.
	 */
	private SparseArray<GLSubButton> mCachedButtons;

	public GLSubButtonLayout(GLContext context, int id) {
		super(context, id);
		init();
	}

	public GLSubButtonLayout(GLContext context, LayerManager layerManager, int x, int y,
			int width, int height) {
		super(context, x, y, width, height);
		mLayerManager = layerManager;
		init();
	}

	/**
	 * Both constructors call this after super, so the dimensions are read once per instance.
	 */
	private void init() {
		mCachedButtons = new SparseArray<>();
		mIconWidth = mContext.getResources().getDimensionPixelSize(
				R.dimen.sub_button_icon_width);
		mIconHeight = mContext.getResources().getDimensionPixelSize(
				R.dimen.sub_button_icon_height);
		mIconSideMargin = mContext.getResources().getDimensionPixelSize(
				R.dimen.sub_button_icon_side_margin);
		mIconBottomMargin = mContext.getResources().getDimensionPixelSize(
				R.dimen.sub_button_icon_bottom_margin);
		mIconTopMargin = mContext.getResources().getDimensionPixelSize(
				R.dimen.sub_button_icon_top_margin);

		mThumbnailHeight = mContext.getResources().getDimensionPixelSize(
				R.dimen.sub_effect_thumbnail_height);
		mThumbnailWidth = mContext.getResources().getDimensionPixelSize(
				R.dimen.sub_effect_thumbnail_width);
		mThumbnailMargin = mContext.getResources().getDimensionPixelSize(
				R.dimen.sub_effect_thumbnail_margin);
	}

	@Override
	public void initChildren() {
		mBackground = new GLImageView(mContext, -2);
		mBackground.setImageResource(R.drawable.bottom_btn_bg);
		mBackground.setEnabled(false);
		this.addView(mBackground);
	}

	public void updateUI(int state) {
		setState(state, false);
	}

	/**
	 * The low byte of state is a sub state within a main state: for example 4101 (0x1005) masks to
	 * 4096. Passing reload true rebuilds even when the main state is unchanged.
	 */
	public void setState(int state, boolean reload) {
		int maintState = state & 0xFFFFFF00;

		// Same main state: only update the sub state and selection
		if (!reload && maintState == (mState & 0xFFFFFF00)) {
			mState = state;
		} else {

		switch (maintState) {

		// Handle updating the state and Animation
		// update state
		case 256:
			mState = state;
			if (mChildren.size() > 0) {
				// Slides the layout from its current top down by its own height, out of view.
				GLTransAnimation animation = new GLTransAnimation(
						mContext.getAppContext(), getLeft(), getLeft(), getTop(),
						getTop() + getHeight(), getLeft(), getTop());
				animation.setDuration(250);
				animation.setInterpolator(new SineEaseInOut());

				animation.setAnimatorListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// Checks the state again so that a newer state set during the 250 ms slide
						// keeps the children it built.
						if (mState == 256) {
							removeAllViews();
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

				});

				setAnimation(animation);
				GLSubButtonLayout.this.startAnimation();
			}
			break;

		case 2048:
		case 8192: {
			mState = state;
			// With bottom buttons disabled, the state is still recorded but nothing is laid out.
			if (!Constants.ENABLE_GL_BOTTOM_BUTTONS) {
				break;
			}
			int sizes[] = null;
			// remove current children
			this.removeAllViews();
			// The returned array holds button ids in display order; the same lookup is repeated
			// below as buttonIds.
			sizes = Constants.getSubButtonOrder(maintState, mContext.getAppContext());

			// Dynamically get the size of width and Icon boundaries
			int iconW = mIconSideMargin * 2 + mIconWidth;
			int iconH = getLayoutHeight(maintState);

			if (sizes == null) {
				return;
			}

			int layoutWidth = iconW * sizes.length;
			int effectBarWidth = getLayoutWidth();
			int count = 0;
			int buttonIds[];
			buttonIds = Constants.getSubButtonOrder(maintState, mContext.getAppContext());
			if (buttonIds != null) {
				count = buttonIds.length;
			} else {
				return;
			}

			// Using the button count -> calculate the x -coordinate.
			int x = (effectBarWidth - iconW * count) / 2;
			int y = mContext.getScreenHeight() - iconH;
			setSize(x, y, layoutWidth, iconH);
			mBackground.setSize(0, 0, layoutWidth, iconH);
			// getHeight() is read after setSize, so the slide starts one layout height below the
			// final y and ends at y.
			GLTransAnimation animation = new GLTransAnimation(
					mContext.getAppContext(), x, x, y + getHeight(), y, x, y);

			animation.setDuration(250);
			animation.setInterpolator(new SineEaseInOut());
			// Kept hidden until onAnimationStart so the layout does not appear at its final spot
			// before sliding.
			this.setVisible(false);
			animation.setAnimatorListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					setVisible(true);
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {

				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

			});
			setAnimation(animation);
			this.startAnimation();

			GLImageView bg;
			bg = new GLImageView(mContext, mId);
			bg.setSize(0, 0, layoutWidth, iconH);
			bg.setEnabled(false);
			bg.setColor(0xFFFFFFFF);

			addView(bg);

			// Button j sits at iconW * j. initChildren runs only for a button created in this
			// pass, after it has been added.
			for (int j = 0; j < sizes.length; j++) {
				boolean found = true;
				if (mCachedButtons.get(sizes[j]) == null) {
					mCachedButtons.put(sizes[j],
							new GLSubButton(mContext, sizes[j]));
					found = false;
				}
				GLSubButton bt = mCachedButtons.get(sizes[j]);
				if (bt != null) {
					bt.setOnClickListener(clickListener);
					bt.setSize(iconW * j, 0, iconW, iconH);
					addView(bt);
					if (!found) {
						bt.initChildren();
					}
				}
			}
		}

			break;
		case 4096: {
			mState = state;
			// remove current children
			this.removeAllViews();
			int margin = mContext.getResources().getDimensionPixelSize(
					R.dimen.sub_effect_thumbnail_margin);

			int[] effects = Constants.getSubButtonOrder(
					maintState, mContext.getAppContext());

			// Dynamically get the size of width and Icon boundaries
			int effectW = margin * 2 + mThumbnailWidth;
			if (effects != null) {
				// Allows room for one more thumbnail than there are effects, capped at the bar
				// width. For example, effectW 200 with 8 effects gives 1800, capped to 1080 on a
				// 1080 bar, so x = 0.
				int layoutWidth = effectW * (effects.length + 1);
				int effectBarWidth = getLayoutWidth();
				layoutWidth = Math.min(layoutWidth, effectBarWidth);
				int iconHeight = getLayoutHeight(maintState);
				int x = (getLayoutWidth() - layoutWidth) / 2;
				int y = mContext.getScreenHeight() - iconHeight;
				setSize(x, y, layoutWidth, iconHeight);
				mBackground.setSize(0, 0, (int) this.getWidth(), iconHeight);
				GLTransAnimation animation = new GLTransAnimation(
						mContext.getAppContext(), x, x, y + getHeight(), y, x, y);
				this.setVisible(false);
				animation.setAnimatorListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
						setVisible(true);
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {

					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

				});

				animation.setDuration(250);
				animation.setInterpolator(new SineEaseInOut());
				setAnimation(animation);

				this.startAnimation();

				// The thumbnail strip is created once and later re-initialised with the current
				// thumbnail and layer. This needs mLayerManager, which only the second constructor
				// sets.
				if (effectThumbs == null) {
					effectThumbs = new GLEffectThumbsLayout(mContext, maintState,
							this.mLayerManager.getImageData().getThumbnail(),
							this.mLayerManager.getCurrLayer(),
							this.clickListener);
				} else {
					effectThumbs.init(this.mLayerManager.getImageData()
							.getThumbnail(), this.mLayerManager.getCurrLayer());
				}
				
				effectThumbs.setSize(0, 0, layoutWidth, iconHeight);
				this.addView(effectThumbs);
				effectThumbs.initChildren();
				
			} else {
				return;
			}
		}
			break;

		default:
			break;

		}
		}

		// Runs after every path except the early returns, marking as selected only a child whose
		// id equals the full state.
		for (GLBaseView child : mChildren) {
			child.setSelected((child.getId() == mState));
		}
	}

	/**
	 * In landscape, the layer_margin is taken off both sides of the screen width.
	 */
	public int getLayoutWidth() {

		int effectBarWidth = mContext.getScreenWidth();

		if (mContext.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			effectBarWidth = effectBarWidth - mContext.getResources().getDimensionPixelSize(R.dimen.layer_margin) * 2;
		}

		return effectBarWidth;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// In the thumbnail state, touches inside this layout go straight to the strip.
		if ((mState & 0xFFFFFF00) == 4096) {
			if (contains(ev.getX(), ev.getY())) {
				return effectThumbs.onTouchEvent(ev);
			}
		}

		return super.onTouchEvent(ev);
	}

	@Override
	public synchronized void draw() {
		super.draw();
	}

	@Override
	protected boolean onLoad() {
		return true;
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * Throws for any other id, so setState calls this only from the 2048, 8192 and 4096 cases.
	 */
	public int getLayoutHeight(int id) {
		switch (id) {
		case 2048:
		case 8192:
			return mIconHeight + mIconTopMargin + mIconBottomMargin + mTextHeight;
		case 4096:
			return mThumbnailHeight + mThumbnailMargin * 2;
		}

		throw new IllegalArgumentException("undefined state " + id);
	}

	@Override
	public void onOrientationChanged(int orientation) {
		mBackground.setImageResource(R.drawable.bottom_btn_bg);
		// The rebuild is posted to run later, and reload is forced because the main state has not
		// changed.
		mContext.post(new Runnable() {
			@Override
			public void run() {
				setState(mState, true);
			}
		});

	}

	@Override
	public void onStateChange(int oldState, int newState) {
		// Clears the thumbnail selection before updateUI rebuilds or keeps the strip.
		if (newState == 4096 && effectThumbs != null) {
			effectThumbs.clearSelection();
		}

		// These two states hide the layout without touching its contents.
		if (newState == 2057 || newState == 524288)
		{
			setVisible(false);
		}
		else {
			if (!Constants.ENABLE_GL_BOTTOM_BUTTONS) {
				// With GL bottom buttons disabled, the layout shows only in thumbnail states and
				// in idle.
				if (((newState & 0xFFFFFF00) != 4096) && (newState != AppState.STATE_IDLE)) {
					setVisible(false);
				} 
				else {
					setVisible(true);
					updateUI(newState);
				}
			}
			else{
				setVisible(true);
				updateUI(newState);
			}
		}

		// If the new state equals the first effect id listed for 4096, that effect is selected in
		// the strip.
		if (Constants.getSubButtonOrderForEffects(4096, mContext.getAppContext()).size() != 0) {
			if (newState == ((Integer) Constants.getSubButtonOrderForEffects(
					4096, mContext.getAppContext()).get(0)).intValue()
					&& effectThumbs != null) {
				effectThumbs
						.setSelection((Integer) Constants.getSubButtonOrderForEffects(
								4096, mContext.getAppContext())
								.get(0));
			}
		}

	}

	public void onEffectThumbsUpdated() {
		// Does nothing outside the thumbnail state.
		if ((mState & 0xFFFFFF00) == 4096) {
			effectThumbs.reloadThumbs();
		}
	}

	@Override
	public void onSurfaceChanged() {
		super.onSurfaceChanged();
		int size = mCachedButtons.size();

		for (int i = 0; i < size; i++) {
			GLSubButton t = mCachedButtons.valueAt(i);
			t.onSurfaceChanged();
		}

		if(effectThumbs != null){
			// The strip is notified here only when it is not currently a child.
			if (!mChildren.contains(effectThumbs)){
				effectThumbs.onSurfaceChanged();
			}
		}
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}

	@Override
	public synchronized void removeAllViews() {
		// Empties the child list without further cleanup and asks for a redraw.
		mChildren.clear();
		mContext.requestRender();
	}

	public void reloadEffects() {
		// Forces a rebuild of the thumbnail layout, with the sub state reset to 0.
		this.setState(4096, true);
		mContext.requestRender();
	}
}
