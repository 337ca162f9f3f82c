/*
 * Runs the effects editing screen: a strip of effect thumbnails, a swipeable full-size preview, a
 * strength seek bar, and the steps that apply the chosen effect first to the preview and then to
 * the full-size original. The preview keeps five render slots centred on mCurrIndex, which is a
 * position in Constants.sEffectButtonOrder. loadCache queues the slots that need work as messages
 * on a background HandlerThread, and each message carries the list position to render with
 * applyPreview. Built-in effects go through Engine native calls. Loader-supplied filters go
 * through SecImaging, and mappingIds turns their unique ids into reference indexes and thumbnail
 * view ids. The effect order is stored as a JSON array of [id, flag] rows in the "effect" shared
 * preferences. setPreviewView must run before init, because the constructor hands GLEffectsPreview
 * a preview view that is still null and init reads its preview rect.
 */
package com.sec.android.mimage.photoretouching.lpe.states;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.sdk.bixby.BixbyApi;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.lpe.core.HistoryEvent;
import com.sec.android.mimage.photoretouching.lpe.core.ImageData;
import com.sec.android.mimage.photoretouching.lpe.core.OriginalThreadManager;
import com.sec.android.mimage.photoretouching.lpe.core.SecImaging;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLEffectsPreview;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLPreviewView;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLWindow;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.IconData;
import com.sec.android.mimage.photoretouching.lpe.layer.LayerManager;
import com.sec.android.mimage.photoretouching.lpe.util.ActionBarManager;
import com.sec.android.mimage.photoretouching.lpe.util.BixByUtils;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.DialogManager;
import com.sec.android.mimage.photoretouching.lpe.util.FileHandler;
import com.sec.android.mimage.photoretouching.lpe.util.GPUFilterLoader;
import com.sec.android.mimage.photoretouching.lpe.util.HistoryManager;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.ajif.util.QuramUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class Effects extends AppState implements GLWindow.WindowListener {
    private static final String TAG = "PEDIT_Effects";
    /**
     * State id of the effect shown in the centre slot. init resets it to 4097, the id whose title
     * is the no_effect string. Done, the seek bar and the full-size job all read it.
     */
    private int mCurrEffect;
    /**
     * Effect strength from 0 to 100. It sets the seek bar and is scaled to an alpha of 255 *
     * mProgress / 100 when the effect is blended over the original.
     */
    private int mProgress;
    private int thumbWidth;
    private int thumbHeight;
    /**
     * ARGB pixels copied from the layer thumbnail by onThumbnailUpdate, with row stride
     * thumbWidth. Every IconData.getThumbnail call in the loaders reads from this buffer.
     */
    private int[] thumbData;
    private GLEffectsPreview mPreview;
    private GLPreviewView mPreviewView;
    private Bitmap mResultBitmap;
    private ViewGroup mEffectThumbsParent;
    private View mSelection;
    /**
     * Thumbnail views keyed by state or view id: 4097, 4170, built-in ids from 4114, preloaded
     * filter ids 4098..4113, downloaded filter view ids from 4139, and the two extra buttons 5121
     * and 5122.
     */
    private SparseArray<View> mEffectThumbnails;
    private HorizontalScrollView mScrollView;
    private ThumbReloader mLoaderTask;
    /**
     * Five render slots whose ids run from -2 to 2 relative to mCurrIndex. Slot 2 is the centre
     * and is the one that done, the seek bar colour and the next/prev shifting treat as current.
     */
    private EffectCache[] mEffectCache;
    /**
     * mHandler runs on mHandlerThread and renders previews off the UI thread. mHandlerMain posts
     * seek bar and layout work to the main looper.
     */
    private Handler mHandler, mHandlerMain;
    private HandlerThread mHandlerThread;
    private boolean mIsThumbsLoaded;
    public static final int MSG_UPDATE_SEEKBAR = 255;
    public int mGPUEffectCount = 0;
    public ArrayList<String> mGpuEffectTitle = new ArrayList<String>();
    public ArrayList<String> mGpuEffectNames = new ArrayList<String>();
    CPUThumbReloader cpuThumbloader;
    GPUFilterLoader gpuloader = null;
    boolean isDownloadCPUPackageAvailable = false;
    boolean mIsAdded;
    boolean mIsChange;
    /**
     * Many places hard-code 2 as the centre slot and 0 or 4 as the edge slots, so changing this
     * size also means changing those indexes.
     */
    public static final int EFFECT_CACHE_SIZE = 5;
    /** The last preloaded GPU effect: 4098..4113 are GPU filters 0..15. */
    private static final int SUB_STATE_EFFECT_GPU_EFFECT_16 = 4113;
    /**
     * Position of the selected effect in Constants.sEffectButtonOrder, or -1 when nothing is
     * selected. Slot positions are computed as mCurrIndex + slot id.
     */
    int mCurrIndex = 0;
    boolean isLanguageChanged = false;
    private ArrayList<Boolean> mBtnUse;

    private SecImaging mSecImaging = null;
    private boolean isInitGPUFilter = false;
    /**
     * Unique ids reported by the filter loader. The first Constants.NO_OF_PRELOAD_GPU entries
     * belong to the preloaded filters and the rest to downloaded ones.
     */
    private ArrayList<Integer> mGPUUniqueIds = new ArrayList<Integer>();
    private ArrayList<Integer> gpuIDs = new ArrayList<Integer>();
    private ArrayList<String> mGpuVendornames = new ArrayList<String>();
    /**
     * Reference indexes 0..count-1, paired position by position with mGPUUniqueIds to fill
     * mappingIds.
     */
    private ArrayList<Integer> mGPURefIds = new ArrayList<Integer>();
    /**
     * Maps a filter unique id to its reference index. SparseIntArray.get returns 0 for a missing
     * key, so an unknown id maps to reference index 0.
     */
    SparseIntArray mappingIds;
    /**
     * -1 in normal editing. The value 4096 hides the strip until it is laid out and leaves out the
     * download and manage buttons. Any other value changes how the RTL selection offset is
     * computed.
     */
    private int mServiceId = -1;
    private boolean mActionBarHidden = false;
    /**
     * Watches for the downloadable built-in effect package being added or removed. It is
     * registered in the constructor and unregistered in cleanUp.
     */
    private CPUEffetctsInstalledBroadcastReceiver mCpuEffectReceiver = null;
    private Boolean isGPUFilterSupported = false;
    /**
     * Thumbnail width in pixels from R.dimen.sub_effect_thumbnail_width. It is re-read in
     * updateSubButtonEffectSelection after a layout change.
     */
    private int mThumbLayoutWidth;

    public Effects(GLContext glContext, LayerManager layerManager, DialogManager dialogManager, ActionBarManager actionBarManager, StateManager stateManager,
            HistoryManager historyManager) {
        // 4096 is the main state id of this screen. Many checks below compare
        // mStateManager.getMainState() with 4096 before touching the previews.
        super(4096, glContext, layerManager, dialogManager, actionBarManager, stateManager, historyManager);
        mGpuEffectNames.clear();
        mGpuEffectTitle.clear();
        mGPUUniqueIds.clear();
        mGpuVendornames.clear();
        mEffectThumbnails = new SparseArray<View>();

        // When filters are supported, SecImageLoader loads them in the background and calls
        // loadPreferences itself from initGPU. Otherwise preferences are read straight away here
        // with no loader data.
        isGPUFilterSupported = Utils.isGPUFilterSupported(mContext.getAppContext());

        mThumbLayoutWidth = glContext.getResources().getDimensionPixelSize(R.dimen.sub_effect_thumbnail_width);
        if (isGPUFilterSupported) {
            new SecImageLoader().execute();
        } else {
            Constants.updateGPUSupport(isGPUFilterSupported);
            loadPreferences(); // GPU Filters not support..
        }

        // The receiver and the cache are set up in both cases, so mEffectCache exists before any
        // loader task or init runs.
        initCPUEffectsInstalledBroadcastReceiver();
        initEffectCache();
    }

    /**
     * Builds the five slots with ids i - (5 - 1) / 2, which gives -2, -1, 0, 1, 2 for i = 0..4,
     * and wires the GL preview to them through the listener below.
     */
    private void initEffectCache() {
        mEffectCache = new EffectCache[EFFECT_CACHE_SIZE];
        for (int i = 0; i < EFFECT_CACHE_SIZE; i++)
            mEffectCache[i] = new EffectCache(i - (EFFECT_CACHE_SIZE - 1) / 2);

        // mPreviewView is still null at this point; setPreviewView passes the real view to
        // mPreview later.
        mPreview = new GLEffectsPreview(mContext, mPreviewView, mEffectCache, new GLEffectsPreview.EffectsPreviewListener() {
            boolean isEffectCheckEnable = true;
            // Records the index at the start of a drag so onAnimationEnd can tell whether the
            // swipe changed the selection.
            public int tempIndex ;

            @Override
            public void onPrev() {
                // Moves one position back by setting the state of the previous list entry. Entries
                // below 4096 are filter unique ids and are turned into view ids first.
                if (mCurrIndex > 0) {
                    int newState = Constants.sEffectButtonOrder.get(mCurrIndex - 1).intValue();
                    if (newState < 4096) {
                        // Downloaded filter view ids start at 4139 for reference index
                        // NO_OF_PRELOAD_GPU. For example, reference index NO_OF_PRELOAD_GPU + 2
                        // gives 4141.
                        newState = (mappingIds.get(newState)) + 4138 + 1 - Constants.NO_OF_PRELOAD_GPU;
                    }
                    mStateManager.setState(newState);
                }
            }

            @Override
            public void onNext() {
                // Mirror of onPrev: only advances while a next entry exists in the order list.
                if (mCurrIndex < Constants.sEffectButtonOrder.size() - 1) {
                    int newState = Constants.sEffectButtonOrder.get(mCurrIndex + 1).intValue();
                    if (newState < 4096) {
                        newState = (mappingIds.get(newState)) + 4138 + 1 - Constants.NO_OF_PRELOAD_GPU;
                    }
                    mStateManager.setState(newState);
                }
            }

            @Override
            public void onMove(float dx) {
                // Makes the selection box follow a swipe in progress. It interpolates between the
                // current thumbnail and its neighbour in proportion to the drag distance across
                // the preview.
                if (mCurrIndex != -1 && mCurrIndex <= (mEffectThumbsParent.getChildCount() - 1)) {
                	tempIndex = mCurrIndex;
                    int sideMargin = mContext.getResources().getDimensionPixelSize(R.dimen.sub_effect_thumbnail_margin);
                    int itemWidth = mThumbLayoutWidth + sideMargin;
                    // Left edge of the current thumbnail. For example, with width 100, margin 10
                    // and index 3 in LTR: 3 * 110 + 10 = 340. In RTL the margin is subtracted
                    // instead.
                    int currX = mCurrIndex * (itemWidth) + (Utils.isRTL(mContext.getAppContext()) ? -sideMargin : sideMargin);
                    int nextWidth = mThumbLayoutWidth;

                    // Distance to the neighbour in the drag direction. A leftward drag (dx < 0)
                    // heads to the next item, giving 110 * 4 - 340 = 100 in the example above. A
                    // rightward drag heads to the previous item.
                    if (dx < 0 && mCurrIndex < mEffectThumbsParent.getChildCount() - 1)
                        nextWidth = (itemWidth) * (mCurrIndex + 1) - currX;
                    else if (dx > 0 && mCurrIndex > 0)
                        nextWidth = currX - (itemWidth) * (mCurrIndex - 1);
                    // Shifts by the dragged fraction of the preview width. For example, dx = -540
                    // over a 1080 px preview moves currX by +50, from 340 to 390. The float result
                    // is narrowed back to int by the compound assignment.
                    currX -= nextWidth * dx / mPreviewView.getPreviewRect().width();

                    final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSelection.getLayoutParams();
                    // In RTL the strip is laid out from the right, so the offset is mirrored
                    // against the total item width. The total counts one extra slot when the
                    // download button is shown, and one fewer when a service id is set.
                    if (Utils.isRTL(mContext.getAppContext())) {
                        if (mServiceId == -1) {
                            if (!isGPUFilterSupported) {
                                params.leftMargin = (mThumbLayoutWidth + sideMargin) * Constants.sEffectButtonOrder.size() - currX;
                            } else {
                                int itemWidth_1 = mThumbLayoutWidth + sideMargin;
                                params.leftMargin = (Utils.isSupportDownloadEffect() ? (Constants.sEffectButtonOrder.size() + 1) : Constants.sEffectButtonOrder
                                        .size()) * itemWidth_1 - currX;
                            }
                        } else {
                            params.leftMargin = (mThumbLayoutWidth + sideMargin) * (Constants.sEffectButtonOrder.size() - 1) - currX;
                        }
                    } else {
                        params.leftMargin = currX;
                    }

                    // Layout changes are posted so they run on the UI thread. The preview listener
                    // is called from the GL side.
                    mSelection.post(new Runnable() {
                        @Override
                        public void run() {
                            mSelection.removeCallbacks(null);
                            mSelection.setLayoutParams(params);
                            mScrollView.measure(0, 0);
                            // Scrolls just enough to keep the selection box inside the visible
                            // part of the strip, on whichever side it has moved past.
                            if (params.leftMargin < mScrollView.getScrollX()) {
                                mScrollView.scrollTo(params.leftMargin, 0);
                            } else if ((params.leftMargin + mSelection.getWidth()) > (mScrollView.getScrollX() + mScrollView.getWidth())) {
                                mScrollView.scrollTo((params.leftMargin + mSelection.getWidth() + sideMargin * 2 - mScrollView.getWidth()), 0);
                            }
                            // Clears the check mark once per drag. onAnimationEnd puts it back and
                            // re-arms the flag.
                            if (isEffectCheckEnable) {
                                ((ImageView) mSelection).setImageResource(android.R.color.transparent);
                                isEffectCheckEnable = false;
                            }

                            // Hides the action bar buttons and the seek bar once while dragging,
                            // but not during the settle animation, because onAnimationEnd restores
                            // them.
                            if (!mActionBarHidden && !mPreview.isAnimating()) {
                                mActionBarHidden = true;
                                if (Utils.isGraceUX()) {
                                    mStateManager.setActionBarEnable(false);
                                } else {
                                    mActionBarManager.showApplyCancel(false);
                                }
                                mStateManager.setSeekVisibility(false);
                            }
                        }
                    });
                }
            }

            @Override
            public void onAnimationEnd() {
                // After the swipe animation settles, snaps the selection box to the final
                // mCurrIndex with the same offset rules as onMove, and restores the action bar.
                Utils.insertEventSALog(Constants.SCREEN_EFFECTS, Constants.FEATURE_EFFECTS_CHANGE, "Change effect");
                mSelection.post(new Runnable() {
                    @Override
                    public void run() {
                        mSelection.removeCallbacks(null);
                        mActionBarHidden = false;
                        if (Utils.isGraceUX()) {
                            mStateManager.setActionBarEnable(true);
                        } else {
                            mActionBarManager.showApplyCancel(true);
                        }
                        final int sideMargin = mContext.getResources().getDimensionPixelSize(R.dimen.sub_effect_thumbnail_margin);
                        int itemWidth = mThumbLayoutWidth + sideMargin;
                        int currX = mCurrIndex * (itemWidth) + (Utils.isRTL(mContext.getAppContext()) ? -sideMargin : sideMargin);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSelection.getLayoutParams();
                        if (Utils.isRTL(mContext.getAppContext())) {
                            if (mServiceId == -1) {
                                if (!isGPUFilterSupported) {
                                    params.leftMargin = (mThumbLayoutWidth + sideMargin) * Constants.sEffectButtonOrder.size() - currX;
                                } else {
                                    int itemWidth_1 = mThumbLayoutWidth + sideMargin;
                                    params.leftMargin = (Utils.isSupportDownloadEffect() ? (Constants.sEffectButtonOrder.size() + 1) : Constants.sEffectButtonOrder
                                            .size()) * itemWidth_1 - currX;
                                }

                            } else {
                                params.leftMargin = (mThumbLayoutWidth + sideMargin) * (Constants.sEffectButtonOrder.size() - 1) - currX;
                            }

                        } else {
                            params.leftMargin = currX;
                        }
                        mSelection.setLayoutParams(params);
                        ((ImageView) mSelection).setImageResource(R.drawable.effect_check);
                        isEffectCheckEnable = true;
                        // The seek bar is shown again only if the drag ended on the same index it
                        // started from. When the selection changed, onSubState and loadCache
                        // manage visibility instead.
                        if(mCurrIndex == tempIndex){
                        	// No seek bar for 4097, whose title is no_effect, or for 4170, whose
                        	// title is the auto string.
                        	mStateManager.setSeekVisibility((mCurrState != 4097) && (mCurrState != 4170));
                        }
                    }
                });
            }

            @Override
            public int getPreviewWidth() {
                return mLayerManager.getImageData().getPreviewWidth();
            }

            @Override
            public int getPreviewHeight() {
                return mLayerManager.getImageData().getPreviewHeight();
            }
        });
    }

    /**
     * Maps built-in effect state ids to fixed names for logging. Any id not listed, including
     * filter ids, returns null.
     */
    public static String getStringForLoggingApi(int subMode) {
        String effectOption = null;
        switch (subMode) {
            case 4114:
                effectOption = "SHARPEN";
                break;
            case 4115:
                effectOption = "SOFTGLOW";
                break;
            case 4116:
                effectOption = "STARDUST";
                break;
            case 4117:
                effectOption = "LIGHT_FLARE";
                break;
            case 4118:
                effectOption = "COMIC";
                break;
            case 4119:
                effectOption = "VINTAGE";
                break;
            case 4120:
                effectOption = "TINT";
                break;
            case 4121:
                effectOption = "LIGHT_STREAK";
                break;
            case 4122:
                effectOption = "DOWNLIGHT";
                break;
            case 4123:
                effectOption = "BLUEWASH";
                break;
            case 4124:
                effectOption = "YELLOWGLOW";
                break;
            case 4125:
                effectOption = "DAWNCAST";
                break;
            case 4126:
                effectOption = "TURQUOISE";
                break;
            case 4127:
                effectOption = "IMPRESSIONIST";
                break;
            case 4128:
                effectOption = "NEGATIVE";
                break;
            case 4129:
                effectOption = "SKETCH ART";
                break;
            case 4130:
                effectOption = "POP ART";
                break;
            case 4131:
                effectOption = "POSTERISE";
                break;
            case 4132:
                effectOption = "GOTHICNOIR";
                break;
            case 4133:
                effectOption = "MAGICPEN";
                break;
            case 4134:
                effectOption = "VIGNETTE";
                break;
            case 4135:
                effectOption = "FADEDCOLOURS";
                break;
            case 4138:
                effectOption = "SEPIA";
                break;
            default:
                break;
        }

        return effectOption;
    }

    /**
     * Stored until the next layout pass. It only affects selection box offsets and which extra
     * buttons rearrangeThumbs and the loaders add.
     */
    public void setServiceId(int serviceId) {
        mServiceId = serviceId;
    }

    /**
     * Must be called before init, which reads the preview rect from this view.
     */
    public void setPreviewView(GLPreviewView view) {
        mPreviewView = view;
        mPreview.setPreviewView(mPreviewView);
    }

    /**
     * Prepares the screen each time it is entered. It resets the current effect to 4097, starts a
     * fresh render thread with its handlers, scrolls the strip to its start, and after 200 ms
     * selects the first ordered effect if none is chosen.
     */
    @Override
    public void init() {
        synchronized (this) {
            mCurrEffect = 4097;
            if (mPreview != null) {
                mPreview.updateCurrentEffect(mCurrEffect);
                mPreview.setPreviewRect(mPreviewView.getPreviewRect());
            }

            // A thread left from an earlier entry is asked to quit after its queued messages. Its
            // handler is then replaced, so later renders go to the new thread.
            if (mHandlerThread != null && mHandlerThread.isAlive()) {
                mHandlerThread.quitSafely();
            }
            mHandlerThread = new HandlerThread("effects");
            mHandlerThread.start();
            // Processes only the delayed MSG_UPDATE_SEEKBAR from sendMessageUpdateSeekbar, which
            // stores the seek bar position and recomputes text and seek colours.
            mHandlerMain = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_UPDATE_SEEKBAR) {
                        mStateManager.storeSeekbarLocation();
                        reloadTextAndSeekColor();
                    }
                }
            };

            // Each message's what is a position in sEffectButtonOrder. The handler renders that
            // position and places the pixels into the slot that currently covers it.
            mHandler = new Handler(mHandlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (mLayerManager == null)
                        return;
                    int proId = msg.what;
                    int[] data = applyPreview(proId);
                    ImageData imageData = mLayerManager.getImageData();
                    if (imageData != null) {
                        synchronized (Effects.this) {
                            // Converts a list position to a slot index. For example, with
                            // mCurrIndex 7, position 8 becomes slot 3. A position that scrolled
                            // out of the five-slot window while it was rendering falls outside
                            // 0..4 and is dropped.
                            int itemId = proId - mCurrIndex + 2;
                            // Returning here also skips the seek bar and lastCacheIndex steps
                            // below, so isApplyAvailable stays false for a null render.
                            if ((mEffectCache == null) || (data == null))
                                return;
                            if (itemId >= 0 && itemId < mEffectCache.length) {
                                EffectCache mCurrItem = mEffectCache[itemId];
                                mCurrItem.setData(data);

                                // The seek bar colour is taken from the rendered pixels, so each
                                // slot carries the colour to use once it becomes centre.
                                mCurrItem.setColor(mStateManager.calculateSeekbarColor(data, imageData.getPreviewWidth(), imageData.getPreviewHeight()));
                                try {
                                    // Loader filters with a mapping use their reference index into
                                    // mGpuEffectTitle for the label. Built-in and preloaded ones
                                    // use getEffectTitleNames. A slot id is -2..2, so it is offset
                                    // by 2 to get the label index.
                                    int id = Constants.sEffectButtonOrder.get(mCurrIndex + mCurrItem.getId()).intValue();
                                    if (!(Utils.isCPUEffects(id)) && !(Utils.isPreloadedEffects(id)) && mappingIds.indexOfKey(id) >= 0) {
                                        id = mappingIds.get(id);
                                        int color = mStateManager.updateTextPreview(data, imageData.getPreviewWidth(), imageData.getPreviewHeight(),
                                                (int) mPreviewView.getWidth(), mPreview.getTextZoneHeight());
                                        mPreview.updateTextColor(color);
                                        mPreview.onCacheUpdated(mCurrItem.getId() + 2, mGpuEffectTitle.get(id));
                                    } else if (Utils.isCPUEffects(id) || Utils.isPreloadedEffects(id)) {
                                        int color = mStateManager.updateTextPreview(data, imageData.getPreviewWidth(), imageData.getPreviewHeight(),
                                                (int) mPreviewView.getWidth(), mPreview.getTextZoneHeight());
                                        mPreview.updateTextColor(color);
                                        mPreview.onCacheUpdated(mCurrItem.getId() + 2, getEffectTitleNames(id));

                                    }
                                } catch (IndexOutOfBoundsException e) {
                                    Log.e(TAG, e.getMessage());
                                }

                            }
                        }
                    }
                    // The centre slot has just been rendered, so its colour is sent and the seek
                    // bar shown, except for 4097 and 4170.
                    if (proId == mCurrIndex && mCurrEffect != 4097 && mCurrEffect != 4170) {
                        mStateManager.sendSeekbarColor(mEffectCache[2].getColor());
                        mHandlerMain.post(new Runnable() {
                            @Override
                            public void run() {
                                mStateManager.setSeekVisibility(true);
                            }
                        });
                    }
                    // lastCacheIndex is the position loadCache queued for slot 0, its last
                    // request. Apply becomes available once that one finishes, or at once if
                    // nothing was recorded.
                    if (proId == lastCacheIndex || lastCacheIndex == -1) {
                        isApplyAvailable = true;
                        Log.i(TAG, "end Handler " + proId);
                    }
                }
            };

            mActionBarManager.enableDone(true);
            // loadReference is called on the preview view before the strip is scrolled.
            mPreviewView.loadReference();
            // If the strip has not been looked up yet, init returns here and skips the seek bar
            // reset, slot reset and flag reset after this block.
            if (mScrollView == null)
                return;
            if (!Utils.isRTL(mContext.getAppContext()))
                mScrollView.smoothScrollTo(0, 0);
            else
                mScrollView.fullScroll(View.FOCUS_RIGHT);

            // After 200 ms, if the screen is still active and no sub state is chosen (mCurrState
            // still 4096), the first entry of the effect order is selected and mCurrIndex is set
            // to 0.
            mContext.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mStateManager.getMainState() == 4096) {
                        if (mCurrState == 4096) {
                            if (Constants.getSubButtonOrderForEffects(4096, mContext.getAppContext()).size() > 0) {
                                mStateManager.setState(Constants.getSubButtonOrderForEffects(4096, mContext.getAppContext()).get(0));
                                mCurrIndex = 0;
                            }
                        }
                        if ((mCurrEffect != 4097) && (mCurrEffect != 4170)) {
                            mStateManager.setSeekVisibility(true);
                        } else {
                            mStateManager.setSeekVisibility(false);
                        }
                    }
                }
            }, 200);

        }
        // The seek bar is reset to 100 and hidden. Its location is stored after the UI thread has
        // run, through the post below.
        mStateManager.updateSeekBar(4096);
        mStateManager.setSeekProgress(100f);
        mStateManager.setSeekVisibility(false);
        mHandlerMain.post(new Runnable() {
            @Override
            public void run() {
                mStateManager.storeSeekbarLocation();
            }
        });
        // Every slot is marked NONE, so no old render shows before onSubState calls loadCache.
        for (EffectCache item : mEffectCache)
            item.setState(EffectCache.NONE);
        mActionBarHidden = false;
        // Done stays blocked until the render for lastCacheIndex completes in the worker handler.
        isApplyAvailable = false;
    }

    /**
     * Scrolls the strip so a thumbnail tapped at window x = location[0] stays visible with about
     * two thumbnails of room to its right, or one to its left.
     */
    public void setScrollClickListener(int[] location) {
        Display display = ((Activity) mContext.getAppContext()).getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        float currX = location[0];
        int thumbWidth = mContext.getResources().getDimensionPixelSize(R.dimen.sub_effect_thumbnail_width) + 1;
        if (mScrollView != null) {
            // widWindow is the strip coordinate two thumbnails past the tapped one. For example,
            // with scrollX 300, thumb 101 and x 500 it is 1002.
            int widWindow = mScrollView.getScrollX() + (int) (thumbWidth * 2 + currX);

            if (mEffectThumbsParent.getWidth() != 0) {
                // When less than two thumbnails of strip remain beyond that point, it scrolls
                // fully to the end instead of by a small amount.
                if (mEffectThumbsParent.getWidth() - widWindow < thumbWidth * 2 - 2) {
                    mScrollView.fullScroll(View.FOCUS_RIGHT);
                } else if (thumbWidth * 2 + currX > width) {
                    mScrollView.smoothScrollBy((int) (thumbWidth * 2 + currX - width + 1), 0);
                } else if (currX - thumbWidth < 0) {
                    if (currX < 0) {
                        mScrollView.smoothScrollBy((int) (currX - thumbWidth - 1), 0);
                    } else {
                        mScrollView.smoothScrollBy((int) (currX - thumbWidth), 0);
                    }
                }
            }
        }
    }

 /**
  * Runs on the SecImageLoader background thread under the instance lock. It creates a SecImaging
  * instance, loads loader filters, copies their ids, titles and vendor names, builds mappingIds,
  * and then merges them into the stored order through loadPreferences.
  */
 private void initGPU() {
    synchronized (this) {
		mSecImaging = Utils.getNewSecImagingInstance(mContext.getAppContext(), "EFFECTS");
		if (gpuloader == null) {
			gpuloader = new GPUFilterLoader(mContext.getAppContext(), mStateManager, mSecImaging);
			gpuloader.registerGPUFilterChangeListener();
		}
		if (gpuloader != null) {
			gpuloader.loadExternalFilters();
			mGPUEffectCount = gpuloader.getExternalEffectCount();
			mGPUUniqueIds = gpuloader.getIDs();
			// gpuIDs is changed by loadPreferences and mBackupIds is kept for the later diff in
			// reloadGPUThumbs, so each gets its own copy of the list.
			gpuIDs = (ArrayList<Integer>) (mGPUUniqueIds.clone());
			mBackupIds = (ArrayList<Integer>) (mGPUUniqueIds.clone());
			mGPURefIds = new ArrayList<Integer>();

			mGpuEffectTitle = gpuloader.getGPUTitleNames();
			mGpuEffectNames = gpuloader.getGPUEffectNames();
			mGpuVendornames = gpuloader.getVendorandEffectNames();
			// Reference indexes are simply 0..count-1. The i-th unique id is paired with index i.
			// For example, the unique id at list position NO_OF_PRELOAD_GPU maps to
			// NO_OF_PRELOAD_GPU.
			for (int index = 0; index < mGPUEffectCount; index++) {
				mGPURefIds.add(index);
			}

			mappingIds = new SparseIntArray();
			// Pairs are limited to the shorter list, so a count that differs from the id list size
			// leaves the extra entries unmapped.
			for (int i = 0; i < mGPUUniqueIds.size() && i < mGPURefIds.size(); i++)
				mappingIds.put(mGPUUniqueIds.get(i), mGPURefIds.get(i));
			Constants.setMappingIds(mappingIds);
			isInitGPUFilter = true;
			// isInitGPUFilter is set first, so the ThumbReloader that starts from
			// SecImageLoader.onPostExecute sees the filters as ready.
			loadPreferences();
		}
    }
}

    /**
     * Rebuilds the strip in the current effect order using views already in mEffectThumbnails. It
     * then marks the first as selected, appends the download and manage buttons, places the
     * selection box, and reports success to the layer manager's executor response.
     */
    public void rearrangeThumbs() {
        if (mEffectThumbsParent != null) {
            mEffectThumbsParent.removeAllViews();
            int id;
            ArrayList<Integer> effectsOrder = new ArrayList<Integer>();
            effectsOrder.clear();
            effectsOrder = Constants.getSubButtonOrderForEffects(4096, mContext.getAppContext());
            mEffectThumbsParent.removeAllViews();
            for (int i = 0; i < effectsOrder.size(); i++) {
                int newid;
                id = effectsOrder.get(i).intValue();
                // Loader filter unique ids, and any id that is not a preloaded effect, are
                // converted to their 4139-based view id. Other ids already are view ids.
                if (mGPUUniqueIds.contains(id) || !Utils.isPreloadedEffects(id)) {
                    // Map the GPU unique id to its thumbnail view id
                    int refId = mappingIds.get(id);
                    newid = (refId + 4138 - Constants.NO_OF_PRELOAD_GPU + 1);
                } else {
                    newid = id;
                }

                if (mEffectThumbnails != null) {
                    View mView = mEffectThumbnails.get(newid);
                    if (mView != null) {
                        final ViewGroup parent = (ViewGroup) mView.getParent();
                        if (parent != null) {
                            // A view can only have one parent, so it is detached from wherever it
                            // sits before being added in its new place.
                            parent.removeView(mView);
                        }
                        mEffectThumbsParent.addView(mView);
                        mView.setSelected(false);
                        // The tag records the view's position in the order, which other code can
                        // read back from a tapped view.
                        mView.setTag(i);
                    }
                }
            }
            mEffectThumbsParent.setVisibility(View.VISIBLE);
            mSelection.setVisibility(View.VISIBLE);

            // Reads element 0 without checking for an empty order list.
            id = effectsOrder.get(0).intValue();
            int new_id = id;
            if (mGPUUniqueIds.contains(effectsOrder.get(0)) || !Utils.isPreloadedEffects(effectsOrder.get(0))) {
                // Map the GPU unique id to its thumbnail view id
                int refId = mappingIds.get(effectsOrder.get(0));
                new_id = (refId + 4138 - Constants.NO_OF_PRELOAD_GPU + 1);
            } else {
                new_id = id;
            }

            if (mEffectThumbnails != null) {
                View mView = mEffectThumbnails.get(new_id);
                if (mView != null) {
                    mView.setSelected(true);

                    // With service id 4096 neither extra button is added. The download button
                    // (5121) also needs filter support, the owner user and download support.
                    if (mServiceId != 4096) {
                        if (isGPUFilterSupported) {
                            if (mEffectThumbnails.get(5121) != null && Utils.isOwner() && (Utils.isSupportDownloadEffect()))
                                mEffectThumbsParent.addView(mEffectThumbnails.get(5121));
                        }
                        if (mEffectThumbnails.get(5122) != null)
                            mEffectThumbsParent.addView(mEffectThumbnails.get(5122));
                    }
                    // Only while this screen is active with a sub state chosen does the selection
                    // box move to the current index, using the same LTR and RTL offsets as
                    // onSubState.
                    if ((mStateManager.getMainState() == 4096) && (mCurrState != 4096)) {
                        if ((mCurrIndex != -1) && (mCurrIndex < Constants.sEffectButtonOrder.size())) {
                            int sideMargin = mContext.getResources().getDimensionPixelSize(R.dimen.sub_effect_thumbnail_margin);
                            int itemWidth = mThumbLayoutWidth + sideMargin;
                            int currX = mCurrIndex * (itemWidth) + (Utils.isRTL(mContext.getAppContext()) ? -sideMargin : sideMargin);
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSelection.getLayoutParams();

                            // With a service id set in RTL, the strip is scrolled fully right
                            // first so the mirrored offset lines up with the visible end.
                            if (mServiceId != -1) {
                                if (Utils.isRTL(mContext.getAppContext())) {
                                    mScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                                }
                            }
                            if (Utils.isRTL(mContext.getAppContext())) {
                                if (mServiceId == -1) {
                                    if (!isGPUFilterSupported) {
                                        params.leftMargin = (mThumbLayoutWidth + sideMargin) * Constants.sEffectButtonOrder.size() - currX;
                                    } else {
                                        int itemWidth_1 = mThumbLayoutWidth + sideMargin;
                                        params.leftMargin = (Utils.isSupportDownloadEffect() ? (Constants.sEffectButtonOrder.size() + 1) : Constants.sEffectButtonOrder
                                                .size()) * itemWidth_1 - currX;
                                    }
                                } else
                                    params.leftMargin = (mThumbLayoutWidth + sideMargin) * (Constants.sEffectButtonOrder.size() - 1) - currX;
                            } else {
                                params.leftMargin = currX;
                            }
                            mSelection.setLayoutParams(params);
                        }
                    }

                    // On the first load on mass models the box is placed at the first item without
                    // margins. In RTL it is at the far end: thumbnail width times the item count,
                    // plus one for the download slot when shown.
                    if (!mIsThumbsLoaded && Utils.isMassModel()) {
                        mIsThumbsLoaded = true;
                        mStateManager.updateBottomButtons(mStateManager.getState());
                        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSelection.getLayoutParams();
                        if (Utils.isRTL(mContext.getAppContext())) {
                            if (mServiceId == -1) {
                                if (!isGPUFilterSupported) {
                                    params.leftMargin = mThumbLayoutWidth * Constants.sEffectButtonOrder.size();
                                } else {
                                    int mThumbLayoutWidth_1 = mThumbLayoutWidth;
                                    params.leftMargin = (Utils.isSupportDownloadEffect() ? (Constants.sEffectButtonOrder.size() + 1) : Constants.sEffectButtonOrder.size())
                                            * mThumbLayoutWidth_1;
                                }
                            } else {
                                params.leftMargin = mThumbLayoutWidth * (Constants.sEffectButtonOrder.size() - 1);
                            }
                        } else {
                            params.leftMargin = 0;
                        }
                        mSelection.setLayoutParams(params);
                    }
                    mIsThumbsLoaded = true;

                    // Sent only when the first thumbnail view was found, so it follows a completed
                    // rebuild.
                    mLayerManager.sendResponseToExecutor(4096, BixbyApi.ResponseResults.STATE_SUCCESS);
                }
            }
        }
    }

    /**
     * Selects an effect by its display title and scrolls its thumbnail into view.
     */
    public void setSubModeEffect(String subMode) {
        int tempState = -1;
        tempState = findIdFromExecutor(subMode);
        // Masking off the low 8 bits accepts ids 4096..4351 (0x1000..0x10FF). A lookup miss of -1
        // masks to -256 and is ignored.
        if ((tempState & ~0xff) == 4096) {
            mStateManager.setState(tempState);
            int[] location = new int[2];
            if (mEffectThumbnails != null) {
                if (mEffectThumbnails.size() > 0) {
                    ((View) mEffectThumbnails.get(tempState)).getLocationInWindow(location);

                }  
            }
            setScrollClickListener(location);
        }
    }

    /**
     * Compares every registered thumbnail's title, ignoring case, and accepts two spelling pairs
     * as equal. It returns the first matching key, or -1.
     */
    public int findIdFromExecutor(String mode) {
        String temp = null;
        if ((mode != null) && (mEffectThumbnails != null)) {
            if (mEffectThumbnails.size() > 0) {
                for (int i = 0; i < mEffectThumbnails.size(); i++) {
                    temp = getEffectTitleNames(mEffectThumbnails.keyAt(i));
                    if (temp != null) {
                        if (temp.equalsIgnoreCase(mode) || isEqualExceptionCases(mode, temp)) {
                            return mEffectThumbnails.keyAt(i);
                        }
                    }
                }
            }
            
        }
        return -1;
    }

    private boolean isEqualExceptionCases(String mode, String effectName) {
        if (mode.equalsIgnoreCase("Cozy")) {
            if (effectName.equalsIgnoreCase("Cosy")) {
                return true;
            }
        }
        if (mode.equalsIgnoreCase("Grayscale")) {
            if (effectName.equalsIgnoreCase("Greyscale")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same index rules as getEffectTitleNames. Built-in ids use the English strings from
     * BixByUtils, and filter ids use mGpuEffectNames instead of the localised titles.
     */
    private String getEffectTitleNamesEnglish(int id) {
        String effectName = null;
        if (Utils.isCPUEffects(id)) {
            effectName = BixByUtils.getEffectStringEnglish(id);
        } else {
            int index = 0;
            if (id < 4114) {
                index = id - 4098;
            } else {
                index = id - 4139 + Constants.NO_OF_PRELOAD_GPU;
            }

            if (mGpuEffectNames.size() > 0 && index < mGpuEffectNames.size() && index >= 0) {
                effectName = mGpuEffectNames.get(index);
            }
        }
        return effectName;
    }

    public boolean isThumbsLoaded() {
        return mIsThumbsLoaded;
    }

    /**
     * Starts a full thumbnail rebuild on the UI thread unless one is still running. A running task
     * is left alone rather than restarted.
     */
    public void reload() {
        ((Activity) mContext.getAppContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoaderTask == null || mLoaderTask.getStatus() == AsyncTask.Status.FINISHED) {
                    mLoaderTask = new ThumbReloader();
                    mLoaderTask.execute();
                }
            }
        });
    }

    ArrayList<Integer> mJSONIds, mOrginalPrefIds;
    SharedPreferences mPref;
    ArrayList<Integer> mBackupIds;

    ArrayList<Integer> newIds;
    ArrayList<Integer> deletedIds;

    /**
     * Called after the loader reports a change in its filter set. It refreshes ids, titles and
     * mappings, diffs the new unique ids against mBackupIds to find added and removed filters,
     * updates the order and stored rows, then restarts the thumbnail loader.
     */
    public void reloadGPUThumbs() {
        synchronized (this) {
            if (gpuloader == null) {
                gpuloader = new GPUFilterLoader(mContext.getAppContext(), mStateManager, mSecImaging);
                gpuloader.registerGPUFilterChangeListener();
            }
            int newCount = gpuloader.getExternalEffectCount();

            mGPUUniqueIds = gpuloader.getIDs();
            mGPURefIds.clear();

            mGpuEffectTitle = gpuloader.getGPUTitleNames();
            mGpuEffectNames = gpuloader.getGPUEffectNames();
            mGpuVendornames = gpuloader.getVendorandEffectNames();

            for (int index = 0; index < newCount; index++) {
                mGPURefIds.add(index);
            }

            // Existing keys are overwritten and new ones added. Removed ids are deleted from
            // mappingIds in the loop further down.
            for (int i = 0; i < mGPUUniqueIds.size() && i < mGPURefIds.size(); i++)
                mappingIds.put(mGPUUniqueIds.get(i), mGPURefIds.get(i));
            Constants.setMappingIds(mappingIds);

            mGPUEffectCount = newCount;

            gpuIDs = (ArrayList<Integer>) (mGPUUniqueIds.clone());

            int tempid;
            newIds = new ArrayList<Integer>();
            deletedIds = new ArrayList<Integer>();
            // Only downloaded filters (positions from NO_OF_PRELOAD_GPU) are candidates. An id
            // counts as new when no stored row has it.
            for (int i = Constants.NO_OF_PRELOAD_GPU; i < mGPUUniqueIds.size(); i++) {
                tempid = mGPUUniqueIds.get(i);

                if (!isIDinPref(tempid)) {
                    newIds.add(tempid);
                }
            }

            // New ids are added both to the in-memory order and as [id, true] rows in the stored
            // JSON.
            Constants.insert(newIds);// SubButtons Ordering..
            insertRow(newIds);

            // Any downloaded id present in the last snapshot but absent now is a removed filter.
            // It is dropped from the mapping, the order and the stored rows.
            for (int i = Constants.NO_OF_PRELOAD_GPU; i < mBackupIds.size(); i++) {
                if (!mGPUUniqueIds.contains(mBackupIds.get(i))) {
                    tempid = mBackupIds.get(i);
                    deletedIds.add(tempid);
                    mappingIds.delete(tempid);
                }
            }

            Constants.delete(deletedIds);
            deleteRow(deletedIds);
            // Becomes the baseline for the next diff.
            mBackupIds = (ArrayList<Integer>) (mGPUUniqueIds.clone());
            // Forces the loader to re-inflate every filter view and rewrite all labels.
            isLanguageChanged = true;
            ((Activity) mContext.getAppContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLoaderTask != null) {
                        mLoaderTask.cancel(true);
                        mLoaderTask = null;
                    }
                    if (mScrollView != null) {
                        mScrollView.scrollTo(0, 0);
                    }
                    // With no selection, rearrangeThumbs will not move the selection box until a
                    // state is chosen again.
                    mCurrIndex = -1;
                    mLoaderTask = new ThumbReloader();
                    mLoaderTask.execute();
                }
            });
        }
    }

    /**
     * Appends one [id, true] row per id to the stored JSON. If reading or parsing the stored
     * string throws, the catch leaves the preference unchanged.
     */
    private void insertRow(ArrayList<Integer> insertedIds) {
        mPref = mContext.getContext().getSharedPreferences("effect", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPref.edit();
        String jsonString = mPref.getString("effects_data", null);
        JSONArray dataInPrevious;
        try {
            dataInPrevious = new JSONArray(jsonString);
            for (int i = 0; i < insertedIds.size(); i++) {
                JSONArray count = new JSONArray();
                count.put(insertedIds.get(i));
                count.put(true);
                dataInPrevious.put(count);
            }
            editor.putString("effects_data", dataInPrevious.toString());
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the stored rows from the end so that removing a row does not shift rows not yet
     * visited. For example, deleting rows 4 and 2 keeps both indexes valid.
     */
    private void deleteRow(ArrayList<Integer> deletedIds) {
        mPref = mContext.getContext().getSharedPreferences("effect", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPref.edit();
        String jsonString = mPref.getString("effects_data", null);
        JSONArray finalData;
        try {
            finalData = new JSONArray(jsonString);
            int tempid;
            for (int i = finalData.length() - 1; i >= 0; i--) {
                tempid = ((JSONArray) finalData.get(i)).getInt(0);
                if ((deletedIds != null) && (deletedIds.contains(tempid))) {
                    finalData.remove(i);
                }
            }
            editor.putString("effects_data", finalData.toString());
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces this screen's SecImaging instance under its lock and asks IconData to recreate its
     * own instance as well.
     */
    public void releaseSecIns() {
        synchronized (mSecImaging) {
            Utils.releaseSecImaging(mSecImaging, "EFFETCS");
            mSecImaging = Utils.getNewSecImagingInstance(mContext.getAppContext(), "EFFETCS");
        }
        IconData.recreateSecImaging(mContext.getAppContext());
    }

    /**
     * Copies the current thumbnail's pixels into thumbData and rebuilds every effect icon from
     * them. Nothing happens when there is no thumbnail.
     */
    public void onThumbnailUpdate() {
        ImageData data = mLayerManager.getImageData();
        if (data != null) {
            Bitmap thumbnail = data.getThumbnail();
            if (thumbnail != null) {
                thumbWidth = thumbnail.getWidth();
                thumbHeight = thumbnail.getHeight();
                thumbData = new int[thumbWidth * thumbHeight];
                thumbnail.getPixels(thumbData, 0, thumbWidth, 0, 0, thumbWidth, thumbHeight);

                reload();
            }
        }
    }

    @Override
    public void loadResources() {

    }

    /**
     * Leaving the screen: it resets the strip scroll (to the far end in RTL), stops the render
     * thread, frees the blended result, empties every slot, and puts the selection box back at its
     * base margins.
     */
    @Override
    public void freeResources() {
        if (mScrollView != null) {
            if (Utils.isRTL(mContext.getContext())) {
                // In RTL the start of the strip is at its right, so the scroll goes to the full
                // measured content width.
                mScrollView.scrollTo(getTotalbuttonsWidth(), 0);
            } else {
                mScrollView.scrollTo(0, 0);
            }
        }
		if (mHandlerThread != null && mHandlerThread.isAlive()) {
			mHandlerThread.quitSafely();
		}
        if (mResultBitmap != null && !mResultBitmap.isRecycled()) {
        	mResultBitmap.recycle();
        	mResultBitmap = null;
        }
        mStateManager.setSeekVisibility(false);
        mPreview.clearLoading();
        mCurrIndex = -1;
        // setData(null) marks each slot NONE. mCurrIndex was set to -1 just before, so the range
        // check also gives NONE.
        for (EffectCache item : mEffectCache)
            item.setData(null);

        if (mSelection != null) {
            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSelection.getLayoutParams();
            params.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.sub_effect_thumbnail_margin);
            params.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.sub_effect_thumbnail_margin);
            mSelection.setLayoutParams(params);
        }
    }

    /**
     * Cancels both thumbnail tasks and drops the references, so the next reload creates fresh
     * ones.
     */
    public void releaseTask() {
        if (mLoaderTask != null) {
            mLoaderTask.cancel(true);
            mLoaderTask = null;
        }
        if (cpuThumbloader != null) {
            cpuThumbloader.cancel(true);
            cpuThumbloader = null;
        }
    }

    /**
     * Final teardown. It cancels tasks, releases the imaging engine and filter loader, unregisters
     * the package receiver, and recycles every thumbnail bitmap before clearing the view map.
     */
    public void cleanUp() {
        releaseTask();
        if (mSecImaging != null) {
            synchronized (mSecImaging) {
                Utils.releaseSecImaging(mSecImaging, " CLEAN UP EFFETCS");
                mSecImaging = null;
            }
        }
        if (gpuloader != null) {
            gpuloader.cleanUp();
            gpuloader = null;
        }
        // Matches the registration in the constructor. A second call would unregister a receiver
        // that is no longer registered.
        mContext.getAppContext().unregisterReceiver(mCpuEffectReceiver);

        mEffectCache = null;
        if (mEffectThumbnails != null) {
            int thumcount = mEffectThumbnails.size();
            for (int i = 0; i < thumcount; i++) {
                int key = mEffectThumbnails.keyAt(i);
                View view = mEffectThumbnails.get(key);
                View thumbview = null;
                if (view != null) {
                    // Filter and downloaded views keep their bitmap in effect_gpu_icon. Built-in
                    // views use icon.
                    thumbview = view.findViewById(R.id.effect_gpu_icon);
                    if (thumbview == null) {
                        thumbview = view.findViewById(R.id.icon);
                    }
                }

                if ((thumbview != null) && (thumbview instanceof ThumbView)) {
                    ThumbView tv = (ThumbView) thumbview;
                    if (tv.mThumb != null) {
                        tv.mThumb.recycle();
                        if ((tv.getBackground() != null) && ((BitmapDrawable) tv.getBackground()).getBitmap() != null) {
                            ((BitmapDrawable) tv.getBackground()).getBitmap().recycle();
                        }
                        tv.mThumb = null;
                    }
                }
            }
            mEffectThumbnails.clear();
        }
        mActionBarManager = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mPreview != null && mPreview.onTouch(event);
    }

    @Override
    public void onKeyEvent(KeyEvent event) {
    }

    @Override
    public void draw() {
        if (mPreview != null)
            mPreview.draw();
    }

    /**
     * Called when a sub state is selected. It finds the new list position, either shifts the five
     * slots by up to two positions (keeping renders already made) or reloads them all, updates the
     * seek title, and moves the selection box.
     */
    @Override
    public void onSubState(final int stateId) {
        mCurrEffect = stateId;
        if (mPreview != null)
            mPreview.updateCurrentEffect(mCurrEffect);
       
        // Refreshes the accessibility description of the selected thumbnail from its title.
        if ((mEffectThumbsParent != null) && (mEffectThumbsParent.findViewById(mCurrEffect)) != null) {
	    	   if(mEffectThumbsParent.findViewById(mCurrEffect) != null) {
	    		   View v = mEffectThumbsParent.findViewById(mCurrEffect);
	    		   v.setContentDescription(Utils.getContenDescriptionButton((Activity) mContext.getAppContext(), getEffectTitleNames(mCurrEffect)));
	    	   }
    	   }
        // Any real effect starts at full strength. 4097 keeps its old progress and 4170 is set to
        // 100, and the seek bar is hidden for both.
        if ((mCurrEffect != 4097) && (mCurrEffect != 4170)) {
            mProgress = 100;
            mPreviewView.setEffectProgress(mProgress);
            mStateManager.setSeekProgress(mProgress);
        } else {
            if (mCurrEffect == 4170) {
                mProgress = 100;
            }
            mStateManager.setSeekVisibility(false);
        }
        if (mPreview != null)
            mPreview.onProgressUpdated(mProgress / 100f);

        int id, i;
        id = 0;
        int prevIndex = mCurrIndex;
        mCurrIndex = -1;
        // Count used by the mapped-id match below: 14 on Dream UX, otherwise 15.
        int NO_OF_ITEMS_CPU;
        if (Utils.isDreamUX()) {
            NO_OF_ITEMS_CPU = 14;
        } else {
            NO_OF_ITEMS_CPU = 15;
        }
        for (Integer integer : Constants.sEffectButtonOrder) {
            i = integer.intValue();
            // Matches either the id itself or an entry outside 4096..4138 whose mapped reference
            // index equals NO_OF_ITEMS_CPU + stateId - 4138. For example, stateId 4141 with count
            // 15 looks for reference index 18. If nothing matches, mCurrIndex stays -1.
            if (((i < 4096 || i > 4138) && mappingIds != null && mappingIds.get(i) == NO_OF_ITEMS_CPU + stateId - 4138) || (i == stateId)) {
                mCurrIndex = id;
                break;
            }
            id++;
        }
        // A move of one or two positions shifts the slots: one applyNextEffect or applyPrevEffect
        // per step. For example, going from 3 to 5 shifts twice, and loadCache(false) then renders
        // only the edge slots left WAITING. A larger jump, or a start from -1, reloads every slot.
        if (prevIndex != -1 && prevIndex != mCurrIndex && Math.abs(prevIndex - mCurrIndex) <= 2) {
            if (prevIndex < mCurrIndex) {
                synchronized (this) {
                    for (i = prevIndex; i < mCurrIndex; i++)
                        applyNextEffect();
                    mContext.requestRender();
                }
            } else {
                synchronized (this) {
                    for (i = prevIndex; i > mCurrIndex; i--)
                        applyPrevEffect();
                    mContext.requestRender();
                }
            }
            loadCache(false);
        } else {
            loadCache(true);
        }

        // The title is set on the main thread. Its lookup uses stateId, not mCurrIndex.
        mHandlerMain.post(new Runnable() {
            @Override
            public void run() {
                mStateManager.setSeekTitle(getEffectTitleNames(stateId));
            }
        });

        if (mEffectThumbsParent != null) {
            int sideMargin = mContext.getResources().getDimensionPixelSize(R.dimen.sub_effect_thumbnail_margin);
            int itemWidth = mThumbLayoutWidth + sideMargin;
            // Same offset as onMove. For example, index 2 with width 100 and margin 10 gives 2 *
            // 110 + 10 = 230 in LTR.
            int currX = mCurrIndex * (itemWidth) + (Utils.isRTL(mContext.getAppContext()) ? -sideMargin : sideMargin);
            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSelection.getLayoutParams();
            if (Utils.isRTL(mContext.getAppContext())) {
                if (mServiceId == -1) {
                    if (!isGPUFilterSupported) {
                        params.leftMargin = (mThumbLayoutWidth + sideMargin) * Constants.sEffectButtonOrder.size() - currX;
                    } else {
                        int itemWidth_1 = mThumbLayoutWidth + sideMargin;
                        params.leftMargin = (Utils.isSupportDownloadEffect() ? (Constants.sEffectButtonOrder.size() + 1) : Constants.sEffectButtonOrder.size()) * itemWidth_1
                                - currX;
                    }
                } else {
                    params.leftMargin = (mThumbLayoutWidth + sideMargin) * (Constants.sEffectButtonOrder.size() - 1) - currX;
                }

            } else {
                params.leftMargin = currX;
            }
            // Top and bottom margins are reapplied so the box stays the same height after
            // freeResources reset them.
            params.topMargin = sideMargin;
            params.bottomMargin = sideMargin;
            mSelection.setLayoutParams(params);
            mSelection.requestFocus();
            mSelection.setFocusable(true);
            // Lets keyboard focus move down from the seek bar to the selection box.
            mStateManager.setSeekNextDownFocus(mSelection.getId());
            mActionBarHidden = false;
        }
    }

    /**
     * Reapplies thumbnail, icon and label sizes to every child of the strip after a layout change.
     * Filter views (with effect_gpu_id) and built-in views (with a plain id) have different inner
     * view ids.
     */
    void updateEffectSubButtonLayout() {
        // When the selection box was never looked up, nothing here can be laid out, so the method
        // returns.
        if (mSelection != null) {
            mSelection.setBackground(mContext.getResources().getDrawable(R.drawable.studio_select_effect_focus));
            mSelection.setVisibility(View.GONE);
        } else {
            return;
        }

        View view = null;
        View gpuView = null;
        ImageView vendoricon = null;

        FrameLayout.LayoutParams lastParams;
        TextView textView;
        for (int i = 0, childCount = mEffectThumbsParent.getChildCount(); i < childCount; i++) {
            view = mEffectThumbsParent.getChildAt(i);
            if (view != null) {
                gpuView = view.findViewById(R.id.effect_gpu_id);
                if (gpuView != null) {
                    Utils.updateLinearLayoutParamsForView(mContext.getAppContext(), gpuView, R.dimen.sub_effect_thumbnail_width, R.dimen.sub_effect_thumbnail_height,
                            R.dimen.sub_effect_thumbnail_margin, 0, R.dimen.sub_effect_thumbnail_margin, R.dimen.sub_effect_thumbnail_margin);
                    vendoricon = (ImageView) view.findViewById(R.id.vendor_icon);
                    if (vendoricon != null) {
                        FrameLayout.LayoutParams vendoriconparams = (FrameLayout.LayoutParams) vendoricon.getLayoutParams();
                        vendoriconparams.width = mContext.getResources().getDimensionPixelSize(R.dimen.vendor_icon_width_height);
                        vendoriconparams.height = mContext.getResources().getDimensionPixelSize(R.dimen.vendor_icon_width_height);
                    }
                    textView = (TextView) view.findViewById(R.id.effect_gpu_string);
                } else {
                    Utils.updateLinearLayoutParams(mContext.getAppContext(), view.getId(), R.dimen.sub_effect_thumbnail_width, R.dimen.sub_effect_thumbnail_height,
                            R.dimen.sub_effect_thumbnail_margin, 0, R.dimen.sub_effect_thumbnail_margin, R.dimen.sub_effect_thumbnail_margin);
                    textView = (TextView) view.findViewById(R.id.sub_btn_textview_effect);
                }

                // Every label is pinned to the bottom of its thumbnail, at thumbnail width, with
                // the configured bottom margin and text size in pixels.
                lastParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lastParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.sub_effect_thumbnail_width);
                lastParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.effect_text_bottom_margin);
                lastParams.gravity = Gravity.BOTTOM;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.effect_text_size));
                textView.setLayoutParams(lastParams);
            }
        }
        updateSubButtonEffectSelection();
        updateSubButtonDownLoadandManager();
    }

    /**
     * Resizes the selection box to the thumbnail dimensions, re-reads mThumbLayoutWidth, and
     * places the box over mCurrIndex with the shared LTR and RTL offset rules, then shows it with
     * the check mark.
     */
    void updateSubButtonEffectSelection() {
        int sideMargin = mContext.getResources().getDimensionPixelSize(R.dimen.sub_effect_thumbnail_margin);
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSelection.getLayoutParams();
        params.width = mContext.getResources().getDimensionPixelSize(R.dimen.sub_effect_thumbnail_width);
        params.height = mContext.getResources().getDimensionPixelSize(R.dimen.sub_effect_thumbnail_height);

        params.topMargin = sideMargin;
        params.bottomMargin = sideMargin;

        mThumbLayoutWidth = mContext.getResources().getDimensionPixelSize(R.dimen.sub_effect_thumbnail_width);

        mEffectThumbsParent.getChildAt(mCurrIndex);
        int itemWidth = mThumbLayoutWidth + sideMargin;
        int currX = mCurrIndex * (itemWidth) + (Utils.isRTL(mContext.getAppContext()) ? -sideMargin : sideMargin);
        if (Utils.isRTL(mContext.getAppContext())) {
            if (mServiceId == -1) {
                if (!isGPUFilterSupported) {
                    params.leftMargin = (mThumbLayoutWidth + sideMargin) * Constants.sEffectButtonOrder.size() - currX;
                } else {
                    int itemWidth_1 = mThumbLayoutWidth + sideMargin;
                    params.leftMargin = (Utils.isSupportDownloadEffect() ? (Constants.sEffectButtonOrder.size() + 1) : Constants.sEffectButtonOrder.size()) * itemWidth_1 - currX;
                }
            } else {
                params.leftMargin = (mThumbLayoutWidth + sideMargin) * (Constants.sEffectButtonOrder.size() - 1) - currX;
            }
        } else {
            params.leftMargin = currX;
        }
        ((ImageView) mSelection).setImageResource(R.drawable.effect_check);
        mSelection.setLayoutParams(params);
        mSelection.setVisibility(View.VISIBLE);
    }

    /**
     * Resizes the icons of the manage and download buttons and sets their label colour. Either
     * button may be absent from the strip.
     */
    void updateSubButtonDownLoadandManager() {
        final FrameLayout btn_effects_manager = (FrameLayout) mEffectThumbsParent.findViewById(R.id.sub_btn_effects_manager);
        if (btn_effects_manager != null) {
            ImageView imageViewManager = (ImageView) btn_effects_manager.findViewById(R.id.icon);
            Utils.updateViewGroupParamsForView(mContext.getAppContext(), imageViewManager, R.dimen.sub_effect_manager_download_image_size, R.dimen.sub_effect_manager_download_image_size);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageViewManager.getLayoutParams();
            lp.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.sub_effect_download_top_margin);

            TextView textviewManager = (TextView) btn_effects_manager.findViewById(R.id.sub_btn_textview_effect);
            textviewManager.setTextColor(mContext.getResources().getColor(R.color.effect_manager_text_color));
        }

        final FrameLayout btn_effects_download = (FrameLayout) mEffectThumbsParent.findViewById(R.id.sub_btn_effects_download);
        if (btn_effects_download != null) {
            ImageView imageViewDownload = (ImageView) btn_effects_download.findViewById(R.id.icon);
            Utils.updateViewGroupParamsForView(mContext.getAppContext(), imageViewDownload, R.dimen.sub_effect_manager_download_image_size,
                    R.dimen.sub_effect_manager_download_image_size);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageViewDownload.getLayoutParams();
            lp.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.sub_effect_download_top_margin);

            TextView textviewDownLoad = (TextView) btn_effects_download.findViewById(R.id.sub_btn_textview_effect);
            textviewDownLoad.setTextColor(mContext.getResources().getColor(R.color.effect_manager_text_color));
        }
    }

    /**
     * After rotation the stored progress is restored, and the seek bar colour refresh is queued
     * with a delay.
     */
    @Override
    public void onOrientationChange() {
        mStateManager.setSeekProgress(mProgress);
        mPreview.onOrientationChange();
        sendMessageUpdateSeekbar();
    }

    /**
     * Removing any pending message first means a burst of calls leads to a single refresh 300 ms
     * after the last one.
     */
    public void sendMessageUpdateSeekbar() {
        mHandlerMain.removeMessages(MSG_UPDATE_SEEKBAR);
        Message msg = Message.obtain();
        msg.what = MSG_UPDATE_SEEKBAR;
        mHandlerMain.sendMessageDelayed(msg, 300);
    }

    /**
     * Recomputes each slot's seek colour and label text colour from pixels already rendered,
     * without re-rendering. Slots are visited in the same centre-out order as loadCache.
     */
    public void reloadTextAndSeekColor() {
        int proId;
        EffectCache item;
        ImageData imageData = mLayerManager.getImageData();
        for (int i = 0; i < EFFECT_CACHE_SIZE; i++) {
            // Index order for i = 0..4 is 2, 3, 1, 4, 0: the centre first, then alternately right
            // and left, moving outward.
            int id = 2 + ((i % 2 == 0) ? -1 : 1) * ((i + 1) / 2);
            item = mEffectCache[id];
            if ((mCurrIndex + item.getId() < 0) || (mCurrIndex + item.getId() >= Constants.sEffectButtonOrder.size()))
                continue;
            proId = mCurrIndex + item.getId();
            try {
                int[] data = item.getData();
                item.setColor(mStateManager.calculateSeekbarColor(data, imageData.getPreviewWidth(), imageData.getPreviewHeight()));
                if (data != null) {
                    id = Constants.sEffectButtonOrder.get(proId).intValue();
                    if (!(Utils.isCPUEffects(id)) && !(Utils.isPreloadedEffects(id)) && mappingIds.indexOfKey(id) >= 0) {
                        id = mappingIds.get(id);
                        int color = mStateManager.updateTextPreview(data, imageData.getPreviewWidth(), imageData.getPreviewHeight(), (int) mPreviewView.getWidth(),
                                mPreview.getTextZoneHeight());
                        mPreview.updateTextColor(color);
                        mPreview.onCacheUpdated(item.getId() + 2, mGpuEffectTitle.get(id));
                    } else if (Utils.isCPUEffects(id) || Utils.isPreloadedEffects(id)) {
                        int color = mStateManager.updateTextPreview(data, imageData.getPreviewWidth(), imageData.getPreviewHeight(), (int) mPreviewView.getWidth(),
                                mPreview.getTextZoneHeight());
                        mPreview.updateTextColor(color);
                        mPreview.onCacheUpdated(item.getId() + 2, getEffectTitleNames(id));
                    }
                    if (proId == mCurrIndex && mCurrEffect != 4097 && mCurrEffect != 4170) {
                        mStateManager.sendSeekbarColor(mEffectCache[2].getColor());
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * The GL surface was recreated. Every slot except the centre is marked WAITING and
     * re-rendered, while the centre keeps its pixels.
     */
    @Override
    public void onSurfaceChanged() {
        if (mStateManager.getMainState() == 4096) {
            for (int i = 0; i < EFFECT_CACHE_SIZE; i++)
                if (i != 2)
                    mEffectCache[i].setState(EffectCache.WAITING);
            loadCache(false);
        }
        if (mPreview != null)
            mPreview.onSurfaceChanged();
    }

    /**
     * Applies the current effect. It blends the centre slot's render over the preview at
     * mProgress, stores it in history, queues the matching full-size job, and leaves the screen.
     * With no effect, zero strength, or no finished centre render, it cancels instead.
     */
    @Override
    public void doDone(boolean fromActionBar) {
        if ((mCurrEffect == 4097) || (mProgress == 0)) {
            if (fromActionBar)
                Toast.makeText(mContext.getAppContext(), R.string.no_content_to_save, Toast.LENGTH_SHORT).show();
            doCancel();
        } else {
            // The blend needs the centre slot's finished pixels. A render still loading makes done
            // act as cancel.
            if ((mEffectCache[2].getData() != null) && (mEffectCache[2].getState() == EffectCache.LOADED)) {
                Utils.insertEventSALog(Constants.SCREEN_EFFECTS, Constants.FEATURE_EFFECTS_ADJUST_VALUE, getEffectTitleNames(mCurrEffect));
                if (mProgress != 100)
                    Utils.insertEventHaveValueSALog(Constants.SCREEN_EFFECTS, Constants.FEATURE_EFFECTS_ADJUST_VALUE_SEEKBAR, "Adjust value", mProgress);
                ImageData data = mLayerManager.getImageData();

                // A new bitmap holds the unedited preview, and the effect pixels are drawn over
                // it.
                Bitmap tmp = Bitmap.createBitmap(data.getPreviewWidth(), data.getPreviewHeight(), Bitmap.Config.ARGB_8888);

                tmp.setPixels(data.getPreviewBuffer(), 0, data.getPreviewWidth(), 0, 0, data.getPreviewWidth(), data.getPreviewHeight());

                // recycle bitmap if mResultBitmap is already assigned.
                if (mResultBitmap != null && !mResultBitmap.isRecycled()) {
                	mResultBitmap.recycle();
                	mResultBitmap = null;
                }
                mResultBitmap = tmp ;
                
                // Any previous result was recycled just above before mResultBitmap was replaced.
                Canvas can = new Canvas(mResultBitmap);
                if (mCurrEffect == 4130) {
                    // For 4130 a black layer at the same alpha is drawn under the effect. For
                    // example, progress 60 gives alpha 255 * 60 / 100 = 153 for both.
                    can.drawARGB(((255 * mProgress) / 100), 0, 0, 0);
                }
                Paint p = new Paint();
                p.setAlpha(((255 * mProgress) / 100));
                if ((mEffectCache[2].getData() != null) && (mEffectCache[2].getState() == EffectCache.LOADED)) {
                	can.drawBitmap(mEffectCache[2].getData(), 0, data.getPreviewWidth(), 0, 0, data.getPreviewWidth(), data.getPreviewHeight(), true, p);
                }

                // The blend is written back into the preview buffer and copied into the output
                // buffer, so both hold the edited preview.
                mResultBitmap.getPixels(data.getPreviewBuffer(), 0, data.getPreviewWidth(), 0, 0, data.getPreviewWidth(), data.getPreviewHeight());
                System.arraycopy(data.getPreviewBuffer(), 0, data.getPreviewOutputBuffer(), 0, data.getPreviewBuffer().length);
                mPreviewView.setImageData(data.getPreviewBuffer(), data.getPreviewWidth(), data.getPreviewHeight(), mLayerManager.getCurrLayer());

                HistoryEvent event = new HistoryEvent(mLayerManager.getCurrLayer());
                // Preview history is added only in normal editing, not when a service id is set.
                if (mServiceId == -1) {
                    addPreviewToHistory(event, data.getPreviewBuffer(), data.getPreviewWidth(), data.getPreviewHeight(), false);
                }

                data.setEdited();
                data.resetOriginal();

                String effectTitle;
                // Built-in effects are re-run natively on the original. Everything else goes
                // through the SecImaging path with its filter index.
                if (Utils.isCPUEffects(mCurrEffect)) {
                    effectTitle = getStringForLoggingApi(mCurrEffect);
                    doOriginalDone(event);
                } else {
                    effectTitle = getEffectNameById(mCurrEffect);
                    doGPUOriginalDone(event);
                }
                Utils.insertLog(mContext.getAppContext(), "E300", effectTitle);

                data.reloadThumbnail();

                // Leaves through the idle state in normal editing, or returns the result and exits
                // when the layer manager has a service id.
                if (mCurrState != 4096) {
                    mCurrState = 4096;
                    if (mLayerManager.getmServiceId() == -1) {
                        mStateManager.setState(AppState.STATE_IDLE);
                    } else {
                        mLayerManager.setResultAndExit();
                    }
                }
            } else {
                doCancel();
            }
        }
    }

    /**
     * Queues a job that re-applies the current built-in effect to the full-size original and
     * blends it at the strength captured now. Effect, progress and image data are copied into
     * final locals, so later selection changes do not affect the job.
     */
    private void doOriginalDone(HistoryEvent event) {
        final int stateId = mCurrEffect;
        final ImageData imageData = mLayerManager.getImageData();
        final int progress = mProgress;
        final long doneTime = System.currentTimeMillis();
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                int width = imageData.getOriginalWidth();
                int height = imageData.getOriginalHeight();
                int origBufId = imageData.getOriginalBufferId();
                int origMaskId = imageData.getOriginalMaskId();
                // The job waits until at least 400 ms have passed since done, sleeping in 20 ms
                // steps, before reading the original.
                while (System.currentTimeMillis() - doneTime < 400) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Original pixels and mask are read back by id. Missing data or a non-positive
                // size ends the job without touching history.
                int[] input = FileHandler.getIntArray(origBufId);
                byte[] mask = FileHandler.getByteArray(origMaskId);
                if ((input == null) || (mask == null)) return;
                int[] output = new int[input.length];

                if (width < 1 || height < 1)
                    return;

                // Same effect switch and fixed parameters as applyPreview, with the full image as
                // the rectangle.
                switch (stateId) {
                    case 4138:
                        Engine.applySepiaPartial(input, mask, output, width, height, new Rect(0, 0, width - 1, height - 1));
                        break;
                    case 4130:
                        Engine.applyPopArt(input, output, width, height);
                        break;
                    case 4114:
                        Engine.applySharpenPartial(input, mask, output, width, height, 4, new Rect(0, 0, width - 1, height - 1));
                        break;
                    case 4128:
                        Engine.applyInvert(input, mask, output, width, height, new Rect(0, 0, width - 1, height - 1));
                        break;
                    case 4131:
                        Engine.applyPosterizePartial(input, mask, output, width, height, 100, new Rect(0, 0, width - 1, height - 1));
                        break;
                    case 4115:
                        Engine.applySoftglowPartial(input, mask, output, width, height, 50, new Rect(0, 0, width - 1, height - 1));
                        break;
                    case 4118:
                        Engine.applyCartoonizePartial(input, mask, output, width, height, new Rect(0, 0, width - 1, height - 1));
                        break;
                    case 4133:
                        Engine.applyMagicPenPartial(input, mask, output, width, height, new Rect(0, 0, width - 1, height - 1));
                        break;
                    case 4117: {
                        int[] texture = getTexture(4117, width, height);
                        Engine.applyLightFlarePartial(input, output, texture, mask, width, height, new Rect(0, 0, width - 1, height - 1));
                        break;
                    }
                    case 4121: {
                        int[] texture = getTexture(4121, width, height);
                        Engine.applyLightStreakPartial(input, output, texture, mask, width, height, new Rect(0, 0, width - 1, height - 1));
                        break;
                    }
                    case 4116: {
                        int[] texture = getTexture(4116, width, height);
                        Engine.applyStardustPartial(input, output, texture, mask, width, height, new Rect(0, 0, width - 1, height - 1));
                        break;
                    }
                    case 4127: {
                        int[] texture_1 = getTexture(4127, width, height);
                        int[] texture_2 = getTexture(1, width, height);
                        Engine.applyImpressionistPartial(input, output, texture_1, texture_2, mask, width, height, new Rect(0, 0, width - 1, height - 1));
                        break;
                    }
                    case 4125: {
                        int[] texture_1 = getTexture(4125, width, height);
                        int[] texture_2 = getTexture(2, width, height);
                        Engine.applyDawnCastPartial(input, output, texture_1, texture_2, mask, width, height, new Rect(0, 0, width - 1, height - 1));
                        break;
                    }
                    case 4129: {
                        int[] texture = getTexture(4129, width, height);
                        Engine.applySketchTexturePartial(input, output, texture, mask, width, height, new Rect(0, 0, width - 1, height - 1));
                        break;
                    }
                    case 4119:
                        Engine.applyVintagePartial(input, mask, output, width, height, new Rect(0, 0, width - 1, height - 1));
                        break;
                    case 4124:
                        Engine.applyYellowglowPartial(input, mask, output, width, height, new Rect(0, 0, width - 1, height - 1));
                        break;
                    case 4123:
                        Engine.applyBluewashPartial(input, mask, output, width, height, new Rect(0, 0, width - 1, height - 1));
                        break;
                    case 4122:
                        Engine.applyDownlightPartial(input, mask, output, width, height, new Rect(0, 0, width - 1, height - 1));
                        break;
                    case 4126:
                        Engine.applyTurquoisePartial(input, mask, output, width, height, new Rect(0, 0, width - 1, height - 1));
                        break;
                    case 4120:
                        Engine.applyRainbowPartial(input, mask, output, width, height, new Rect(0, 0, width - 1, height - 1));
                        break;
                    case 4132:
                        Engine.applyGothicNoirPartial(input, output, mask, width, height, new Rect(0, 0, width - 1, height - 1));
                        break;
                    case 4134:
                        Engine.applyVignettePartial(input, mask, output, width, height, new Rect(0, 0, width - 1, height - 1));
                        break;
                    case 4135:
                        Engine.controlFadedColour(input, mask, output, width, height, 50, new Rect(0, 0, width - 1, height - 1));
                        break;
                    case 4136:
                        Engine.applyNostalgiaPartial(input, mask, output, width, height, new Rect(0, 0, width - 1, height - 1));
                        break;
                    case 4137:
                        Engine.controlGreyscale(input, mask, output, width, height, 10, new Rect(0, 0, width - 1, height - 1));
                        break;
                    case 4170:
                        applyAutoEnhance(input, output, width, height);
                        break;
                }
                // Same blend as doDone: original pixels as the base, a black layer for 4130, then
                // the effect at alpha 255 * progress / 100.
                Bitmap ref = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                ref.setPixels(input, 0, width, 0, 0, width, height);
                Canvas can = new Canvas(ref);
                if (stateId == 4130) {
                    can.drawARGB(((255 * progress) / 100), 0, 0, 0);
                }

                Paint p = new Paint();
                p.setAlpha(((255 * progress) / 100));
                can.drawBitmap(output, 0, width, 0, 0, width, height, true, p);
                ref.getPixels(output, 0, width, 0, 0, width, height);
                ref.recycle();
                addOriginalToHistory(event, imageData, output, width, height);

                // The original buffer is replaced only if this history event is still the current
                // one for the layer. An event that was undone in the meantime keeps its old
                // original.
                if (event == mHistoryManager.getCurrentEvent(mLayerManager.getCurrLayer()))
                    imageData.setOriginalBuffer(output, width, height);
            }
        };
        OriginalThreadManager.addJob(r, null);
    }

    /**
     * Full-size counterpart of the SecImaging preview path. It converts the state id to a filter
     * index, limits the longer side to 8192 px, runs the filter, restores alpha for PNG input, and
     * blends at the captured strength.
     */
    public void doGPUOriginalDone(HistoryEvent event) {
        int stateId;
        // Index rules: ids below 4114 give id - 4098, and others give id - 4139 +
        // NO_OF_PRELOAD_GPU. For example, 4141 gives NO_OF_PRELOAD_GPU + 2.
        if (mCurrEffect < 4114) {
            stateId = mCurrEffect - 4098;
        } else {
            stateId = mCurrEffect - 4139 + Constants.NO_OF_PRELOAD_GPU;
        }

        final ImageData imageData = mLayerManager.getImageData();
        final int width = imageData.getOriginalWidth();
        final int height = imageData.getOriginalHeight();
        final int progress = mProgress;
        final long doneTime = System.currentTimeMillis();
        final int effectIndex = stateId;
        final int origBufId = imageData.getOriginalBufferId();
        final int origMaskId = imageData.getOriginalMaskId();
        OriginalThreadManager.addJob(new Runnable() {
            @Override
            public void run() {
                while (System.currentTimeMillis() - doneTime < 400) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                int[] input = FileHandler.getIntArray(origBufId);
                byte[] mask = FileHandler.getByteArray(origMaskId);
                if ((input == null) || (mask == null)) return;
                int[] output;
                int w = width;
                int h = height;

                // An engine released by cleanUp leaves the job without any history change.
                if (width < 1 || height < 1 || mSecImaging == null) {
                    return;
                }
                
                Bitmap inputBitmap = Bitmap.createBitmap(input, w, h, Bitmap.Config.ARGB_8888);
                float ratio = (float) w / h;
                // Wide images are scaled so the width is 8192. For example, 12000x6000 has ratio
                // 2, giving 8192x4096. The pixels are written back into the front of input, which
                // is larger than needed.
                if (w > 8192 && w >= h) {
                	h = (int)(8192/ratio);
                	w = 8192;	

                	// Bitmap resized version
                	Bitmap tempbitmap = Bitmap.createScaledBitmap(inputBitmap, w, h, true);
                	
               	 	// Release inputBitmap to avoid OOM
                	inputBitmap.recycle();  
               	
                	// Use tempbitmap as a inputBitmap
                	inputBitmap = tempbitmap;	
                	inputBitmap.getPixels(input,0,w,0,0,w,h);
                } else if (h > 8192) {
                	ratio = (float) h / w;
                	w = (int)(8192/ratio);
                	h = 8192;

                	// Bitmap resized version
                	Bitmap tempbitmap = Bitmap.createScaledBitmap(inputBitmap, w, h, true);

                	// Release inputBitmap to avoid OOM
                	inputBitmap.recycle();     

                	// Use tempbitmap as a inputBitmap
                	inputBitmap = tempbitmap;	
                	inputBitmap.getPixels(input,0,w,0,0,w,h);
                }
                
                // Output starts as a copy of the input, so if the filter returns null the blended
                // result equals the original.
                output = new int[w * h];
                System.arraycopy(input, 0, output, 0, output.length);
                
                Bitmap outputBitmap = Utils.doProcess(mContext.getAppContext(), mSecImaging, inputBitmap, effectIndex);

                if (outputBitmap != null) {
                	outputBitmap.getPixels(output, 0, w, 0, 0, w, h);	
                }
                
                if (outputBitmap != null) {
                    outputBitmap.recycle();
                }

                // For PNG input the original alpha channel is copied into the filtered pixels.
                if (Constants.isPngImage) {
                	Engine.copyInputAlpha(input, output, w, h);
	       	 	}
   
                // The decoded bitmap is not mutable, so a mutable copy is made to draw the blended
                // effect on.
                Bitmap mutableInputBitmap = inputBitmap.copy(Bitmap.Config.ARGB_8888,true);
                inputBitmap.recycle();
 	 	
                Canvas can = new Canvas(mutableInputBitmap);
                Paint p = new Paint();
                p.setAlpha(((255 * progress) / 100));
                can.drawBitmap(output, 0, w, 0, 0, w, h, true, p);
                mutableInputBitmap.getPixels(output,0,w,0,0,w,h);
                mutableInputBitmap.recycle();
                
                // Width and height may be the scaled values, so history and the original buffer
                // hold the capped size.
                addOriginalToHistory(event, imageData, output, w, h);
                if (event == mHistoryManager.getCurrentEvent(mLayerManager.getCurrLayer()))
                    imageData.setOriginalBuffer(output, w, h);
            }
        }, null);
    }

    /**
     * Puts the unedited preview back on screen. It leaves to idle, or returns the result and exits
     * when a service id is set and a sub state was active.
     */
    @Override
    public void doCancel() {
        ImageData data = mLayerManager.getImageData();
        System.arraycopy(data.getPreviewBuffer(), 0, data.getPreviewOutputBuffer(), 0, data.getPreviewBuffer().length);
        mPreviewView.setImageData(data.getPreviewOutputBuffer(), data.getPreviewWidth(), data.getPreviewHeight(), mLayerManager.getCurrLayer());
        if (mCurrState != 4096) {
            mCurrState = 4096;
            if (mLayerManager.getmServiceId() == -1) {
                mStateManager.setState(AppState.STATE_IDLE);
            } else {
                mLayerManager.setResultAndExit();
            }
        } else
            mStateManager.setState(AppState.STATE_IDLE);
    }

    /**
     * Places the tool widget at its default offset inside the area below the action bar. In
     * portrait the offset is pushed down further by the maximum layer thumbnail size.
     */
    private void resetToolPosition() {
        int orientation = mContext.getOrientation();
        int screen_width = mContext.getScreenWidth();
        int screen_height = mContext.getScreenHeight();
        if (orientation != Configuration.ORIENTATION_LANDSCAPE)
            Constants.getActionBarHeight(mContext.getAppContext());
        RectF mMovableAreaRect = new RectF(0, Constants.getActionBarHeight(mContext.getAppContext()), screen_width, screen_height);
        int posX = (int) mMovableAreaRect.left + mContext.getResources().getDimensionPixelSize(R.dimen.tool_icon_default_x);
        int posY = (int) mMovableAreaRect.top + mContext.getResources().getDimensionPixelSize(R.dimen.tool_icon_default_y);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            posY = posY + mContext.getResources().getDimensionPixelSize(R.dimen.layer_thumbnail_max_size);
        }
        mStateManager.moveToolWidget(posX, posY);
    }

    /**
     * Decodes the texture used by an effect and scales it to width by height. Types 1 and 2 are
     * the second textures used by 4127 and 4125. For any other type the returned buffer stays all
     * zero.
     */
    public int[] getTexture(int effectType, int width, int height) {
        int[] texturePreview = new int[width * height];

        Bitmap texture = null;

        switch (effectType) {
            case 4116:
                texture = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.filter03_stardust);
                break;
            case 4117:
                texture = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.filter01_lensflare);
                break;
            case 4121:
                texture = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.filter04_lightstreak);
                break;
            case 4125: {
                texture = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.filter05_dawncast_ov);
                break;
            }
            case 2: {
                texture = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.filter05_dawncast_sc);
                break;
            }
            case 4127: {
                texture = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.texture_vangoghbrush);
                break;
            }
            case 1: {
                texture = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.canvas_canvas7);
                break;
            }
            case 4129: {
                texture = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sketch_texture);
                break;
            }
        }

        if (texture != null) {
            makeScaledIntBuffer(texture, texturePreview, width, height);
            texture.recycle();
        }

        return texturePreview;
    }

    /**
     * The scaled copy is recycled once its pixels are copied out. The caller recycles the source.
     */
    private void makeScaledIntBuffer(Bitmap src, int[] outBuffer, int width, int height) {
        Bitmap resized = Bitmap.createScaledBitmap(src, width, height, true);
        resized.getPixels(outBuffer, 0, width, 0, 0, width, height);
        resized.recycle();
    }

    /**
     * Loads the filters in the background unless the activity is finishing, then starts a
     * thumbnail task that only inflates and registers views.
     */
    private class SecImageLoader extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {
            if (mContext != null && !((PhotoRetouching) mContext.getAppContext()).isFinishing())
                initGPU();
            else
                cancel(true);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Not reached if the task was cancelled, because AsyncTask calls onCancelled instead
            // of onPostExecute then.
            new ThumbReloader(true).execute();
        }
    }

    /**
     * Reacts only to install or removal of the one package whose data string is compared below. It
     * resets to the screen's main state, updates the built-in effect list and stored rows, then
     * clicks the first thumbnail.
     */
    private class CPUEffetctsInstalledBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // Package broadcasts carry data strings of the form "package:<name>". Every other
            // package's event is ignored.
            if (intent == null || intent.getDataString() == null
                    || !intent.getDataString().equalsIgnoreCase("package:com.sec.android.mimage.photoretouching.downloadCPUfilters")) {
                return;
            }

            mStateManager.setState(4096);
            mCurrIndex = -1;
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                Constants.updateCPUEffects(false);
                deleteRow(Constants.cpuorder);
                
                updateCPUEffectsthumbnails(false);
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                Constants.updateCPUEffects(true);
                insertRow(Constants.cpuorder);
                
                updateCPUEffectsthumbnails(true);
            }
            // Clicking the first child reselects a thumbnail that is sure to exist after the list
            // changed.
            if (mEffectThumbsParent.getChildCount() > 0) {
                mEffectThumbsParent.getChildAt(0).performClick();
            }
        }
    }

    /**
     * Rewrites the labels and accessibility descriptions of the fixed buttons and downloadable
     * built-in views in the current language, for the path without filter support.
     */
    private void updateCPUEffectsName() {
        View view = null;
        view = mEffectThumbnails.get(4097);
        if (view != null) {
            ((TextView) view.findViewById(R.id.sub_btn_textview_effect)).setText(R.string.no_effect);
        }
        view = mEffectThumbnails.get(5122);
        if (view != null) {
            ((TextView) view.findViewById(R.id.sub_btn_textview_effect)).setText(R.string.manage);
        }
        view = mEffectThumbnails.get(5121);

        if (view != null) {
            ((TextView) view.findViewById(R.id.sub_btn_textview_effect)).setText(R.string.download);
        }

        for (int i = 0; i < Constants.NO_OF_DOWNLOAD_CPU; i++) {
            view = mEffectThumbnails.get(Constants.cpuorder.get(i).intValue());
            if (view != null) {
                ((TextView) view.findViewById(R.id.effect_gpu_string)).setText(getEffectTitleNames(Constants.cpuorder.get(i).intValue()));
                ((TextView) view.findViewById(R.id.effect_gpu_string)).setHorizontalFadingEdgeEnabled(true);
                ((TextView) view.findViewById(R.id.effect_gpu_string)).setFadingEdgeLength(mContext.getResources().getDimensionPixelSize(R.dimen.faing_edge_length));
                view.findViewById(R.id.effect_gpu_icon).setContentDescription(Utils.getContenDescriptionButton((Activity) mContext.getAppContext(), getEffectTitleNames(Constants.cpuorder.get(i).intValue())));
            }
        }
    }

    /**
     * Added: rebuilds those thumbnails in a fresh task. Removed: drops each view from the map and
     * the strip, and scrolls back to the start.
     */
    private void updateCPUEffectsthumbnails(boolean isAdded) {
        View view = null;
        if (isAdded) {
            if (cpuThumbloader != null) {
                cpuThumbloader.cancel(true);
                cpuThumbloader = null;
            }
            cpuThumbloader = new CPUThumbReloader();
            cpuThumbloader.execute(isAdded);
        } else {
            for (int i = 0; i < Constants.NO_OF_DOWNLOAD_CPU; i++) {
                view = mEffectThumbnails.get(Constants.cpuorder.get(i).intValue());
                mEffectThumbnails.remove(Constants.cpuorder.get(i).intValue());

                mEffectThumbsParent.removeView(view);
            }
            mScrollView.scrollTo(0, 0);
        }
    }

    /**
     * Creates and fills the views for the downloadable built-in effects, then places them before
     * the download and manage buttons.
     */
    private class CPUThumbReloader extends AsyncTask<Boolean, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Inflating the views
            View v;
            // Twenty views, for ids 4119 through 4138 inclusive. Inflating is done in onPreExecute
            // on the UI thread.
            int NO_OF_CPU_FILTER = 19 + 1;
            for (int i = 0; i < NO_OF_CPU_FILTER; i++) {
                final int tempIdx = i + 4119;
                v = ((Activity) mContext.getAppContext()).getLayoutInflater().inflate(R.layout.effect_sub_gpu_filter_layout, null);
                v.setId(tempIdx);
                mEffectThumbnails.put(tempIdx, v);
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Boolean... arg0) {
            View view = null;
            // Each view gets its thumbnail rendered from thumbData with that effect, plus its
            // title and description.
            if (arg0[0]) {
                view = mEffectThumbsParent.findViewById(Constants.getViewIdFromState(5122));

                int startState, endState;
                startState = 4119;
                endState = 4138;

                for (int i = startState; i <= endState; i++) {
                    view = mEffectThumbnails.get(i);
                    if (view != null) {
                        ((ThumbView) view.findViewById(R.id.effect_gpu_icon)).setImageBitmap(IconData.getThumbnail(thumbData, thumbWidth, thumbHeight, i,
                                mLayerManager.getCurrLayer(), mContext.getAppContext()));

                        ((TextView) view.findViewById(R.id.effect_gpu_string)).setText(getEffectTitleNames(i));
                        view.findViewById(R.id.effect_gpu_id).setContentDescription(Utils.getContenDescriptionButton((Activity) mContext.getAppContext(), getEffectTitleNames(i)));
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The extra buttons are removed first so they can be re-added after the new views and
            // stay last.
            if (isGPUFilterSupported && Utils.isOwner())
                mEffectThumbsParent.removeView(mEffectThumbnails.get(5121));
            mEffectThumbsParent.removeView(mEffectThumbnails.get(5122));

            for (int i = 0; i < Constants.NO_OF_DOWNLOAD_CPU; i++) {
                mEffectThumbsParent.addView(mEffectThumbnails.get(Constants.cpuorder.get(i).intValue()));
            }

            if (mServiceId != 4096) {
                if (isGPUFilterSupported && Utils.isOwner() && (Utils.isSupportDownloadEffect()))
                    mEffectThumbsParent.addView(mEffectThumbnails.get(5121));
                mEffectThumbsParent.addView(mEffectThumbnails.get(5122));
            }

            // Clicking the first child reselects the first effect after the strip changed.
            if (mEffectThumbsParent.getChildCount() > 0) {
                mEffectThumbsParent.getChildAt(0).performClick();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Rebuilds the thumbnail map and icons. onPreExecute picks up views in the layout,
     * doInBackground registers and inflates filter views and (unless justInflate) renders every
     * icon in order, and onPostExecute lays the strip out through rearrangeThumbs.
     */
    private class ThumbReloader extends AsyncTask<Void, Void, Void> {
        int TotalGpuFiltersCount = 0;
        int preLoadedGPUCount = 0;
        /**
         * True for the task started by SecImageLoader. It only registers and inflates views and
         * skips thumbnail rendering.
         */
        boolean justInflate = false;

        public ThumbReloader() {
            justInflate = false;
        }

        public ThumbReloader(boolean justInflate) {
            this.justInflate = justInflate;
        }

        @Override
        protected void onPreExecute() {
            mSelection = ((Activity) mContext.getAppContext()).findViewById(R.id.effect_sub_button_layout).findViewById(R.id.effect_selection_box);
            mEffectThumbsParent = (ViewGroup) ((Activity) mContext.getAppContext()).findViewById(R.id.effect_thumbs_parent);
            mScrollView = (HorizontalScrollView) ((Activity) mContext.getAppContext()).findViewById(R.id.hsv);

            // With service id 4096 the strip stays hidden until rearrangeThumbs makes it visible.
            if (mLayerManager.getmServiceId() == 4096) {
                mEffectThumbsParent.setVisibility(View.INVISIBLE);
                mSelection.setVisibility(View.INVISIBLE);
            }
            View v;
            v = mEffectThumbsParent.findViewById(Constants.getViewIdFromState(4097));
            if (v != null) {
                mEffectThumbnails.put(4097, v);
                // After a language change the existing labels are rewritten. Fading edges are set
                // every time.
                if (isLanguageChanged) {
                    ((TextView) v.findViewById(R.id.sub_btn_textview_effect)).setText(R.string.no_effect);
                }
                ((TextView) v.findViewById(R.id.sub_btn_textview_effect)).setHorizontalFadingEdgeEnabled(true);
                ((TextView) v.findViewById(R.id.sub_btn_textview_effect)).setFadingEdgeLength(mContext.getResources().getDimensionPixelSize(R.dimen.faing_edge_length));
            }
            v = mEffectThumbsParent.findViewById(Constants.getViewIdFromState(4170));
            if (Utils.isGreatUX() && !Utils.isLiteVersion() && v != null) {
                mEffectThumbnails.put(4170, v);
                if (isLanguageChanged) {
                    ((TextView) v.findViewById(R.id.sub_btn_textview_effect)).setText(R.string.auto);
                }
                ((TextView) v.findViewById(R.id.sub_btn_textview_effect)).setHorizontalFadingEdgeEnabled(true);
                ((TextView) v.findViewById(R.id.sub_btn_textview_effect)).setFadingEdgeLength(mContext.getResources().getDimensionPixelSize(R.dimen.faing_edge_length));
            }
            // Built-in ids from 4114 run to 4134 with filter support, or only to 4118 without it.
            int listEffectEnd;
            if (isGPUFilterSupported) {
                listEffectEnd = 4134;
            } else {
                listEffectEnd = 4118;
            }
            for (int i = 4114; i <= listEffectEnd; i++) {
                v = mEffectThumbsParent.findViewById(Constants.getViewIdFromState(i));
                if (v != null) {
                    mEffectThumbnails.put(i, v);
                    if (isLanguageChanged) {
                        ((TextView) v.findViewById(R.id.sub_btn_textview_effect)).setText(getEffectTitleNames(i));
                    }
                    ((TextView) v.findViewById(R.id.sub_btn_textview_effect)).setHorizontalFadingEdgeEnabled(true);
                    ((TextView) v.findViewById(R.id.sub_btn_textview_effect)).setFadingEdgeLength(mContext.getResources().getDimensionPixelSize(R.dimen.faing_edge_length));
                }
            }

            if (mServiceId != 4096) {
                v = mEffectThumbsParent.findViewById(Constants.getViewIdFromState(5122));
                if (v != null) {
                    mEffectThumbnails.put(5122, v);
                    if (isLanguageChanged) {
                        ((TextView) v.findViewById(R.id.sub_btn_textview_effect)).setText(R.string.manage);
                    }
                    ((TextView) v.findViewById(R.id.sub_btn_textview_effect)).setHorizontalFadingEdgeEnabled(true);
                    ((TextView) v.findViewById(R.id.sub_btn_textview_effect)).setFadingEdgeLength(mContext.getResources().getDimensionPixelSize(R.dimen.faing_edge_length));
                }
                v = mEffectThumbsParent.findViewById(Constants.getViewIdFromState(5121));
                if (v != null) {
                    mEffectThumbnails.put(5121, v);
                    if (isLanguageChanged) {
                        ((TextView) v.findViewById(R.id.sub_btn_textview_effect)).setText(R.string.download);
                    }
                    ((TextView) v.findViewById(R.id.sub_btn_textview_effect)).setHorizontalFadingEdgeEnabled(true);
                    ((TextView) v.findViewById(R.id.sub_btn_textview_effect)).setFadingEdgeLength(mContext.getResources().getDimensionPixelSize(R.dimen.faing_edge_length));
                }
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            View v;
            // The counts below are set only once filters are ready or when just inflating.
            // Otherwise both stay 0 and the loops that inflate filter views do nothing.
            if (isInitGPUFilter || justInflate) {
                isDownloadCPUPackageAvailable = Utils.isCPUDownloadedPackageExisted(mContext.getContext());
                preLoadedGPUCount = Constants.NO_OF_PRELOAD_GPU;
                TotalGpuFiltersCount = mGPUEffectCount;
                v = mEffectThumbsParent.findViewById(Constants.getViewIdFromState(4097));
                if (v != null) {
                    mEffectThumbnails.put(4097, v);
                }

                if (Utils.isGreatUX() && !Utils.isLiteVersion()) {
                    v = mEffectThumbsParent.findViewById(Constants.getViewIdFromState(4170));
                    if (v != null) {
                        mEffectThumbnails.put(4170, v);

                    }
                }
                int listEffectEnd;
                if (isGPUFilterSupported) {
                    listEffectEnd = 4134;
                } else {
                    listEffectEnd = 4118;
                }

                for (int i = 4114; i <= listEffectEnd; i++) {
                    v = mEffectThumbsParent.findViewById(Constants.getViewIdFromState(i));
                    if (v != null) {
                        mEffectThumbnails.put(i, v);
                    }
                }

                for (int i = 0; i < preLoadedGPUCount; i++) {
                    int id = i + 4098;

                    v = mEffectThumbsParent.findViewById(id);
                    if (v != null) {

                        mEffectThumbnails.put(id, v);
                    }
                }

                if (isDownloadCPUPackageAvailable) {
                    for (int i = 0; i < Constants.NO_OF_DOWNLOAD_CPU; i++) {
                        v = mEffectThumbsParent.findViewById(Constants.cpuorder.get(i).intValue());
                        if (v != null) {
                            mEffectThumbnails.put(Constants.cpuorder.get(i).intValue(), v);
                        }
                    }
                }

                // Downloaded filter views exist only when the loader reports more than the
                // preloaded count. Their view ids run from 4139.
                if (TotalGpuFiltersCount != preLoadedGPUCount) {
                    for (int i = 0; i < TotalGpuFiltersCount - Constants.NO_OF_PRELOAD_GPU; i++) {
                        int id = i + 4139;
                        v = mEffectThumbsParent.findViewById(id);
                        if (v != null) {
                            mEffectThumbnails.put(id, v);
                        }
                    }
                }
            }

            // Inflate the preloaded GPU effect thumbnails
            for (int i = 0; i < preLoadedGPUCount; i++) {
                int id = i + 4098;
                // A view is inflated when none is registered for the id, or when labels must
                // change with the language. The replacement view is not yet in the strip, and
                // rearrangeThumbs adds it.
                if (mEffectThumbnails.get(id) == null || isLanguageChanged) {
                    v = ((Activity) mContext.getAppContext()).getLayoutInflater().inflate(R.layout.effect_sub_gpu_filter_layout, null);
                    v.setId(id);

                    mEffectThumbnails.put(id, v);
                    ((TextView) v.findViewById(R.id.effect_gpu_string)).setText(getEffectTitleNames(id));
                    ((TextView) v.findViewById(R.id.effect_gpu_string)).setHorizontalFadingEdgeEnabled(true);
                    ((TextView) v.findViewById(R.id.effect_gpu_string)).setFadingEdgeLength(mContext.getResources().getDimensionPixelSize(R.dimen.faing_edge_length));
                    View vw = v.findViewById(R.id.effect_gpu_id);
                    if (vw != null) {
                        vw.setContentDescription(Utils.getContenDescriptionButton((Activity) mContext.getAppContext(), getEffectTitleNames(id)));
                    }
                    // A vendor badge is set only when getIconForGpuEffects finds a match for this
                    // filter's vendor name.
                    if (getIconForGpuEffects(i) != -1) {
                        View iconview = mEffectThumbnails.get(id);
                        if (iconview != null) {
                            ((ImageView) iconview.findViewById(R.id.vendor_icon)).setBackgroundResource(getIconForGpuEffects(i));
                        }
                    }
                }
            }

            if (isDownloadCPUPackageAvailable) {
                for (int i = 0; i < Constants.NO_OF_DOWNLOAD_CPU; i++) {
                    if (mEffectThumbnails.get(Constants.cpuorder.get(i).intValue()) == null || isLanguageChanged) {
                        v = ((Activity) mContext.getAppContext()).getLayoutInflater().inflate(R.layout.effect_sub_gpu_filter_layout, null);
                        v.setId(Constants.cpuorder.get(i).intValue());
                        mEffectThumbnails.put(Constants.cpuorder.get(i).intValue(), v);
                        ((TextView) v.findViewById(R.id.effect_gpu_string)).setText(getEffectTitleNames(Constants.cpuorder.get(i).intValue()));
                        ((TextView) v.findViewById(R.id.effect_gpu_string)).setHorizontalFadingEdgeEnabled(true);
                        ((TextView) v.findViewById(R.id.effect_gpu_string)).setFadingEdgeLength(mContext.getResources().getDimensionPixelSize(R.dimen.faing_edge_length));
                        v.findViewById(R.id.effect_gpu_icon).setContentDescription(
                                Utils.getContenDescriptionButton((Activity) mContext.getAppContext(), getEffectTitleNames(Constants.cpuorder.get(i).intValue())));
                    }
                }
            }

            if (TotalGpuFiltersCount != preLoadedGPUCount) {
                for (int i = 0; i < TotalGpuFiltersCount - Constants.NO_OF_PRELOAD_GPU; i++) {
                    int id = i + 4139;
                    // mIsChange also forces re-inflation and is cleared once the loop has run.
                    if (mEffectThumbnails.get(id) == null || isLanguageChanged || mIsChange) {
                        v = ((Activity) mContext.getAppContext()).getLayoutInflater().inflate(R.layout.effect_sub_gpu_filter_layout, null);
                        v.setId(id);
                        mEffectThumbnails.put(id, v);
                        ((TextView) v.findViewById(R.id.effect_gpu_string)).setText(getEffectTitleNames(id));
                        ((TextView) v.findViewById(R.id.effect_gpu_string)).setHorizontalFadingEdgeEnabled(true);
                        ((TextView) v.findViewById(R.id.effect_gpu_string)).setFadingEdgeLength(mContext.getResources().getDimensionPixelSize(R.dimen.faing_edge_length));
                        v.findViewById(R.id.effect_gpu_id).setContentDescription(Utils.getContenDescriptionButton((Activity) mContext.getAppContext(), getEffectTitleNames(id)));
                        if (getIconForGpuEffects(Constants.NO_OF_PRELOAD_GPU + i) != -1) {
                            ((ImageView) v.findViewById(R.id.vendor_icon)).setBackgroundResource(getIconForGpuEffects(Constants.NO_OF_PRELOAD_GPU + i));
                        }
                    }
                }
                mIsChange = false;
            }

            // Full reload only. It clears the language flag and renders the icon of every ordered
            // effect from thumbData into the inner view that matches its id range.
            if (!justInflate) {
                isLanguageChanged = false;
                int start = 4097;
                View tempView = mEffectThumbnails.get(start);
                if (tempView != null) {
                    ((ThumbView) tempView.findViewById(R.id.icon)).setImageBitmap(IconData.getThumbnail(thumbData, thumbWidth, thumbHeight, start,
                            mLayerManager.getCurrLayer(), mContext.getAppContext()));
                }

                if (Utils.isGreatUX()) {
                    tempView = mEffectThumbnails.get(4170);
                    if (tempView != null) {
                        ((ThumbView) tempView.findViewById(R.id.icon)).setImageBitmap(IconData.getThumbnail(thumbData, thumbWidth, thumbHeight,
                                4170, mLayerManager.getCurrLayer(), mContext.getAppContext()));
                    }
                }

                int preloadGPUStart = 4098;
                int preloadGPUEnd = SUB_STATE_EFFECT_GPU_EFFECT_16;
                int preloadCPUStart = 4114;
                int preloadCPUEnd;
                if (isGPUFilterSupported) {
                    preloadCPUEnd = 4134;
                } else {
                    preloadCPUEnd = 4118;
                }
                int downloadCPUStart = 4119;
                int downloadCPUEnd = 4138;
                int downloadGPUStart = 4139;
                // Last downloaded filter view id. For example, with NO_OF_PRELOAD_GPU + 3
                // reference ids it is 4142.
                int downloadGPUEnd = mGPURefIds.size() + 4138 - Constants.NO_OF_PRELOAD_GPU + 1;

                int id = 0;
                ArrayList<Integer> effectsOrder = new ArrayList<Integer>();
                effectsOrder.clear();
                effectsOrder = Constants.getSubButtonOrderForEffects(4096, mContext.getAppContext());
                // Stops early when the task is cancelled, for example when reloadGPUThumbs or a
                // language change starts a new one.
                for (int i = 0, size = effectsOrder.size(); i < size && !isCancelled(); i++) {
                    id = effectsOrder.get(i);
                    int newid;
                    if (mGPUUniqueIds.contains(id) || !Utils.isPreloadedEffects(id)) {
                        // Map the GPU unique id to its thumbnail view id
                        int refId = mappingIds.get(id);
                        newid = (refId + 4138 - Constants.NO_OF_PRELOAD_GPU + 1);
                    } else {
                        newid = id;
                    }

                    View tempView1 = mEffectThumbnails.get(newid);
                    if (tempView1 != null) {
                        // Preloaded filters, downloaded filters and downloaded built-ins draw into
                        // effect_gpu_icon. Built-in effects in 4114..end draw into icon.
                        if (newid >= preloadGPUStart && newid <= preloadGPUEnd)
                            ((ThumbView) tempView1.findViewById(R.id.effect_gpu_icon)).setImageBitmap(IconData.getThumbnail(thumbData, thumbWidth, thumbHeight,
                                    newid, mLayerManager.getCurrLayer(), mContext.getAppContext()));
                        else if (newid >= preloadCPUStart && newid <= preloadCPUEnd) {
                            ((ThumbView) tempView1.findViewById(R.id.icon)).setImageBitmap(IconData.getThumbnail(thumbData, thumbWidth, thumbHeight, newid,
                                    mLayerManager.getCurrLayer(), mContext.getAppContext()));
                        } else if (newid >= downloadGPUStart && newid <= downloadGPUEnd && ((Constants.NO_OF_PRELOAD_GPU != mGPUEffectCount))) {
                            ((ThumbView) tempView1.findViewById(R.id.effect_gpu_icon)).setImageBitmap(IconData.getThumbnail(thumbData, thumbWidth, thumbHeight,
                                    newid, mLayerManager.getCurrLayer(), mContext.getAppContext()));
                        } else if (newid >= downloadCPUStart && newid <= downloadCPUEnd && isDownloadCPUPackageAvailable) {
                            ((ThumbView) tempView1.findViewById(R.id.effect_gpu_icon)).setImageBitmap(IconData.getThumbnail(thumbData, thumbWidth, thumbHeight,
                                    newid, mLayerManager.getCurrLayer(), mContext.getAppContext()));
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Clears the shared running flag and lays out the strip, then closes the loader's progress
         * dialog when allowed.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Utils.isTaskRunning = false;
            rearrangeThumbs();
            if (gpuloader != null && gpuloader.isProgressDialogDissmissable()) {
                gpuloader.dissmissProgressDialog();
            }
        }

        /**
         * A cancelled task still clears the flag and closes the dialog, but does not rebuild the
         * strip.
         */
        @Override
        protected void onCancelled() {
            Utils.isTaskRunning = false;
            if (gpuloader != null && gpuloader.isProgressDialogDissmissable()) {
                gpuloader.dissmissProgressDialog();
            }
            super.onCancelled();
        }
    }

    @Override
    public void onExitClick(GLWindow glWindow) {

    }

    /**
     * The seek bar strength is applied live: the GL preview blends the centre slot at progress /
     * 100 and a redraw is requested.
     */
    @Override
    public void onProgressChange(int progress) {
        mProgress = progress;
        mPreviewView.setEffectProgress(mProgress);
        if (mPreview != null)
            mPreview.onProgressUpdated(progress / 100f);
        mContext.requestRender();
    }

    public void onOriginal() {

    }

    public void onCompare11() {

    }

    public void onCompareOriginal1() {

    }

    /**
     * Same restore of the unedited preview as the first half of doCancel, without leaving the
     * screen.
     */
    public void removePrevEffect() {
        ImageData data = mLayerManager.getImageData();
        System.arraycopy(data.getPreviewBuffer(), 0, data.getPreviewOutputBuffer(), 0, data.getPreviewBuffer().length);
        mPreviewView.setImageData(data.getPreviewOutputBuffer(), data.getPreviewWidth(), data.getPreviewHeight(), mLayerManager.getCurrLayer());
    }

    /**
     * Opens the fixed effect download URI for a result. If no app can handle it, a short toast is
     * shown instead.
     */
    public void launchEffectDownloadIntent() {
        Utils.insertLog(mContext.getAppContext(), "E700");
        Intent intent = new Intent();
        intent.setData(Uri.parse("samsungapps://SubCategoryList/0000005082"));

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        try {
            ((Activity) mContext.getContext()).startActivityForResult(intent, Constants.REQUEST_EFFECT_DOWNLOAD);
        } catch (ActivityNotFoundException error) {
            QuramUtil.showToastShort(mContext.getAppContext(), R.string.unable_to_find_application_to_perform_this_action);
        }
    }

    /**
     * No catch here, unlike the download launcher.
     */
    public void launchEffectManagerIntent() {
        Utils.insertLog(mContext.getAppContext(), "E600");
        Intent intent = new Intent("com.sec.android.mimage.photoretouching.lpe.effectmanager.EffectManagerActivity");
        ((Activity) mContext.getContext()).startActivityForResult(intent, 2);
    }

    /**
     * Package added and removed events with the "package" data scheme are received through the
     * application context.
     */
    private void initCPUEffectsInstalledBroadcastReceiver() {
        mCpuEffectReceiver = new CPUEffetctsInstalledBroadcastReceiver();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        mContext.getAppContext().registerReceiver(mCpuEffectReceiver, filter);
    }

    /**
     * Reconciles the stored effect order with what is installed now and rebuilds
     * Constants.sEffectButtonOrder. On first run it writes every current id as an enabled row.
     */
    public void loadPreferences() {
        mPref = mContext.getContext().getSharedPreferences("effect", Context.MODE_PRIVATE);
        isDownloadCPUPackageAvailable = Utils.isCPUDownloadedPackageExisted(mContext.getContext());

        // First run: downloadable built-ins (when installed) and downloaded filter unique ids are
        // appended to the order, and then the whole order is stored.
        if (!mPref.contains("effects_data")) {
            if (isDownloadCPUPackageAvailable) {
                for (int i = 0; i < Constants.cpuorder.size(); i++) {
                    if (!Constants.sEffectButtonOrder.contains(Constants.cpuorder.get(i))) {
                        Constants.sEffectButtonOrder.add(Constants.cpuorder.get(i));
                    }
                }
            }

            if (mGPUEffectCount > Constants.NO_OF_PRELOAD_GPU) {
                for (int i = Constants.NO_OF_PRELOAD_GPU; i < mGPUUniqueIds.size(); i++) {
                    if (!Constants.sEffectButtonOrder.contains((mGPUUniqueIds.get(i)))) {
                        Constants.sEffectButtonOrder.add(((mGPUUniqueIds.get(i))));
                    }
                }
            }

            // Rows are [id, true]. For example, [[4097,true],[4114,true]].
            JSONArray table = new JSONArray();
            ArrayList<Integer> effectorderItems = Constants.getSubButtonOrderForEffects(4096, mContext.getContext());

            for (int i = 0; i < effectorderItems.size(); i++) {
                JSONArray count = new JSONArray();
                count.put(effectorderItems.get(i));
                count.put(true);
                table.put(count);
            }
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString("effects_data", table.toString());
            editor.apply();
        } else {
            // Existing rows are read in stored order into parallel id and flag lists, and a copy
            // of the ids is kept for updatePreferenceIfChange.
            String jsonString = mPref.getString("effects_data", null);
            mJSONIds = new ArrayList<Integer>();
            mBtnUse = new ArrayList<Boolean>();
            try {
                boolean check;
                int id;

                JSONArray dataInPrevious = new JSONArray(jsonString);
                for (int i = 0, len = dataInPrevious.length(); i < len;) {
                    JSONArray count = dataInPrevious.getJSONArray(i++);
                    id = count.getInt(0);
                    check = count.getBoolean(1);
                    mJSONIds.add(Integer.valueOf(id));
                    mBtnUse.add(Boolean.valueOf(check));
                }
                mOrginalPrefIds = ((ArrayList<Integer>) mJSONIds.clone());
                // Lite builds drop every texture effect id.
                if (Utils.isLiteVersion()) {
                    for (int i = 0; i < Constants.listTextureEffects.size(); i++)
                        if (mJSONIds.contains(Constants.listTextureEffects.get(i))) {
                            mJSONIds.remove(Constants.listTextureEffects.get(i));
                        }

                }
                // Downloadable built-in ids are added when their package is installed and removed
                // when it is not. The Integer argument makes remove act by value, not by index.
                if (isDownloadCPUPackageAvailable) {
                    for (int i = 0; i < Constants.cpuorder.size(); i++) {
                        if (!mJSONIds.contains(Constants.cpuorder.get(i))) {
                            mJSONIds.add(Constants.cpuorder.get(i));
                        }
                    }
                } else {
                    for (int i = 0; i < Constants.cpuorder.size(); i++) {
                        if (mJSONIds.contains(Constants.cpuorder.get(i))) {
                            mJSONIds.remove(Constants.cpuorder.get(i));
                        }
                    }
                }

                // Downloaded filters already stored are taken out of gpuIDs. The remaining entries
                // from index NO_OF_PRELOAD_GPU on are appended as new.
                for (int i = Constants.NO_OF_PRELOAD_GPU; i < mGPUUniqueIds.size(); i++) {
                    if (mJSONIds.contains(mGPUUniqueIds.get(i))) {
                        gpuIDs.remove(mGPUUniqueIds.get(i));
                    }
                }
                for (int i = Constants.NO_OF_PRELOAD_GPU; i < gpuIDs.size(); i++) {
                    if (!mJSONIds.contains(gpuIDs.get(i)))
                        mJSONIds.add(gpuIDs.get(i));
                }

                ArrayList<Integer> remvableIds = new ArrayList<Integer>();

                // An id is dropped when it is neither a loader filter nor a preloaded effect. It
                // is also dropped when it is a preloaded filter whose index id - 4098 is missing
                // from the loader's ids.
                for (int i = 0; i < mJSONIds.size(); i++) {
                    if (!mGPUUniqueIds.contains(mJSONIds.get(i)) && !Utils.isPreloadedEffects(mJSONIds.get(i))) {
                        remvableIds.add(mJSONIds.get(i));
                    }
                    if (Utils.isPreloadGPUEffects(mJSONIds.get(i))) {
                        int gpuIndex = (mJSONIds.get(i)) - 4096 - 2;
                        if (!mGPUUniqueIds.contains(gpuIndex)) {
                            remvableIds.add(mJSONIds.get(i));
                        }
                    }
                }

                // Integer arguments again make remove act by value.
                for (int i = 0; i < remvableIds.size(); i++) {
                    mJSONIds.remove(remvableIds.get(i));
                }
                // Write the updated ids back to the preferences
                updatePreferenceIfChange(remvableIds);
                // Reads the rows just written back in as the new order.
                updateSEffectOrder();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Display title for a state id. 4097 and 4170 have fixed strings and built-ins use their
     * string resource. Filters index mGpuEffectTitle with the same id rules as getEffectNameById,
     * and an out-of-range index gives null.
     */
    private String getEffectTitleNames(int id) {
        String effectName = null;
        switch (id) {
            case 4097:
                effectName = mContext.getResources().getString(R.string.no_effect);
                break;
            case 4170:
                effectName = mContext.getResources().getString(R.string.auto);
                break;
            default:
                if (Utils.isCPUEffects(id)) {
                    effectName = mContext.getResources().getString(Constants.getStringResource(id));
                } else {
                    int index = 0;
                    if (id < 4114) {
                        index = id - 4098;
                    } else {
                        index = id - 4139 + Constants.NO_OF_PRELOAD_GPU;
                    }
                    // With no titles loaded every filter id gets the no_effect string.
                    if (mGpuEffectTitle.size() > 0) {
                        if (index < mGpuEffectTitle.size() && index >= 0) {
                            effectName = mGpuEffectTitle.get(index);
                        }
                    } else {
                        effectName = mContext.getResources().getString(R.string.no_effect);
                    }
                }
                break;
        }
        return effectName;
    }

    /**
     * Stores the current order as enabled rows, converting consecutive downloaded view ids back to
     * unique ids. For example, [4097, 4139, 4140] is stored as [4097, uid[N], uid[N+1]], where N
     * is NO_OF_PRELOAD_GPU.
     */
    public void updatePreferences() {
        mPref = mContext.getContext().getSharedPreferences("effect", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPref.edit();

        ArrayList<Integer> effectorderItems = Constants.getSubButtonOrderForEffects(4096, mContext.getContext());
        JSONArray table = new JSONArray();
        int id = 0;
        for (int i = 0; i < effectorderItems.size(); i++) {
            JSONArray count = new JSONArray();
            // Only the next expected view id (4139 + id) is converted, and id advances only when
            // it is.
            if (effectorderItems.get(i).equals(id + 4138 + 1)) {
                if ((mGPUUniqueIds.size() > Constants.NO_OF_PRELOAD_GPU)) {
                    count.put(mGPUUniqueIds.get(Constants.NO_OF_PRELOAD_GPU + id));
                    id++;
                }
            } else {
                count.put(effectorderItems.get(i));
            }
            count.put(true);
            table.put(count);
        }

        editor.putString("effects_data", table.toString());
        editor.apply();
    }

    /**
     * Writes mJSONIds back, keeping each stored row (with its flag) for ids that were stored
     * before and adding [id, true] for new ones.
     */
    public void updatePreferenceIfChange(ArrayList<Integer> remvableIds) {
        mPref = mContext.getContext().getSharedPreferences("effect", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPref.edit();

        String jsonString = mPref.getString("effects_data", null);

        try {
            JSONArray dataInPrevious = new JSONArray(jsonString);
            JSONArray finalArray = new JSONArray();
            int id, j = 0;
            for (int i = 0; i < mJSONIds.size(); i++) {
                id = mJSONIds.get(i);
                // The cursor j only moves forward, so a stored row is found only if it comes after
                // the one matched before it. This keeps the stored relative order.
                if (mOrginalPrefIds.contains(id)) {
                    for (int len = dataInPrevious.length(); j < len;) {
                        JSONArray nextKey = dataInPrevious.getJSONArray(j++);
                        if (id == nextKey.getInt(0)) {
                            finalArray.put(nextKey);
                            break;
                        }
                    }
                } else {
                    JSONArray newArray = new JSONArray();
                    newArray.put(id);
                    newArray.put(true);
                    finalArray.put(newArray);
                }
            }

            editor.putString("effects_data", finalArray.toString());
            editor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the order from the stored rows, keeping only rows whose flag is true and skipping
     * repeated ids.
     */
    public void updateSEffectOrder() {
        String jsonString = mPref.getString("effects_data", null);
        try {
            JSONArray data = new JSONArray(jsonString);
            Constants.sEffectButtonOrder.clear();
            for (int i = 0, len = data.length(); i < len;) {
                JSONArray row = data.getJSONArray(i++);
                int id = row.getInt(0);
                boolean check = row.getBoolean(1);
                if (check && !Constants.sEffectButtonOrder.contains(id)) {
                    Constants.sEffectButtonOrder.add(id);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the badge drawable for the vendor name at a filter index, compared ignoring case. It
     * returns -1 for an unknown vendor or an out-of-range index.
     */
    private int getIconForGpuEffects(int index) {
        int ret = -1;
        if (index >= 0 && index < mGpuVendornames.size()) {
            if (mGpuVendornames.get(index).equalsIgnoreCase(Constants.VENDOR_AILIIIS)) {
                ret = R.drawable.ic_effect_app_linecamera;
            } else if (mGpuVendornames.get(index).equalsIgnoreCase(Constants.VENDOR_B612)) {
                ret = R.drawable.ic_effect_app_b612;
            } else if (mGpuVendornames.get(index).equalsIgnoreCase(Constants.VENDOR_CAMERA_360)) {
                ret = R.drawable.ic_effect_app_camera360;
            } else if (mGpuVendornames.get(index).equalsIgnoreCase(Constants.VENDOR_UCAM)) {
                ret = R.drawable.ic_effect_app_sweetselfie;
            } else if (mGpuVendornames.get(index).equalsIgnoreCase(Constants.VENDOR_CANDYCAMERA)) {
                ret = R.drawable.ic_effect_app_candy_camera;
            } else if (mGpuVendornames.get(index).equalsIgnoreCase(Constants.VENDOR_LINECAMERA)) {
                ret = R.drawable.ic_effect_app_linecamera;
            } else if (mGpuVendornames.get(index).equalsIgnoreCase(Constants.VENDOR_SWEETSELFIE)) {
                ret = R.drawable.ic_effect_app_sweetselfie;
            }
        }
        return ret;
    }

    /**
     * Refreshes titles after a language change. It reloads the thumbnails when asked, then
     * relabels the five preview slots around mCurrIndex and redraws.
     */
    public void reloadOnlangChange(boolean isEffectLangChange) {
        Utils.l("Effects::reloadOnlangChange = " + QuramUtil.findCaller(new Throwable()));
        if (gpuloader != null) {
            isLanguageChanged = isEffectLangChange;
            if (isLanguageChanged) {
                synchronized (Effects.this) {
                    mGpuEffectTitle = gpuloader.getGPUTitleNames();
                }
                if (mStateManager.getMainState() == 4096) {
                    mStateManager.setSeekTitle(getEffectTitleNames(mCurrState));
                }
                if (mLoaderTask != null) {
                    mLoaderTask.cancel(true);
                    mLoaderTask = null;
                }
                mLoaderTask = new ThumbReloader();
                mLoaderTask.execute();
            }
            mPreview.clearLabelTextures();
            mPreview.updateTextPreview();
            // Label slot i shows list position mCurrIndex + i - 2. Positions outside the list are
            // skipped.
            for (int i = 0; i < 5; i++) {
                int id = mCurrIndex + i - 2;
                if (id < 0 || id >= Constants.sEffectButtonOrder.size())
                    continue;
                int effectId = Constants.sEffectButtonOrder.get(id).intValue();
                if (Utils.isCPUEffects(effectId) || Utils.isPreloadedEffects(effectId) || mappingIds.indexOfKey(effectId) < 0)
                    mPreview.updateLabel(i, getEffectTitleNames(effectId));
                else {
                    effectId = mappingIds.get(effectId);
                    // A mapped index past the name list ends the method here, skipping the
                    // remaining labels and the redraw.
                    if (effectId >= mGpuEffectNames.size()) {
                        return;
                    }
                    mPreview.updateLabel(i, mGpuEffectTitle.get(effectId));
                }
            }
            mContext.requestRender();
        }
    }

    /**
     * With filter support the loader's progress bar is started. Otherwise the seek title and
     * built-in labels are rewritten directly. Both paths then scroll the strip to its start.
     */
    public void onLanguageChangeForEffects() {
        synchronized (this) {
            if (gpuloader != null && isGPUFilterSupported) {
                gpuloader.startProgressbar();
            } else {
                if (mStateManager != null) {
                    if (mStateManager.getMainState() == 4096) {
                        mStateManager.setSeekTitle(getEffectTitleNames(mCurrState));
                    }
                }
                updateCPUEffectsName();
            }
        }
        scrollOnLanguageChange();
    }

    public void scrollOnLanguageChange() {
        if (mScrollView != null) {
            if (Utils.isRTL(mContext.getContext())) {
                mScrollView.fullScroll(View.FOCUS_RIGHT);
            } else {
                mScrollView.fullScroll(View.FOCUS_LEFT);
            }
        }
    }

    /**
     * measure(0, 0) measures with an UNSPECIFIED spec, so the result is the full content width of
     * the strip, not its visible width.
     */
    public int getTotalbuttonsWidth() {
        mEffectThumbsParent.measure(0, 0);
        return mEffectThumbsParent.getMeasuredWidth();
    }

    /**
     * Parses the stored rows each time it is called. True only if a row's id equals newId, and
     * false when the string is missing or fails to parse.
     */
    private boolean isIDinPref(int newId) {
        mPref = mContext.getContext().getSharedPreferences("effect", Context.MODE_PRIVATE);
        String jsonString = mPref.getString("effects_data", null);

        try {
            JSONArray dataInPrevious = new JSONArray(jsonString);
            int id;

            ArrayList<Integer> jsonIds = new ArrayList<Integer>();
            for (int i = 0, len = dataInPrevious.length(); i < len;) {
                JSONArray count = dataInPrevious.getJSONArray(i++);
                id = count.getInt(0);
                jsonIds.add(Integer.valueOf(id));
            }
            if (jsonIds.contains(newId)) return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Shifting forward starts from slot 0, which pulls from slot 1 and recurses toward slot 4.
     */
    private void applyNextEffect() {
        mEffectCache[0].next();
        mPreview.next();
    }

    /**
     * Shifting back starts from slot 4 and recurses toward slot 0.
     */
    private void applyPrevEffect() {
        mEffectCache[4].prev();
        mPreview.prev();
    }

    /**
     * Shows its thumbnail as the view background. It uses a software layer, and the background is
     * set on the next draw after setImageBitmap.
     */
    public static class ThumbView extends View {
        private boolean bgSet = true;
        private Bitmap mThumb;

        public ThumbView(Context context, AttributeSet attrs) {
            super(context, attrs);
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
        }

        public Bitmap getImageBitmap() {
            return mThumb;
        }

        /**
         * postInvalidate lets this be called from the loader's background thread.
         */
        public void setImageBitmap(Bitmap bmp) {
            mThumb = bmp;
            bgSet = false;
            postInvalidate();
        }

        /**
         * The background is rebuilt from mThumb once per new bitmap. With a null or recycled
         * bitmap, bgSet stays false and the background is rebuilt on every draw.
         */
        @Override
        public void onDraw(Canvas canvas) {
            if (!bgSet) {
                if (mThumb != null && !mThumb.isRecycled()) {
                    bgSet = true;
                }
                setBackgroundDrawable(mThumb != null ? new BitmapDrawable(mThumb) : null);
            }
            super.onDraw(canvas);
        }
    }

    /**
     * Queues renders for slots that need them. With reloadAll, pending renders are dropped and
     * every slot marked WAITING. Otherwise only slots already WAITING, such as the edges left by a
     * shift, are rendered.
     */
    public void loadCache(boolean reloadAll) {
        Log.i(TAG, "refresh: " + reloadAll);
        isApplyAvailable = false;
        if(mHandlerMain != null) {
        	mHandlerMain.post(new Runnable() {
                @Override
                public void run() {
                    mStateManager.setSeekVisibility(false);
                }
            });
        }
        int proId;
        EffectCache item;

        // Clearing the handler first stops renders for the old positions from landing in the reset
        // slots.
        if (reloadAll) {
            mHandler.removeCallbacksAndMessages(null);
            for (EffectCache cache : mEffectCache) {
                cache.setState(EffectCache.WAITING);
            }
        }
        for (int i = 0; i < EFFECT_CACHE_SIZE; i++) {
            // Visits slots centre-out: 2, 3, 1, 4, 0. The centre render is queued first.
            int id = 2 + ((i % 2 == 0) ? -1 : 1) * ((i + 1) / 2);
            item = mEffectCache[id];
            if (item.getState() != EffectCache.WAITING)
                continue;

            // Slots past either end of the order list are marked NONE and not rendered. For
            // example, at index 0 slots 0 and 1 (positions -2 and -1) become NONE.
            if ((mCurrIndex + item.getId() < 0) || (mCurrIndex + item.getId() >= Constants.sEffectButtonOrder.size())) {
                item.setState(EffectCache.NONE);
            } else {

                item.setState(EffectCache.LOADING);
                if(mHandler == null) {
                	return;
                }
                item.set();
                proId = mCurrIndex + item.getId();
                // A position already queued is not queued twice, though the slot is still marked
                // LOADING.
                if (!mHandler.hasMessages(proId)) {
                    // The fifth visit is slot 0. Its position is what the worker handler watches
                    // to turn on isApplyAvailable.
                    if (i == 4) {
                        lastCacheIndex = proId;
                    }
                    mHandler.sendEmptyMessage(proId);
                }
            }
        }

        // After a shift the centre may already hold pixels, so the seek colour and visibility are
        // applied at once.
        if (mEffectCache[2].getState() == EffectCache.LOADED) {
            mStateManager.sendSeekbarColor(mEffectCache[2].getColor());
            mHandlerMain.post(new Runnable() {
                @Override
                public void run() {
                    mStateManager.setSeekVisibility((mCurrState != 4097) && (mCurrState != 4170));
                }
            });
        }
    }

    /**
     * Clears the selection and puts the selection box at the strip's left edge.
     */
    public void resetIndex() {
        mCurrIndex = -1;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSelection.getLayoutParams();
        params.leftMargin = 0;
        mSelection.setLayoutParams(params);
        mSelection.requestFocus();
        mSelection.setFocusable(true);
    }

    /**
     * Same 4139-based conversion as rearrangeThumbs. An unmapped id gives reference 0.
     */
    public int getID(int id) {
        int refId = mappingIds.get(id);
        int newid;
        newid = refId + 4138 - Constants.NO_OF_PRELOAD_GPU + 1;
        return newid;
    }

    /**
     * -1 until loadCache records a slot 0 request. While it is -1, any finished render enables
     * apply.
     */
    private int lastCacheIndex = -1;

    /**
     * Loader effect name used for the done log, with "Effect" as the fallback for an out-of-range
     * index.
     */
    private String getEffectNameById(int id) {
        int index = 0;
        if (id < 4114) {
            index = id - 4098;
        } else {
            index = id - 4139 + Constants.NO_OF_PRELOAD_GPU;
        }

        if (index >= 0 && index < mGpuEffectNames.size()) {
            return mGpuEffectNames.get(index);
        }
        return "Effect";
    }

    /**
     * One render slot. mId is its offset from mCurrIndex (-2..2), mData holds the ARGB pixels for
     * that position, and mColor holds the seek bar colour computed from them.
     */
    public class EffectCache {
        public static final int WAITING = 0;
        public static final int LOADING = 1;
        public static final int LOADED = 2;
        public static final int NONE = 3;
        /**
         * WAITING needs a render, LOADING has one queued, LOADED has pixels, and NONE lies outside
         * the list or has no pixels.
         */
        private int mState = WAITING;
        private int[] mData;
        private int mId, mColor;

        public int getColor() {
            return mColor;
        }

        public void setColor(int color) {
            this.mColor = color;
        }

        public void set() {
        }

        public EffectCache(int id) {
            this.mId = id;
        }

        public int getId() {
            return mId;
        }

        public int[] getData() {
            return mData;
        }

        /**
         * Null data gives NONE and pixels give LOADED. The position range check then forces NONE
         * when mCurrIndex + mId is off either end.
         */
        public void setData(int[] mData) {
            this.mData = mData;
            setState(this.mData == null ? NONE : LOADED);

            if ((mCurrIndex + mId) < 0) {
                setState(NONE);
            } else if ((mCurrIndex + mId) > (Constants.sEffectButtonOrder.size() - 1)) {
                setState(NONE);
            }
        }

        public int getState() {
            return mState;
        }

        public void setState(int mState) {
            this.mState = mState;
        }

        /**
         * After mCurrIndex has grown by one, this slot takes its right neighbour's pixels and
         * colour. For example, slot 1 takes slot 2's pixels, because slot 2's old position is slot
         * 1's new one. The last slot has no neighbour and becomes WAITING.
         */
        public void next() {
            synchronized (Effects.this) {
                int id = getId() + 2;
                if (id + 1 < mEffectCache.length) {
                    if (mEffectCache[id + 1].getState() == LOADED) {
                        setState((mCurrIndex + mId < 0) ? NONE : LOADED);
                        if ((mCurrIndex + mId) > (Constants.sEffectButtonOrder.size() - 1)) {
                            setState(NONE);
                        }

                        setData(mEffectCache[id + 1].getData());
                        setColor(mEffectCache[id + 1].getColor());
                    } else if (mHandler.hasMessages(mCurrIndex + getId())) {
                        setState(LOADING);
                    } else {
                        setState(WAITING);
                    }
                    mEffectCache[id + 1].next();
                } else {
                    setState(WAITING);
                }
            }
        }

        /**
         * Mirror of next for a move back by one. Each slot takes its left neighbour's pixels, and
         * slot 0 becomes WAITING.
         */
        public void prev() {
            synchronized (Effects.this) {
                int id = getId() + 2;
                if (id > 0) {
                    if (mEffectCache[id - 1].getState() == LOADED) {
                        setState((mCurrIndex + mId < 0) ? NONE : LOADED);
                        if ((mCurrIndex + mId) > (Constants.sEffectButtonOrder.size() - 1))
                            setState(NONE);

                        setData(mEffectCache[id - 1].getData());
                        setColor(mEffectCache[id - 1].getColor());
                    } else if (mHandler.hasMessages(mCurrIndex + getId())) {
                        setState(LOADING);
                    } else {
                        setState(WAITING);
                    }
                    mEffectCache[id - 1].prev();
                } else {
                    setState(WAITING);
                }
            }
        }
    }

    /**
     * Renders one order position at preview size on the worker thread. It returns null when the
     * screen is inactive or there is no preview buffer, and an all-zero buffer for an out-of-range
     * position.
     */
    private int[] applyPreview(int position) {
        if (mStateManager.getMainState() != 4096)
            return null;
        ImageData data = mLayerManager.getImageData();
        if (data == null || data.getPreviewBuffer() == null)
            return null;
        int[] previewBuffer = new int[data.getPreviewBuffer().length];

        if (position < 0 || position > Constants.sEffectButtonOrder.size() - 1)
            return previewBuffer;
        int id = Constants.sEffectButtonOrder.get(position).intValue();

        boolean isCPUfilter = false;
        // Built-in ids 4114..4138, plus 4097 and 4170, go through Engine. Every other id is a
        // loader filter.
        if ((id >= 4114 && id <= 4138) || id == 4097 || id == 4170) {
            isCPUfilter = true;
        }

        if (isCPUfilter) {
            switch (id) {
                case 4097:
                    System.arraycopy(data.getPreviewBuffer(), 0, previewBuffer, 0, data.getPreviewBuffer().length);
                    break;
                case 4131:
                    Engine.applyPosterizePartial(data.getPreviewBuffer(), data.getPreviewMaskBuffer(), previewBuffer, data.getPreviewWidth(), data.getPreviewHeight(), 100,
                            new Rect(0, 0, data.getPreviewWidth() - 1, data.getPreviewHeight() - 1));
                    break;
                case 4130:
                    Engine.applyPopArt(data.getPreviewBuffer(), previewBuffer, data.getPreviewWidth(), data.getPreviewHeight());
                    break;
                case 4128:
                    Engine.applyInvert(data.getPreviewBuffer(), data.getPreviewMaskBuffer(), previewBuffer, data.getPreviewWidth(), data.getPreviewHeight(), new Rect(0, 0,
                            data.getPreviewWidth() - 1, data.getPreviewHeight() - 1));
                    break;
                case 4138:
                    Engine.applySepiaPartial(data.getPreviewBuffer(), data.getPreviewMaskBuffer(), previewBuffer, data.getPreviewWidth(), data.getPreviewHeight(), new Rect(0, 0,
                            data.getPreviewWidth() - 1, data.getPreviewHeight() - 1));
                    break;
                case 4114:
                    Engine.applySharpenPartial(data.getPreviewBuffer(), data.getPreviewMaskBuffer(), previewBuffer, data.getPreviewWidth(), data.getPreviewHeight(), 4, new Rect(0, 0,
                            data.getPreviewWidth() - 1, data.getPreviewHeight() - 1));
                    break;
                case 4115:
                    Engine.applySoftglowPartial(data.getPreviewBuffer(), data.getPreviewMaskBuffer(), previewBuffer, data.getPreviewWidth(), data.getPreviewHeight(), 50, new Rect(
                            0, 0, data.getPreviewWidth() - 1, data.getPreviewHeight() - 1));
                    break;
                case 4118:
                    Engine.applyCartoonizePartial(data.getPreviewBuffer(), data.getPreviewMaskBuffer(), previewBuffer, data.getPreviewWidth(), data.getPreviewHeight(), new Rect(0,
                            0, data.getPreviewWidth() - 1, data.getPreviewHeight() - 1));
                    break;
                case 4133:
                    Engine.applyMagicPenPartial(data.getPreviewBuffer(), data.getPreviewMaskBuffer(), previewBuffer, data.getPreviewWidth(), data.getPreviewHeight(), new Rect(0, 0,
                            data.getPreviewWidth() - 1, data.getPreviewHeight() - 1));
                    break;
                case 4117: {
                    int[] texture = getTexture(4117, data.getPreviewWidth(), data.getPreviewHeight());
                    Engine.applyLightFlarePartial(data.getPreviewBuffer(), previewBuffer, texture, data.getPreviewMaskBuffer(), data.getPreviewWidth(), data.getPreviewHeight(),
                            new Rect(0, 0, data.getPreviewWidth() - 1, data.getPreviewHeight() - 1));
                    break;
                }
                case 4121: {
                    int[] texture = getTexture(4121, data.getPreviewWidth(), data.getPreviewHeight());
                    Engine.applyLightStreakPartial(data.getPreviewBuffer(), previewBuffer, texture, data.getPreviewMaskBuffer(), data.getPreviewWidth(), data.getPreviewHeight(),
                            new Rect(0, 0, data.getPreviewWidth() - 1, data.getPreviewHeight() - 1));
                    break;
                }
                case 4116: {
                    int[] texture = getTexture(4116, data.getPreviewWidth(), data.getPreviewHeight());
                    Engine.applyStardustPartial(data.getPreviewBuffer(), previewBuffer, texture, data.getPreviewMaskBuffer(), data.getPreviewWidth(), data.getPreviewHeight(),
                            new Rect(0, 0, data.getPreviewWidth() - 1, data.getPreviewHeight() - 1));
                    break;
                }
                case 4129: {
                    int[] texture = getTexture(4129, data.getPreviewWidth(), data.getPreviewHeight());
                    Engine.applySketchTexturePartial(data.getPreviewBuffer(), previewBuffer, texture, data.getPreviewMaskBuffer(), data.getPreviewWidth(), data.getPreviewHeight(),
                            new Rect(0, 0, data.getPreviewWidth() - 1, data.getPreviewHeight() - 1));
                    break;
                }
                case 4127: {
                    int[] texture_1 = getTexture(4127, data.getPreviewWidth(), data.getPreviewHeight());
                    int[] texture_2 = getTexture(1, data.getPreviewWidth(), data.getPreviewHeight());
                    if ((texture_1 == null) || (texture_2 == null))
                        break;
                    Engine.applyImpressionistPartial(data.getPreviewBuffer(), previewBuffer, texture_1, texture_2, data.getPreviewMaskBuffer(), data.getPreviewWidth(),
                            data.getPreviewHeight(), new Rect(0, 0, data.getPreviewWidth() - 1, data.getPreviewHeight() - 1));
                    break;
                }
                case 4125: {
                    int[] texture_1 = getTexture(4125, data.getPreviewWidth(), data.getPreviewHeight());
                    int[] texture_2 = getTexture(2, data.getPreviewWidth(), data.getPreviewHeight());
                    if ((texture_1 == null) || (texture_2 == null))
                        break;
                    Engine.applyDawnCastPartial(data.getPreviewBuffer(), previewBuffer, texture_1, texture_2, data.getPreviewMaskBuffer(), data.getPreviewWidth(),
                            data.getPreviewHeight(), new Rect(0, 0, data.getPreviewWidth() - 1, data.getPreviewHeight() - 1));
                    break;
                }
                case 4119:
                    Engine.applyVintagePartial(data.getPreviewBuffer(), data.getPreviewMaskBuffer(), previewBuffer, data.getPreviewWidth(), data.getPreviewHeight(), new Rect(0, 0,
                            data.getPreviewWidth() - 1, data.getPreviewHeight() - 1));
                    break;
                case 4124:
                    Engine.applyYellowglowPartial(data.getPreviewBuffer(), data.getPreviewMaskBuffer(), previewBuffer, data.getPreviewWidth(), data.getPreviewHeight(), new Rect(
                            0, 0, data.getPreviewWidth() - 1, data.getPreviewHeight() - 1));
                    break;
                case 4123:
                    Engine.applyBluewashPartial(data.getPreviewBuffer(), data.getPreviewMaskBuffer(), previewBuffer, data.getPreviewWidth(), data.getPreviewHeight(), new Rect(0,
                            0, data.getPreviewWidth() - 1, data.getPreviewHeight() - 1));
                    break;
                case 4122:
                    Engine.applyDownlightPartial(data.getPreviewBuffer(), data.getPreviewMaskBuffer(), previewBuffer, data.getPreviewWidth(), data.getPreviewHeight(), new Rect(0, 0,
                            data.getPreviewWidth() - 1, data.getPreviewHeight() - 1));
                    break;
                case 4126:
                    Engine.applyTurquoisePartial(data.getPreviewBuffer(), data.getPreviewMaskBuffer(), previewBuffer, data.getPreviewWidth(), data.getPreviewHeight(), new Rect(0,
                            0, data.getPreviewWidth() - 1, data.getPreviewHeight() - 1));
                    break;
                case 4120:
                    Engine.applyRainbowPartial(data.getPreviewBuffer(), data.getPreviewMaskBuffer(), previewBuffer, data.getPreviewWidth(), data.getPreviewHeight(), new Rect(0, 0,
                            data.getPreviewWidth() - 1, data.getPreviewHeight() - 1));
                    break;
                case 4132:
                    Engine.applyGothicNoirPartial(data.getPreviewBuffer(), previewBuffer, data.getPreviewMaskBuffer(), data.getPreviewWidth(), data.getPreviewHeight(), new Rect(0,
                            0, data.getPreviewWidth() - 1, data.getPreviewHeight() - 1));
                    break;
                case 4134:
                    Engine.applyVignettePartial(data.getPreviewBuffer(), data.getPreviewMaskBuffer(), previewBuffer, data.getPreviewWidth(), data.getPreviewHeight(), new Rect(0, 0,
                            data.getPreviewWidth() - 1, data.getPreviewHeight() - 1));
                    break;
                case 4135:
                    Engine.controlFadedColour(data.getPreviewBuffer(), data.getPreviewMaskBuffer(), previewBuffer, data.getPreviewWidth(), data.getPreviewHeight(), 50, new Rect(0,
                            0, data.getPreviewWidth() - 1, data.getPreviewHeight() - 1));
                    break;
                case 4136:
                    Engine.applyNostalgiaPartial(data.getPreviewBuffer(), data.getPreviewMaskBuffer(), previewBuffer, data.getPreviewWidth(), data.getPreviewHeight(), new Rect(0,
                            0, data.getPreviewWidth() - 1, data.getPreviewHeight() - 1));
                    break;
                case 4137:
                    Engine.controlGreyscale(data.getPreviewBuffer(), data.getPreviewMaskBuffer(), previewBuffer, data.getPreviewWidth(), data.getPreviewHeight(), 10, new Rect(0,
                            0, data.getPreviewWidth() - 1, data.getPreviewHeight() - 1));
                    break;
                case 4170:
                    applyAutoEnhance(data.getPreviewBuffer(), previewBuffer, data.getPreviewWidth(), data.getPreviewHeight());
                    break;
            }
		} else {	       
			// Preloaded filter ids 4098..4113 become indexes 0..15 directly. Other ids are unique
			// ids turned into reference indexes, and an unknown one gives 0.
			if (id >= 4098 && id <= SUB_STATE_EFFECT_GPU_EFFECT_16) {
				id = id - 4098;
			} else {
				// Converting ids into relative index
				int refId = mappingIds.get(id);
				id = refId;
			}

			int width = data.getPreviewWidth();
			int height = data.getPreviewHeight();
			
			// Without an engine the worker handler gets null, so the slot is not filled.
			if (mSecImaging == null) return null;

			Bitmap inputBitmap = Bitmap.createBitmap(data.getPreviewBuffer(), width, height, Bitmap.Config.ARGB_8888);
        	Bitmap outputBitmap = Utils.doProcess(mContext.getAppContext(), mSecImaging, inputBitmap, id);
        	
        	if (outputBitmap != null) {
        		outputBitmap.getPixels(previewBuffer, 0, width, 0, 0, width, height);
        	}

			// For PNG input the original alpha channel is copied into the filtered pixels. If the
			// filter returned null, the buffer stays zero apart from that alpha.
			if (Constants.isPngImage) {
				Engine.copyInputAlpha(data.getPreviewBuffer(), previewBuffer, width, height);
	       	}

			// Recycle inputBitmap to avoid OOM
			inputBitmap.recycle();        	

			// Recycle outputBitmap to avoid OOM
			if (outputBitmap != null)
				outputBitmap.recycle();
    	}
        return previewBuffer;
    }

    /**
     * Automatic enhancement using the face rectangles the state manager finds in the input. The
     * alpha channel is restored for PNG images.
     */
    private void applyAutoEnhance(int[] inBuffer, int[] outBuffer, int width, int height) {
        int numFaces = mStateManager.getNumberOfFaces();
        Rect[] objects = mStateManager.getFacesRect(inBuffer, width, height);
        // The face count becomes the number of rectangles found, but only when faces were reported
        // and rectangles returned. Otherwise it is 0.
        if (numFaces > 0 && objects != null)
            numFaces = objects.length;
        else
            numFaces = 0;

        int orientation 	= mStateManager.getFaceOrientationForAutoAdjust();
        Log.d("PEDIT_AutoAdjust", "faceNum = " + numFaces);
        Log.d("PEDIT_AutoAdjust", "orientation = " + orientation);

     	Utils.applyAutoEnhance(mContext.getAppContext(), inBuffer, outBuffer, width, height, numFaces, orientation, objects);

     	ImageData data = mLayerManager.getImageData();
     	if (data != null && data.isPng()) {
     		Engine.copyInputAlpha(inBuffer, outBuffer, width, height);
     	}
    }
}
