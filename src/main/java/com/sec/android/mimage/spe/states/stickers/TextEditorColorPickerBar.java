/*
 * Turns an image view that shows a horizontal color strip into a color picker. Each touch position
 * is mapped to one of NUM_COLORS equal segments, and that segment's color is sampled from the
 * strip bitmap and pushed to the ITextEditor. A floating rounded preview follows the finger during
 * the touch. Colors reach the editor only after setTextEditor has been called. onAttachedToWindow
 * loads the strip for the current orientation, and while no touch is in progress onDraw marks the
 * chosen segment with a small white dot.
 */
package com.sec.android.mimage.spe.states.stickers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.spe.states.doodle.ui.RoundedImageView;
import com.sec.android.mimage.spe.states.doodle.util.PenConstants;
import com.sec.android.mimage.spe.util.Utils;

public class TextEditorColorPickerBar extends ImageView {
    private Bitmap mBar;
    private Bitmap mColorBarLandscape;
    private Bitmap mColorBarPortrait;
    private RoundedImageView mRoundedView;
    private RelativeLayout.LayoutParams mRoundedLayoutParams;
    /**
     * Selected segment counted from the start edge, so in RTL layouts it mirrors the on-screen
     * segment.
     */
    public int mIndex = 0;
    public int NUM_COLORS = 24;
    private int mPenId = PenConstants.PEN_NORMAL;
    public boolean mIsPortrait = false;
    private Paint mDotPaint;
    /**
     * True while no touch is in progress; onDraw draws the dot only then.
     */
    private boolean mShowDot = true;
    private float mDotRadius;
    private ITextEditor mTextEditor;
    public TextEditorColorPickerBar(Context context) {
        this(context, null);
    }

    public TextEditorColorPickerBar(Context context, AttributeSet attr) {
        super(context, attr);

        mDotPaint = new Paint();
        mDotPaint.setStyle(Paint.Style.FILL);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Radius of 2dp, also used as the dot's y so the dot touches the top edge.
        mDotRadius = 2 * metrics.density;
        mDotPaint.setColor(Color.WHITE);
        mIsPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public void setTextEditor(ITextEditor textEditor) {
        mTextEditor = textEditor;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Auto-mirroring flips the strip in RTL layouts, which matches the reversed index math in
        // onTouchEvent and onDraw.
        mBar = getBar();
        final BitmapDrawable b = new BitmapDrawable(getResources(), mBar);
        b.setAutoMirrored(true);
        setImageDrawable(b);
    }

    public void setIndex(int index) {
        mIndex = index;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int color = 0;
        int width = getWidth();
        float x = event.getX();
        // Clamps x to the bar so the preview position never starts outside it.
        if (x < 0) {
            x = 0;
        } else if (x > getWidth()) {
            x = getWidth();
        }

        // Looked up on the first touch; the context must be an Activity whose layout holds this
        // id.
        if (mRoundedView == null) {
            mRoundedView = (RoundedImageView) ((Activity) getContext()).findViewById(R.id.stickers_selected_color_id);
            mRoundedLayoutParams = (RelativeLayout.LayoutParams) mRoundedView.getLayoutParams();
        }

        // Only touches strictly inside the bar change the index, so a touch at or past either edge
        // keeps the previous one. Example: width 480, x 100 gives 100*24/480 = 5, which becomes
        // 23-5 = 18 in RTL.
        if (x > 0 && x < width) {
            mIndex = (int) (x * NUM_COLORS / width);
            if (Utils.isRTL(getContext()))
                mIndex = (NUM_COLORS - 1) - mIndex;
        }
        if (mTextEditor != null) {
            mTextEditor.setIsColorPicker(true);
            color = getNormalColor(mIndex);
        } else {
            color = 0;
        }
        // Index 23 shows the palette image in the preview instead of a solid color and sends no
        // color to the editor.
        if (mIndex != 23) {
            mRoundedView.setColor(color);
            if (mTextEditor != null)
                mTextEditor.setColorPicker(color);
        } else {
            Bitmap bitmap;
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_color_palette);
            mRoundedView.setRoundedBitmap(bitmap);
        }
        // Centers the preview on the finger: bar left 0, x 100 and preview width 40 give 80, while
        // RTL with bar width 480 gives 480-120 = 360 from the start edge.
        int posX = this.getLeft() + (int) (x - mRoundedView.getWidth() / 2);
        if (Utils.isRTL(getContext())) {
            posX = this.getLeft() + this.getWidth() - (int) (x + mRoundedView.getWidth() / 2);
        }
        // The parent's left is added, then the result is clamped so the preview stays within the
        // screen width.
        posX = ((View) getParent()).getLeft() + posX;
        if (posX < 0)
            posX = 0;
        if (posX > (getResources().getDisplayMetrics().widthPixels - mRoundedView.getWidth())) {
            posX = getResources().getDisplayMetrics().widthPixels - mRoundedView.getWidth();
        }
        mRoundedLayoutParams.setMarginStart(posX);
        mRoundedView.setLayoutParams(mRoundedLayoutParams);
        // Release or cancel hides the preview, restores the dot, sets isSALogSend and hands the
        // final index to the editor's dialog; any other action keeps the preview visible and hides
        // the editor's picker view without animation.
        if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
            mRoundedView.setVisibility(View.INVISIBLE);
            mShowDot = true;
            invalidate();
            isSALogSend = true;
            if (mTextEditor != null) {
                mTextEditor.showColorPickerDialog(mIndex);
            }
        } else {
            if (mTextEditor != null) {
                mTextEditor.hideColorPickerView(false);
            }
            mRoundedView.setVisibility(View.VISIBLE);
            invalidate();
            mShowDot = false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mTextEditor != null) {
            mTextEditor.setColorPickerBarIndex(mIndex);
        }
        if (mShowDot) {
            // Centers the dot in its segment: with a bar size of 24 and width 480, index 5 gives
            // 5.5*480/24 = 132.
            int dotIndex = Utils.isRTL(getContext()) ? PenConstants.getBarSize(mPenId) - mIndex - 1 : mIndex;
            float dotPos = (dotIndex + 0.5f) * getWidth() / PenConstants.getBarSize(mPenId);
            canvas.drawCircle(dotPos, mDotRadius, mDotRadius, mDotPaint);
        }
    }

    /**
     * Caches one bitmap per orientation, so each resource is decoded at most once per instance.
     */
    public Bitmap getBar() {
        Bitmap bar;
        if (mIsPortrait) {
            if (mColorBarPortrait == null)
                mColorBarPortrait = BitmapFactory.decodeResource(getResources(), R.drawable.draw_image_color_bar);
            bar = mColorBarPortrait;
        } else {
            if (mColorBarLandscape == null)
                mColorBarLandscape = BitmapFactory.decodeResource(getResources(),
                        R.drawable.draw_image_color_bar_landscape);
            bar = mColorBarLandscape;
        }
        return bar;
    }

    /**
     * The count always comes from the normal pen's bar. Positions at or past the last slot return
     * white. Other positions sample the strip at the segment's horizontal center and vertical
     * middle; for example, position 2 on a 480-wide bitmap gives x = 2.5*480/24 = 50.
     */
    public int getNormalColor(int position) {
        int count = PenConstants.getBarSize(PenConstants.PEN_NORMAL);
        int color;
        if (position >= count - 1) {
            color = Color.WHITE;
        } else {
            // Before the view is attached, falls back to the portrait strip.
            if (mBar == null)
                mBar = BitmapFactory.decodeResource(getResources(), R.drawable.draw_image_color_bar);
            color = mBar.getPixel((int) ((position + 0.5f) * mBar.getWidth() / count), mBar.getHeight() / 2);
            if (mPenId == PenConstants.PEN_HIGHLIGHT && position == 5)
                color = Color.RED;
        }
        if (mPenId == PenConstants.PEN_GLOW && position > 4 && position != 14 && position != 11)
            color = brighten(color);

        return color;
    }

    public static int brighten(int color) {
        return color;
    }

    /**
     * Set on the first touch release, never cleared here, and read through
     * getPortColorBarSALogEvent.
     */
    public boolean isSALogSend = false;

    public boolean getPortColorBarSALogEvent() {
        return isSALogSend;
    }
    
    // onConfigurationChange chked the orientation
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rereads the orientation, but the drawable shown is not reloaded here; getBar picks the
        // new strip on the next attach.
        mIsPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        Log.d("TextEditorColorBar", "onConfigurationChanged..." + mIsPortrait);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mDotRadius = 2 * metrics.density;
        invalidate();
    }
}
