/*
 * Makes a checkable thumbnail that can slide between slots in a grid. Touch events fed to
 * touchFunction, or the DPAD center and enter keys, toggle the check box. When a done button is
 * set, a toggle also enables it and reports the change through ButtonChangeCallback. Each button
 * links to a left and a right neighbour and keeps its slot in mCurrentPos. moveToLeft or
 * moveToRight takes a neighbour's slot as the target, startAnimation slides there, and onLayout
 * pins the view to mCurrentPos. initButton must run first, since it finds the check box and
 * thumbnail and creates both position rectangles.
 */
package com.sec.android.mimage.spe.states.effects.effectmanager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.design.R;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.spe.states.effects.EffectsDBHelper;

import java.util.ArrayList;

public class MyButton extends DefaultButtonFrame implements MyButtonInterface {

    private View mDoneBtn = null;
    private MyButtonInterface mLeftButton = null;
    private MyButtonInterface mRightButton = null;
    private Animation mAnimation = null;
    private boolean mRunningAnimation = false;
    /**
     * Bounds in parent coordinates: mCurrentPos is the slot the button occupies and mMoveToPos is
     * the target of the next slide. initButton recreates both and destroy clears them.
     */
    private Rect mCurrentPos = null;
    private Rect mMoveToPos = null;
    private FrameLayout mBtnThumnail = null;
    private CheckBox mCheckBox = null;
    /**
     * Check state captured on press, so the release toggles from it rather than from whatever the
     * box shows by then.
     */
    private boolean mIsSelected = false;
    private int mIndex = -1;
    ButtonChangeCallback mButtonChangeCallback;
    
    public static interface ButtonChangeCallback {
        void setChange(boolean change);
    }

    public MyButton(Context context) {
        super(context);
    }
    
    public void setButtonChangeCallback(ButtonChangeCallback buttonChangeCallback) {
        this.mButtonChangeCallback = buttonChangeCallback;
    }
    
    /**
     * Runs init again, which goes through the overridden initButton. That repeats the lookups and
     * replaces both position rectangles with empty ones, while keeping the id, icon and name.
     */
    public void reloadLayout() {
        super.init();
    }

    /**
     * Expects every event of a gesture, and ACTION_DOWN must come first so that mIsSelected holds
     * the state to flip on ACTION_UP.
     */
    public void touchFunction(View v, MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsSelected = mCheckBox.isSelected();
                mCheckBox.setPressed(true);
                break;

            case MotionEvent.ACTION_MOVE:
                mCheckBox.setPressed(true);
                break;

            case MotionEvent.ACTION_UP:
                // Toggle the check box when released inside the button
                RectF buttonForm = new RectF(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                // The rectangle is in parent coordinates, so the local x and y are shifted by the
                // view's left and top. RectF.contains excludes the right and bottom edges, so a
                // view at left 200 that is 100 wide accepts local x from 0 up to but not including
                // 100.
                if (buttonForm.contains(v.getLeft() + e.getX(), v.getTop() + e.getY())) {
                    mCheckBox.setSelected(!mIsSelected);
                    mCheckBox.setChecked(mIsSelected ? false : true);
                    if (mDoneBtn != null) {
                        if (mButtonChangeCallback != null) {
                            mButtonChangeCallback.setChange(true);
                        }
                        mDoneBtn.setEnabled(true);
                    }
                }
                mCheckBox.setPressed(false);
                break;

            case MotionEvent.ACTION_CANCEL:
                mCheckBox.setPressed(false);
                break;

            default:
                break;
        }
    }

    public void initButton(int buttonId, Bitmap icon, String textName) {
        super.initButton(buttonId, icon, textName);
        // R here is the imported support design R, so the check box id comes from that library,
        // while other ids name the app's R in full.
        mCheckBox = (CheckBox) findViewById(R.id.checkbox);
        mBtnThumnail = (FrameLayout) findViewById(com.sec.android.mimage.photoretouching.R.id.thumbnail_layout);
        // Thumbnails render in a software layer when GPU filters are reported as unsupported for
        // this context.
        if (!EffectsDBHelper.isGPUFilterSupported(mContext)) {
            mBtnThumnail.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        
        // The original button has no check box
        if (buttonId == 4097) {
            mCheckBox.setVisibility(View.GONE);            
        }
        
        // The button tint is applied only when no theme is installed or Utils.isA9Device is true;
        // the background tint below is always applied.
        if(!Utils.isThemeInstalled(mContext) || Utils.isA9Device()) {
            mCheckBox.setButtonTintList(ColorStateList.valueOf(this.getResources().getColor(com.sec.android.gallery3d.rcl.provider.R.color.winset_checkbox_on_tint_color)));
        }
        mCheckBox.setBackgroundTintList(ColorStateList.valueOf(this.getResources().getColor(com.sec.android.mimage.photoretouching.R.color.winset_checkbox_background_tint_color)));

        // onkey uses mBtnThumnail, so it must follow the lookup above.
        onkey();
        mCurrentPos = new Rect();
        mMoveToPos = new Rect();
    }
    
    /**
     * Sizes square thumbnails so that four fit across in portrait with five gaps, and six in
     * landscape with seven gaps. Integer division drops the remainder: in portrait, a 1080-pixel
     * window with 12-pixel gaps gives (1080 - 60) / 4 = 255.
     */
    public void updateLayout() {
        int btn_border = mContext.getResources().getDimensionPixelSize(com.sec.android.mimage.photoretouching.R.dimen.effect_manager_gap_buttons);
        int btn_width = 0;
        // dimension changed when screen is rotated
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            btn_width = (Utils.getWindowWidth(mContext) - btn_border * 5) / 4;
        } else {
            btn_width = (Utils.getWindowWidth(mContext) - btn_border * 7) / 6;
         }
        // findViewById matches the view itself, so this returns mBtnThumnail's own params, which
        // must be LinearLayout params from its parent.
        LinearLayout.LayoutParams btn_layout = (LinearLayout.LayoutParams) mBtnThumnail.findViewById(com.sec.android.mimage.photoretouching.R.id.thumbnail_layout).getLayoutParams();
        btn_layout.width = btn_width;
        btn_layout.height = btn_width;

        // Width and height both come from the same width dimension, which keeps the check box
        // square.
        FrameLayout.LayoutParams check_box = (FrameLayout.LayoutParams) mCheckBox.getLayoutParams();
        check_box.width = mContext.getResources().getDimensionPixelSize(com.sec.android.mimage.photoretouching.R.dimen.effect_manager_thumbnail_check_box_width);
        check_box.height = mContext.getResources().getDimensionPixelSize(com.sec.android.mimage.photoretouching.R.dimen.effect_manager_thumbnail_check_box_width);
        int checkbox_pad_left = mContext.getResources().getDimensionPixelSize(com.sec.android.mimage.photoretouching.R.dimen.effect_manager_thumbnail_check_box_padding_left);
        int checkbox_pad_top = mContext.getResources().getDimensionPixelSize(com.sec.android.mimage.photoretouching.R.dimen.effect_manager_thumbnail_check_box_padding_top);
        
        mCheckBox.setLayoutParams(check_box);
        mCheckBox.setPadding(checkbox_pad_left, checkbox_pad_top, 0, 0);

        // text style
        TextView title = (TextView) mBtnThumnail.findViewById(com.sec.android.mimage.photoretouching.R.id.textview);
        title.setTextAppearance(com.sec.android.mimage.photoretouching.R.style.effect_manager_text_style);
        
        FrameLayout.LayoutParams image = (FrameLayout.LayoutParams) mBtnThumnail.findViewById(R.id.image).getLayoutParams();
        image.width = btn_width;
        image.height = btn_width;
        
        FrameLayout.LayoutParams icon_gradiation = (FrameLayout.LayoutParams) mBtnThumnail.findViewById(com.sec.android.mimage.photoretouching.R.id.icon_gradiation).getLayoutParams();
        icon_gradiation.width = btn_width;
        icon_gradiation.height = btn_width;        
        icon_gradiation.bottomMargin = mContext.getResources().getDimensionPixelSize(com.sec.android.mimage.photoretouching.R.dimen.sub_bottom_background_margin_bottom);
        icon_gradiation.topMargin  = mContext.getResources().getDimensionPixelSize(com.sec.android.mimage.photoretouching.R.dimen.sub_bottom_effect_background_margin_top);
        mBtnThumnail.findViewById(com.sec.android.mimage.photoretouching.R.id.icon_gradiation).setLayoutParams(icon_gradiation);
      }

    /** Lets the device toggle the check box with the DPAD center or enter key. **/
    private void onkey() {
        // DPAD Short cut
        mBtnThumnail.setBackgroundResource(com.sec.android.mimage.photoretouching.R.drawable.btn_submenu_icon_popup);
        // The listener returns false for every key, so even a handled center or enter press still
        // travels on to other key handlers. ACTION_DOWN snapshots the state and ACTION_UP flips
        // it, as with touch.
        mBtnThumnail.setFocusable(true);
        mBtnThumnail.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {

                    switch (event.getAction()) {
                        case KeyEvent.ACTION_DOWN:
                            mIsSelected = mCheckBox.isSelected();
                            mCheckBox.setPressed(true);
                            mBtnThumnail.setPressed(false);
                            break;

                        case KeyEvent.ACTION_UP:
                            mCheckBox.setSelected(!mIsSelected);
                            mCheckBox.setChecked(!mIsSelected);
                            mCheckBox.setBackgroundResource(com.sec.android.mimage.photoretouching.R.drawable.tw_btn_check_bg_mtrl);
                            mCheckBox.setPressed(false);
                            if (mDoneBtn != null) {
                                if (mButtonChangeCallback != null) {
                                    mButtonChangeCallback.setChange(true);
                                }
                                mDoneBtn.setEnabled(true);
                            }
                            break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Clears this class's references after the base ones; afterwards isChecked returns false and
     * setChecked does nothing.
     */
    public void destroy() {
        super.destroy();
        mCurrentPos = null;
        mMoveToPos = null;
        mLeftButton = null;
        mRightButton = null;
        mCheckBox = null;
    }

    public void configurationChanged() {
        super.configurationChanged();
    }
    
    public void setTouchCallback(DefaultButtonsListener.DefaultTouchInterface touchInterface, ArrayList<MyButtonInterface> buttonList) {
        super.setTouchCallback(touchInterface, buttonList);
    }
    
    /**
     * When the bounds change, the frame is forced back to mCurrentPos before its children are laid
     * out, so a parent layout pass cannot move the button away from its slot.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            setLeft(mCurrentPos.left);
            setTop(mCurrentPos.top);
            setRight(mCurrentPos.right);
            setBottom(mCurrentPos.bottom);
        }

        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Takes over another button's neighbours and copies its slot; the neighbours themselves still
     * point to the other button.
     */
    @Override
    public void copyButtonsNPosition(MyButtonInterface button) {
        setLeftButton(button.getLeftButton());
        setRightButton(button.getRightButton());
        setCurrentPosition(button.getCurrentPosition());
    }

    @Override
    public MyButtonInterface getLeftButton() {
        return mLeftButton;
    }
    
    @Override
    public void setLeftButton(MyButtonInterface leftButton) {
        mLeftButton = leftButton;
    }
    
    @Override
    public MyButtonInterface getRightButton() {
        return mRightButton;
    }

    @Override
    public void setRightButton(MyButtonInterface rightButton) {
        mRightButton = rightButton;
    }
    
  @Override
  public boolean runningAnimation() {
    return mRunningAnimation;
  }
  
  @Override
  public void setMovePosition(Rect rect) {
    mMoveToPos.set(rect.left, rect.top, rect.right, rect.bottom);
  }

  /**
   * With no left neighbour the target stays as it was, and nothing moves until startAnimation.
   */
  @Override
  public void moveToLeft() {
      if (mLeftButton != null) {
          mMoveToPos.set(mLeftButton.getCurrentPosition());
      }
  }

    @Override
    public void moveToRight() {
        if (mRightButton != null) {
            mMoveToPos.set(mRightButton.getCurrentPosition());
        }
    }

    /**
     * Reads the selected flag, which touch, keys and setChecked keep equal to the checked flag.
     * Returns false before initButton or after destroy.
     */
    public boolean isChecked() {
      boolean ret = false;
      if (mCheckBox != null) {
        ret = mCheckBox.isSelected();
      }
      return ret;
    }
    
    /**
     * Sets selected and checked together and resets the background drawable; does nothing without
     * a check box.
     */
    public void setChecked(boolean check) {
      if (mCheckBox != null) {
        mCheckBox.setSelected(check);
        mCheckBox.setChecked(check);
        mCheckBox.setBackgroundResource(com.sec.android.mimage.photoretouching.R.drawable.tw_btn_check_bg_mtrl);
      }
    }
    
  /**
   * The flag is set at once, before the animation's first frame, so runningAnimation already
   * reports true. The translation is relative: from a slot at left 0, top 0 to a target at left
   * 300, top 0, the view slides 300 pixels right over 150 ms. On end, the real bounds and
   * mCurrentPos take the target, so the next onLayout keeps the view there.
   */
  @Override
  public void startAnimation() {
    mRunningAnimation = true;
    mAnimation = new TranslateAnimation(0.0f, (float) (mMoveToPos.left - mCurrentPos.left),
        0.0f, (float) (mMoveToPos.top - mCurrentPos.top));
    mAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        mRunningAnimation = true;
      }

      @Override
      public void onAnimationRepeat(Animation animation) { }

      @Override
      public void onAnimationEnd(Animation animation) {
        // destroy may have cleared the rectangles before the animation ended.
        if (mMoveToPos != null && mCurrentPos != null) {
          setLeft(mMoveToPos.left);
          setTop(mMoveToPos.top);
          setRight(mMoveToPos.right);
          setBottom(mMoveToPos.bottom);
          mCurrentPos.set(mMoveToPos);
        }
        mRunningAnimation = false;
      }
    });
    
    mAnimation.setFillEnabled( true );
    mAnimation.setDuration(150);
    startAnimation(mAnimation);
  }
  
  /**
   * Returns a copy, so callers cannot change this button's slot through it.
   */
  @Override
  public Rect getCurrentPosition() {
    return new Rect(mCurrentPos);
  }

  @Override
  public void setCurrentPosition(Rect rect) {
    mCurrentPos.set(rect.left, rect.top, rect.right, rect.bottom);
  }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    /**
     * Updates both the visible label and the accessibility description; the description is set
     * even when the label view is missing.
     */
    public void setText(String text) {
        TextView title = (TextView) findViewById(com.sec.android.mimage.photoretouching.R.id.textview);
        if (title != null) {
            title.setText(text);
        }
        setContentDescription(text);
    }

    /**
     * Re-applies the kept checked state to the check box, without the toggle animation.
     */
    public void reInitCheckbox() {
        if (mCheckBox != null) {
            setChecked(mCheckBox.isSelected());
            mCheckBox.jumpDrawablesToCurrentState();
        }
    }

    /**
     * Until a done button is set, toggling the check box neither enables it nor calls
     * ButtonChangeCallback.
     */
    public void setDoneBtn(View doneBtn) {
        mDoneBtn = doneBtn;
    }
    
}
