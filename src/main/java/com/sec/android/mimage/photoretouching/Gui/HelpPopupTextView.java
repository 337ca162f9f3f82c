/*
 * A TextView for help popups that fills its own text and shrinks itself to fit. When it is built,
 * it picks its text from the current mode, sub-mode and its own id, filling a shared
 * swipe-to-adjust template with the name of the property being adjusted. On its first draw it
 * measures a plain copy of its text; if that needs more lines than maxLines, it shrinks the text
 * by 2dp once. A configuration change restores the original size and clears the flag, so the next
 * draw checks again.
 */
package com.sec.android.mimage.photoretouching.Gui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

/**
 * 
 * {@link HelpPopupTextView} reduces its text size when the text does not fit in its maximum lines
 *
 */
public class HelpPopupTextView extends TextView {
    
    /**
     * 
     * Flag to check text size is reduced or not
     *
     */
    private boolean mIsTextSizeReduced;
    /**
     * Resolves strings and the display density.
     */
    private Context mContext = null;
    /**
     * Pixel text size from before the reduction; -1 means no reduction is in effect.
     */
    private float mOriginalTextSize = -1f;

    /**
     * A view built in code has no id yet, so every id check in setStringFormat fails and it gets
     * no text from there.
     */
    public HelpPopupTextView(Context context) {
        super(context);

        init(context);
    }
   
    public HelpPopupTextView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        
        init(context);
    }
    
    public HelpPopupTextView(Context context, AttributeSet attrs, int defStyle)
    {   
        super(context, attrs, defStyle);
        
        init(context);
    }
    
    /**
     * 
     * Initialize HelpPopupTextView class
     * @param context Context to access resource
     */
    private void init(Context context) {
        mContext = context;
        // Runs during construction, so the text reflects the mode and sub-mode at creation time
        // only. The id has already been read from the XML attributes by then.
        setStringFormat();
    }
    
    /**
     * 
     * Set string format according to mode and sub-mode
     *
     */
    private void setStringFormat() {
        Resources res = mContext.getResources();
        // In COLOR_VIEW only the help_popup_color_view_top view is filled, according to the
        // sub-mode. In PORTRAIT_VIEW the sub-mode picks which id may be filled. Other modes, ids
        // and sub-modes keep the text from the layout.
        switch (ViewStatus.getCurrentMode()) {
            case ViewStatus.COLOR_VIEW :
                if(getId() == R.id.help_popup_color_view_top) {
                    switch(ViewStatus.SubMode.getSubMode()) {
                        case ViewStatus.SubMode.BRIGHTNESS_BUTTON :
                            // The template's placeholder receives the localized property name.
                            this.setText(String.format(res.getString(R.string.swipe_left_or_right_to_adjust_the_ps_level), res.getString(R.string.brightness)));
                            break;
                        case ViewStatus.SubMode.CONTRAST_BUTTON :
                            this.setText(String.format(res.getString(R.string.swipe_left_or_right_to_adjust_the_ps_level), res.getString(R.string.contrast)));
                            break;
                        case ViewStatus.SubMode.SATURATION_BUTTON :
                            this.setText(String.format(res.getString(R.string.swipe_left_or_right_to_adjust_the_ps_level), res.getString(R.string.saturation)));
                            break;
                        case ViewStatus.SubMode.EXPOSURE_BUTTON :
                            this.setText(String.format(res.getString(R.string.swipe_left_or_right_to_adjust_the_ps_level), res.getString(R.string.exposure)));
                            break;
                        case ViewStatus.SubMode.HUE_BUTTON :
                            this.setText(String.format(res.getString(R.string.swipe_left_or_right_to_adjust_the_ps_level), res.getString(R.string.hue)));
                            break;
                        case ViewStatus.SubMode.TEMPERATURE_BUTTON :
                            this.setText(String.format(res.getString(R.string.swipe_left_or_right_to_adjust_the_ps_level), res.getString(R.string.temperature)));
                            break;
                        case ViewStatus.SubMode.RED_BUTTON :
                            this.setText(String.format(res.getString(R.string.swipe_left_or_right_to_adjust_the_ps_level), res.getString(R.string.red)));
                            break;
                        case ViewStatus.SubMode.GREEN_BUTTON :
                            this.setText(String.format(res.getString(R.string.swipe_left_or_right_to_adjust_the_ps_level), res.getString(R.string.green)));
                            break;
                        case ViewStatus.SubMode.BLUE_BUTTON :
                            this.setText(String.format(res.getString(R.string.swipe_left_or_right_to_adjust_the_ps_level), res.getString(R.string.blue)));
                            break;
                        default:
                            break;
                    }
                }
                break;
            case ViewStatus.PORTRAIT_VIEW :
                switch (ViewStatus.SubMode.getSubMode()){
                    case ViewStatus.SubMode.FACEBRIGHTNESS_BUTTON :
                        if(getId() == R.id.help_popup_facebrightness_top) {
                            this.setText(String.format(res.getString(R.string.swipe_left_or_right_to_adjust_the_ps_level), res.getString(R.string.brightness)));
                        }
                        break;
                    case ViewStatus.SubMode.AIRBRUSHFACE_BUTTON :
                        if(getId() == R.id.help_popup_airbrushface_top) {
                            this.setText(String.format(res.getString(R.string.swipe_left_or_right_to_adjust_the_ps_level), res.getString(R.string.face_beauty)));
                        }
                        break;
                    case ViewStatus.SubMode.OUTOFFOCUS_BUTTON :
                        if(getId() == R.id.help_popup_outoffocus_top) {
                            this.setText(String.format(res.getString(R.string.swipe_left_or_right_to_adjust_the_ps_level), res.getString(R.string.blur_bg)));
                        }
                        break;
                    default :
                        break;
                      
                }
                break;
            default :
                break;
        }
        
    }
    
    /**
     * 
     * Reduce HelpPopupTextView's text size by 2dp when the text needs more lines than allowed
     */
    private void reduceTextSize() {
        
        // For example, 6 px at density 3.
        final float reducePixelTextSize = getPixelFromDp(2);
        // The copy receives only the text and the pixel size, and no line limit, so its line count
        // shows how many lines the full text needs within this view's current width and height.
        TextView tv = new TextView(mContext);
        
        tv.setText(getText());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        tv.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST ));

        // Laying out the copy creates its text layout; getLineCount needs that.
        tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
        
        // Shrinks at most once per check and does not measure again. For example, 42 px at density
        // 3 becomes 36 px, and 42 is saved for restoring.
        if (tv.getLineCount() > getMaxLines()) {
            QuramUtil.LogD("ysjeong, reduced text size = " + (getTextSize() - reducePixelTextSize) + ", HelpPopupTextView");
            mOriginalTextSize = getTextSize();
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() - reducePixelTextSize);
        }
    }
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Cleared before super so the next draw checks again, starting from the size before any
        // reduction.
        if (mOriginalTextSize > 0) {
            // Returns to the saved pixel size, for example 36 back to 42, before the sentinel is
            // cleared.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mOriginalTextSize);
            mOriginalTextSize = -1f;
        }
        mIsTextSizeReduced = false;
        super.onConfigurationChanged(newConfig);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // The flag is set whether or not a reduction happened, so the measuring runs only on the
        // first draw after construction or after a configuration change.
        if (!mIsTextSizeReduced) {
            reduceTextSize();
            mIsTextSizeReduced = true;
        }
        super.onDraw(canvas);
    }
    
    /**
     * 
     * Exchange dp to pixel for text size
     * @param dp dp value
     * @return pixel
     */
    private float getPixelFromDp(float dp){
        
        // Multiplies by the display density; for example, 2dp at density 2.625 is 5.25 px.
        return dp * (mContext.getResources().getDisplayMetrics().density);

    }
}
