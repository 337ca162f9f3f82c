/*
 * Builds the effects strip of the editor and applies the chosen effect: ThumbLoader lays out one
 * cell per effect item, renders every effect on the image thumbnail in a background thread and
 * posts each result to its cell. Built-in effects, with ids from 0x1001 up, run through native
 * Engine calls, while ids below that index the available GPU filter list and run through a filter
 * processor. Taps, applyIPE and reset change mEffectId and place the selection frame at index ×
 * (cell width + padding) + edge margin. The Effects lock guards the processors, the thumbnail map
 * and database setup, and view work is posted to the UI or GL thread.
 */
package com.sec.android.mimage.spe.states.effects;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.camera.filter.SemFilter;
import com.samsung.android.camera.filter.SemFilterBufferedProcessor;
import com.samsung.android.camera.filter.SemFilterManager;
import com.samsung.android.desktopmode.SemDesktopModeManager;
import com.samsung.android.desktopmode.SemDesktopModeState;
import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.sdk.bixby.BixbyApi;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.spe.core.ActionBarManager;
import com.sec.android.mimage.spe.core.AppManager;
import com.sec.android.mimage.spe.core.BGThreadManager;
import com.sec.android.mimage.spe.core.ClipInfo;
import com.sec.android.mimage.spe.core.DialogManager;
import com.sec.android.mimage.spe.core.StateManager;
import com.sec.android.mimage.spe.states.AppState;
import com.sec.android.mimage.spe.states.Tone;
import com.sec.android.mimage.spe.ui.GLContext;
import com.sec.android.mimage.spe.ui.GLPreview;
import com.sec.android.mimage.spe.util.Constants;
import com.sec.android.mimage.spe.util.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Effects extends AppState implements EffectsDBHelper.EffectsDBListener {

    /**
     * Holds the ids of the built-in effects and the lists that order or group them. The ids start
     * at 0x1001 so applyPreview can tell them apart from GPU filter indexes, which it takes to be
     * any id below SUB_STATE_EFFECT_NO_EFFECT.
     */
    public static class EffectConstants {

        /**
         * The no-effect id is also the view id of its cell; setIndex and resetEffect look the cell
         * up by it, and init compares mEffectId against it to decide whether to move the frame
         * back to the start.
         */
        public static final int SUB_STATE_EFFECT_NO_EFFECT = 0x1001;
        public static final int SUB_STATE_EFFECT_SHARPEN = 0x1012;
        public static final int SUB_STATE_EFFECT_SOFT_GLOW = 0x1013;
        public static final int SUB_STATE_EFFECT_STARDUST = 0x1014;
        public static final int SUB_STATE_EFFECT_LIGHT_FLARE = 0x1015;
        public static final int SUB_STATE_EFFECT_CARTOON = 0x1016;
        public static final int SUB_STATE_EFFECT_VINTAGE = 0x1017;
        public static final int SUB_STATE_EFFECT_TINT = 0x1018;
        public static final int SUB_STATE_EFFECT_LIGHT_STREAK = 0x1019;
        public static final int SUB_STATE_EFFECT_DOWNLIGHT = 0x101A;
        public static final int SUB_STATE_EFFECT_BLUE_WASH = 0x101B;
        public static final int SUB_STATE_EFFECT_YELLOW_GLOW = 0x101C;
        public static final int SUB_STATE_EFFECT_DAWN_CAST = 0x101D;
        public static final int SUB_STATE_EFFECT_TURQUOISE = 0x101E;
        public static final int SUB_STATE_EFFECT_IMPRESSIONIST = 0x101F;
        public static final int SUB_STATE_EFFECT_NEGATIVE = 0x1020;
        public static final int SUB_STATE_EFFECT_SKETCH_ART = 0x1021;
        public static final int SUB_STATE_EFFECT_POP_ART = 0x1022;
        public static final int SUB_STATE_EFFECT_POSTERIZE = 0x1023;
        public static final int SUB_STATE_EFFECT_GOTHIC_NOIR = 0x1024;
        public static final int SUB_STATE_EFFECT_MAGIC_PEN = 0x1025;
        public static final int SUB_STATE_EFFECT_VIGNETTE = 0x1026;
        public static final int SUB_STATE_EFFECT_FADE = 0x1027;
        public static final int SUB_STATE_EFFECT_SEPIA = 0x1028;
        public static final int SUB_STATE_EFFECT_GRAYSCALE = 0x1029;
        public static final int SUB_STATE_EFFECT_NOSTALGIA = 0x102A;
        /**
         * Auto enhance is routed to applyAutoEnhance instead of a single Engine call, and applyIPE
         * uses it as the starting pick before its category rules run.
         */
        public static final int SUB_STATE_EFFECT_AUTO_ENHANCE = 0x104A;

        public static final String DEVICE_NAME = Build.DEVICE;
        public static final String DREAM = "dream";
        private static final boolean isDream = DEVICE_NAME.contains(DREAM);

        private static final int[] sGpuPreloadOrderDefault = new int[]{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
        private static final int[] sGpuPreloadOrderDream = new int[]{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};

        public static int[] getGpuPreloadOrder() {
            return sGpuPreloadOrderDefault;
        }

        private static final int GPU_PRELOAD_FILTER_COUNT_DEFAULT = 15;
        private static final int GPU_PRELOAD_FILTER_COUNT_DREAM = 15;

        public static int getGpuPreloadCount() {
            return GPU_PRELOAD_FILTER_COUNT_DEFAULT;
        }

        /**
         * Groups the six effects that applyPreview feeds with getTexture images together with auto
         * enhance; getListCpuOrder removes exactly these seven ids when Utils reports the lite
         * version.
         */
        public static final ArrayList<Integer> listTextureEffects = new ArrayList<Integer>(Arrays.asList(
                                                                                SUB_STATE_EFFECT_SKETCH_ART,
                                                                                SUB_STATE_EFFECT_LIGHT_STREAK,
                                                                                SUB_STATE_EFFECT_DAWN_CAST,
                                                                                SUB_STATE_EFFECT_IMPRESSIONIST,
                                                                                SUB_STATE_EFFECT_LIGHT_FLARE,
                                                                                SUB_STATE_EFFECT_STARDUST,
                                                                                SUB_STATE_EFFECT_AUTO_ENHANCE
                                                                                ));

        /**
         * Builds a fresh list on every call, so a caller may change it freely. It holds every
         * built-in id except no effect, 26 in all, before the lite filter runs.
         */
        public static ArrayList<Integer> getListCpuOrder() {
            ArrayList<Integer> listCpuOrder = new ArrayList<Integer>(Arrays.asList(
                    SUB_STATE_EFFECT_AUTO_ENHANCE,
                    SUB_STATE_EFFECT_VINTAGE,
                    SUB_STATE_EFFECT_NOSTALGIA,
                    Effects.EffectConstants.SUB_STATE_EFFECT_GRAYSCALE,
                    SUB_STATE_EFFECT_TINT,
                    SUB_STATE_EFFECT_STARDUST,
                    SUB_STATE_EFFECT_LIGHT_FLARE,
                    SUB_STATE_EFFECT_LIGHT_STREAK,
                    SUB_STATE_EFFECT_DOWNLIGHT,
                    SUB_STATE_EFFECT_BLUE_WASH,
                    SUB_STATE_EFFECT_SHARPEN,
                    SUB_STATE_EFFECT_SOFT_GLOW,
                    SUB_STATE_EFFECT_YELLOW_GLOW,
                    SUB_STATE_EFFECT_DAWN_CAST,
                    SUB_STATE_EFFECT_TURQUOISE,
                    SUB_STATE_EFFECT_IMPRESSIONIST,
                    SUB_STATE_EFFECT_CARTOON,
                    SUB_STATE_EFFECT_NEGATIVE,
                    SUB_STATE_EFFECT_SKETCH_ART,
                    SUB_STATE_EFFECT_POP_ART,
                    SUB_STATE_EFFECT_POSTERIZE,
                    SUB_STATE_EFFECT_GOTHIC_NOIR,
                    SUB_STATE_EFFECT_MAGIC_PEN,
                    Effects.EffectConstants.SUB_STATE_EFFECT_VIGNETTE,
                    Effects.EffectConstants.SUB_STATE_EFFECT_FADE,
                    Effects.EffectConstants.SUB_STATE_EFFECT_SEPIA));

            if(Utils.isLiteVersion())
            {
                // The (Integer) cast selects ArrayList.remove(Object); without it the int would be
                // taken as a position and remove the wrong entry or throw.
                listCpuOrder.remove((Integer) SUB_STATE_EFFECT_SKETCH_ART);
                listCpuOrder.remove((Integer) SUB_STATE_EFFECT_LIGHT_STREAK);
                listCpuOrder.remove((Integer) SUB_STATE_EFFECT_DAWN_CAST);
                listCpuOrder.remove((Integer) SUB_STATE_EFFECT_IMPRESSIONIST);
                listCpuOrder.remove((Integer) SUB_STATE_EFFECT_LIGHT_FLARE);
                listCpuOrder.remove((Integer) SUB_STATE_EFFECT_STARDUST);
                listCpuOrder.remove((Integer) SUB_STATE_EFFECT_AUTO_ENHANCE);
            }

            return listCpuOrder;
        }

        /**
         * Six of the built-in ids. This list shares no entry with sCPUDownload, and auto enhance,
         * nostalgia and grayscale appear in neither of them.
         */
        public static final int[] sCPUPreload= new int[]{SUB_STATE_EFFECT_SHARPEN,
                                                        SUB_STATE_EFFECT_SOFT_GLOW,
                                                        SUB_STATE_EFFECT_STARDUST,
                                                        SUB_STATE_EFFECT_LIGHT_FLARE,
                                                        SUB_STATE_EFFECT_CARTOON,
                                                        Effects.EffectConstants.SUB_STATE_EFFECT_VIGNETTE};


        public static final int[] sCPUDownload= new int[]{SUB_STATE_EFFECT_VINTAGE,
                                                          SUB_STATE_EFFECT_TINT,
                                                          SUB_STATE_EFFECT_LIGHT_STREAK,
                                                          SUB_STATE_EFFECT_DOWNLIGHT,
                                                          SUB_STATE_EFFECT_BLUE_WASH,
                                                          SUB_STATE_EFFECT_YELLOW_GLOW,
                                                          SUB_STATE_EFFECT_DAWN_CAST,
                                                          SUB_STATE_EFFECT_TURQUOISE,
                                                          SUB_STATE_EFFECT_IMPRESSIONIST,
                                                          SUB_STATE_EFFECT_NEGATIVE,
                                                          SUB_STATE_EFFECT_SKETCH_ART,
                                                          SUB_STATE_EFFECT_POP_ART,
                                                          SUB_STATE_EFFECT_POSTERIZE,
                                                          SUB_STATE_EFFECT_GOTHIC_NOIR,
                                                          SUB_STATE_EFFECT_MAGIC_PEN,
                                                          Effects.EffectConstants.SUB_STATE_EFFECT_FADE,
                                                          Effects.EffectConstants.SUB_STATE_EFFECT_SEPIA };
    }

    private static final String TAG = "SPE_Effects";

    /**
     * Texture keys for getTexture, separate from the effect ids: unqualified uses of these names
     * inside Effects resolve to these fields, not to the EffectConstants ids of the same name. The
     * _2 keys select the second texture that dawn cast and impressionist take.
     */
    public static final int SUB_STATE_EFFECT_STARDUST = 100 ;
    public static final int SUB_STATE_EFFECT_LIGHT_FLARE = SUB_STATE_EFFECT_STARDUST+1 ;
    public static final int SUB_STATE_EFFECT_LIGHT_STREAK = SUB_STATE_EFFECT_STARDUST+2 ;
    public static final int SUB_STATE_EFFECT_SKETCH_ART = SUB_STATE_EFFECT_STARDUST+3 ;
    public static final int SUB_STATE_EFFECT_IMPRESSIONIST = SUB_STATE_EFFECT_STARDUST+4 ;
    public static final int SUB_STATE_EFFECT_IMPRESSIONIST_2 = SUB_STATE_EFFECT_STARDUST+5 ;
    public static final int SUB_STATE_EFFECT_DAWN_CAST = SUB_STATE_EFFECT_STARDUST+6 ;
    public static final int SUB_STATE_EFFECT_DAWN_CAST_2 = SUB_STATE_EFFECT_STARDUST+7 ;

    /**
     * Snapshot of mEffectId taken by cloneEffectValue; applyOriginal reads only this copy, so a
     * selection made after the snapshot does not reach the full-size image.
     */
    private int effectId;

    private Resources mPERes;
    /**
     * Blocking spinner shown while reloadGPU waits; onGPULanguageUpdate skips its own refresh
     * while this is showing.
     */
    private ProgressDialog mGPUProgress;

    /**
     * Last database string read from the helper; verifyEffectDb and onDBUpdate compare or replace
     * it to notice a changed effect database.
     */
    private String mEffectsDbPref;

    /**
     * Rendered thumbnail per effect id. It is written by the loader thread and read on the UI
     * thread and the matrix executor, hence the concurrent map; all entries are recycled together
     * in releaseThums.
     */
    private Map<Integer, Bitmap> mThumbs = new ConcurrentHashMap<Integer, Bitmap>();
    private Tone mTone;
    private ThumbLoader mThumbLoader;
    private HorizontalScrollView mScrollView;
    /**
     * Currently selected effect id, which for GPU items is the referenceId. It starts at no
     * effect, so hasChanges is false until something is chosen.
     */
    private int mEffectId = EffectConstants.SUB_STATE_EFFECT_NO_EFFECT;
    /**
     * Id of the cell whose label marquee was last switched on; Integer.MAX_VALUE means none yet,
     * and the click and load paths check for it before looking a view up.
     */
    private int mLastSelectedId = Integer.MAX_VALUE;
    private FrameLayout mSelection;
    private LinearLayout mEffectsThumbLayout;
    private Bitmap mThumbBitmap;
    /**
     * Cell size from resources, set in ThumbLoader.load; width plus padding is the stride used to
     * place the selection frame.
     */
    private int mThumbWidth, mThumbHeight;
    /**
     * Maps the thumbnail bitmap into one cell with the current crop, rotation and flips. It is
     * always replaced by a new Matrix rather than edited, so a queued applyMatrixToThumb job keeps
     * the matrix it captured.
     */
    private Matrix mThumbMatrix;

    /**
     * Bound to the looper of the thread that creates it, in init or reloadGPU, and used to delay
     * the GPU reload by one second.
     */
    private Handler mGPUHandler;
    /**
     * Two worker threads that draw thumbnails through the matrix in desktop or multi-window mode;
     * init recreates the pool if onDestroy has shut it down.
     */
    private ExecutorService mMatrixExecutor;

    private SemFilterManager mSemFilterManager = null;
    /**
     * Filter list and two processors, one for thumbnails and preview and one for the full-size
     * image; applyPreview picks between them by its isPreview flag. initGPUEffects creates them
     * only when GPU filters are supported.
     */
    private List<SemFilter> mSemFilterList;
    private SemFilterBufferedProcessor mSecImagingPreview;
    private SemFilterBufferedProcessor mSecImagingOriginal;

    private EffectsDBHelper mDBHelper;
    /**
     * Item list from the database helper. ThumbLoader.load adds one cell per item in this order,
     * so child i of the strip and item i refer to the same effect.
     */
    private ArrayList<EffectItem> mEffectItems;
    /**
     * Read during field initialization, which Java runs after the superclass constructor, so
     * mContext must already be set by then; updateLayoutParams re-reads both after a configuration
     * change.
     */
    int padding = Math.round(mContext.getResources().getDimensionPixelSize(R.dimen.sub_effect_margin_start));
    int firstLastPadding = mContext.getResources().getDimensionPixelSize(R.dimen.sub_effect_margin_start_end_for_first_and_last_item);
    /**
     * Position of the selected effect in mEffectItems; multiplied by the cell stride to place the
     * selection frame and used by getCurrentEffectName.
     */
    private int mCurrIndex = 0;
    /**
     * Guarded by the lock of initializeDBOnce, which sets it before doing any work.
     */
    private boolean mDBInitialized = false;
    /**
     * Effect picked by applyIPE; reset puts it back to no effect.
     */
    private int mEffectIpe = 0;
    /**
     * Sticky: set once the activity has been seen in multi-window mode and never cleared, after
     * which thumbnails keep being pre-rendered through applyMatrixToThumb.
     */
    private boolean mIsAtLeastOneTimeInMultiWindowMode = false;

    private ArrayList<String> listCategories;
    /**
     * Result of calculateTemperature: 1 for warm, 2 for cool, 0 for neither; it stays 0 when
     * initCategories finds no preview buffer.
     */
    int mainColor ;
    /**
     * Selection saved when applyIPE turns on, restored when it turns off.
     */
    private int mCurrentEffectTmp;

    /**
     * Background thread and handler of this state; the constructor and init create them, onExit
     * quits the thread.
     */
    private HandlerThread mHandlerThread;
    private Handler mHandler;

    /**
     * Id that names an item everywhere in this class, as view id, thumbnail key and selection:
     * referenceId for GPU items, effectId for built-in ones.
     */
    public static int getEffectId(EffectItem item) {
        return item.isGpu() ? ((GpuItem)item).referenceId : ((CpuItem)item).effectId;
    }

    /**
     * The kind of an item is told by its runtime type alone; every cast to GpuItem or CpuItem in
     * this class checks isGpu first.
     */
    public abstract static class EffectItem {
        public boolean isGpu() {
            return this instanceof GpuItem;
        }
    }

    public static class CpuItem  extends EffectItem {
        public int effectId;

        public  CpuItem(int id) {
            effectId = id;
        }
    }

    public static class GpuItem  extends EffectItem {
        /**
         * package_name and titleId let getEffectName load the title from the filter's package,
         * name is the fallback title, and vendorName picks a logo in getIconForGpuEffects.
         */
        public String vendorName, package_name;
        /**
         * referenceId, not uniqueId, is the id used for cells, thumbnails and selection.
         */
        public int titleId, referenceId;
        public String name;
        public int uniqueId;

        public  GpuItem(int id) {
            uniqueId = id;
            Log.i(TAG, "Gpu Item id = "+ uniqueId);
        }
    }

    /**
     * Looks up the media row for the intent's "filepath" URI, takes its _ID, then reads tag_data
     * from every row of the tag-view provider for that media id whose tag type is 4 or 104 and
     * whose data is not empty. Returns the tags in cursor order; the list is empty when there is
     * no context, no URI, or a query yields nothing. applyIPE reads only the first entry.
     */
    public ArrayList<String> getCMHInfo() {
        ArrayList<String> listTemp = new ArrayList<String>();
        Cursor cursorV = null;
        if (mContext != null) {
            // Retrieves the Media ID corresponding to the URI
            Uri uri = ((Activity) mContext).getIntent().getParcelableExtra("filepath");
            if (uri != null) {
                Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int nameColumnIndex = cursor.getColumnIndex(android.provider.BaseColumns._ID);
                    String uid_media = cursor.getString(nameColumnIndex);
                    cursorV = mContext.getContentResolver()
                            .query(Uri.parse("content://com.samsung.cmh/tagview"), null, "media_id = " + uid_media
                                    + " and tag_data != \"\" and (tag_type = 4 or tag_type = 104)", null, null);
                    if (cursorV != null && cursorV.moveToFirst()) {
                        do {
                            String nameC = cursorV
                                    .getString(cursorV.getColumnIndex("tag_data"));
                            listTemp.add(nameC);
                        } while (cursorV.moveToNext());
                    }
                    // Closed inside this branch because the tag cursor is only opened once the
                    // media row was found; the media cursor is closed just below either way.
                    if (cursorV != null) {
                        cursorV.close();
                    }
                }

                if (cursor != null) {
                    cursor.close();
                }
            }

        }
        return listTemp;
    }

    /**
     * Classifies the colour temperature of ARGB pixels. Each pixel gets hue, saturation and value,
     * and only pixels with saturation above 0.15 and value above 0.1 are counted, as warm when the
     * hue is below 90 or above 270 degrees and as cool otherwise. Returns 1 when warm pixels are
     * more than twice the cool ones and more than 30% of len, 2 for the mirror case, else 0.
     */
    public int calculateTemperature(int[] mBuffer, int len) {
        int nhot = 0, ncool = 0;
        float r, g, b, min, max, c, h, l, s;
        int currentPixel;
        for (int i = 0; i < len; i++) {
            currentPixel = mBuffer[i];
            // Alpha is ignored and each channel is scaled to 0..1; for 0xFFFF8000, r is 1, g is
            // about 0.502 and b is 0.
            r = (float) ((currentPixel >> 16)&0xFF)/ 255.0f;
            g = (float) (((currentPixel >> 8)&0xFF))/ 255.0f;
            b = (float) (((currentPixel )&0xFF))/ 255.0f;
            min = min(r, g, b);
            max = max(r, g, b);
            c = max - min;
            l = max;
            h = -1;
            // Saturation is chroma over value; a black pixel, value 0, gets 0 so there is no
            // division by zero.
            s = (l == 0) ? 0 : (c / l);

            // Grey pixels, chroma 0, get hue -1, which is below 90, but their saturation is 0 so
            // they are never counted. For the example pixel, max is r and g >= b, so h = 60 ×
            // 0.502 ≈ 30, a warm hue with s = 1 and l = 1.
            if (c == 0)
                h = -1;
            else if (max == r)
                h = (g >= b) ? (60 * ((g - b) / c)) : (60 * (6 - ((b - g) / c)));
            else if (max == g)
                h = 60 * ((b - r) / c) + 120;
            else if (max == b)
                h = 60 * ((r - g) / c) + 240;

            if (h < 90 || h > 270) {
                if (s > 0.15 && l > .1)
                    nhot++;
            }
            if (h >= 90 && h <= 270) {
                if (s > 0.15 && l > .1)
                    ncool++;
            }
        }
        // Both tests are needed: a clear majority over the other group and enough coloured pixels
        // overall. Example: 100 pixels with 40 warm and 10 cool gives 40 > 20 and 40 > 30, so 1.
        if (nhot > ncool * 2 && nhot > 0.3 * len)
            return 1;
        else if (ncool > nhot * 2 && ncool > 0.3 * len)
            return 2;
        return 0;
    }
    /**
     * Three-way maximum of the channel values, used as the value component in
     * calculateTemperature.
     */
    float max(float r, float g, float b) {
        float max = r;
        if (g >= r) max = g;
        if (b >= max) max = b;
        return max;
    }
    float min(float r, float g, float b) {
        float min = r;
        if (g < r) min = g;
        if (b < min) min = b;
        return min;
    }

    /**
     * Starts the effects handler thread, records whether the activity starts in multi-window mode,
     * and loads the effect database on a separate thread so the caller is not blocked. When the
     * app is already loaded, the IPE button is then enabled only if the image does not yet have
     * IPE applied.
     */
    public Effects(int state, GLContext glContext, AppManager appManager,
            DialogManager dialogManager, ActionBarManager actionBarManager,
            StateManager states, GLPreview glReview) {
        super(state, glContext, appManager, dialogManager, actionBarManager, states,
                glReview);

        if (mHandlerThread != null && mHandlerThread.isAlive()) {
            mHandlerThread.quitSafely();
        }
        mHandlerThread = new HandlerThread("effects");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        mIsAtLeastOneTimeInMultiWindowMode = ((Activity) mContext).isInMultiWindowMode();
        new Thread(new Runnable() {
            @Override
            public void run() {
                initializeDBOnce();
                if (mDBHelper != null) {
                    // The list is published from this background thread; ThumbLoader.load may load
                    // it too, and initializeDBOnce keeps the helper from being built twice.
                    mEffectItems = mDBHelper.loadDB();
                }

                // Posted to the UI thread because views can only be touched there.
                if (mAppManager != null && mAppManager.isLoaded() && mContext != null) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again inside the runnable, since the state may be torn down
                            // between posting and running.
                            if (null != mContext && null != mStateManager && mImageData != null) {
                                View ipe = ((Activity) mContext).findViewById(R.id.ipeBtn);
                                ipe.setEnabled(!mImageData.isAppliedIPE());
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Must run before applyIPE, which reads the first tag in listCategories and mainColor. The
     * temperature is computed over previewWidth × previewHeight pixels of the preview input
     * buffer.
     */
    public void initCategories() {
        listCategories = getCMHInfo();
        if (mImageData.getPreviewInputBuffer() != null) {
            mainColor = calculateTemperature(mImageData.getPreviewInputBuffer(),
                    mImageData.getPreviewWidth() * mImageData.getPreviewHeight());
        }
    }

    /**
     * The Tone state is applied on top of every effect preview and consulted by applyIPE, so it
     * must be set before either runs.
     */
    public void setTone(Tone tone) {
        mTone = tone;
    }

    /** Runs initializeDB once, unless in ultra power saving mode; the flag is set before the work. */
    private synchronized void initializeDBOnce() {
        if (!mDBInitialized) {
            // The flag is set before the power-saving check, so a first call made in ultra power
            // saving mode leaves the database uninitialized for the rest of this instance's life.
            mDBInitialized = true;
            if (!Utils.isUltraPowerSavingMode(mContext)) {
                initializeDB();
            }
        }
    }

    /**
     * Prepares GPU filters first because the helper is given the filter manager and list; without
     * GPU filter support both are passed as they stand, null on a first run. Stores the helper's
     * current database string for later comparison.
     */
    public void initializeDB() {
        synchronized (this) {
            initGPUEffects();
            mDBHelper = new EffectsDBHelper(mContext, this, mSemFilterManager, mSemFilterList);
            mEffectsDbPref = mDBHelper.getEffectDb();
        }
    }

    /**
     * Creates the filter manager and the two processors only once, but refreshes the filter list
     * on every call; it shares the Effects lock with reloadGPU, which swaps the preview processor.
     */
    private void initGPUEffects() {
        synchronized (this) {
            if (EffectsDBHelper.isGPUFilterSupported(mContext)) {
                if (mSemFilterManager == null) {
                    mSemFilterManager  = new SemFilterManager(mContext);
                }

                if (mSecImagingPreview == null) {
                    mSecImagingPreview = new SemFilterBufferedProcessor();
                    mSecImagingPreview.initialize();
                }

                if (mSecImagingOriginal == null) {
                    mSecImagingOriginal = new SemFilterBufferedProcessor();
                    mSecImagingOriginal.initialize();
                }

                mSemFilterList = mSemFilterManager.getAvailableFilters();
            }
        }
    }

    /**
     * Reacts to a database change. While the state manager reports state 4096 it broadcasts a
     * reload request, then for a built-in change refreshes the stored string, returns to no effect
     * and rebuilds the strip, or for a GPU change runs reloadGPU. In any other state a GPU change
     * is only flagged in isReloadGPU for the next init, and a built-in change is not recorded
     * here.
     */
    @Override
    public void onDBUpdate(boolean isgpu) {
        if (mStateManager.getState() == 4096) {
            Intent intent = new Intent("request_reload_effects_manager");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            if (!isgpu) {
                mEffectsDbPref = mDBHelper.getEffectDb();
                setIndex(0);
                loadThumbs();
            } else {
                reloadGPU();
            }
        } else {
            if (isgpu) { // Defer DB update
                isReloadGPU = true;
            }
        }
    }

    /**
     * Compares the helper's current database string with the stored one, ignoring case; on a
     * difference it returns to no effect and rebuilds the thumbnails. The stored string is updated
     * either way.
     */
    public void verifyEffectDb() {
        if (mDBHelper != null) {
            String str = mDBHelper.getEffectDb();
            if (!mEffectsDbPref.equalsIgnoreCase(str)) {
                setIndex(0);
                loadThumbs();
            }
            mEffectsDbPref = str;
        }
    }

    /**
     * Selects no effect by running the no-effect cell's click listener directly, which applies it
     * to the preview exactly as a tap would; mEffectsThumbLayout must already hold that cell.
     */
    public void setIndex(int index) {
        View mNoEffect = mEffectsThumbLayout.findViewById(EffectConstants.SUB_STATE_EFFECT_NO_EFFECT);
        mNoEffect.callOnClick();
    }

    /**
     * Rebuilds the strip. The previous loader is only told to stop through its exit flag, not
     * waited for, and a new ThumbLoader is made because a Thread can be started only once.
     * Scrolling goes to the start of the reading direction: left for left-to-right, the right end
     * for right-to-left.
     */
    private void loadThumbs() {
        boolean isLandscape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        if (mScrollView == null) {
            mScrollView = (HorizontalScrollView) ((Activity) mContext).findViewById(R.id.hsvSPE);
        }

        if (isLandscape) {
            mScrollView.setBackgroundResource(R.color.black_opacity_50);
        }

        if (mThumbLoader != null) {
            mThumbLoader.exit();
        }
        if (!Utils.isRTL(mContext)) {
            mScrollView.smoothScrollTo(0, 0);
        } else {
            mScrollView.fullScroll(ScrollView.FOCUS_RIGHT);
        }
        mThumbLoader = new ThumbLoader();
        mThumbLoader.load();
    }

    /**
     * Set when a GPU database change arrives while another state is active; init clears it and
     * runs reloadGPU.
     */
    private boolean isReloadGPU = false;

    /**
     * Rebuilds GPU filter state after the filter database changed: shows a blocking spinner, then
     * after one second revalidates the database, refreshes the filter list, recreates both
     * processors and rebuilds the strip from no effect. Does nothing while the app is exiting.
     */
    private void reloadGPU(){
        if(mAppManager.isExiting()) {
            return;
        }
        if (mGPUHandler == null) {
            // A no-argument Handler binds to the calling thread's looper, so the delayed rebuild
            // runs on that thread.
            mGPUHandler = new Handler();
        }

        // A spinner that is already showing is reused instead of stacking a second dialog.
        if (mGPUProgress == null || !mGPUProgress.isShowing())
        {
            mGPUProgress = new ProgressDialog(mContext);
            mGPUProgress.setIndeterminate(true);
            Window window = mGPUProgress.getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);

            // Not cancelable, so the strip cannot be used until the rebuild dismisses it.
            mGPUProgress.setCancelable(false);
            mGPUProgress.show();
            // Set after show, once the dialog has built its own layout, so the bare ProgressBar
            // replaces it on the transparent window.
            mGPUProgress.setContentView(new ProgressBar(mContext));
        }

        mGPUHandler.removeCallbacks(null);
        mGPUHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDBHelper.validateDB();
                // The list refresh and preview processor swap share the Effects lock with the
                // thumbnail render pass, so rendering never runs with a released preview
                // processor.
                synchronized (Effects.this) {
                    mSemFilterList = mSemFilterManager.getAvailableFilters();
                    mSecImagingPreview.release();
                    mSecImagingPreview = new SemFilterBufferedProcessor();
                    mSecImagingPreview.initialize();
                }
                // The full-size processor is recreated as a job on the thread manager's original
                // queue, so its release and re-initialize run on that queue's thread.
                mAppManager.getThreadManager().addOriginalJob(new Runnable() {
                    @Override
                    public void run() {
                        mSecImagingOriginal.release();
                        mSecImagingOriginal = new SemFilterBufferedProcessor();
                        mSecImagingOriginal.initialize();
                    }
                });
                setIndex(0);
                loadThumbs();

                if (mGPUProgress != null) {
                    mGPUProgress.cancel();
                    mGPUProgress = null;
                }
            }
        }, 1000);
    }

    /**
     * Reloads the items and refreshes their labels after a language change, but only while the
     * main state is 4096 and no GPU reload spinner is showing; that reload rebuilds the labels
     * itself through loadThumbs.
     */
    @Override
    public void onGPULanguageUpdate() {
        if (mStateManager != null && mStateManager.getMainState() == 4096) {
            if (mGPUProgress == null || !mGPUProgress.isShowing()) {
                if (mAppManager.isExiting()) return;
                mEffectItems = mDBHelper.loadDB();
                updateEffectsName();
            }
        }
    }

    /**
     * Re-labels every cell by finding its view by effect id, so every item must already have a
     * cell in mEffectsThumbLayout; it stops early when the app is exiting. Then it resets the
     * download and manage labels and their content descriptions.
     */
    public void updateEffectsName() {

        for (int i = 0; i < mEffectItems.size(); i++) {
            if (mAppManager.isExiting()) {
                break;
            }

            EffectItem item = mEffectItems.get(i);
            int id = item.isGpu() ? ((GpuItem)item).referenceId : ((CpuItem)item).effectId;
            TextView textView = (TextView) mEffectsThumbLayout.findViewById(id).findViewById(android.support.v4.R.id.text);
            textView.setText(getEffectName(item));
        }

        View mBtnDownload = ((Activity) mContext).findViewById(R.id.effects_download);
        View mBtnManager = ((Activity) mContext).findViewById(R.id.effects_manager);

        ((TextView) mBtnDownload.findViewById(R.id.effects_download_text)).setText(R.string.download);
        ((TextView) mBtnManager.findViewById(R.id.effects_manager_text)).setText(R.string.manage);
        mBtnDownload.setContentDescription(Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.download)));
        mBtnManager.setContentDescription(Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.manage)));

        return;
    }

    /**
     * Restarts thumbnail loading once the image is decoded, posting the work through mGLContext
     * instead of running it on the calling thread. Skipped in ultra power saving mode, which
     * leaves the strip without thumbnails.
     */
    public void onDecodeFinished() {
        if(!Utils.isUltraPowerSavingMode(mContext)) {
            mGLContext.post(new Runnable() {
                @Override
                public void run() {
                    if (mThumbLoader != null) {
                        mThumbLoader.exit();
                    }
                    mThumbLoader = new ThumbLoader();
                    mThumbLoader.load();
                }
            });
        }
    }

    @Override
    public void draw() {
    }

    @Override
    protected void onSubState(int currState) {

    }

    /**
     * Prepares the state each time it becomes active: ensures the handler thread, scroll view,
     * matrix executor and selection frame exist, starts a thumbnail load if none has run, and
     * binds a fresh GPU handler to the calling thread. A pending GPU reload takes priority;
     * otherwise, with no effect selected, the frame returns to the first slot and the strip
     * scrolls to its start.
     */
    @Override
    public void init() {
        boolean isLandscape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // An existing thread and handler are kept; only a missing one leads to a rebuild.
        if (mHandlerThread != null && mHandler != null) {
        } else {
            if (mHandlerThread != null && mHandlerThread.isAlive()) {
                mHandlerThread.quitSafely();
            }
            mHandlerThread = new HandlerThread("effects");
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper());
        }
        if (mScrollView == null) {
            mScrollView = (HorizontalScrollView) ((Activity) mContext).findViewById(R.id.hsvSPE);
        }

        if (isLandscape) {
            mScrollView.setBackgroundResource(R.color.black_opacity_50);
        }

        if (mThumbLoader == null) {
            onDecodeFinished();
        }
        // Recreated after onDestroy shut it down, since a shut-down executor rejects new tasks.
        if (mMatrixExecutor == null || mMatrixExecutor.isShutdown()) {
            mMatrixExecutor = Executors.newFixedThreadPool(2);
        }
        mGPUHandler = new Handler();
        // A load started just above is only posted, so the loader field is still null here and
        // that load reports success from ThumbLoader.run instead.
        if (mThumbLoader != null && mAppManager != null) {
            mAppManager.sendResponseToExecutor(BixbyApi.ResponseResults.STATE_SUCCESS);
        }
        if (mSelection == null) {
            mSelection = (FrameLayout) ((Activity) mContext).findViewById(R.id.effect_selection);
        }
        if (isReloadGPU) {
            isReloadGPU = false;
            reloadGPU();
        } else if (mEffectId == 0x1001) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mSelection.getLayoutParams();
            param.setMarginStart(firstLastPadding);
            mSelection.setLayoutParams(param);
            mScrollView.scrollTo(0, 0);
        }
    }

    /**
     * Builds mThumbMatrix from the image's ClipInfo so each cell shows the current crop, rotation,
     * flips and straighten angle filling the cell, then applies it to every cell. Does nothing
     * when the strip layout or the thumbnail is missing.
     */
    private void updateThumbMatrix() {
        RectF rectBounds, rectImage;
        RectF rectMainView = new RectF(0, 0, mContext.getResources().getDimensionPixelSize(R.dimen.sub_effect_thumbnail_inner_width), mContext.getResources()
                .getDimensionPixelSize(R.dimen.sub_effect_thumbnail_inner_height_only_thumb));
        mEffectsThumbLayout = (LinearLayout) ((Activity) mContext).findViewById(R.id.effect_thumbs_parent);
        if (mEffectsThumbLayout != null && mImageData.getThumbnail() != null) {
            ClipInfo clipInfo = mImageData.getClipInfo();
            // setting initial matrix transformation
            mThumbBitmap = mImageData.getThumbnail();
            // Rotation counts quarter turns; odd counts swap width and height, so a 400 × 300
            // thumbnail rotated once is laid out as 300 × 400.
            if (clipInfo.getRotation() % 2 == 0) {
                rectBounds = new RectF(0, 0, mThumbBitmap.getWidth(), mThumbBitmap.getHeight());
                rectImage = rectBounds;
            } else {
                rectBounds = new RectF(0, 0, mThumbBitmap.getHeight(), mThumbBitmap.getWidth());
                rectImage = rectBounds;
            }

            mThumbMatrix = new Matrix(); // new matrix
            mThumbMatrix.setTranslate(-mThumbBitmap.getWidth() / 2F, -mThumbBitmap.getHeight() / 2F); // transfer bmp center to (0,0) as rotation
                                                                                                      // #canterpoint is in (0,0)
            mThumbMatrix.postScale(clipInfo.getmHFlip() == 1 ? -1 : 1, clipInfo.getmVFlip() == 1 ? -1 : 1); // in case of flip
            // (4 - rotation) × 90 turns by the remaining quarter turns: rotation 1 gives 270
            // degrees, and rotation 0 gives 360, the same as none.
            mThumbMatrix.postRotate((4 - clipInfo.getRotation()) * 90); // in case of rotation in 90 or 180 or 270 transfer a dimensions
            mThumbMatrix.postTranslate(rectImage.width() / 2F, rectImage.height() / 2F); // replace from (0,0) to center of (hflip, vflip, rotation)
                                                                                          // bmp
            mThumbMatrix.postTranslate(-(clipInfo.getCenterX() * rectImage.width()), -(clipInfo.getCenterY() * rectImage.height())); // make thumb
                                                                                                                                      // (x,y) to 0
            mThumbMatrix.postRotate(-(clipInfo.getStraighten())); // align it
            // Uniform scale that makes the clip cover the cell, taking the larger of the two
            // ratios so no empty band remains. Example: a clip of the whole 400 × 300 image, width
            // and height 1, in a 200 × 100 cell gives max(0.5, 0.333) = 0.5, so the image becomes
            // 200 × 150 and 25 px are cut off top and bottom.
            mThumbMatrix.postScale(Math.max(rectMainView.width() / (clipInfo.getWidth() * rectImage.width()),
                    rectMainView.height() / (clipInfo.getHeight() * rectImage.height())),
                    Math.max(rectMainView.width() / (clipInfo.getWidth() * rectImage.width()),
                            rectMainView.height() / (clipInfo.getHeight() * rectImage.height())));
            mThumbMatrix.postTranslate(rectMainView.width() / 2.0f, rectMainView.height() / 2.0f);

            // Desktop mode counts as on when Utils reports it or the desktop mode manager's state
            // value is 3 or 4.
            boolean isDexMode = Utils.isDesktopMode(mContext);
            SemDesktopModeManager desktopMode = (SemDesktopModeManager) mContext.getApplicationContext().getSystemService("desktopmode");
            if (desktopMode != null) {
                SemDesktopModeState mDesktopModeState = desktopMode.getDesktopModeState();
                isDexMode = isDexMode || ((mDesktopModeState.enabled == 3)
                        || (mDesktopModeState.enabled == 4));
            }

            if (((Activity)mContext).isInMultiWindowMode()) {
                mIsAtLeastOneTimeInMultiWindowMode = true;
            }

            // In desktop mode, or once multi-window mode was seen, each thumbnail is drawn through
            // the matrix into a cell-sized bitmap on the executor; otherwise the ImageView applies
            // the matrix itself. Child i is matched to item i, which holds while the strip was
            // built from mEffectItems in order.
            for (int i = 0; i < mEffectsThumbLayout.getChildCount(); i++) {
                if (isDexMode || mIsAtLeastOneTimeInMultiWindowMode) {
                    EffectItem item = mEffectItems.get(i);
                    int effectId = item.isGpu() ? ((GpuItem)item).referenceId : ((CpuItem)item).effectId;
                    if (mThumbs.containsKey(effectId)) {
                        ImageView icon = (ImageView) mEffectsThumbLayout.getChildAt(i).findViewById(android.support.v4.R.id.icon);
                        applyMatrixToThumb(effectId, icon, mThumbMatrix);
                    }
                } else {
                    ImageView icon = (ImageView) mEffectsThumbLayout.getChildAt(i).findViewById(android.support.v4.R.id.icon);
                    // applyMatrixToThumb leaves icons in FIT_CENTER with a pre-rendered bitmap;
                    // switching back to MATRIX must also restore the raw thumbnail, or the matrix
                    // would be applied to an already transformed image.
                    if (icon.getScaleType() != ImageView.ScaleType.MATRIX) {
                        icon.setScaleType(ImageView.ScaleType.MATRIX);
                        EffectItem item = mEffectItems.get(i);
                        int effectId = item.isGpu() ? ((GpuItem)item).referenceId : ((CpuItem)item).effectId;

                        if (mThumbs.containsKey(effectId)) {
                            icon.setImageBitmap(mThumbs.get(effectId));
                        }
                    }
                    icon.setImageMatrix(mThumbMatrix);
                }

            }
        }
    }

    /**
     * Same construction as updateThumbMatrix() but from explicit values: tx and ty are the clip
     * centre as fractions, sx and sy the clip size as fractions, rotation the straighten angle in
     * degrees and mRotation the quarter turns. reset passes 0.5, 0.5, 1, 1, 0 with no turns or
     * flips, which shows the whole thumbnail filling the cell. mImageData must hold a thumbnail.
     */
    public void updateThumbMatrix(float tx, float ty, float sx, float sy, float rotation, int mRotation, int mHFlip, int mVFlip) {
        RectF rectBounds, rectImage;
        RectF rectMainView = new RectF(0, 0, mContext.getResources().getDimensionPixelSize(R.dimen.sub_effect_thumbnail_inner_width), mContext.getResources()
                .getDimensionPixelSize(R.dimen.sub_effect_thumbnail_inner_height_only_thumb));
        mEffectsThumbLayout = (LinearLayout) ((Activity) mContext).findViewById(R.id.effect_thumbs_parent);
        if (mEffectsThumbLayout != null) {
            // setting initial matrix transformation
            mThumbBitmap = mImageData.getThumbnail();
            if (mRotation % 2 == 0) {
                rectBounds = new RectF(0, 0, mThumbBitmap.getWidth(), mThumbBitmap.getHeight());
                rectImage = rectBounds;
            } else {
                rectBounds = new RectF(0, 0, mThumbBitmap.getHeight(), mThumbBitmap.getWidth());
                rectImage = rectBounds;
            }

            mThumbMatrix = new Matrix(); // new matrix
            mThumbMatrix.setTranslate(-mThumbBitmap.getWidth() / 2F, -mThumbBitmap.getHeight() / 2F); // transfer bmp center to (0,0) as rotation
            // #canterpoint is in (0,0)
            mThumbMatrix.postScale(mHFlip == 1 ? -1 : 1, mVFlip == 1 ? -1 : 1); // in case of flip
            mThumbMatrix.postRotate((4 - mRotation) * 90); // in case of rotation in 90 or 180 or 270 transfer a dimensions
            mThumbMatrix.postTranslate(rectImage.width() / 2F, rectImage.height() / 2F); // replace from (0,0) to center of (hflip, vflip, rotation)
            // bmp
            mThumbMatrix.postTranslate(-(rectImage.width() * tx), -(rectImage.height() * ty)); // make thumb
            // (x,y) to 0
            mThumbMatrix.postRotate(-(rotation)); // align it
            mThumbMatrix.postScale(Math.max(rectMainView.width() / (rectImage.width() * sx), rectMainView.height() / (rectImage.height() * sy)),
                    Math.max(rectMainView.width() / (rectImage.width() * sx), rectMainView.height() / (rectImage.height() * sy)));

            mThumbMatrix.postTranslate(rectMainView.width() / 2.0f, rectMainView.height() / 2.0f);

            boolean isDexMode = Utils.isDesktopMode(mContext);
            SemDesktopModeManager desktopMode = (SemDesktopModeManager) mContext.getApplicationContext().getSystemService("desktopmode");
            if (desktopMode != null) {
                SemDesktopModeState mDesktopModeState = desktopMode.getDesktopModeState();
                isDexMode = isDexMode || ((mDesktopModeState.enabled == 3)
                        || (mDesktopModeState.enabled == 4));
            }

            if (((Activity)mContext).isInMultiWindowMode()) {
                mIsAtLeastOneTimeInMultiWindowMode = true;
            }

            // Same per-cell choice as in updateThumbMatrix(): pre-rendered in desktop or
            // multi-window mode, matrix scale type otherwise.
            for (int i = 0; i < mEffectsThumbLayout.getChildCount(); i++) {
                if (isDexMode || mIsAtLeastOneTimeInMultiWindowMode) {
                    EffectItem item = mEffectItems.get(i);
                    int effectId = item.isGpu() ? ((GpuItem)item).referenceId : ((CpuItem)item).effectId;
                    if (mThumbs.containsKey(effectId)) {
                        ImageView icon = (ImageView) mEffectsThumbLayout.getChildAt(i).findViewById(android.support.v4.R.id.icon);
                        applyMatrixToThumb(effectId, icon, mThumbMatrix);
                    }
                } else {
                    ImageView icon = (ImageView) mEffectsThumbLayout.getChildAt(i).findViewById(android.support.v4.R.id.icon);
                    if (icon.getScaleType() != ImageView.ScaleType.MATRIX) {
                        icon.setScaleType(ImageView.ScaleType.MATRIX);
                        EffectItem item = mEffectItems.get(i);
                        int effectId = item.isGpu() ? ((GpuItem)item).referenceId : ((CpuItem)item).effectId;

                        if (mThumbs.containsKey(effectId)) {
                            icon.setImageBitmap(mThumbs.get(effectId));
                        }
                    }
                    icon.setImageMatrix(mThumbMatrix);
                }

            }
        }
    }

    /**
     * quitSafely lets messages that are already due run before the looper ends.
     */
    @Override
    public void onExit() {
        if (mHandlerThread != null && mHandlerThread.isAlive()) {
            mHandlerThread.quitSafely();
        }
    }

    @Override
    public void onSurfaceChanged() {
    }

    @Override
    public void onSurfaceCreated() {
    }

    /**
     * Re-applies dimension resources, which can differ between orientations.
     */
    @Override
    public void onOrientationChanged() {
        updateLayoutParams();
    }

    /**
     * One thumbnail pass. load() builds one cell per item and must run where views may be touched;
     * start() then renders each effect on the thumbnail in run(), posting each bitmap back to its
     * cell. Each instance is started at most once, and a pass is stopped only through its exit
     * flag, so every rebuild makes a new instance.
     */
    private class ThumbLoader extends Thread {
        private int mBitmapWidth, mBitmapHeight;
        /**
         * Checked between items in load and run, so an exit takes effect after the current item,
         * not at once.
         */
        private boolean mExit = false;
        public void exit() {
            mExit = true;
        }
        /**
         * run renders only after load has built the cells and the matrix.
         */
        private boolean mLayoutUpdated = false;
        /**
         * Handles taps on effect cells and on the download and manage buttons. A tap on a cell
         * uses its view id as the effect id, applies it to the preview, marks it selected and
         * moves the selection frame. Taps are ignored while this loader's render thread is alive
         * or the state manager reports isAppliedService.
         */
        public View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ThumbLoader.this.isAlive() || mStateManager.isAppliedService) {
                    return;
                }

                if (v.getId() == R.id.effects_download) {
                    Utils.insertEventSALog(Constants.SCREEN_EFFECTS, Constants.FEATURE_EFFECTS_DOWNLOAD, "Download");
                    launchEffectDownloadIntent();
                } else if (v.getId() == R.id.effects_manager) {
                    Utils.insertEventSALog(Constants.SCREEN_EFFECTS, Constants.FEATURE_EFFECTS_MANAGE, "Manage");
                    launchEffectManagerIntent();
                } else {
                    // A cell's view id is its effect id, as set in load, so no lookup is needed.
                    mEffectId = v.getId();

                    if (mStateManager.isIPE() && mStateManager.mIpeObject != null) {
                        mStateManager.mIpeObject.setEffectIdUser(mEffectId);
                    }

                    // The effect is applied only when the preview input, preview and mask buffers
                    // all exist; otherwise only the selection changes.
                    if ((mImageData.getPreviewInputBuffer() != null) && (mImageData.getPreviewBuffer() != null) && (mImageData.getPreviewMaskBuffer() != null)) {
                        int[] output = mImageData.getEffectPreviewBuffer();
                        // The effect buffer is reused across taps and reallocated only when the
                        // preview size changed.
                        if ((output == null) || (output.length != mImageData.getPreviewBuffer().length)) {
                            output = new int[mImageData.getPreviewBuffer().length];
                            mImageData.setEffectPreviewBuffer(output);
                        }

                        // Two steps: the effect turns the preview output buffer into the effect
                        // buffer, then Tone is applied to that result along with the preview
                        // buffer, which is what setPreview displays, so tone settings stay on top
                        // of any effect.
                        applyPreview(v.getId(), mImageData.getPreviewOutputBuffer(), output, mImageData.getPreviewMaskBuffer(), mImageData.getPreviewWidth(),
                                mImageData.getPreviewHeight(),
                                true);

                        mTone.applyTone(output, mImageData.getPreviewBuffer(), mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), mImageData.getPreviewMaskBuffer());
                        // With IPE active and a face found, the state manager's beautify step
                        // produces the final preview instead of setPreview.
                        if (mStateManager.isIPE() && mStateManager.isFacePresent) {
                            mStateManager.applyBeautiface();
                        } else {
                            mImageData.setPreview(mImageData.getPreviewBuffer(), mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
                        }
                    }

                    int id = 0;

                    // Walks all items to find the new index, marking the tapped cell selected and
                    // every other existing cell unselected, with content descriptions that say
                    // which is selected.
                    for (int i = 0; i < mEffectItems.size(); i++) {
                        id = getEffectId(mEffectItems.get(i));
                        if (id == mEffectId) {
                            mCurrIndex = i;
                            v.setContentDescription(Utils.getContentDescriptionButton(mContext, getEffectName(mEffectItems.get(i)), true));
                            v.setSelected(true);
                        } else {
                            View _item = mEffectsThumbLayout.findViewById(id);
                            if (_item != null) {
                                View textView = _item;
                                textView.setContentDescription(Utils.getContentDescriptionButton(mContext, getEffectName(mEffectItems.get(i))));
                                textView.setSelected(false);
                            }
                        }
                    }

                    ((Activity) mContext).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (mSelection == null) {
                                mSelection = (FrameLayout) ((Activity) mContext).findViewById(R.id.effect_selection);
                            }
                            // The previous label's marquee is turned off before the new one is
                            // turned on, so only one label scrolls.
                            if (mEffectsThumbLayout != null && mLastSelectedId != Integer.MAX_VALUE) {
                                TextView selectedEffTextView = (TextView) mEffectsThumbLayout.findViewById(mLastSelectedId).findViewById(android.support.v4.R.id.text);
                                selectedEffTextView.setSelected(false);
                            }
                            mLastSelectedId = mEffectId;

                            if (mEffectsThumbLayout != null) {
                                TextView textView = (TextView) mEffectsThumbLayout.findViewById(mEffectId).findViewById(android.support.v4.R.id.text);
                                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                textView.setHorizontalFadingEdgeEnabled(true);
                                textView.setSelected(true);
                            }
                            int firstLastPadding = mContext.getResources().getDimensionPixelSize(R.dimen.sub_effect_margin_start_end_for_first_and_last_item);
                            int padding = mThumbWidth + Effects.this.padding;
                            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mSelection.getLayoutParams();
                            // Example: index 3, cell width 100, padding 8 and edge margin 16 give
                            // 3 × 108 + 16 = 340.
                            int leftMargin = mCurrIndex * padding + firstLastPadding;
                            param.setMarginStart(leftMargin);
                            mSelection.setLayoutParams(param);
                        }
                    });
                    mStateManager.updateSaveReset();
                }
            }
        };
        /**
         * Thumbnail pixels, an all-ones mask and a scratch output, kept for one pass only and
         * dropped at the end of run.
         */
        private int[] input;
        private byte[] mask;
        private int downloadVisibility, managerVisibility, tmp[];
        /**
         * Shadows Effects.mSelection; code in this loader, including the click listener, reads and
         * writes this copy.
         */
        private FrameLayout mSelection;

        /**
         * True once this loader has loaded the item list, so the database is read at most once per
         * loader.
         */
        private boolean dbloaded = false;

        /**
         * Loads the item list on the calling thread; applyIPE uses this when items are needed
         * before any strip exists.
         */
        public void loadDB() {

            if (!dbloaded) {
                initializeDBOnce();

                if (mDBHelper != null) {
                    mEffectItems = mDBHelper.loadDB();
                }

                dbloaded = true;
            }
        }
        /**
         * Two-phase: if the database is not loaded yet, a worker loads it and posts load() again
         * through the thread manager, and this call returns; the second call builds the strip. The
         * Effects lock keeps the build apart from initializeDB and render passes.
         */
        public void load() {
            synchronized (Effects.this) {
                if (!dbloaded) {
                    new Thread() {
                        @Override
                        public void run() {
                            initializeDBOnce();

                            if (mDBHelper != null) {
                                mEffectItems = mDBHelper.loadDB();
                            }

                            dbloaded = true;
                            BGThreadManager mBGThread = mAppManager.getThreadManager();
                            if (mBGThread != null) {
                                mBGThread.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!mAppManager.isExiting()) {
                                            load();
                                        }
                                    }
                                });
                            }
                        }
                    }.start();
                    return;
                }

                // Clean the state on load
                mEffectsThumbLayout = (LinearLayout) ((Activity) mContext).findViewById(R.id.effect_thumbs_parent);
                // Starts from an empty strip so a rebuild never keeps cells of an earlier pass or
                // item list.
                mEffectsThumbLayout.removeAllViews();
                mThumbWidth = (int) mContext.getResources().getDimensionPixelSize(R.dimen.sub_effect_thumbnail_inner_width);
                mThumbHeight = (int) mContext.getResources().getDimensionPixelSize(R.dimen.sub_effect_thumbnail_inner_height);

                mThumbBitmap = mImageData.getThumbnail();
                mBitmapWidth = mThumbBitmap.getWidth();
                mBitmapHeight = mThumbBitmap.getHeight();
                // Holds width × height ARGB pixels of the thumbnail, read once here and used as
                // input for every effect in run.
                input = new int[mThumbBitmap.getWidth() * mThumbBitmap.getHeight()];

                mThumbBitmap.getPixels(input, 0, mThumbBitmap.getWidth(), 0, 0, mThumbBitmap.getWidth(), mThumbBitmap.getHeight());

                LayoutInflater inflater =
                        (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Stops adding cells once exit is requested; items not reached get no cell.
                for (int i = 0; (i < mEffectItems.size()) && !mExit; i++) {
                    EffectItem item = mEffectItems.get(i);
                    View view = inflater.inflate(R.layout.gpu_layout, null);

                    Log.i(TAG, "i :: " + i);

                    int id = item.isGpu() ? ((GpuItem)item).referenceId : ((CpuItem)item).effectId;
                    // Clicks, selection and thumbnail updates all find cells by this id.
                    view.setId(id);

                    ImageView icon = (ImageView) view.findViewById(android.support.v4.R.id.icon);
                    icon.setScaleType(ImageView.ScaleType.MATRIX);

                    TextView tv = (TextView) view.findViewById(android.support.v4.R.id.text);
                    tv.setText(getEffectName(item));

                    // The no-effect cell starts with a scrolling label and makes the selection
                    // frame visible.
                    if (id == EffectConstants.SUB_STATE_EFFECT_NO_EFFECT) {
                        tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        tv.setHorizontalFadingEdgeEnabled(true);
                        tv.setSelected(true);
                        if (mSelection == null) {
                            mSelection = (FrameLayout) ((Activity) mContext).findViewById(R.id.effect_selection);
                        }
                        mSelection.setVisibility(View.VISIBLE);
                    }

                    if (!mExit) {
                        view.setOnClickListener(mOnClickListener);
                        mEffectsThumbLayout.addView(view);

                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.width = mThumbWidth;
                        layoutParams.height = mThumbHeight;
                        // The first cell gets the edge margin and later cells the regular gap,
                        // matching the frame formula index × (width + padding) + edge margin.
                        if (i > 0) {
                            layoutParams.setMarginStart(padding);
                        } else {
                            layoutParams.setMarginStart(mContext.getResources().getDimensionPixelSize(
                                    R.dimen.sub_effect_margin_start_end_for_first_and_last_item));
                        }
                        view.setLayoutParams(layoutParams);

                        view.setContentDescription(Utils.getContentDescriptionButton(mContext, getEffectName(item)));
                        if (id == EffectConstants.SUB_STATE_EFFECT_NO_EFFECT) {
                            view.setContentDescription(Utils.getContentDescriptionButton(mContext, getEffectName(item), true));
                            view.setSelected(true);
                        }
                    }

                    // Records where the current selection sits in the new strip, for placing the
                    // frame.
                    if (mEffectId == id) {
                        mCurrIndex = i;
                    }
                }

                // Both buttons stay hidden during the render pass; run shows them with the values
                // computed here once all thumbnails are done.
                View effectsDownload = ((Activity) mContext).findViewById(R.id.effects_download);
                View effectManager = ((Activity) mContext).findViewById(R.id.effects_manager);
                effectsDownload.setVisibility(View.GONE);
                effectManager.setVisibility(View.GONE);
                downloadVisibility = View.GONE;
                managerVisibility = View.VISIBLE;

                // Download is offered only to the owner user, with GPU filter support and the
                // download feature enabled; manage is always shown.
                if (Utils.isOwner() && EffectsDBHelper.isGPUFilterSupported(mContext) && com.sec.android.mimage.photoretouching.lpe.util.Utils.isSupportDownloadEffect()) {
                    downloadVisibility = View.VISIBLE;
                    effectsDownload.setContentDescription(Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.download)));
                    effectsDownload.setOnClickListener(mOnClickListener);
                } else {
                    downloadVisibility = View.GONE;
                }

                managerVisibility = View.VISIBLE;
                effectManager.setContentDescription(Utils.getContentDescriptionButton(mContext, Utils.getString(mContext, R.string.manage)));
                effectManager.setOnClickListener(mOnClickListener);

                // Must follow the cell loop, since it applies the matrix to each cell;
                // mLayoutUpdated then lets run do its work.
                updateThumbMatrix();
                mLayoutUpdated = true;
                // Render each effect on the thumbnail in the background
                start();
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mSelection == null) {
                            mSelection = (FrameLayout) ((Activity) mContext).findViewById(R.id.effect_selection);
                        }
                        if (mEffectsThumbLayout != null && mLastSelectedId != Integer.MAX_VALUE) {
                            TextView lastTV = (TextView) mEffectsThumbLayout.findViewById(mLastSelectedId).findViewById(android.support.v4.R.id.text);
                            lastTV.setSelected(false);
                        }
                        mLastSelectedId = mEffectId;
                        if (mEffectsThumbLayout != null) {
                            TextView textView = (TextView) mEffectsThumbLayout.findViewById(mEffectId).findViewById(android.support.v4.R.id.text);
                            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            textView.setHorizontalFadingEdgeEnabled(true);
                            textView.setSelected(true);
                        }
                        int firstLastPadding = mContext.getResources().getDimensionPixelSize(R.dimen.sub_effect_margin_start_end_for_first_and_last_item);
                        int padding = mThumbWidth + Effects.this.padding;
                        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mSelection.getLayoutParams();
                        int leftMargin = mCurrIndex * padding + firstLastPadding;
                        param.setMarginStart(leftMargin);
                        mSelection.setLayoutParams(param);
                        // Scrolls the strip so the selected cell sits where the frame is drawn.
                        mScrollView.scrollTo(leftMargin, 0);
                    }
                });
            }
        }

        /**
         * Renders every effect on the thumbnail under the Effects lock, replacing all previous
         * thumbnails, and posts each bitmap to its cell as it finishes. After the pass it fades
         * the dim overlay out, shows the buttons, scrolls to the selection, frees the buffers and
         * reports success.
         */
        @Override
        public void run() {
            if (mLayoutUpdated) {
                synchronized (Effects.this) {
                    // Old bitmaps are recycled before new ones are made; the lock keeps
                    // applyMatrixToThumb from drawing one of them meanwhile.
                    releaseThums();

                    tmp = new int[mBitmapWidth * mBitmapHeight];
                    mask = new byte[mBitmapWidth * mBitmapHeight];
                    // A mask of all ones selects every pixel for the masked Engine calls.
                    Arrays.fill(mask, (byte)1);

                    for (int i = 0; i < mEffectItems.size() && !mAppManager.isExiting() && !mExit; i++) {
                        EffectItem item = mEffectItems.get(i);
                        int id = item.isGpu() ? ((GpuItem)item).referenceId : ((CpuItem)item).effectId;
                        if (mAppManager.isExiting()) {
                            // Returning here skips the overlay fade, button visibility and success
                            // report below.
                            return;
                        }
                        applyPreview(id, input, tmp, mask, mBitmapWidth, mBitmapHeight, true);
                        // createBitmap copies the pixel array, so tmp can be reused for the next
                        // effect.
                        mThumbs.put(id, Bitmap.createBitmap(tmp, mBitmapWidth, mBitmapHeight, Bitmap.Config.ARGB_8888));

                        boolean isDexMode = Utils.isDesktopMode(mContext);
                        SemDesktopModeManager desktopMode = (SemDesktopModeManager) mContext.getApplicationContext().getSystemService("desktopmode");
                        if (desktopMode != null) {
                            SemDesktopModeState mDesktopModeState = desktopMode.getDesktopModeState();
                            isDexMode = isDexMode || ((mDesktopModeState.enabled == 3)
                                    || (mDesktopModeState.enabled == 4));
                        }

                        final int thumbId = id;
                        final boolean isDexMode2 = isDexMode;

                        mGLContext.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mAppManager.isExiting()) {
                                    return;
                                }
                                // Runs later on mGLContext's queue, so the cell is found by the
                                // captured id rather than the loop index.
                                View _item = mEffectsThumbLayout.findViewById(thumbId);
                                ImageView icon = (ImageView) _item.findViewById(android.support.v4.R.id.icon);
                                if (((Activity) mContext).isInMultiWindowMode()) {
                                    mIsAtLeastOneTimeInMultiWindowMode = true;
                                }

                                if (isDexMode2 || mIsAtLeastOneTimeInMultiWindowMode) {
                                    applyMatrixToThumb(thumbId, icon, mThumbMatrix);
                                } else {
                                    ((ImageView) _item.findViewById(android.support.v4.R.id.icon)).setImageBitmap(mThumbs.get(thumbId));
                                    icon.setImageMatrix(mThumbMatrix);
                                }

                                // GPU cells also get their vendor logo when the vendor name is
                                // known.
                                if (item.isGpu()) {
                                    int resourceId = getIconForGpuEffects(((GpuItem)item).vendorName);
                                    if (resourceId != -1) {
                                        ImageView mIconLogo = (ImageView) _item.findViewById(R.id.vendor_icon);
                                        mIconLogo.setImageResource(resourceId);
                                    }
                                }
                                Utils.setAlphaAnimateVisible(icon, 200);
                            }
                        });
                    }
                }
                if (mContext != null) {
                    View dimView = ((Activity) mContext).findViewById(R.id.effect_dim);
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.setAlphaAnimateGone(dimView, 200);
                        }
                    });
                }
                mGLContext.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mAppManager.isExiting()) {
                            return;
                        }
                        ((Activity) mContext).findViewById(R.id.effects_download).setVisibility(downloadVisibility);
                        ((Activity) mContext).findViewById(R.id.effects_manager).setVisibility(managerVisibility);
                    }
                });

                // Runs 100 ms later: in right-to-left layouts it scrolls to the far right, and
                // with an effect selected it scrolls to that cell, here offset by the regular
                // padding.
                mGLContext.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (Utils.isRTL(mContext)) {
                            if (mScrollView != null) {
                                mScrollView.fullScroll(ScrollView.FOCUS_RIGHT);
                            }
                        }
                        if (mEffectId != EffectConstants.SUB_STATE_EFFECT_NO_EFFECT) {
                            if (mScrollView != null) {
                                int padding = mThumbWidth + Effects.this.padding;
                                int leftMargin = mCurrIndex * padding + Effects.this.padding;
                                mScrollView.scrollTo(leftMargin, 0);
                            }
                        }
                    }
                }, 100);

                // The buffers are dropped after the pass; the next load allocates fresh ones.
                input = null;
                tmp = null;
                mask = null;
                if (mAppManager != null) {
                    mAppManager.sendResponseToExecutor(BixbyApi.ResponseResults.STATE_SUCCESS);
                }
            }
        }
    }

    /**
     * True once any database load has published the item list, even an empty one.
     */
    public boolean isLoadedEffectItems() {
        return mEffectItems != null;
    }

    /**
     * True when a loader exists and its render thread is not running, which includes a loader
     * whose render thread has not started yet.
     */
    public boolean isLoadedThumb() {
        return mThumbLoader != null && !mThumbLoader.isAlive();
    }

    @Override
    public void doDone() {
    }

    @Override
    public void doCancel() {
    }

    /**
     * Must be called before applyOriginal, which uses this snapshot.
     */
    public void cloneEffectValue() {
        effectId = mEffectId;
    }

    /**
     * Applies the snapshot effect to the full-size original with a mask selecting every pixel,
     * then stores the result at the current original size. With no effect, or a missing original
     * buffer, the original is left as it is.
     */
    public void applyOriginal() {
        if (null == mImageData || null == mImageData.getOriginalInputBuffer() ||
            null == mImageData.getOriginalBuffer()) {
            return;
        }

        if (EffectConstants.SUB_STATE_EFFECT_NO_EFFECT != effectId) {
            int[] output = new int[mImageData.getOriginalBuffer().length];
            byte[] mask = new byte[mImageData.getOriginalBuffer().length];
            Arrays.fill(mask, (byte)1);
            int[] input = mImageData.getOriginalBuffer();
            // isPreview false routes GPU filters through the full-size processor.
            applyPreview(effectId, input, output, mask, mImageData.getCurrentOriginalWidth(), mImageData.getCurrentOriginalHeight(), false);
            mImageData.setOriginalBuffer(output, mImageData.getCurrentOriginalWidth(), mImageData.getCurrentOriginalHeight());
        }

        return;
    }

    /**
     * Any selection other than no effect counts as a change.
     */
    @Override
    public boolean hasChanges() {
        return mEffectId != EffectConstants.SUB_STATE_EFFECT_NO_EFFECT;
    }

    /**
     * Returns to no effect if one is selected, clears the IPE pick and redraws the thumbnails
     * without crop or rotation.
     */
    @Override
    public void reset() {
        if(mEffectId != EffectConstants.SUB_STATE_EFFECT_NO_EFFECT) {
            resetEffect();
        }
        mEffectIpe = 0x1001;

        updateThumbMatrix( 0.5f , 0.5f ,  1f, 1f, 0f,  0,  0, 0 );
    }

    /**
     * Clears the effect preview buffer and the selection, moves the frame to the first slot, marks
     * the no-effect cell selected and scrolls to the start.
     */
    public void resetEffect() {
        mImageData.setEffectPreviewBuffer(null);
        mEffectId = EffectConstants.SUB_STATE_EFFECT_NO_EFFECT;

        FrameLayout mSelection = (FrameLayout) ((Activity) mContext).findViewById(R.id.effect_selection);
        if (mSelection != null) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mSelection.getLayoutParams();
            param.setMarginStart(firstLastPadding);
            mSelection.setLayoutParams(param);
        }

        if(mEffectsThumbLayout != null) {
            if(mLastSelectedId != Integer.MAX_VALUE) {
                View lastSelectedView = mEffectsThumbLayout.findViewById(mLastSelectedId);
                lastSelectedView.setSelected(false);
            }
            // mEffectId is no effect at this point, so this finds the no-effect cell.
            View noEffectsView = mEffectsThumbLayout.findViewById(mEffectId);
            noEffectsView.setSelected(true);
        }

        if(mScrollView != null) {
            mScrollView.scrollTo(0, 0);
        }
        mCurrIndex = 0;
    }

    /**
     * GPU items take their title from the filter package's resources by titleId, falling back to
     * the stored name when the package or string cannot be found; built-in ids map to app strings,
     * and an unknown id gives a single space.
     */
    public String getEffectName(EffectItem item) {
        String name;
        if (item.isGpu()) {
            try {
                // Build the title from the package resources so it follows the current locale setting.
                Resources res = mContext.getPackageManager().getResourcesForApplication(((GpuItem)item).package_name);
                name = res.getString(((GpuItem)item).titleId);
            } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
                e.printStackTrace();
                name = ((GpuItem)item).name;
            }
        } else {
            switch (((CpuItem)item).effectId) {
                case EffectConstants.SUB_STATE_EFFECT_NO_EFFECT:
                    name = mContext.getString(R.string.no_effect);
                    break;
                case EffectConstants.SUB_STATE_EFFECT_SHARPEN:
                    name = mContext.getString(R.string.sharpen);
                    break;
                case EffectConstants.SUB_STATE_EFFECT_SOFT_GLOW:
                    name = mContext.getString(R.string.softglow);
                    break;
                case EffectConstants.SUB_STATE_EFFECT_STARDUST:
                    name = mContext.getString(R.string.stardust);
                    break;
                case EffectConstants.SUB_STATE_EFFECT_LIGHT_FLARE:
                    name = mContext.getString(R.string.lightflare);
                    break;
                case EffectConstants.SUB_STATE_EFFECT_CARTOON:
                    name = mContext.getString(R.string.cartoon);
                    break;
                case EffectConstants.SUB_STATE_EFFECT_VINTAGE:
                    name = mContext.getString(R.string.lomo);
                    break;
                case EffectConstants.SUB_STATE_EFFECT_TINT:
                    name = mContext.getString(R.string.tint);
                    break;
                case EffectConstants.SUB_STATE_EFFECT_LIGHT_STREAK:
                    name = mContext.getString(R.string.light_streak);
                    break;
                case EffectConstants.SUB_STATE_EFFECT_DOWNLIGHT:
                    name = mContext.getString(R.string.downlight);
                    break;
                case EffectConstants.SUB_STATE_EFFECT_BLUE_WASH:
                    name = mContext.getString(R.string.bluewash);
                    break;
                case EffectConstants.SUB_STATE_EFFECT_YELLOW_GLOW:
                    name = mContext.getString(R.string.yellowglow);
                    break;
                case EffectConstants.SUB_STATE_EFFECT_DAWN_CAST:
                    name = mContext.getString(R.string.dawn_cast);
                    break;
                case EffectConstants.SUB_STATE_EFFECT_TURQUOISE:
                    name = mContext.getString(R.string.turquoise);
                    break;
                case EffectConstants.SUB_STATE_EFFECT_IMPRESSIONIST:
                    name = mContext.getString(R.string.impressionist);
                    break;
                case EffectConstants.SUB_STATE_EFFECT_NEGATIVE:
                    name = mContext.getString(R.string.negative);
                    break;
                case EffectConstants.SUB_STATE_EFFECT_SKETCH_ART:
                    name = mContext.getString(R.string.sketch_art);
                    break;
                case EffectConstants.SUB_STATE_EFFECT_POP_ART:
                    name = mContext.getString(R.string.popart);
                    break;

                case EffectConstants.SUB_STATE_EFFECT_POSTERIZE:
                    name = mContext.getString(R.string.posterize);
                    break;
                case EffectConstants.SUB_STATE_EFFECT_GOTHIC_NOIR:
                    name = mContext.getString(R.string.gothic_noir);
                    break;
                case EffectConstants.SUB_STATE_EFFECT_MAGIC_PEN:
                    name = mContext.getString(R.string.magicpen);
                    break;

                case EffectConstants.SUB_STATE_EFFECT_VIGNETTE:
                    name = mContext.getString(R.string.vignette);
                    break;

                case EffectConstants.SUB_STATE_EFFECT_FADE:
                    name = mContext.getString(R.string.fade);
                    break;

                case EffectConstants.SUB_STATE_EFFECT_SEPIA:
                    name = mContext.getString(R.string.sepia);
                    break;

                case EffectConstants.SUB_STATE_EFFECT_GRAYSCALE:
                    name = mContext.getString(R.string.greyscale);
                    break;

                case EffectConstants.SUB_STATE_EFFECT_NOSTALGIA:
                    name = mContext.getString(R.string.nostalgia);
                    break;
                case EffectConstants.SUB_STATE_EFFECT_AUTO_ENHANCE:
                    name = mContext.getString(R.string.auto);
                    break;
                default:
                    name = " ";
                    break;
            }
        }
        return name;
    }

    public int getEffectState() {
        return mEffectId;
    }

    /**
     * Runs one effect from input into output at the given size and returns output. Ids below
     * SUB_STATE_EFFECT_NO_EFFECT index the available GPU filter list and go through a filter
     * processor; other ids go to the Engine call for that built-in effect, limited by mask over
     * the full image rectangle. A null input returns output untouched.
     */
    private int[] applyPreview(int effectId, int[] input, int[] output, byte[] mask,
                                   int mBitmapWidth, int mBitmapHeight, boolean isPreview) {
        if (input == null) {
            return output;
        }

        if (effectId < EffectConstants.SUB_STATE_EFFECT_NO_EFFECT) {
            SemFilterBufferedProcessor semImaging = isPreview ? mSecImagingPreview : mSecImagingOriginal;

            // An index past the end of the filter list copies input to output unchanged.
            if (mSemFilterManager.getAvailableFilters().size() > effectId) {
                try {
                    semImaging.setFilter(mSemFilterManager.getAvailableFilters().get(effectId));
                } catch (IllegalStateException e) {
                    semImaging = new SemFilterBufferedProcessor();
                    semImaging.initialize();
                    semImaging.setFilter(mSemFilterManager.getAvailableFilters().get(effectId));
                    if (isPreview) {
                        mSecImagingPreview = semImaging;
                    } else {
                        mSecImagingOriginal = semImaging;
                    }
                }

                Bitmap bitmap = Bitmap.createBitmap(input, mBitmapWidth, mBitmapHeight, Bitmap.Config.ARGB_8888);
                Bitmap bmp = bitmap;
                int desWidth = mBitmapWidth;
                int desHeight = mBitmapHeight;

                // Images are shrunk to fit the GL texture limit, capped at 8192 px, keeping the
                // aspect ratio. Example: 10000 × 5000 with a limit of 8192 has ratio 2, so it
                // becomes 8192 × 4096.
                int maxTextureSize = Math.min(8192, mGLContext.getMaxTextureSize());
                Bitmap outputBitmap;

                float currentRatio = (float) desWidth / (float) desHeight;

                //reduce image size
                if (desWidth > maxTextureSize) {
                    desHeight = (int) (maxTextureSize / currentRatio);
                    // A very wide image could round its height to 0; 1 keeps createScaledBitmap
                    // valid.
                    if (0 == desHeight) {
                        desHeight = 1;
                    }
                    desWidth = maxTextureSize;

                    outputBitmap = Bitmap.createScaledBitmap(bitmap, desWidth, desHeight, true);
                    bitmap.recycle();
                    bitmap = outputBitmap;
                    // The scaled pixels overwrite the start of input, so later reads of input,
                    // such as the alpha copy, see the scaled image.
                    bitmap.getPixels(input, 0, desWidth, 0, 0, desWidth, desHeight);

                } else if (desHeight > maxTextureSize) {
                    currentRatio = (float) desHeight / (float) desWidth;
                    desWidth = (int) (maxTextureSize / currentRatio);
                    if (0 == desWidth) {
                        desWidth = 1;
                    }
                    desHeight = maxTextureSize;

                    outputBitmap = Bitmap.createScaledBitmap(bitmap, desWidth, desHeight, true);
                    bitmap.recycle();
                    bitmap = outputBitmap;
                    bitmap.getPixels(input, 0, desWidth, 0, 0, desWidth, desHeight);

                }
                bmp = semImaging.processImage(bitmap);

                // If the processor hands back a recycled bitmap, the scaled input is used instead,
                // so output then holds the unfiltered image.
                if (null != bmp && bmp.isRecycled()) {
                    bmp = Bitmap.createBitmap(input, desWidth, desHeight, Bitmap.Config.ARGB_8888);
                }
                if (bmp != null) {
                    bmp.getPixels(output, 0, desWidth, 0, 0, desWidth, desHeight);

                    // Keeps PNG transparency by copying the input alpha into the filtered pixels.
                    if (null != mImageData && mImageData.isPng()) {
                        //for png transparent file
                        Engine.copyInputAlpha(input, output, desWidth, desHeight);
                    }

                    // On the full-size path the original buffer is stored at the possibly reduced
                    // size.
                    if (!isPreview) {
                        mImageData.setOriginalBuffer(output, desWidth, desHeight);
                    }
                    bmp.recycle();
                }
                Utils.recycleBitmap(bitmap);
            } else {
                System.arraycopy(input, 0, output, 0, input.length);
            }
        } else {
            // Built-in effects need one mask byte per pixel; on a mismatch the caller is logged
            // and output is returned untouched.
            if (mask.length != input.length) {
                Log.d(TAG, " Exception " + Utils.findCaller(new Throwable()));
                return output;
            }
            // Every case passes the whole image rectangle, so the mask alone limits the area; an
            // id with no case leaves output as it was.
            switch (effectId) {

                case EffectConstants.SUB_STATE_EFFECT_NO_EFFECT:
                    System.arraycopy(input, 0, output, 0, input.length);
                    break;

                case EffectConstants.SUB_STATE_EFFECT_SHARPEN:
                    Engine.applySharpenPartial(input, mask, output, mBitmapWidth, mBitmapHeight, 4,
                            new Rect(0, 0, mBitmapWidth - 1, mBitmapHeight - 1));
                    break;

                case EffectConstants.SUB_STATE_EFFECT_SOFT_GLOW:
                    Engine.applySoftglowPartial(input, mask, output, mBitmapWidth, mBitmapHeight, 50,
                            new Rect(0, 0, mBitmapWidth - 1, mBitmapHeight - 1));
                    break;

                case EffectConstants.SUB_STATE_EFFECT_CARTOON:
                    Engine.applyCartoonizePartial(input, mask, output, mBitmapWidth, mBitmapHeight,
                            new Rect(0, 0, mBitmapWidth - 1, mBitmapHeight - 1));
                    break;
                case EffectConstants.SUB_STATE_EFFECT_VIGNETTE:
                    Engine.applyVignettePartial(input, mask, output, mBitmapWidth, mBitmapHeight,
                            new Rect(0, 0, mBitmapWidth - 1, mBitmapHeight - 1));
                    break;

                case EffectConstants.SUB_STATE_EFFECT_VINTAGE:
                    Engine.applyVintagePartial(input, mask, output, mBitmapWidth, mBitmapHeight, new Rect(0, 0, mBitmapWidth - 1, mBitmapHeight - 1));
                    break;
                case EffectConstants.SUB_STATE_EFFECT_TINT:
                    Engine.applyRainbowPartial(input, mask, output, mBitmapWidth, mBitmapHeight, new Rect(0, 0, mBitmapWidth - 1, mBitmapHeight - 1));
                    break;
                case EffectConstants.SUB_STATE_EFFECT_STARDUST:
                    // Texture effects first get their texture scaled to the image size; the
                    // unqualified constant is the texture key field, not the EffectConstants id.
                    int data[] = getTexture(SUB_STATE_EFFECT_STARDUST, mBitmapWidth, mBitmapHeight);
                    if (data != null) {
                        Engine.applyStardustPartial(input, output, data, mask, mBitmapWidth,
                                mBitmapHeight, new Rect(0, 0, mBitmapWidth - 1, mBitmapHeight - 1));
                    }
                    break;
                case EffectConstants.SUB_STATE_EFFECT_LIGHT_FLARE:

                    data = getTexture(SUB_STATE_EFFECT_LIGHT_FLARE, mBitmapWidth, mBitmapHeight);
                    if (data != null) {
                        Engine.applyLightFlarePartial(input, output, data, mask, mBitmapWidth,
                                mBitmapHeight, new Rect(0, 0, mBitmapWidth - 1, mBitmapHeight - 1));
                    }
                    break;

                case EffectConstants.SUB_STATE_EFFECT_LIGHT_STREAK:
                    data = getTexture(SUB_STATE_EFFECT_LIGHT_STREAK, mBitmapWidth, mBitmapHeight);
                    if (data != null) {
                        Engine.applyLightStreakPartial(input, output, data, mask, mBitmapWidth,
                                mBitmapHeight, new Rect(0, 0, mBitmapWidth - 1, mBitmapHeight - 1));
                    }
                    break;
                case EffectConstants.SUB_STATE_EFFECT_DOWNLIGHT:
                    Engine.applyDownlightPartial(input, mask, output, mBitmapWidth, mBitmapHeight, new Rect(0, 0, mBitmapWidth - 1, mBitmapHeight - 1));
                    break;
                case EffectConstants.SUB_STATE_EFFECT_BLUE_WASH:
                    Engine.applyBluewashPartial(input, mask, output, mBitmapWidth, mBitmapHeight, new Rect(0, 0, mBitmapWidth - 1, mBitmapHeight - 1));
                    break;
                case EffectConstants.SUB_STATE_EFFECT_YELLOW_GLOW:
                    Engine.applyYellowglowPartial(input, mask, output, mBitmapWidth, mBitmapHeight, new Rect(0, 0, mBitmapWidth - 1, mBitmapHeight - 1));

                    break;
                case EffectConstants.SUB_STATE_EFFECT_DAWN_CAST:
                    data = getTexture(SUB_STATE_EFFECT_DAWN_CAST, mBitmapWidth, mBitmapHeight);
                    // Dawn cast and impressionist each take a second texture, selected with the _2
                    // keys.
                    int data2[] = getTexture(SUB_STATE_EFFECT_DAWN_CAST_2, mBitmapWidth, mBitmapHeight);
                    if (data != null && data2 != null) {
                        Engine.applyDawnCastPartial(input, output, data, data2, mask, mBitmapWidth,
                                mBitmapHeight, new Rect(0, 0, mBitmapWidth - 1, mBitmapHeight - 1));
                    }
                    break;
                case EffectConstants.SUB_STATE_EFFECT_TURQUOISE:
                    Engine.applyTurquoisePartial(input, mask, output, mBitmapWidth, mBitmapHeight, new Rect(0, 0, mBitmapWidth - 1, mBitmapHeight - 1));
                    break;
                case EffectConstants.SUB_STATE_EFFECT_IMPRESSIONIST:
                    data = getTexture(SUB_STATE_EFFECT_IMPRESSIONIST, mBitmapWidth, mBitmapHeight);
                    data2 = getTexture(SUB_STATE_EFFECT_IMPRESSIONIST_2, mBitmapWidth, mBitmapHeight);
                    if (data != null && data2 != null) {
                        Engine.applyImpressionistPartial(input, output, data, data2, mask,
                                mBitmapWidth, mBitmapHeight,
                                new Rect(0, 0, mBitmapWidth - 1, mBitmapHeight - 1));
                    }
                    break;
                case EffectConstants.SUB_STATE_EFFECT_NEGATIVE:
                    Engine.applyInvert(input, mask, output, mBitmapWidth, mBitmapHeight,
                            new Rect(0, 0, mBitmapWidth - 1, mBitmapHeight - 1));
                    break;
                case EffectConstants.SUB_STATE_EFFECT_SKETCH_ART:
                    data = getTexture(SUB_STATE_EFFECT_SKETCH_ART, mBitmapWidth, mBitmapHeight);
                    if (data != null) {
                        Engine.applySketchTexturePartial(input, output, data, mask, mBitmapWidth,
                                mBitmapHeight, new Rect(0, 0, mBitmapWidth - 1, mBitmapHeight - 1));
                    }
                    break;
                case EffectConstants.SUB_STATE_EFFECT_POP_ART:
                    // Pop art takes no mask, so it always covers the whole image.
                    Engine.applyPopArt(input, output, mBitmapWidth, mBitmapHeight);
                    break;

                case EffectConstants.SUB_STATE_EFFECT_POSTERIZE:
                    Engine.applyPosterizePartial(input, mask, output, mBitmapWidth, mBitmapHeight, 100,
                                new Rect(0, 0, mBitmapWidth - 1, mBitmapHeight - 1));
                    break;

                case EffectConstants.SUB_STATE_EFFECT_GOTHIC_NOIR:
                    Engine.applyGothicNoirPartial(input, output, mask, mBitmapWidth, mBitmapHeight,
                            new Rect(0, 0, mBitmapWidth - 1, mBitmapHeight - 1));
                    break;

                case EffectConstants.SUB_STATE_EFFECT_MAGIC_PEN:
                    Engine.applyMagicPenPartial(input, mask, output, mBitmapWidth, mBitmapHeight,
                            new Rect(0, 0, mBitmapWidth - 1, mBitmapHeight - 1));
                    break;

                case EffectConstants.SUB_STATE_EFFECT_FADE:
                    Engine.controlFadedColour(input, mask, output, mBitmapWidth, mBitmapHeight, 50,
                            new Rect(0, 0, mBitmapWidth - 1, mBitmapHeight - 1));
                    break;

                case EffectConstants.SUB_STATE_EFFECT_SEPIA:
                    Engine.applySepiaPartial(input, mask, output, mBitmapWidth, mBitmapHeight,
                            new Rect(0, 0, mBitmapWidth - 1, mBitmapHeight - 1));
                    break;

                case EffectConstants.SUB_STATE_EFFECT_GRAYSCALE:
                    Engine.controlGreyscale(input, mask, output, mBitmapWidth, mBitmapHeight, 10,
                            new Rect(0, 0, mBitmapWidth - 1, mBitmapHeight - 1));
                    break;
                case EffectConstants.SUB_STATE_EFFECT_NOSTALGIA:
                    Engine.applyNostalgiaPartial(input, mask, output, mBitmapWidth, mBitmapHeight,
                                    new Rect(0, 0, mBitmapWidth - 1, mBitmapHeight - 1));
                    break;
                case EffectConstants.SUB_STATE_EFFECT_AUTO_ENHANCE:
                    applyAutoEnhance(input, output, mBitmapWidth, mBitmapHeight);
                    break;
            }
        }
        return output;
    }

    /**
     * Gathers face information from the state manager and passes it with the buffers to
     * Utils.applyAutoEnhance, then restores PNG alpha.
     */
    private void applyAutoEnhance(int[] inputBuffer, int[] outputBuffer, int width, int height) {
        Rect[] rects = null;
        int faceNumber = 0;
        int faceOrientation = 0;

        faceNumber = mStateManager.getNumberOfFaces();
        if (faceNumber > 0)
        {
            rects = mStateManager.getFacesRect(inputBuffer, width, height);
            // Uses the number of rectangles actually returned, 0 for null, so the count always
            // matches the array passed on.
            faceNumber = (rects != null)? rects.length : 0;
        }

        faceOrientation = mStateManager.getFaceOrientationForAutoAdjust();
        Log.d("PEDIT_AutoAdjust","faceNum = " + faceNumber);
        Log.d("PEDIT_AutoAdjust","orientation = " + faceOrientation);

        Utils.applyAutoEnhance(mContext, inputBuffer, outputBuffer, width, height, faceNumber, faceOrientation, rects);

        if (null != mImageData && mImageData.isPng()) {
            //for png transparent file
            Engine.copyInputAlpha(inputBuffer, outputBuffer, width, height);
        }
    }

    /**
     * Maps a known vendor name, ignoring case, to its logo drawable; null or unknown names give
     * -1, which the caller treats as no logo.
     */
    private static int getIconForGpuEffects(String vendorName) {
        int ret = -1;
        if (null != vendorName) {
            if (vendorName.equalsIgnoreCase("aillis")) {
                ret = com.sec.android.mimage.photoretouching.R.drawable.ic_effect_app_linecamera;
            } else if (vendorName.equalsIgnoreCase("B612")) {
                ret = com.sec.android.mimage.photoretouching.R.drawable.ic_effect_app_b612;
            } else if (vendorName.equalsIgnoreCase("Camera360")) {
                ret = com.sec.android.mimage.photoretouching.R.drawable.ic_effect_app_camera360;
            } else if (vendorName.equalsIgnoreCase("UCam")) {
                ret = com.sec.android.mimage.photoretouching.R.drawable.ic_effect_app_sweetselfie;
            } else if(vendorName.equalsIgnoreCase("CandyCamera")) {
                ret = com.sec.android.mimage.photoretouching.R.drawable.ic_effect_app_candy_camera;
            } else if (vendorName.equalsIgnoreCase("sweetselfie")) {
                ret = com.sec.android.mimage.photoretouching.R.drawable.ic_effect_app_sweetselfie;
            } else if (vendorName.equalsIgnoreCase("linecamera")) {
                ret = com.sec.android.mimage.photoretouching.R.drawable.ic_effect_app_linecamera;
            }
        }
        return ret;
    }

    /**
     * Returns a width × height pixel array holding the texture for a texture key, looked up by
     * drawable name in the app package and scaled to the image size. The array is always
     * allocated; for a key without a case, or a drawable that fails to decode, it keeps its
     * default contents.
     */
    public int[] getTexture(int effectId, int mBitmapWidth, int mBitmapHeight) {

        int data[] = new int[mBitmapWidth * mBitmapHeight];

        Bitmap textureBitmap = null;

        mPERes = mContext.getResources();

        switch (effectId) {
            case (SUB_STATE_EFFECT_LIGHT_FLARE): {
                int id = mPERes.getIdentifier("filter01_lensflare", "drawable",
                        "com.sec.android.mimage.photoretouching");
                textureBitmap = BitmapFactory.decodeResource(mPERes, id);
                break;
            }

            case (SUB_STATE_EFFECT_STARDUST): {
                int id = mPERes.getIdentifier("filter03_stardust", "drawable",
                        "com.sec.android.mimage.photoretouching");
                textureBitmap = BitmapFactory.decodeResource(mPERes, id);
                break;
            }
            case (SUB_STATE_EFFECT_LIGHT_STREAK): {
                int id = mPERes.getIdentifier("filter04_lightstreak", "drawable",
                        "com.sec.android.mimage.photoretouching");
                textureBitmap = BitmapFactory.decodeResource(mPERes, id);
                break;
            }

            case (SUB_STATE_EFFECT_SKETCH_ART): {
                int id = mPERes.getIdentifier("sketch_texture", "drawable",
                        "com.sec.android.mimage.photoretouching");
                textureBitmap = BitmapFactory.decodeResource(mPERes, id);
                break;
            }

            case (SUB_STATE_EFFECT_IMPRESSIONIST): {
                int id = mPERes.getIdentifier("texture_vangoghbrush", "drawable",
                        "com.sec.android.mimage.photoretouching");
                textureBitmap = BitmapFactory.decodeResource(mPERes, id);
                break;
            }
            case (SUB_STATE_EFFECT_IMPRESSIONIST_2) : {
                int id = mPERes.getIdentifier("canvas_canvas7", "drawable",
                        "com.sec.android.mimage.photoretouching");
                textureBitmap = BitmapFactory.decodeResource(mPERes, id);
                break;
            }
            case (SUB_STATE_EFFECT_DAWN_CAST): {
                int id = mPERes.getIdentifier("filter05_dawncast_ov", "drawable",
                        "com.sec.android.mimage.photoretouching");
                textureBitmap = BitmapFactory.decodeResource(mPERes, id);
                break;
            }
            case (SUB_STATE_EFFECT_DAWN_CAST_2): {
                int id = mPERes.getIdentifier("filter05_dawncast_sc", "drawable",
                        "com.sec.android.mimage.photoretouching");
                textureBitmap = BitmapFactory.decodeResource(mPERes, id);
                break;
            }
        }
        if (textureBitmap != null) {
            makeScaledIntBuffer(textureBitmap, data, mBitmapWidth, mBitmapHeight);
            textureBitmap.recycle();
        }
        textureBitmap = null;

        return data;
    }

    /**
     * dst must hold at least new_width × new_height ints; the scaled copy is recycled right away
     * to free its pixels.
     */
    private static void makeScaledIntBuffer(Bitmap src, int[] dst, int new_width, int new_height) {
        Bitmap scaledIcon = Bitmap.createScaledBitmap(src, new_width, new_height, true);
        scaledIcon.getPixels(dst, 0, new_width, 0, 0, new_width, new_height);
        scaledIcon.recycle();
        scaledIcon = null;
    }

    /**
     * Opens the store page for effect downloads, with the result delivered under
     * REQ_CODE_EFFECTS_DOWNLOAD; with no app to handle the link, a short toast is shown instead.
     */
    private void launchEffectDownloadIntent() {
        Intent intent = new Intent();
        intent.setData(Uri.parse("samsungapps://SubCategoryList/0000005082"));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        try {
            ((Activity) mContext).startActivityForResult(intent, Constants.REQ_CODE_EFFECTS_DOWNLOAD);
        } catch (ActivityNotFoundException e) {
            Utils.showToastShort(mContext, R.string.unable_to_find_application_to_perform_this_action);
        }
    }

    /**
     * Starts the effect manager activity by its action name, with the result delivered under
     * REQ_CODE_EFFECTS_MANAGER.
     */
    public void launchEffectManagerIntent() {
        Intent intent = new Intent("com.sec.android.mimage.spe.states.effects.EffectManagerActivity");
        ((Activity) mContext).startActivityForResult(intent, Constants.REQ_CODE_EFFECTS_MANAGER);
    }

    /**
     * Tears down in order: stops the loader, closes the database helper, recycles thumbnails and
     * the base thumbnail, empties the views, releases both processors, drops pending GPU work,
     * shuts the matrix executor and clears references, mContext included, so no code here that
     * reads mContext may run afterwards.
     */
    @Override
    public void onDestroy() {
        if (mThumbLoader != null) {
            mThumbLoader.exit();
        }
        if(mDBHelper != null) {
            mDBHelper.onDestroy();
        }
        releaseThums();

        Utils.recycleBitmap(mThumbBitmap);

        if(mEffectsThumbLayout != null) {
            mEffectsThumbLayout.removeAllViews();
        }

        if(mScrollView != null) {
            mScrollView.removeAllViews();
        }

        if (mSecImagingPreview != null) {
            mSecImagingPreview.release();
        }


        if (mSecImagingOriginal != null) {
            mSecImagingOriginal.release();
        }

        if (mGPUHandler != null) {
            mGPUHandler.removeCallbacksAndMessages(null);
            mGPUHandler = null;
        }

        if(mMatrixExecutor != null) {
            mMatrixExecutor.shutdown();
        }
        mSecImagingPreview = null;
        mSecImagingOriginal = null;
        mSemFilterList = null;
        mScrollView = null;
        mSelection = null;
        mDBHelper = null;
        mThumbLoader = null;
        mContext = null;
        // The filter manager's finalize is invoked through reflection with access forced, since it
        // is not public; any failure is only logged and the reference is dropped anyway.
        try {
            if (mSemFilterManager != null) {
                Method finalize = mSemFilterManager.getClass().getDeclaredMethod("finalize");
                finalize.setAccessible(true);
                finalize.invoke(mSemFilterManager, (Object[])null);
            }
        } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            e.printStackTrace();
        }
        mSemFilterManager = null;
    }

    /**
     * Recycles every stored thumbnail and empties the map; it shares the Effects lock with the
     * render pass and matrix jobs, so neither is using a bitmap while it is recycled.
     */
    private void releaseThums() {
        synchronized (this) {
            Bitmap b;
            for (Map.Entry<Integer, Bitmap> entry : mThumbs.entrySet()) {
                b = entry.getValue();
                Utils.recycleBitmap(b);
            }

            mThumbs.clear();
        }
    }

    /**
     * Null when no thumbnail has been rendered for the selected id.
     */
    public Bitmap getCurrentThumb() {
        return mThumbs.containsKey(mEffectId) ? mThumbs.get(mEffectId) : null;
    }

    /**
     * mCurrIndex must be within mEffectItems.
     */
    public String getCurrentEffectName() {
        return getEffectName(mEffectItems.get(mCurrIndex));
    }

    /**
     * Refreshes GPU titles, then sets the two button labels directly, each only if its view is
     * present.
     */
    public void onLanguageChanged() {
        onGPULanguageUpdate();
        TextView mDowloadTV = (TextView) ((Activity) mContext).findViewById(R.id.effects_download_text);
        TextView mManageTV = (TextView) ((Activity) mContext).findViewById(R.id.effects_manager_text);
        if (mDowloadTV != null) {
            mDowloadTV.setText(R.string.download);
        }
        if (mManageTV != null) {
            mManageTV.setText(R.string.manage);
        }
    }

    /**
     * Draws the stored thumbnail through the given matrix into a cell-sized bitmap on the matrix
     * executor, then shows it with FIT_CENTER on the UI thread. Runs under the Effects lock so the
     * source bitmap cannot be recycled mid-draw; a missing thumbnail or an exiting app skips the
     * update.
     */
    private void applyMatrixToThumb(final int effectId, final ImageView icon, final Matrix mThumbMatrix) {
        mMatrixExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (Effects.this) {
                    Bitmap mBitmap = mThumbs.get(effectId);
                    if (mBitmap != null) {
                        final int width = mContext.getResources().getDimensionPixelSize(R.dimen.sub_effect_thumbnail_inner_width);
                        final int height = mContext.getResources().getDimensionPixelSize(R.dimen.sub_effect_thumbnail_inner_height_only_thumb);
                        final Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bmp);
                        canvas.drawBitmap(mBitmap, mThumbMatrix, null);
                        if (mAppManager != null && !mAppManager.isExiting()) {
                            if (mAppManager.getThreadManager() != null) {
                                mAppManager.getThreadManager().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                        icon.setImageBitmap(bmp);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Selects an effect by display name: finds its index, reads that cell's window position and
     * lets setScrollClickListener scroll it into view and click it. An unknown name does nothing.
     */
    public void setSubModeEffect(String effectsName){
        int tempState = findIdFromExecutor(effectsName);
        Log.i(TAG, "Effects.setSubModeEffect tempState: " + tempState);
        if (tempState == -1) {
            return;
        }
        int[] location = new int[2];
        if (mEffectsThumbLayout != null
                && mEffectsThumbLayout.getChildCount() > 0)
            mEffectsThumbLayout.getChildAt(tempState).getLocationInWindow(
                    location);

        setScrollClickListener(location, tempState);
    }

    /**
     * Scrolls the target cell into view, then clicks it; w is the cell width plus one. If the
     * strip left past two cells beyond the target is under 2w - 2, it jumps to the end; if two
     * cells past the target overrun the screen, it scrolls right by the overflow plus one; a cell
     * at least w from the left stays put; a cell left of the screen scrolls in with an extra w +
     * 1; otherwise it scrolls left by w - x. A zero-width strip gets neither scroll nor click.
     */
    public void setScrollClickListener(final int[] location, final int state) {
        final Display display = ((Activity) mContext).getWindowManager()
                .getDefaultDisplay();
        final int width = display.getWidth();

        final float sX = location[0];
        final int w = mContext.getResources().getDimensionPixelSize(R.dimen.sub_effect_thumbnail_width) + 1;
        if (mScrollView != null) {
            final int tmpX = mScrollView.getScrollX() + (int) (w * 2 + sX);
            if (mEffectsThumbLayout.getWidth() != 0) {
                if (mEffectsThumbLayout.getWidth() - tmpX < w * 2 - 2) {
                    mScrollView.fullScroll(ScrollView.FOCUS_RIGHT);
                } else {
                    // Example: screen 1080, w 101, cell at x 950: 2 × 101 + 950 = 1152, so the
                    // strip scrolls right by 73.
                    if (w * 2 + sX > width) {
                        mScrollView.smoothScrollBy(
                                (int) (w * 2 + sX - width + 1), 0);
                    } else if (sX - w >= 0) {

                    } else if (sX < 0) {
                        mScrollView
                                .smoothScrollBy((int) (sX - w - 1), 0);
                    } else {
                        mScrollView.smoothScrollBy((int) (sX - w), 0);
                    }
                }
                mEffectsThumbLayout.getChildAt(state).performClick();
            }
        }
    }

    /**
     * Returns the index in mEffectItems of the first item whose current display name equals
     * effectsName ignoring case, or matches through isEqualExceptionCases; -1 when nothing matches
     * or no items are loaded.
     */
    public int findIdFromExecutor(String effectsName) {
        int stringId = -1;

        if (effectsName != null && mEffectItems != null && mEffectItems.size() > 0) {
            for (int i = 0; i < mEffectItems.size(); i++) {
                String stringValue = getEffectName(mEffectItems.get(i));
                if (stringValue != null
                        && (stringValue.equalsIgnoreCase(effectsName) || isEqualExceptionCases(effectsName, stringValue))) {
                    return i;
                }
            }
        }
        return stringId;
    }

    /**
     * Treats two spelling pairs as equal, Cozy with Cosy and Grayscale with Greyscale, where the
     * first is the request and the second the display name.
     */
    private static boolean isEqualExceptionCases(String dataFromExecutor, String effectsName) {
        if (dataFromExecutor.equalsIgnoreCase("Cozy") && effectsName.equalsIgnoreCase("Cosy")) {
            return true;
        } else if (dataFromExecutor.equalsIgnoreCase("Grayscale") && effectsName.equalsIgnoreCase("Greyscale")) {
            return true;
        }
        return false;
    }

    /**
     * Re-applies size and margin resources after a configuration change to every cell and its
     * icon, background, vendor logo and label, to the download and manage buttons, to the
     * selection frame and to the strip container. Returns at once when the effects layout is
     * absent.
     */
    private void updateLayoutParams()
    {
        View rootView  = (View) ((Activity) mContext).findViewById(R.id.effects_sub_layout);
        if (rootView == null) {
            return;
        }
        boolean isLandscape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        if (mScrollView == null) {
            mScrollView = (HorizontalScrollView) ((Activity) mContext).findViewById(R.id.hsvSPE);
        }

        if (isLandscape) {
            mScrollView.setBackgroundResource(R.color.black_opacity_50);
        }

        for (int i = 0 ; mEffectItems != null && i < mEffectItems.size(); i++) {
            if (mAppManager.isExiting()) {
                break;
            }

            EffectItem item = mEffectItems.get(i);
            int id = item.isGpu() ? ((GpuItem)item).referenceId : ((CpuItem)item).effectId;
            View itemView = mEffectsThumbLayout.findViewById(id);
            // Only the first cell uses the edge margin as its start margin.
            if (i > 0) {
                Utils.updateLinearLayoutParamsForView(mContext, itemView, R.dimen.sub_effect_thumbnail_inner_width, R.dimen.sub_effect_thumbnail_inner_height, R.dimen.sub_effect_margin_start, 0, 0, 0);
            } else {
                Utils.updateLinearLayoutParamsForView(mContext, itemView, R.dimen.sub_effect_thumbnail_inner_width, R.dimen.sub_effect_thumbnail_inner_height, R.dimen.sub_effect_margin_start_end_for_first_and_last_item, 0, 0, 0);
            }

            View thumbnailIcon = (View) itemView.findViewById(android.support.v4.R.id.icon);
            Utils.updateRelativeLayoutParamsForView(mContext, thumbnailIcon, R.dimen.sub_effect_thumbnail_inner_width, R.dimen.sub_effect_thumbnail_inner_height_only_thumb, 0, 0, 0, 0);

            View  thumbnailBg=(View) itemView.findViewById(R.id.gpu_item_thumbnail);
            Utils.updateRelativeLayoutParamsForView(mContext, thumbnailBg, R.dimen.sub_effect_thumbnail_inner_width, R.dimen.sub_effect_thumbnail_inner_height_only_thumb, 0, 0, 0, 0);

            View vendor_icon=(View) itemView.findViewById(R.id.vendor_icon);
            Utils.updateRelativeLayoutParamsForView(mContext, vendor_icon, R.dimen.vendor_icon_height, R.dimen.vendor_icon_height, 0, 0, 0, 0);

            TextView tv = (TextView) itemView.findViewById(android.support.v4.R.id.text);
            if(null != tv) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.spe_effects_text_size));
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)tv.getLayoutParams();
                param.width = ViewGroup.LayoutParams.MATCH_PARENT;
                param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                tv.setLayoutParams(param);
            }
        }
        // The cell size may have changed, so the thumbnail matrix is rebuilt for the new size.
        updateThumbMatrix();

        View downloadView = (View) ((Activity) mContext).findViewById(R.id.effects_download);
        View managerView = (View) ((Activity) mContext).findViewById(R.id.effects_manager);
        Utils.updateLinearLayoutParamsForView(mContext, downloadView, R.dimen.sub_effect_thumbnail_inner_width, R.dimen.sub_effect_thumbnail_inner_height, R.dimen.sub_effect_margin_start, 0, 0, 0);
        // The manage button also gets the edge margin at its end, closing the strip.
        Utils.updateLinearLayoutParamsForView(mContext, managerView, R.dimen.sub_effect_thumbnail_inner_width, R.dimen.sub_effect_thumbnail_inner_height, R.dimen.sub_effect_margin_start, R.dimen.sub_effect_margin_start_end_for_first_and_last_item, 0, 0);

        View downloadBg=(View) ((Activity) mContext).findViewById(R.id.effects_download_bg);
        View managerBg=(View) ((Activity) mContext).findViewById(R.id.effects_manager_bg);
        Utils.updateFrameLayoutParamsForView(mContext, downloadBg, R.dimen.sub_effect_thumbnail_inner_width, R.dimen.sub_effect_thumbnail_inner_height_only_thumb, 0, 0, 0, 0);
        Utils.updateFrameLayoutParamsForView(mContext, managerBg, R.dimen.sub_effect_thumbnail_inner_width, R.dimen.sub_effect_thumbnail_inner_height_only_thumb, 0, R.dimen.sub_effect_margin_start_end_for_first_and_last_item, 0, 0);
        TextView downloadTV = (TextView)downloadView.findViewById(R.id.effects_download_text);
        TextView managerTV = (TextView)managerView.findViewById(R.id.effects_manager_text);
        if(null != downloadTV) {
            downloadTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.spe_effects_text_size));
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)downloadTV.getLayoutParams();
            param.width =ViewGroup.LayoutParams.MATCH_PARENT;
            param.height=ViewGroup.LayoutParams.WRAP_CONTENT;
            downloadTV.setLayoutParams(param);
        }
        if(null != managerTV) {
            managerTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.spe_effects_text_size));
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)managerTV.getLayoutParams();
            param.width = ViewGroup.LayoutParams.MATCH_PARENT;
            param.height =ViewGroup.LayoutParams.WRAP_CONTENT;
            managerTV.setLayoutParams(param);
        }

        Utils.updateFrameLayoutParamsForView(mContext, downloadView.findViewById(android.support.v4.R.id.icon), R.dimen.sub_effect_manager_width, R.dimen.sub_effect_manager_width, 0, 0, 0, 0);
        Utils.updateFrameLayoutParamsForView(mContext, managerView.findViewById(R.id.icon_effect_manager), R.dimen.sub_effect_manager_width, R.dimen.sub_effect_manager_width, 0, 0, 0, 0);

        if (mSelection == null) {
            mSelection = (FrameLayout) ((Activity) mContext).findViewById(R.id.effect_selection);
        }


            // The cached cell width and margins are re-read so later frame positions use this
            // configuration's values.
            mThumbWidth = (int) mContext.getResources().getDimensionPixelSize(R.dimen.sub_effect_thumbnail_inner_width);
            padding = Math.round(mContext.getResources().getDimensionPixelSize(R.dimen.sub_effect_margin_start));
            firstLastPadding = mContext.getResources().getDimensionPixelSize(R.dimen.sub_effect_margin_start_end_for_first_and_last_item);
            // Same frame formula as elsewhere; for index 0 it is just the edge margin.
            int leftMargin = (mThumbWidth + padding) * mCurrIndex + firstLastPadding;
            Utils.updateRelativeLayoutParamsForView(mContext, mSelection, R.dimen.sub_effect_thumbnail_inner_width, R.dimen.sub_effect_thumbnail_inner_height_only_thumb, 0, 0, R.dimen.sub_effect_margin, R.dimen.sub_effect_margin);

            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mSelection.getLayoutParams();
            param.setMarginStart(leftMargin);
            View selectionImage=(View) mSelection.findViewById(R.id.img_selection);
            selectionImage.setBackgroundResource(R.drawable.studio_select_effect_focus);


            Utils.updateRelativeLayoutParams(mContext, R.id.thumbs_parent_id, 0, 0, 0, 0, R.dimen.sub_effect_margin, R.dimen.sub_effect_margin);

            if (mEffectsThumbLayout != null) {
                Utils.updateFrameLayoutParamsForView(mContext, (View)mEffectsThumbLayout.getParent().getParent(), 0, R.dimen.sub_effect_thumbnail_parent_spe_height, 0, 0, 0, 0);
            }

            View effectDim = (View) ((Activity) mContext).findViewById(R.id.effect_dim);
            Utils.updateRelativeLayoutParamsForView(mContext, effectDim, 0, R.dimen.sub_effect_thumbnail_parent_spe_height, 0,0, 0, 0);
    }

    /**
     * Turns automatic effect selection on or off. On, it remembers the current effect and picks
     * one from the image's first tag, its colour temperature and the filter provider version; off,
     * it restores the remembered effect. A pick that matches no loaded item becomes no effect. The
     * result goes to the preview directly when the strip is not built, otherwise through a click
     * on its cell. Requires initCategories and setTone first.
     */
    public void applyIPE( boolean isIPE )
    {
        if(Utils.isUltraPowerSavingMode(mContext)==true)
            return;

        // Loads items on the calling thread through a throwaway loader when none are loaded yet;
        // that loader never renders.
        if(mEffectItems==null)
        {
            mThumbLoader = new ThumbLoader();
            mThumbLoader.loadDB();
            mThumbLoader = null;

        }

        // reset starts true only when turning on and stays true only when a real effect is picked;
        // it decides the red dot at the end.
        boolean reset = isIPE;
        mLastSelectedId = mEffectId;
        if( isIPE ){
            mCurrentEffectTmp = mEffectId;
            mEffectIpe = EffectConstants.SUB_STATE_EFFECT_AUTO_ENHANCE;
            // Category rules apply only for provider version "4" or "5", with at least one tag and
            // isApplyBLC() false. Values picked here are later matched against item ids, GPU
            // referenceIds included.
            String provider = SemFloatingFeature.getInstance().getString("SEC_FLOATING_FEATURE_CAMERA_CONFIG_VERSION_FILTER_PROVIDER", "0");
            Log.d(TAG, "providerVersion:" + provider);
            if (listCategories.size()>0 && !mStateManager.isApplyBLC() && (provider.equalsIgnoreCase("5") ||provider.equalsIgnoreCase("4") )) {
                String key = listCategories.get(0);
                if( mStateManager.isIPE() && null != mStateManager.mIpeObject) {
                    mStateManager.mIpeObject.setImageCatogery(key);
                }
                // Food is handled whether or not Tone has an effect applied; every other tag needs
                // mTone.isApplyEffect(), else no effect is picked.
                if (key.equalsIgnoreCase("Food")) {
                    if (mainColor == 1) { // warm
                        if (provider.equalsIgnoreCase("5")) {
                            mEffectIpe = 0;
                        } else {
                            mEffectIpe = 7;
                        }
                    } else if (mainColor == 2) { // COOL
                        if (provider.equalsIgnoreCase("5")) {
                            mEffectIpe = 4;
                        } else {
                            mEffectIpe = 4;
                        }
                    } else if (mainColor == 0) {
                        mEffectIpe = EffectConstants.SUB_STATE_EFFECT_AUTO_ENHANCE;
                    }
                } else if (mTone.isApplyEffect()) {
                    if (key.equalsIgnoreCase("people")) {
                        if (provider.equalsIgnoreCase("5")) {
                            mEffectIpe = 3;
                        } else {
                            mEffectIpe = 0;
                        }
                    } else if (key.equalsIgnoreCase("Scenery")) {
                        // Example: Scenery with mainColor 1 picks 5 under provider "5" and 2 under
                        // provider "4".
                        if (mainColor == 1) { // warm
                            if (provider.equalsIgnoreCase("5")) {
                                mEffectIpe = 5;
                            } else {
                                mEffectIpe = 2;
                            }
                        } else if (mainColor == 2) { // cool
                            if (provider.equalsIgnoreCase("5")) {
                                mEffectIpe = 4;
                            } else {
                                mEffectIpe = 13;
                            }
                        } else if (mainColor == 0) {
                            mEffectIpe = EffectConstants.SUB_STATE_EFFECT_SHARPEN;
                        }
                    } else if (key.equalsIgnoreCase("Building")) {
                        if (mainColor == 1) { // warm
                            if (provider.equalsIgnoreCase("5")) {
                                mEffectIpe = 4;
                            } else {
                                mEffectIpe = 8;
                            }
                        } else if (mainColor == 2) { // cool
                            if (provider.equalsIgnoreCase("5")) {
                                mEffectIpe = 3;
                            } else {
                                mEffectIpe = 13;
                            }
                        } else if (mainColor == 0) {
                            if (provider.equalsIgnoreCase("5")) {
                                mEffectIpe = 2;
                            } else {
                                mEffectIpe = 10;
                            }
                        }
                    } else if (key.equalsIgnoreCase("Flower") || key.equalsIgnoreCase("Plant")) {
                        if (mainColor == 1) { // warm
                            if (provider.equalsIgnoreCase("5")) {
                                mEffectIpe = 5;
                            } else {
                                mEffectIpe = 9;
                            }
                        } else if (mainColor == 2) { // cool
                            mEffectIpe = 4;
                        } else if (mainColor == 0) {
                            if (provider.equalsIgnoreCase("5")) {
                                mEffectIpe = 5;
                            } else {
                                mEffectIpe = 9;
                            }
                        }
                    } else if (key.equalsIgnoreCase("documents")) {
                        mEffectIpe = EffectConstants.SUB_STATE_EFFECT_AUTO_ENHANCE;
                    } else if (key.equalsIgnoreCase("Animals") || key.equalsIgnoreCase("pets")) {
                        if (provider.equalsIgnoreCase("5")) {
                            mEffectIpe = 4;
                        } else {
                            mEffectIpe = 10;
                        }
                    } else if (key.equalsIgnoreCase("Indoor")) {
                        if (mainColor == 1) { // warm
                            mEffectIpe = 0;
                        } else if (mainColor == 2) { // cool
                            if (provider.equalsIgnoreCase("5")) {
                                mEffectIpe = 1;
                            } else {
                                mEffectIpe = 10;
                            }
                        } else if (mainColor == 0) {
                            if (provider.equalsIgnoreCase("5")) {
                                mEffectIpe = 0;
                            } else {
                                mEffectIpe = 14;
                            }
                        }
                    } else {
                        // Any other tag: warm and cool pick by provider, anything else picks no
                        // effect and clears reset.
                        if (mainColor == 1) { // warm
                            if (provider.equalsIgnoreCase("5")) {
                                mEffectIpe = 4;
                            } else {
                                mEffectIpe = 8;
                            }
                        } else if (mainColor == 2) { // cool
                            if (provider.equalsIgnoreCase("5")) {
                                mEffectIpe = 1;
                            } else {
                                mEffectIpe = 13;
                            }
                        } else {
                            reset = false;
                            mEffectIpe = EffectConstants.SUB_STATE_EFFECT_NO_EFFECT;
                        }
                    }
                } else {
                    // Not Food and Tone has no effect applied, so no effect is picked.
                    reset = false;
                    mEffectIpe = EffectConstants.SUB_STATE_EFFECT_NO_EFFECT;
                }
            } else {
                // No tag, BLC applied or another provider version: no effect is picked.
                reset = false;
                mEffectIpe = EffectConstants.SUB_STATE_EFFECT_NO_EFFECT;
            }

            mEffectId = mEffectIpe;
        } else {
            mEffectId = mCurrentEffectTmp;
        }

        // The chosen id must be the id of a loaded item; otherwise no effect is used and reset is
        // cleared.
        boolean apply = false;
        for (int i = 0; mEffectItems != null && i < mEffectItems.size(); i++) {
            EffectItem item = mEffectItems.get(i);
            int id = item.isGpu() ? ((GpuItem)item).referenceId : ((CpuItem)item).effectId;
            if (id == mEffectId) {
                apply = true;
                break;
            }
        }
        if (!apply) {
            mEffectId = EffectConstants.SUB_STATE_EFFECT_NO_EFFECT;
            reset = false;
        }
        // The IPE object records the pick as both its automatic and its user selection.
        if( isIPE && null != mStateManager.mIpeObject) {
            mStateManager.mIpeObject.setEffectIdIpe(mEffectId);
            mStateManager.mIpeObject.setEffectIdUser(mEffectId);
        }

        // Without the strip, the effect goes straight to the preview in the same effect-then-tone
        // order as a tap, with the beautify step when turning on with a face present.
        if (mEffectsThumbLayout == null)
        {
            if ((mImageData.getPreviewInputBuffer() != null) && (mImageData.getPreviewBuffer() != null) && (mImageData.getPreviewMaskBuffer() != null)) {
                int[] output = new int[mImageData.getPreviewBuffer().length];
                mImageData.setEffectPreviewBuffer(output);

                applyPreview(mEffectId, mImageData.getPreviewOutputBuffer(), output, mImageData.getPreviewMaskBuffer(), mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), true);

                mTone.applyTone(output, mImageData.getPreviewBuffer(), mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), mImageData.getPreviewMaskBuffer());
                if( mStateManager.isFacePresent && isIPE )
                    mStateManager.applyBeautiface();
                else
                    mImageData.setPreview(mImageData.getPreviewBuffer(), mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
            }
        }
        else
        {
              // callOnClick runs the cell's listener, which applies and selects the effect; the
              // listener ignores it while that loader's render thread is alive.
              View mNoEffect = mEffectsThumbLayout.findViewById(mEffectId);
              mNoEffect.callOnClick();

              // Scrolls the chosen cell to the left edge only when it differs from the effect
              // saved when IPE turned on.
              if( mEffectId != mCurrentEffectTmp )
              {
                  ((Activity) mContext).runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                          if( mScrollView!=null )
                            mScrollView.scrollTo( mNoEffect.getLeft(), 0);
                      }
                 });
              }
        }
        // Updates the tone red dot, then shows the effects red dot only when reset is still true.
        mTone.setVisibleRedDot();
        setVisibilityRedDot(R.id.effects_bg, reset);
    }
}
