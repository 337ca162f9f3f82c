/*
 * Base for log items that hold values and render them as one text fragment. Callers pass raw
 * values to setParams, which checks the count and hands them to the subclass's interpretParams to
 * convert and store. build later takes the subclass's format string and stored values and appends
 * the formatted text to a shared StringBuilder. Both steps log exceptions instead of throwing
 * them, and both return a value that can be chained.
 */
package com.samsung.android.lvmmanager.utils.logger;

import android.annotation.SuppressLint;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.lvmmanager.utils.LogFilter;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Formatter;
import java.util.Locale;

public abstract class LogItemTemplate {
    private static final String TAG = "LogItemTemplate";

    /**
     * Each instance has its own formatter with millisecond precision, using the device's default
     * time zone.
     */
    protected final SimpleDateFormat dateFormat
            = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * ex) 123,456,720
     */
    protected java.text.NumberFormat numberFormat = java.text.NumberFormat.getNumberInstance(Locale.US);

    /**
     * When false, build returns the builder untouched.
     */
    protected boolean visible = true;

    /**
     * Set by list-based subclasses, because their getParamCount reflects the list already stored,
     * not the values about to be interpreted.
     */
    protected boolean useDynamicParameter = false;

    /**
     * Subclasses with dynamic parameters set this in their constructors.
     */
    protected boolean needToBeLastPrinted = false;

    public abstract int getParamCount();

    public abstract void interpretParams(@NonNull Object... params);

    public abstract @Nullable Object[] getParams();

    public abstract @NonNull String getFormat();

    private boolean getVisibility() {
        return this.visible;
    }

    public void setVisibility(boolean visible) {
        this.visible = visible;
    }


    @SuppressLint("DefaultLocale")
    @CallSuper
    public @NonNull LogItemTemplate setParams(@NonNull Object... params){
        try{
            // A varargs array can still be null when a caller passes an explicit null array.
            if (params == null) {
                LogFilter.e(TAG, "@setParams, null param is not allowed");
                return this;
            }
            // In fixed mode a count mismatch leaves the item unchanged; e.g. expected 2 and given
            // 1 skips interpretParams.
            if (params.length != getParamCount() && !this.useDynamicParameter) {
                LogFilter.e(TAG, String.format(Locale.US, "@setParams, wrong param count. expected %d, input %d", getParamCount(), params.length));
                return this;
            } else if (this.useDynamicParameter) {
                LogFilter.i(TAG, String.format(Locale.US, "@setParams, wrong param count. expected %d, input %d", getParamCount(), params.length));
                LogFilter.i(TAG, "@setParams, dynamic parameter mode is enabled. ignore the param count check.");
            }
            interpretParams(params);
        } catch (Exception e) {
            LogFilter.e(TAG, e.getMessage());
        }
        return this;
    }

    @SuppressLint("DefaultLocale")
    @CallSuper
    public @NonNull StringBuilder build(@NonNull StringBuilder sb) {
        try{
            if (!getVisibility()) {
                return sb;
            }
            if (getParams() == null) {
                LogFilter.e(TAG, "@build, null params are not allowed");
                return sb;
            }
            // A length mismatch between getParams and getParamCount leaves sb untouched.
            if (getParams().length != getParamCount()) {
                LogFilter.e(TAG, String.format(Locale.US, "@build, wrong param count. expected %d, input %d", getParamCount(), getParams().length));
                return sb;
            }
            // The text is fully formatted before append, so a bad placeholder or value type throws
            // before sb changes; the catch below logs it.
            return sb.append(new Formatter(Locale.US).format(getFormat(), getParams()).toString());
        } catch (Exception e) {
            LogFilter.e(TAG, e.getMessage());
        }
        return sb;
    }
}
