/*
 * A slider whose internal progress always runs from 0 to 1000 but is shown to callers as a "state"
 * value from 0 to mStateMax, or from -mStateMax to +mStateMax when double-sided. Progress moves
 * from the base SeekBar callbacks into getSmoothProgress, then to a CustomSeekBarListener and to
 * value labels found by id in the parent layout. Those labels are nested StrokedTextViews that
 * fade in again on each update. onDraw paints its own track, fill and depth markers, and on the
 * first draw it can take over touch on the grandparent view. Title and value labels are looked up
 * lazily: the first setTitle call only finds them, and later calls style them.
 */
package com.sec.android.mimage.photoretouching.lpe.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.AlphaAnimation;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.android.util.SemLog;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.SPEActivity;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.multigrid.MultiGridActivity;

import java.util.ArrayList;

public class CustomSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener, View.OnKeyListener {
    private static final String TAG = "PEDIT_CustomSeekBar";

    public static interface CustomSeekBarListener {
        public void onStartTrackingTouch();
        public void onStopTrackingTouch();
        public void onProgressChange(int stateProgress);
        public void onSmoothProgressChange(float smoothProgress);
    }

    /**
     * Fixed internal resolution handed to super.setMax; the overridden setMax below never changes
     * it, so getMax() stays at this value.
     */
    private static final int MAX = 1000;
    /**
     * Number of visible steps on one side of the range; every conversion between internal progress
     * and state value divides or multiplies by it.
     */
    private float mStateMax = 25;
    /**
     * When true the state range is centred on zero and the fill is drawn from the middle of the
     * view to the thumb.
     */
    private boolean mDoubleSided;

    public static final int SEEKBAR_COLOR_BLACK = 0;
    public static final int SEEKBAR_COLOR_WHITE = 1;

    private CustomSeekBarListener mListener;
    private ViewGroup mParent;
    private Context mContext;

    private int mMode;
    /**
     * Last whole state step reported through onProgressChange; it is compared with the new value
     * so that the same step is not reported twice.
     */
    private int mStateProgress;
    private String mTitle;
    private String mValue = "0";
    /**
     * Resource id of the title, or -1 when the title was given as a plain string;
     * onLanguageChanged reloads the title only when this is set.
     */
    private int mTitleRes = -1;
    private boolean isTextVisible = true;
    private StrokedTextView mTitleView;
    private StrokedTextView mValueView;

    /**
     * Previous x of the grandparent touch listener, updated on each down and move so that every
     * move adds only the distance since the last event.
     */
    private float mPreX = -1;

    private int mSeekbarColor = SEEKBAR_COLOR_WHITE;
    /**
     * Read only on the first draw: when true, the grandparent view receives the touch listener
     * that drags this bar.
     */
    public boolean isTouchOutSide = true;
    /**
     * When true onDraw leaves the thumb alone, so a thumb set through updateThumb(true) is kept.
     */
    public boolean isCollage = false;
    private float defaultPadding = -1;
    private StrokedTextView mValueViewCenter;
    private String mValueCenter;
    private Rect rect;
    private Paint p;
    private int seekbar_height;
    /**
     * Half the thumb width; the track is inset by twice this value at each end.
     */
    private int mThumbOffset = 0;

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        rect = new Rect();
        p = new Paint();
        super.setMax(MAX);
        seekbar_height = (int) getResources().getDimension(R.dimen.custom_seekbar_height);
        setOnSeekBarChangeListener(this);
        setOnKeyListener(this);
        setAccessibilityDelegate();
        // Left padding in dp, e.g. 48 px at density 3 gives 16.
        defaultPadding = getPaddingLeft() /getResources().getDisplayMetrics().density;
        mThumbOffset =  getThumb().getBounds().width() / 2;
    }

    public void setDoubleSided(boolean doubleSided) {
        mDoubleSided = doubleSided;
    }

    @Override
    public void setMax(int max) {
        // Stores the state maximum instead of calling super.setMax, so the internal range stays at
        // MAX and only the state scale changes.
        mStateMax = max;
        // Recomputed here but not in setDoubleSided, so setDoubleSided must be called before
        // setMax for the key step to match the sidedness.
        setKeyIncrement();
    }

    public void setMode(int mode) {
        this.mMode = mode;
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        Log.i(TAG, "performAccessibilityAction action : " + action);
        // Range of the internal progress, 1000 when the minimum is 0.
        int max = getMax() - getMin();
        // number of accessibility steps across the whole range, depending on the mode
        int count = 20;
        // Only the listed mode values change the step count; any other mode keeps 20.
        switch (mMode) {
            case 8192:
                count = 8;
                break;
            case 196608:
            case 589872:
                count = 20;
                break;
            case 589841:
                count = 40;
                break;
        }
        // Internal units moved per scroll action, e.g. 1000 / 8 = 125, 1000 / 20 = 50, 1000 / 40 =
        // 25.
        int increment = Math.round((float) max / count);

        switch (action) {
            case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD:
                // Goes through the base setProgress, which clamps to the range and then fires
                // onProgressChanged.
                setProgress(getProgress() + increment);
                return true;
            case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD:
                setProgress(getProgress() - increment);
                return true;
        }

        // Other actions get the base handling only when TalkBack is on; otherwise they are
        // reported as handled.
        if(Utils.isTalkBackEnabled(mContext))
            return super.performAccessibilityAction(action, arguments);

        return true;
    }

    /**
     * Sets the seek bar height value.
     * @param height Height of the drawn track
     */
    public void setSeekbarHeight(int height) {
        this.seekbar_height = height;
    }

    /**
     * Arrow keys move one state step: single-sided 1000 / 25 = 40 internal units; double-sided
     * 1000 / (25 * 2) = 20, because the same 1000 units span twice as many steps.
     */
    private void setKeyIncrement() {
        if (mDoubleSided) {
            super.setKeyProgressIncrement(Math.round((float)getMax() / (mStateMax * 2)));
        } else {
            super.setKeyProgressIncrement(Math.round((float)getMax() / mStateMax));
        }
    }

    public int getCustomMax() {
        return (int) mStateMax;
    }

    /**
     * Returns the seekBar progress
     * @return Progress
     */
    public float getSmoothProgress() {
        // Internal progress 0..1000, turned into a fractional state value so listeners can follow
        // motion between whole steps.
        int prog = super.getProgress();
        if (mDoubleSided) {
            // Maps 0..1000 onto -mStateMax..+mStateMax: with mStateMax 25, prog 500 gives 0, prog
            // 800 gives 15, prog 0 gives -25.
            return -mStateMax + 2 * prog * mStateMax / getMax();
        } else {
            // Linear map onto 0..mStateMax: prog 400 with mStateMax 25 gives 10.
            return prog * mStateMax / getMax();
        }
    }

    /**
     * Shows the value in the centre label and hides the title and right-hand value; with text
     * hidden it only hides the centre label. The labels are found once by id in the parent and
     * then cached.
     */
    public void setValueCenterMode() {
        if (mTitleView == null) {
            mTitleView = (StrokedTextView) ((ViewGroup) getParent()).findViewById(R.id.seek_title);
        }

        if (mValueView == null) {
            mValueView = (StrokedTextView) ((ViewGroup) getParent()).findViewById(R.id.seek_value);
        }
        if(mValueViewCenter == null) {
            mValueViewCenter = (StrokedTextView) ((ViewGroup) getParent()).findViewById(R.id.seek_value_center);
        }
        if (mTitleView != null && mValueViewCenter != null) {
            if(isTextVisible) {

                mTitleView.setVisibility(View.INVISIBLE);
                mValueView.setVisibility(View.INVISIBLE);
                mValueViewCenter.setVisibility(View.VISIBLE);
            } else {
                mValueViewCenter.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Reverse of setValueCenterMode: shows the title and right-hand value and hides the centre
     * label; with text hidden it only hides the right-hand value.
     */
    public void setValueRightMode() {
        if (mTitleView == null) {
            mTitleView = (StrokedTextView) ((ViewGroup) getParent()).findViewById(R.id.seek_title);
        }

        if (mValueView == null) {
            mValueView = (StrokedTextView) ((ViewGroup) getParent()).findViewById(R.id.seek_value);
        }
        if(mValueViewCenter == null) {
            mValueViewCenter = (StrokedTextView) ((ViewGroup) getParent()).findViewById(R.id.seek_value_center);
        }
        if (mTitleView != null && mValueViewCenter != null) {

            if(isTextVisible) {
                mTitleView.setVisibility(View.VISIBLE);
                mValueView.setVisibility(View.VISIBLE);
                mValueViewCenter.setVisibility(View.INVISIBLE);
            } else  {
                mValueView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Stores the title text. On the first call, while the centre label is not cached yet, it only
     * looks the label up and shows any stored centre value. Later calls restyle the label for the
     * current bar color and replay its fade.
     */
    public void setSeekbarTitle(int id) {
        mTitle =  getResources().getString(id);
        if(mValueViewCenter == null) {
            mValueViewCenter = (StrokedTextView) ((ViewGroup) getParent()).findViewById(R.id.seek_value_center);
            if (mValueViewCenter != null) {
                if (mValueCenter != null) {
                    if (isTextVisible) {
                        mValueViewCenter.setText(mValueCenter);
                    } else {
                        mValueViewCenter.setText("");
                    }
                }
            }
        } else {
            // A light bar gets light text with a dark stroke, and a dark bar gets the reverse.
            if(mSeekbarColor == SEEKBAR_COLOR_WHITE) {
                // The stroke color must be set before setStrokeWidth, because the shadow reads
                // mStrokeColor at the moment the width is set.
                mValueViewCenter.setStrokeColor(mContext.getResources().getColor(R.color.stroke_text_color_black));
                mValueViewCenter.setTextColor(mContext.getResources().getColor(R.color.text_seek_color_white));
            } else {
                mValueViewCenter.setStrokeColor(mContext.getResources().getColor(R.color.stroke_text_color_white));
                mValueViewCenter.setTextColor(mContext.getResources().getColor(R.color.text_seek_color_black));
            }

            if(Utils.isDesktopMode(mContext)) {
                mValueViewCenter.setStrokeWidth(1);
            } else{
                mValueViewCenter.setStrokeWidth(2);
            }
            mValueViewCenter.performAnimation();
            mValueViewCenter.invalidate();
        }
    }
    /**
     * Sete the seekbar title.
     * @param title String to be set
     */
    public void setTitle(String title) {
        mTitle = title;

        mTitleRes = -1;
        // The first call only caches the label and does not set its text; text, colors and stroke
        // are applied from the next call on.
        if (mTitleView == null) {
            mTitleView = (StrokedTextView) ((ViewGroup) getParent()).findViewById(R.id.seek_title);
        } else {
            if (mSeekbarColor == SEEKBAR_COLOR_WHITE) {
                mTitleView.setStrokeColor(mContext.getResources().getColor(R.color.stroke_text_color_black));
                mTitleView.setTextColor(mContext.getResources().getColor(R.color.text_seek_color_white));
            } else {
                mTitleView.setStrokeColor(mContext.getResources().getColor(R.color.stroke_text_color_white));
                mTitleView.setTextColor(mContext.getResources().getColor(R.color.text_seek_color_black));
            }

            if(Utils.isDesktopMode(mContext)) {
                mTitleView.setStrokeWidth(1);
            } else{
                mTitleView.setStrokeWidth(2);
            }

            // With text hidden the label stays in the layout but is emptied.
            if (isTextVisible) {
                mTitleView.setText(title);
            } else {
                mTitleView.setText("");
            }

            mTitleView.performAnimation();
            mTitleView.invalidate();
        }

        // A value label found now gets the stored value text; one that was already cached is
        // restyled to match the title.
        if (mValueView == null) {
            mValueView = (StrokedTextView) ((ViewGroup) getParent()).findViewById(R.id.seek_value);
            if (mValueView != null) {
                if (mValue != null) {
                    if (isTextVisible) {
                        mValueView.setText(mValue);
                    } else {
                        mValueView.setText("");
                    }
                }
            }
        } else {
            if (mSeekbarColor == SEEKBAR_COLOR_WHITE) {
                mValueView.setStrokeColor(mContext.getResources().getColor(R.color.stroke_text_color_black));
                mValueView.setTextColor(mContext.getResources().getColor(R.color.text_seek_color_white));
            } else {
                mValueView.setStrokeColor(mContext.getResources().getColor(R.color.stroke_text_color_white));
                mValueView.setTextColor(mContext.getResources().getColor(R.color.text_seek_color_black));
            }

            if(Utils.isDesktopMode(mContext)) {
                mValueView.setStrokeWidth(1);
            } else{
                mValueView.setStrokeWidth(2);
            }
            mValueView.performAnimation();
            mValueView.invalidate();
        }
    }


    /**
     * Sets the seekbar title.
     * @param res Title resource id
     */
    public void setTitle(int res) {
        // Keeps the resource id so that onLanguageChanged can reload the title in the new locale.
        mTitleRes = res;
        mTitle = (String) getResources().getString(res);

        // Same lazy lookup as setTitle(String): the first call finds the label, and later calls
        // style and fill it.
        if (mTitleView == null) {
            mTitleView = (StrokedTextView) ((ViewGroup) getParent()).findViewById(R.id.seek_title);
        } else {
            if (mSeekbarColor == SEEKBAR_COLOR_WHITE) {
                mTitleView.setStrokeColor(mContext.getResources().getColor(R.color.stroke_text_color_black));
                mTitleView.setTextColor(mContext.getResources().getColor(R.color.text_seek_color_white));
            } else {
                mTitleView.setStrokeColor(mContext.getResources().getColor(R.color.stroke_text_color_white));
                mTitleView.setTextColor(mContext.getResources().getColor(R.color.text_seek_color_black));
            }

            if(Utils.isDesktopMode(mContext)) {
                mTitleView.setStrokeWidth(1);
            } else{
                mTitleView.setStrokeWidth(2);
            }

            if (isTextVisible) {
                mTitleView.setText(res);
            } else {
                mTitleView.setText("");
            }
            mTitleView.performAnimation();
            mTitleView.invalidate();
        }

        if (mValueView == null) {
            mValueView = (StrokedTextView) ((ViewGroup) getParent()).findViewById(R.id.seek_value);
            if (mValueView != null) {
                if (mValue != null) {
                    if (isTextVisible) {
                        mValueView.setText(mValue);
                    } else {
                        mValueView.setText("");
                    }
                }
            }
        } else {
            if (mSeekbarColor == SEEKBAR_COLOR_WHITE) {
                mValueView.setStrokeColor(mContext.getResources().getColor(R.color.stroke_text_color_black));
                mValueView.setTextColor(mContext.getResources().getColor(R.color.text_seek_color_white));
            } else {
                mValueView.setStrokeColor(mContext.getResources().getColor(R.color.stroke_text_color_white));
                mValueView.setTextColor(mContext.getResources().getColor(R.color.text_seek_color_black));
            }

            if(Utils.isDesktopMode(mContext)) {
                mValueView.setStrokeWidth(1);
            } else{
                mValueView.setStrokeWidth(2);
            }
            mValueView.performAnimation();
            mValueView.invalidate();
        }
    }


    /**
     * Custom View.AccessibilityDelegate for accessibility
     */
    public void setAccessibilityDelegate() {
        // With TalkBack on, focus and selection events are changed into one spoken announcement of
        // the form "[brush] value, title, slider". mValue and mTitle are read when the event
        // fires, so the current values are spoken.
        setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onPopulateAccessibilityEvent(host, event);
                if (Utils.isTalkBackEnabled(mContext)) {
                    int eventType = event.getEventType();
                    if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED || eventType == AccessibilityEvent.TYPE_VIEW_SELECTED) {
                        AccessibilityManager mAccessibilityManager;
                        mAccessibilityManager = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
                        AccessibilityEvent mTalkbackEvent = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
                        boolean isDoodle = false;
                        // Adds the brush prefix only in SPEActivity, and only when the title
                        // equals the body size string.
                        if (mContext instanceof SPEActivity && mTitle != null
                                && mTitle.equals(Utils.getString(mContext, R.string.notes_body_size))) {
                            isDoodle = true;
                        }
                        mTalkbackEvent.getText().add(
                                (isDoodle ? Utils.getString(mContext, R.string.brush) : "") + " " + mValue + ", " + mTitle + ", " +
                                        Utils.getString(mContext, R.string.slider));
                        mTalkbackEvent.setItemCount(0);
                        mTalkbackEvent.setSource(null);
                        if (mAccessibilityManager != null) {
                            mAccessibilityManager.sendAccessibilityEvent(mTalkbackEvent);
                        }
                        // The original event is given another type after the announcement is sent,
                        // so it is not delivered as a focus event as well.
                        event.setEventType(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
                    }
                }
            }
        });
    }

    /**
     * The language has changed
     */
    public void onLanguageChanged() {
        // Reloads a resource title and then rebuilds the value text from the current progress, so
        // both labels are refreshed in the new locale.
        if (mTitleRes != -1) setTitle(mTitleRes);
        float prog = getSmoothProgress();
        changeProgressValue(prog);
    }

    /**
     * Marker positions as percentages of the usable width (0 to 100), drawn as dots on the track;
     * null means no markers.
     */
    protected ArrayList<Integer> mDecorationDepths = new ArrayList<Integer>();

    /**
     * Depth Edit
     * @param depthInfo The info array for depth edit
     */
    public void setDepthInfo(ArrayList<Integer> depthInfo){
        // The given list is stored as passed, and the redraw places its markers.
        mDecorationDepths = depthInfo;
        invalidate();
    }

    /**
     * Rounds the state value to a whole step for display, e.g. 9.6 becomes 10 and -2.6 becomes -3,
     * and writes it into whichever value labels are cached, or empties them while text is hidden.
     */
    public void changeProgressValue(float prog) {

        mValue = Utils.formatCurrentStepText(Math.round(prog));

        if (mValueView != null) {
            if (isTextVisible) {
                // Both branches put the same formatted text into this label.
                if (Math.round(prog) < 0 && Utils.isRTL(mContext)) {
                    mValue = Utils.formatCurrentStepText(Math.round(prog));
                    mValueView.setText(mValue);
                } else {
                    mValueView.setText(mValue);
                }
            } else {
                mValueView.setText("");
            }
        }
        if(mValueViewCenter != null) {
            if (isTextVisible) {
                if (Math.round(prog) < 0 && Utils.isRTL(mContext)) {
                    // Records the centre text so setSeekbarTitle can show it when it first finds
                    // the centre label.
                    mValueCenter = Utils.formatCurrentStepText(Math.round(prog));
                    mValueViewCenter.setText(mValue);

                } else {
                    mValueViewCenter.setText(mValue);
                }
            } else {
                mValueViewCenter.setText("");
            }
        }
    }

    /**
     * Sets the bar from a state value: it converts the value to internal units, updates the
     * visible labels, then moves the base progress.
     */
    public synchronized void setStateProgress(float stateProgress) {
        int prog = 0;
        if (mDoubleSided) {
            // Inverse of getSmoothProgress: with mStateMax 25, state -5 gives (25 - 5) / 50 * 1000
            // = 400.
            prog = Math.round((mStateMax + stateProgress) / (2 * mStateMax) * MAX);
        } else {
            // State 10 with mStateMax 25 gives 10 * 1000 / 25 = 400.
            prog = Math.round(stateProgress * MAX / mStateMax);
        }
        // Set before super.setProgress: the onProgressChanged callback it triggers then sees the
        // same step and skips onProgressChange, though onSmoothProgressChange still fires.
        mStateProgress = Math.round(stateProgress);
        mValue = Utils.formatCurrentStepText(mStateProgress);

        // Only a visible label is updated and faded again; a hidden label keeps its old text.
        if (mValueView != null && mValueView.getVisibility() == View.VISIBLE) {
            if (isTextVisible) {
                mValueView.setText(mValue);
            } else {
                mValueView.setText("");
            }
            mValueView.performAnimation();
        }

        if (mValueViewCenter != null && mValueViewCenter.getVisibility() == View.VISIBLE) {
            if (isTextVisible) {
                mValueViewCenter.setText(mValue);
            } else {
                mValueViewCenter.setText("");
            }
            mValueViewCenter.performAnimation();
        }

        SemLog.i(TAG, "setting super progress: " + prog);
        super.setProgress(prog);
    }

    /**
     * Sets the custom seekbar state progress.
     * @param stateProgress The progress it should have
     */
    public synchronized void setStateProgressWithUpdate(float stateProgress) {
        int prog = 0;
        if (mDoubleSided) {
            prog = Math.round((mStateMax + stateProgress) / (2 * mStateMax) * MAX);
        } else {
            prog = Math.round(stateProgress * MAX / mStateMax);
        }

        mValue = Utils.formatCurrentStepText(Math.round(stateProgress));
        if (mValueView != null) mValueView.setText(mValue);

        SemLog.i(TAG, "setting super progress: " + prog);
        super.setProgress(prog);
    }

    /**
     * Sets the text visibility.
     * @param val True for display, False for hide
     */
    public void setTextVisible(boolean val) {
        isTextVisible = val;
    }

    /**
     * Sets the custom seek bar listener.
     * @param listener Listener to be set for listening to this custom seek bar
     */
    public void setCustomSeekListener(CustomSeekBarListener listener) {
        mListener = listener;
    }

    /**
     * Converts the color value to ColorStateList object.
     * @param color Color of this custom seek bar
     * @return ColorStateList with the single color for all states
     */
    private static ColorStateList colorToColorStateList(int color) {
        int[][] EMPTY = new int[][] { new int[0] };
        return new ColorStateList(EMPTY, new int[] { color });
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Left padding is the x origin of the thumb bounds, used below to find the thumb centre in
        // view coordinates.
        int x = getPaddingLeft();
        int y = getHeight() / 2;

        // Runs once: after the listener is attached mParent is non-null, so later draws skip this
        // block.
        if (mParent == null && isTouchOutSide) {
            // Internal units per pixel, chosen so that dragging 270 dp covers all 1000 units; at
            // density 3 this is about 1.23, so an 81 px drag moves about 100 units.
            final float progressRatio = (1000.0F / (270 * mContext.getResources().getDisplayMetrics().density));
            mParent = (ViewGroup) getParent().getParent();
            // Every touch on the grandparent view is consumed. The drag moves the bar by relative
            // distance, not to the touch point, and the direction is reversed in right-to-left
            // layouts.
            mParent.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    float currentProgress = CustomSeekBar.this.getProgress();
                    float x = event.getX();

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mPreX = x;
                            setPressed(true);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            currentProgress = CustomSeekBar.this.getProgress();
                            if (Utils.isRTL(mContext)) {
                                // Truncated to int after adding the scaled distance; the base
                                // setProgress clamps results outside the range.
                                setProgress((int) (currentProgress + (mPreX - x) * progressRatio));
                            } else {
                                setProgress((int) (currentProgress + (x - mPreX) * progressRatio));
                            }
                            mPreX = x;
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            setPressed(false);
                            break;
                    }
                    return true;
                }
            });
        }
         // The track is inset by a full thumb width at each end and is seekbar_height tall,
         // centred vertically.
         int rect_start_position = 0 + mThumbOffset*2 ;
         int rect_end_position = 0 + getWidth() - mThumbOffset*2;
         rect.set(rect_start_position, y - seekbar_height /2, rect_end_position, y + seekbar_height /2);
        if (mSeekbarColor == SEEKBAR_COLOR_WHITE) {
            p.setColor(Color.parseColor("#80fafafa"));
            if (mMode  == 458752) {
                p.setColor(Color.parseColor("#66c0c0c0"));
            }
        } else {
            p.setColor(Color.parseColor("#80252525"));
        }
        canvas.drawRect(rect, p);
        // One-pixel line at 320 dpi, scaled with screen density, e.g. 1.5 px at 480 dpi.
        float px = 1 * (getResources().getDisplayMetrics().densityDpi / 320f);
        Paint boundP = new Paint();
        boundP.setStrokeWidth(px);

        if (mSeekbarColor == SEEKBAR_COLOR_WHITE) {
            boundP.setColor(Color.parseColor("#33252525"));
        } else {
            boundP.setColor(Color.parseColor("#33fafafa"));
        }

        // The border is drawn only while text is visible; the top edge is raised and the left edge
        // moved left by this margin.
        int offset_y = (int)getResources().getDimension(R.dimen.seekbar_off_set_margin_top);
        if(isTextVisible) {
            canvas.drawLine(rect_start_position, y - seekbar_height/2 - offset_y , rect_end_position, y - seekbar_height/2 - offset_y, boundP);
            canvas.drawLine(rect_start_position, y + seekbar_height/2 , rect_end_position, y + seekbar_height/2, boundP);
            canvas.drawLine(rect_start_position - offset_y, y - seekbar_height/2, rect_start_position - offset_y, y + seekbar_height/2, boundP);
            canvas.drawLine(rect_end_position, y - seekbar_height/2, rect_end_position, y + seekbar_height/2, boundP);
        }

        // Outside the collage screen the thumb is replaced on each draw from the current color, so
        // a change made through updateSeekbarColor shows on the next draw and overrides
        // updateThumb(false).
        if (!isCollage) {
            if (mSeekbarColor == SEEKBAR_COLOR_WHITE) {
                setThumb(getResources().getDrawable(
                        R.drawable.bg_thumb_seekbar_white)); // thumb white
            } else {
                setThumb(getResources().getDrawable(
                        R.drawable.bg_thumb_seekbar_black)); // thumb black
            }
        }

        if (!mDoubleSided) {
            // Thumb centre in view coordinates, less half a thumb width, marking where the fill
            // ends.
            int l_center = x + getThumb().getBounds().centerX() - mThumbOffset;
            if (Utils.isRTL(mContext)) {
                // In right-to-left layouts the progress grows from the right, so the fill runs
                // from the thumb to the track end.
                rect.set(l_center, y - seekbar_height /2, rect_end_position, y + seekbar_height /2);
            } else {
                rect.set(rect_start_position, y - seekbar_height /2, l_center, y + seekbar_height /2);
            }
            if (mSeekbarColor == SEEKBAR_COLOR_WHITE) {
                p.setColor(Color.parseColor("#ffb72b"));
            } else {
                p.setColor(Color.parseColor("#ffb72b"));
            }
            canvas.drawRect(rect, p);
        } else {
            // Double-sided fill runs from the view centre toward the thumb on whichever side it
            // is; exactly at the centre neither branch draws.
            int l_center = x + getThumb().getBounds().centerX() - getThumbOffset();

            if (l_center > getWidth() / 2) {
                rect.set(getWidth() / 2 , y - seekbar_height /2, l_center, y + seekbar_height /2);
                if (mSeekbarColor == SEEKBAR_COLOR_WHITE) {
                    p.setColor(Color.parseColor("#ffb72b"));
                } else {
                    p.setColor(Color.parseColor("#ffb72b"));
                }
                canvas.drawRect(rect, p);
            }
            if (l_center < getWidth() / 2) {
                rect.set(l_center, y - seekbar_height /2 , getWidth() / 2, y + seekbar_height /2);
                if (mSeekbarColor == SEEKBAR_COLOR_WHITE) {
                    p.setColor(Color.parseColor("#ffb72b"));
                } else {
                    p.setColor(Color.parseColor("#ffb72b"));
                }
                canvas.drawRect(rect, p);
            }
        }

        if (mDecorationDepths != null) {
            p.setColor(Color.parseColor("#ffa500"));
            float startX = getPaddingLeft();
            float endX = getWidth() - getPaddingRight();
            // A marker at 50 sits halfway between the left and right padding; each dot's radius
            // equals the track height.
            for (int i : mDecorationDepths) {
                canvas.drawCircle((endX - startX) * i / 100 + startX, getHeight() / 2f, seekbar_height, p);
            }
        }
        // The base drawing comes last, so the thumb is painted over the custom track.
        super.onDraw(canvas);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // in the collage screen, only handle the change while the sub border is showing
        if (mContext != null && mContext instanceof MultiGridActivity) {
            View v = ((Activity) mContext).findViewById(R.id.sub_border);
            if (v == null || v.getVisibility() != View.VISIBLE) return;
        }
        float prog = getSmoothProgress();

        if (mListener != null) {
            mListener.onSmoothProgressChange(prog);
            // Listeners get every fractional move through onSmoothProgressChange but get
            // onProgressChange only when the rounded step changes.
            if (Math.round(prog) != mStateProgress) {
                mStateProgress = Math.round(prog);
                mListener.onProgressChange(mStateProgress);
            }
        }

        changeProgressValue(prog);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (mListener != null) { mListener.onStartTrackingTouch(); }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // At either end the arrow key is consumed, so it does not reach the base handling. All
        // other keys return false and use the normal key step.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && getProgress() == 0) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && getProgress() == getMax()) {
            return true;
        }

        return false;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mListener != null) { mListener.onStopTrackingTouch(); }
        // Fades the visible value labels once the drag ends.
        animateValue();
    }

    /**
     * Updates the seekbar thumb according to the mode
     * @param isCollage The mode is for collage or Photo editor
     */
    public void updateThumb(boolean isCollage){
        Drawable d;
        if (isCollage) {
            d = mContext.getResources().getDrawable(R.drawable.collage_custom_seekbar_thumb);
        } else {
            if (mSeekbarColor == SEEKBAR_COLOR_WHITE) {
                d = mContext.getResources().getDrawable(R.drawable.bg_thumb_seekbar_white); //thumb white
            } else {
                d = mContext.getResources().getDrawable(R.drawable.bg_thumb_seekbar_black); //thumb black
            }
        }
        setThumb(d);
    }

    /**
     * Animates the value text
     */
    public void animateValue() {
        if (mValueView != null && mValueView.getVisibility() == View.VISIBLE) {
            mValueView.performAnimation();
        }
        if(mValueViewCenter != null && mValueViewCenter.getVisibility() == View.VISIBLE) {
            mValueViewCenter.performAnimation();
        }

    }

    /**
     * Sets whether the seekbar color is light or dark
     * @param val   SEEKBAR_COLOR_WHITE or SEEKBAR_COLOR_BLACK
     */
    public void updateSeekbarColor(int val) {
        // A redraw is requested only on an actual change. Label colors follow only at the next
        // setTitle or setSeekbarTitle call.
        if (mSeekbarColor != val) {
            mSeekbarColor = val;
            invalidate();
        }
    }

    /**
     * The seekbar color to use
     * @return SEEKBAR_COLOR_WHITE or SEEKBAR_COLOR_BLACK
     */
    public int getSeekbarColor() {
        return mSeekbarColor;
    }


    /**
     * Recomputes the density-based padding, thumb offset and drag ratio. If the grandparent
     * listener is already attached it is replaced, so drag speed follows the new density.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        defaultPadding = getPaddingLeft() /getResources().getDisplayMetrics().density;
        mThumbOffset =  getThumb().getBounds().width() / 2;
        if(mParent != null) {
            final float progressRatio = (1000.0F / (270 * mContext.getResources().getDisplayMetrics().density));
            mParent.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    float currentProgress = CustomSeekBar.this.getProgress();
                    float x = event.getX();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mPreX = x;
                            setPressed(true);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            currentProgress = CustomSeekBar.this.getProgress();
                            if (Utils.isRTL(mContext)) {
                                setProgress((int) (currentProgress + (mPreX - x) * progressRatio));
                            } else {
                                setProgress((int) (currentProgress + (x - mPreX) * progressRatio));
                            }
                            mPreX = x;
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            setPressed(false);
                            break;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Left padding in dp, measured at construction and after each configuration change.
     */
    public float getDefaultPadding() {
        return defaultPadding;
    }

    /**
     * Text label whose outline is drawn as a shadow offset by the stroke width, and which can
     * replay a short fade-in.
     */
    public static class StrokedTextView extends TextView {

        private AlphaAnimation mAnimation;
        private int mStrokeColor;
        private int mStrokeWidth;

        public StrokedTextView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initAnim();
        }

        public StrokedTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initAnim();
        }

        public StrokedTextView(Context context) {
            super(context);
            initAnim();
        }

        private void initAnim() {
            // Fades from half opacity to full over 500 ms; one instance is reused for every
            // replay.
            mAnimation = new AlphaAnimation(0.5f, 1.0f);
            mAnimation.setDuration(500);
        }

        public void setStrokeColor(int color) {
            mStrokeColor = color;
        }

        public void performAnimation() {
            // Clearing first restarts the fade from the beginning even if it is still running.
            this.clearAnimation();
            startAnimation(mAnimation);
        }

        public void setStrokeWidth(int width) {
            // The offset shadow with a 2 px blur acts as the outline, in the color set before this
            // call.
            this.setShadowLayer(2.0f, width, width, mStrokeColor);
        }

        @Override
        protected boolean onSetAlpha(int alpha) {
            // Returning false tells the framework this view does not apply alpha itself, so the
            // fade's alpha is applied by the view system.
            return false;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
        }
    }

}
