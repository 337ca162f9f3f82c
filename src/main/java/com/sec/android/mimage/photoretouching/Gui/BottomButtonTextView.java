/*
 * Shrinks or wraps a bottom-button label until it fits the view width, then draws it. onDraw
 * measures a throwaway TextView holding the same text and steps through four tactics in order: a
 * fixed big size, two lines, a fixed middle size, then one pixel smaller per pass. The winning
 * size, and the line count if above one, are copied onto this view. mStep is not reset between
 * draws, so a later draw resumes at the tactic the previous one reached.
 */
package com.sec.android.mimage.photoretouching.Gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class BottomButtonTextView extends TextView {
    /**
     * Sizes in dp; onDraw multiplies them by mDP, so with density 2.0 they become 26 px and 20 px.
     */
    private static final int BIG_TEXT_SIZE      = 13;
    private static final int MID_TEXT_SIZE      = 10;

    /**
     * Next tactic to try; it only grows, and once it reaches 3 every further loop pass only
     * shrinks the text.
     */
    private int mStep = 0;
    private Context mContext = null;
    private Paint mPaint = null;
    private float mTextSize = 1.0f;
    private float mDensity = 1.0f;
    private float mDP = 1.0f;
    
    public BottomButtonTextView(Context context) {
        super(context);
        init(context);
    }

    public BottomButtonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);       
    }

    public BottomButtonTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);        
    }

    private void init(Context context) {
        mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mDensity = context.getResources().getDisplayMetrics().density;
        mTextSize = getTextSize() / mDensity;
        mPaint.setTextSize(mTextSize);
        setSingleLine(false);
        Display display = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Density read from the default display; it scales the fixed text sizes into pixels.
        mDP = metrics.density;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // Measure a copy of the text to find a size and line count that fit the view width
        TextView textView = new TextView(mContext);
        textView.setText(getText());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        // Measuring with (0,0) means unspecified width, which gives the text's natural single-line
        // width to compare against the view.
        textView.measure(0, 0);
        int lineWidth = getWidth();
        // Each pass applies one tactic and measures again. The loop ends once the measured width
        // is at most the view width; a view width of 0 never fits.
        while(lineWidth < textView.getMeasuredWidth()) {
            switch (mStep) {
            case 0:
                //1. try Big size
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, BIG_TEXT_SIZE * mDP);
                textView.measure(0, 0);
                mStep++;
                break;

            case 1:
                //2. try double line
                textView.setLines(2);
                // AT_MOST the view width lets the copy wrap onto its two lines, so its measured
                // width can drop to fit.
                textView.measure(View.MeasureSpec.makeMeasureSpec(lineWidth, View.MeasureSpec.AT_MOST), 0);
                mStep++;
                break;
            case 2:
                //3. try middle size
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MID_TEXT_SIZE * mDP);
                textView.measure(0, 0);
                mStep++;
                break;
            default:
                //4. minus 1px by 1px
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() - 1);
                textView.measure(0, 0);
                break;
            }
        }

        setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize());
        // Only a result with more than one line changes this view's line setting; a single-line
        // fit keeps the current setting.
        if (textView.getLineCount() > 1) {
            setLines(textView.getLineCount());
        }
        super.onDraw(canvas);
    }
 }
