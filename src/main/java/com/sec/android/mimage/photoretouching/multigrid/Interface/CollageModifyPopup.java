/*
 * Shows a four-button popup over a collage cell. The inflated layout is attached to the activity's
 * main frame layout when shown and detached when hidden, with a short scale-and-fade animation
 * each way. Callers pass the cell's bounds to show(boolean, RectF), which clears pressed states,
 * runs the show or hide, and then has setPosition place the popup above or below the cell and
 * slide the arrow strips to the cell's centre. Every button uses one shared touch listener, which
 * sends the view id to the registered callback and hides the popup for each button except the
 * first. The istouch flag is reset by each show call and blocks further releases after a hiding
 * tap; onEnter fakes a tap on the focused button for key input.
 */
package com.sec.android.mimage.photoretouching.multigrid.Interface;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.interpolator.SineEaseInOut;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.multigrid.MultiGridActivity;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.ArrayList;

public class CollageModifyPopup extends LinearLayout {
	
	/**
	 * True from an animation's start callback to its end callback; isAnimating reports it.
	 */
	private boolean mAnimate = false;
	/**
	 * Read from dimension resources on each setPosition call, in pixels.
	 */
	int popupWidth = 0;
	int popupHeight = 0;

	private Context mContext = null;
	private FrameLayout mMainLayout = null;
	private LinearLayout mCollageModifyPopupLayout = null;

	/**
	 * The four button frames in id order, filled by initButtons; onEnter and show(boolean, RectF)
	 * iterate it.
	 */
	private ArrayList<FrameLayout> mButtons = null;

	private View.OnTouchListener mTouchListener = null;
	private CollageModifyPopupCallback mModifyPopupCallback = null;

	private LinearLayout mCollagePopupArrowLayout_top = null;
	private LinearLayout mCollagePopupArrowLayout_bottom = null;

	/**
	 * Set after a tap that hides the popup, so the ACTION_UP branch ignores later releases until
	 * show runs again.
	 */
	public boolean istouch = false;

	public CollageModifyPopup(Context context) {
		super(context);
		init(context);
	}

	public CollageModifyPopup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CollageModifyPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setModifyPopupCallback(CollageModifyPopupCallback modifyPopupCallback) {
		this.mModifyPopupCallback = modifyPopupCallback;
	}

	/**
	 * The context is cast to MultiGridActivity, so any other context throws here. The layout is
	 * inflated with no parent and stays GONE until show attaches it.
	 */
	private void init(Context context) {
		this.mContext = context;
		mMainLayout = (FrameLayout) ((MultiGridActivity) mContext).findViewById(R.id.main_layout);
		mCollageModifyPopupLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.collage_modify_popup, null);
		mCollageModifyPopupLayout.setVisibility(View.GONE);
		// The listener must exist before initButtons, which hands it to every button.
		initTouchListener();
		initButtons();
	}
	
	private void initButtons() {
		Typeface font = Typeface.create("sans-serif", Typeface.NORMAL);

		if (mButtons == null) {
			mButtons = new ArrayList<FrameLayout>();
		}
		mButtons.clear();

		for (int i = 0; i < 4; i++) {
			// Each button is found by adding i to the first id, so the four button ids must be
			// consecutive integers in that order.
			FrameLayout button = (FrameLayout) mCollageModifyPopupLayout.findViewById(R.id.collage_modify_01_replace + i);
			button.setOnTouchListener(mTouchListener);
			button.setBackgroundDrawable(getResources().getDrawable(R.drawable.subbtn_ripple_background));
			TextView textView = (TextView) button.findViewById(R.id.text);

			if (textView != null) {
				textView.setTypeface(font);
				textView.setHorizontalFadingEdgeEnabled(true);
				textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				// The content description is built from the label text as inflated; changeLanguage
				// later resets the text but not this description.
				textView.setContentDescription(QuramUtil.getContenDescriptionButton(mContext, textView.getText().toString(), true));
			}

			mButtons.add(button);
		}
	}

	private void initTouchListener() {
		if (mTouchListener == null) {
			// The pressed state follows whether the finger is still inside the button, and only a
			// release while pressed counts as a tap.
			mTouchListener = new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						v.setPressed(true);
						break;
					case MotionEvent.ACTION_MOVE:
						if (QuramUtil.isInButton(v, event)) {
							v.setPressed(true);
						} else {
							v.setPressed(false);
						}
						break;
					case MotionEvent.ACTION_UP:
						// A release counts only if the finger stayed on the button and no earlier
						// tap has already hidden the popup.
						if (v.isPressed() && !istouch) {
							v.playSoundEffect(SoundEffectConstants.CLICK);
							v.setPressed(false);

							mModifyPopupCallback.onTouch(v.getId());
							v.setSelected(false);

							// The replace button leaves the popup open. Other buttons start the
							// hide animation and then set istouch, after show's own reset has run,
							// so it stays set.
							if (v.getId() != R.id.collage_modify_01_replace) {
								show(false, true);
								istouch = true;
							}
						}
						break;
					case MotionEvent.ACTION_CANCEL:
						v.setPressed(false);
						break;
					}

					// Moving the background hotspot to the touch point makes the ripple start
					// where the finger is.
					if (v != null && v.getBackground() != null) {
						v.getBackground().setHotspot(event.getX(), event.getY());
					}
					// Consuming every event, including ACTION_DOWN, is what makes this listener
					// receive the later MOVE and UP events.
					return true;
				}
			};
		}
	}
	
	/**
	 * A visible popup is detached and re-added, which also reloads its labels for the new
	 * configuration; the animation replays.
	 */
	public void configurationChanged(){
		if (mCollageModifyPopupLayout.getVisibility() == View.VISIBLE) {
			show(true, true);
		}
	}

	/**
	 * Returns true only when a visible popup is being hidden; showing, or hiding a popup that is
	 * not visible, returns false. The main layout is looked up again on each call.
	 */
	public boolean show(boolean show, boolean anim) {
		istouch = false;
		QuramUtil.LogD("Cheus, " + this.getClass().toString() + " : show : " + show);

		boolean isHided = false;

		mMainLayout = (FrameLayout) ((MultiGridActivity) mContext).findViewById(R.id.main_layout);
		if (mCollageModifyPopupLayout == null) {

		} else if (show) {
			// Cancelling a running animation and dropping its listener stops a pending hide's
			// onAnimationEnd from detaching the popup that is about to be re-added.
			Animation runningAnim = mCollageModifyPopupLayout.getAnimation();
			if (runningAnim != null) {
				runningAnim.setAnimationListener(null);
				mCollageModifyPopupLayout.clearAnimation();
				mAnimate = false;
			}
			// Detach from any current parent first, because addView rejects a view that already
			// has a parent.
			final ViewGroup viewGroup = (ViewGroup) mCollageModifyPopupLayout.getParent();
			if (viewGroup != null) {
				viewGroup.removeViewInLayout(mCollageModifyPopupLayout);
			}

			this.setVisibility(View.VISIBLE);
			mCollageModifyPopupLayout.setVisibility(View.VISIBLE);
			changeLanguage();
			mMainLayout.addView(mCollageModifyPopupLayout);

			// 85 ms, scaling from 90% to full size about the centre while fading from 0.6 to
			// opaque.
			AnimationSet animation = new AnimationSet(true);
			ScaleAnimation scaleAnim = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			AlphaAnimation alphaAnim = new AlphaAnimation(0.6f, 1f);

			animation.addAnimation(scaleAnim);
			animation.addAnimation(alphaAnim);
			animation.setInterpolator(new SineEaseInOut());
			animation.setDuration(85);

			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
					mAnimate = true;
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					mAnimate = false;
				}
			});

			// Without anim the popup appears at once, and mAnimate stays false because no
			// animation starts.
			if (anim) {
				mCollageModifyPopupLayout.clearAnimation();
				mCollageModifyPopupLayout.startAnimation(animation);
			}

		} else {
			// Hiding does nothing if the popup is not visible, and isHided stays false.
			if (mCollageModifyPopupLayout.getVisibility() == View.VISIBLE) {
				AnimationSet animation = new AnimationSet(true);
				ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
						0.5f);
				AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0.6f);

				animation.addAnimation(scaleAnim);
				animation.addAnimation(alphaAnim);
				animation.setInterpolator(new SineEaseInOut());
				animation.setDuration(85);

				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
						mAnimate = true;
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						// Detaching only when the animation ends keeps the popup on screen while
						// it shrinks and fades.
						if (mCollageModifyPopupLayout != null) {
							final ViewGroup viewGroup = (ViewGroup) mCollageModifyPopupLayout.getParent();
							if (viewGroup != null) {
								viewGroup.removeViewInLayout(mCollageModifyPopupLayout);
							}
						}

						CollageModifyPopup.this.setVisibility(View.GONE);

						if (mCollageModifyPopupLayout != null) {
							mCollageModifyPopupLayout.setVisibility(View.GONE);
						}

						mAnimate = false;
					}
				});

				if (anim) {
					mCollageModifyPopupLayout.clearAnimation();
					mCollageModifyPopupLayout.startAnimation(animation);
				} else {
					final ViewGroup viewGroup = (ViewGroup) mCollageModifyPopupLayout.getParent();
					if (viewGroup != null) {
						viewGroup.removeViewInLayout(mCollageModifyPopupLayout);
					}

					this.setVisibility(View.GONE);
					mCollageModifyPopupLayout.setVisibility(View.GONE);
				}
				isHided = true;
			}
		}

		return isHided;
	}

	/**
	 * Sets the four labels again from string resources so they follow the current locale; index 0
	 * to 3 maps to replace, remove, effect and adjustment.
	 */
	private void changeLanguage() {
		for (int i = 0; i < 4; i++) {
			FrameLayout button = (FrameLayout) mCollageModifyPopupLayout.findViewById(R.id.collage_modify_01_replace + i);
			TextView textView = (TextView) button.findViewById(R.id.text);

			if (textView != null) {

				switch (i) {
				case 0:
					textView.setText(R.string.collage_popup_replace);
					break;
				case 1:
					textView.setText(R.string.collage_popup_remove);
					break;
				case 2:
					textView.setText(R.string.effect);
					break;
				case 3:
					textView.setText(R.string.adjustment);
					break;
				}
			}
		}
	}

	/**
	 * Pressed states are cleared before showing so no button keeps a stale highlight; the position
	 * is set only when showing.
	 */
	public boolean show(boolean show, RectF rterRect) {
		for (int i = 0; i < mButtons.size(); i++) {
			FrameLayout button = mButtons.get(i);
			button.setPressed(false);
		}

		boolean isHided = show(show, true);

		if (show) {
			setPosition(rterRect);
		}

		return isHided;
	}

	public boolean isShowing() {
		return mCollageModifyPopupLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * Example with popup width 300 and display width 1080: a cell from 900 to 1060 (centre 980)
	 * gives a left of 980 - 150 = 830, which overflows (1130 > 1080), so the left becomes 1060 -
	 * 300 = 760. A cell from 0 to 200 gives -50, which becomes max(0, 0 / 2) = 0.
	 */
	public void setPosition(RectF rterRect) {
		if (rterRect == null) {
			return;
		}

		final int position = (int) rterRect.centerX();
		int marginLeft, marginTop;
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int displayWidth = dm.widthPixels;
		int displayHeight = dm.heightPixels;

		mCollagePopupArrowLayout_top = (LinearLayout) ((MultiGridActivity) mContext).findViewById(R.id.collage_modify_arrow_layout_main_top);
		mCollagePopupArrowLayout_bottom = (LinearLayout) ((MultiGridActivity) mContext).findViewById(R.id.collage_modify_arrow_layout_main_bottom);

		if (mCollagePopupArrowLayout_top == null || mCollagePopupArrowLayout_bottom == null) {
			return;
		}

		popupWidth = mContext.getResources().getDimensionPixelSize(R.dimen.collage_modifypopup_width);
		popupHeight = mContext.getResources().getDimensionPixelSize(R.dimen.collage_modifypopup_height);

		// First try: popup just above the cell, centred on it horizontally.
		marginTop = (int) rterRect.top - popupHeight;
		marginLeft = (int) (rterRect.centerX() - popupWidth / 2);

		if (displayWidth < marginLeft + popupWidth) {
			marginLeft = (int) rterRect.right - popupWidth;
		} else if (marginLeft < 0) {
			marginLeft = Math.max(0, (int) rterRect.left / 2);
		}
		// Still negative only when the right-edge fallback went below zero; the left is then the
		// gap between the cell's right edge and the display edge.
		if (marginLeft < 0) {
			marginLeft = (int) Math.abs(displayWidth - rterRect.right);
		}

		// The default is the popup above the cell, with its arrow on the bottom pointing down.
		mCollagePopupArrowLayout_top.setVisibility(View.GONE);
		mCollagePopupArrowLayout_bottom.setVisibility(View.VISIBLE);

		// When the popup's top plus twice its height passes the display height, the top is
		// recomputed the same way and drops to the cell's top if negative.
		if (displayHeight - popupHeight < marginTop + popupHeight) {
			marginTop = (int) (rterRect.top - popupHeight);
			if (marginTop < 0) {
				marginTop = (int) rterRect.top;
			}
		}

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

		layoutParams.topMargin = marginTop;
		layoutParams.setMarginStart(marginLeft);

		// Under RTL the start margin counts from the right, so the left offset is mirrored using
		// the popup width.
		int collage_popup_width = (int) mContext.getResources().getDimension(R.dimen.collage_modify_width);

		if (RTL()) {
			layoutParams.setMarginStart(displayWidth - collage_popup_width - marginLeft);
		}

		mCollageModifyPopupLayout.setLayoutParams(layoutParams);

		// The arrow's x is the cell centre relative to the popup's left; in the example above, 980
		// - 760 = 220.
		final int iPosition = position - marginLeft;
		moveArrowToCurrentRectPosition(iPosition);

		// No room above the cell: place the popup below it, or under the action bar if that doesn't fit either
		if (marginTop < ((MultiGridActivity) mContext).getActionBar().getHeight()) {
			// Below the cell with an 8-pixel gap, with the arrow moved to the top so it points up
			// at the cell.
			marginTop = (int) rterRect.bottom + 8;
			
			mCollagePopupArrowLayout_top.setVisibility(View.VISIBLE);
			mCollagePopupArrowLayout_bottom.setVisibility(View.GONE);

			// If the top now falls within 220 pixels of the display bottom, the popup is pinned
			// just under the action bar with the arrow back at the bottom.
			if (marginTop > displayHeight - 220) {
				marginTop = ((MultiGridActivity) mContext).getActionBar().getHeight();
				mCollagePopupArrowLayout_top.setVisibility(View.GONE);
				mCollagePopupArrowLayout_bottom.setVisibility(View.VISIBLE);
			}

		}

		// The params were already applied once before the arrow move; this applies the final top
		// after the action-bar check.
		layoutParams.topMargin = marginTop;

		mCollageModifyPopupLayout.setLayoutParams(layoutParams);

	}

	private boolean RTL() {
		Configuration config = mContext.getResources().getConfiguration();
		return (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
	}

	/**
	 * setX is posted so it runs after pending layout passes, which could otherwise overwrite the
	 * offset.
	 */
	public void moveArrowToCurrentRectPosition(final int position) {
		if (mCollagePopupArrowLayout_top != null) {
			mCollagePopupArrowLayout_top.post(new Runnable() {
				@Override
				public void run() {
					mCollagePopupArrowLayout_top.setX(position);
				}
			});
		}
		if (mCollagePopupArrowLayout_bottom != null) {
			mCollagePopupArrowLayout_bottom.post(new Runnable() {
				@Override
				public void run() {
					mCollagePopupArrowLayout_bottom.setX(position);
				}
			});
		}
	}

	public interface CollageModifyPopupCallback {
		public void onTouch(int id);
	}

	/**
	 * Sends a synthetic DOWN and then UP at (0, 0) to the first focused button. DOWN sets the
	 * pressed state that the listener's UP branch needs, so this behaves like a tap. Returns true
	 * only if a focused button was found.
	 */
	public boolean onEnter() {
		boolean ret = false;

		for (int i = 0; i < mButtons.size(); i++) {
			if (mButtons.get(i).isFocused()) {
				ret = true;
				long downTime = SystemClock.uptimeMillis();
				long eventTime = SystemClock.uptimeMillis();
				MotionEvent event = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, 0, 0, 0);
				mButtons.get(i).dispatchTouchEvent(event);

				downTime = SystemClock.uptimeMillis();
				eventTime = SystemClock.uptimeMillis();
				event = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, 0, 0, 0);
				mButtons.get(i).dispatchTouchEvent(event);
				break;
			} else {
				QuramUtil.LogD("onKeyUp CollageModifyPopup mButtonList.get(" + i + ") not focused");
			}
		}

		return ret;
	}

	public boolean isAnimating() {
		return mAnimate;
	}

}
