/*
 * Hosts a seek widget titled with the straighten string and, when
 * Constants.ENABLE_GL_BOTTOM_BUTTONS is set, a rotate button strip and a crop button panel, all
 * laid out in GL coordinates. The constructor stores the shared listener, builds the children,
 * sizes them through initSizes and only then lets each inner layout create its buttons. State
 * changes decide which of the crop panel and the seek widget is shown, animating the panel with a
 * scale. Touches go to the children first and then to the seek widget or to the crop panel's press
 * highlight.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.widgets;

import android.animation.Animator;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.animation.interpolator.SineEaseInOut;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.core.Listeners;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLScaleAnimation;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

/**
 * Every button and the seek widget report to the one AdjustmentLayoutListener, while this class
 * itself listens for state changes to switch panels.
 */
public class GLAdjustmentButtonsLayout extends GLViewGroup implements Listeners.StateChangeListener {
	// State ids of the rotate layout buttons
	private static final int[] ROTATE_BUTTONS = { 
		131073, 131074, 
		131075, 131083 
	};
	// State ids of the crop layout buttons
	private static final int[] CROP_BUTTONS = { 
		131076, 131078, 131077, 
		131084, 131079, 131080, 
		131085, 131081, 131082 
	};
	
	private GLSeekWidget mSeekWidget;
	private GLCropLayout mCropLayout;
	private GLRotateLayout mRotateLayout;
	/**
	 * Filled by GLRotateLayout.initChildren, so it stays null when the bottom buttons flag is off.
	 */
	private GLImageButton[] mRotateButtons;
	/**
	 * Filled by GLCropLayout.initChildren, so it stays null when the bottom buttons flag is off.
	 */
	private GLImageButton[] mCropButtons;
	private AdjustmentLayoutListener mListener;
	
	/**
	 * Joins click and progress callbacks so one object can serve the buttons and the seek widget.
	 */
	public interface AdjustmentLayoutListener extends GLBaseView.OnClickListener, GLSeekWidget.ProgressChangeListener {
		
	}
	
	public GLAdjustmentButtonsLayout(GLContext context, AdjustmentLayoutListener listener, int id) {
		super(context, id);
		// Must be set before initChildren, which hands mListener to the seek widget and to every
		// button.
		mListener = listener;
		initChildren();
		if (Constants.ENABLE_GL_BOTTOM_BUTTONS) {
			// The crop panel starts hidden and appears only when onStateChange gets a crop state.
			mCropLayout.setVisible(false);
		}
	}
	
	@Override
	public void initChildren() {
		if (Constants.ENABLE_GL_BOTTOM_BUTTONS) {
			mCropLayout = new GLCropLayout(mContext, -1);
			mRotateLayout = new GLRotateLayout(mContext, -1);
		}
		mSeekWidget = new GLSeekWidget(mContext, false);
		mSeekWidget.setType(2);
		mSeekWidget.setTitle(R.string.straighten);
		mSeekWidget.setListener(mListener);
		// initSizes calls setSize on both inner layouts, so it has to run after they are
		// constructed.
		initSizes();
		if (Constants.ENABLE_GL_BOTTOM_BUTTONS) {
			addView(mCropLayout);
			addView(mRotateLayout);
		}
		addView(mSeekWidget);
		
		// The inner layouts build their buttons only after being added, which fills mRotateButtons
		// and mCropButtons for onTouchEvent and onStateChange.
		if (Constants.ENABLE_GL_BOTTOM_BUTTONS) {
			mCropLayout.initChildren();
			mRotateLayout.initChildren();
		}
		
		resetSeek();
	}
	
	public void resetSeek() {
		// Puts the seek widget back at 50 and asks for a redraw so the change shows at once.
		mSeekWidget.updateProgress(50.0f, false);
		mContext.requestRender();
	}
	
	private class GLRotateLayout extends GLViewGroup {
		private GLImageView mBackground;
		
		public GLRotateLayout(GLContext context, int id) {
			super(context, id);
		}

		@Override
		public void initChildren() {
			mBackground = new GLImageView(mContext, -1);
			final int height = mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_rotate_layout_height);
			final int width = mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_rotate_layout_width);
			mBackground.setSize(0, 0, width, height);
			addView(mBackground);
			mBackground.setEnabled(false);
					
			mRotateButtons = new GLImageButton[ROTATE_BUTTONS.length];
			for (int i = 0 ; i < ROTATE_BUTTONS.length ; i++) {
				mRotateButtons[i] = new GLImageButton(mContext, ROTATE_BUTTONS[i]);
				addView(mRotateButtons[i]);
				// The first and last buttons are 4 px wider; with width 400, button 0 spans 0 to
				// 104 and button 3 spans 296 to 400, each overlapping its neighbour by 4 px.
				if(i == 3) {
					mRotateButtons[i].setSize(width * i / 4 - (4), 0, width / 4 + (4), height);
				}
				else if(i == 0) {
					mRotateButtons[i].setSize(width * i / 4 , 0, width / 4 + 4, height);
				} else {
					mRotateButtons[i].setSize(width * i / 4 , 0, width / 4, height);
				}
				mRotateButtons[i].setOnClickListener(GLAdjustmentButtonsLayout.this.mListener);
			}
			
			mContext.requestRender();
		}

		@Override
		public void onOrientationChanged(int orientation) {
		}
		
	}

	private class GLCropLayout extends GLViewGroup {
		private GLImageView mBackground;
		private GLImageView mSelection;
		private GLImageView mHighLight;
		private int mSelectedState;
		private int mSelectionMargin = 5;
		private int cropWidth;
		private int cropHeight;
		private int iconBottomMargin;
		
		public GLCropLayout(GLContext context, int id) {
			super(context, id);
		}
		
		@Override
		public void initChildren() {
			mBackground = new GLImageView(mContext, -1);
			mSelection = new GLImageView(mContext, -1);
			mHighLight = new GLImageView(mContext, -1);
			
			cropHeight = mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_crop_layout_height);
			cropWidth = mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_crop_layout_width);
			mBackground.setSize(0, 0, cropWidth, cropHeight);
			mBackground.setEnabled(false);
			addView(mBackground);
			
			mSelection.setColor(Color.argb(255 / 2, 0, 0, 0));
			mSelection.setEnabled(false);
			addView(mSelection);
			
			mHighLight.setColor(Color.argb(64, 0, 0, 0));
			mHighLight.setEnabled(false);
			addView(mHighLight);
					
			mCropButtons = new GLImageButton[CROP_BUTTONS.length];
			
			iconBottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.adjustment_crop_layout_icon_bottom_margin);
			
			for (int i = 0 ; i < CROP_BUTTONS.length ; i++) {
				mCropButtons[i] = new GLImageButton(mContext, CROP_BUTTONS[i]);
				addView(mCropButtons[i]);
				// Indices 0 to 2 fill the first three fifths, 3 to 5 share the fourth and 6 to 8
				// the fifth; with cropWidth 500, index 1 sits at x 100 and indices 6 to 8 at x
				// 400.
				if(i <= 2) {
					mCropButtons[i].setSize(cropWidth * i / 5, 0, cropWidth / 5, cropHeight - iconBottomMargin);
				}
				else if(i <= 5) {
					mCropButtons[i].setSize(cropWidth * 3 / 5, 0, cropWidth / 5, cropHeight - iconBottomMargin);
				} else {
					mCropButtons[i].setSize(cropWidth * 4 / 5, 0, cropWidth / 5, cropHeight - iconBottomMargin);
				}
				mCropButtons[i].setOnClickListener(GLAdjustmentButtonsLayout.this.mListener);
			}
			
			mContext.requestRender();
		}
		
		/**
		 * Shows the press highlight over the pressed button's column, but not when that button is
		 * already the selected one.
		 */
		public void onPressed(int state) {
			
			if(mSelectedState != state) {
				int i;
				// An id not found in CROP_BUTTONS leaves i at 9, which puts the highlight in the
				// last column.
				for(i = 0; i < CROP_BUTTONS.length; i++) {
					if(state == CROP_BUTTONS[i]) {
						break;
					}
				}
				if(i <= 2) {
					// The rectangle is inset by mSelectionMargin; with cropWidth 500, cropHeight
					// 120 and iconBottomMargin 20, index 1 gives x 105, y 5, width 90, height 85.
					mHighLight.setSize(cropWidth * i / 5 + mSelectionMargin, 0 + mSelectionMargin, cropWidth / 5 - mSelectionMargin * 2, cropHeight - iconBottomMargin - mSelectionMargin * 3);
				}
				else if(i <= 5) {
					mHighLight.setSize(cropWidth * 3 / 5 + mSelectionMargin, 0 + mSelectionMargin, cropWidth / 5 - mSelectionMargin * 2, cropHeight - iconBottomMargin - mSelectionMargin * 3);
				} else {
					mHighLight.setSize(cropWidth * 4 / 5 + mSelectionMargin, 0 + mSelectionMargin, cropWidth / 5 - mSelectionMargin * 2, cropHeight - iconBottomMargin - mSelectionMargin * 3);
				}
				mHighLight.setVisible(true);
			}
		}
		
		public void onReleased() {
			mHighLight.setVisible(false);
		}
		
		/**
		 * Records the selected id that onPressed compares against and moves the selection overlay
		 * with the same column rules.
		 */
		public void setSelection(int state) {
			mSelectedState = state;
			
			int i;
			for(i = 0; i < CROP_BUTTONS.length; i++) {
				if(state == CROP_BUTTONS[i]) {
					break;
				}
			}
			
			if(i <= 2) {
				mSelection.setSize(cropWidth * i / 5 + mSelectionMargin, 0 + mSelectionMargin, cropWidth / 5 - mSelectionMargin * 2, cropHeight - iconBottomMargin - mSelectionMargin * 3);
			}
			else if(i <= 5) {
				mSelection.setSize(cropWidth * 3 / 5 + mSelectionMargin, 0 + mSelectionMargin, cropWidth / 5 - mSelectionMargin * 2, cropHeight - iconBottomMargin - mSelectionMargin * 3);
			} else {
				mSelection.setSize(cropWidth * 4 / 5 + mSelectionMargin, 0 + mSelectionMargin, cropWidth / 5 - mSelectionMargin * 2, cropHeight - iconBottomMargin - mSelectionMargin * 3);
			}
		}

		@Override
		public void onOrientationChanged(int orientation) {
		}
	}
	
	public void initSizes() {
		final int orientation = mContext.getOrientation();
		final int sWid = mContext.getScreenWidth();
		final int sHgt = mContext.getScreenHeight();
		final int layer = 0;
		
		final int screen_width;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// layer is 0, so both orientations end up with the full screen width.
			screen_width = sWid - layer;
		} else {
			screen_width = sWid;
		}
		
		final int bottomBarHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.adjustment_layout_bottom_margin);	

		final int rotateLayoutHeight = mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_rotate_layout_height);
		final int rotateLayoutWidth = mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_rotate_layout_width);
		final int rotateCropHeightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.adjustment_rotate_crop_margin);
		final int cropLayoutHeight = mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_crop_layout_height);
		final int cropLayoutWidth = mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_crop_layout_width);
		
		// The group takes 90% of the shorter screen side; on a 1080 by 1920 screen that is 972,
		// centred at x 54.
		final int layoutWidth = (int) (Math.min(screen_width, sHgt) * 0.9f);
		final int layoutHeight = rotateLayoutHeight + rotateCropHeightMargin + cropLayoutHeight;
		if (Constants.ENABLE_GL_BOTTOM_BUTTONS) {
			// The group's bottom edge sits bottomBarHeight above the screen bottom.
			setSize( (screen_width - layoutWidth) / 2, sHgt - bottomBarHeight - layoutHeight, layoutWidth, layoutHeight, false);
			// getHeight equals layoutHeight here, so the rotate strip lands at the bottom of the
			// group and the crop panel at y 0.
			mRotateLayout.setSize((layoutWidth - rotateLayoutWidth) / 2, (int)(getHeight() - rotateLayoutHeight), rotateLayoutWidth, rotateLayoutHeight);
			mCropLayout.setSize((layoutWidth * 1 - cropLayoutWidth) / 2, (int)(getHeight() - rotateLayoutHeight - rotateCropHeightMargin - cropLayoutHeight) , cropLayoutWidth, cropLayoutHeight);
		}
		
		final int seekHeight = mContext.getResources().getDimensionPixelSize(R.dimen.seek_bar_height);
		
		if (Constants.ENABLE_GL_BOTTOM_BUTTONS) {
			// The seek widget is left-aligned with the crop panel and centred vertically on the
			// crop panel's band, in screen coordinates.
			mSeekWidget.setDimensions(getLeft() + (layoutWidth - cropLayoutWidth) / 2, sHgt - bottomBarHeight - layoutHeight + cropLayoutHeight / 2 - seekHeight / 2, cropLayoutWidth);
		} else {
			// Without bottom buttons the group fills the screen and the seek widget is centred
			// horizontally, seekMargin above the bottom.
			setSize( 0, 0, sWid, sHgt); 
			
			final int seekWidth = mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_seek_width);
			final int seekMargin = mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_seek_bottom_margin);
			mSeekWidget.setDimensions( (sWid - seekWidth) / 2, sHgt - seekMargin - seekHeight, seekWidth);
		}
	}
	
	@Override
	public void onOrientationChanged(int orientation) {
		// Only the outer geometry is recomputed; the inner layouts keep their dimension-based
		// button positions.
		initSizes();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Children see the event first; result tells whether one consumed it.
		boolean result = super.onTouchEvent(event);
		
		// The seek widget takes the event while it is dragging, or when it is visible and either
		// the flag is off or no child consumed the event.
		if(mSeekWidget.isMoving() || (mSeekWidget.isVisible() && (!Constants.ENABLE_GL_BOTTOM_BUTTONS || (Constants.ENABLE_GL_BOTTOM_BUTTONS && !result)))) {
			result = mSeekWidget.onTouchEvent(event);
		} else if(Constants.ENABLE_GL_BOTTOM_BUTTONS && mCropLayout.contains(event.getX(), event.getY())) {
			// Relies on super having already marked the touched button as pressed.
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				for(GLImageButton child : mCropButtons) {
					if(child.isVisible() && child.isPressed()) {
						mCropLayout.onPressed(child.getId());
					}
				}
			} else if(event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				mCropLayout.onReleased();
			}
		}
		
		return result;
	}

	@Override
	public void onStateChange(int oldState, int newState) {
		// Masking the low 8 bits groups every id from 131073 to 131086; for example 131079 & ~0xff
		// is 131072.
		if((newState & ~0xff) == 131072) {
			int STATE_CROP_LAST = 131086;
			if (Utils.isGraceUX()) {
				// Under Grace UX 131086 no longer counts as a crop state and takes the else
				// branch.
				STATE_CROP_LAST = 131085;
			}
			
			if(Constants.ENABLE_GL_BOTTOM_BUTTONS) {
				// The last rotate button (131083) stays selected for the crop states 131076 to
				// STATE_CROP_LAST.
				mRotateButtons[3].setSelected(newState >= 131076 && newState <= STATE_CROP_LAST);
			}
			
			if (newState >= 131076 && newState <= STATE_CROP_LAST) {
				if (Constants.ENABLE_GL_BOTTOM_BUTTONS) {
					// The grow animation runs only when the panel is hidden, scaling from 0.1 to 1
					// over 250 ms about the bottom of its last column.
					if (!mCropLayout.isVisible()) {
						GLScaleAnimation anim = new GLScaleAnimation(mContext.getAppContext(), 0.1f, 1.0f, 0.1f, 1.0f, mCropLayout.getLeft() + mCropLayout.getWidth() * 4.0f / 5.0f, mCropLayout.getTop() + mCropLayout.getHeight());
						anim.setDuration(250);
						anim.setInterpolator(new SineEaseInOut());
						mCropLayout.setAnimation(anim);
						mCropLayout.startAnimation();
					}
					mCropLayout.setVisible(true);
					mCropLayout.setSelection(newState);
					// Each shared column shows exactly one button; 131079 shows index 4 and hides
					// 3 and 5, while other states show 131084 at index 3.
					mCropButtons[3].setVisible(newState != 131080 && newState != 131079);
					mCropButtons[4].setVisible(newState == 131079);
					mCropButtons[5].setVisible(newState == 131080);
					mCropButtons[6].setVisible(newState != 131082 && newState != 131081);
					mCropButtons[7].setVisible(newState == 131081);
					mCropButtons[8].setVisible(newState == 131082);
				}
				
				// The seek widget stays hidden for as long as a crop state is active.
				mSeekWidget.setVisible(false);
			} else {
				if (Constants.ENABLE_GL_BOTTOM_BUTTONS) {
					// The shrink mirrors the grow, from 1 to 0.1 about the same pivot.
					GLScaleAnimation anim = new GLScaleAnimation(mContext.getAppContext(), 1.0f, 0.1f, 1.0f, 0.1f, mCropLayout.getLeft() + mCropLayout.getWidth() * 4.0f / 5.0f, mCropLayout.getTop() + mCropLayout.getHeight());
					anim.setDuration(250);
					anim.setInterpolator(new SineEaseInOut());
					anim.setAnimatorListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
							
						}
						@Override
						public void onAnimationRepeat(Animator animation) {
			
						}
						@Override
						public void onAnimationEnd(Animator animation) {
							// The swap waits for the animation's end, so the crop panel and the
							// seek widget are never both shown.
							mCropLayout.setVisible(false);
							mSeekWidget.setVisible(true);
						}
						@Override
						public void onAnimationCancel(Animator animation) {
							
						}
					});
					mCropLayout.setAnimation(anim);
					mCropLayout.startAnimation();
				} else {
					// Without bottom buttons there is no panel to animate, so the seek widget is
					// shown at once.
					mSeekWidget.setVisible(true);
				}
			}
		}
	}
	

}
