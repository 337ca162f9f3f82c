/*
 * Wraps the platform camera filter service so a caller can list the available effect filters and
 * apply one to pixel arrays, files or bitmaps. One of the two initialize methods creates the
 * filter manager and a buffered processor and caches the filter list. Only initialize also
 * registers a main-looper callback that reloads that list and tells the listener what changed.
 * Callers pick a filter by its index in the cached list, and then any doProcess overload runs it.
 * release unregisters the callback and drops the manager, list, processor and context.
 */
package com.sec.android.mimage.photoretouching.lpe.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.samsung.android.camera.filter.SemFilter;
import com.samsung.android.camera.filter.SemFilterBufferedProcessor;
import com.samsung.android.camera.filter.SemFilterManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class SecImaging {
    /**
     * Builds the filter manager and supplies the main looper for change callbacks; release clears
     * it.
     */
    private Context mContext;
    private SemFilterBufferedProcessor mSemFilterBufferedProcessor;
    /**
     * Holds the result of getAvailableFilters; the indices taken by getSupportedEffectFilter and
     * setEffectFilter are positions in this list, and a filter change callback replaces it.
     */
    private List<SemFilter> mSemFilterList = null;
    private SemFilterManager mSemFilterManager = null;
    private OnSecImagingManagerListener mOnSecImagingManagerListener;
    public interface OnSecImagingManagerListener {
        void onPackageChange();
        void onLanguageChange();
    }

    public SecImaging(Context context) {
        this.mContext = context;
    }

    /**
     * Returns null for an index outside the cached list, e.g. index 3 when three filters are
     * loaded; an initialize call must have loaded the list first.
     */
    public SemFilter getSupportedEffectFilter(int effectIndex) {
        if (effectIndex < 0 || effectIndex >= this.mSemFilterList.size()) {
            return null;
        }
        return this.mSemFilterList.get(effectIndex);
    }

    public List<SemFilter> getSupportedEffectFilterList() {
        return this.mSemFilterList;
    }

    /**
     * Gives zero before any initialize call and after release, while the list is null.
     */
    public int getSupportedEffectFilterCount() {
        return this.mSemFilterList != null ? this.mSemFilterList.size() : 0;
    }

    /**
     * Unlike getSupportedEffectFilter, this does no range check, so the index must be valid in the
     * current list; every later doProcess call uses the chosen filter.
     */
    public void setEffectFilter(int filterIndex) {
        this.mSemFilterBufferedProcessor.setFilter(this.mSemFilterList.get(filterIndex));
    }

    /**
     * Does the same setup as initialize but registers no change callback, so the cached list and
     * the listener are not updated when the set of filters changes.
     */
    public void initializeWithoutCallback() {
        if (this.mSemFilterManager == null) {
            this.mSemFilterManager = new SemFilterManager(this.mContext);
        }
        if (this.mSemFilterBufferedProcessor == null) {
            this.mSemFilterBufferedProcessor = new SemFilterBufferedProcessor();
            this.mSemFilterBufferedProcessor.initialize();
        }
        this.mSemFilterList = this.mSemFilterManager.getAvailableFilters();
    }

    public void initialize() {
        if (this.mSemFilterManager == null) {
            this.mSemFilterManager = new SemFilterManager(this.mContext);
        }
        // Change notifications go through a Handler on the main looper, so the list reload and the
        // listener calls run on the main thread.
        this.mSemFilterManager.setFilterCallback(new SemFilterManager.SemFilterManagerCallback() {
            public void onFilterChanged(int arg) {
                // Recreates the manager if it has been cleared before the notification arrives, so
                // the list can still be reloaded.
                if (SecImaging.this.mSemFilterManager == null) {
                    SecImaging.this.mSemFilterManager = new SemFilterManager(SecImaging.this.mContext);
                }
                SecImaging.this.mSemFilterList = SecImaging.this.mSemFilterManager.getAvailableFilters();
                if (SecImaging.this.mOnSecImagingManagerListener != null) {
                    // 2 signals a language change; anything else is treated as a package change
                    if (arg == 2) {
                        SecImaging.this.mOnSecImagingManagerListener.onLanguageChange();
                    } else {
                        SecImaging.this.mOnSecImagingManagerListener.onPackageChange();
                    }
                }
            }
        }, new Handler(this.mContext.getMainLooper()));
        // The processor is created and initialized only once; repeated initialize calls only
        // reload the filter list.
        if (this.mSemFilterBufferedProcessor == null) {
            this.mSemFilterBufferedProcessor = new SemFilterBufferedProcessor();
            this.mSemFilterBufferedProcessor.initialize();
        }
        this.mSemFilterList = this.mSemFilterManager.getAvailableFilters();
    }

    public void setEffect(String effectPackageName) {
        throw new RuntimeException("Stub!");
    }

    /**
     * Applies the filter chosen by setEffectFilter to a pixel array of width by height and returns
     * the processed pixels.
     */
    public int[] doProcess(int[] buffer, int width, int height) {
        return this.mSemFilterBufferedProcessor.processImage(buffer, width, height);
    }

    public void doProcess(String srcFilePath, String destFilePath) {
        this.mSemFilterBufferedProcessor.processImage(srcFilePath, destFilePath);
    }

    public Bitmap doProcess(Bitmap src) {
        return this.mSemFilterBufferedProcessor.processImage(src);
    }

    /**
     * Removes the callback first so that no change notification runs while the fields below are
     * being cleared.
     */
    public void release() {
        if (this.mSemFilterManager != null) {
            this.mSemFilterManager.setFilterCallback(null, null);
            Method m;
            // Invoke the manager's finalize() through reflection to free its resources right away
            try {
                m = this.mSemFilterManager.getClass().getDeclaredMethod("finalize", new Class[0]);
                m.setAccessible(true);
                m.invoke(this.mSemFilterManager, new Object[0]);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e2) {
                e2.printStackTrace();
            } catch (InvocationTargetException e3) {
                e3.printStackTrace();
            }
            this.mSemFilterManager = null;
        }
        if (this.mSemFilterList != null && this.mSemFilterList.size() > 0) {
            this.mSemFilterList = null;
        }
        if (this.mSemFilterBufferedProcessor != null) {
            this.mSemFilterBufferedProcessor.release();
            this.mSemFilterBufferedProcessor = null;
        }
        this.mContext = null;
    }

    /**
     * The listener may be null, since onFilterChanged checks it before each call.
     */
    public void setOnSecImagingManagerListener(OnSecImagingManagerListener onSecImagingManagerListener) {
        this.mOnSecImagingManagerListener = onSecImagingManagerListener;
    }
}
