/*
 * Defines the base for the editor's modes, which are identified by integer ids: a mode id has a
 * zero low byte and its sub-states add a small offset. Each subclass passes its mode id to the
 * constructor, which registers the instance with the StateManager so it receives every state
 * change. onStateChange masks the new and old ids with 0xFFFFFF00 to decide whether this mode is
 * entered (init, then onSubState), moved within (onSubState only) or left (onExit). Subclasses
 * supply drawing, reset, done/cancel and surface callbacks, and the shared helpers update the
 * red-dot badges and the text shapes of the main buttons.
 */
package com.sec.android.mimage.spe.states;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.spe.core.ActionBarManager;
import com.sec.android.mimage.spe.core.AppManager;
import com.sec.android.mimage.spe.core.DialogManager;
import com.sec.android.mimage.spe.core.ImageData;
import com.sec.android.mimage.spe.core.StateManager;
import com.sec.android.mimage.spe.ui.GLContext;
import com.sec.android.mimage.spe.ui.GLPreview;

public abstract class AppState implements StateManager.StateChangeListener {

	/**
	 * Mode ids are compared by equality after masking, not by testing bits, so STATE_TONE
	 * (0x30000) and STATE_ADJUSTMENT (0x20000) are separate modes even though they share bit 17.
	 */
	public static final int STATE_EFFECTS = 1 << 12;
	public static final int STATE_PORTRAIT = 1 << 13;
	public static final int STATE_ADJUSTMENT = 1 << 17;
	public static final int STATE_TONE = 3 << 16;	
	public static final int STATE_COLOR_MONO = 7 << 16;	
	public static final int STATE_STYLE_TRANSFER = 6 << 16;	
	public static final int STATE_DRAWING = 1 << 18;	
	public static final int STATE_STICKERS = 1 << 19;	
	public static final int STATE_DISTORTION_CORRECTION = 1 << 20;
	public static final int STATE_ADVANCE = 9 << 16;

    /**
     * Adjustment sub-state ids are 0x20000 plus an offset below 256; for example CROP_FREE is
     * 0x20004, and masking it gives back STATE_ADJUSTMENT.
     */
    public static final int SUB_STATE_ADJUSTMENT_CROP_FREE = STATE_ADJUSTMENT + 4;
    public static final int SUB_STATE_ADJUSTMENT_CROP_ORI_ASPECT = STATE_ADJUSTMENT + 5;
    public static final int SUB_STATE_ADJUSTMENT_CROP_1_1 = STATE_ADJUSTMENT + 6;
    public static final int SUB_STATE_ADJUSTMENT_CROP_4_3 = STATE_ADJUSTMENT + 7;
    public static final int SUB_STATE_ADJUSTMENT_CROP_3_4 = STATE_ADJUSTMENT + 8;
    public static final int SUB_STATE_ADJUSTMENT_CROP_16_9 = STATE_ADJUSTMENT + 9;
    public static final int SUB_STATE_ADJUSTMENT_CROP_9_16 = STATE_ADJUSTMENT + 10;
    public static final int SUB_STATE_ADJUSTMENT_CROP_4_3_BTN = STATE_ADJUSTMENT + 12;
    public static final int SUB_STATE_ADJUSTMENT_CROP_16_9_BTN = STATE_ADJUSTMENT + 13;
    public static final int SUB_STATE_ADJUSTMENT_LASSO = STATE_ADJUSTMENT + 14;
    public static final int SUB_STATE_ADJUSTMENT_SMART = STATE_ADJUSTMENT + 15;
    public static final int SUB_STATE_ADJUSTMENT_SMART_AUTO = STATE_ADJUSTMENT + 16;
    public static final int SUB_STATE_ADJUSTMENT_SMART_ADD = STATE_ADJUSTMENT + 17;
    public static final int SUB_STATE_ADJUSTMENT_SMART_SUB = STATE_ADJUSTMENT + 18;
    public static final int SUB_STATE_ADJUSTMENT_PERSPECTIVE = STATE_ADJUSTMENT + 20;
    public static final int SUB_STATE_ADJUSTMENT_PERSPECTIVE_VERTICAL = STATE_ADJUSTMENT + 21;
    public static final int SUB_STATE_ADJUSTMENT_PERSPECTIVE_HORIZONTAL = STATE_ADJUSTMENT + 22;
    public static final int SUB_STATE_ADJUSTMENT_FLIP_HORIZONTAL = STATE_ADJUSTMENT + 23;
    /**
     * Offset 19 falls between SMART_SUB (18) and PERSPECTIVE (20), so every adjustment offset
     * stays distinct.
     */
    public static final int SUB_EVENT_ADJUSTMENT_RESET = STATE_ADJUSTMENT + 19;

    public static final int SUB_EVENT_ADJUSTMENT_CLOCKWISE = STATE_ADJUSTMENT + 1;
    public static final int SUB_EVENT_ADJUSTMENT_COUNTER_CLOCKWISE = STATE_ADJUSTMENT + 2;
    
    /**
     * These are 2048 plus an offset, not built from STATE_TONE; BRIGHTNESS is 2049, while BLUE and
     * EXPOSURE use offsets 16 and 17.
     */
    public static final int SUB_STATE_TONE_BRIGHTNESS = (1 << 11) + 1;
    public static final int SUB_STATE_TONE_CONTRAST = (1 << 11) + 2;
    public static final int SUB_STATE_TONE_SATURATION = (1 << 11) + 3;
    public static final int SUB_STATE_TONE_RED = (1 << 11) + 4;
    public static final int SUB_STATE_TONE_GREEN = (1 << 11) + 5;
    public static final int SUB_STATE_TONE_BLUE = (1 << 11) + 16;
    public static final int SUB_STATE_TONE_TEMPERATURE = (1 << 11) + 7;
    public static final int SUB_STATE_TONE_HUE = (1 << 11) + 8;
    public static final int SUB_STATE_TONE_EXPOSURE = (1 << 11) + 17;
    /**
     * Color-mono ids are 0x70000 + 32 + n; for example PEN is 0x70021, which masks to
     * STATE_COLOR_MONO.
     */
    public static final int SUB_STATE_TONE_COLOR_MONO = STATE_COLOR_MONO + (1 << 5);
    public static final int SUB_STATE_TONE_COLOR_MONO_PEN = STATE_COLOR_MONO + (1 << 5) + 1;
    public static final int SUB_STATE_TONE_COLOR_MONO_ERASER_COLOR = STATE_COLOR_MONO + (1 << 5) + 2;
    public static final int SUB_STATE_TONE_COLOR_MONO_ERASER = STATE_COLOR_MONO + (1 << 5) + 3;
    public static final int SUB_STATE_TONE_COLOR_MONO_UNDO = STATE_COLOR_MONO + (1 << 5) + 4;
    public static final int SUB_STATE_TONE_COLOR_MONO_REDO = STATE_COLOR_MONO + (1 << 5) + 5;
    
    public static final int SUB_STATE_ULTRA_WISE_ORIGINAL = STATE_DISTORTION_CORRECTION + 1;
    public static final int SUB_STATE_ULTRA_WISE_CORRECTION = STATE_DISTORTION_CORRECTION + 2;

    /**
     * White balance ids are 2048 + 32 + n, so AUTO is 2081 and REMOVE_WB is 2087.
     */
    public static final int SUB_STATE_TONE_WHITE_BALANCE = (1 << 11) + (1 << 5);
    public static final int SUB_STATE_TONE_WHITE_BALANCE_AUTO = (1 << 11) + (1 << 5) + 1;
    public static final int SUB_STATE_TONE_WHITE_BALANCE_DAYLIGHT = (1 << 11) + (1 << 5) + 2;
    public static final int SUB_STATE_TONE_WHITE_BALANCE_CLOUDY = (1 << 11) + (1 << 5) + 3;
    public static final int SUB_STATE_TONE_WHITE_BALANCE_INCANDESCENT = (1 << 11) + (1 << 5) + 4;
    public static final int SUB_STATE_TONE_WHITE_BALANCE_FLUORESCENT = (1 << 11) + (1 << 5) + 5;
    public static final int SUB_STATE_TONE_WHITE_BALANCE_KELVIN = (1 << 11) + (1 << 5) + 6;
    public static final int SUB_STATE_TONE_WHITE_BALANCE_REMOVE_WB = (1 << 11) + (1 << 5) + 7;
    /**
     * Advance ids place the tone curve group at +16, color tuning at +32 (PICK_COLOR = 0x9002C)
     * and BLC at +48 (0x90030), all below 256, so they mask to STATE_ADVANCE.
     */
    public static final int SUB_STATE_ADVANCE_TONE_CURVE = STATE_ADVANCE + (1 << 4);
    public static final int SUB_STATE_ADVANCE_TONE_CURVE_PARAMETRIC = STATE_ADVANCE + (1 << 4) + 1;
    public static final int SUB_STATE_ADVANCE_TONE_CURVE_POINT_RED = STATE_ADVANCE + (1 << 4) + 2;
    public static final int SUB_STATE_ADVANCE_TONE_CURVE_POINT_GREEN = STATE_ADVANCE + (1 << 4) + 3;
    public static final int SUB_STATE_ADVANCE_TONE_CURVE_POINT_BLUE = STATE_ADVANCE + (1 << 4) + 4;
    public static final int SUB_STATE_ADVANCE_COLOR_TUNING = STATE_ADVANCE + (1 << 5);
    public static final int SUB_STATE_ADVANCE_COLOR_TUNING_B_W = STATE_ADVANCE + (1 << 5) + 1;
    public static final int SUB_STATE_ADVANCE_COLOR_TUNING_COLOR_1 = STATE_ADVANCE + (1 << 5) + 2;
    public static final int SUB_STATE_ADVANCE_COLOR_TUNING_COLOR_2 = STATE_ADVANCE + (1 << 5) + 3;
    public static final int SUB_STATE_ADVANCE_COLOR_TUNING_COLOR_3 = STATE_ADVANCE + (1 << 5) + 4;
    public static final int SUB_STATE_ADVANCE_COLOR_TUNING_COLOR_4 = STATE_ADVANCE + (1 << 5) + 5;
    public static final int SUB_STATE_ADVANCE_COLOR_TUNING_COLOR_5 = STATE_ADVANCE + (1 << 5) + 6;
    public static final int SUB_STATE_ADVANCE_COLOR_TUNING_COLOR_6 = STATE_ADVANCE + (1 << 5) + 7;
    public static final int SUB_STATE_ADVANCE_COLOR_TUNING_COLOR_7 = STATE_ADVANCE + (1 << 5) + 8;
    public static final int SUB_STATE_ADVANCE_COLOR_TUNING_COLOR_8 = STATE_ADVANCE + (1 << 5) + 9;
    public static final int SUB_STATE_ADVANCE_COLOR_TUNING_COLOR_9 = STATE_ADVANCE + (1 << 5) + 10;
    public static final int SUB_STATE_ADVANCE_COLOR_TUNING_COLOR_10 = STATE_ADVANCE + (1 << 5) + 11;
    public static final int SUB_STATE_ADVANCE_COLOR_TUNING_PICK_COLOR = STATE_ADVANCE + (1 << 5) + 12;
    public static final int SUB_STATE_ADVANCE_BLC = STATE_ADVANCE + (1 << 5) + 16;

    public static final int SUB_STATE_STICKERS_TEXT_EDITOR = STATE_STICKERS + 1;

    /**
     * Portrait ids run from 0x2000 + 1 to 0x2000 + 7; the shift sums give BRIGHTEN +2, AIRBRUSH
     * +3, OUT_OF_FOCUS +4, LARGE_EYE +5 and SLIM_FACE +6.
     */
    public static final int SUB_STATE_PORTRAIT_RED_EYE_FIX = (STATE_PORTRAIT + 1);
    public static final int SUB_STATE_PORTRAIT_BRIGHTEN = (STATE_PORTRAIT + (1 << 1));
    public static final int SUB_STATE_PORTRAIT_AIRBRUSH = (STATE_PORTRAIT + (1 << 1) + 1);
    public static final int SUB_STATE_PORTRAIT_OUT_OF_FOCUS = (STATE_PORTRAIT + (1 << 2));
    public static final int SUB_STATE_PORTRAIT_LARGE_EYE = (STATE_PORTRAIT + (1 << 2) + 1);
    public static final int SUB_STATE_PORTRAIT_SLIM_FACE = (STATE_PORTRAIT + (1 << 2) + 1 + 1);
    public static final int SUB_STATE_PORTRAIT_SLIM_FIGURE = (STATE_PORTRAIT + 7);

    /**
     * Fixed at construction, this is the mode id that masked state ids are compared against.
     */
    protected final int mMainState;
    protected GLContext mGLContext;
    protected Context mContext;
    protected AppManager mAppManager;
    protected ActionBarManager mActionBarManager;
    protected StateManager mStateManager;
    /**
     * Holds the latest id inside this mode; it starts at the mode id and is replaced before each
     * onSubState call.
     */
    protected int mCurrState;
    protected GLPreview mPreviewView;
    protected ImageData mImageData;
    /**
     * Set to true between onStartTrackingTouch and onStopTrackingTouch.
     */
    protected boolean mIsSeeking = false;
    protected boolean isApplied = false;
    
    /**
     * Field order matters here: mGLContext must be set before getContext, mStateManager before
     * addListener, and mAppManager before getImageData.
     */
    public AppState(int state, GLContext glContext, AppManager appManager,
            DialogManager dialogManager, ActionBarManager actionBarManager,
            StateManager stateManager, GLPreview previewView) {
        mMainState = state;
        mGLContext = glContext;
        mContext = mGLContext.getContext();
        mAppManager = appManager;
        mActionBarManager = actionBarManager;
        mStateManager = stateManager;
        mStateManager.addListener(this);
        mCurrState = mMainState;
        mPreviewView = previewView;
        mImageData = mAppManager.getImageData();
    }

    /**
     * Called from onStateChange only when this mode is entered from a different mode.
     */
    public abstract void init();
    
    abstract public void draw();
    
    abstract public void reset();
    
    @Override
    public void onStateChange(int newState, int oldState) {
        
        // This branch is taken for both the mode id and any of its sub-states; for example 0x20005
        // masks to 0x20000.
        if ((newState & 0xFFFFFF00) == mMainState) {
            
            // Moving from CROP_FREE (0x20004) to CROP_ORI_ASPECT (0x20005) keeps the same masked
            // mode, so init is skipped and only onSubState runs.
            if ((oldState & 0xFFFFFF00) != mMainState) {
                // when entering, if it's not from another sub state of the same mode, init
                init();
            }
            
            // mCurrState is updated first, so subclasses that read it inside onSubState see the
            // new id.
            mCurrState = newState;
            onSubState(mCurrState);
        } else {
            
            // onExit runs only when the old id belonged to this mode; changes between two other
            // modes reach neither init nor onExit.
            if ((oldState & 0xFFFFFF00) == mMainState && (newState & 0xFFFFFF00) != mMainState) {
                // exit when it's exiting the mode
                onExit();
            }
        }
    }

    abstract public void doDone();

    abstract public void doCancel();
    
    /**
     * This also receives the plain mode id when the mode is entered without a sub-state.
     */
    abstract protected void onSubState(int subState);
    
    abstract public boolean hasChanges();
    
    /**
     * The default returns false, so the event is reported as not consumed unless a subclass
     * overrides this.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public abstract void onSurfaceCreated();
    public abstract void onSurfaceChanged();
    
    public void onStartTrackingTouch() {
        mIsSeeking = true;
    }

    public void onStopTrackingTouch() {
        mIsSeeking = false;
    }

    /**
     * The default is empty; subclasses that react to slider changes override this and
     * onProgressChange.
     */
    public void onSmoothProgressChange(float progress) {
    }
    
    public void onProgressChange(int progress) {
    }
    
    public abstract void onOrientationChanged();
    
    abstract public void onDestroy();
    abstract public void onExit();
    
    /**
     * The default reports no updated data.
     */
    public boolean hasDataUpdated() {
        return false;
    }
    
    /**
     * mContext must be an Activity, because the cast throws otherwise. The button is looked up by
     * id inside both the portrait and the landscape main layouts, and then its red_dot child is
     * found.
     */
    public void setVisibilityRedDot(int id, boolean value) {
        
        if (mContext != null) {
            ViewGroup mMainMenu = (ViewGroup) ((Activity) mContext)
                    .findViewById(R.id.main_button_layout);
            ViewGroup mMainMenuLand = (ViewGroup) ((Activity) mContext)
                    .findViewById(R.id.main_button_layout_land);
            
            final View dotPort = mMainMenu.findViewById(id).findViewById(R.id.red_dot);
            final View dotLand = mMainMenuLand.findViewById(id).findViewById(R.id.red_dot);

            // runOnUiThread makes the view changes run on the UI thread whichever thread calls
            // this; nothing happens when the portrait dot is missing.
            if (dotPort != null) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        
                        // Both dots are hidden whatever value is; when value is true they are also
                        // added to mStateManager.mListRedDot, and when it is false they are only
                        // hidden.
                        dotPort.setVisibility(View.GONE);
                        if (dotLand != null) {
                            dotLand.setVisibility(View.GONE);
                        }
                        if (value) {
                            mStateManager.mListRedDot.add(dotPort);
                            if (dotLand != null) {
                                mStateManager.mListRedDot.add(dotLand);
                            }
                        }
                    }
                });
            }
        }
    }
    
    /**
     * This delegates to StateManager.applyBitmapOriginal.
     */
    public void applyBitmapOriginal() {
        mStateManager.applyBitmapOriginal();
    }
    
    /**
     * The text view is looked up inside the view with the given id, and nothing changes if it is
     * missing. Its color and background follow Utils.isButtonBackgroundShown.
     */
    public void setShapeBackground(int id, int txtId) {
        final View view = ((Activity) mContext).findViewById(id);
        boolean isShown = Utils.isButtonBackgroundShown(mContext);
        
        TextView txtView = (TextView) view.findViewById(txtId);
        if (txtView != null) {
            int color = isShown ? R.color.view_buttons_shape_text_color : R.color.view_buttons_text_color;
            ColorStateList colorStateList = mContext.getResources().getColorStateList(color);
            txtView.setTextColor(colorStateList);
            
            if (isShown) {
                txtView.setBackgroundResource(R.drawable.show_shape_button_text_background);
            } else {
                // Clearing the background removes a shape set by an earlier call, so turning the
                // setting off returns the text to plain.
                txtView.setBackground(null);
            }
        }
    }
    
}
