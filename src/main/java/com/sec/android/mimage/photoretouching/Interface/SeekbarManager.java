/*
 * Maps touch drags, pinch scales, seek bar moves and programmatic values onto one float step
 * (mCurrentStep) kept between mMin and mMax, and shows it on one of two inflated seek bars with a
 * label and a step number. The step range is picked by the current type, either a view constant or
 * a sub-mode constant, in initType, the init overloads and setStep. Each change goes to the owner
 * through ProgressInterface.onProgressChanged, and then the label, number and bar progress are
 * redrawn by the update methods. Which bar shows, single-headed or double-headed, comes from the
 * global ViewStatus mode and sub-mode in setSeekbarMode. Touch input is only handled while mMode
 * is START_SEEK, which the init methods, setStep and startseek set and stop clears.
 */
package com.sec.android.mimage.photoretouching.Interface;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.samsung.android.secimaging.SecImaging;
import com.sec.android.mimage.photoretouching.Gui.StrokedTextView;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.util.GPUFilterLoader;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.ArrayList;

/**
 * Also acts as the change listener for both inflated seek bars, so bar drags and manual drags on
 * the image update the same mCurrentStep.
 */
public class SeekbarManager implements SeekBar.OnSeekBarChangeListener {
    /**
     * Values for seekbarMode: NONE hides the whole layout, SINGLE shows the plain bar with the raw
     * step, DOUBLE shows the centred bar with an offset step.
     */
    public static final int SEEKBAR_NONE = 0;
    public static final int SINGLE_MODE = 1;
    public static final int DOUBLE_MODE = 2;

    /**
     * Values for mMode; touch handlers ignore events while it equals STOP_SEEK.
     */
    private static final int START_SEEK = 1;
    private static final int STOP_SEEK = 0;

    private static final int NORMAL_MIN = 100;
    private static final int NORMAL_MAX = 1000;

    /**
     * A move must change x by more than this many pixels before checkMove lets calcStep run.
     */
    private static final float MIN_DISTANCE = 4.0f;
    /**
     * Divisor in calcStep that sets how many pixels of drag make one step; a larger value makes
     * the drag slower.
     */
    private static final float RATIO = 10.0f;

    private static final int STRAIGHTEN_MAX = 500;
    private static final int STRAIGHTEN_MIN = 0;
    private static final int STRAIGHTEN_INIT = 250;

    private static final int PORTRAIT_MAX = 100;
    private static final int PORTRAIT_MIN = 0;
    private static final int PORTRAIT_INIT = 0;

    private static final int AIRBRUSHFACE_MAX = 5;
    private static final int AIRBRUSHFACE_MIN = 0;
    private static final int AIRBRUSHFACE_INIT = 0;

    private static final int FACEBRIGHTNESS_MAX = 8;
    private static final int FACEBRIGHTNESS_MIN = 0;
    private static final int FACEBRIGHTNESS_INIT = 0;

    private static final int OUTOFFOCUS_MAX = 7;
    private static final int OUTOFFOCUS_MIN = 0;
    private static final int OUTOFFOCUS_INIT = 0;

    private static final int LARGE_EYE_MAX = 8;
    private static final int LARGE_EYE_MIN = 0;
    private static final int LARGE_EYE_INIT = 0;

    private static final int SLIM_FACE_MAX = 8;
    private static final int SLIM_FACE_MIN = 0;
    private static final int SLIM_FACE_INIT = 0;

    private static final int SOFTEN_FACE_MAX = 8;
    private static final int SOFTEN_FACE_MIN = 0;
    private static final int SOFTEN_FACE_INIT = 0;

    private static final int COLOR_MAX_RGB = 100;
    private static final int COLOR_MIN_RGB = 0;
    private static final int COLOR_INIT_RGB = 0;

    private static final int EFFECT_MAX = 100;
    private static final int EFFECT_MIN = 0;
    private static final int EFFECT_INIT = 100;

    private static final int COLOR_MAX = 100;
    private static final int COLOR_MIN = 0;
    private static final int COLOR_INIT = 50;

    /**
     * True only inside setConfigurationChanged, so onProgressChanged ignores bar callbacks while
     * the views are being rebuilt.
     */
    private boolean isInConfigChangeMode = false;

    private Context mContext;
    /**
     * Kept as a float so that small drag deltas in calcStep build up across moves before the int
     * cast shows a change.
     */
    private float mCurrentStep;
    /**
     * Last x used for drag deltas, in mirrored coordinates under RTL; -1 marks no touch down since
     * the last reset.
     */
    private float mPreX = -1;
    private int mMax = 0;
    private int mMin = 0;
    private int mType = 0;
    /**
     * START_SEEK or STOP_SEEK; set by the init overloads, setStep, startseek and stop, and checked
     * by both touch handlers.
     */
    private int mMode = 0;

    private FrameLayout mainSeekbarLayout;
    private SeekBar singleHeadedSeekbar;
    private SeekBar doubleHeadedSeekbar;
    private StrokedTextView currentEffectText;
    private StrokedTextView currentStepText;

    private LinearLayout seekbarLayout;
    /**
     * Holds SEEKBAR_NONE, SINGLE_MODE or DOUBLE_MODE as last chosen by setSeekbarMode, and picks
     * which bar gets the range and progress.
     */
    private int seekbarMode;

    private ProgressInterface mProgressInterface;

    /**
     * Filled from the platform long animation time in the constructor and used for the step text
     * fades.
     */
    private int mAnimationDuration = 0;
    /**
     * Alpha the step text and label fade to and back from when the value is refreshed.
     */
    private float mAlphaValue = 0.5f;

    public SecImaging mSecimaging = null;
    /**
     * External effect names, filled in init() only when gpuFilterloader is set; getEffectText
     * indexes it by sub-mode for unknown effects.
     */
    private ArrayList<String> mEffectNames = null;

    /**
     * Callback the owner implements to get step changes and the start and end of bar drags; all
     * three are forwarded from this class.
     */
    public interface ProgressInterface {
        public void onProgressChanged(int step);

        public void onStartTrackingTouch(SeekBar seekBar);

        public void onStopTrackingTouch(SeekBar seekBar);
    }

    GPUFilterLoader gpuFilterloader;

    /**
     * Views must exist before any range is set, so initLayouts runs first; the SecImaging object
     * and filter loader are kept only when QuramUtil.isNobleFeature() holds, so gpuFilterloader
     * stays null otherwise and init() then loads no effect names.
     */
    public SeekbarManager(Context context, int type, GPUFilterLoader gpuFilterLoader,
            ProgressInterface progressInterface) {
        mContext = context;
        mProgressInterface = progressInterface;
        mType = type;
        mMode = STOP_SEEK;

        initLayouts();

        if (QuramUtil.isNobleFeature()) {
            mSecimaging = new SecImaging(context);
            this.gpuFilterloader = gpuFilterLoader;
        }
        initType(type);
        mAnimationDuration = mContext.getResources().getInteger(android.R.integer.config_longAnimTime);
    }

    /**
     * Sets the range and start step for a top-level view only; unlike init() it changes no views
     * and sends no callback, and an unknown type keeps the earlier range.
     */
    private void initType(int type) {
        switch (type) {
            case ViewStatus.NORMAL_VIEW:
            case ViewStatus.ADJUSTMENT_VIEW:
                mMax = NORMAL_MAX;
                mMin = NORMAL_MIN;
                mCurrentStep = (float) 100;
                break;
            case ViewStatus.CROP_VIEW: // straighten
                mMax = STRAIGHTEN_MAX;
                mMin = STRAIGHTEN_MIN;
                mCurrentStep = (float) STRAIGHTEN_INIT;
                break;
            case ViewStatus.PORTRAIT_VIEW:
                mMax = PORTRAIT_MAX;
                mMin = PORTRAIT_MIN;
                mCurrentStep = (float) PORTRAIT_INIT;
                break;
            case ViewStatus.COLOR_VIEW:
                mMax = COLOR_MAX;
                mMin = COLOR_MIN;
                mCurrentStep = (float) COLOR_INIT;
                break;
            case ViewStatus.EFFECT_VIEW: // effect
                mMax = EFFECT_MAX;
                mMin = EFFECT_MIN;
                mCurrentStep = (float) EFFECT_INIT;
                break;
            default:
                break;
        }
    }

    /**
     * Stores a new type and runs the full reset in init(), so the range, the bar and the callback
     * all follow the new type.
     */
    public void init(int type) {
        mType = type;
        init();
    }

    /**
     * Resets the range and start step for the current mType, redraws the bar and sends the start
     * step to the owner. mType can hold a view constant or a sub-mode constant; since they share
     * one switch the language makes them distinct values. For example, BRIGHTNESS starts at 50 of
     * 0..100 while RED starts at 0 of 0..100.
     */
    public void init() {
        if (gpuFilterloader != null) {
            mEffectNames = gpuFilterloader.getExternalEffectNames();
        }
        // Turns touch handling on before the first callback, so the owner may drag straight after
        // init.
        mMode = START_SEEK;
        switch (mType) {
            case ViewStatus.NORMAL_VIEW:
            case ViewStatus.ADJUSTMENT_VIEW:
                mMax = NORMAL_MAX;
                mMin = NORMAL_MIN;
                mCurrentStep = (float) 100;
                break;
            case ViewStatus.CROP_VIEW: // straighten
                mMax = STRAIGHTEN_MAX;
                mMin = STRAIGHTEN_MIN;
                mCurrentStep = (float) STRAIGHTEN_INIT;
                break;
            case ViewStatus.SubMode.BRIGHTNESS_BUTTON:
            case ViewStatus.SubMode.CONTRAST_BUTTON:
            case ViewStatus.SubMode.SATURATION_BUTTON:
            case ViewStatus.SubMode.EXPOSURE_BUTTON:
            case ViewStatus.SubMode.HUE_BUTTON:
            case ViewStatus.SubMode.TEMPERATURE_BUTTON:
                mMax = COLOR_MAX;
                mMin = COLOR_MIN;
                mCurrentStep = (float) COLOR_INIT;
                break;
            case ViewStatus.SubMode.RED_BUTTON:
            case ViewStatus.SubMode.GREEN_BUTTON:
            case ViewStatus.SubMode.BLUE_BUTTON:
                mMax = COLOR_MAX;
                mMin = COLOR_MIN;
                mCurrentStep = (float) 0;
                break;
            case ViewStatus.EFFECT_VIEW: // effect
                mMax = EFFECT_MAX;
                mMin = EFFECT_MIN;
                mCurrentStep = (float) EFFECT_INIT;
                break;
            case ViewStatus.SubMode.AIRBRUSHFACE_BUTTON:
                mMax = AIRBRUSHFACE_MAX;
                mMin = AIRBRUSHFACE_MIN;
                mCurrentStep = (float) AIRBRUSHFACE_INIT;
                break;
            case ViewStatus.SubMode.FACEBRIGHTNESS_BUTTON: // brighten face
                mMax = FACEBRIGHTNESS_MAX;
                mMin = FACEBRIGHTNESS_MIN;
                mCurrentStep = (float) FACEBRIGHTNESS_INIT;
                break;
            case ViewStatus.SubMode.OUTOFFOCUS_BUTTON: // blur background
                mMax = OUTOFFOCUS_MAX;
                mMin = OUTOFFOCUS_MIN;
                mCurrentStep = (float) OUTOFFOCUS_INIT;
                break;
            case ViewStatus.SubMode.LARGE_EYE_BUTTON: // large eyes
                mMax = LARGE_EYE_MAX;
                mMin = LARGE_EYE_MIN;
                mCurrentStep = (float) LARGE_EYE_INIT;
                break;
            case ViewStatus.SubMode.SLIM_FACE_BUTTON: // slim face
                mMax = SLIM_FACE_MAX;
                mMin = SLIM_FACE_MIN;
                mCurrentStep = (float) SLIM_FACE_INIT;
                break;
            case ViewStatus.SubMode.SOFTEN_BUTTON: // soften face
                mMax = SOFTEN_FACE_MAX;
                mMin = SOFTEN_FACE_MIN;
                mCurrentStep = (float) SLIM_FACE_INIT;
                break;
            // An unknown type keeps the earlier range and step but still redraws and sends the
            // callback below.
            default:
                break;
        }
        // Must come after the range is set, because the bar range and step text are drawn from
        // mMin, mMax and mCurrentStep.
        initSeekbarAttributes();
        mProgressInterface.onProgressChanged((int) mCurrentStep);
    }

    /**
     * Like init() but restores a saved value for colour and some portrait sub-modes; large eye,
     * slim face and soften face ignore value and start at 0, and top-level view types fall to
     * default and keep the old range and step.
     */
    public void init(int type, int value, int mode) {
        mType = type;
        mMode = START_SEEK;
        switch (mType) {
            case ViewStatus.SubMode.BRIGHTNESS_BUTTON:
            case ViewStatus.SubMode.CONTRAST_BUTTON:
            case ViewStatus.SubMode.SATURATION_BUTTON:
            case ViewStatus.SubMode.EXPOSURE_BUTTON:
            case ViewStatus.SubMode.HUE_BUTTON:
            case ViewStatus.SubMode.TEMPERATURE_BUTTON:
                mMax = COLOR_MAX;
                mMin = COLOR_MIN;
                mCurrentStep = (float) value;
                break;
            case ViewStatus.SubMode.AIRBRUSHFACE_BUTTON:
                mMax = AIRBRUSHFACE_MAX;
                mMin = AIRBRUSHFACE_MIN;
                mCurrentStep = (float) value;
                break;
            case ViewStatus.SubMode.FACEBRIGHTNESS_BUTTON: // brighten face
                mMax = FACEBRIGHTNESS_MAX;
                mMin = FACEBRIGHTNESS_MIN;
                mCurrentStep = (float) value;
                break;
            case ViewStatus.SubMode.OUTOFFOCUS_BUTTON: // blur background
                mMax = OUTOFFOCUS_MAX;
                mMin = OUTOFFOCUS_MIN;
                mCurrentStep = (float) value;
                break;
            case ViewStatus.SubMode.LARGE_EYE_BUTTON: // large eyes
                mMax = LARGE_EYE_MAX;
                mMin = LARGE_EYE_MIN;
                mCurrentStep = (float) 0;
                break;
            case ViewStatus.SubMode.SLIM_FACE_BUTTON: // slim face
                mMax = SLIM_FACE_MAX;
                mMin = SLIM_FACE_MIN;
                mCurrentStep = (float) 0;
                break;
            case ViewStatus.SubMode.SOFTEN_BUTTON: // soften face
                mMax = SOFTEN_FACE_MAX;
                mMin = SOFTEN_FACE_MIN;
                mCurrentStep = (float) 0;
                break;
            default:
                break;
        }
        initSeekbarAttributes();
        // Passing STOP_SEEK as mode redraws the bar without telling the owner, which lets a saved
        // value be shown without applying it again.
        if (mode != STOP_SEEK) {
            mProgressInterface.onProgressChanged((int) mCurrentStep);
        }
    }

    /**
     * Only turns off the two touch handlers; bar drags still reach onProgressChanged.
     */
    public void stop() {
        mMode = STOP_SEEK;
    }

    /**
     * Puts back the no-touch marker; the next ACTION_DOWN sets a real start point.
     */
    public void resetPreProgressValue() {
        mPreX = -1;
    }

    /**
     * Turns a horizontal drag on the image into step changes. Under RTL the x is mirrored against
     * screen width, so a drag toward the start side of the layout raises the value in both
     * directions.
     */
    public void onTouchEvent(MotionEvent event) {
        if (mMode != STOP_SEEK) {
            final float x = event.getX();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only records the start point; the value changes on the moves that follow.
                    mPreX = x;
                    if (isRTL()) {
                        final int viewWidth = mContext.getResources().getDisplayMetrics().widthPixels;
                        mPreX = viewWidth - x;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // mPreX only moves after an accepted step, so several moves of under 4 px add
                    // up until the total passes MIN_DISTANCE.
                    if (checkMove(event)) {
                        if (isRTL()) {
                            final int viewWidth = mContext.getResources().getDisplayMetrics().widthPixels;
                            calcStep(viewWidth - x);
                            // The owner is told before the bar is redrawn, and the new anchor is
                            // stored last so calcStep measures from the previous anchor.
                            mProgressInterface.onProgressChanged((int) mCurrentStep);
                            updateSeekbarAttributes();
                            mPreX = viewWidth - x;
                        } else {
                            calcStep(x);
                            mProgressInterface.onProgressChanged((int) mCurrentStep);
                            updateSeekbarAttributes();
                            mPreX = x;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    break;
            }
        }
    }

    /**
     * Reads the layout direction from the current resource configuration, so it follows a locale
     * change without caching.
     */
    private boolean isRTL() {
        Configuration config = mContext.getResources().getConfiguration();
        if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            return true;
        }
        return false;
    }

    /**
     * Pinch path: scale is an absolute zoom factor, not a delta, so each move sets the step
     * straight from it through calcZoomStep; the bar views are not redrawn here.
     */
    public void onTouchEventForSeekbar(MotionEvent event, float scale) {
        if (mMode != STOP_SEEK) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mPreX = scale;
                    break;
                case MotionEvent.ACTION_MOVE:
                    mPreX = scale;
                    calcZoomStep(scale);
                    mProgressInterface.onProgressChanged((int) mCurrentStep);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    break;
            }
        }
    }
    /**
     * Sets bottom gravity and a bottom margin of 75 dp in portrait or 71 dp in landscape; it looks
     * the layout up again and does not check it for null, unlike initLayouts.
     */
    public void changeTopMargin(){
    	mainSeekbarLayout = (FrameLayout) ((Activity) mContext).findViewById(R.id.main_seekbar_layout);
    	FrameLayout.LayoutParams mainSeekbarLayoutParams = new FrameLayout.LayoutParams(mainSeekbarLayout.getLayoutParams());
    	
    	if (!ViewStatus.isLandscape()) {
    		mainSeekbarLayoutParams.gravity = Gravity.BOTTOM;
            mainSeekbarLayoutParams.bottomMargin = QuramUtil.getDpToPixel(mContext, 75);
        }else {
        	mainSeekbarLayoutParams.gravity = Gravity.BOTTOM;
        	mainSeekbarLayoutParams.bottomMargin = QuramUtil.getDpToPixel(mContext, 71);
		}
    	mainSeekbarLayout.setLayoutParams(mainSeekbarLayoutParams);
    }

    /**
     * Builds the seek bar UI into main_seekbar_layout. Clearing the container first lets this run
     * again on a configuration change without stacking copies. The bottom margin depends on
     * orientation and on whether the crop view is active, where the margin comes from a dimension
     * resource in portrait and is 0 dp in landscape.
     */
    private void initLayouts() {
        mainSeekbarLayout = (FrameLayout) ((Activity) mContext).findViewById(R.id.main_seekbar_layout);
        // If the activity has no such container, no views are made and the bar and text fields
        // stay null.
        if (mainSeekbarLayout != null) {
            mainSeekbarLayout.removeAllViews();
            FrameLayout.LayoutParams mainSeekbarLayoutParams = new FrameLayout.LayoutParams(mainSeekbarLayout.getLayoutParams());
            
            if (!ViewStatus.isLandscape()) {
            	if(ViewStatus.getCurrentMode()!= ViewStatus.CROP_VIEW){
            	mainSeekbarLayoutParams.gravity = Gravity.BOTTOM;
            	mainSeekbarLayoutParams.bottomMargin = QuramUtil.getDpToPixel(mContext, 75);	
            	}else{
            		mainSeekbarLayoutParams.gravity = Gravity.BOTTOM;
                	mainSeekbarLayoutParams.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.crop_seekbar_bottom_margin);
            	}
            }else {
            	if(ViewStatus.getCurrentMode()!= ViewStatus.CROP_VIEW){
                	mainSeekbarLayoutParams.gravity = Gravity.BOTTOM;
                	mainSeekbarLayoutParams.bottomMargin = QuramUtil.getDpToPixel(mContext, 71);
                }else {
                	mainSeekbarLayoutParams.gravity = Gravity.BOTTOM;
                	mainSeekbarLayoutParams.bottomMargin = QuramUtil.getDpToPixel(mContext, 0);
				}
        	}
            
            mainSeekbarLayout.setLayoutParams(mainSeekbarLayoutParams);
            seekbarLayout = (LinearLayout) ((Activity) mContext).getLayoutInflater().inflate(R.layout.gauging_ui_seekbar, null);
            currentEffectText = (StrokedTextView) seekbarLayout.findViewById(R.id.presentChange);
            // Device-specific label styling: bold light typeface at 12 dp or 14 dp with another
            // stroke colour; other devices only get the default stroke colour.
            if(QuramUtil.isDeltaInchModels())
            {
                Typeface font = Typeface.create("sec-roboto-light",Typeface.BOLD);
                currentEffectText.setTypeface(font);
                currentEffectText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                currentEffectText.setStrokeColor(mContext.getResources().getColor(R.color.stroke_text_color_delta));
            }
            else if(QuramUtil.isPhilippe()){
                Typeface font = Typeface.create("sec-roboto-light",Typeface.BOLD);
                currentEffectText.setTypeface(font);
                currentEffectText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                currentEffectText.setStrokeColor(mContext.getResources().getColor(R.color.stroke_text_color_delta));
            }
            else{
                currentEffectText.setStrokeColor(mContext.getResources().getColor(R.color.stroke_text_color));	
            }
            
            currentEffectText.setStrokeWidth(2);
            // Passes the view's own gravity as text alignment so the stroked drawing lines up with
            // the layout's alignment.
            currentEffectText.setTextAlign(currentEffectText.getGravity());
            currentStepText = (StrokedTextView) seekbarLayout.findViewById(R.id.stepNumber);
            currentStepText.setStrokeColor(mContext.getResources().getColor(R.color.stroke_text_color));
            currentStepText.setStrokeWidth(2);
            currentStepText.setTextAlign(currentStepText.getGravity());
            singleHeadedSeekbar = (SeekBar) seekbarLayout.findViewById(R.id.gaugeSeekbar);
            doubleHeadedSeekbar = (SeekBar) seekbarLayout.findViewById(R.id.customSeekBar);
            // Listeners go on before the layout is attached, so both bars report changes from the
            // start.
            setSeekbarListener();
            mainSeekbarLayout.addView(seekbarLayout);
        }
    }

    public StrokedTextView getCurrentStepText() {
        return currentStepText;
    }

    /**
     * Forwards the end of a key-driven change as a stop-tracking event, always naming the
     * double-headed bar.
     */
    public void onKeyUp() {
        if (mProgressInterface != null) {
            mProgressInterface.onStopTrackingTouch(doubleHeadedSeekbar);
        }
    }

    /**
     * Full redraw after a reset: picks the bar, fades the step text and label out to mAlphaValue
     * and back in, and then sets range and progress. The range is set before the progress because
     * a SeekBar clamps progress to its current min and max.
     */
    private void initSeekbarAttributes() {
        setSeekbarMode();

        ObjectAnimator animationFadeOut = ObjectAnimator.ofFloat(currentStepText, "alpha", new float[]{1.0f, mAlphaValue});
        animationFadeOut.setDuration(mAnimationDuration);
        animationFadeOut.start();

        // The shown number is converted for the current bar, for example an offset from the centre
        // on the double-headed bar, while the stored step stays raw.
        int step = calcStepForCurrentView((int) mCurrentStep);
        // Under RTL a negative number is written with the minus sign after the digits: -5 becomes
        // "-" "5" and is shown as "5-", and -12 becomes "12-" from its two digits. A negative
        // value of another length, such as -150, leaves the earlier text in place.
        if(isRTL()) {
        	String s=new Integer(step).toString();
        	if(step<0)
        	{
        		if(s.length()==2)
        		{
        			char temp=s.charAt(1);
        			s=temp+"-";
        			currentStepText.setText(s);
        		}
        		else if(s.length()==3)
        		{
        			char temp1=s.charAt(2);
        			char temp2=s.charAt(1);
        			s=""+temp2+temp1+"-";
        			currentStepText.setText(s);
        		}
        	}
        	else
        		currentStepText.setText(s);
       }
        else
        	currentStepText.setText(new Integer(step).toString());

        ObjectAnimator animationFadeIn = ObjectAnimator.ofFloat(currentStepText, "alpha", new float[]{mAlphaValue, 1.0f});
        animationFadeIn.setDuration(mAnimationDuration);
        animationFadeIn.start();

        // These label fades use the default duration, not mAnimationDuration.
        ObjectAnimator.ofFloat(currentEffectText, "alpha", new float[]{1.0f, mAlphaValue}).start();
        currentEffectText.setText(getCurrentEffectText());

        ObjectAnimator.ofFloat(currentEffectText, "alpha", new float[]{mAlphaValue, 1.0f}).start();

        if (seekbarMode == SINGLE_MODE) {
            singleHeadedSeekbar.setMax(mMax);
            singleHeadedSeekbar.setMin(mMin);
            singleHeadedSeekbar.setProgress((int) mCurrentStep);
        } else {
            doubleHeadedSeekbar.setMax(mMax);
            doubleHeadedSeekbar.setMin(mMin);
            doubleHeadedSeekbar.setProgress((int) mCurrentStep);
        }
    }
    
    /**
     * Shows a caller-given value as the step number, truncated to int, with the same RTL
     * minus-sign handling; it skips calcStepForCurrentView and leaves the bar untouched.
     */
    public void updateText(float f){
    	if(isRTL()) {
        	
        	String s=new Integer((int) f).toString();
        	if((int)f<0)
        	{
        		if(s.length()==2)
        		{
        			char temp=s.charAt(1);
        			s=temp+"-";
        			currentStepText.setText(s);
        		}
        		else if(s.length()==3)
        		{
        			char temp1=s.charAt(2);
        			char temp2=s.charAt(1);
        			s=""+temp2+temp1+"-";
        			currentStepText.setText(s);
        		}
        	}
        	else
        		currentStepText.setText(s);
       }
        else
        	currentStepText.setText(new Integer((int) f).toString());


    }

    /**
     * Light redraw on each change: label, number and progress only. The range is not set again, so
     * the bar keeps the min and max from the last full redraw.
     */
    private void updateSeekbarAttributes() {
        setSeekbarMode();

        currentEffectText.setText(getCurrentEffectText());

        
        int step = calcStepForCurrentView((int) mCurrentStep);
        if(isRTL()) {
        	
        	String s=new Integer(step).toString();
        	if(step<0)
        	{
        		if(s.length()==2)
        		{
        			char temp=s.charAt(1);
        			s=temp+"-";
        			currentStepText.setText(s);
        		}
        		else if(s.length()==3)
        		{
        			char temp1=s.charAt(2);
        			char temp2=s.charAt(1);
        			s=""+temp2+temp1+"-";
        			currentStepText.setText(s);
        		}
        	}
        	else
        		currentStepText.setText(s);
       }
        else
        	currentStepText.setText(new Integer(step).toString());

        if (seekbarMode == SINGLE_MODE) {
        	
            singleHeadedSeekbar.setProgress((int) mCurrentStep);
        } else {
            doubleHeadedSeekbar.setProgress((int) mCurrentStep);
        }
    }

    /**
     * Used after the views are rebuilt: the new bars have no range yet, so min and max are set
     * again before progress, and no fade runs.
     */
    private void updateSeekbarAttributesOnConfigurationChange() {
        setSeekbarMode();

        currentEffectText.setText(getCurrentEffectText());
        int step = calcStepForCurrentView((int) mCurrentStep);
        if(isRTL()) {
    	String s=new Integer(step).toString();
    	if(step<0)
    	{
    		if(s.length()==2)
    		{
    			char temp=s.charAt(1);
    			s=temp+"-";
    			currentStepText.setText(s);
    		}
    		else if(s.length()==3)
    		{
    			char temp1=s.charAt(2);
    			char temp2=s.charAt(1);
    			s=""+temp2+temp1+"-";
    			currentStepText.setText(s);
    		}
    	}
    	else
    		currentStepText.setText(s);
   }
    else
    	currentStepText.setText(new Integer(step).toString());


        if (seekbarMode == SINGLE_MODE) {
            singleHeadedSeekbar.setMax(mMax);
            singleHeadedSeekbar.setMin(mMin);
            singleHeadedSeekbar.setProgress((int) mCurrentStep);
        } else {
            doubleHeadedSeekbar.setMax(mMax);
            doubleHeadedSeekbar.setMin(mMin);
            doubleHeadedSeekbar.setProgress((int) mCurrentStep);
        }
    }

    /**
     * Turns the stored step into the number shown. The double-headed bar shows the offset from its
     * getHalfValue(); in crop the offset is divided by 10, so with a half value of 250 a step of
     * 300 shows 5. The single-headed bar shows mCurrentStep itself, and with SEEKBAR_NONE the
     * passed step comes back unchanged.
     */
    private int calcStepForCurrentView(int step) {
        if (seekbarMode == DOUBLE_MODE) {
            if(ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW){
            	step = (int)((step - ((CustomDoubleHeadedSeekBar) doubleHeadedSeekbar).getHalfValue())/10.0f);
            }else{
            	step = step - ((CustomDoubleHeadedSeekBar) doubleHeadedSeekbar).getHalfValue();
            }
        } else if (seekbarMode == SINGLE_MODE) {
            step = (int) mCurrentStep;
        }
        return step;
    }

    /**
     * Chooses the bar from the global ViewStatus state, checked in order. Outside crop with no
     * sub-mode, and for the red-eye sub-mode in portrait, the whole layout is hidden. The colour
     * view uses the double bar for the tone adjustments and the single bar for red, green and
     * blue. Crop uses the double bar, and any other case the single bar. A colour sub-mode not
     * listed leaves seekbarMode and the visibility as they were.
     */
    private void setSeekbarMode() {
	if ((ViewStatus.getCurrentMode() != ViewStatus.CROP_VIEW) && (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.NONE)) {
            mainSeekbarLayout.setVisibility(View.INVISIBLE);
            seekbarMode = SEEKBAR_NONE;
        } else if (ViewStatus.getCurrentMode() == ViewStatus.COLOR_VIEW) {
            switch (ViewStatus.SubMode.getSubMode()) {
                case ViewStatus.SubMode.BRIGHTNESS_BUTTON:
                case ViewStatus.SubMode.CONTRAST_BUTTON:
                case ViewStatus.SubMode.SATURATION_BUTTON:
                case ViewStatus.SubMode.EXPOSURE_BUTTON:
                case ViewStatus.SubMode.HUE_BUTTON:
                case ViewStatus.SubMode.TEMPERATURE_BUTTON:
                    seekbarMode = DOUBLE_MODE;
                    singleHeadedSeekbar.setVisibility(View.INVISIBLE);
                    doubleHeadedSeekbar.setVisibility(View.VISIBLE);
                    break;
                case ViewStatus.SubMode.RED_BUTTON:
                case ViewStatus.SubMode.GREEN_BUTTON:
                case ViewStatus.SubMode.BLUE_BUTTON:
                    doubleHeadedSeekbar.setVisibility(View.INVISIBLE);
                    singleHeadedSeekbar.setVisibility(View.VISIBLE);
                    seekbarMode = SINGLE_MODE;
                    break;
                default:
                    break;
            }
        } else if ((ViewStatus.getCurrentMode() == ViewStatus.PORTRAIT_VIEW) && (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.REDEYEFIX_BUTTON)) {
            mainSeekbarLayout.setVisibility(View.INVISIBLE);
            seekbarMode = SEEKBAR_NONE;
        } else if(ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW ){
            seekbarMode = DOUBLE_MODE;
            singleHeadedSeekbar.setVisibility(View.INVISIBLE);
            doubleHeadedSeekbar.setVisibility(View.VISIBLE);
        } else {
            doubleHeadedSeekbar.setVisibility(View.INVISIBLE);
            singleHeadedSeekbar.setVisibility(View.VISIBLE);
            seekbarMode = SINGLE_MODE;
        }
    }

    /**
     * Builds the label from ViewStatus mode and sub-mode, starting from the generic effect string.
     * It returns null once Destroy has cleared mContext. Effect names come from the sub-mode's
     * string id unless QuramUtil.isNobleFeature() holds, in which case getEffectText is used; a
     * missing id (-1) or a null name keeps the generic string.
     */
    private String getCurrentEffectText() {
        String str = null;

        if (mContext == null) {
            return null;
        }

        str = mContext.getString(R.string.effect);
        if (ViewStatus.getCurrentMode() == ViewStatus.PORTRAIT_VIEW) {
            switch (ViewStatus.SubMode.getSubMode()) {
                case ViewStatus.SubMode.SLIM_FACE_BUTTON:
                    str = mContext.getString(R.string.slim_face);
                    break;
                case ViewStatus.SubMode.LARGE_EYE_BUTTON:
                    str = mContext.getString(R.string.large_eyes);
                    break;
                case ViewStatus.SubMode.SOFTEN_BUTTON:
                    str = mContext.getString(R.string.soften_face);
                    break;
                case ViewStatus.SubMode.OUTOFFOCUS_BUTTON:
                	str = mContext.getString(R.string.blur_bg);
                	break;
                case ViewStatus.SubMode.FACEBRIGHTNESS_BUTTON:
                	str = mContext.getString(R.string.brighten_face);
                	break;
                default:
                    break;
            }
        } else if (ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW) {
            str = mContext.getString(R.string.straighten);
        } else if (ViewStatus.getCurrentMode() == ViewStatus.EFFECT_VIEW && !QuramUtil.isNobleFeature()) {
            if (ViewStatus.SubMode.getStringId(ViewStatus.SubMode.getSubMode()) != -1) {
                str = mContext.getString(ViewStatus.SubMode.getStringId(ViewStatus.SubMode.getSubMode()));
            }
        } else if (ViewStatus.getCurrentMode() == ViewStatus.COLOR_VIEW) {
            if (ViewStatus.SubMode.getStringId(ViewStatus.SubMode.getSubMode()) != -1) {
                str = mContext.getString(ViewStatus.SubMode.getStringId(ViewStatus.SubMode.getSubMode()));
            }
        } else if ((ViewStatus.getCurrentMode() == ViewStatus.EFFECT_VIEW) && QuramUtil.isNobleFeature()) {
            if (getEffectText(ViewStatus.SubMode.getSubMode()) != null) {
                str = getEffectText(ViewStatus.SubMode.getSubMode());
            }
        }

        return str;
    }

    /**
     * Maps built-in effect sub-modes to their strings; any other value is used as an index into
     * mEffectNames, and null comes back when the list is missing or the index is past its end.
     */
    public String getEffectText(int subMode) {
        String ret = null;
        switch (subMode) {
            case ViewStatus.SubMode.NOSTALGIA_BUTTON:
                ret = QuramUtil.getString(mContext, R.string.nostalgia);
                break;
            case ViewStatus.SubMode.TURQUOISE_BUTTON:
                ret = QuramUtil.getString(mContext, R.string.turquoise);
                break;
            case ViewStatus.SubMode.MAGICPEN_BUTTON:
                ret = QuramUtil.getString(mContext, R.string.magicpen);
                break;
            case ViewStatus.SubMode.MOSAIC_BUTTON:
                ret = QuramUtil.getString(mContext, R.string.mosaic);
                break;
            case ViewStatus.SubMode.COMIC_BUTTON:
                ret = QuramUtil.getString(mContext, R.string.cartoon);
                break;
            case ViewStatus.SubMode.DAWNCAST_BUTTON:
                ret = QuramUtil.getString(mContext, R.string.dawn_cast);
                break;
            case ViewStatus.SubMode.DOWNLIGHT_BUTTON:
                ret = QuramUtil.getString(mContext, R.string.downlight);
                break;
            case ViewStatus.SubMode.FADEDCOLOURS_BUTTON:
                ret = QuramUtil.getString(mContext, R.string.fade);
                break;
            case ViewStatus.SubMode.SPHERICITY_BUTTON:
                ret = QuramUtil.getString(mContext, R.string.fisheye);
                break;
            case ViewStatus.SubMode.BLUEWASH_BUTTON:
                ret = QuramUtil.getString(mContext, R.string.bluewash);
                break;
            case ViewStatus.SubMode.GOTHICNOIR_BUTTON:
                ret = QuramUtil.getString(mContext, R.string.gothic_noir);
                break;
            case ViewStatus.SubMode.GREYSCALE_BUTTON:
                ret = QuramUtil.getString(mContext, R.string.greyscale);
                break;
            case ViewStatus.SubMode.IMPRESSIONIST_BUTTON:
                ret = QuramUtil.getString(mContext, R.string.impressionist);
                break;
            case ViewStatus.SubMode.LIGHT_STREAK_BUTTON:
                ret = QuramUtil.getString(mContext, R.string.light_streak);
                break;
            case ViewStatus.SubMode.LIGHT_FLARE_BUTTON:
                ret = QuramUtil.getString(mContext, R.string.lightflare);
                break;
            case ViewStatus.SubMode.VINTAGE_BUTTON:
                ret = QuramUtil.getString(mContext, R.string.lomo);
                break;
            case ViewStatus.SubMode.NEGATIVE_BUTTON:
                ret = QuramUtil.getString(mContext, R.string.negative);
                break;
            case ViewStatus.SubMode.POP_ART_BUTTON:
                ret = QuramUtil.getString(mContext, R.string.popart);
                break;
            case ViewStatus.SubMode.SEPIA_BUTTON:
                ret = QuramUtil.getString(mContext, R.string.sepia);
                break;
            case ViewStatus.SubMode.SKETCH_ART_BUTTON:
                ret = QuramUtil.getString(mContext, R.string.sketch_art);
                break;
            case ViewStatus.SubMode.SOFTGLOW_BUTTON:
                ret = QuramUtil.getString(mContext, R.string.softglow);
                break;
            case ViewStatus.SubMode.STARDUST_BUTTON:
                ret = QuramUtil.getString(mContext, R.string.stardust);
                break;
            case ViewStatus.SubMode.RAINBOW_BUTTON:
                ret = QuramUtil.getString(mContext, R.string.tint);
                break;
            case ViewStatus.SubMode.VIGNETTE_BUTTON:
                ret = QuramUtil.getString(mContext, R.string.vignette);
                break;
            case ViewStatus.SubMode.YELLOWGLOW_BUTTON:
                ret = QuramUtil.getString(mContext, R.string.yellowglow);
                break;
            case ViewStatus.SubMode.EFFECT_MANAGER_BUTTON:
                ret = QuramUtil.getString(mContext, R.string.effect_manager);
                break;
            case ViewStatus.SubMode.NO_EFFECT_BUTTON:
                ret = QuramUtil.getString(mContext, R.string.no_effect);
                break;
            case ViewStatus.SubMode.POSTERISE_BUTTON:
                ret = QuramUtil.getString(mContext, R.string.posterize);
                break;
            case ViewStatus.SubMode.EFFECT_DOWNLOAD:
                ret = QuramUtil.getString(mContext, R.string.download);
                break;
            case ViewStatus.SubMode.SHARPEN_BUTTON:
                ret = QuramUtil.getString(mContext, R.string.sharpen);
                break;
            case ViewStatus.SubMode.TWIRL_BUTTON:
                ret = QuramUtil.getString(mContext, R.string.twirl);
                break;
            default:
                // external effects are looked up by index
                if (mEffectNames != null && subMode < mEffectNames.size()) {
                    ret = mEffectNames.get(subMode);
                }
                break;
        }

        return ret;
    }

    /**
     * Showing the bar also redraws the text and progress, so a value changed while hidden is right
     * when it comes back.
     */
    public void setSeekbarVisibility(int visibility) {
        if (mainSeekbarLayout != null) {
            mainSeekbarLayout.setVisibility(visibility);
        }
        if (visibility == View.VISIBLE) {
            updateSeekbarAttributes();
        }
    }

    /**
     * Both key listeners consume a left D-pad press at mMin and a right press at mMax and pass all
     * other keys on to the bar; the comparison uses the float step against the int bounds.
     */
    private void setSeekbarListener() {
        singleHeadedSeekbar.setOnSeekBarChangeListener(this);
        doubleHeadedSeekbar.setOnSeekBarChangeListener(this);

        singleHeadedSeekbar.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (((keyCode == KeyEvent.KEYCODE_DPAD_LEFT) && (mCurrentStep == mMin)) || ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && (mCurrentStep == mMax))) {
                    return true;
                }
                return false;
            }
        });

        doubleHeadedSeekbar.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (((keyCode == KeyEvent.KEYCODE_DPAD_LEFT) && (mCurrentStep == mMin)) || ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && (mCurrentStep == mMax))) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Adds the drag distance scaled to the range: ratio_margin is 100 divided by the range width,
     * and the divisor is RATIO times that. With 0..100 the divisor is 10, so a 20 px drag adds 2.
     * With 100..1000 it is about 1.11, so 20 px adds about 18. With 0..8 it is 125, so 20 px adds
     * 0.16. The result is then clamped to the range.
     */
    private void calcStep(float x) {
        float ratio_margin = ((float) 100 / (float) (mMax - mMin));
        if (ratio_margin == 0) {
            ratio_margin = 1;
        }

        mCurrentStep += ((x - mPreX) / (RATIO * ratio_margin));
        if (mCurrentStep < mMin) {
            mCurrentStep = mMin;
        } else if (mCurrentStep > mMax) {
            mCurrentStep = mMax;
        }
    }

    /**
     * Sets the step from the lower bound times the zoom scale, then clamps. With 100..1000, a
     * scale of 2.5 gives 250 and 0.8 gives 80, clamped to 100. A value just above mMin, such as
     * 100.5 from a scale of 1.005, is raised to 101, so any zoom past the minimum shows at least
     * one step above it.
     */
    private void calcZoomStep(float scale) {
        mCurrentStep = mMin * scale;
        if (mCurrentStep < mMin) {
            mCurrentStep = mMin;
        } else if (mCurrentStep > mMax) {
            mCurrentStep = mMax;
        }
        if ((mCurrentStep > mMin) && (mCurrentStep < (mMin + 1))) {
            mCurrentStep = (float) (mMin + 1);
        }
    }

    /**
     * Sets the range for mType and stores step as given without clamping it, then tells the owner
     * and redraws. A sub-mode not listed, such as the colour buttons or an adjustment view, keeps
     * the earlier range.
     */
    public void setStep(float step) {
        mMode = START_SEEK;
        switch (mType) {
            case ViewStatus.COLOR_VIEW:
                mMax = COLOR_MAX;
                mMin = COLOR_MIN;
                break;
            case ViewStatus.SubMode.AIRBRUSHFACE_BUTTON:
                mMax = AIRBRUSHFACE_MAX;
                mMin = AIRBRUSHFACE_MIN;
                break;
            case ViewStatus.SubMode.FACEBRIGHTNESS_BUTTON: // brighten face
                mMax = FACEBRIGHTNESS_MAX;
                mMin = FACEBRIGHTNESS_MIN;
                break;
            case ViewStatus.SubMode.OUTOFFOCUS_BUTTON: // blur background
                mMax = OUTOFFOCUS_MAX;
                mMin = OUTOFFOCUS_MIN;
                break;
            case ViewStatus.SubMode.LARGE_EYE_BUTTON: // large eyes
                mMax = LARGE_EYE_MAX;
                mMin = LARGE_EYE_MIN;
                break;
            case ViewStatus.SubMode.SLIM_FACE_BUTTON: // slim face
                mMax = SLIM_FACE_MAX;
                mMin = SLIM_FACE_MIN;
                break;
            case ViewStatus.SubMode.SOFTEN_BUTTON: // soften face
                mMax = SLIM_FACE_MAX;
                mMin = SLIM_FACE_MIN;
                break;
            case ViewStatus.EFFECT_VIEW: // effect
                mMax = EFFECT_MAX;
                mMin = EFFECT_MIN;
                break;
            case ViewStatus.CROP_VIEW: // straighten
                mMax = STRAIGHTEN_MAX;
                mMin = STRAIGHTEN_MIN;
                break;
            default:
                break;
        }
        // The progress callback runs before the redraw, so the owner sees the new value even if
        // the views are not ready.
        mCurrentStep = step;
        mProgressInterface.onProgressChanged((int) mCurrentStep);
        updateSeekbarAttributes();
    }

    public float getCurrentStep() {
        return mCurrentStep;
    }

    /**
     * Drops the context, callback and effect names; init, setStep and both touch handlers call
     * mProgressInterface without a null check, so they must not run after this.
     */
    public void Destroy() {
        mProgressInterface = null;
        mContext = null;
        if (mEffectNames != null) {
            mEffectNames.clear();
            mEffectNames = null;
        }
    }

    /**
     * Turns touch handling on and sets the drag anchor to 0 instead of the -1 marker, so a move
     * before any ACTION_DOWN measures from x = 0.
     */
    public void startseek() {
        mMode = START_SEEK;
        mPreX = 0.0f;
    }

    /**
     * Rebuilds the views for the new configuration and shows the layout. The flag is raised around
     * the rebuild so that bar callbacks made meanwhile do not change the step or reach the owner.
     */
    public void setConfigurationChanged() {
        isInConfigChangeMode = true;
        initLayouts();
        mainSeekbarLayout.setVisibility(View.VISIBLE);
        updateSeekbarAttributesOnConfigurationChange();
        isInConfigChangeMode = false;
    }

    /**
     * Mirrors x under RTL in the same way as onTouchEvent, so the distance is measured in the same
     * space as mPreX.
     */
    private boolean checkMove(MotionEvent event) {
        float x = event.getX();
        if (isRTL()) {
            x = mContext.getResources().getDisplayMetrics().widthPixels - x;
        }
        return Math.abs(x - mPreX) > MIN_DISTANCE;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && !isInConfigChangeMode) {
            mCurrentStep = (float) progress;
            if (mProgressInterface != null) {
                mProgressInterface.onProgressChanged(progress);
            }
            // Redraws text and progress from the new step, which also converts the shown number
            // for the double-headed bar.
            updateSeekbarAttributes();
        }
       
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (mProgressInterface != null) {
            mProgressInterface.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mProgressInterface != null) {
            mProgressInterface.onStopTrackingTouch(seekBar);
        }
        ObjectAnimator animationFadeOut = ObjectAnimator.ofFloat(currentStepText, "alpha", new float[]{1.0f, mAlphaValue});
        animationFadeOut.setDuration(mAnimationDuration);
        animationFadeOut.start();
        ObjectAnimator animationFadeIn = ObjectAnimator.ofFloat(currentStepText, "alpha", new float[]{mAlphaValue, 1.0f});
        animationFadeIn.setDuration(mAnimationDuration);
        animationFadeIn.start();
    }

    /**
     * Reports focus for the double-headed bar only, whichever bar is showing.
     */
    public boolean isFocus() {
        return doubleHeadedSeekbar.isFocused();
    }
}
