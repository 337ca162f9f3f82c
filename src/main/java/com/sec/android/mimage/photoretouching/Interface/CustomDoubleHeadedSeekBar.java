/*
 * Draws a seek bar whose track, outline and fill are painted by hand before the stock drawing
 * runs, and announces progress as a percentage for TalkBack. The fill style depends on the global
 * mode read from ViewStatus on every draw. Effect and portrait modes fill from the start edge to
 * the thumb, and all other modes fill between the track centre and the thumb. Each draw copies
 * getMax() into total_value, which getHalfValue halves.
 */
package com.sec.android.mimage.photoretouching.Interface;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.SeekBar;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class CustomDoubleHeadedSeekBar extends SeekBar {

    /**
     * Track thickness in pixels, read from resources when the instance is built; it sets the
     * height of the painted band and of its outline.
     */
    private int seekbar_height = (int) mContext.getResources().getDimension(R.dimen.seekbar_height_main);
    private Rect rect;
    private Paint paint;
    /**
     * Range used by getHalfValue; the two-argument constructor picks it from the mode, but every
     * onDraw replaces it with getMax().
     */
    private int total_value = 100;

    public CustomDoubleHeadedSeekBar(Context context) {
        super(context);
        rect = new Rect();
        paint = new Paint();
    }

    public CustomDoubleHeadedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        rect = new Rect();
        paint = new Paint();

        // Crop mode uses 500 and every other mode 100, so getHalfValue gives 250 or 50 until the
        // first draw overwrites the value.
        switch (ViewStatus.getCurrentMode()) {
            case ViewStatus.CROP_VIEW:
                total_value = 500;
                break;
            default:
                total_value = 100;
                break;
        }
        if (QuramUtil.isNobleFeature()) {
            getThumb().setTint(Color.parseColor("#fafafa"));
        }

        setAccessibilityDelegate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The track is inset by twice the thumb offset on both sides, so its ends sit inside the
        // thumb's travel.
        int left = 0 + (getThumbOffset() * 2);
        int right = getWidth() - (getThumbOffset() * 2);
        total_value = getMax();

        // Vertically centred band: with a 60 px tall view and seekbar_height 10, the track spans y
        // 25 to 35.
        rect.set(left, getHeight() / 2 - seekbar_height / 2, right, getHeight() / 2 + seekbar_height / 2);
        paint.setColor(Color.parseColor("#80f5f5f5"));
        canvas.drawRect(rect, paint);

        // Outline stroke of one density-independent pixel: at 480 dpi this is 480 / 160 = 3 px.
        float pixel = 1 * ((float) mContext.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);

        Paint boundP = new Paint();
        boundP.setStrokeWidth(pixel);
        boundP.setColor(Color.parseColor("#33000000"));
        // Four lines outline the band: the top edge, the bottom edge, then the left and right
        // ends.
        canvas.drawLine(left, getHeight() / 2 - seekbar_height / 2, right, getHeight() / 2 - seekbar_height / 2, boundP);
        canvas.drawLine(left, getHeight() / 2 + seekbar_height / 2, right, getHeight() / 2 + seekbar_height / 2, boundP);
        canvas.drawLine(left, getHeight() / 2 - seekbar_height / 2, left, getHeight() / 2 + seekbar_height / 2, boundP);
        canvas.drawLine(right, getHeight() / 2 - seekbar_height / 2, right, getHeight() / 2 + seekbar_height / 2, boundP);

            // These modes fill from the start edge; all others fill outward from the center
            if (ViewStatus.getCurrentMode() == ViewStatus.EFFECT_VIEW || ViewStatus.getCurrentMode() == ViewStatus.PORTRAIT_VIEW) {
                // The thumb centre is moved into view coordinates by adding the left padding and
                // removing the thumb offset; this x is the moving edge of the fill.
                int x = getThumb().getBounds().centerX() + mPaddingLeft - getThumbOffset();
                Configuration config = mContext.getResources().getConfiguration();
                // In right-to-left layouts the start edge is on the right, so the fill runs from
                // the thumb to the right end of the track.
                if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    rect.set(x, getHeight() / 2 - seekbar_height / 2, right, getHeight() / 2 + seekbar_height / 2);
                } else {
                    rect.set(left, getHeight() / 2 - seekbar_height / 2, x, getHeight() / 2 + seekbar_height / 2);
                }
                paint.setColor(Color.parseColor("#f5f5f5"));
                canvas.drawRect(rect, paint);
            } else {
                int x = getThumb().getBounds().centerX() + mPaddingLeft - getThumbOffset();
                // Centre-out fill: a thumb right of centre fills from the centre to the thumb, a
                // thumb left of centre fills from the thumb to the centre, and a thumb exactly at
                // the centre draws no fill.
                if (x > getWidth() / 2) {
                    rect.set(getWidth() / 2, getHeight() / 2 - seekbar_height / 2, x, getHeight() / 2 + seekbar_height / 2);
                    paint.setColor(Color.parseColor("#f5f5f5"));
                    canvas.drawRect(rect, paint);
                }
                if (x < getWidth() / 2) {
                    rect.set(x, getHeight() / 2 - seekbar_height / 2, getWidth() / 2, getHeight() / 2 + seekbar_height / 2);
                    paint.setColor(Color.parseColor("#f5f5f5"));
                    canvas.drawRect(rect, paint);
                }
            }


        // Called last so the stock seek bar drawing, including the thumb, lands on top of the
        // hand-painted track.
        super.onDraw(canvas);
    }

    public int getHalfValue() {
        // Integer half of total_value, so an odd range rounds down, e.g. 101 gives 50.
        return total_value / 2;
    }

    public void setAccessibilityDelegate() {
        this.setAccessibilityDelegate(new AccessibilityDelegate() {
            public void onPopulateAccessibilityEvent(View v, AccessibilityEvent event) {
                super.onPopulateAccessibilityEvent(v, event);

                // Acts only while TalkBack is on; otherwise events keep what the superclass filled
                // in.
                if (QuramUtil.isTalkBackEnabled(mContext)) {

                    int eventType = event.getEventType();

                    switch (eventType) {
                        case AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED:
                            AccessibilityManager mAccessibilityManager = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
                            // On focus, a separate announcement carrying the progress percentage
                            // is sent, and the focus event itself is relabelled as focus cleared.
                            AccessibilityEvent mTalkbackEvent = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);

                            String currentProgress = String.valueOf(getProgressedValueOutOf100());
                            mTalkbackEvent.getText().add(currentProgress);
                            mTalkbackEvent.setItemCount(0);
                            mTalkbackEvent.setSource(null);
                            if (mAccessibilityManager != null) {
                                mAccessibilityManager.sendAccessibilityEvent(mTalkbackEvent);
                            }
                            event.setEventType(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
                            break;
                        case AccessibilityEvent.TYPE_VIEW_SELECTED:
                            event.setItemCount(0);
                            break;
                    }
                }
            }
        });
    }

    private int getProgressedValueOutOf100() {
        int maxValue = getMax();
        int progressValue = getProgress();
        // Integer arithmetic truncates: progress 333 of max 500 gives 33300 / 500 = 66.
        return (progressValue * 100 / maxValue);
    }
}
