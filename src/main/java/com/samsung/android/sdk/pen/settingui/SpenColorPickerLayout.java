/*
 * A draggable floating colour-picker panel that adds itself to a canvas RelativeLayout and places
 * itself through its left and top margins inside that parent. The constructor inflates a layout,
 * takes four of its children by index (handle 0, icon 1, current-colour swatch 2, exit container
 * 4), attaches the panel to the parent, positions it and hides it. Handle drags and movePosition
 * clamp the margins to the parent and store them in xPos/yPos, which show() applies again. The
 * parent's screen rectangle is recorded on show and hide. After a configuration change,
 * rotatePosition maps the panel's position into the new rectangle in proportion to the old one.
 */
package com.samsung.android.sdk.pen.settingui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.pen.util.SPenUtilImage;
import com.samsung.android.sdk.pen.util.SPenUtilText;
import com.samsung.android.sdk.pen.util.SpenUtilImageLoader;
import com.samsung.android.sdk.pen.util.SpenUtilLayout;

@SuppressLint("ViewConstructor")
class SpenColorPickerLayout extends RelativeLayout {

    private final static String TAG = "SpenColorPickerLayout";

    /**
     * Canvas that hosts the panel; every margin is measured against its size. Set to null by
     * close(), after which movePosition does nothing.
     */
    private RelativeLayout mParentRelativeLayout = null;
    /**
     * Inflated panel content; the handle, icon, swatch and exit views are read from it by child
     * index.
     */
    protected RelativeLayout mSpuitSettings;
    /**
     * Gate for rotatePosition, which returns at once unless this is true; setRotation and
     * onConfigurationChanged set it.
     */
    private boolean mIsRotated = false;
    private final int mSdkVersion = android.os.Build.VERSION.SDK_INT;
    /**
     * Last margins applied by a drag, movePosition or remap; show() passes them to movePosition
     * again.
     */
    private int xPos = 0;
    private int yPos = 0;
    /**
     * Cleared by movePosition and restored by runnableRotate one second later; while it is false,
     * a configuration change does not remap the position.
     */
    private boolean mNeedRotateWhenSetPosition = true;
    private final Handler handlerRotate = new Handler();
    private final Runnable runnableRotate = new Runnable() {
        @Override
        public void run() {
            mNeedRotateWhenSetPosition = true;
        }
    };

    private final static String mBodyBgPath = "snote_toolbar_bg_sdk4";
    private final static String mCloseBtPath = "snote_toolbar_icon_close";
    private final static String mSpuitPath = "snote_toolbar_icon_spuit";
    private final static String mHandlerPath = "snote_toolbar_handle_sdk4";

    /**
     * Static, so every instance shares the value and each constructor overwrites it. Used as the
     * panel size for clamping and remapping.
     */
    private static int SPUIT_LAYOUT_WIDTH;
    private static int SPUIT_LAYOUT_HEIGHT;
    View mColorPickerHandle;
    View mColorPickerdExitBtn;
    View mColorPickerColorImage;
    View mColorPickerCurrentColor;
    private int mCurrentColor = Color.TRANSPARENT;

    private ImageButton exitButton;

    /**
     * Offset from the raw touch point to the margins at ACTION_DOWN, so the panel keeps its grip
     * point instead of jumping under the finger.
     */
    private int mXDelta, mYDelta;
    View.OnTouchListener mSpoidSettingListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Stops the canvas from taking the gesture as its own touch input while the handle is
            // dragged.
            mParentRelativeLayout.requestDisallowInterceptTouchEvent(true);
            final int x, y;
            x = (int) event.getRawX();
            y = (int) event.getRawY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    final RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) mSpenColorPickerLayout
                            .getLayoutParams();
                    // Example: rawX 300 with leftMargin 100 gives a delta of 200; a move to rawX
                    // 350 then sets leftMargin to 150.
                    mXDelta = x - mLayoutParams.leftMargin;
                    mYDelta = y - mLayoutParams.topMargin;
                    break;
                case MotionEvent.ACTION_MOVE:
                    final RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mSpenColorPickerLayout
                            .getLayoutParams();
                    mParams.leftMargin = x - mXDelta;
                    mParams.topMargin = y - mYDelta;
                    // Negative margins are clamped first and the upper limit second, so the upper
                    // limit wins. Example: parent width 1000 and panel width 300 cap leftMargin at
                    // 700.
                    if(mParams.leftMargin < 0){
                        mParams.leftMargin = 0;
                    }
                    if(mParams.topMargin < 0){
                        mParams.topMargin = 0;
                    }
                    final int minWidth = SPUIT_LAYOUT_WIDTH;
                    final int minHeight = SPUIT_LAYOUT_HEIGHT;
                    if (mParams.leftMargin > mParentRelativeLayout.getWidth() - minWidth) {
                        mParams.leftMargin = mParentRelativeLayout.getWidth() - minWidth;
                    }
                    if (mParams.topMargin > mParentRelativeLayout.getHeight() - minHeight) {
                        mParams.topMargin = mParentRelativeLayout.getHeight() - minHeight;
                    }
                    // Kept so that show() restores the dragged position.
                    xPos = mParams.leftMargin;
                    yPos = mParams.topMargin;
                    mSpenColorPickerLayout.setLayoutParams(mParams);
                    break;
                default:
                    break;
            }

            mSpenColorPickerLayout.requestDisallowInterceptTouchEvent(true);
            return true;
        }
    };

    /**
     * Treats a release or cancel inside the button's bounds as a click and forwards it to the exit
     * container. performClick returns false when that container has no click listener, and the
     * event then goes unhandled.
     */
    private final OnTouchListener mCloseButtonOnTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // If the finger is released (or the touch is cancelled) while
            // on the button, performClick() will be called.
            if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                    && event.getX() > 0
                    && event.getX() < v.getWidth()
                    && event.getY() > 0
                    && event.getY() < v.getHeight()) {
                if (mColorPickerdExitBtn.performClick()) {
                    mColorPickerdExitBtn.setPressed(false);
                    return true;
                }
            }
            requestDisallowInterceptTouchEvent(true);
            // Event was not handled. Let the framework know.
            return false;
        }
    };

    /**
     * Attached to the panel body so touches on it are consumed and never reach the canvas
     * underneath.
     */
    private final OnTouchListener mOnConsumedTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    /**
     * Hover counterpart of the touch consumer above, for the panel body and the handle.
     */
    private final OnHoverListener mOnConsumedHoverListener = new OnHoverListener() {

        @Override
        public boolean onHover(View v, MotionEvent event) {
            return true;
        }
    };

    private final SpenUtilImageLoader mImageLoader;
    private final SPenUtilText mUtilText;
    private final SpenUtilLayout mUtilLayout;
    private SPenUtilImage mUtilImage;
    /**
     * Parent's screen rectangle as of the last show, hide or remap; rotatePosition uses it as the
     * old frame.
     */
    private final Rect mOldParentRect;

    /**
     * Constructor.
     *
     * @param context
     *            : App's context.
     * @param canvasLayout
     *            : Main layout that has touch event.
     * @param x
     *            : Initial position on x coordinate.
     * @param y
     *            : Initial position on y coordinate.
     */
    @SuppressLint("InlinedApi")
    public SpenColorPickerLayout(Context context, RelativeLayout canvasLayout, int x, int y) {
        // The helpers are built first because initSpuitSetting needs mUtilLayout, mImageLoader and
        // the size fields.
        super(context);

        mUtilText = new SPenUtilText(context);
        mUtilImage = new SPenUtilImage(context, "", 1.0f);
        mImageLoader = new SpenUtilImageLoader(mUtilImage);
        mUtilLayout = new SpenUtilLayout(context);

        // Must be set before initSpuitSetting, which sizes the panel and clamps its first position
        // with these values.
        SPUIT_LAYOUT_WIDTH = mUtilLayout.getDimensionPixelSize("color_picker_spuit_width");
        SPUIT_LAYOUT_HEIGHT = mUtilLayout.getDimensionPixelSize("color_picker_spuit_height");

        mParentRelativeLayout = canvasLayout;
        initSpuitSetting(x, y);

        // Assigned after initSpuitSetting hides the panel; the null check in onVisibilityChanged
        // covers any call made before this point.
        mOldParentRect = new Rect();

        // Forces left-to-right layout on the parent so left margins keep the same meaning under
        // right-to-left locales.
        if (mSdkVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            canvasLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * Arms the next rotatePosition call, which otherwise returns without moving anything.
     */
    protected void setRotation() {
        mIsRotated = true;
    }

    /**
     * Called when the visibility changes: repositions when shown,
     * remembers the parent's bounds otherwise.
     * @param visibility : int
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Showing remaps the position to the current parent size; hiding captures the parent frame
        // that the next remap will start from.
        if (visibility == View.VISIBLE) {
            rotatePosition();
        } else {
            if (mOldParentRect != null && mParentRelativeLayout != null) {
				mOldParentRect.set(getMovableRect());
                Log.i(TAG, "old  = " + mOldParentRect.left + ", " + mOldParentRect.top + ", " + mOldParentRect.right + ", " + mOldParentRect.bottom);
            }
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Keeps the panel's relative place when the parent changes size. Example: old width 1000,
     * panel 200 and leftMargin 400 give left 400, right 400 and hRatio 0.5; a new width of 1600
     * gives round(1400*0.5) = 700. If the panel fills the old width, 0/0 gives NaN, neither clamp
     * matches, and Math.round returns margin 0.
     */
    protected void rotatePosition() {
        if (mColorPickerHandle == null || !mIsRotated) {
            return;
        }

        RelativeLayout.LayoutParams spoidParams = (RelativeLayout.LayoutParams) mSpenColorPickerLayout.getLayoutParams();

        Rect newParentRect = getMovableRect();
        
        Log.v(TAG, "==== colorPicker ====");
        Log.i(TAG, "old  = " + mOldParentRect.left + ", " + mOldParentRect.top + ", " + mOldParentRect.right + ", " + mOldParentRect.bottom);
        Log.e(TAG, "new  = " + newParentRect.left + ", " + newParentRect.top + ", " + newParentRect.right + ", " + newParentRect.bottom);
        
        final Rect r = new Rect();
        // r is the panel in screen coordinates, so left and top below come back to exactly
        // leftMargin and topMargin.
        r.left = mOldParentRect.left + spoidParams.leftMargin;
        r.top = mOldParentRect.top + spoidParams.topMargin;
        r.right = r.left + SPUIT_LAYOUT_WIDTH;
        r.bottom = r.top + SPUIT_LAYOUT_HEIGHT;

        Log.d(TAG, "view = " + r.left + ", " + r.top + ", " + r.right + ", " + r.bottom);

        float left = r.left - mOldParentRect.left;
        float right = mOldParentRect.right - r.right;
        float top = r.top - mOldParentRect.top;
        float bottom = mOldParentRect.bottom - r.bottom;

        float hRatio = left / (left + right);
        float vRatio = top / (top + bottom);

        Log.w(TAG, "left :" + left + ", right :" + right);
        Log.w(TAG, "top :" + top + ", bottom :" + bottom);
        Log.v(TAG, "hRatio = " + hRatio + ", vRatio = " + vRatio);

        // Ratios above 0.99 snap to 1 so a panel docked on the far edge stays on it; negative
        // ratios become 0.
        if (hRatio > 0.99) {
            hRatio = 1.0f;
        } else if (hRatio < 0.0f) {
            hRatio = 0.0f;
        }

        if (vRatio > 0.99) {
            vRatio = 1.0f;
        } else if (vRatio < 0.0f) {
            vRatio = 0.0f;
        }

        spoidParams.leftMargin = Math.round((newParentRect.width() - r.width()) * hRatio);
        spoidParams.topMargin = Math.round((newParentRect.height() - r.height()) * vRatio);
        Log.e(TAG, "lMargin = " + spoidParams.leftMargin + ", tMargin = " + spoidParams.topMargin);
        xPos = spoidParams.leftMargin;
        yPos = spoidParams.topMargin;

        mSpenColorPickerLayout.setLayoutParams(spoidParams);

        // Rebases on the new frame so that the next remap starts from the current layout.
        mOldParentRect.set(getMovableRect());
    }

    /**
     * Close Spuit.
     */
    public void close() {
        // Unbinds each view's drawables before dropping the reference, then does the same for this
        // view.
        mUtilImage.unbindDrawables(mSpuitSettings);
        mSpuitSettings = null;
        mUtilImage.unbindDrawables(mColorPickerHandle);
        mColorPickerHandle = null;
        mUtilImage.unbindDrawables(mColorPickerdExitBtn);
        mColorPickerdExitBtn = null;
        mUtilImage.unbindDrawables(mColorPickerColorImage);
        mColorPickerColorImage = null;
        mUtilImage.unbindDrawables(mColorPickerCurrentColor);
        mColorPickerCurrentColor = null;
        mParentRelativeLayout = null;
        mUtilImage.unbindDrawables(this);
        mUtilImage = null;
    }

    /**
     * Redraw the layout if the settings view exists.
     */
    private void setCanvasSize() {
        // Redraws only while the inflated content exists, that is, before close().
        if (mSpuitSettings != null) {
            this.invalidate();
        }
    }

    /**
     * Change a color.
     * @param color : int
     */
    public void setColorPickerColor(int color) {
        // Stores the colour for getColorPickerCurrentColor and paints the swatch with it. The
        // views must not have been released by close().
        mCurrentColor = color;

        mColorPickerCurrentColor.setBackgroundColor(mCurrentColor);

        mColorPickerCurrentColor.setVisibility(View.VISIBLE);
    }

    /**
     * Show ColorPicker menu.
     */
    public void show() {
        // Images queued during construction are loaded on the first show only; the loader's flag
        // stops loading from repeating.
        if (!mImageLoader.mLoaded) {
            mImageLoader.loadImage();
        }

        // Draws the panel above sibling views added to the canvas after it.
        mSpenColorPickerLayout.bringToFront();
        setCanvasSize();

        mSpenColorPickerLayout.setVisibility(View.VISIBLE);

        // Applies the stored position again, clamped to the parent's current size. The next line
        // sets the remap flag back at once, so a rotation right after showing still remaps.
        movePosition(xPos, yPos);
        mNeedRotateWhenSetPosition = true;
        mSpenColorPickerLayout.invalidate();

        // Records the frame this visible session starts from.
        mOldParentRect.set(getMovableRect());
    }

    /**
     * Hide ColorPicker menu.
     */
    public void hide() {
        mSpenColorPickerLayout.setVisibility(View.GONE);
    }

    /**
     * Get current color.
     * @return int for color
     */
    public int getColorPickerCurrentColor() {
        return mCurrentColor;
    }

    /**
     * Get ColorPicker's visibility
     * @return (View.VISIBLE, View.INVISIBLE, View.GONE)
     */
    public int getColorPickerSettingVisible() {
        return mSpenColorPickerLayout.getVisibility();
    }

    /**
     * Alias for this; as a field initializer it is assigned before the constructor body calls
     * initSpuitSetting.
     */
    private RelativeLayout mSpenColorPickerLayout = this;

    /**
     * Initialize all views and place them at the right positions.
     * @param x : Initial position on x coordinate.
     * @param y : Initial position on y coordinate.
     */
    private void initSpuitSetting(int x, int y) {

        // movePosition and the drag listener cast these params to RelativeLayout.LayoutParams and
        // write their margins.
        final LayoutParams sLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(sLayoutParams);

        // Must run before the next line because it creates mColorPickerHandle.
        totalLayout();

        // Move layout
        mColorPickerHandle.setOnTouchListener(mSpoidSettingListener);

        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(SPUIT_LAYOUT_WIDTH,
                SPUIT_LAYOUT_HEIGHT);
        mSpuitSettings.setLayoutParams(lp);

        mSpenColorPickerLayout.addView(mSpuitSettings);

        // Any IllegalArgumentException from attaching to the canvas is only printed, and
        // construction goes on.
        try {
            if (mParentRelativeLayout != null) {
                mParentRelativeLayout.addView(mSpenColorPickerLayout);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Sets the initial clamped position, then keeps the panel hidden until show().
        movePosition(x, y);
        this.setVisibility(View.GONE);
    }

    /*
     * Total Layout of Spuit Setting For color Picker View
     */
    @SuppressLint("InlinedApi")
    private void totalLayout() {

        // Total Layout
        mSpuitSettings = (RelativeLayout) mUtilLayout.getLayout("setting_spuit_layout_v40");

        if (mSdkVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mSpuitSettings.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        if (mSpuitSettings != null) {
            // Only queued here; mImageLoader loads it on the first show().
            mImageLoader.addViewSetBackgroundImageLoad(mSpuitSettings, mBodyBgPath);

            // Hover and touch on the body are consumed, so the canvas does not react through the
            // panel.
            mSpuitSettings.setOnHoverListener(mOnConsumedHoverListener);

            mSpuitSettings.setOnTouchListener(mOnConsumedTouchListener);

            bodyLayout();
        }

    }

    /*
     * Body Layout of Spuit Setting Layout For color Picker View
     */
    private void bodyLayout() {

        // Handler Layout
        mColorPickerHandle = spuitdHandle();

        // Exit Button
        mColorPickerdExitBtn = spuitExitBtn();

        // Add Spuit Icon
        mColorPickerColorImage = spuitColorImage();

        // Current Color
        mColorPickerCurrentColor = spuitCurrentColor();

    }

    /**
     * Child 0 is the drag handle; it is made non-focusable so keyboard focus skips it.
     */
    private View spuitdHandle() {

        // Handle
        final ImageView spoidHandle = (ImageView) mSpuitSettings.getChildAt(0);

        spoidHandle.setOnHoverListener(mOnConsumedHoverListener);

        mImageLoader.addViewSetBackgroundImageLoad(spoidHandle, mHandlerPath);

        spoidHandle.setFocusable(false);

        return spoidHandle;
    }

    /**
     * Child 4 is a container that holds an ImageButton filling it; the container is returned as
     * the exit view.
     */
    private View spuitExitBtn() {

        final RelativeLayout spuitExitLayout = (RelativeLayout) mSpuitSettings.getChildAt(4);

        exitButton = new ImageButton(getContext());

        spuitExitLayout.setBackgroundColor(Color.TRANSPARENT);

        // Bt_close Image Set
        exitButton.setImageDrawable(mUtilImage.setDrawableImg(mCloseBtPath));
        // Above API 19 the button gets a ripple in black at alpha 45. Otherwise it gets a state
        // list with the same colour when pressed, 0x29000000 when focused, and transparent
        // otherwise.
        if (mSdkVersion > 19) {
            exitButton.setBackground(new RippleDrawable(mUtilImage.getColorStateList(Color.argb(45, 0, 0, 0)), null, null));
        } else {
            // StateListDrawable uses the first state that matches, so pressed must come before
            // focused.
            int [][] colorStates = new int[][] {
                    new int[] { android.R.attr.state_pressed },
                    new int[] { android.R.attr.state_focused },
                    new int[] { -android.R.attr.state_pressed },
                    new int[] { -android.R.attr.state_focused }
            };

            int ripplecolor = Color.argb(45, 0, 0, 0);
            int colors[] = new int[] { ripplecolor, 0x29000000, 0, 0 };
            StateListDrawable sd = new StateListDrawable();
            sd.addState(colorStates[0], new ColorDrawable(colors[0]));
            sd.addState(colorStates[1], new ColorDrawable(colors[1]));
            sd.addState(colorStates[2], new ColorDrawable(colors[2]));
            sd.addState(colorStates[3], new ColorDrawable(colors[3]));
            mUtilImage.setViewBackground(exitButton, sd);
        }

        exitButton.setFocusable(true);

        exitButton.setContentDescription(mUtilText.setString("pen_string_close"));

        // Lets a release inside the button trigger the container's click.
        exitButton.setOnTouchListener(mCloseButtonOnTouchListener);

        spuitExitLayout.setFocusable(true);

        // The container's own click sound is turned off.
        spuitExitLayout.setSoundEffectsEnabled(false);

        spuitExitLayout.setContentDescription(mUtilText.setString("pen_string_close"));

        RelativeLayout.LayoutParams mExitButtonParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mExitButtonParams.addRule(CENTER_IN_PARENT);

        spuitExitLayout.addView(exitButton, mExitButtonParams);

        return spuitExitLayout;
    }

    /**
     * Child 1 is the colour-picker icon; its accessibility text joins two strings with a comma.
     */
    private View spuitColorImage() {

        // COLOR PICKER OPTION LAYOUT
        final ImageView mSpuitColorView = (ImageView) mSpuitSettings.getChildAt(1);

        mSpuitColorView.setBackgroundColor(Color.TRANSPARENT);

        mSpuitColorView.setImageDrawable(mUtilImage.setDrawableImg(mSpuitPath));

        mSpuitColorView.setContentDescription(mUtilText.setString("pen_string_color_picker_tts") + ","
                + mUtilText.setString("pen_string_button"));

        return mSpuitColorView;
    }

    /**
     * Child 2 is the current-colour swatch; it starts as mCurrentColor, which is transparent until
     * setColorPickerColor is called.
     */
    private View spuitCurrentColor() {

        final View mSpuitColorFirst = mSpuitSettings.getChildAt(2);

        mSpuitColorFirst.setBackgroundColor(mCurrentColor);

        // TalkBack
        mSpuitColorFirst.setContentDescription(mUtilText.setString("pen_string_color")
                + " " + mUtilText.setString("pen_string_color_tap_to_apply"));

        return mSpuitColorFirst;
    }

    /**
     * Change Position of Colorpicker.
     */
    private void checkPosition() {
        final int[] location = new int[2];
        final int minWidth = SPUIT_LAYOUT_WIDTH;
        final int minHeight = SPUIT_LAYOUT_HEIGHT;

        mColorPickerHandle.getLocationOnScreen(location);
        final Rect parentRect = getMovableRect();

        RelativeLayout.LayoutParams spoidSettingParams = (RelativeLayout.LayoutParams) mSpenColorPickerLayout
                .getLayoutParams();
        final int lMargin = spoidSettingParams.leftMargin;
        final int tMargin = spoidSettingParams.topMargin;

        if (location[0] < parentRect.left) {
            spoidSettingParams.leftMargin = 0;
        }
        if (location[1] < parentRect.top) {
            spoidSettingParams.topMargin = 0;
        }
        if (parentRect.right - location[0] < minWidth) {
            spoidSettingParams.leftMargin = parentRect.width() - minWidth;
            if (spoidSettingParams.leftMargin < 0) {
                spoidSettingParams.leftMargin = 0;
            }
        }
        if (parentRect.bottom - location[1] < minHeight) {
            spoidSettingParams.topMargin = parentRect.height() - minHeight;
            if (spoidSettingParams.topMargin < 0) {
                spoidSettingParams.topMargin = 0;
            }
        }

        if ((lMargin != spoidSettingParams.leftMargin) || (tMargin != spoidSettingParams.topMargin)) {
            mSpenColorPickerLayout.setLayoutParams(spoidSettingParams);
        }
    }

    /**
     * Parent bounds in screen coordinates, so the result can be compared with getLocationOnScreen
     * values. Requires the parent, which close() clears.
     */
    private Rect getMovableRect() {
        final int[] location = new int[2];
        final Rect r = new Rect();

        mParentRelativeLayout.getLocationOnScreen(location);
        r.left = location[0];
        r.top = location[1];
        r.right = location[0] + mParentRelativeLayout.getWidth();
        r.bottom = location[1] + mParentRelativeLayout.getHeight();

        return r;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
    	// Nothing happens while the panel is GONE; a NullPointerException raised here is printed
    	// and not rethrown.
    	try{
            if (mSpenColorPickerLayout == null
                    || mSpenColorPickerLayout.getVisibility() == View.GONE) {
                return;
            }

            mIsRotated = true;
    		if (mIsRotated) {
    			if (mNeedRotateWhenSetPosition) {
                    // Posted so the remap runs after the view has had a chance to relayout with
                    // the new parent size. It is skipped within one second of a movePosition call.
                    mSpenColorPickerLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            // rotatePosition needs the flag set, so it is raised around the call
                            // and lowered again afterwards.
                            mIsRotated = true;
                            rotatePosition();
                            mIsRotated = false;
                        }
                    });
    			}
                mIsRotated = false;
    		} else {
    			checkPosition();
    		}
    	} catch(NullPointerException e){
    		e.printStackTrace();
    	}
		
    	super.onConfigurationChanged(newConfig);
    }
    
    /**
     * Set Color picker's position.
     * @param x possition on x coordinate
     * @param y possition on y coordinate
     */
    void movePosition(int x, int y) {
        // Does nothing once close() has cleared the parent.
        if (mParentRelativeLayout != null) {
            xPos = x;
            yPos = y;
            mNeedRotateWhenSetPosition = false;
            // Cancels any pending restore, so the one-second window starts again from the latest
            // call.
            handlerRotate.removeCallbacks(runnableRotate);
            handlerRotate.postDelayed(runnableRotate, 1000);

            RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) mSpenColorPickerLayout
                    .getLayoutParams();

            mLayoutParams.leftMargin = x;
            mLayoutParams.topMargin = y;

            // Same clamping as a handle drag; the upper limit is applied last and wins when the
            // parent is smaller than the panel.
            if (mLayoutParams.leftMargin < 0) {
                mLayoutParams.leftMargin = 0;
            }
            if (mLayoutParams.topMargin < 0) {
                mLayoutParams.topMargin = 0;
            }
            final int minWidth = SPUIT_LAYOUT_WIDTH;
            final int minHeight = SPUIT_LAYOUT_HEIGHT;
            if (mLayoutParams.leftMargin > mParentRelativeLayout.getWidth() - minWidth) {
                mLayoutParams.leftMargin = mParentRelativeLayout.getWidth() - minWidth;
            }
            if (mLayoutParams.topMargin > mParentRelativeLayout.getHeight() - minHeight) {
                mLayoutParams.topMargin = mParentRelativeLayout.getHeight() - minHeight;
            }
            mSpenColorPickerLayout.setLayoutParams(mLayoutParams);
        }
    }

}
