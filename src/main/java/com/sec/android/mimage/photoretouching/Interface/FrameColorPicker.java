/*
 * Shows a pop-up colour picker with a row of fixed colour buttons and a palette image, and passes
 * each picked colour to the ColorPickerCallback owner. init inflates the pop-up, builds the
 * listeners and then attaches them to the buttons and the palette, so listener creation has to
 * come before button setup. Button taps choose a fixed colour, while palette touches sample the
 * decoded palette bitmap under the finger and move a marker there. show attaches the pop-up to a
 * host layout looked up in the activity, and destroy releases the buttons, listeners and bitmap.
 */
package com.sec.android.mimage.photoretouching.Interface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.multigrid.MultiGridActivity;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.ArrayList;

public class FrameColorPicker extends LinearLayout {

    /**
     * Background drawables for setBackground; callers pass one of them to choose the pop-up style.
     */
    public static int  COLLAGE_BACKGROUND       = R.drawable.collage_color_popup;
    public static int  DECO_BACKGROUND          = R.drawable.decoration_color_popup;

    private Context                             mContext                = null;
    private LinearLayout                        mColorPickerLayout      = null;
    private ArrayList<LinearLayout>             mColorButtonList        = null;
    private RelativeLayout                      mColorPalette           = null;
    private LinearLayout                        mMainLayout             = null;         //  parent layout
    private LinearLayout                        mColorPalettePicker     = null;
    private OnClickListener                     mOnClickColorButton     = null;
    private OnTouchListener                     mOnTouchColorPalette    = null;
    private Bitmap                              mColorPaletteBitmap     = null;
    private ColorPickerCallback                 mColorPickerCallback    = null;

    /**
     * Last picked colour, white until a button tap, a palette touch or setCurrentColor changes it.
     */
    private int                                 mCurrentColor           = COLOR_01;
    private int                                 mPaletteWidth           = 0;
    private int                                 mPaletteHeight          = 0;

    /**
     * Number of buttons expected in the inflated layout; initColorButtons and setSelected both
     * loop this many times.
     */
    private static final int                    COLOR_BUTTON_NUM        = 14;
    private static final int                    COLOR_01                = 0xFFFFFFFF;
    private static final int                    COLOR_02                = 0xFFFDFF2D;
    private static final int                    COLOR_03                = 0xFFFF835D;
    private static final int                    COLOR_04                = 0xFFFF3B5B;
    private static final int                    COLOR_05                = 0xFFFF49C9;
    private static final int                    COLOR_06                = 0xFFCA85FF;
    private static final int                    COLOR_07                = 0xFF7A37DE;
    private static final int                    COLOR_08                = 0xFF01942E;
    private static final int                    COLOR_09                = 0xFF38A8FF;
    private static final int                    COLOR_10                = 0xFF3367FD;
    private static final int                    COLOR_11                = 0xFFA6A5A5;
    private static final int                    COLOR_12                = 0xFF363636;
    private static final int                    COLOR_13                = 0xFF000000;
    private static final int                    COLOR_14                = 0xFFFFE662;

    /**
     * Receiver of picked colours; it has to be set with setColorPickerCallback before input
     * reaches the buttons or the palette, because the listeners call it without a check.
     */
    public interface ColorPickerCallback {

        void setBackgroundColor(int color);
    }

    public FrameColorPicker(Context context) {
        super(context);
        init(context);
    }

    public FrameColorPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FrameColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Centres the marker on the touch point: with a 40 px wide marker and a touch at x 100, the
     * start margin is 80. When hiding, the event is not read, so null is accepted.
     */
    private void setPickerPos(MotionEvent event, boolean isShow) {
        if (isShow) {
            mColorPalettePicker.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mColorPalettePicker.getLayoutParams();
            params.setMarginStart((int)event.getX() - (params.width / 2));
            params.topMargin = (int)event.getY() - (params.height / 2);
            mColorPalettePicker.setLayoutParams(params);
        } else {
            mColorPalettePicker.setVisibility(View.INVISIBLE);
        }
    }

    private void init(Context context) {
        mContext = context;
        // Inflated without a parent and kept hidden; show attaches it to the host layout later.
        mColorPickerLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.collage_colorpicker_popup, null);
        mColorPalette = (RelativeLayout) mColorPickerLayout.findViewById(R.id.collage_colorpicker_palette);
        mColorPickerLayout.setVisibility(GONE);
        mColorPalettePicker = (LinearLayout) mColorPickerLayout.findViewById(R.id.collage_colorpicker_palette_picker);
        mColorPalettePicker.setVisibility(View.INVISIBLE);

        // Listeners are built first because initColorButtons and the palette hookup below attach
        // them.
        initListener();
        initColorButtons();

        if (mColorPalette != null) {
            mColorPalette.setOnTouchListener(mOnTouchColorPalette);
        }
    }

    public void setBackground(int backId) {
        mColorPickerLayout.setBackgroundResource(backId);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        QuramUtil.LogD("Tamsel, " + getClass().toString() + " : onLayout : " + l + " / " + t + " / " + r + " / " + b);
    }

    private void initListener() {

        // Each listener and the bitmap are created only when absent, so a repeated call reuses
        // them.
        if (mOnClickColorButton == null) {
            mOnClickColorButton = new OnClickListener() {
                @Override
                public void onClick(View button) {
                    switch(button.getId()) {
                        case R.id.collage_colorpicker_color_01:
                            mCurrentColor = COLOR_01;
                            break;
                        case R.id.collage_colorpicker_color_02:
                            mCurrentColor = COLOR_02;
                            break;
                        case R.id.collage_colorpicker_color_03:
                            mCurrentColor = COLOR_03;
                            break;
                        case R.id.collage_colorpicker_color_04:
                            mCurrentColor = COLOR_04;
                            break;
                        case R.id.collage_colorpicker_color_05:
                            mCurrentColor = COLOR_05;
                            break;
                        case R.id.collage_colorpicker_color_06:
                            mCurrentColor = COLOR_06;
                            break;
                        case R.id.collage_colorpicker_color_07:
                            mCurrentColor = COLOR_07;
                            break;
                        case R.id.collage_colorpicker_color_08:
                            mCurrentColor = COLOR_08;
                            break;
                        case R.id.collage_colorpicker_color_09:
                            mCurrentColor = COLOR_09;
                            break;
                        case R.id.collage_colorpicker_color_10:
                            mCurrentColor = COLOR_10;
                            break;
                        case R.id.collage_colorpicker_color_11:
                            mCurrentColor = COLOR_11;
                            break;
                        case R.id.collage_colorpicker_color_12:
                            mCurrentColor = COLOR_12;
                            break;
                        case R.id.collage_colorpicker_color_13:
                            mCurrentColor = COLOR_13;
                            break;
                        case R.id.collage_colorpicker_color_14:
                            mCurrentColor = COLOR_14;
                            break;
                    }
                    // After a tap, the matching button is marked selected, the palette marker is
                    // hidden and the colour is sent at once. An id outside the switch keeps the
                    // previous colour but still sends it.
                    setSelected(button.getId());
                    setPickerPos(null, false);
                    mColorPickerCallback.setBackgroundColor(mCurrentColor);
                }
            };
        }

        // The palette is decoded once and reused unless recycled. The stored sizes are the last
        // valid pixel indexes, e.g. a 300 by 200 bitmap gives 299 and 199.
        if (mColorPaletteBitmap == null || mColorPaletteBitmap.isRecycled()) {
            mColorPaletteBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.decoration_color_palette);
            mPaletteWidth = mColorPaletteBitmap.getWidth() - 1;
            mPaletteHeight = mColorPaletteBitmap.getHeight() - 1;
        }

        if (mOnTouchColorPalette == null) {
            mOnTouchColorPalette = new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    QuramUtil.LogD("Tamsel, " + getClass().toString() + " : mOnTouchColorPalette : " + event.getX() + " / " + event.getY());
                    // DOWN clears every button selection, because 0 matches no button id, and
                    // samples the touched colour. A tap without movement therefore reports that
                    // colour on UP.
                    switch(event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            setSelected(0);
                            mCurrentColor = getColor(event);
                            setPickerPos(event, true);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            mCurrentColor = getColor(event);
                            // MOVE sends each sampled colour, so the result follows the finger
                            // live.
                            mColorPickerCallback.setBackgroundColor(mCurrentColor);
                            setPickerPos(event, true);
                            break;
                        case MotionEvent.ACTION_UP:
                        // UP and CANCEL send the last sampled colour without sampling again, and
                        // the marker stays shown.
                        case MotionEvent.ACTION_CANCEL:
                            mColorPickerCallback.setBackgroundColor(mCurrentColor);
                            break;
                    }
                    // Returning true claims the gesture, so MOVE and UP events keep arriving.
                    return true;
                }
            };
        }
    }

    // Samples the palette bitmap at the touch point, clamped to its bounds
    private int getColor(MotionEvent event) {
        int x = (int)event.getX();
        int y = (int)event.getY();
        // Touches outside the bitmap are clamped to its edge: with a width index of 299, an x of
        // -5 becomes 0 and an x of 400 becomes 299.
        x = Math.min(Math.max(0, x), mPaletteWidth);
        y = Math.min(Math.max(0, y), mPaletteHeight);
        return  mColorPaletteBitmap.getPixel(x, y);
    }

    public void configurationChanged() {
        QuramUtil.LogD("Tamsel, " + getClass().toString() + " : configurationChanged : ");
        if (mColorPickerLayout != null) {
            // Detaches the pop-up from its current parent and looks up the host layout in the
            // multi-grid activity; the pop-up is not added back here.
            final ViewGroup vg = (ViewGroup) mColorPickerLayout.getParent();
            if (vg != null) {
                vg.removeViewInLayout(mColorPickerLayout);
            }
        }
        mMainLayout = (LinearLayout) ((MultiGridActivity)mContext).findViewById(R.id.color_picker_layout);
    }

    public void destroy() {
        // Drops the button list and listeners; the bitmap field takes whatever recycleBitmap
        // returns.
        mColorButtonList.clear();
        mColorButtonList = null;
        mOnTouchColorPalette = null;
        mOnClickColorButton = null;
        mColorPaletteBitmap = QuramUtil.recycleBitmap(mColorPaletteBitmap);
    }

    private void initColorButtons() {
        if (mColorButtonList == null) {
            mColorButtonList = new ArrayList<>();
        }
        LinearLayout button;
        for (int index = 0; index < COLOR_BUTTON_NUM; index++) {
            // Buttons are found by adding the index to the first button's id, and only the ones
            // found are kept and wired to the click listener.
            button = (LinearLayout) mColorPickerLayout.findViewById(R.id.collage_colorpicker_color_01 + index);
            if (button != null) {
                button.setOnClickListener(mOnClickColorButton);
                mColorButtonList.add(button);
            }
        }
    }

    private void setSelected(int selectedButtonId) {
        for (int index = 0; index < COLOR_BUTTON_NUM; index++) {
            // Marks the button whose id matches and clears the rest; an id matching none, such as
            // 0, clears every button.
            if (selectedButtonId == mColorButtonList.get(index).getId()) {
                mColorButtonList.get(index).setSelected(true);
            } else {
                mColorButtonList.get(index).setSelected(false);
            }
        }
    }

    public int getCurrentColor() {
        return mCurrentColor;
    }

    public void setCurrentColor(int mCurrentColor) {
        this.mCurrentColor = mCurrentColor;
    }

    public void setPosition(int x, int y) {
        // Replaces the pop-up's layout params with fresh wrap-content ones offset from the given
        // point: x 200 and y 50 give a start margin of 170 and a top margin of 188.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        QuramUtil.LogD("Tamsel, " + getClass().toString() + " : setPosition : " + x + " / " + y);
        params.setMarginStart(x - 30);
        params.topMargin = y + 138;
        mColorPickerLayout.setLayoutParams(params);
    }

    public boolean show (boolean show) {

        // The pop-up is detached first so that addView below never receives a view that already
        // has a parent.
        final ViewGroup vg = (ViewGroup) mColorPickerLayout.getParent();
        boolean isHided = false;
        if (vg != null) {
            vg.removeViewInLayout(mColorPickerLayout);
        }
        // The host is looked up through a cast to the PhotoRetouching activity, so the context
        // must be that activity when show is called.
        mMainLayout = (LinearLayout) ((PhotoRetouching)mContext).findViewById(R.id.color_picker_layout);

        if (show) {
            // The pop-up is added when it was not visible or when the host now has no children.
            if (mColorPickerLayout.getVisibility() != View.VISIBLE ||
                    mMainLayout.getChildCount() == 0) {
                mMainLayout.setVisibility(View.VISIBLE);
                mMainLayout.addView(mColorPickerLayout);
                mColorPickerLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (mColorPickerLayout.getVisibility() == View.VISIBLE) {
                mMainLayout.setVisibility(View.GONE);
                mColorPickerLayout.setVisibility(GONE);
                isHided = true;
            }
        }
        // True only when this call hid a pop-up that was visible.
        return isHided;
    }

    public void show (boolean isShow, int x, int y) {
        // Show or hide runs first and the position is set after it, so these params are the last
        // ones applied.
        show(isShow);
        setPosition(x, y);
    }

    public boolean isShowing() {
        // Reports the visibility of the pop-up view itself, not of the host layout.
        return mColorPickerLayout.getVisibility() == View.VISIBLE;
    }

    public void setColorPickerCallback(ColorPickerCallback colorPickerCallback) {
        this.mColorPickerCallback = colorPickerCallback;
    }
}
