/*
 * Shows a horizontal bar bitmap picked by pen id and orientation, turns touches along it into a
 * segment index, and reports that index to the BaseDoodle through updateColor. While a finger is
 * down, a RoundedImageView found in the hosting Activity floats over the touch point as a preview
 * of the segment's color, gradient or icon, and the white dot that onDraw paints above the
 * selected segment is hidden. Bar bitmaps are decoded on first use and cached in fields, so
 * getBar, getNormalColor and getCalligraphyColors share them. setPen and onConfigurationChanged
 * run again when the pen, orientation or layout direction changes, so that the bitmap and the
 * segment count match.
 */
package com.sec.android.mimage.spe.states.doodle.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.spe.states.doodle.BaseDoodle;
import com.sec.android.mimage.spe.states.doodle.util.PenConstants;
import com.sec.android.mimage.spe.util.Utils;

public class ColorPickerBar extends ImageView {
    private BaseDoodle mDoodle;

    /**
     * Set true just before the release-time updateColor call and false before an index-change
     * call, so a reader of this public flag can tell which path made the update.
     */
    public boolean isSALogSend;

    private Bitmap mColorPalette;
    private Bitmap mColorBarLandscape;
    private Bitmap mColorBarPortrait;
    private Bitmap mCalligraphyBarLandscape;
    private Bitmap mCalligraphyBarPortrait;
    private Bitmap mMosaicBarLandscape;
    private Bitmap mMosaicBarLandscapeWhite;
    private Bitmap mMosaicBarPortrait;
    private Bitmap mMosaicBarPortraitWhite;
    private Bitmap mBar;
    /**
     * Segment count used by onTouchEvent; it starts at 24 and is replaced by
     * PenConstants.getBarSize in setPen, while onDraw asks PenConstants directly.
     */
    public int NUM_COLORS = 24;
    private RelativeLayout.LayoutParams mRoundedLayoutParams;
    private RoundedImageView mRoundedView;
    /**
     * Selected segment, counted from the logical start of the bar, so in RTL index 0 sits at the
     * right edge.
     */
    private int mIndex = 0;
    private int mPenId = PenConstants.PEN_NORMAL;
    private boolean mIsDarkBG = false;
    private boolean mIsPortrait = false;
    private Paint mDotPaint;
    private float mDotRadius;
    /**
     * True while no finger is on the bar; the dot is hidden during a drag and shown again on
     * release or cancel.
     */
    private boolean mShowDot = true;
    private boolean mIsRTL = false;
    private Context mContext;

    public ColorPickerBar(Context context) {
        this(context, null);
    }

    public ColorPickerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mDotPaint = new Paint();
        mDotPaint.setStyle(Paint.Style.FILL);
        // The dot radius is 2 dp. For example, density 3.0 gives 6 px. Both constructors reach
        // this one, which creates mDotPaint, so onDraw depends on it.
        mDotRadius = 2 * getResources().getDisplayMetrics().density;

        mDotPaint.setColor(0xFFFFFFFF);
        mIsPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public void setDoodle(BaseDoodle doodle) {
        mDoodle = doodle;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsRTL = Utils.isRTL(getContext());
        // The bitmap is built here rather than in the constructor, once the RTL flag and the
        // current pen are known; auto-mirroring lets the drawable flip itself when the layout
        // direction is RTL.
        mBar = getBar(mPenId);
        Drawable bar = new BitmapDrawable(mBar);
        bar.setAutoMirrored(true);
        setImageDrawable(bar);
    }

    /**
     * Stores the pen and swaps the bar only if attached, since onAttachedToWindow builds it
     * otherwise; the segment count and visibility are updated either way.
     */
    public void setPen(int id) {
        mPenId = id;
        if (isAttachedToWindow()) {
            mBar = getBar(mPenId);
            Drawable bar = new BitmapDrawable(mBar);
            bar.setAutoMirrored(true);
            setImageDrawable(bar);
        }
        NUM_COLORS = PenConstants.getBarSize(mPenId);

        setVisibility((mPenId == PenConstants.PEN_ERASER) ? View.INVISIBLE: View.VISIBLE);

        // A Boolean false tag hides the bar on this one call and is then flipped to true, so later
        // pen changes show it normally.
        if (getTag() != null && (getTag() instanceof Boolean) && !((Boolean) getTag())) {
            setVisibility(View.INVISIBLE);
            setTag(Boolean.valueOf(true));
        }

    }

    /**
     * The eraser has no colors to pick, so the bar stays invisible for it whatever visibility a
     * caller requests.
     */
    @Override
    public void setVisibility(int visibility) {
        if (mPenId == PenConstants.PEN_ERASER) {
            super.setVisibility(View.INVISIBLE);
        } else {
            super.setVisibility(visibility);
        }
    }

    @Override
    public void startAnimation(Animation animation) {
        if (mPenId == PenConstants.PEN_ERASER) {
        } else {
            animation.setFillAfter(false);
            super.startAnimation(animation);
        }
    }

    /**
     * The dark-background flag is always stored, but the bar is swapped only when the mosaic pen
     * is active; otherwise getBar uses the flag the next time it picks the mosaic bar.
     */
    public void updateMosaicBar(boolean isBlack) {
        mIsDarkBG = isBlack;
        if (mPenId == PenConstants.PEN_MOSAIC) {
            mBar = getBar(mPenId);
            Drawable bar = new BitmapDrawable(mBar);
            bar.setAutoMirrored(true);
            setImageDrawable(bar);
            invalidate();
        }
    }

    public void setIndex(int index) {
        mIndex = index;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int prevIndex = mIndex;
        float barWidth = (float) getWidth();
        float xLoc = event.getX();

        // Clamping keeps the preview position on the bar when the finger slides past an edge.
        if (xLoc < 0)
            xLoc = 0;
        else if (xLoc > getWidth())
            xLoc = getWidth();

        // The preview view is looked up once in the hosting Activity, which this cast requires the
        // context to be.
        if (mRoundedView == null) {
            mRoundedView = (RoundedImageView) ((Activity) getContext()).findViewById(R.id.selected_color_id);
            mRoundedLayoutParams = (RelativeLayout.LayoutParams) mRoundedView.getLayoutParams();
        }
        // Strict bounds leave the index unchanged at exactly 0 or the full width. Example: 24
        // segments, width 480, x 250 gives 24*250/480 = 12.5, truncated to 12; in RTL it becomes
        // 23 - 12 = 11.
        if (xLoc > 0 && xLoc < barWidth) {
            mIndex = (int) ((NUM_COLORS * xLoc) / barWidth);
            if (Utils.isRTL(getContext()))
                mIndex = (NUM_COLORS - 1) - mIndex;
        }

        if (mPenId == PenConstants.PEN_NORMAL || mPenId == PenConstants.PEN_GLOW || mPenId == PenConstants.PEN_HIGHLIGHT) {
            // The last segment of these pens previews the palette image instead of a sampled
            // color.
            if (mIndex < NUM_COLORS - 1) {
                int color = mDoodle.getNormalColor(mIndex);
                mRoundedView.setColor(color);
            } else {
                if (mColorPalette == null) {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    // Decoding at half width and half height keeps the cached palette bitmap
                    // small; it is decoded once and reused.
                    opt.inSampleSize = 2;
                    mColorPalette = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_color_palette, opt);

                }
                mRoundedView.setRoundedBitmap(mColorPalette);
            }
        } else if (mPenId == PenConstants.PEN_CALLIGRAPHY) {
            int[] colors = mDoodle.getCalligraphyColors(mIndex);
            mRoundedView.setColors(colors[0], colors[1]);
        } else if (mPenId == PenConstants.PEN_MOSAIC) {
            // Mosaic indexes below 5 are shown whole; higher ones use the cropped bitmap mode of
            // RoundedImageView.
            if (mIndex < 5) {
                mRoundedView.setRoundedBitmap(PenConstants.getMosaicIcon(getContext(), mIndex));
            } else {
                mRoundedView.setBitmap(PenConstants.getMosaicIcon(getContext(), mIndex));
            }
        }

        // Centers the preview on the finger. Example: left 0, x 250, preview width 60 gives 250 -
        // 30 = 220; in RTL the offset is taken from the bar's right end, 480 - (30 + 250) = 200.
        int start = getLeft() + (int) (xLoc - (float) mRoundedView.getWidth() / 2);
        if(Utils.isRTL(getContext()))
            start = getLeft() + getWidth() - (int) (mRoundedView.getWidth() / 2 + xLoc);
        if (start < 0)
            start = 0;

        // Keeps the preview within the screen width.
        if (start > getResources().getDisplayMetrics().widthPixels
                - mRoundedView.getWidth()) {
            start = getResources().getDisplayMetrics().widthPixels
                    - mRoundedView.getWidth();
        }
            mRoundedLayoutParams.setMarginStart(start);
        mRoundedView.setLayoutParams(mRoundedLayoutParams);
        // Release or cancel hides the preview, restores the dot and commits the final index.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mRoundedView.setVisibility(View.INVISIBLE);
            mShowDot = true;
            invalidate();

            if (mDoodle != null) {
                isSALogSend = true;
                mDoodle.updateColor(mIndex, true);
            }
        } else {
            mRoundedView.setVisibility(View.VISIBLE);
            invalidate();
            mShowDot = false;
        }

        // Reports index changes during a drag; the last segment of normal, glow and highlight pens
        // is reported only on ACTION_UP, never while the finger moves over it.
        if (mDoodle != null && prevIndex != mIndex) {
            isSALogSend = false;
            if ((mPenId == PenConstants.PEN_NORMAL || mPenId == PenConstants.PEN_GLOW || mPenId == PenConstants.PEN_HIGHLIGHT)
                    && mIndex == NUM_COLORS - 1) {
                if (event.getAction() == MotionEvent.ACTION_UP)
                    mDoodle.updateColor(mIndex, true);
            } else {
                mDoodle.updateColor(mIndex, true);
            }
        }
        invalidate();
        return true;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x, y;
        if (mShowDot) {
            // Mirrors the index in RTL to match the auto-mirrored bar. Example: 24 segments, width
            // 480, index 12 gives x = 12.5*480/24 = 250; y equals the radius so the dot touches
            // the top edge.
            int index = (mIsRTL) ? PenConstants.getBarSize(mPenId) - mIndex - 1 : mIndex;
            x = (0.5f + index) * getWidth() / PenConstants.getBarSize(mPenId);
            y  = mDotRadius;
            canvas.drawCircle(x, y, mDotRadius, mDotPaint);
        }
    }

    /**
     * Pen 2 selects the calligraphy bar, 3 the mosaic bar and any other value the color bar, each
     * in a portrait or landscape variant chosen by mIsPortrait. Every variant is decoded at most
     * once into its own field.
     */
    public Bitmap getBar(int padId) {
        Bitmap bar = null;
        if (mIsPortrait) {
            switch (padId) {
                case 2:
                    if (mCalligraphyBarPortrait == null)
                        mCalligraphyBarPortrait = BitmapFactory.decodeResource(getResources(),
                                R.drawable.draw_image_calligraphy_bar);
                    bar = mCalligraphyBarPortrait;
                    break;
                case 3:
                    // The dark and light mosaic variants are cached in separate fields but decode
                    // the same resource.
                    if (mIsDarkBG) {
                        if (mMosaicBarPortraitWhite == null)
                            mMosaicBarPortraitWhite = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.draw_image_mosic_bar);

                        bar = mMosaicBarPortraitWhite;
                    } else {
                        if (mMosaicBarPortrait == null)
                            mMosaicBarPortrait = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.draw_image_mosic_bar);

                        bar = mMosaicBarPortrait;
                    }
                    break;
                default:
                    if (mColorBarPortrait == null)
                        mColorBarPortrait = BitmapFactory.decodeResource(getResources(),
                                R.drawable.draw_image_color_bar);
                    bar = mColorBarPortrait;
                    break;
            }
        } else {
            switch (padId) {
                case 2:
                    if (mCalligraphyBarLandscape == null)
                        mCalligraphyBarLandscape = BitmapFactory.decodeResource(getResources(),
                                R.drawable.draw_image_calligraphy_bar_landscape);
                    bar = mCalligraphyBarLandscape;
                    break;
                case 3:
                    if (mIsDarkBG) {
                        if (mMosaicBarLandscapeWhite == null) {
                            mMosaicBarLandscapeWhite = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.draw_image_mosic_bar_landscape);
                        }
                        bar = mMosaicBarLandscapeWhite;
                    } else {
                        if (mMosaicBarLandscape == null) {
                            mMosaicBarLandscape = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.draw_image_mosic_bar_landscape);
                        }
                        bar = mMosaicBarLandscape;
                    }
                    break;
                default:
                    if (mColorBarLandscape == null)
                        mColorBarLandscape = BitmapFactory.decodeResource(getResources(),
                                R.drawable.draw_image_color_bar_landscape);
                    bar = mColorBarLandscape;
                    break;
            }
        }
        return bar;
    }

    /**
     * Samples the middle of a segment of whichever bar mBar holds, decoding the portrait color bar
     * if none is set. Example: 24 segments, width 480, index 3 reads x = 3.5*480/24 = 70 at half
     * height. The last index and any beyond it return white.
     */
    public int getNormalColor(int index) {
        int color = 0xFFFFFFFF;
        int numColors = PenConstants.getBarSize(PenConstants.PEN_NORMAL);
        if (index < numColors - 1) {
            if (mBar == null) { // bar not set
                mBar = BitmapFactory.decodeResource(getResources(), R.drawable.draw_image_color_bar);
            }
            color = mBar.getPixel((int)((0.5f + index) * mBar.getWidth() / numColors), mBar.getHeight() / 2);
            // The highlight pen overrides segment 5 with opaque red.
            if (mPenId == PenConstants.PEN_HIGHLIGHT && index == 5) {
                color = 0xffff0000;
            }
        }

        // Glow colors above index 4, except 11 and 14, go through brighten, which returns the
        // color unchanged.
        if ((mPenId == PenConstants.PEN_GLOW) && index > 4
                && index != 14 && index != 11) {
            color = brighten(color);
        }
        return color;
    }
    public static int brighten(int color) {
        return color;
    }

    /**
     * Returns a gradient start and end color, always sampled from the portrait calligraphy bar
     * whatever the orientation.
     */
    public int[] getCalligraphyColors(int index) {
        int[] color = new int[2];
        int numColors = PenConstants.getBarSize(PenConstants.PEN_CALLIGRAPHY);
        int padding = 2;
        if (index < numColors) {
            if (mCalligraphyBarPortrait == null)
                mCalligraphyBarPortrait = BitmapFactory.decodeResource(getResources(),
                        R.drawable.draw_image_calligraphy_bar);
            // The first and last segments use fixed color pairs instead of sampled ones.
            if (index == 0) {
                color[0] = Color.argb(255, 252, 149, 145);
                color[1] = Color.argb(255, 255, 0, 47);
            } else if (index == numColors - 1) {
                color[0] = Color.argb(255, 255, 71, 70);
                color[1] = Color.argb(255, 57, 17, 109);
            } else {
                // Top-left and bottom-right corners of the segment
                color[0] = mCalligraphyBarPortrait.getPixel((int)((float)(mCalligraphyBarPortrait.getWidth() * index) / numColors) + padding, padding);
                color[1] = mCalligraphyBarPortrait.getPixel((int)((float)((index + 1) * mCalligraphyBarPortrait.getWidth()) / numColors) - padding, mCalligraphyBarPortrait.getHeight() - padding);
            }
        } else { // white
            color[0] = 0xFFFFFFFF;
            color[1] = 0xFFFFFFFF;
        }
        return color;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mIsPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        mDotRadius = 2 * getResources().getDisplayMetrics().density;
        setPen(mPenId);
        mIsRTL = Utils.isRTL(getContext());
        invalidate();
    }
}
