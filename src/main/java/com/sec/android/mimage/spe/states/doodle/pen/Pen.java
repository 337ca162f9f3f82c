/*
 * Holds the state all pens share and persists it; subclasses supply getId and onTouch and may
 * override the empty lifecycle and GL hooks. savePrefs and loadPrefs use the same keys, each
 * prefixed with "pen_", the pen id and "_", so a pen's id must stay the same across runs for its
 * settings to come back. The constructor sets opaque black and the default stroke size, and
 * loadPrefs replaces a value only when its key was saved before.
 */
package com.sec.android.mimage.spe.states.doodle.pen;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.sec.android.mimage.spe.states.doodle.BaseDoodle;
import com.sec.android.mimage.spe.states.doodle.GLBaseContext;
import com.sec.android.mimage.spe.states.doodle.util.PenConstants;

/**
 * A doodle tool. It turns touches into strokes, which it hands to the doodle, and keeps its colour,
 * its normalised size (0 gives the minimum width, 1 the maximum) and its colour-picker state, which
 * are saved per pen id in the "doodle" preferences.
 */
public abstract class Pen {
    protected Context mContext;
    protected GLBaseContext mGLContext;
    protected BaseDoodle mDoodle;

    protected int mStrokeColor;
    protected int mColorIndex;
    protected float mStrokeSize = PenConstants.getDefaultStrokeSize();

    /**
     * Where the colour picker was left; saved and restored along with the pen.
     */
    private float mPickerPosX;
    private float mPickerPosY;
    /**
     * Stays 1 until setPickerInfo or loadPrefs sets another value.
     */
    private float mGradientPos = 1.0f;
    private boolean mIsSpoidColor;
    private int mSpoidColor;

    public Pen(Context context, GLBaseContext glContext, BaseDoodle doodle) {
        mContext = context;
        mGLContext = glContext;
        mDoodle = doodle;
        // Opaque black until setStrokeColor or loadPrefs changes it.
        mStrokeColor = 0xFF000000;
    }

    public abstract int getId();

    public abstract void onTouch(MotionEvent event);

    public void draw() {
    }

    public void onEnter() {
    }

    public void onExit() {
    }

    public void release() {
    }

    public void onSurfaceCreated() {
    }

    public void onSurfaceChanged() {
    }

    /** Called on the GL thread when the surface size changes. */
    public void _onSurfaceChanged() {
        onSurfaceChanged();
    }

    /**
     * A base pen reports no GL program, returning -1 here and null for the locations; a subclass
     * that draws with a program overrides both.
     */
    public int getProgramId() {
        return -1;
    }

    public int[] getLocations() {
        return null;
    }

    /**
     * The index is stored as given next to the colour and saved with it.
     */
    public void setStrokeColor(int color, int index) {
        mStrokeColor = color;
        mColorIndex = index;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public int getColorIndex() {
        return mColorIndex;
    }

    public void setStrokeSize(float size) {
        mStrokeSize = size;
    }

    public float getStrokeSize() {
        return mStrokeSize;
    }

    public float getMinStroke() {
        return PenConstants.getMinStrokeSize();
    }

    public float getMaxStroke() {
        return PenConstants.getMaxStrokeSize();
    }

    public void setPickerInfo(float x, float y, float gradientPos) {
        mPickerPosX = x;
        mPickerPosY = y;
        mGradientPos = gradientPos;
    }

    /** A spoid colour is the one last sampled from the picture, kept until the picker is used. */
    public void setIsSpoidColor(boolean isSpoidColor) {
        mIsSpoidColor = isSpoidColor;
        if (isSpoidColor) {
            // The current stroke colour is copied, so the sampled colour must be set with
            // setStrokeColor before this call. Passing false keeps the previous spoid colour.
            mSpoidColor = mStrokeColor;
        }
    }

    public boolean isSpoidColor() {
        return mIsSpoidColor;
    }

    public int getSpoidColor() {
        return mSpoidColor;
    }

    public void savePrefs() {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("doodle", Context.MODE_PRIVATE).edit();
        // Keys are per pen: for id 3, the colour goes under "pen_3_color".
        String key = "pen_" + getId() + "_";
        // Records which pen saved last; loadPrefs does not read this key.
        editor.putInt("last_pen", getId());
        editor.putInt(key + "color", mStrokeColor);
        editor.putInt(key + "color_index", mColorIndex);
        editor.putFloat(key + "size", mStrokeSize);
        editor.putFloat(key + "picker_x", mPickerPosX);
        editor.putFloat(key + "picker_y", mPickerPosY);
        editor.putFloat(key + "gradient", mGradientPos);
        editor.putBoolean(key + "spoid", mIsSpoidColor);
        editor.putInt(key + "spoid_color", mSpoidColor);
        // apply writes in the background and reports no failure.
        editor.apply();
    }

    public void loadPrefs() {
        SharedPreferences prefs = mContext.getSharedPreferences("doodle", Context.MODE_PRIVATE);
        String key = "pen_" + getId() + "_";
        // Each current value serves as the default, so a key that was never saved leaves its field
        // unchanged.
        mStrokeColor = prefs.getInt(key + "color", mStrokeColor);
        mColorIndex = prefs.getInt(key + "color_index", mColorIndex);
        mStrokeSize = prefs.getFloat(key + "size", mStrokeSize);
        mPickerPosX = prefs.getFloat(key + "picker_x", mPickerPosX);
        mPickerPosY = prefs.getFloat(key + "picker_y", mPickerPosY);
        mGradientPos = prefs.getFloat(key + "gradient", mGradientPos);
        mIsSpoidColor = prefs.getBoolean(key + "spoid", mIsSpoidColor);
        mSpoidColor = prefs.getInt(key + "spoid_color", mSpoidColor);
    }
}
