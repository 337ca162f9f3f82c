/*
 * Holds nine integer picture adjustments as a serializable set of values: brightness, contrast,
 * saturation, shadow, highlight, white balance temperature, tint, sharpness and exposure. Each
 * starts at 0 and is stored as given, with no range check. Most settings can be read and written
 * under two spellings, with and without an m after get or set. Both spellings reach the same
 * field.
 */
package com.samsung.app.video.editor.external;

import java.io.Serializable;

public class ToneParams implements Serializable {

    private int mBrightness;
    private int mContrast;
    private int mSaturation;
    private int mShadow;
    private int mHighlight;
    private int mWBTemperature;
    private int mTint;
    private int mSharpness;
    private int mExposure;

    public int getBrightness() {
        return mBrightness;
    }

    public int getContrast() {
        return mContrast;
    }

    public int getExposure() {
        return mExposure;
    }

    public int getHighlight() {
        return mHighlight;
    }

    public int getSaturation() {
        return mSaturation;
    }

    public int getShadow() {
        return mShadow;
    }

    public int getSharpness() {
        return mSharpness;
    }

    public int getTint() {
        return mTint;
    }

    public int getWBTemperature() {
        return mWBTemperature;
    }

    /**
     * These getm accessors return the same fields as the plain getters above. Sharpness has no
     * getm twin.
     */
    public int getmBrightness() {
        return mBrightness;
    }

    public int getmContrast() {
        return mContrast;
    }

    public int getmExposure() {
        return mExposure;
    }

    public int getmHighlight() {
        return mHighlight;
    }

    public int getmSaturation() {
        return mSaturation;
    }

    public int getmShadow() {
        return mShadow;
    }

    public int getmTint() {
        return mTint;
    }

    public int getmWBTemperature() {
        return mWBTemperature;
    }

    public void setBrightness(int brightness) {
        mBrightness = brightness;
    }

    public void setContrast(int contrast) {
        mContrast = contrast;
    }

    public void setExposure(int exposure) {
        mExposure = exposure;
    }

    public void setHighlight(int highlight) {
        mHighlight = highlight;
    }

    public void setSaturation(int saturation) {
        mSaturation = saturation;
    }

    public void setShadow(int shadow) {
        mShadow = shadow;
    }

    public void setSharpness(int sharpness) {
        mSharpness = sharpness;
    }

    public void setTint(int tint) {
        mTint = tint;
    }

    public void setWBTemperature(int temperature) {
        mWBTemperature = temperature;
    }

    /**
     * These setm setters write the same fields as the plain setters above, so if calls mix the two
     * spellings, the last write wins.
     */
    public void setmBrightness(int brightness) {
        mBrightness = brightness;
    }

    public void setmContrast(int contrast) {
        mContrast = contrast;
    }

    public void setmExposure(int exposure) {
        mExposure = exposure;
    }

    public void setmHighlight(int highlight) {
        mHighlight = highlight;
    }

    public void setmSaturation(int saturation) {
        mSaturation = saturation;
    }

    public void setmShadow(int shadow) {
        mShadow = shadow;
    }

    public void setmTint(int tint) {
        mTint = tint;
    }

    public void setmWBTemperature(int temperature) {
        mWBTemperature = temperature;
    }
}
