/*
 * Runs one photo-editing session over an ImageInfo and its MaskManager: it builds the workspace
 * views and top custom bar through the inner Builder, keeps an EffectController for the current
 * action, and routes touches, bottom-menu taps and slider changes to that controller. The current
 * action is held in mAction, which entry points copy from Mode.get(); when the mode changes, a
 * controller is created or reused and then receives setView, setAction, setWorkspace and run(0),
 * in that order, after the layout has been rebuilt. Each user change is recorded as an edit event
 * in the HistoryManager, and the custom bar's undo, redo and save buttons are updated to match.
 * Done and cancel share the pressDone and pressCancel flags, so a session is closed only once. A
 * configuration change rebuilds the whole view tree in init_by_config and carries slider steps,
 * face data and scroll position across the rebuild.
 */
package com.sec.android.mimage.photoretouching;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.sec.clipboard.ClipboardExManager;
import android.sec.clipboard.IClipboardDataPasteEvent;
import android.sec.clipboard.data.ClipboardData;
import android.sec.clipboard.data.list.ClipboardDataBitmap;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.sgicopyandpaste.main.SGICopyAndPasteCallback;
import com.samsung.sgicopyandpaste.main.SGICopyAndPasteView;
import com.sec.android.app.autoreframe.jni;
import com.sec.android.mimage.photoretouching.History.HistoryManager;
import com.sec.android.mimage.photoretouching.History.PixelizePoint;
import com.sec.android.mimage.photoretouching.common.CustomBar;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.interfaces.IRemoteFilterBindListener;
import com.sec.android.mimage.photoretouching.jni.FaceInfo;
import com.sec.android.mimage.photoretouching.mask.Brush;
import com.sec.android.mimage.photoretouching.mask.MaskManager;
import com.sec.android.mimage.photoretouching.mask.WorkspaceView;
import com.sec.android.mimage.photoretouching.menu.JBottomBeautyFaceCenterMenu;
import com.sec.android.mimage.photoretouching.menu.JBottomCustomMenu;
import com.sec.android.mimage.photoretouching.menu.JBottomMenuType;
import com.sec.android.mimage.photoretouching.menu.JBrightnessControlSphere;
import com.sec.android.mimage.photoretouching.util.QuramUtil;
import java.util.ArrayList;
import android.graphics.Color;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationSet;
import com.sec.android.mimage.photoretouching.common.ViewAnimation;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import com.sec.android.mimage.photoretouching.History.EventCrop;
import com.sec.android.mimage.photoretouching.common.BottomButtonListener;
import com.sec.android.mimage.photoretouching.menu.JBottomMenuFrameSubmenuType;
import com.sec.android.mimage.photoretouching.util.ByteUtils;
import com.sec.android.mimage.photoretouching.util.RemoteFilterUtils;
import java.io.IOException;
import android.graphics.Bitmap;
import com.sec.android.mimage.photoretouching.History.EventColour;
import com.sec.android.mimage.photoretouching.History.EventEffect;
import com.sec.android.mimage.photoretouching.History.EventFrame;
import com.sec.android.mimage.photoretouching.History.EventPortrait;
import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.jni.Util;
import com.sec.android.mimage.photoretouching.common.AdjustableMultigrid;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.SoundEffectConstants;
import com.sec.android.mimage.photoretouching.History.EditEvent;
import com.sec.android.mimage.photoretouching.menu.JQuramScrollView;
import com.sec.android.mimage.photoretouching.History.EventRotate;
import com.sec.android.mimage.photoretouching.util.ModeUtils;
import android.content.res.Resources;

/**
 * Implements IAdjustViewListener so slider views can report their final values (the
 * AdjustProgressChanged family), and SGICopyAndPasteCallback so the lasso morphing view can report
 * onAnimationEnd and onFirstRenderFinished.
 */
public class WorkSpace implements IAdjustViewListener, SGICopyAndPasteCallback {

    /**
     * Receives bitmaps pasted from the clipboard and hands their path to the workspace.
     */
    class IClipboardDataPasteEventImpl implements IClipboardDataPasteEvent {
        /**
         * The binder stub only forwards to the outer onClipboardDataPaste, so a paste that arrives
         * through the binder and a direct call take the same path.
         */
        private final IClipboardDataPasteEvent.Stub mBinder = new IClipboardDataPasteEvent.Stub() {
            public void onClipboardDataPaste(ClipboardData data) {
                IClipboardDataPasteEventImpl.this.onClipboardDataPaste(data);
            }
        };

        /**
         * The cast requires the paste to carry bitmap data; the request in setClipboardLayout and
         * initWorkSpaceLayout asks getData for that kind. The path is handed to
         * setClipboardBitmap, which posts it to ClipboardHandler instead of touching the effect
         * directly.
         */
        public void onClipboardDataPaste(ClipboardData data) {
            ClipboardDataBitmap bitmapData = (ClipboardDataBitmap) data;
            String path = bitmapData.GetBitmapPath();
            setClipboardBitmap(path);
        }

        public IBinder asBinder() {
            return mBinder;
        }
    }

    /**
     * Lets a caller re-initialise the portrait effect with the current mask and image whenever
     * bottomSubMenuPortraitAction or setBeautyFaceCenterMenu switches the face tool.
     */
    interface SubMenuPortraitActionCallback {
        void initEffectPortrait(MaskManager workspaceMask, ImageInfo workSpaceImageInfo);
    }

    /**
     * Values for mSettingPopupStatus, which starts at 0, the same value as DRAWING_NO_POPUP.
     */
    public static final int DRAWING_NO_POPUP = 0;
    public static final int DRAWING_PEN_POPUP = 1;
    public static final int DRAWING_ERASER_POPUP = 2;
    private static final int MORPHING_ANIMATION_DURATION = 700;
    /**
     * Indexes into the crop bottom menu's button list; setCropButtonState selects
     * getBottomBtnList().get(n) for the mapped action, so CROP_LASSO = 5 selects the sixth button.
     */
    public static int CROP_FREE_BUTTON = 1;
    public static int CROP_ONEBYONE_BUTTON = 2;
    public static int CROP_FOURBYTHREE_BUTTON = 3;
    public static int CROP_SIXTEENBYNINE_BUTTON = 4;
    public static int CROP_LASSO = 5;
    /**
     * Indexes into the sticker bottom menu's button list; stickerTouch selects the button at
     * STICKER_BRUSH for the emotion category, STICKER_COMIC for character, STICKER_PAPER for
     * object and STICKER_ICON for stamp.
     */
    public static int STICKER_BRUSH = 1;
    public static int STICKER_COMIC = 2;
    public static int STICKER_PAPER = 3;
    public static int STICKER_ICON = 4;
    private static ArrayList<LinearLayout> mBottomButton = new ArrayList<>();
    private boolean mClickOK;
    /**
     * Created on first use in showHiddenController; setExposureTouch moves it and feeds its value
     * into the effect while it is shown.
     */
    private JBrightnessControlSphere mControlSphere;
    private EffectController mEffect;
    public int mPrevAction;
    private WorkspaceView mView;
    private View mViewGroup;
    private LinearLayout mCopyToImageBottomParent = null;
    private ImageInfo mImageInfo = null;
    private CopyImageInfo mCopyInfo = null;
    public TextView currentFillStateTextView = null;
    /**
     * While true, the redraw runnables posted by setEraseSetting, initWorkSpaceLayout and
     * initByConfig keep rescheduling themselves every 30 ms; clearing it (stopDraw, cancel paths)
     * stops the loop at its next run.
     */
    private boolean fillSettingMode = false;
    public LayoutInflater mInflater = null;
    final Handler handler = new Handler();
    /**
     * Guards against posting a second redraw loop while one is already scheduled; cancel paths
     * reset it so a later session can start a new loop.
     */
    private boolean handlerState = false;
    public boolean bCropImageDraw = false;
    public boolean bCropRunningDraw = true;
    public boolean mTestTouch = false;
    private int mTestTouchnum = 0;
    private HorizontalScrollView mHorizontalScrollView = null;
    private StickerListView mStickerListView = null;
    private int mSelectedMode = 0;
    private int mBeforeSelectedMode = 0;
    /**
     * -1 means no horizontal menu button is highlighted, and setHorizontalButtonPress then does
     * nothing.
     */
    private int current_index = -1;
    /**
     * True until setEraseSetting runs; initByConfig keeps OK disabled while it is still true, and
     * EffectCancel sets it back to true.
     */
    private boolean mSpothealingFirst = true;
    private CustomBar mCustomBarClass = null;
    private LinearLayout mCustomBar = null;
    public boolean mPrevPenMode = true;
    public int mSettingPopupStatus = 0;
    public int STICKER_TEST = -1;
    /**
     * Set as soon as a second pointer appears; it blocks touch_down and touch_move on the effect
     * until the next ACTION_UP clears it, so a pinch never draws a stroke.
     */
    private boolean mMultiTouchFlag = false;
    /**
     * The first real action seen by initEffect, skipping ORIGINAL_E and ORIGINAL_C; init_by_config
     * returns to it when a rotation happens while the original image is shown.
     */
    public int mOldAction = -1;
    public int mOldMainMode = -1;
    public int mOldStep = -1;
    public int mOldStep_r = -1;
    public int mOldStep_b = -1;
    public int mOldStep_g = -1;
    /**
     * Backup of the multi-grid layout and images; cancel and the return to MULTI_GRID_VIEW clear
     * each ImageInfo in the list and drop the list.
     */
    public int[] mBackUpMultigridResId = null;
    public ArrayList<ImageInfo> mBackUpMultigridImageInfo = null;
    public int mBackUpOrignalIndex = 0;
    public int mBackUpOrginalPrvIndex = 0;
    public boolean mMainBackButtonFlag = false;
    /**
     * Points of the current pixelize stroke in original-image coordinates with their radius;
     * onTouchEvent appends to it and a copy goes into each pixelize history event.
     */
    private ArrayList<PixelizePoint> mPixelizePath = null;
    private FaceInfo mFaces = null;
    private FaceInfo mBeautyFunnyFaces = null;
    /**
     * Scroll position of the bottom menu captured before a configuration change; init_by_config
     * scrolls back to it and then sets both to 0.
     */
    public int scrollX = 0;
    public int scrollY = 0;
    private MultigridController mMultigridControl = null;
    private Toast mToast = null;
    public View mPressedBottomButton = null;
    private JBottomCustomMenu mBottomCustomMenu = null;
    private boolean mEffectEditUndo = false;
    private boolean mEffectEditRedo = false;
    private int mLastMode = 0;
    private HistoryManager mHistoryManager = null;
    private Uri mUri = null;
    private boolean bSaveButton = true;
    private SGICopyAndPasteView mCropLassoView = null;
    private ImageView mSplashView = null;
    /**
     * Time of the last handled bottom-button ACTION_UP; getTouchInterface ignores new touches that
     * arrive within 100 ms of it.
     */
    private double mLastTouchUpTime = 0;
    public boolean initRedEye = false;
    public boolean initPixelize = false;
    public boolean initSpotHealing = false;
    /**
     * Set by cancel() when the red-eye action is cancelled; read back through isApplyCancel.
     */
    private boolean mApplyCancel = false;
    public boolean mConfigFlag = false;
    private Context mContext = null;
    private Handler mHandler = null;
    private Builder mBuilder = null;
    private boolean mDoingInitByConfig = false;
    /**
     * True only while one of the initEffect variants is running and false again when it returns.
     */
    private boolean bInitEffectCalled = false;
    /**
     * Draw scale and translation stored through setDrawScale, setTransX and setTransY and read
     * back by their getters.
     */
    private float drawScale = 0;
    private int drawTransX = 0;
    private int drawTransY = 0;
    /**
     * A fling up on the effect menu puts the selected button in the flicked state and a fling down
     * takes it out; installed only by the fifth JBottomMenuType case of setBottomSubMenuBtns.
     */
    private JBottomCustomMenu.FlingUpDownListener mEffectFlingUpDownListener = new JBottomCustomMenu.FlingUpDownListener() {

        @Override
        public void onFlingUp(MotionEvent e) {
            mBottomCustomMenu.changeFlickState(true, mBottomCustomMenu.getSelectedBtn(), false);
        }

        @Override
        public void onFlingDown(MotionEvent e) {
            mBottomCustomMenu.changeFlickState(false, mBottomCustomMenu.getSelectedBtn(), false);
        }
    };

    /*sub menu Action*/
    private SubMenuPortraitActionCallback mSubMenuPortraitActionCallback = null;
    private int mpMode = 0;
    private int mpSMode = 0;
    /**
     * Maps the four face-part buttons of the beauty-face center menu to sub modes; the same button
     * gives a BEAUTY_FACE part or a FACE_RESHAPE variant depending on which mode the menu was
     * built for.
     */
    private View.OnClickListener mJBottomBeautyFaceCenterMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stays Mode.NONE when the center menu is not a beauty-face menu, so neither branch of
            // any case matches and the click only closes nothing and returns.
            int menuMode = Mode.NONE;

            if (centerMenu instanceof JBottomBeautyFaceCenterMenu) {
                JBottomBeautyFaceCenterMenu jBottomBeautyFaceCenterMenu = (JBottomBeautyFaceCenterMenu) centerMenu;
                jBottomBeautyFaceCenterMenu.hide();
                menuMode = jBottomBeautyFaceCenterMenu.getMode();
            }

            // Each case hides the menu first (above) and then switches the portrait action, which
            // rebuilds the slider and records an EventPortrait.
            switch (v.getId()) {
                case R.id.beauty_face_eye:
                    if (menuMode == Mode.BEAUTY_FACE) {
                        bottomSubMenuPortraitAction(Mode.BEAUTY_FACE, Mode.BEAUTY_FACE_EYE);
                    } else if (menuMode == Mode.FACE_RESHAPE) {
                        bottomSubMenuPortraitAction(Mode.FACE_RESHAPE, Mode.FACE_RESHAPE_MAN1);
                    }

                    break;
                case R.id.beauty_face_nose:
                    if (menuMode == Mode.BEAUTY_FACE) {
                        bottomSubMenuPortraitAction(Mode.BEAUTY_FACE, Mode.BEAUTY_FACE_NOSE);
                    } else if (menuMode == Mode.FACE_RESHAPE) {
                        bottomSubMenuPortraitAction(Mode.FACE_RESHAPE, Mode.FACE_RESHAPE_MAN2);
                    }

                    break;
                case R.id.beauty_face_mouth:
                    if (menuMode == Mode.BEAUTY_FACE) {
                        bottomSubMenuPortraitAction(Mode.BEAUTY_FACE, Mode.BEAUTY_FACE_MOUTH);
                    } else if (menuMode == Mode.FACE_RESHAPE) {
                        bottomSubMenuPortraitAction(Mode.FACE_RESHAPE, Mode.FACE_RESHAPE_WOMAN1);
                    }

                    break;
                case R.id.beauty_face_shape:
                    if (menuMode == Mode.BEAUTY_FACE) {
                        bottomSubMenuPortraitAction(Mode.BEAUTY_FACE, Mode.BEAUTY_FACE_SHAPE);
                    } else if (menuMode == Mode.FACE_RESHAPE) {
                        bottomSubMenuPortraitAction(Mode.FACE_RESHAPE, Mode.FACE_RESHAPE_WOMAN2);
                    }

                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Called when the remote filter service has been bound; marks the download at that position as
     * done in the effect menu.
     */
    private IRemoteFilterBindListener mIRemoteFilterBindListener = new IRemoteFilterBindListener() {
        @Override
        public void onBindDone(final int position) {
            mBottomCustomMenu.setBottomEffectFilterDownloadDone(mEffect, position);
        }
    };
    /* Sends an accessibility event on touch down for talkback */
    public long mBeforeTime = 0;
    /**
     * Returning false lets the normal touch and click handling still run after the accessibility
     * event is sent.
     */
    View.OnTouchListener touchListenerForTalkback = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                view.sendAccessibilityEvent(-1);
            }
            return false;
        }
    };
    /**
     * Applies a pasted bitmap on the handler's thread. The limit is 4 images: with
     * getNumClipboard() at 3 the path is applied as the fourth, while at 4 a toast showing the
     * maximum of 4 appears and nothing is added. OK is enabled in both cases.
     */
    private Handler ClipboardHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            if (mEffect.getNumClipboard() >= 4) {
                setOKEnable(true);
                QuramUtil.showToastInCenter(mContext, mContext.getResources().getString(R.string.alert_dialog_maximum_number_of_images, 4));
            } else {
                mCustomBarClass.setSaveEnable(true);
                mEffect.apply_clipboard(0, (String) msg.obj);
                setOKEnable(true);
                mView.invalidate();
            }
        }
    };
    private GestureDetector mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
        @Override
        public void onLongPress(MotionEvent event) {

        }
    });
    /**
     * Removes the splash ImageView that addCropLassoView placed over the lasso view; triggered by
     * onFirstRenderFinished through sendEmptyMessage so the view removal runs on the handler's
     * thread.
     */
    private Handler mRemoveSplashHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mSplashView != null && mViewGroup != null) {
                FrameLayout workspace_mainlayout = (FrameLayout) ((ViewGroup) mViewGroup).findViewById(R.id.workspace_mainlayout);
                if (workspace_mainlayout != null) {
                    workspace_mainlayout.removeView(mSplashView);
                }
            }
        }
    };
    /**
     * Working copy of the global mode; most dispatch in this class branches on it, so every path
     * that calls Mode.set also reassigns it or re-reads Mode.get().
     */
    public int mAction = Mode.NONE;
    /**
     * Reused rectangle for the view's global visible bounds, subtracted from event coordinates to
     * make them view-local.
     */
    private Rect mVisibleRect;
    boolean bRotate;
    private MaskManager mMask;
    ClipboardExManager mClipEx;
    IClipboardDataPasteEventImpl mClipPaste;
    LinearLayout[] mButton;
    private Brush mBrush;
    private View.OnLongClickListener mUndoRedoLongClickListener;
    private View.OnClickListener mUndoRedoTouchListener;
    LinearLayout mOk;
    LinearLayout mCancel;
    LinearLayout mExtraMirrorLayer;
    LinearLayout btn_resize25;
    LinearLayout btn_resize50;
    LinearLayout btn_resize75;
    LinearLayout btn_resize100;
    LinearLayout btn_clipboard;
    LinearLayout btn_resize_back;
    ImageView mExtraIcon;
    /**
     * Either an AdjustView slider or a JBottomBeautyFaceCenterMenu; many call sites cast it to
     * AdjustView, so the beauty-face type has to be ruled out first (see startHidingCenterMenu and
     * hideAdjustView).
     */
    private ViewGroup centerMenu;
    /**
     * Holds whichever bottom panel is in use: sticker list, resize menu, clipboard menu,
     * multi-grid list or pen list.
     */
    private ViewGroup mFrameMenu;
    /**
     * Once either flag is set, onTouchEvent consumes every event and the done and cancel handlers
     * do nothing; only the init methods reset them to false.
     */
    private boolean pressDone = false;
    private boolean pressCancel = false;
    private boolean mDBUndo = false;
    private boolean mDBRedo = false;

    /**
     * Creates a new WorkSpace that carries copy image info.
     *
     * @param context  the context
     * @param copyinfo the copy image info
     * @param info     the image info
     * @param mask     the mask manager
     */
    public WorkSpace(Context context, CopyImageInfo copyinfo, ImageInfo info, MaskManager mask,
                     View.OnClickListener menulistener, View.OnClickListener listener, Handler handler,
                     View.OnClickListener mJBottomSubmenuCopyBtnListener) {
        // Fields are assigned before init because init reads mImageInfo, mContext and mAction (to
        // choose the large or normal canvas) before it builds any view.
        mCopyInfo = copyinfo;
        mAction = Mode.get();
        mImageInfo = info;
        mContext = context;
        ((PhotoRetouching) mContext).closeMenu();

        // Builds the view tree and WorkspaceView with the mask parameter; mMask itself is stored
        // only after this call.
        init(context, copyinfo, info, menulistener, listener, mask);
        mVisibleRect = new Rect();
        bRotate = false;
        mMask = mask;
        // Loaded unconditionally here, before initEffect starts the controller; the other
        // constructor loads it only for crop modes.
        jni.loadLibrary();
        // Creates the controller with mCopyInfo attached and runs it; initPhotoRetouchingInterface
        // then hooks undo/redo presses to this instance.
        initEffect();
        initPhotoRetouchingInterface();
    }

    /**
     * Creates a new WorkSpace from ImageInfo.
     *
     * @param context the context
     * @param info    the image info
     * @param mask    the mask manager
     */
    public WorkSpace(Context context, ImageInfo info, MaskManager mask, View.OnClickListener listener, View.OnClickListener listener2) {
        // mAction is set before init because init reads it to decide whether face info must be
        // allocated for PORTRAIT.
        mAction = Mode.get();
        mImageInfo = info;
        mContext = context;
        ((PhotoRetouching) mContext).closeMenu();
        // Builds the layout and the WorkspaceView; the crop steps below need both mViewGroup and
        // mView to exist.
        init(context, info, listener, listener2, mask);
        mVisibleRect = new Rect();
        bRotate = false;
        mMask = mask;

        // modes that need the native library and the crop lasso view
        switch (Mode.get()) {
            case Mode.CROP_RECTANGLE:
            case Mode.CROP_LASSO:
            case Mode.CROP_RECT_FREE:
            case Mode.CROP_ONEBYONE:
            case Mode.CROP_THREEBYFOUR:
            case Mode.CROP_NINEBYSIXTEEN:
            case Mode.CROP_DYNAMIC_RATIO:
            case Mode.CROP_AUTO_REFRAME:
                // The native library is needed only for the crop modes listed, so other modes skip
                // loading it.
                jni.loadLibrary();
                break;
            default:
                break;
        }
        initEffect();
        // After initEffect the crop modes move mView into the main frame above a new lasso view
        // and apply the free-crop matrix to it.
        switch (Mode.get()) {
            case Mode.CROP_RECTANGLE:
            case Mode.CROP_LASSO:
            case Mode.CROP_RECT_FREE:
            case Mode.CROP_ONEBYONE:
            case Mode.CROP_THREEBYFOUR:
            case Mode.CROP_NINEBYSIXTEEN:
            case Mode.CROP_DYNAMIC_RATIO:
            case Mode.CROP_AUTO_REFRAME:
                addCropLassoView();
                setMatrixForFreeCrop();
                break;
            default:
                break;
        }

        // Registered last so undo/redo presses reach a workspace that is already fully built.
        initPhotoRetouchingInterface();
    }

    public ImageInfo getImageInfo() {
        return mImageInfo;
    }

    /**
     * Valid only after setUnableExtraMenuLayout has assigned mHorizontalScrollView.
     */
    public int getHorizontalWidth() {
        return mHorizontalScrollView.getWidth();
    }

    public void setHistoryManager(HistoryManager history_manager) {
        mHistoryManager = history_manager;
    }

    /**
     * Beauty-face center menus are left alone because they have their own show and hide logic;
     * other center menus are only made INVISIBLE, keeping their layout space.
     */
    public void hideAdjustView() {
        if (centerMenu != null) {
            if (!(centerMenu instanceof JBottomBeautyFaceCenterMenu)) {
                if (centerMenu.getVisibility() == View.VISIBLE) {
                    centerMenu.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Returns 0 before setTopMenu has created the bar.
     */
    public int getTopMenuHeight() {
        return mCustomBar != null ? mCustomBar.getHeight() : 0;
    }

    /**
     * Re-initialises the effect for the current Mode.get(): resets the canvas, reuses or creates
     * the controller, rebuilds the layout unless the action is a plain adjustment, and runs the
     * controller once. Undo and redo start disabled after each call.
     */
    public void initEffect() {
        // flag
        bInitEffectCalled = true;

        // action
        mAction = Mode.get();

        // image info
        if (mAction == Mode.COPY_TO_ANOTHER) {
            // Copy modes need larger canvases than the normal edit canvas, so the reset variant is
            // picked by action.
            mImageInfo.resetAnotherLargeCanvas(mContext);
        } else if (mAction == Mode.COPY_TO_ORG) {
            mImageInfo.resetLargeCanvas(mContext);
        } else {
            mImageInfo.resetCanvas(mContext);
        }

        // effect controller
        if (mEffect == null && mHandler != null) {
            // An existing controller is reused; the handler-aware constructor is used only when a
            // handler was supplied earlier through initEffect(Handler).
            mEffect = new EffectController(mImageInfo, mMask, mAction, mHandler, this);
        } else if (mEffect == null) {
            mEffect = new EffectController(mImageInfo, mMask, mAction);
        }

        // for portrait
        if (mAction == Mode.PORTRAIT) {
            mEffect.initPortrait(this);
        }

        // for auto reframe
        if (mAction == Mode.CROP_RECTANGLE) {
            // The auto-reframe setup runs only for CROP_RECTANGLE; mAction is re-read afterwards
            // so the switch below uses whatever Mode.get() returns at that point.
            mEffect.setData(mImageInfo, this);
            mEffect.initCropAutoReframe(this);
            mAction = Mode.get();
        }

        // custom bar
        switch (mAction) {
            // Adjustment actions keep the current layout and only update the bar's show-previous
            // control; every other action rebuilds the layout through the Builder, which requires
            // mBuilder to have been created by init.
            case Mode.AUTO_ADJUSTMENT:
            case Mode.BRIGHTNESS:
            case Mode.CONTRAST:
            case Mode.SATURATION:
            case Mode.ADJUST_RGB:
            case Mode.TEMPERATURE:
            case Mode.EXPOSURE:
            case Mode.HUE:
                if (mCustomBarClass != null) {
                    mCustomBarClass.setShowPrevious(mAction, mEffect.getOriginalImageViewTouchListener(), mImageInfo.isPortrait());
                }
                break;
            default:
                mBuilder.initWorkSpaceLayout();
                break;
        }

        // for copy action
        if (mCopyInfo != null) {
            // Copy actions need the copied image data inside the controller before run(0).
            mEffect.mCopyInfo = mCopyInfo;
        }

        // keep the first action as the old action
        if (mOldAction == -1) {
            // Keeps the first real action so init_by_config can go back to it when the original
            // preview is active.
            if (mAction != Mode.ORIGINAL_E && mAction != Mode.ORIGINAL_C) {
                mOldAction = mAction;
            }
        }

        // The controller needs its view, action and workspace before run(0) draws into the view.
        mEffect.setView(this.mView);
        mEffect.setAction(mAction);
        mEffect.setWorkspace(this);
        mEffect.run(0);

        // to set previous values
        if (centerMenu != null) {
            ((AdjustView)centerMenu).SettingInitValue();
        }


        // custom bar - undo / redo initialize
        if (mCustomBarClass != null) {
            // A fresh listener is installed and both buttons start disabled until the first
            // history entry is saved.
            mCustomBarClass.setUndoRedoListener(mHistoryManager);
            mCustomBarClass.getUndoImage().setEnabled(false);
            mCustomBarClass.getRedoImage().setEnabled(false);
        }

        // flag
        bInitEffectCalled = false;
    }

    /**
     * Cancels the current edit and restores the view for the given status.
     *
     * @param viewStatus
     */
    public void effectEditCancel(final int viewStatus) {
        // Drops the controller and restores the view for viewStatus: layout visibility is
        // recomputed, mView is looked up again in the layout now in use, the preview buffer is
        // redrawn into the draw bitmap, and the top bar gets only done and cancel.
        EffectCancel();
        Mode.set(viewStatus);
        mAction = viewStatus;

        // Must run before the findViewById below, because setViewLayout decides which layout
        // mMultigridViewLayout points to.
        mBuilder.setViewLayout(mViewGroup);
        mView = (WorkspaceView) mBuilder.mMultigridViewLayout.findViewById(R.id.image);
        mImageInfo.setMainFlag(false);
        // Clearing to 0 leaves the area outside the canvas ROI transparent; setPixels then writes
        // the SWidth by SHeight preview at (roi.left, roi.top), e.g. a 1000 by 750 buffer placed
        // at (40, 120).
        mImageInfo.getDrawBitmap().eraseColor(0);
        mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSBuff(), 0, mImageInfo.getSWidth(),
                mImageInfo.getCanvasRoi().left,
                mImageInfo.getCanvasRoi().top,
                mImageInfo.getSWidth(),
                mImageInfo.getSHeight()
        );
        mView.setImageBitmap(mImageInfo.getDrawBitmap());
        // EffectCancel already set mEffect to null, so the view is re-initialised with only the
        // image, mask and this workspace.
        mView.init(mImageInfo, mMask, WorkSpace.this);
        mView.invalidate();

        mBuilder.setCurrentStatus();
        // OK stays disabled until a new edit enables it.
        setOKEnable(false);
    }

    /**
     * Removes the frame menu, cancels the current edit and restores the view for the given status.
     *
     * @param viewStatus
     */
    public void effectDecorationCancel(final int viewStatus) {
        // Needs mHorizontalScrollView; the frame panel is detached from its decoration slot before
        // the controller is cancelled, and the rest matches effectEditCancel.
        LinearLayout mFrameButton = (LinearLayout) mHorizontalScrollView.findViewById(R.id.extramenu_decoration_1);
        mFrameButton.removeView(mFrameMenu);
        EffectCancel();
        Mode.set(viewStatus);
        mAction = viewStatus;

        mBuilder.setViewLayout(mViewGroup);
        mView = (WorkspaceView) mBuilder.mMultigridViewLayout.findViewById(R.id.image);
        mImageInfo.setMainFlag(false);
        mImageInfo.getDrawBitmap().eraseColor(0);
        mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSBuff(), 0, mImageInfo.getSWidth(),
                mImageInfo.getCanvasRoi().left,
                mImageInfo.getCanvasRoi().top,
                mImageInfo.getSWidth(),
                mImageInfo.getSHeight()
        );
        mView.setImageBitmap(mImageInfo.getDrawBitmap());
        mView.init(mImageInfo, mMask, WorkSpace.this);
        mView.invalidate();

        mBuilder.setCurrentStatus();
        setOKEnable(false);
    }

    /**
     * Variant that always resets the normal canvas, keeps a non-null handler for later calls, and
     * rebuilds the layout only when a handler is known.
     */
    public void initEffect(Handler handler) {
        // flag
        bInitEffectCalled = true;

        // currentAction
        mAction = Mode.get();

        // resetCanvas
        mImageInfo.resetCanvas(mContext);

        // keep the given handler
        if (handler != null) {
            mHandler = handler;
        }

        // EffectController.
        if (mEffect == null && mHandler != null) {
            // A handler-aware controller is made when a handler is known; otherwise the
            // constructor that takes this workspace is used.
            mEffect = new EffectController(mImageInfo, mMask, mAction, mHandler, this);
        } else if (mEffect == null) {
            mEffect = new EffectController(mImageInfo, mMask, mAction, this);
        }

        // initWorkSpaceLayout
        if (mHandler != null) {
            mBuilder.initWorkSpaceLayout();
        }

        mEffect.setView(this.mView);
        mEffect.setAction(mAction);
        mEffect.setWorkspace(this);
        mEffect.run(0);

        // flag
        bInitEffectCalled = false;
    }
    
    /**
     * Like initEffect(Handler), but the handler is replaced even when null, and init decides
     * whether the layout is rebuilt; startEraser passes false to keep the current layout.
     */
    public void initEffect(Handler handler, boolean init) {

        bInitEffectCalled = true;
        
        mAction = Mode.get();
        mImageInfo.resetCanvas(mContext);

        mHandler = handler;

        if(mEffect == null && mHandler != null){
            mEffect = new EffectController(mImageInfo, mMask, mAction, mHandler, this);
        }else if(mEffect == null){
            mEffect = new EffectController(mImageInfo, mMask, mAction);
        }

        if(init) 
            mBuilder.initWorkSpaceLayout();
        mEffect.setView(mView);
        mEffect.setAction(mAction);
        mEffect.setWorkspace(this);
        mEffect.run(0);
        
        bInitEffectCalled = false;
    }
    
    /**
     * Switches to a multi-grid mode: the old controller is cleared and replaced, the grid
     * container for the mode is looked up, the layout is rebuilt, and a new MultigridController is
     * built over that container.
     */
    public void initMultigrid() {

        mAction = Mode.get();
        
        if(mEffect != null){
            
            // The old controller's resources are released before the reference is replaced.
            mEffect.clear();
        }

        mEffect = new EffectController(mImageInfo, mMask, mAction);
        mEffect.setWorkspace(this);
        
        
        ViewGroup viewGroup = null;
        
        // MULTI_GRID_VIEW and MULTI_GRID_VIEW_2 share the two-image layout; any other mode leaves
        // viewGroup null.
        switch(mAction) {
            
            case Mode.MULTI_GRID_VIEW:
            case Mode.MULTI_GRID_VIEW_2:
                viewGroup = (ViewGroup)mViewGroup.findViewById(R.id.workspace_multi_grid_view_2_layout);
                break;
                
            case Mode.MULTI_GRID_VIEW_3:
                viewGroup = (ViewGroup)mViewGroup.findViewById(R.id.workspace_multi_grid_view_3_layout);
                break;
                
            case Mode.MULTI_GRID_VIEW_4:
                viewGroup = (ViewGroup)mViewGroup.findViewById(R.id.workspace_multi_grid_view_4_layout);
                break;
        }
       
        // Runs before the MultigridController is made so setViewLayout has already made the chosen
        // grid container visible.
        mBuilder.initWorkSpaceLayout();
        mMultigridControl = new MultigridController(mContext, this, viewGroup, mAction, mImageInfo);
    }
    
    /**
     * Re-reads the mode set by changeMultigridLayout(int) and moves existing grid images into the
     * new container.
     */
    public void changeMultigridLayout(){
        
        mAction = Mode.get();
        
        ViewGroup viewGroup = null;
        
        switch(Mode.get()) {
            
            case Mode.MULTI_GRID_VIEW:
            case Mode.MULTI_GRID_VIEW_2:
                viewGroup = (ViewGroup)mViewGroup.findViewById(R.id.workspace_multi_grid_view_2_layout);
                break;
                
            case Mode.MULTI_GRID_VIEW_3:
                viewGroup = (ViewGroup)mViewGroup.findViewById(R.id.workspace_multi_grid_view_3_layout);
                break;
                
            case Mode.MULTI_GRID_VIEW_4:
                viewGroup = (ViewGroup)mViewGroup.findViewById(R.id.workspace_multi_grid_view_4_layout);
                break;
                
        }

        mBuilder.initWorkSpaceLayout();

        // When no grid images exist yet only the layout is switched.
        if( mMultigridControl.isMultigridImageInfoExist() )
            mMultigridControl.changeMultigridLayout(viewGroup, Mode.get());
    }

    public void deleteMultigridImage(int idx) {
        
        if(mMultigridControl != null)
            mMultigridControl.deleteImage(idx);
    }
    
    /**
     * Lets other classes fire the same ok/cancel listener that the top bar uses.
     */
    public void applyOkCancelListener(View ctrls) {
        
        mBuilder.getOkCancelListener().onClick(ctrls);
    }
    
    /**
     * Hides the extra menu, then on a background thread waits for it to be laid out and slides it
     * in from the right.
     */
    public void setWorkspaceBottomViewAnimation(){
        
        if(mBuilder == null || mBuilder.extraMenuLayout == null)
            return;

        mBuilder.extraMenuLayout.setVisibility(View.INVISIBLE);
        mBuilder.extraMenuLayout.setEnabled(false);
        
        // Wait in the background until the extra menu is laid out, then slide it in
        Thread t = new Thread(new Runnable() {
            // The counter steps by 100 while each pass sleeps 50 ms, so the loop gives up after 30
            // passes, about 1.5 s.
            int i = 0;
            @Override
            public void run() {

                while(i < 3000){
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    
                    i += 100;
                    
                    // Stops waiting as soon as the menu has a width, or when the builder or its
                    // layout has gone away.
                    if(mBuilder == null || mBuilder.extraLayout == null || mBuilder.extraMenuLayout.getWidth() > 0){
                        break;
                    }
                }
                
                if(mBuilder != null && mHorizontalScrollView != null && mBuilder.extraLayout != null){
                    ViewAnimation.isAnimating = true;
                    
                    // Starts where the menu's right edge meets the scroll view's right edge; e.g.
                    // a 1000 px scroll view and a 900 px menu give startX 100.
                    int startX = mHorizontalScrollView.getWidth() - mBuilder.extraMenuLayout.getWidth();
                    
                    // For menus wider than 1.3 times the scroll view the start is capped at -30%
                    // of its width: a 1000 px view and a 1500 px menu start at -300 instead of
                    // -500.
                    if( mBuilder.extraMenuLayout.getWidth() > mHorizontalScrollView.getWidth() * 1.3f )
                        startX = -(int)(mHorizontalScrollView.getWidth() * 0.3f);

                    AnimationSet workspaceExtraLayoutAnimationSet = ViewAnimation.horizontalMove(startX, 0);
                    ViewAnimation.startAnimationPostRunnable(mContext, mBuilder.extraMenuLayout, workspaceExtraLayoutAnimationSet, false);
                }
            }});
        t.start();
    }

    /**
     * Returns null unless the frame panel is a sticker list.
     */
    public LinearLayout getStickerFlipperView(){
        LinearLayout ret = null;
        if(mFrameMenu instanceof StickerListView){
            ret = ((StickerListView)mFrameMenu).getFlipperLinearLayout();
        }
        return ret;
    }

    /**
     * Makes the sticker page visible if it was INVISIBLE and puts l in place of whatever it held.
     */
    public void setStickerFlipperView(LinearLayout l){
        LinearLayout page = (LinearLayout)getViewGroup().findViewById(R.id.sticker_page_layout);
        if(page.getVisibility() == View.INVISIBLE){
            page.setVisibility(View.VISIBLE);
        }
        page.removeAllViews();
        page.addView(l);
    }

    
    /**
     * Reuses the current controller: the canvas is reset, mView is looked up again and rebound,
     * the mask buffer is reset, and the controller restarts with false.
     */
    public void returnWorkspace(){
        mAction = Mode.get();
        mImageInfo.resetCanvas(mContext);
        
        mView = (WorkspaceView) mBuilder.mMultigridViewLayout.findViewById(R.id.image);
        mView.setImageBitmap(mImageInfo.getDrawBitmap());
        mView.init(mImageInfo, mMask, this);
        mEffect.setView(mView);
                
        mVisibleRect = new Rect();
        mMask.getSBuff(true);
        
        mEffect.restart(false);
        
    }
    
    public Context getContext( ){
        return mContext;
    }
    
    //Workspace init method
    private void init(Context contxt, ImageInfo info, OnClickListener menuListener, OnClickListener okCancelListener, MaskManager mask){

        // A new Builder is made on each init, and it shares this workspace's fields such as
        // mViewGroup and the custom bar.
        mBuilder = new Builder(contxt);

        // Falls back to the workspace's own image info when none is passed.
        if( info == null )
            info = mImageInfo;

        mAction = Mode.get();

        // A missing or recycled draw bitmap needs a fresh canvas; a live one only needs resetting.
        if(info.checkNull()){
            mImageInfo.setCanvas(mContext);
        }else if(info.getDrawBitmap().isRecycled()){
            mImageInfo.setCanvas(mContext);
        }else
            mImageInfo.resetCanvas(mContext);

        // Face info is allocated only when the session starts in PORTRAIT; getFaceInfo returns
        // null otherwise.
        if(mAction == Mode.PORTRAIT){
            mFaces = new FaceInfo();
            mBeautyFunnyFaces= new FaceInfo();
        }

        // Copies the preview buffer into the draw bitmap at the canvas ROI; a missing buffer or
        // bitmap is logged and the rest of init continues.
        try{
            info.getDrawBitmap().eraseColor(Color.TRANSPARENT);
            info.getDrawBitmap().setPixels(info.getSBuff(), 0, info.getSWidth(), info.getCanvasRoi().left, info.getCanvasRoi().top, info.getSWidth(), info.getSHeight());
        }catch(NullPointerException e){
            e.printStackTrace();
        }

        // Only the ok/cancel listener is stored; the builder's cancel and done handlers later call
        // it.
        mBuilder.setMenuListener(menuListener);
        mBuilder.setOkCancelListener(okCancelListener);

        // Sizes the mask for the current orientation, and the alternate mask with the other
        // orientation's width, height and scale, so both match the preview.
        mask.setSMask(info.getSWidth(), info.getSHeight(), info.getScale());
        mask.setASMask(info.getSWidth(!mImageInfo.isPortrait()), info.getSHeight(!mImageInfo.isPortrait()), info.getScale(!mImageInfo.isPortrait()));
        mask.getSBuff(true);

        // The view tree is built only once; later calls reuse it and only rebind the view.
        if(mViewGroup == null)
            mViewGroup = mBuilder.create();
        // Builder.create has chosen mMultigridViewLayout through setViewLayout, so the image view
        // comes from the layout that is showing.
        mView = (WorkspaceView) mBuilder.mMultigridViewLayout.findViewById(R.id.image);
        mView.setImageBitmap(info.getDrawBitmap());
        mView.init(info, mask, this);

        // Clears the done/cancel latch for the new session.
        pressDone = false;
        pressCancel = false;

        // mExtraTouchListener stays null here, so the bar is built without an extra touch control.
        OnClickListener mDoneClick = null;
        OnClickListener mCancelClick = null;
        OnClickListener mSaveClick = null;
        OnTouchListener mExtraTouchListener = null;

        // Without an ok/cancel listener all handlers stay null and setTopMenu builds the plain
        // bar.
        if(okCancelListener != null){
            // Done goes through bottomSubMenuBackAction, which decides per mode whether to apply
            // or drop the edit.
            mDoneClick = new OnClickListener(){

                @Override
                public void onClick(View arg0) {
                    bottomSubMenuBackAction();
                }
            };

            // The flags make the cancel run at most once even if the button is tapped again before
            // the session closes.
            mCancelClick = new OnClickListener(){

                @Override
                public void onClick(View arg0) {

                    // Ignore repeated done/cancel clicks in a row
                    if(pressDone == false && pressCancel == false){
                        pressCancel = true;
                        setClickOK(false);
                        okCancelListener.onClick(arg0);
                    }
                }
            };

            // Marks the click as a save on the activity and then starts its back handling.
            mSaveClick = new OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    ((PhotoRetouching)mContext).isSaveClick = true;

                    ((PhotoRetouching)mContext).onBackPressed();
                }    
            };
        }

        // Both done and cancel must be non-null for the full bar with done; otherwise setTopMenu
        // falls back to a cancel-only or plain bar.
        mBuilder.setTopMenu((ViewGroup)mViewGroup, mDoneClick, mCancelClick, okCancelListener, mExtraTouchListener, mSaveClick);
        
    }

    //Workspace init for copy and paste
    private void init(Context contxt, CopyImageInfo copyinfo, ImageInfo info, OnClickListener menuListener, OnClickListener okCancelListener, MaskManager mask){

        // Copy-and-paste variant: nothing is set up when copyinfo is null, and it sets no top
        // menu, leaving that to initEffect's layout rebuild.
        mBuilder = new Builder(contxt);

        if(copyinfo != null){

            if(info.checkNull()){
                mImageInfo.setCanvas(mContext);
            }else if(info.getDrawBitmap().isRecycled()){
                mImageInfo.setCanvas(mContext);
            }

            // mAction was set in the constructor before init, so the canvas size matches the copy
            // mode.
            if(mAction == Mode.COPY_TO_ANOTHER){
                mImageInfo.resetAnotherLargeCanvas(mContext);
            }else if(mAction == Mode.COPY_TO_ORG){
                mImageInfo.resetLargeCanvas(mContext);
            }else{
                mImageInfo.resetCanvas(mContext);
            }

            // The bitmap is reallocated when it holds fewer pixels than the preview: 800 by 600
            // (480000) is smaller than 1000 by 500 (500000), so resetBitmap runs.
            if(info.getDrawBitmap().getWidth() * info.getDrawBitmap().getHeight() < info.getSWidth() * info.getSHeight())
                info.resetBitmap();

            info.getDrawBitmap().eraseColor(Color.TRANSPARENT);
            info.getDrawBitmap().setPixels(info.getSBuff(), 0, info.getSWidth(), info.getCanvasRoi().left, info.getCanvasRoi().top, info.getSWidth(), info.getSHeight());

            mBuilder.setMenuListener(menuListener);
            mBuilder.setOkCancelListener(okCancelListener);

            // The mask is sized to the copied image rather than the canvas.
            mask.setSMask(copyinfo.getWidth(), copyinfo.getHeight(), copyinfo.getScale());
            mask.getSBuff(true);

            if(mViewGroup == null)
                mViewGroup = mBuilder.create();
            mView = (WorkspaceView) mBuilder.mMultigridViewLayout.findViewById(R.id.image);
            mView.setImageBitmap(info.getDrawBitmap());
            mView.init(info, mask, this);

            pressDone = false;
            pressCancel = false;
        }
    }

    public void setMultigridViewGroup(){
        if(mBuilder.mMultigridViewLayout != null)
            mMultigridControl.setViewGroup(mBuilder.mMultigridViewLayout);
    }

    /**
     * Rebuilds the whole workspace after a configuration change: the old views are discarded, the
     * layout and top menu are rebuilt for mAction, and the controller restarts with its slider
     * steps, face data and scroll position restored.
     */
    public void init_by_config(Context contxt, ImageInfo info, View.OnClickListener menuListener,
            View.OnClickListener okCancelListener, MaskManager mask, boolean isChanged, float mImageScale,
            JBottomCustomMenu bottomMenu, BottomButtonListener.TouchInterface touch) {
        // Read before the view is replaced so crop modes can restore the zoom with resetScaleInfo.
        float previousScale = mView.getScale();
        mConfigFlag = isChanged;
        mBuilder = new Builder(contxt);

        // reallocate the draw bitmap when it is too small for the preview buffer
        if (info.getDrawBitmap().getWidth() * info.getDrawBitmap().getHeight() < info.getSWidth() * info.getSHeight()) {
            info.resetBitmap();
        }
        // Clears the bitmap and redraws the preview at the canvas ROI of the new orientation.
        info.getDrawBitmap().eraseColor(0);
        info.getDrawBitmap().setPixels(info.getSBuff(), 0, info.getSWidth(), info.getCanvasRoi().left,
                info.getCanvasRoi().top, info.getSWidth(), info.getSHeight());

        mBuilder.setMenuListener(menuListener);
        mBuilder.setOkCancelListener(okCancelListener);

        // COPY_TO_ANOTHER sizes the mask to the copied image; other actions size both orientation
        // masks to the preview.
        if (mAction == Mode.COPY_TO_ANOTHER) {
            mask.setSMask(mCopyInfo.getWidth(), mCopyInfo.getHeight(), mCopyInfo.getScale());
        } else {
            mask.setSMask(info.getSWidth(), info.getSHeight(), info.getScale());
            mask.setASMask(info.getSWidth(!mImageInfo.isPortrait()), info.getSHeight(!mImageInfo.isPortrait()),
                    info.getScale(!mImageInfo.isPortrait()));
        }
        mask.getSBuff(true);

        // Steps and slider visibility are saved before the old views are torn down, so they can be
        // put back on the recreated AdjustView.
        int tmpStep = mEffect.getStep();
        int tmpStep_R = mEffect.getStep_r();
        int tmpStep_G = mEffect.getStep_g();
        int tmpStep_B = mEffect.getStep_b();
        boolean isShownSeekbarRGB = false;
        boolean isShownBubbleSeekBar = false;

        if (mEffect.getAdjustView() != null) {
            isShownSeekbarRGB = mEffect.getAdjustView().isShownSeekbarRGB();
            if (mEffect.getAdjustView().getBubbleSeekBar() != null) {
                isShownBubbleSeekBar = mEffect.getAdjustView().getBubbleSeekBar().isShown();
            }
        }

        if (mViewGroup != null) {
            // The beauty-face center menu is detached from its container first; a View that still
            // has a parent cannot be added to the new layout.
            if (centerMenu != null && centerMenu instanceof JBottomBeautyFaceCenterMenu) {
                LinearLayout l = (LinearLayout) mViewGroup.findViewById(R.id.workspace_bottom_control_layout);
                l.removeAllViews();
            }
            ((ViewGroup) mViewGroup).removeAllViews();
            // Dropping the reference makes create below produce a fresh tree for the new
            // orientation.
            mViewGroup = null;
        }

        // Leaves the original-preview state so the restarted controller shows the edited image.
        if (mEffect != null && mEffect.original) {
            mEffect.original = false;
        }

        mViewGroup = mBuilder.create();
        // Rebuilds the top menu for mAction without rebuilding the bottom panels.
        mBuilder.initByConfig();

        // The extra bottom menu is shown again for every action except DRAWING; later branches
        // hide it for copy and crop modes.
        if (mAction != Mode.DRAWING && mBuilder.extraLayout != null) {
            LinearLayout extra = (LinearLayout) mBuilder.extraLayout.findViewById(R.id.extramenu_bottomMenu);
            if (extra != null) {
                extra.setVisibility(View.VISIBLE);
            }
        }

        // Copy modes reconfigure the bottom menu the caller passes in with its touch handler;
        // other modes reconfigure this workspace's own menu.
        if (Mode.get() != Mode.COPY_TO_ORG && Mode.get() != Mode.COPY_TO_ANOTHER) {
            if (mBottomCustomMenu != null && mViewGroup != null) {
                mBottomCustomMenu.onConfigurationChanged(mViewGroup, mImageInfo.isPortrait(),
                        getTouchInterface(Mode.get()));
            }
        } else if (bottomMenu != null && mViewGroup != null) {
            bottomMenu.onConfigurationChanged(mViewGroup, mImageInfo.isPortrait(), touch);
        }

        // Re-adds the beauty-face menu detached above to the new bottom control layout.
        if (centerMenu != null && centerMenu instanceof JBottomBeautyFaceCenterMenu) {
            LinearLayout l = (LinearLayout) mViewGroup.findViewById(R.id.workspace_bottom_control_layout);
            l.removeAllViews();
            l.addView(centerMenu);
        }

        // For face modes with detected faces, face data is rebuilt for the new orientation: initFS
        // and setUserImageFS get 2 in portrait and 3 in landscape.
        if (mEffect.getFaceDetected() && (Mode.PORTRAIT == Mode.get() || Mode.P_RED_EYE == Mode.get() || Mode.FACE_BRIGHTNESS == Mode.get()
                || Mode.FACE_AIRBRUSH == Mode.get() || Mode.OUT_FOCUS == Mode.get() || Mode.RED_EYE == Mode.get() || Mode.BEAUTY_FACE == Mode.get()
                || Mode.FACE_RESHAPE == Mode.get() || Mode.SPOT_HEALING == Mode.get() || Mode.SPOTHEAL_SETTING == Mode.get())) {
            if (mImageInfo.isPortrait()) {
                mEffect.initFS(2);
                mEffect.setUserImageFS(2);
            } else {
                mEffect.initFS(3);
                mEffect.setUserImageFS(3);
            }
            mEffect.initBeautyFaceInfo();
        }

        // Slider actions recreate their AdjustView so it binds to the new layout, then restore the
        // saved step and hide the slider again if it was hidden before the rotation.
        switch (mAction) {
            case Mode.BRIGHTNESS:
            case Mode.CONTRAST:
            case Mode.SATURATION:
            case Mode.ADJUST_RGB:
            case Mode.TEMPERATURE:
            case Mode.EXPOSURE:
            case Mode.HUE:
            case Mode.TOP_LENS_FILTER:
            case Mode.EDGE_LENS_FILTER:
            case 521:
            case Mode.TWIRL:
            case Mode.FACE_BRIGHTNESS:
            case Mode.FACE_AIRBRUSH:
            case Mode.OUT_FOCUS:
                if (centerMenu != null) {
                    ViewGroup vGroup = ((ViewGroup) centerMenu.getParent());
                    if (vGroup != null) {
                        vGroup.removeAllViews();
                    }
                    LinearLayout l = (LinearLayout) mViewGroup.findViewById(R.id.workspace_bottom_control_layout);
                    QuramUtil.unbindDrawables(l);
                    l.removeAllViewsInLayout();
                    l.addView(centerMenu);
                    // ADJUST_RGB restores the three channel steps instead of a single step and
                    // uses the RGB variant of the seek bar mode change.
                    if (mAction == Mode.ADJUST_RGB) {
                        boolean isSeekBarInvisible = false;
                        if (!isShownSeekbarRGB) {
                            isSeekBarInvisible = true;
                        }
                        centerMenu = new AdjustView(mContext, mEffect, mAction, this, mAction);
                        mEffect.setAdjustView((AdjustView) centerMenu);
                        LinearLayout l1 = (LinearLayout) mViewGroup.findViewById(R.id.workspace_bottom_control_layout);
                        l1.removeAllViewsInLayout();
                        l1.addView(centerMenu);
                        mEffect.setStep_r(tmpStep_R);
                        mEffect.setStep_g(tmpStep_G);
                        mEffect.setStep_b(tmpStep_B);
                        ((AdjustView) centerMenu).getSeekbarModeChangeRGB();
                        // A slider that was hidden before is hidden again and its auto-hide thread
                        // is stopped.
                        if (isSeekBarInvisible) {
                            mEffect.getAdjustView().setVisibility(View.GONE);
                            ((AdjustView) centerMenu).killHidingThread();
                        }
                        break;
                    }
                    boolean isSeekBarInvisible = false;
                    if (!isShownBubbleSeekBar) {
                        isSeekBarInvisible = true;
                    }
                    centerMenu = new AdjustView(mContext, mEffect, mAction, this, mAction);
                    mEffect.setAdjustView((AdjustView) centerMenu);
                    LinearLayout l1 = (LinearLayout) mViewGroup.findViewById(R.id.workspace_bottom_control_layout);
                    l1.removeAllViewsInLayout();
                    l1.addView(centerMenu);
                    mEffect.setStepDef(tmpStep);
                    ((AdjustView) centerMenu).getSeekbarModeChange();
                    if (isSeekBarInvisible) {
                        mEffect.getAdjustView().setVisibility(View.GONE);
                        ((AdjustView) centerMenu).killHidingThread();
                    }
                }
                break;

            // If the configuration changed before loading finished there is no center menu yet, so
            // the beauty-face menu is built now.
            case Mode.BEAUTY_FACE:
            case Mode.FACE_RESHAPE:
                if (centerMenu == null) { // in case the configuration changed before the file loading completed
                    setBeautyFaceCenterMenu(mAction);
                }
                // When a face part is being adjusted, that part's slider is recreated in place of
                // the menu and the saved step is put back.
                if (mAction == Mode.BEAUTY_FACE
                        && (Mode.getSub() == Mode.BEAUTY_FACE_EYE || Mode.getSub() == Mode.BEAUTY_FACE_NOSE
                        || Mode.getSub() == Mode.BEAUTY_FACE_MOUTH || Mode.getSub() == Mode.BEAUTY_FACE_SHAPE)
                        && centerMenu != null && !(centerMenu instanceof JBottomBeautyFaceCenterMenu)) {
                    ViewGroup vGroup = ((ViewGroup) centerMenu.getParent());
                    if (vGroup != null) {
                        vGroup.removeAllViews();
                    }
                    LinearLayout l = (LinearLayout) mViewGroup.findViewById(R.id.workspace_bottom_control_layout);
                    l.removeAllViewsInLayout();

                    centerMenu = new AdjustView(mContext, mEffect, mAction, this, mAction);
                    mEffect.setAdjustView((AdjustView) centerMenu);

                    if (centerMenu != null) {
                        l.addView(centerMenu);
                    }
                    mEffect.setStepDef(tmpStep);
                    ((AdjustView) centerMenu).getSeekbarModeChange();
                }
                break;
            default:
                break;
        }

        // If the original preview was active, the workspace returns to the first real action and
        // re-initialises it.
        if (mOldAction != -1 && (mAction == Mode.ORIGINAL_C || mAction == Mode.ORIGINAL_E)) {
            Mode.set(mOldAction);
            EffectCancel();
            initEffect();
        } else if (mAction == Mode.RESIZE) {
            setResizeLayout(getTouchInterface(Mode.get()));
        } else if (mAction == Mode.CLIPBOARD) {
            setClipboardLayout();
        } else if (mAction == Mode.STICKER || mAction == Mode.STICKER_EMOTION || mAction == Mode.STICKER_CHARACTER || mAction == Mode.STICKER_OBJECT || mAction == Mode.STICKER_SPECIAL) {
            QuramUtil.LogD("jdoe : init_by_config");
            if (Mode.get() != Mode.STICKER)
                bottomSubMenuStickerAction(Mode.get());
        } else if (mAction == Mode.COPY_TO_ANOTHER || mAction == Mode.COPY_TO_ORG) {
            // Copy and crop modes hide the extra bottom menu; crop modes also clear its background
            // to transparent.
            if (mBuilder.extraLayout != null) {
                LinearLayout extra = (LinearLayout) mBuilder.extraLayout.findViewById(R.id.extramenu_bottomMenu);
                if (extra != null) {
                    extra.setVisibility(View.GONE);
                }
            }
        } else if ((mAction == Mode.CROP_AUTO_REFRAME || mAction == Mode.CROP_RECT_FREE || mAction == Mode.CROP_ONEBYONE || mAction == Mode.CROP_THREEBYFOUR || mAction == Mode.CROP_DYNAMIC_RATIO
                || mAction == Mode.CROP_NINEBYSIXTEEN || mAction == Mode.CROP_LASSO || mAction == Mode.CROP_RECTANGLE || mAction == Mode.ROTATE)
                && mBuilder.extraLayout != null) {
            LinearLayout extra = (LinearLayout) mBuilder.extraLayout.findViewById(R.id.extramenu_bottomMenu);
            if (extra != null) {
                extra.setVisibility(View.GONE);
                extra.setBackgroundColor(0);
            }
        }

        // These actions redraw their preview circle at the scale the caller measured before the
        // change.
        if (mAction == Mode.TWIRL || mAction == 521) {
            mEffect.doPreviewApplyCircleForConfigChange(mImageScale);
        }

        // The image view is taken from the new layout and rebound to the image and mask.
        mView = (WorkspaceView) mBuilder.mMultigridViewLayout.findViewById(R.id.image);
        mView.setImageBitmap(info.getDrawBitmap());
        mView.init(info, mask, this);

        // Each tool restores its view matrix; crop modes also put back the zoom read at the start,
        // and lasso also re-sizes the mask and rebuilds the crop bitmap.
        if (mAction == Mode.SPOT_HEALING || mAction == Mode.SPOTHEAL_SETTING) {
            setMatrixForEraserSetting();
        } else if (mAction == Mode.CROP_AUTO_REFRAME || mAction == Mode.CROP_DYNAMIC_RATIO || mAction == Mode.CROP_NINEBYSIXTEEN || mAction == Mode.CROP_ONEBYONE || mAction == Mode.CROP_RECT_FREE
                || mAction == Mode.CROP_RECTANGLE || mAction == Mode.CROP_THREEBYFOUR) {
            setMatrixForFreeCrop();
            mView.resetScaleInfo(previousScale);
        } else if (mAction == Mode.CROP_LASSO) {
            mBrush.setFreeCropSetting();
            setMatrixForFreeCropInitByConfig();
            mView.resetScaleInfo(previousScale);
            mask.setSMask(mImageInfo.getSWidth(), mImageInfo.getSHeight(), mImageInfo.getScale());
            mImageInfo.setCropFreeBitmap(mask);
        }

        mEffect.setView(mView);
        mVisibleRect = new Rect();

        // Posted so the scroll happens after the new scroll view is laid out.
        if (mHorizontalScrollView != null) {

            mHorizontalScrollView.post(new Runnable() {

                @Override
                public void run() {
                    // FRAME adjusts the saved offset for the new width: portrait above 90 loses 70
                    // (200 becomes 130), landscape above 160 gains 70.
                    if (Mode.FRAME == Mode.get()) {
                        if (mImageInfo.isPortrait() && scrollX > 90) {
                            scrollX -= 70;
                        } else if (mImageInfo.isPortrait() == false && scrollX > 160) {
                            scrollX += 70;
                        }
                    }
                    mHorizontalScrollView.scrollTo(scrollX, scrollY);
                    // Reset so a later layout does not reuse a stale offset.
                    scrollY = scrollX = 0;
                }
            });
        }

        // The controller restarts last, once view, layout and steps are in place.
        mEffect.setWorkspace(this);
        mEffect.restart(isChanged);
    }

    /**
     * Closes the current tool when done is pressed: depending on the mode and on what the user
     * changed, it applies the edit to the original (doDone) or drops it (doCancel), then calls the
     * ok/cancel listener and stops the redraw loop.
     */
    public void bottomSubMenuBackAction() {
        mEffectEditUndo = false;
        mEffectEditRedo = false;

        // Any remote filter service started from the effect menu is stopped when the tool closes.
        RemoteFilterUtils.stopService(getContext());

        // Runs at most once per session because doDone sets pressDone.
        if (pressDone == false && pressCancel == false) {
            QuramUtil.LogD("Cancel pressed");

            // Hides the brush and leaves fill setting mode before the tool closes.
            if (mBrush != null) {
                mBrush.setVisible(false);
                mBrush.resetFillSettingMode();
            }

            // Lasso crop applies only when a region has been picked; an empty object ROI closes
            // without applying.
            if (Mode.CROP_LASSO == Mode.get()) {

                Rect roi = mMask.getObjroi();
                if (!roi.isEmpty()) {
                    pressDone = true;
                    setClickOK(true);
                    ApplyToOriginal();
                }
                else {
                    setClickOK(false);
                }

            }
            else {
                switch (Mode.get()) {
                    // These are the category screens themselves, where no tool has been picked, so
                    // there is nothing to apply.
                    case Mode.COLOR:
                    case Mode.EFFECT:
                    case Mode.PORTRAIT:
                        doCancel();
                        break;

                    // A frame is applied only when one was chosen; FRAME_TYPE_NULL closes without
                    // applying.
                    case Mode.FRAME:
                        if (mEffect.getFrameType() != JBottomMenuFrameSubmenuType.FRAME_TYPE_NULL) {
                            doDone();
                        } else {
                            doCancel();
                        }
                        break;
                    // Stickers are applied only when at least one was placed.
                    case Mode.STICKER:
                        if (mEffect.getNumSticker() > 0) {
                            doDone();
                        } else {
                            doCancel();
                        }
                        break;
                    case Mode.STICKER_EMOTION:
                    case Mode.STICKER_CHARACTER:
                    case Mode.STICKER_OBJECT:
                    case Mode.STICKER_SPECIAL:
                        if (mEffect.getNumSticker() > 0) {
                            doDone();
                        } else {
                            doCancel();
                        }
                        break;
                    // Rotate applies only for the straighten and button sub modes.
                    case Mode.ROTATE:
                        if (Mode.getSub() == Mode.ROTATE_STRAIGHTEN || Mode.getSub() == Mode.ROTATE_BUTTON) {
                            doDone();
                        } else {
                            doCancel();
                        }
                        break;
                    // Every other tool applies its current result.
                    default:
                        doDone();
                        break;
                }
            }

            // The home button view is passed so the listener sees the same source as a direct home
            // click.
            mBuilder.getOkCancelListener().onClick(mCustomBarClass.getHome());
            fillSettingMode = false;
            handlerState = false;
        }
    }

    /**
     * Same flow as bottomSubMenuBackAction with fewer special cases: FRAME, the sticker categories
     * and ROTATE fall to the default and always apply.
     */
    public void CustomBarSave() {
        mEffectEditUndo = false;
        mEffectEditRedo = false;

        RemoteFilterUtils.stopService(getContext());

        if (pressDone == false && pressCancel == false) {
            QuramUtil.LogD("Cancel pressed");

            if (mBrush != null) {
                mBrush.setVisible(false);
                mBrush.resetFillSettingMode();
            }

            if (Mode.CROP_LASSO == Mode.get()) {

                Rect roi = mMask.getObjroi();
                if (!roi.isEmpty()) {// picked region exists
                    pressDone = true;
                    setClickOK(true);
                    ApplyToOriginal();
                } else {
                    setClickOK(false);
                }
            } else {
                switch (Mode.get()) {
                    case Mode.COLOR:
                    case Mode.EFFECT:
                    case Mode.PORTRAIT:
                        doCancel();
                        break;
                    case Mode.STICKER:
                        if (mEffect.getNumSticker() > 0) {// stickers added
                            doDone();
                        } else {// stickers not added
                            doCancel();
                        }
                        break;
                    // Every remaining mode applies its result.
                    default:
                        doDone();
                        break;
                }
            }

            mBuilder.getOkCancelListener().onClick(mCustomBarClass.getHome());
            fillSettingMode = false;
            handlerState = false;
        }
    }

    /**
     * Applies the edit to the original image and tells the activity
     * setCustomBarSave(!isClickOK()), which is false because clickOK was just set to true.
     */
    private void doDone() {
        pressDone = true;
        setClickOK(true);
        ApplyToOriginal();
        ((PhotoRetouching)mContext).setCustomBarSave(!isClickOK());
    }

    /**
     * Leaves pressCancel unset, so only the ok/cancel listener call by the caller ends the
     * session.
     */
    private void doCancel() {
        pressDone = false;
        setClickOK(false);
    }

    /**
     * Switches to a sticker category: the existing sticker list reloads its items for the
     * category, or a new one is created and placed in the bottom control layout, then the layout
     * is rebuilt and the controller runs.
     */
    private void bottomSubMenuStickerAction(int mode) {
        Mode.set(mode);
        // The constructor without handler is used when no controller exists yet.
        if (mEffect == null) {
            mEffect = new EffectController(mImageInfo, mMask, mAction);
        }
        if (mFrameMenu != null && (mFrameMenu instanceof StickerListView)) {
            // reInit sticker menu
            ((StickerListView) mFrameMenu).resetStickerItems(this, mImageInfo);
        } else {
            mFrameMenu = new StickerListView(mContext, mImageInfo.getImageBitmap(), this, mImageInfo);
            mStickerListView = (StickerListView) mFrameMenu;
            LinearLayout l = (LinearLayout) mViewGroup.findViewById(R.id.workspace_bottom_control_layout);
            l.removeAllViewsInLayout();
            // Sets the save button from the controller's sticker state before the list is shown.
            reInitStickerDone();
            l.addView(mFrameMenu);
        }

        // mAction is not reassigned here, so the controller keeps the action it already had.
        mBuilder.initWorkSpaceLayout();
        mEffect.setAction(mAction);
        mEffect.run(0);
        mView.invalidate();
        mCustomBarClass.setUndoRedoListener(mHistoryManager);
    }

    /**
     * Forwards touches to the sticker list when one exists.
     */
    public void setSickerDispatchTouchEvent(MotionEvent ev) {
        if (mStickerListView != null) {
            mStickerListView.dispatchTouchEvent(ev);
        }
    }

    /**
     * Maps a rectangle from preview coordinates to original-image coordinates by inverting the
     * view's free-scale base matrix; if that matrix were a plain 0.25 scale, (100,100,200,200)
     * would become (400,400,800,800).
     */
    public Rect convertToOriginalRect(Rect rect) {
        RectF orgRect = new RectF(rect);
        RectF retRect = new RectF();
        Matrix invertMatrix = new Matrix();
        Matrix baseMatrix = new Matrix();

        // The view size is set to the preview size first so the base matrix is computed against
        // the preview rather than the screen.
        getView().setViewWidth(mImageInfo.getSWidth());
        getView().setViewHeight(mImageInfo.getSHeight());
        getView().getFreeScaleBaseMatrix(getImageInfo().getImageWidth(), getImageInfo().getImageHeight(), baseMatrix);

        baseMatrix.invert(invertMatrix);
        invertMatrix.mapRect(retRect, orgRect);

        // Casting truncates each edge toward zero, so 400.9 becomes 400.
        return new Rect((int) retRect.left, (int) retRect.top, (int) retRect.right, (int) retRect.bottom);
    }

    /**
     * Point form of convertToOriginalRect, with the same inverted base matrix and truncation.
     */
    public Point convertToOriginalPoint(Point point) {
        Point retPt = new Point();
        float[] orgPts = new float[2];
        float[] retPts = new float[2];
        orgPts[0] = point.x;
        orgPts[1] = point.y;

        Matrix invertMatrix = new Matrix();
        Matrix baseMatrix = new Matrix();

        getView().setViewWidth(mImageInfo.getSWidth());
        getView().setViewHeight(mImageInfo.getSHeight());
        getView().getFreeScaleBaseMatrix(getImageInfo().getImageWidth(), getImageInfo().getImageHeight(), baseMatrix);
        baseMatrix.invert(invertMatrix);
        invertMatrix.mapPoints(retPts, orgPts);

        retPt.set((int) retPts[0], (int) retPts[1]);

        return retPt;
    }

    /**
     * Records the current crop state in history; the lasso crop stores its packed mask buffer,
     * other crops store ROI, centre and four corners in original coordinates plus angle, touch
     * type and fixed ratio.
     */
    public void saveHistoryOfCrop() {
        if (mHistoryManager != null) {
            Crop mCrop = mEffect.getCrop();
            EventCrop es = new EventCrop(Mode.get(), mImageInfo, mCrop.getRotateTogle());
            if (Mode.get() == Mode.CROP_LASSO) {
                try {
                    // The mask is stored packed; a packing failure is logged and the event is
                    // saved without a mask.
                    es.setMaskBuff(ByteUtils.packRaw(mMask.getBuff()));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                es.setCrop(bCropImageDraw);
            } else {
                es.setDestROI(convertToOriginalRect(mCrop.GetROI()));
                es.setPoint(convertToOriginalPoint(mCrop.GetCenterPt()));
                es.setPt1(convertToOriginalPoint(mCrop.GetDestPt1()));
                es.setPt2(convertToOriginalPoint(mCrop.GetDestPt2()));
                es.setPt3(convertToOriginalPoint(mCrop.GetDestPt3()));
                es.setPt4(convertToOriginalPoint(mCrop.GetDestPt4()));
                es.setAngle(mCrop.GetAngle());
                es.setTouchType(mEffect.getTouchType());
                es.setCrop(bCropImageDraw);
                es.setFixedValue(mCrop.getFixedWidth(), mCrop.getFixedHeight());
            }
            mHistoryManager.saveHistory(es);
            // The bar is set from the history manager's state, not forced on.
            getCustomBar().setUndoEnable(mHistoryManager.isUndoAble());
            getCustomBar().setRedoEnable(mHistoryManager.isRedoAble());
        }
    }

    /**
     * Switches the crop tool with a new controller each time; isUndoRedo is true when history
     * replays the switch, which must not record it again.
     */
    private void bottomSubMenuCropAction(int mode, boolean isUndoRedo) {

        Mode.set(mode);
        mAction = mode;
        // The previous controller is cancelled and replaced by one for the new crop mode.
        EffectCancel();

        mEffect = new EffectController(mImageInfo, mMask, mAction);

        mEffect.setWorkspace(this);
        mEffect.setView(mView);
        mEffect.setAction(mAction);
        mEffect.run(0);
        mBuilder.initWorkSpaceLayout();

        // Lasso needs the brush in free-crop setting, the free-crop matrix, a mask sized to the
        // preview and the crop bitmap built from that mask.
        if (mode == Mode.CROP_LASSO) {
            mBrush.setFreeCropSetting();
            setMatrixForFreeCrop();
            mMask.setSMask(mImageInfo.getSWidth(), mImageInfo.getSHeight(), mImageInfo.getScale());
            mImageInfo.setCropFreeBitmap(mMask);
            mEffect.setWorkspace(this);
        }

        if (!isUndoRedo) {
            saveHistoryOfCrop();
        }
        // The view angle is reset so the new crop starts unrotated.
        mView.setAngle(0);
        mView.invalidate();
        mCustomBarClass.setUndoRedoListener(mHistoryManager);
    }
	private static int[] $SWITCH_TABLE$com$sec$android$mimage$photoretouching$menu$JBottomMenuType;

	/**
	 * Switches to a colour adjustment: a new AdjustView slider is installed in the bottom control
	 * layout, the controller runs, and the starting step is recorded in history.
	 */
	private void bottomSubMenuColorAction(int effect) {
		Mode.set(effect);
		mAction = effect;

		if (mEffect == null) {
			mEffect = new EffectController(mImageInfo, mMask, mAction);
		}

		// The previous slider is detached from the controller before the new one replaces it.
		mEffect.setAdjustView(null);
		centerMenu = new AdjustView(mContext, mEffect, mAction, this, mAction);
		mEffect.setAdjustView((AdjustView) centerMenu);
		LinearLayout l = (LinearLayout) mViewGroup
				.findViewById(R.id.workspace_bottom_control_layout);
		l.removeAllViewsInLayout();
		l.addView(centerMenu);

		mCustomBarClass.setShowPrevious(mAction, mEffect
				.getOriginalImageViewTouchListener(), mImageInfo.isPortrait());

		mEffect.setAction(mAction);
		mEffect.run(0);
		mView.invalidate();
		if (centerMenu != null) {
			((AdjustView) centerMenu).SettingInitValue();
		}

		// mode 261 keeps separate red, green and blue steps
		if (effect == Mode.ADJUST_RGB) {
			mHistoryManager.saveHistory(new EventColour(effect, mEffect
					.getStep_r(), mEffect.getStep_g(), mEffect.getStep_b()));
		} else {
			mHistoryManager.saveHistory(new EventColour(effect, mEffect
					.getStep(), 0, 0));
		}

		// A fresh listener lets undo/redo see the new entry, and save is enabled because a tool
		// was chosen.
		mCustomBarClass.setUndoRedoListener(mHistoryManager);
		mCustomBarClass.setSaveEnable(true);
	}

	/**
	 * Applies a frame type and records it; the bar is set directly (undo on, redo off) rather than
	 * from the manager's state.
	 */
	private void bottomSubMenuFrameAction(JBottomMenuFrameSubmenuType frameType) {
		Mode.set(Mode.FRAME);
		mAction = Mode.FRAME;

		if (mEffect == null) {
			mEffect = new EffectController(mImageInfo, mMask, mAction);
		}

		mEffect.setFrameType(frameType);
		mView.invalidate();

		mHistoryManager.saveHistory(new EventFrame(Mode.get(), frameType));

		mCustomBarClass.setUndoEnable(true);
		mCustomBarClass.setRedoEnable(false);
		mCustomBarClass.setSaveEnable(true);
	}

	public void setBottomMenuEnable(boolean isEnable) {
		mBottomCustomMenu.setEnableBtns(isEnable);
	}

	/**
	 * Creates the bottom menu on first use and then configures it by menu type; the case numbers
	 * are ordinal()+1, so case 2 is the second declared JBottomMenuType constant.
	 */
	private void setBottomSubMenuBtns(JBottomMenuType menuType) {
		boolean isBottomCustomMenu = true;

		if (mBottomCustomMenu == null) {
			isBottomCustomMenu = false;
			mBottomCustomMenu = new JBottomCustomMenu(mContext, menuType,
					mViewGroup, mCustomBarClass);
		}

		switch (menuType.ordinal() + 1) {
		case 2:
			mBottomCustomMenu.setTouchListener(getTouchInterface(Mode.get()));
			break;
		// Touch handling is attached only when the menu was just created, and the first button is
		// selected when the controller is in auto reframe.
		case 3:
			mBottomCustomMenu.setImageThumbnails(mImageInfo);

			if (!isBottomCustomMenu) {
				mBottomCustomMenu.setTouchListener(getTouchInterface(Mode.get()));
			}

			if (mEffect.getIsCropAutoReframe()) {
				((LinearLayout) mBottomCustomMenu.getBottomBtnList().get(0))
						.setSelected(true);
			}
			break;
		case 4:
			mImageInfo.setThumbnail(mEffect, mAction);

			mBottomCustomMenu.setImageThumbnails(mImageInfo);
			mBottomCustomMenu.setTouchListener(getTouchInterface(Mode.get()));
			break;
		// This menu type also gets thumbnails from the controller and the fling listener that
		// opens and closes effect details.
		case 5:
			mEffect.setView(mView);
			mImageInfo.setThumbnail(mEffect, mAction);

			mBottomCustomMenu.setImageThumbnails(mImageInfo);
			mBottomCustomMenu.setTouchListener(getTouchInterface(Mode.get()));
			mBottomCustomMenu.setFlingUpDownListener(mEffectFlingUpDownListener);
			break;
		// Thumbnails are left as they are while spot healing is working.
		case 6:
			if (!mEffect.isSpotHealingWorking()) {
				mImageInfo.setThumbnail(mEffect, mAction);

				mBottomCustomMenu.setImageThumbnails(mImageInfo);
				mBottomCustomMenu.setTouchListener(getTouchInterface(Mode.get()));
			}
			break;
		case 7:
			mBottomCustomMenu.setImageThumbnails(mImageInfo);
			mBottomCustomMenu.setTouchListener(getTouchInterface(Mode.get()));
			break;
		case 8:
			mBottomCustomMenu.setTouchListener(getTouchInterface(Mode.get()));
			break;
		default:
			break;
		}
	}

	/**
	 * Passes effect touches on to the bottom menu when it exists.
	 */
	public void setEffectTouchEvent(MotionEvent ev) {
		if (mBottomCustomMenu != null) {
			mBottomCustomMenu.onEffectTouch(ev);
		}
	}

	public void setSubMenuPortraitActionCallback(
			SubMenuPortraitActionCallback pSubMenuPortraitActionCallback) {
		mSubMenuPortraitActionCallback = pSubMenuPortraitActionCallback;
	}

	public SubMenuPortraitActionCallback getSubMenuPortraitActionCallback() {
		return mSubMenuPortraitActionCallback;
	}

	/**
	 * Starts a portrait tool; effect is the mode and host its sub mode or, for most tools, the
	 * caller. Spot healing enters the eraser setting and re-initialises the effect; other tools
	 * rebuild the slider and the controller. Both record an EventPortrait with the current step
	 * and the four face-part steps.
	 */
	private void bottomSubMenuPortraitAction(int effect, int host) {
		if (effect == Mode.SPOT_HEALING) {
			if (mSubMenuPortraitActionCallback != null) {
				mSubMenuPortraitActionCallback.initEffectPortrait(mMask,
						mImageInfo);
			}
			// The brush is destroyed and the bottom panel emptied so the eraser setting starts
			// without a slider.
			mEffect.destroyBrush();
			LinearLayout l = (LinearLayout) mViewGroup
					.findViewById(R.id.workspace_bottom_control_layout);
			l.removeAllViewsInLayout();
			mView.invalidate();
			mBrush.setFillSettingMode();
			mImageInfo.setMainFlag(false);
			// The mode becomes SPOTHEAL_SETTING while the history event below still records
			// SPOT_HEALING.
			Mode.set(Mode.SPOTHEAL_SETTING);

			setMatrixForEraserSetting();
			setBrush(getBrush());
			// Uses the activity's handler so the controller is created with it.
			initEffect(((PhotoRetouching) mContext).getHandler());
		} else {
			mEffect.destroyBrush();
			Mode.set(effect);
			Mode.setSub(host);
			mAction = effect;
			if (mSubMenuPortraitActionCallback != null) {
				mSubMenuPortraitActionCallback.initEffectPortrait(mMask,
						mImageInfo);
			}

			if (effect == Mode.P_RED_EYE) {
				QuramUtil.showToast(mContext,
						R.string.introduction_red_eye_removal);
			}

			if (mEffect == null) {
				mEffect = new EffectController(mImageInfo, mMask, mAction);
			}
			// FACE_RESHAPE keeps the beauty-face menu; every other tool stops any slider animation
			// and gets a new AdjustView for host.
			if (effect != Mode.FACE_RESHAPE) {
				if (centerMenu instanceof AdjustView) {
					if (((AdjustView) centerMenu).isAniRunning()) {
						((AdjustView) centerMenu).stopAnimation();
					}
					((AdjustView) centerMenu).setVisibility(View.GONE);
				}

				centerMenu = null;
				centerMenu = new AdjustView(mContext, mEffect, mAction, this,
						host);
				mEffect.setAdjustView((AdjustView) centerMenu);
			}
			// The layout is rebuilt except when only a face part changed, so the open beauty-face
			// screen stays in place.
			if (host != Mode.BEAUTY_FACE_EYE && host != Mode.BEAUTY_FACE_NOSE && host != Mode.BEAUTY_FACE_MOUTH && host != Mode.BEAUTY_FACE_SHAPE) {
				mBuilder.initWorkSpaceLayout();
			}

			LinearLayout l = (LinearLayout) mViewGroup
					.findViewById(R.id.workspace_bottom_control_layout);

			// Drawables of the old panel are unbound before its views are removed.
			QuramUtil.unbindDrawables(l);
			l.removeAllViewsInLayout();
			if (centerMenu != null) {
				l.addView(centerMenu);
			}
			mViewGroup.invalidate();
			mEffect.setAction(mAction);
			mEffect.run(0);
			mView.invalidate();
			if (centerMenu != null && effect != Mode.FACE_RESHAPE) {
				((AdjustView) centerMenu).SettingInitValue();
			}
		}

		// The event stores the face-part steps too, so undo can restore every part at once.
		EventPortrait ep = new EventPortrait(effect, mEffect.getStep());
		ep.setSubMode(Mode.getSub());
		ep.setStep(mEffect.getStepEye(), mEffect.getStepNose(), mEffect
				.getStepMouth(), mEffect.getStepShape());
		mHistoryManager.saveHistory(ep);

		mCustomBarClass.setUndoRedoListener(mHistoryManager);
		mCustomBarClass.setSaveEnable(true);
		mPrevAction = mAction;
	}

	/**
	 * Opens the beauty-face or face-reshape menu for the mode value resId: the portrait action
	 * runs first, then an existing face menu is toggled, or a new one is built and placed in the
	 * bottom control layout.
	 */
	private void setBeautyFaceCenterMenu(int resId) {
		Mode.set(resId);
		bottomSubMenuPortraitAction(resId, resId);

		if (centerMenu != null
				&& centerMenu instanceof JBottomBeautyFaceCenterMenu) {
			if (centerMenu instanceof JBottomBeautyFaceCenterMenu) {
				JBottomBeautyFaceCenterMenu menu = ((JBottomBeautyFaceCenterMenu) centerMenu);
				if (menu.isShown()) {
					menu.hide();
				} else {
					menu.show();
				}
			}
		} else {
			// Any other center menu is replaced by a face menu that knows whether a face was
			// detected.
			centerMenu = null;
			centerMenu = new JBottomBeautyFaceCenterMenu(mContext, resId,
					mEffect.getFaceDetected());
			((JBottomBeautyFaceCenterMenu) centerMenu)
					.setListener(mJBottomBeautyFaceCenterMenuClickListener);
			centerMenu.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			LinearLayout l = (LinearLayout) mViewGroup
					.findViewById(R.id.workspace_bottom_control_layout);
			l.removeAllViewsInLayout();
			l.addView(centerMenu);
		}

		if (mSubMenuPortraitActionCallback != null) {
			mSubMenuPortraitActionCallback.initEffectPortrait(mMask, mImageInfo);
		}
	}

	/**
	 * Starts an effect tool with a new controller, reusing the existing slider when there is one,
	 * and records the starting step.
	 */
	private void bottomSubMenuEffectAction(int effect) {
		// Pixelize starts a new empty stroke path; other effects leave it untouched.
		if (effect == Mode.PIXELIZE && mPixelizePath != null) {
			mPixelizePath.clear();
			mPixelizePath = null;
		}

		if (effect == Mode.PIXELIZE) {
			mPixelizePath = new ArrayList<PixelizePoint>();
		}

		// Mirror, splash and pixelize show a hint on how to use them.
		switch (effect) {
		case Mode.MIRROR:
			QuramUtil.showToast(mContext, R.string.alert_dialog_mirror);
			break;
		case Mode.SPLASH:
		case Mode.PIXELIZE:
			QuramUtil.showToast(mContext, R.string.alert_dialog_drag_effect);
			break;
		default:
			break;
		}

		Mode.set(effect);
		mAction = effect;

		// The previous controller is cancelled before the new one is created.
		EffectCancel();

		mEffect = new EffectController(mImageInfo, mMask, mAction);
		mEffect.setWorkspace(this);
		mEffect.setView(mView);

		// The slider from an earlier effect is reused; a new one is built only when none exists.
		if (centerMenu == null) {
			centerMenu = new AdjustView(mContext, mEffect, mAction, this, mAction);
		}

		mEffect.setAdjustView((AdjustView) centerMenu);

		mBuilder.initWorkSpaceLayout();
		mEffect.setAction(mAction);
		mEffect.run(0);
		mView.invalidate();

		EventEffect ee = new EventEffect(effect, mEffect.getStep());
		mHistoryManager.saveHistory(ee);
		mCustomBarClass.setUndoRedoListener(mHistoryManager);
		mCustomBarClass.setSaveEnable(true);
	}

	/**
	 * Toggles the slider for slider tools and stops its auto-hide; for BEAUTY_FACE and
	 * FACE_RESHAPE it toggles the face menu, building one if the center menu is still a slider.
	 */
	public void holdCenterMenu() {
		if (centerMenu != null) {
			if (Mode.get() != Mode.BEAUTY_FACE && Mode.get() != Mode.FACE_RESHAPE
					&& !(centerMenu instanceof JBottomBeautyFaceCenterMenu)) {
				if (centerMenu.getVisibility() != View.VISIBLE) {
					centerMenu.setVisibility(View.VISIBLE);
				} else {
					centerMenu.setVisibility(View.INVISIBLE);
				}
				((AdjustView) centerMenu).killHidingThread();
			} else if (centerMenu != null
					&& (Mode.get() == Mode.BEAUTY_FACE || Mode.get() == Mode.FACE_RESHAPE)) {
				if (centerMenu instanceof JBottomBeautyFaceCenterMenu) {
					JBottomBeautyFaceCenterMenu menu = ((JBottomBeautyFaceCenterMenu) centerMenu);
					if (!menu.isShown()) {
						menu.show();
					} else {
						menu.hide();
					}
				} else {
					centerMenu = new JBottomBeautyFaceCenterMenu(mContext,
							Mode.get(), mEffect.getFaceDetected());
					((JBottomBeautyFaceCenterMenu) centerMenu)
							.setListener(mJBottomBeautyFaceCenterMenuClickListener);
					centerMenu.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
					LinearLayout l = (LinearLayout) mViewGroup
							.findViewById(R.id.workspace_bottom_control_layout);
					l.removeAllViewsInLayout();
					l.addView(centerMenu);
				}
			}
		}
	}

	/**
	 * Starts the slider's auto-hide only when it is visible and is not a face menu.
	 */
	public void startHidingCenterMenu() {
		if (centerMenu != null
				&& !(centerMenu instanceof JBottomBeautyFaceCenterMenu)
				&& centerMenu.getVisibility() == View.VISIBLE) {
			((AdjustView) centerMenu).startHidingThread();
		}
	}

	/**
	 * Inflates the resize panel, stores it as the frame panel, sizes it to the bottom view, and
	 * gives all five buttons one shared BottomButtonListener.
	 */
	private void setResizeLayout(BottomButtonListener.TouchInterface touch) {
		ViewGroup RotateMenu = (ViewGroup) mInflater.inflate(
				R.layout.resize_bottom, null);
		mFrameMenu = RotateMenu;
		mPressedBottomButton = null;

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				Constants.getBottomViewWidth(mImageInfo.isPortrait()),
				Constants.getBottomViewHeight());
		mFrameMenu.setLayoutParams(lp);

		BottomButtonListener mTouchListener = new BottomButtonListener(touch,
				mCustomBarClass);

		btn_resize_back = (LinearLayout) RotateMenu
				.findViewById(R.id.back_to_edit_resize);
		btn_resize_back.setOnTouchListener(mTouchListener);
		btn_resize25 = (LinearLayout) RotateMenu.findViewById(R.id.bt_resize25);
		btn_resize25.setOnTouchListener(mTouchListener);
		btn_resize50 = (LinearLayout) RotateMenu.findViewById(R.id.bt_resize50);
		btn_resize50.setOnTouchListener(mTouchListener);
		btn_resize75 = (LinearLayout) RotateMenu.findViewById(R.id.bt_resize75);
		btn_resize75.setOnTouchListener(mTouchListener);
		btn_resize100 = (LinearLayout) RotateMenu
				.findViewById(R.id.bt_resize100);
		btn_resize100.setOnTouchListener(mTouchListener);
	}

	public boolean getDoingInitByConfig() {
		return mDoingInitByConfig;
	}

	public void setDoingInitByConfig(boolean doingInit) {
		mDoingInitByConfig = doingInit;
	}

	/**
	 * Enters the spot-healing eraser setting: the mode becomes SPOTHEAL_SETTING, the mask's object
	 * selection is cleared, and a redraw loop runs every 30 ms while fill setting mode is on.
	 */
	public void setEraseSetting() {
		if (Mode.get() == Mode.SPOT_HEALING || Mode.get() == Mode.SPOTHEAL_SETTING) {
			setMode(1857);
			Mode.set(Mode.SPOTHEAL_SETTING);
			mAction = Mode.SPOTHEAL_SETTING;
		}

		// Clears any previous object selection in the mask buffer.
		if (mMask != null) {
			Util.reset_objectsel(mMask.getBuff(), mMask.getWidth(), mMask
					.getHeight());
		}

		// Setting handlerState false just before the check means every call posts a new redraw
		// runnable.
		handlerState = false;
		fillSettingMode = true;
		if (handlerState == false) {
			handlerState = true;
			// redraw every 30 ms while the fill setting mode is on
			if (handler != null)
				handler.post(new Runnable() {
					public void run() {
						if (fillSettingMode) {
							draw();
							handler.postDelayed(this, 30);
						}
					}
				});
		}
		mSpothealingFirst = false;
	}

	public void stopDraw() {
		fillSettingMode = false;
	}

	/**
	 * Runs spot healing only when the object ROI has size; the +1 treats right and bottom as
	 * inclusive, so ROI (10,20,59,99) is 50 by 80.
	 */
	public void startEraser() {
		Rect objROI = mMask.getObjroi();
		int object_width = objROI.right - objROI.left + 1;
		int object_height = objROI.bottom - objROI.top + 1;

		if (object_width > 0 && object_height > 0) {
			int type = Mode.SPOT_HEALING;
			Mode.set(type);

			mMask.brushCurrX = 0;
			mMask.brushCurrY = 0;

			// Re-initialises with the activity's handler and false, so the current layout stays.
			initEffect(((PhotoRetouching) mContext).getHandler(), false);
		}
	}

	public EffectController get_mEffect() {
		return mEffect;
	}

	/**
	 * Full teardown at session end: clipboard hooks dropped, controller cleared with its face
	 * data, view and copy info destroyed, builder and history released.
	 */
	public void clear() {
		if (mClipEx != null && mClipEx.isShowing()) {
			mClipEx.dismissUIDataDialog();
			mClipEx = null;
		}
		if (mClipPaste != null) {
			mClipPaste = null;
		}

		if (mEffect != null) {
			mEffect.clear();
			mEffect.freeFS();
		}
		mEffect = null;
		mViewGroup = null;
		if (mView != null) {
			mView.Destroy();
		}
		mView = null;
		mVisibleRect = null;
		if (mCopyInfo != null) {
			mCopyInfo.Destroy();
		}
		mCopyInfo = null;
		mBuilder = null;
		mEffectEditRedo = false;
		mEffectEditUndo = false;

		// The history is cleared before its reference is dropped.
		if (mHistoryManager != null) {
			mHistoryManager.clear();
			mHistoryManager = null;
		}
	}

	/**
	 * Cancels the controller but keeps the view and builder, so a new tool can start in the same
	 * layout; multi-grid resources are destroyed too.
	 */
	public void EffectCancel() {
		mSpothealingFirst = true;
		if (mEffect != null) {
			mEffect.cancel();
		}
		mEffect = null;
		if (mClipEx != null && mClipEx.isShowing()) {
			mClipEx.dismissUIDataDialog();
			mClipEx = null;
		}
		if (mClipPaste != null) {
			mClipPaste = null;
		}
		// Destroys the multi-grid controller's resources, but the reference is kept.
		if (mMultigridControl != null)
			mMultigridControl.destroy();
	}

	/**
	 * Teardown for a cancelled session; unlike clear it does not destroy the view or clear
	 * history.
	 */
	public void cancel() {
		if (mEffect != null) {
			mEffect.cancel();
			mEffect.freeFS();
		}

		// Remembers that a red-eye session was cancelled so callers can check isApplyCancel.
		if (mAction == Mode.P_RED_EYE) {
			mApplyCancel = true;
		}
		mEffect = null;
		mViewGroup = null;
		mView = null;
		mVisibleRect = null;

		if (mCopyInfo != null) {
			mCopyInfo.Destroy();
		}
		mCopyInfo = null;
		if (mClipEx != null && mClipEx.isShowing()) {
			mClipEx.dismissUIDataDialog();
			mClipEx = null;
		}
		if (mClipPaste != null) {
			mClipPaste = null;
		}

		// In fill setting mode the brush is hidden and the crop bitmap is freed.
		if (fillSettingMode) {
			if (mBrush != null) {
				mBrush.setVisible(false);
				mBrush.resetFillSettingMode();
			}

			mImageInfo.destroyCropFreeBitmap();
		}
		fillSettingMode = false;
		handlerState = false;
		mBuilder = null;
		mEffectEditRedo = false;
		mEffectEditUndo = false;
		// The image's support matrix is reset so the next session starts untransformed.
		mImageInfo.resetSuppMatrix();
	}

	public void changeSubImage(Uri uri, Bitmap backbmp, Bitmap backbmp2) {
		mEffect.ReloadBackground(uri, backbmp, backbmp2);
	}

	public void setMatrixForFreeCrop() {
		mView.setMatrixForFreeCrop();
	}

	public void setMatrixForFreeCropInitByConfig() {
		mView.setMatrixForFreeCropIninByConfig();
	}

	public void setMatrixForEraserSetting() {
		if (mView != null) {
			mView.setMatrixForEraserSetting();
		}
	}

	/**
	 * Stores a copy of the path, so later changes to the caller's list do not affect it.
	 */
	public void setPixelizePath(ArrayList<PixelizePoint> pixelizePath) {

		if (mPixelizePath != null) {
			mPixelizePath.clear();
			mPixelizePath = null;
		}
		mPixelizePath = clonePixelizePath(pixelizePath);
	}

	/**
	 * Deep copy: each point is rebuilt from its x, y and radius; null gives null.
	 */
	private ArrayList<PixelizePoint> clonePixelizePath(
			ArrayList<PixelizePoint> src) {
		ArrayList<PixelizePoint> dstPathList = null;

		if (src != null) {
			dstPathList = new ArrayList<PixelizePoint>();
			for (PixelizePoint p : src) {
				dstPathList.add(new PixelizePoint(p.getX(), p.getY(), p
						.getRadius()));
			}
		}
		return dstPathList;
	}

	/**
	 * Routes a workspace touch by mAction: stickers, rotate and the tools in the default branch
	 * each take the event, coordinates are made view-local, and the event is always consumed.
	 */
	public boolean onTouchEvent(MotionEvent event) { 
		
		// Once done or cancel has been pressed, every touch is swallowed.
		if (pressDone || pressCancel) {
        	return true;
        }
		
		// Exposure Control
		if (isHiddenControlState()) {
			// For brightness, contrast and exposure the hidden sphere sees the event first; the
			// switch below still runs.
			setExposureTouch(event);
		}
				
		switch (mAction) {
		case Mode.STICKER:
			// Only plain STICKER moves placed stickers; a category mode falls through to the
			// list-hiding check.
			if (Mode.get() != Mode.STICKER_CHARACTER && Mode.get() != Mode.STICKER_EMOTION && Mode.get() != Mode.STICKER_OBJECT && Mode.get() != Mode.STICKER_SPECIAL) {
				// A second finger marks the gesture as multi-touch and skips this event.
				if (event.getPointerCount() > 1) {
					mMultiTouchFlag = true;
					break;
				}
				int x = (int) event.getX();
				int y = (int) event.getY();
				mView.getGlobalVisibleRect(mVisibleRect);
				// Converts to view-local coordinates; a raw x of 300 with the view's left at 40
				// gives 260.
				x -= mVisibleRect.left;
				y -= mVisibleRect.top;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN :
					if (mMultiTouchFlag == false) {
						mEffect.touch_down(x, y);
					}
					break;
				case MotionEvent.ACTION_UP :
					// UP always reaches the effect and clears the multi-touch flag, ready for the
					// next gesture.
					mEffect.touch_up(x, y);
					mMultiTouchFlag = false;
					break;
				case MotionEvent.ACTION_MOVE :
					if (mMultiTouchFlag == false) {
						mEffect.touch_move(x, y);
					}
					break;
				}
				break;
			}
			// hide the sticker list when touching outside of it
			if (mStickerListView != null && !mStickerListView.isLongPressed()
					&& !mStickerListView.isContainedViewPagerBottomArea(event.getX(), event.getY())) {
				mStickerListView.hideStickerList(mAction);
			}
			break;
		// Rotate feeds both the long-press detector, created on first use, and the straighten
		// handling.
		case Mode.ROTATE:
			if (mView.getLongGesture() == null) {
				mView.initLongGesture();
			}
			mView.getLongGesture().onTouchEvent(event);
			mEffect.straightenTouch(event);
			break;
		default:
			// Without a controller the event is only logged and consumed.
			if (mEffect == null) {
				QuramUtil.LogE("mEffect is null");
				break;
			}
			
			if (mAction == Mode.MIRROR) {
				mEffect.MirrorTouch(event);
			} else if (mAction == Mode.RESIZE) {
				// Resize buttons are disabled while a resize drag is in progress.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN :
					setResizeIconEnable(false);
					break;
				case MotionEvent.ACTION_UP :
					setResizeIconEnable(true);
					break;
				}
				mEffect.ResizeTouch(event);
			}
			
			// Twirl and sphericity move their circle; a down that does not hit the circle toggles
			// the slider instead.
			if (mAction == Mode.TWIRL || mAction == Mode.SPHERICITY) {
				mEffect.twirlspherizeTouch(event);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN : {
					QuramUtil.LogD("w_view action down");
					if (!mEffect.doMoveCircle()) {
						holdCenterMenu();
					}
					break;
				}
				case MotionEvent.ACTION_UP : {
					startHidingCenterMenu();
					break;
				}
				}
				break;
			}
			
			// Lasso: two or more fingers go to the crop gesture detector, while a single finger
			// draws the lasso in view-local coordinates.
			if (mAction == Mode.CROP_LASSO) {
				if (event.getPointerCount() > 1) {
					mEffect.getCrop().getGesture().onTouchEvent(event);
				} else {
					float x = event.getX();
					float y = event.getY();
					mView.getGlobalVisibleRect(mVisibleRect);
					x -= (float) mVisibleRect.left;
					y -= (float) mVisibleRect.top;
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN :
						mView.touch_down(x, y);
						break;
					case MotionEvent.ACTION_UP :
						mView.touch_up(x, y, true);
						// History is saved only when the lasso stroke began inside the canvas.
						if (mView.isLassoPressedInCanvas()) {
							saveHistoryOfCrop();
							mView.setLassoPressedInCanvas(false);
						}
						break;
					case MotionEvent.ACTION_MOVE :
						mView.touch_move(x, y);
						break;
					}
				}
				mView.invalidate();
				break;
			}
			
			// Eraser setting: the brush is destroyed on each event and the gesture detector,
			// created on first use, takes the touch.
			if (mAction == Mode.SPOTHEAL_SETTING) {
				if (mEffect != null)
					mEffect.destroyBrush();
				
				if (mView.getGesture() != null)
					mView.getGesture().onTouchEvent(event);
				else {
					mView.initGesture();
					mView.getGesture().onTouchEvent(event);
				}
				if (mMultiTouchFlag == false) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN :
						QuramUtil.LogV("SPOTHEAL_SETTING - ACTION_DOWN");
						break;
					case MotionEvent.ACTION_UP :
						QuramUtil.LogV("SPOTHEAL_SETTING - ACTION_UP");
						break;
					case MotionEvent.ACTION_MOVE :
						QuramUtil.LogV("SPOTHEAL_SETTING - ACTION_MOVE");
						break;
					}
				}
				break;
			}
			
			// && binds tighter than ||, so this reads (mAction & 0xff00 is 256, except LIGHTEN and
			// DARKEN) or (mAction & 0xff00 is 1792, except the two red-eye modes); e.g. 0x0103 &
			// 0xff00 = 0x0100 = 256. These tools only toggle their slider on touch.
			if ((mAction & 0xff00) == 256
					&& mAction != Mode.LIGHTEN
					&& mAction != Mode.DARKEN
					|| (mAction & 0xff00) == 1792
					&& mAction != Mode.P_RED_EYE
					&& mAction != Mode.RED_EYE) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN :
					holdCenterMenu();
					break;
				case MotionEvent.ACTION_UP :
					startHidingCenterMenu();
					break;
				}
				break;
			}
			
			// More than one finger sets the multi-touch flag; rectangle crop modes pass the event
			// to the crop pinch detector.
			if (event.getPointerCount() > 1) {
				mMultiTouchFlag = true;
				switch (Mode.get()) {	
				case Mode.CROP_RECTANGLE:
				case Mode.CROP_RECT_FREE:
				case Mode.CROP_ONEBYONE:
				case Mode.CROP_THREEBYFOUR:
				case Mode.CROP_NINEBYSIXTEEN:
				case Mode.CROP_DYNAMIC_RATIO:
				case Mode.CROP_AUTO_REFRAME:
					mEffect.getCrop().getGesture().onTouchEvent(event);
					break;
				}
				break;
			}
			
			float x = event.getX();
			float y = event.getY();
			mView.getGlobalVisibleRect(mVisibleRect);
			x -= (float) mVisibleRect.left;
			y -= (float) mVisibleRect.top;
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN :
				// Pixelize also records each point in original coordinates; e.g. x 250, roi.left
				// 50 and scale 4 give orgX 800.
				if (mMultiTouchFlag == false) {
					mEffect.touch_down(x, y);
					/* add pixelize path */
					if (Mode.get() == Mode.PIXELIZE) {
						float orgX = (x - mImageInfo.getCanvasRoi().left) * mImageInfo.getScale();
						float orgY = (y - mImageInfo.getCanvasRoi().top) * mImageInfo.getScale();
						mPixelizePath.add(new PixelizePoint(orgX, orgY, mEffect.getRadius()));
					}
				}
				break;
			case MotionEvent.ACTION_UP :
				// Pixelize saves history on each lift with a copy of the whole path so far; the
				// path is not cleared, so each entry holds every earlier stroke as well.
				mEffect.touch_up(x, y);
				mMultiTouchFlag = false;
				/* add pixelize path */
				if (Mode.get() == Mode.PIXELIZE) {
					float orgX = (x - mImageInfo.getCanvasRoi().left) * mImageInfo.getScale();
					float orgY = (y - mImageInfo.getCanvasRoi().top) * mImageInfo.getScale();
					mPixelizePath.add(new PixelizePoint(orgX, orgY, mEffect.getRadius()));
					EventEffect eventEffect = new EventEffect(Mode.get(), 0);
					eventEffect.setPath(clonePixelizePath(mPixelizePath));
					mHistoryManager.saveHistory(eventEffect);
				}
				break;
			case MotionEvent.ACTION_MOVE :
				if (mMultiTouchFlag == false) {
					mEffect.touch_move(x, y);
					/* add pixelize path */
					if (Mode.get() == Mode.PIXELIZE) {
						float orgX = (x - mImageInfo.getCanvasRoi().left) * mImageInfo.getScale();
						float orgY = (y - mImageInfo.getCanvasRoi().top) * mImageInfo.getScale();
						mPixelizePath.add(new PixelizePoint(orgX, orgY, mEffect.getRadius()));
					}
				}
				break;
			}
			break;
		}
		return true;
	}
	
	/** Sticker Related Functions **/
    public void freeStickerSelection(){
		mView.setStickerFocusVisible(false);
		mView.invalidate();
	}
	
	/**
	 * At most 8 stickers: once getNumSticker() reaches 8 a toast is shown and the mode returns to
	 * plain STICKER instead of adding another.
	 */
	public void setStickerMode(int id, Point dst_pt){
		if(mEffect.getNumSticker() >= 8) // MAX_STICKER = 8
		{
			mCustomBarClass.setSaveEnable(true);
			QuramUtil.showToast(mContext, R.string.alert_dialog_maximum_number_of_sticker);
			Mode.set(Mode.STICKER);
		}
		else
		{
			// The sticker id goes in at dst_pt and save is enabled.
			mEffect.apply_sticker(0, id, dst_pt);
			mCustomBarClass.setSaveEnable(true);
			mView.invalidate();
		}
	}
	
	public void initSticker(){
		if (mEffect != null) {
		if(mEffect.getNumSticker() > 0) {
			mCustomBarClass.setSaveEnable(true);
		}
	  }
	}
	
	/**
	 * Save is enabled only when the controller reports sticker data was initialised.
	 */
	public void reInitStickerDone()
	{
		if(mEffect.isInitSticker())
			mCustomBarClass.setSaveEnable(true);
		else
			mCustomBarClass.setSaveEnable(false);
	}

	/**
	 * Same colour in both states: alpha 0xff when changed and 0x66, about 40% opacity, when not.
	 */
	public void changeOKImage(boolean isChanged) {
		ImageView mSaveImageView = (ImageView) mOk.findViewById(R.id.custom_bar_done_image);
		TextView mSaveTextView = (TextView) mOk.findViewById(R.id.custom_bar_done_text);
		if (isChanged) {
			if (mSaveImageView != null) {
				mSaveImageView.setImageResource(R.drawable.tw_action_bar_icon_check_holo_dark);
			}
			if (mSaveTextView != null) {
				mSaveTextView.setTextColor(0xffebebeb);
			}
		} else {
			if (mSaveImageView != null) {
				mSaveImageView.setImageResource(R.drawable.tw_action_bar_icon_check_disabled_holo_dark);
			}
			if (mSaveTextView != null) {
				mSaveTextView.setTextColor(0x66ebebeb);
			}
		}
	}
	
		/**
		 * Puts back the default save icon and text colour list.
		 */
		public void revertOKImage() {
			ImageView mSaveImageView = (ImageView) mOk.findViewById(R.id.custom_bar_done_image);
			TextView mSaveTextView = (TextView) mOk.findViewById(R.id.custom_bar_done_text);
			if (mSaveImageView != null) {
				mSaveImageView.setImageResource(R.drawable.custom_bar_btn_save);
			}
			if (mSaveTextView != null) {
			mSaveTextView.setTextColor(mContext.getResources().getColorStateList(R.color.bright_text_dark_actionbar));
			}
		}

	public void setHomeEnable(boolean enable) {
		if (mCustomBarClass != null && mCustomBarClass.getHome() != null) {
			mCustomBarClass.getHome().setEnabled(enable);
		}
	}

	/**
	 * Needs mOk from setTopMenu; the icon and text are enabled along with the container so they
	 * draw in matching states.
	 */
	public void setOKEnable(boolean enable) {
		ImageView mApplyImageView = (ImageView) mOk.findViewById(R.id.custom_bar_done_image);
		TextView mApplyTextView = (TextView) mOk.findViewById(R.id.custom_bar_done_text);
		if (mApplyImageView != null) {
			mApplyImageView.setEnabled(enable);
		}
		if (mApplyTextView != null) {
			mApplyTextView.setEnabled(enable);
		}
		mOk.setEnabled(enable);
	}
	
	public void setCANCELEnable(boolean enable) {
		ImageView mApplyImageView = (ImageView) mCancel.findViewById(R.id.custom_bar_done_image);
		TextView mApplyTextView = (TextView) mCancel.findViewById(R.id.custom_bar_done_text);
		if (mApplyImageView != null) {
			mApplyImageView.setEnabled(enable);
		}
		if (mApplyTextView != null) {
			mApplyTextView.setEnabled(enable);
		}
		mCancel.setEnabled(enable);
	}
	
	/**
	 * run(1) is followed by save() to write the result.
	 */
	public void ApplyToOriginal()
	{
		mEffect.run(1);
		mEffect.save();
	}
	
	public void ApplyCancel()
	{
		if (mEffect != null) {
		mEffect.run(2);
		}
	}

    public WorkspaceView getView()
    {
        return mView;
    }
    
    public void getWorkSpaceViewGlobalVisiableRect(Rect rect)
    {
    	mView.getGlobalVisibleRect(rect);
    }
    
    public View getViewGroup()
    {
        return mViewGroup;
    }

	public EffectController getEffectController()
	{
		return mEffect;
	}
	
	public ViewGroup getFrameMenu() {
		return mFrameMenu;
	}
	
	/**
	 * Returns the flag that the constructors set to false.
	 */
	public boolean Rotate()
	{
		return bRotate;
	}
	
	public void setBrush(Brush b) {
		mBrush = b;
	}
	
	public Brush getBrush() {
		return mBrush;
	}
	
	/**
	 * A missing object inside the rotate check is logged rather than thrown.
	 */
	public void RotateApplyCheck()
	{
		try {
			if(mEffect != null) mEffect.Rotate_applyButtonCheck();
		} catch (NullPointerException e) {
	        e.printStackTrace();
		}
	}
    
	public boolean Rotate_Flip(int type, boolean horizontal, boolean vertical)
	{
		return mEffect.Rotate_Flip(type, horizontal, vertical);
	}
	
	/**
	 * Returns early until setResizeLayout has found all four resize buttons.
	 */
	public void setResizeIconEnable(boolean enable) {
		if (btn_resize25 == null || btn_resize50 == null || btn_resize75 == null || btn_resize100 == null) {
			return;
		}

		ImageView bt_image = (ImageView) btn_resize25.findViewById(R.id.bt_resize25_image);
		bt_image.setEnabled(enable);
		TextView bt_text = (TextView) btn_resize25.findViewById(R.id.bt_resize25_text);
		bt_text.setEnabled(enable);

		ImageView bt_image1 = (ImageView) btn_resize50.findViewById(R.id.bt_resize50_image);
		bt_image1.setEnabled(enable);
		TextView bt_text1 = (TextView) btn_resize50.findViewById(R.id.bt_resize50_text);
		bt_text1.setEnabled(enable);

		ImageView bt_image2 = (ImageView) btn_resize75.findViewById(R.id.bt_resize75_image);
		bt_image2.setEnabled(enable);
		TextView bt_text2 = (TextView) btn_resize75.findViewById(R.id.bt_resize75_text);
		bt_text2.setEnabled(enable);

		ImageView bt_image3 = (ImageView) btn_resize100.findViewById(R.id.bt_resize100_image);
		bt_image3.setEnabled(enable);
		TextView bt_text3 = (TextView) btn_resize100.findViewById(R.id.bt_resize100_text);
		bt_text3.setEnabled(enable);
	}

	/**
	 * Sets the pressed state of the icon and text inside whichever resize button input is; a
	 * missing child is logged and skipped.
	 */
	private void setResizeButtonPressed(View input, boolean pressed) {
		if (R.id.bt_resize25 == input.getId()) {

			ImageView bt_image = (ImageView) input.findViewById(R.id.bt_resize25_image);
			if (bt_image != null) {
				bt_image.setPressed(pressed);
			} else {
				QuramUtil.LogE("resize25_image null");
			}
			TextView bt_text = (TextView) input.findViewById(R.id.bt_resize25_text);
			if (bt_text != null) {
				bt_text.setPressed(pressed);
			} else {
				QuramUtil.LogE("resize25_text null");
			}
		} else if (R.id.bt_resize50 == input.getId()) {

			ImageView bt_image = (ImageView) input.findViewById(R.id.bt_resize50_image);
			if (bt_image != null) {
				bt_image.setPressed(pressed);
			} else {
				QuramUtil.LogE("resize50_image null");
			}
			TextView bt_text = (TextView) input.findViewById(R.id.bt_resize50_text);
			if (bt_text != null) {
				bt_text.setPressed(pressed);
			} else {
				QuramUtil.LogE("resize50_text null");
			}
		} else if (R.id.bt_resize75 == input.getId()) {

			ImageView bt_image = (ImageView) input.findViewById(R.id.bt_resize75_image);
			if (bt_image != null) {
				bt_image.setPressed(pressed);
			} else {
				QuramUtil.LogE("resize75_image null");
			}
			TextView bt_text = (TextView) input.findViewById(R.id.bt_resize75_text);
			if (bt_text != null) {
				bt_text.setPressed(pressed);
			} else {
				QuramUtil.LogE("resize75_text null");
			}
		} else if (R.id.bt_resize100 == input.getId()) {

			ImageView bt_image = (ImageView) input.findViewById(R.id.bt_resize100_image);
			if (bt_image != null) {
				bt_image.setPressed(pressed);
			} else {
				QuramUtil.LogE("resize100_image null");
			}
			TextView bt_text = (TextView) input.findViewById(R.id.bt_resize100_text);
			if (bt_text != null) {
				bt_text.setPressed(pressed);
			} else {
				QuramUtil.LogE("resize100_text null");
			}
		}
	}
	
	public void setClickOK(boolean clickok) {
		mClickOK = clickok;
	}
	
	public boolean isClickOK() {
		return mClickOK;
	}
	
	/**
	 * An index of -1 means no sticker is selected, so nothing is deleted.
	 */
	public void deleteSticker() {
				if(mEffect.getCurrentStickerIndex() != -1 && mEffect.getNumSticker() > 0)
				{
					deleteCurrentSticker();
				}
	}
	
	public void deleteCurrentSticker() {
		if(mEffect.getCurrentStickerIndex() != -1 && mEffect.getNumSticker() > 0)
		mEffect.deleteCurrentSticker();
	}

	/**
	 * The multi-grid getters all need mMultigridControl from initMultigrid.
	 */
	public float getMultiGridScale(int n) {
		return mMultigridControl.getDrawScale(n);
	}

	public int getMultiGridTransX(int n) {
		return mMultigridControl.getDrawTransX(n);
	}

	public int getMultiGridTransY(int n) {
		return mMultigridControl.getDrawTransY(n);
	}

	public Rect getMultiGridDrawroi(int n) {
		return mMultigridControl.getDrawRoi(n);
	}

	public ImageInfo getMultiGridImageInfo(int n) {
		return mMultigridControl.getImageInfo(n);
	}	
	
	public MultigridController getMultigridController() {
		return mMultigridControl;
	}

	/**
	 * The previous selection is kept so setBeforeMode can return it.
	 */
	public void setMode(int mode) {
		mBeforeSelectedMode = mSelectedMode;
		mSelectedMode = mode;
	}
    public CustomBar getCustomBar(){
    	return mCustomBarClass;
    }
    
	public int getMode()
	{
		return mSelectedMode;
	}

	/**
	 * Returns the mode that was selected before the last setMode call.
	 */
	public int setBeforeMode()
	{
		return mBeforeSelectedMode;
	}
	
	/**
	 * Maps a grid button id to its mode, then re-lays out the grid; an unknown id keeps the
	 * current mode.
	 */
	public void changeMultigridLayout(int id) {
		switch (id) {
		case R.id.multi_grid:
			Mode.set(Mode.MULTI_GRID_VIEW);
			break;
		case R.id.multi_grid_2_split:
			Mode.set(Mode.MULTI_GRID_VIEW_2);
			break;
		case R.id.multi_grid_3_split:
			Mode.set(Mode.MULTI_GRID_VIEW_3);
			break;
		case R.id.multi_grid_4_split:
			Mode.set(Mode.MULTI_GRID_VIEW_4);
			break;
		}
		changeMultigridLayout();
	}
	
	public void startSwapMultigridView(int[] pixel, int offset, int stride, int left, int top, int width,
			int height) {
		mMultigridControl.startSwap(pixel, offset, stride, left, top, width, height);
	}

	public void openGallery(int num)
	{
		if (mMultigridControl != null) {
			mMultigridControl.openGallery(num);
		}
	}
	
	public void setActivityResultForMultigridView(Uri uri)
	{
		if (mMultigridControl != null) {
			mMultigridControl.setActivityResult(uri);
		}
	}	
	
	public SGICopyAndPasteView getCropLassoView() {
		return mCropLassoView;
	}
	
	/**
	 * Pauses the lasso view and clears slider tools when the workspace is paused; crop and copy
	 * modes only redraw.
	 */
	public void clearView() {
		if(mCropLassoView != null) {
			mCropLassoView.onPause();
		}
		
		switch (mAction) {
			case Mode.BRIGHTNESS:
			case Mode.CONTRAST:
			case Mode.SATURATION:
			case Mode.TEMPERATURE:
			case 521:
			case Mode.TWIRL:
				if (centerMenu != null) {
					((AdjustView)centerMenu).clear();
				}
				break;
			case Mode.COPY_TO_ORG:
			case Mode.COPY_TO_ANOTHER:
			case Mode.CROP_RECTANGLE:
			case Mode.CROP_RECT_FREE:
			case Mode.CROP_ONEBYONE:
			case Mode.CROP_THREEBYFOUR:
			case Mode.CROP_NINEBYSIXTEEN:
			case Mode.CROP_DYNAMIC_RATIO:
				if (mView != null) {
					mView.invalidate();
				}
				break;
			}
	}
	
	/**
	 * Resumes the lasso view and slider tools, redraws crop and copy modes, and re-initialises the
	 * grid layout for multi-grid modes.
	 */
	public void resumeView() {
		if(mCropLassoView != null) {
			mCropLassoView.onResume();
		}
		
		AdjustableMultigrid adjust = null;
		switch (mAction) {
			case Mode.COPY_TO_ORG:
			case Mode.COPY_TO_ANOTHER:
			case Mode.CROP_RECTANGLE:
			case Mode.CROP_RECT_FREE:
			case Mode.CROP_ONEBYONE:
			case Mode.CROP_THREEBYFOUR:
			case Mode.CROP_NINEBYSIXTEEN:
			case Mode.CROP_DYNAMIC_RATIO:
			case Mode.CROP_AUTO_REFRAME:
				if (mView != null) {
					mView.invalidate();
				}
				break;

			case Mode.BRIGHTNESS:
			case Mode.CONTRAST:
			case Mode.SATURATION:
			case Mode.TEMPERATURE:
			case 521:
			case Mode.TWIRL:
				if (centerMenu != null) {
					((AdjustView) centerMenu).resume();				
				}
				break;
                
			case Mode.MULTI_GRID_VIEW:
			case Mode.MULTI_GRID_VIEW_2:
				adjust = (AdjustableMultigrid)mViewGroup.findViewById(R.id.workspace_multi_grid_view_2_layout);
				if (adjust != null) {
					adjust.init();
				}
				break;
			case Mode.MULTI_GRID_VIEW_3:
				adjust = (AdjustableMultigrid)mViewGroup.findViewById(R.id.workspace_multi_grid_view_3_layout);
				if (adjust != null) {
					adjust.init();
				}
				break;
			case Mode.MULTI_GRID_VIEW_4:
				adjust = (AdjustableMultigrid)mViewGroup.findViewById(R.id.workspace_multi_grid_view_4_layout);
				if (adjust != null) {
					adjust.init();
				}
				break;
		}
	}
	
	/**
	 * Called every 30 ms by the redraw loop.
	 */
	public void draw() {
		if (mView != null) {
			mView.invalidate();
		}
	}

	public void setPenButton(LinearLayout[] bt) {
		mButton = bt;
	}
	public LinearLayout[] getPenButton() {
		return mButton;
	}
	
	public StickerListView getStickerListView() { return mStickerListView; }
	public FaceInfo getFaceInfo() { return mFaces; }
	
	public FaceInfo getBeautyFunnyFaceInfo() { return mBeautyFunnyFaces; }

	/**
	 * Used when no face was found: the four face-tool buttons get listeners that show a "no face"
	 * toast 176 px above the bottom on release. Returning true consumes the events, so the
	 * buttons' own handlers never run.
	 */
	public void setUnableExtraMenuLayout() {

		mHorizontalScrollView = (HorizontalScrollView) (((LinearLayout) mBuilder.extraLayout
				.findViewById(R.id.extramenu_bottomMenu))
				.findViewById(R.id.extramenu_scroll_view));
		LinearLayout redEyeView = (LinearLayout) mHorizontalScrollView
				.findViewById(R.id.fixed_redeye);
		LinearLayout faceToneView = (LinearLayout) mHorizontalScrollView
				.findViewById(R.id.face_tone);
		LinearLayout faceRetouchView = (LinearLayout) mHorizontalScrollView
				.findViewById(R.id.face_retouch);
		LinearLayout outFocusView = (LinearLayout) mHorizontalScrollView
				.findViewById(R.id.out_focus);

		redEyeView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				default:
					break;
				case MotionEvent.ACTION_UP:
					mToast = Toast.makeText(getContext(), R.string.no_face,
							Toast.LENGTH_SHORT);
					mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
							176);
					mToast.show();
					break;
				}

				return true;
			}
		});

		faceToneView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				default:
					break;
				case MotionEvent.ACTION_UP:
					mToast = Toast.makeText(getContext(), R.string.no_face,
							Toast.LENGTH_SHORT);
					mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
							176);
					mToast.show();
					break;
				}

				return true;
			}
		});

		faceRetouchView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				default:
					break;
				case MotionEvent.ACTION_UP:
					mToast = Toast.makeText(getContext(), R.string.no_face,
							Toast.LENGTH_SHORT);
					mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
							176);
					mToast.show();
					break;
				}

				return true;
			}
		});

		outFocusView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				default:
					break;
				case MotionEvent.ACTION_UP:
					mToast = Toast.makeText(getContext(), R.string.no_face,
							Toast.LENGTH_SHORT);
					mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
							176);
					mToast.show();
					break;
				}

				return true;
			}
		});
	}

	
	/**
	 * Returns the layout field, which is never assigned here and stays null unless set elsewhere.
	 */
	public LinearLayout getBottomParentLayout() {
		return this.mCopyToImageBottomParent;
	}
	
	/**
	 * Builds the clipboard panel with custom press tracking and puts it into the bottom menu
	 * container, with the back button hidden.
	 */
	private void setClipboardLayout() {
		ViewGroup clipMenu = (ViewGroup) mInflater
				.inflate(R.layout.clipboard_menu, null);
		mFrameMenu = clipMenu;
		
		btn_clipboard = (LinearLayout) mFrameMenu
				.findViewById(R.id.clipboard_layout);

		btn_clipboard.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int x = (int) event.getX();
				int y = (int) event.getY();

				// Flags a main-button touch on the custom bar while the finger is down.
				if (mCustomBarClass != null) {
					mCustomBarClass.setMainButtonTouchFlag(true);
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setPressed(true);
					break;
				// Stays pressed only while the finger is inside the view's bounds; a move to x 0
				// or beyond the width releases it.
				case MotionEvent.ACTION_MOVE:
					int l = v.getLeft();
					int r = v.getRight();
					int t = v.getTop();
					int b = v.getBottom();

					if ((x > 0) && (x < r - l) && (y > 0) && (y < b - t)) {
						v.setPressed(true);
					} else {
						v.setPressed(false);
					}
					break;
				case MotionEvent.ACTION_CANCEL: {
					if (mCustomBarClass != null) {
						mCustomBarClass.setMainButtonTouchFlag(false);
					}
					break;
				}
				// ACTION_UP has no break and falls into default, which only breaks.
				case MotionEvent.ACTION_UP: {
					if (mCustomBarClass != null) {
						mCustomBarClass.setMainButtonTouchFlag(false);
					}

					// Only a release that is still pressed opens the clipboard picker; hooks are
					// created on first use.
					if (v.isPressed()) {
						v.setPressed(false);
						v.playSoundEffect(SoundEffectConstants.CLICK);
						if (mClipPaste == null) {
							mClipPaste = new IClipboardDataPasteEventImpl();
						}
						if(mClipEx == null) {
							mClipEx = (ClipboardExManager) mContext.getSystemService("clipboardEx");
						}
						// Pasted data comes back through mClipPaste to onClipboardDataPaste.
						mClipEx.getData(getContext(), 3, mClipPaste);
					}
				}
				default:
					break;
				}

				return true;
			}
		});
	
		// The panel replaces whatever the bottom container held.
		JQuramScrollView extra = (JQuramScrollView) mBuilder.extraLayout.findViewById(R.id.j_bottom_menu_container);
		extra.removeAllViews();
		extra.addView(mFrameMenu);
		JQuramScrollView ScrollView = (JQuramScrollView) mBuilder.extraLayout
				.findViewById(R.id.j_bottom_menu_container);
		ScrollView.setVisibility(View.VISIBLE);
		
		LinearLayout mBackButton = (LinearLayout) mBuilder.extraLayout.findViewById(R.id.j_bottom_submenu_btn_back);
		mBackButton.setVisibility(View.GONE);

	}
	
	/**
	 * Passes the path through a Message so ClipboardHandler applies it.
	 */
	public void setClipboardBitmap(String path) {
		Message msg = new Message();
		msg.obj = path;
		ClipboardHandler.sendMessage(msg);
		
	}
	
	/**
	 * For slider tools, true hides the slider with GONE and false shows it; other actions and a
	 * null center menu are left unchanged.
	 */
	public void setAdjustViewVisible(boolean original) {

		switch (mAction) {
		case Mode.BRIGHTNESS:
		case Mode.CONTRAST:
		case Mode.SATURATION:
		case Mode.ADJUST_RGB:
		case Mode.TEMPERATURE:
		case Mode.EXPOSURE:
		case Mode.HUE:
		case Mode.TOP_LENS_FILTER:
		case Mode.EDGE_LENS_FILTER:
		case 521:
		case Mode.TWIRL:
		case Mode.FACE_BRIGHTNESS:
		case Mode.FACE_AIRBRUSH:
		case Mode.OUT_FOCUS:

			if (centerMenu == null)
				return;

			if (original == true) {
				centerMenu.setVisibility(View.GONE);
			} else {
				centerMenu.setVisibility(View.VISIBLE);
			}
			break;
		}

	}

	/**
	 * Records a slider's final value in history for the current mode and then enables undo and
	 * disables redo.
	 */
	@Override
	public void AdjustProgressChanged(int progress, int last_progress_value) {
		EditEvent mEvent;

		switch (Mode.get()) {

		// These two actions store the value in an EventEffect, the face tools below in an
		// EventPortrait.
		case 521:
		case Mode.TWIRL:
			mEvent = new EventEffect(Mode.get(), last_progress_value);
			mHistoryManager.saveHistory(mEvent);
			break;

		case Mode.FACE_BRIGHTNESS:
		case Mode.FACE_AIRBRUSH:
		case Mode.OUT_FOCUS:

			mEvent = new EventPortrait(Mode.get(), last_progress_value);
			mHistoryManager.saveHistory(mEvent);
			break;
		case Mode.BEAUTY_FACE:
			// each sub mode stores its new step and keeps the current steps of the others
			switch (Mode.getSub()) {
			// Each face part stores the new value for itself and the controller's current values
			// for the other three, e.g. eye 30 with nose 10, mouth 0, shape 5 is stored as (30,
			// 10, 0, 5).
			case Mode.BEAUTY_FACE_EYE:
				mEvent = new EventPortrait(Mode.get(), 0);
				((EventPortrait) mEvent).setSubMode(Mode.getSub());
				((EventPortrait) mEvent).setStep(last_progress_value,
						mEffect.getStepNose(), mEffect.getStepMouth(),
						mEffect.getStepShape());
				mHistoryManager.saveHistory(mEvent);
				break;
			case Mode.BEAUTY_FACE_NOSE:
				mEvent = new EventPortrait(Mode.get(), 0);
				((EventPortrait) mEvent).setSubMode(Mode.getSub());
				((EventPortrait) mEvent).setStep(mEffect.getStepEye(),
						last_progress_value, mEffect.getStepMouth(),
						mEffect.getStepShape());
				mHistoryManager.saveHistory(mEvent);
				break;
			case Mode.BEAUTY_FACE_MOUTH:
				mEvent = new EventPortrait(Mode.get(), 0);
				((EventPortrait) mEvent).setSubMode(Mode.getSub());
				((EventPortrait) mEvent).setStep(mEffect.getStepEye(),
						mEffect.getStepNose(), last_progress_value,
						mEffect.getStepShape());
				mHistoryManager.saveHistory(mEvent);
				break;
			case Mode.BEAUTY_FACE_SHAPE:
				mEvent = new EventPortrait(Mode.get(), 0);
				((EventPortrait) mEvent).setSubMode(Mode.getSub());
				((EventPortrait) mEvent).setStep(mEffect.getStepEye(),
						mEffect.getStepNose(), mEffect.getStepMouth(),
						last_progress_value);
				mHistoryManager.saveHistory(mEvent);
				break;

			}
			break;
		// Everything else is recorded as a single-step EventColour, only when a history manager
		// exists.
		default:
			if (mHistoryManager != null) {
				mEvent = new EventColour(Mode.get(), last_progress_value, 0, 0);
				mHistoryManager.saveHistory(mEvent);
			}
			break;
		}

		mCustomBarClass.setUndoEnable(true);
		mCustomBarClass.setRedoEnable(false);
	}

	/**
	 * Each channel records the full triple: the new red value with the current green and blue,
	 * e.g. red 40, green 10, blue -5 is stored as (40, 10, -5).
	 */
	@Override
	public void AdjustProgressChanged_r(int progress, int last_progress_value) {

		if (mEffect != null) {
			mHistoryManager.saveHistory(new EventColour(Mode.get(),
					last_progress_value, mEffect.getStep_g(), mEffect
							.getStep_b()));
			mCustomBarClass.setUndoEnable(true);
			mCustomBarClass.setRedoEnable(false);
		}
	}

	/**
	 * Green counterpart: current red, new green, current blue.
	 */
	@Override
	public void AdjustProgressChanged_g(int progress, int last_progress_value) {

		if (mEffect != null) {
			mHistoryManager
					.saveHistory(new EventColour(Mode.get(), mEffect
							.getStep_r(), last_progress_value, mEffect
							.getStep_b()));
			mCustomBarClass.setUndoEnable(true);
			mCustomBarClass.setRedoEnable(false);
		}
	}

	/**
	 * Blue counterpart: current red and green, new blue.
	 */
	@Override
	public void AdjustProgressChanged_b(int progress, int last_progress_value) {

		if (mEffect != null) {
			mHistoryManager.saveHistory(new EventColour(Mode.get(), mEffect
					.getStep_r(), mEffect.getStep_g(), last_progress_value));
			mCustomBarClass.setUndoEnable(true);
			mCustomBarClass.setRedoEnable(false);
		}
	}

	public void setEffectController(EffectController _controller) {
		if (mEffect != null) {
			mEffect = null;
		}
		mEffect = _controller;
	}

	public MaskManager getMaskManager() {
		return this.mMask;
	}

	public Builder getBuilder() {
		return this.mBuilder;
	}

	public void setCenterMenu(ViewGroup _viewGroup) {
		if (centerMenu != null) {
			centerMenu = null;
		}
		centerMenu = _viewGroup;
	}

	public HistoryManager getHistoryManager() {
		return this.mHistoryManager;
	}

	public JBottomCustomMenu getBottomCustomMenu() {
		return this.mBottomCustomMenu;
	}

	/**
	 * Replaces any previous lasso view, then stacks the main frame as lasso view, splash image and
	 * mView, moving mView out of the workspace frame so it draws above the other two.
	 */
	public void addCropLassoView() {
		// The old lasso view is taken out of the layout and destroyed before a new one is made.
		if (mCropLassoView != null) {
			FrameLayout parentView = (FrameLayout) ((ViewGroup) mViewGroup)
					.findViewById(R.id.workspace_mainlayout);
			parentView.removeView(mCropLassoView);
			mCropLassoView.destroy();
			mCropLassoView = null;
		}
		mCropLassoView = new SGICopyAndPasteView(mContext);
		mCropLassoView.setCallbackListener(this);
		// Starts hidden; runCropLassoMorphing shows it.
		mCropLassoView.hide();
		FrameLayout parentView = (FrameLayout) ((ViewGroup) mViewGroup)
				.findViewById(R.id.workspace_mainlayout);
		FrameLayout WorkSpaceParentView = (FrameLayout) ((ViewGroup) mViewGroup)
				.findViewById(R.id.workspace_frame);
		WorkSpaceParentView.removeView(mView);
		
		// Order of addView sets drawing order; the view added last draws on top.
		parentView.addView(mCropLassoView);
		mSplashView = new ImageView(mContext);

		mSplashView.setScaleType(ImageView.ScaleType.FIT_XY);
		parentView.addView(mSplashView);
		parentView.addView(mView);
	}

	/**
	 * Plays the lasso morph over the centred draw bitmap; a polygon needs more than 3 points.
	 */
	public void runCropLassoMorphing() {
		mCropLassoView.setCallbackListener(this);
		// The window is centred on the canvas: a 1080 px canvas and a 900 px bitmap give a left of
		// 90.
		mCropLassoView.setWindowRegion(
				(mImageInfo.getCanvasWidth() - mImageInfo.getDrawBitmap()
						.getWidth()) / 2,
				(mImageInfo.getCanvasHeight() - mImageInfo.getDrawBitmap()
						.getHeight()) / 2, mImageInfo.getDrawBitmap()
						.getWidth(), mImageInfo.getDrawBitmap().getHeight());
		mCropLassoView.setWindowImage(mImageInfo.getDrawBitmap());
		mCropLassoView.setMorphingRadius(50);
		mCropLassoView.setMorphingGridCount(19);
		mCropLassoView.setMorphingColor(new float[] { 0.2f, 0.3f, 0.8f, 0.0f });
		if (mView.getLassoPoints().size() > 3) {
			for (Point pt : mView.getLassoPoints()) {
				// Shifts each lasso point in place by the same offset, so the points end up in
				// bitmap coordinates (an x of 190 becomes 100 with offset 90).
				pt.x -= (mImageInfo.getCanvasWidth() - mImageInfo
						.getDrawBitmap().getWidth()) / 2;
				pt.y -= (mImageInfo.getCanvasHeight() - mImageInfo
						.getDrawBitmap().getHeight()) / 2;
			}
			mCropLassoView.setIntPoints(mView.getLassoPoints());
			mCropLassoView.show();
			// Plays for 700 ms, the value of MORPHING_ANIMATION_DURATION.
			mCropLassoView.play(700);
		}
	}
	
	// Implement the callback methods from SGICopyAndPasteCallback
	@Override
	public void onAnimationEnd() {
		// The lasso view is hidden and mView made fully opaque when the morph finishes.
		if (mCropLassoView != null) {
			mCropLassoView.hide();
		}
		if (mView != null) {
			mView.setAlpha(1f);
		}
	}
	
	// control the variable bSaved
	public void setSaved(boolean _bsaved) {
		((PhotoRetouching) mContext).bSaved = _bsaved;
	}

	/**
	 * Writes the activity's edit flag, as setSaved writes its saved flag.
	 */
	public void setEdit(boolean _bEdit) {
		((PhotoRetouching) mContext).bEdit = _bEdit;
	}

	public ViewGroup getCenterMenu() {
		return this.centerMenu;
	}

	public void clearCenterMenu() {
		this.centerMenu = null;
	}

	/**
	 * Stops spot healing only while the controller reports it is working.
	 */
	public void cancelSpotHealing() {
		if (mEffect != null) {
			if (mEffect.isWorking()) {
				mEffect.Eraser(2);
			}
		}
	}

	/**
	 * Hooks undo/redo presses: a long press hides the slider, a plain press keeps it for slider
	 * tools and hides it otherwise, and any running spot healing is stopped.
	 */
	private void initPhotoRetouchingInterface() {
		if (mContext != null) {
			((PhotoRetouching) mContext)
					.setPhotoRetouchingInterface(new PhotoRetouching.PhotoRetouchingInterface() {
						@Override
						public void UnRedoLongPressDoSomthing() {
							hideAdjustView();
						}

						@Override
						public void UnRedoPressDoSomthing() {
							// The empty branch keeps the slider visible for actions with mAction &
							// 0xff00 equal to 256 and the face slider tools listed.
							if (((mAction & 0xff00) == 256)
									|| (mAction == 521)
									|| (mAction == Mode.FACE_AIRBRUSH)
									|| (mAction == Mode.FACE_BRIGHTNESS)
									|| (mAction == Mode.BEAUTY_FACE)
									|| (mAction == Mode.OUT_FOCUS)) {
							} else {
								hideAdjustView();
							}
							cancelSpotHealing();
						}
					});
		}
	}

	public JBrightnessControlSphere getHiddenControl() {
		return mControlSphere;
	}

	/**
	 * Hides the slider and shows the brightness sphere where the finger is, but only inside the
	 * canvas area on screen.
	 */
	public void showHiddenController(MotionEvent ev) {
		((AdjustView) centerMenu).setVisibility(View.INVISIBLE);
		if (mControlSphere == null) {
			mControlSphere = new JBrightnessControlSphere(mContext);
		}
		// The canvas ROI is moved down by the custom bar height to match screen position; with ROI
		// top 100 and bar 60 the touch must be at 160 or below.
		if (!mControlSphere.isShown()) {
			Rect rect = new Rect();
			rect.set(mImageInfo.getCanvasRoi());
			// the canvas area lies below the custom bar on screen
			rect.top += mCustomBarClass.getCustomBarHeight();
			rect.bottom += mCustomBarClass.getCustomBarHeight();
			if (rect.contains((int) ev.getX(), (int) ev.getY())) {
				// The sphere's start point is relative to the shifted canvas rectangle.
				float startX = ev.getX() - rect.left;
				float startY = ev.getY() - rect.top;
				mControlSphere.showSphere((ViewGroup) mViewGroup, ev.getX(),
						ev.getY(), startX, startY);
				setHiddenSubMode(Mode.get());
			}
		}
	}

	/**
	 * Only brightness, contrast and exposure have hidden sub modes; others keep their sub mode.
	 */
	private void setHiddenSubMode(int mode) {
		switch (mode) {
		case Mode.BRIGHTNESS:
			Mode.setSub(Mode.BRIGHTNESS_HIDDEN);
			break;
		case Mode.CONTRAST:
			Mode.setSub(Mode.CONTRAST_HIDDEN);
			break;
		case Mode.EXPOSURE:
			Mode.setSub(Mode.EXPOSURE_HIDDEN);
			break;
		default:
			break;
		}
	}

	public boolean isHiddenControlState() {
		if (Mode.get() == Mode.EXPOSURE || Mode.get() == Mode.BRIGHTNESS
				|| Mode.get() == Mode.CONTRAST) {
			return true;
		}

		return false;
	}

	/**
	 * Feeds a touch to the shown sphere and applies its value to the effect; returns true when the
	 * sphere handled it.
	 */
	public boolean setExposureTouch(MotionEvent ev) {
		boolean handled = false;
		switch (ev.getAction()) {
		// Down and move apply the sphere's value only while it is shown; a hidden sphere ignores
		// them.
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (mControlSphere != null && mControlSphere.isShown()) {
				mControlSphere.moveControlPoint(ev);
				mEffect.change_step(mControlSphere.getNewBrightness());
				handled = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mControlSphere != null && mControlSphere.isShown()) {
				mControlSphere.moveControlPoint(ev);
				mEffect.change_step(mControlSphere.getNewBrightness());
				handled = true;
			}
			// falls through: the sphere is dismissed after the last step is applied
		case MotionEvent.ACTION_CANCEL:
			if (mControlSphere != null && mControlSphere.isShown()) {
				mControlSphere.dismissSphere();
				handled = true;
			}
			break;
		// A second finger closes the sphere.
		case MotionEvent.ACTION_POINTER_DOWN:
			if (mControlSphere != null && mControlSphere.isShown()) {
				mControlSphere.dismissSphere();
				handled = true;
			}
			break;
		default:
			break;
		}
		return handled;
	}

	/**
	 * Builds the bottom-button handler for the given mode; mode is fixed when the handler is made,
	 * but the dispatch on release reads mAction at that time.
	 */
	private BottomButtonListener.TouchInterface getTouchInterface(final int mode) {
		return new BottomButtonListener.TouchInterface() {
			@Override
			public void TouchFunction(View v, MotionEvent event) {
				// Releases that left the button (no longer pressed) do nothing.
				if (!v.isPressed()) {
					return;
				}

				// Touches within 100 ms of the last handled release are dropped, so one tap cannot
				// fire twice.
				if (Math.abs(System.currentTimeMillis() - mLastTouchUpTime) < 100) {
					return;
				}

				// Buttons do nothing while the original image is being shown.
				if ((getEffectController() != null)
						&& getEffectController().getOriginal()) {
					return;
				}

				float x = event.getX();
				float y = event.getY();

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					if (mode == Mode.RESIZE) {
						mPressedBottomButton = v;
						setResizeButtonPressed(v, true);
					}
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					if (mode == Mode.RESIZE) {
						int left = v.getLeft();
						int right = v.getRight();
						int top = v.getTop();
						int bottom = v.getBottom();
						if ((x > 0) && (x < right - left) && (y > 0)
								&& (y < bottom - top)) {
						} else {
							setResizeButtonPressed(v, false);
						}
					}
					break;
				}
				case MotionEvent.ACTION_CANCEL: {
					if (mode == Mode.RESIZE) {
						mPressedBottomButton = null;
					}
					break;
				}
				case MotionEvent.ACTION_UP: {
					// Dispatch first by the 0x0f00 group, e.g. 0x0905 & 0x0f00 = 0x0900, which
					// reaches resizeTouch only when mAction is exactly RESIZE.
					switch (mAction & 0x0f00) {
					case 0x0100:
						colorTouch(v);
						break;
					case 0x0200:
						effectTouch(v);
						break;
					case 0x0700:
						portraitTouch(v);
						break;
					case 0x0900:
						if (mAction == Mode.RESIZE) {
							resizeTouch(v);
						}
						break;
					}

					// A second dispatch by exact action; both switches can act on the same
					// release.
					switch (mAction) {
					case Mode.FRAME:
						frameTouch(v);
						break;
					case Mode.STICKER:
						stickerTouch(v);
						break;
					case Mode.ROTATE:
						rotateTouch(v);
						break;
					case Mode.CROP_RECTANGLE:
					case Mode.CROP_LASSO:
					case Mode.CROP_RECT_FREE:
					case Mode.CROP_ONEBYONE:
					case Mode.CROP_THREEBYFOUR:
					case Mode.CROP_NINEBYSIXTEEN:
					case Mode.CROP_DYNAMIC_RATIO:
					case Mode.CROP_AUTO_REFRAME:
						cropTouch(v);
						break;
					}

					// Updated after any release, whether or not it matched a case.
					mLastTouchUpTime = System.currentTimeMillis();
					break;
				}
				}
			}
		};
	}

	/**
	 * Looks up the store package named in the code; NameNotFoundException means it is absent, and
	 * the result stays false.
	 */
	private boolean isSamsungappsInstalled() {
		PackageManager packageManager = mContext.getPackageManager();
		boolean samsungapps_installed =false;
		try {
		    packageManager.getApplicationInfo("com.sec.android.app.samsungapps", PackageManager.GET_META_DATA);
		    samsungapps_installed =true;
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		return samsungapps_installed;
	}

	/**
	 * Opens the store page in the code with an ACTION_VIEW intent.
	 */
	private void installSamsungApps() {
		if (mContext != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri
					.parse("http://apps.samsung.com/mw/apps311.as"));
			mContext.startActivity(intent);
		}
	}

	/**
	 * Opens the filter download flow for type: offers the store if it is missing, sets the bind
	 * listener, then starts the service.
	 */
	private void effectTouchDownloaded(String type) {
		if (!isSamsungappsInstalled()) {
			installSamsungApps();
		}

		// The listener is set before the service starts, so its bind callback reaches
		// mIRemoteFilterBindListener.
		RemoteFilterUtils.setBindListener(mIRemoteFilterBindListener);

		// Any failure to start the service is logged and the flow continues.
		try {
			RemoteFilterUtils.startMoreService(mContext, type);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// When no remote blended filter is loaded yet, downloaded filters of this type are
		// checked.
		if (RemoteFilterUtils.getRemoteBlendedFilter() == null) {
			RemoteFilterUtils.startCheckDownloadedFilter(mContext, type);
		}
	}

	/**
	 * Handles an effect button: more opens extra buttons, the add buttons open downloads, back
	 * closes, and any other id is mapped to an effect mode.
	 */
	private void effectTouch(View v) {
		switch (v.getId()) {
		case R.id.j_bottom_submenu_effect_more:
			mBottomCustomMenu.setBottomEffectMoreBtns();
			break;
		case R.id.j_bottom_submenu_effect_add_artistic:
			effectTouchDownloaded("android.intent.action.ARTISTIC_FILTER");
			break;
		case R.id.j_bottom_submenu_effect_add_blended:
			effectTouchDownloaded("android.intent.action.BLENDED_FILTER");
			break;
		case R.id.j_bottom_submenu_effect_add_distort:
			effectTouchDownloaded("android.intent.action.DISTORT_FILTER");
			break;
		case R.id.j_bottom_submenu_btn_back:
			bottomSubMenuBackAction();
			break;
		default:
			// Ids with no mapped effect give -1 and are ignored.
			int mode = ModeUtils.effectBtnIdToMode(v.getId());
			if (mode != -1) {
				bottomSubMenuEffectAction(mode);
			}
			break;
		}
		// Any tap other than back or more collapses the flicked button.
		if (v.getId() != R.id.j_bottom_submenu_btn_back
				&& v.getId() != R.id.j_bottom_submenu_effect_more) {
			mBottomCustomMenu.changeFlickState(false, v, false);
		}
	}

	/**
	 * Colour buttons use string resource ids as view ids, so the cases compare against R.string
	 * values.
	 */
	private void colorTouch(View v) {
		if (v.getId() != R.id.j_bottom_submenu_btn_back) {
			mBottomCustomMenu.setSelected(v);
		}
		switch (v.getId()) {
		case R.id.j_bottom_submenu_btn_back:
			bottomSubMenuBackAction();
			break;
		case R.string.autoadjustment:
			bottomSubMenuColorAction(Mode.AUTO_ADJUSTMENT);
			break;
		case R.string.brightness:
			bottomSubMenuColorAction(Mode.BRIGHTNESS);
			break;
		case R.string.contrast:
			bottomSubMenuColorAction(Mode.CONTRAST);
			break;
		case R.string.saturation:
			bottomSubMenuColorAction(Mode.SATURATION);
			break;
		case R.string.adjustrgb:
			bottomSubMenuColorAction(Mode.ADJUST_RGB);
			break;
		case R.string.exposure:
			bottomSubMenuColorAction(Mode.EXPOSURE);
			break;
		case R.string.hue:
			bottomSubMenuColorAction(Mode.HUE);
			break;
		case R.string.temperature:
			bottomSubMenuColorAction(Mode.TEMPERATURE);
			break;
		}

		// Any tap but back clears the sub mode.
		if (v.getId()!=R.id.j_bottom_submenu_btn_back){
			Mode.setSub(Mode.NONE);
		}
	}
	
	/**
	 * Applies the tapped scale (0.25, 0.5, 0.75 or 1.0) or returns to editing; only a
	 * still-pressed button acts.
	 */
	private void resizeTouch(View v) {
		if(v.isPressed()){
			setResizeButtonPressed(v, false);
			
			// Back sets sub mode BACK_EDIT and closes through the ok/cancel listener.
			if(v.getId() == R.id.back_to_edit_resize){
				Mode.setSub(Mode.BACK_EDIT);
				applyOkCancelListener(v);
				return;
			}else{
				if(mEffect != null){
					if(v.getId() == R.id.bt_resize25){
						mEffect.setScaleButton(0.25f);
					}else if(v.getId() == R.id.bt_resize50){
						mEffect.setScaleButton(0.5f);
					}else if(v.getId() == R.id.bt_resize75){
						mEffect.setScaleButton(0.75f);
					}else if(v.getId() == R.id.bt_resize100){
						mEffect.setScaleButton(1.0f);
					}	
				}
			}
		}
		// Cleared on every path except back, which returns early.
		mPressedBottomButton = null;
	}

	/**
	 * Ignored while a rotate animation plays; each change records the resulting angle, flip flags
	 * and straighten angle.
	 */
	private void rotateTouch(View v) {
		if (!mEffect.isPlayingRotateAnim()) {
			switch (v.getId()) {
			case R.id.j_bottom_submenu_rotate_turnleft:
				Rotate_Flip(1, false, false);
				mHistoryManager.saveHistory(new EventRotate(Mode.get(),
						Mode.getSub(), mEffect.getRotateAngle(), mEffect
								.getRotateHFlip(), mEffect.getRotateVFlip(),
						mEffect.getStraightenAngle()));
				break;
			case R.id.j_bottom_submenu_rotate_turnright:
				Rotate_Flip(2, false, false);
				mHistoryManager.saveHistory(new EventRotate(Mode.get(), Mode
						.getSub(), mEffect.getRotateAngle(), mEffect
						.getRotateHFlip(), mEffect.getRotateVFlip(), mEffect
						.getStraightenAngle()));
				break;
			case R.id.j_bottom_submenu_rotate_fliphorizon:
				// The straighten angle is adjusted before a flip so the flip keeps it consistent.
				mEffect.setStraightenAngleForFlip();
				Rotate_Flip(0, true, false);
				mHistoryManager.saveHistory(new EventRotate(Mode.get(), Mode
						.getSub(), mEffect.getRotateAngle(), mEffect
						.getRotateHFlip(), mEffect.getRotateVFlip(), mEffect
						.getStraightenAngle()));
				break;
			case R.id.j_bottom_submenu_rotate_flipvertical:
				mEffect.setStraightenAngleForFlip();
				Rotate_Flip(0, false, true);
				mHistoryManager.saveHistory(new EventRotate(Mode.get(), Mode
						.getSub(), mEffect.getRotateAngle(), mEffect
						.getRotateHFlip(), mEffect.getRotateVFlip(), mEffect
						.getStraightenAngle()));
				break;
			case R.id.j_bottom_submenu_btn_back:
				 bottomSubMenuBackAction();
				break;
			}
			
			// Runs the apply check after every tap, back included, and enables undo and save.
			RotateApplyCheck();
			
			this.mCustomBarClass.setUndoEnable(true);
			this.mCustomBarClass.setRedoEnable(false);
			this.mCustomBarClass.setSaveEnable(true);
		}
	}
	
	/**
	 * Frame buttons use drawable resource ids as view ids.
	 */
	private void frameTouch(View v) {
		if (v.getId() != R.id.j_bottom_submenu_btn_back) {
			mBottomCustomMenu.setSelected(v);
		}
		switch (v.getId()) {
		case R.drawable.frame01_thumbnail:
			bottomSubMenuFrameAction(JBottomMenuFrameSubmenuType.FRAME_TYPE_1);
			break;
		case R.drawable.frame02_thumbnail:
			bottomSubMenuFrameAction(JBottomMenuFrameSubmenuType.FRAME_TYPE_2);
			break;
		case R.drawable.frame03_thumbnail:
			bottomSubMenuFrameAction(JBottomMenuFrameSubmenuType.FRAME_TYPE_3);
			break;
		case R.drawable.frame04_thumbnail:
			bottomSubMenuFrameAction(JBottomMenuFrameSubmenuType.FRAME_TYPE_4);
			break;
		case R.drawable.frame05_thumbnail:
			bottomSubMenuFrameAction(JBottomMenuFrameSubmenuType.FRAME_TYPE_5);
			break;
		case R.drawable.frame06_thumbnail:
			bottomSubMenuFrameAction(JBottomMenuFrameSubmenuType.FRAME_TYPE_6);
			break;
		case R.drawable.frame07_thumbnail:
			bottomSubMenuFrameAction(JBottomMenuFrameSubmenuType.FRAME_TYPE_7);
			break;
		case R.drawable.frame08_thumbnail:
			bottomSubMenuFrameAction(JBottomMenuFrameSubmenuType.FRAME_TYPE_8);
			break;
		case R.drawable.frame09_thumbnail:
			bottomSubMenuFrameAction(JBottomMenuFrameSubmenuType.FRAME_TYPE_9);
			break;
		case R.drawable.frame10_thumbnail:
			bottomSubMenuFrameAction(JBottomMenuFrameSubmenuType.FRAME_TYPE_10);
			break;
		case R.id.j_bottom_submenu_btn_back:
			bottomSubMenuBackAction();
			break;
		}

	}
	
	// Tapping the category that is already shown hides the sticker list; otherwise it switches to that category.
	private void stickerTouch(View v) {
		int stickerMode;
		// All sticker buttons are deselected first; the chosen category's button is then selected.
		this.initStickerBtnSelected();
		
		switch (v.getId()) {
			case R.id.j_bottom_submenu_emotion:
				if (mStickerListView != null){
					if (mStickerListView.getmViewPager() != null) {
						// Tapping the emotion category while plain STICKER or emotion is showing
						// hides the list; otherwise it switches to emotion and selects the
						// STICKER_BRUSH button.
						if (Mode.get() == Mode.STICKER || Mode.get() == Mode.STICKER_EMOTION) {
							mStickerListView.hideStickerList(mAction);
						} else {
							stickerMode = Mode.STICKER_EMOTION;
							bottomSubMenuStickerAction(stickerMode);
							((LinearLayout)mBottomCustomMenu.getBottomBtnList().get(STICKER_BRUSH)).setSelected(true);
						}
					}	else {
						stickerMode = Mode.STICKER_EMOTION;
						bottomSubMenuStickerAction(stickerMode);
						((LinearLayout)mBottomCustomMenu.getBottomBtnList().get(STICKER_BRUSH)).setSelected(true);
					}
				} else {
					stickerMode = Mode.STICKER_EMOTION;
					bottomSubMenuStickerAction(stickerMode);
					((LinearLayout)mBottomCustomMenu.getBottomBtnList().get(STICKER_BRUSH)).setSelected(true);
				}
				break;
				
			case R.id.j_bottom_submenu_character:
				if (mStickerListView != null){
					if (mStickerListView.getmViewPager() != null) {
						if (Mode.get() == Mode.STICKER || Mode.get() == Mode.STICKER_CHARACTER) {
							mStickerListView.hideStickerList(mAction);
						} else {
							stickerMode = Mode.STICKER_CHARACTER;
							bottomSubMenuStickerAction(stickerMode);
							((LinearLayout)mBottomCustomMenu.getBottomBtnList().get(STICKER_COMIC)).setSelected(true);
						}
					} else {
						stickerMode = Mode.STICKER_CHARACTER;
						bottomSubMenuStickerAction(stickerMode);
						((LinearLayout)mBottomCustomMenu.getBottomBtnList().get(STICKER_COMIC)).setSelected(true);
					}
				} else {
					stickerMode = Mode.STICKER_CHARACTER;
					bottomSubMenuStickerAction(stickerMode);
					((LinearLayout)mBottomCustomMenu.getBottomBtnList().get(STICKER_COMIC)).setSelected(true);
				}
				break;
				
			case R.id.j_bottom_submenu_object:
				if (mStickerListView != null){
					if (mStickerListView.getmViewPager() != null) {
						if (Mode.get() == Mode.STICKER || Mode.get() == Mode.STICKER_OBJECT) {
							mStickerListView.hideStickerList(mAction);
						} else {
							stickerMode = Mode.STICKER_OBJECT;
							bottomSubMenuStickerAction(stickerMode);
							((LinearLayout)mBottomCustomMenu.getBottomBtnList().get(STICKER_PAPER)).setSelected(true);
						}
					} else {
						stickerMode = Mode.STICKER_OBJECT;
						bottomSubMenuStickerAction(stickerMode);
						((LinearLayout)mBottomCustomMenu.getBottomBtnList().get(STICKER_PAPER)).setSelected(true);
					}
				} else {
					stickerMode = Mode.STICKER_OBJECT;
					bottomSubMenuStickerAction(stickerMode);
					((LinearLayout)mBottomCustomMenu.getBottomBtnList().get(STICKER_PAPER)).setSelected(true);
				}
				break;
				
			case R.id.j_bottom_submenu_stamp:
				if (mStickerListView != null){
					if (mStickerListView.getmViewPager() != null) {
						if (Mode.get() == Mode.STICKER || Mode.get() == Mode.STICKER_SPECIAL) {
							mStickerListView.hideStickerList(mAction);
						} else {
							stickerMode = Mode.STICKER_SPECIAL;
							bottomSubMenuStickerAction(stickerMode);
							((LinearLayout)mBottomCustomMenu.getBottomBtnList().get(STICKER_ICON)).setSelected(true);
						}
					} else {
						stickerMode = Mode.STICKER_SPECIAL;
						bottomSubMenuStickerAction(stickerMode);
						((LinearLayout)mBottomCustomMenu.getBottomBtnList().get(STICKER_ICON)).setSelected(true);
					}
				} else {
					stickerMode = Mode.STICKER_SPECIAL;
					bottomSubMenuStickerAction(stickerMode);
					((LinearLayout)mBottomCustomMenu.getBottomBtnList().get(STICKER_ICON)).setSelected(true);
				}
				break;
			case R.id.j_bottom_submenu_btn_back:
				bottomSubMenuBackAction();
				break;
		}
	}
	
	public void initStickerBtnSelected(){
		for(int i=0;i<mBottomCustomMenu.getBottomBtnList().size();i++){
			((LinearLayout)mBottomCustomMenu.getBottomBtnList().get(i)).setSelected(false);
		}
	}
	
	/**
	 * Handles a portrait button: any running spot healing stops first, then the tool for the id is
	 * started.
	 */
	private void portraitTouch(View v) {
		if (v.getId() != R.id.j_bottom_submenu_btn_back) {
			mBottomCustomMenu.setSelected(v);
		}
		cancelSpotHealing();
		switch (v.getId()) {
		case R.id.j_bottom_submenu_btn_back:
			bottomSubMenuBackAction();
			break;
		// The center menu is cleared so spot healing starts without a slider.
		case R.string.spot_healing:
			centerMenu = null;
			bottomSubMenuPortraitAction(Mode.SPOT_HEALING, Mode.PORTRAIT);
			break;
		case R.string.red_eye_fix:
			bottomSubMenuPortraitAction(Mode.P_RED_EYE, Mode.PORTRAIT);
			break;
		case R.string.beauty_face:
			// Warns when no face is detected but still opens the menu.
			if(!mEffect.getFaceDetected()) {
				QuramUtil.showToast(mContext, R.string.failed_to_apply_the_effect);
	        }
			centerMenu = null;
			// Passes the mode value for this menu to setBeautyFaceCenterMenu.
			setBeautyFaceCenterMenu(1828);
			break;
		case R.string.airbrush_face:
			bottomSubMenuPortraitAction(Mode.FACE_AIRBRUSH, Mode.PORTRAIT);
			break;
		case R.string.face_brightness:
			bottomSubMenuPortraitAction(Mode.FACE_BRIGHTNESS, Mode.PORTRAIT);
			break;
		case R.string.out_of_focus:
			bottomSubMenuPortraitAction(Mode.OUT_FOCUS, Mode.PORTRAIT);
			break;
			
		case R.string.face_reshaping:
			if(!mEffect.getFaceDetected()) {
				QuramUtil.showToast(mContext, R.string.failed_to_apply_the_effect);
	        }
			centerMenu = null;
			setBeautyFaceCenterMenu(1841);
			break;
		}

	}

	/**
	 * Clears every button, switches crop mode, and then selects the button for the new mode.
	 */
	private void cropTouch(View v) {
		this.initBottomButtonSelected();
		switch (v.getId()) {
		case R.id.j_bottom_submenu_crop_free:
			bottomSubMenuCropAction(Mode.CROP_RECT_FREE, false);
			this.setCropButtonState();
			break;
		case R.id.j_bottom_submenu_crop_onebyone:
			bottomSubMenuCropAction(Mode.CROP_ONEBYONE, false);
			this.setCropButtonState();
			break;
		case R.id.j_bottom_submenu_crop_threebyfour:
			bottomSubMenuCropAction(Mode.CROP_THREEBYFOUR, false);
			this.setCropButtonState();
			break;
		case R.id.j_bottom_submenu_crop_sixteenbynine:
			bottomSubMenuCropAction(Mode.CROP_NINEBYSIXTEEN, false);
			this.setCropButtonState();
			break;
		case R.id.j_bottom_submenu_crop_lasso:
			bottomSubMenuCropAction(Mode.CROP_LASSO, false);
			this.setCropButtonState();
			break;
		case R.id.j_bottom_submenu_btn_back:
			bottomSubMenuBackAction();
			break;
		}
	}
	
	/**
	 * Selects the button for mAction, e.g. CROP_THREEBYFOUR selects CROP_FOURBYTHREE_BUTTON (index
	 * 3); modes with no mapped button leave all buttons deselected.
	 */
	private void setCropButtonState() {
		int buttonNum = -1;
		
		switch (mAction) {
		case Mode.CROP_LASSO:
			buttonNum = CROP_LASSO;
			break;
		case Mode.CROP_RECT_FREE:
			buttonNum = CROP_FREE_BUTTON;
			break;
		case Mode.CROP_ONEBYONE:
			buttonNum = CROP_ONEBYONE_BUTTON;
			break;
		case Mode.CROP_THREEBYFOUR:
			buttonNum = CROP_FOURBYTHREE_BUTTON;
			break;
		case Mode.CROP_NINEBYSIXTEEN:
			buttonNum = CROP_SIXTEENBYNINE_BUTTON;
			break;
		}
		
		for(int i=0;i<mBottomCustomMenu.getBottomBtnList().size();i++){
			((LinearLayout)mBottomCustomMenu.getBottomBtnList().get(i)).setSelected(false);
		}
		if(buttonNum != -1)
			((LinearLayout)mBottomCustomMenu.getBottomBtnList().get(buttonNum)).setSelected(true);
	}
	
	private void initBottomButtonSelected(){
		for(int i=0;i<mBottomCustomMenu.getBottomBtnList().size();i++){
			((LinearLayout)mBottomCustomMenu.getBottomBtnList().get(i)).setSelected(false);
		}
	}

	/**
	 * Crop modes rebuild the layout first so the bar has fresh buttons, and then undo/redo is
	 * rebound to the manager.
	 */
	public void resetUndoRedoListener(int mode) {
		switch (mode) {
		case Mode.CROP_LASSO:
		case Mode.CROP_RECT_FREE:
		case Mode.CROP_ONEBYONE:
		case Mode.CROP_THREEBYFOUR:
		case Mode.CROP_NINEBYSIXTEEN:
		case Mode.CROP_AUTO_REFRAME:
			if(mBuilder != null)
				this.mBuilder.initWorkSpaceLayout();
			break;

		default:
			break;
		}
		mCustomBarClass.setUndoRedoListener(mHistoryManager);
	}

	@Override
	public void onFirstRenderFinished() {
		// Posted to the handler so the splash is removed on its thread.
		mRemoveSplashHandler.sendEmptyMessage(0);
	}

	public void setDrawScale(float value) {
		this.drawScale = value;
	}

	public void setTransX(int value) {
		this.drawTransX = value;
	}

	public void setTransY(int value) {
		drawTransY = value;
	}

	public float getDrawScale() {
		return this.drawScale;
	}

	public int getTransX() {
		return this.drawTransX;
	}

	public int getTransY() {
		return this.drawTransY;
	}

	public void setApplyCancel(boolean value) {
		this.mApplyCancel = value;
	}

	public boolean isApplyCancel() {
		return this.mApplyCancel;
	}

	/**
	 * Updates the bar's show-previous control only when bar, controller and image all exist.
	 */
	public void setShowPrevious() {
		if (mCustomBarClass != null && mEffect != null && mImageInfo != null) {
			mCustomBarClass
					.setShowPrevious(mAction, mEffect
							.getOriginalImageViewTouchListener(), mImageInfo
							.isPortrait());
		}
	}
	
	/**
	 * Clears stuck pressed states on cancel, home and save.
	 */
	public void clearPressedState() {
		if(mCancel.isPressed())
			mCancel.setPressed(false);
		if(mCustomBarClass.getHome().isPressed())
			mCustomBarClass.getHome().setPressed(false);
		if(mCustomBarClass.getSave().isPressed())
			mCustomBarClass.getSave().setPressed(false);
	}
	
	/**
	 * Builds and rewires the workspace views: create inflates the tree, setViewLayout picks the
	 * visible image layout, setTopMenu builds the custom bar, and initWorkSpaceLayout sets bar,
	 * panels and bottom menu for mAction. It writes the outer fields (custom bar, buttons,
	 * mFrameMenu, centerMenu) directly.
	 */
	public class Builder {
		private Context context;
		ViewGroup extraMenuLayout = null;
		ViewGroup extraLayout = null;
		ViewGroup mMultigridViewLayout = null;
		LinearLayout current_layout;
		private View.OnClickListener mOkCancelListener;
		private int[] viewList = null;

		public Builder(Context context) {
			this.context = context;
			
			// The inflater is shared through the outer field, so only the first builder fetches
			// it.
			if (mInflater == null) {
				mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
		}
		
		public ViewGroup getExtraMenuLayout() {
			return extraMenuLayout;
		}

		public void setMenuListener(View.OnClickListener listener) {
		}
		
		public void setOkCancelListener(View.OnClickListener listener) {
			this.mOkCancelListener = listener;
		}
		
		public View.OnClickListener getOkCancelListener() {
			return mOkCancelListener;
		}
		
		public void setProgress(int progress) {
		}

		/**
		 * Rebuilds the layout for the current action: resets the drawing, empties the bottom
		 * panel, builds the top bar with listeners for the action, and sets up the matching bottom
		 * menu. Does nothing before mViewGroup exists.
		 */
		public void initWorkSpaceLayout() {
			if (mViewGroup != null) {
				// Set Layout
				setViewLayout(mViewGroup);

				mImageInfo.getDrawBitmap().eraseColor(Color.TRANSPARENT);
				// Copies the input preview into the output buffer so output starts equal to input;
				// for a 1000 by 750 preview, 750000 ints are copied.
				System.arraycopy(mImageInfo.getSBuff(), 0, mImageInfo.getSOutBuff(), 0, mImageInfo.getSWidth() * mImageInfo.getSHeight());
				mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSBuff(), 0, mImageInfo.getSWidth(),
						mImageInfo.getCanvasRoi().left, mImageInfo.getCanvasRoi().top, mImageInfo.getSWidth(), mImageInfo.getSHeight());
				
				// The bottom panel is emptied; cases below add the new panel.
				LinearLayout bl = (LinearLayout) mViewGroup.findViewById(R.id.workspace_bottom_control_layout);
				if (bl != null) {
					bl.removeAllViews();
				}

				if (extraLayout != null) {
					LinearLayout extra = (LinearLayout) extraLayout.findViewById(R.id.extramenu_bottomMenu);
					if (extra != null) {
						extra.setVisibility(View.GONE);
					}
				}

				// Spot healing and its setting have their own branch with a redraw loop; every
				// other action gets done, cancel and save listeners.
				if (mAction != Mode.SPOTHEAL_SETTING && mAction != Mode.SPOT_HEALING) {
					OnClickListener doneListener = null;
					OnClickListener cancelListener = null;
					OnTouchListener tExtraListener = null;
					OnClickListener saveListener = null;
					OnClickListener ExtraListener = null;
					if (mOkCancelListener != null) {
						saveListener = new OnClickListener() {
							public void onClick(View v) {							
								QuramUtil.LogV("sj, WS - initWorkSpaceLayout() - not spothealing - saveListener");							
								// Save is ignored while a rotate animation plays.
								if(!mEffect.isPlayingRotateAnim()) {
									bottomSubMenuBackAction();
									((PhotoRetouching)mContext).isSaveClick = true;
								}
							}
						};

						doneListener = new OnClickListener() {
							public void onClick(View arg0) {
								QuramUtil.LogV("sj, WS - initWorkSpaceLayout() - not spothealing - doneListener");
								bottomSubMenuBackAction();
							}
						};

						cancelListener = new OnClickListener() {
							public void onClick(View arg0) {
								QuramUtil.LogV("sj, WS - initWorkSpaceLayout() - not spothealing - cancelListener");
								if (!pressDone && !pressCancel) {
									fillSettingMode = false;
									pressCancel = true;
									setClickOK(false);
									// Actions in the 0x0200 group, and red eye below, cancel the
									// controller before the session closes.
									if ((mAction & 0xf00) == 512) {
										EffectCancel();
									}

									if (mAction == Mode.P_RED_EYE) {
										EffectCancel();
									}
									// Cancelling a grid mode frees the backup grid images.
									if (mAction == Mode.MULTI_GRID_VIEW
											|| mAction == Mode.MULTI_GRID_VIEW_2
											|| mAction == Mode.MULTI_GRID_VIEW_3
											|| mAction == Mode.MULTI_GRID_VIEW_4) {
										if (mBackUpMultigridImageInfo != null) {
											for (int i = 0; i < mBackUpMultigridImageInfo.size(); i++) {
												if (mBackUpMultigridImageInfo.get(i) != null) {
													mBackUpMultigridImageInfo.get(i).clear();
												}
											}
											mBackUpMultigridImageInfo.clear();
											mBackUpMultigridImageInfo = null;
										}
										System.gc();
									}
									mOkCancelListener.onClick(arg0);
								}
							}
						};
					}

					switch (mAction) {
					case Mode.COLOR:
						// COLOR gets a touch control for the original image and a new slider, then
						// the colour bottom menu.
						tExtraListener = mEffect.getOriginalImageViewTouchListener();
						setTopMenu((ViewGroup)mViewGroup, doneListener, cancelListener, null, tExtraListener,
								saveListener);
						centerMenu = new AdjustView(mContext, mEffect, mAction, WorkSpace.this, mAction);
						mEffect.setAdjustView((AdjustView) centerMenu);
						if (centerMenu != null) {
							LinearLayout l = (LinearLayout) mViewGroup.findViewById(R.id.workspace_bottom_control_layout);
							l.removeAllViews();
							l.addView(centerMenu);
						}
						setBottomSubMenuBtns(JBottomMenuType.JBOTTOM_MENU_COLOR);
						break;
					case Mode.DARKEN:
					case Mode.LIGHTEN:
					case 521:
					case Mode.SPLASH:
					case Mode.TWIRL:
					case Mode.PIXELIZE:
						// These actions put the controller's extra click listener on the bar.
						ExtraListener = mEffect.getMirrorListener();
						setTopMenu((ViewGroup)mViewGroup, doneListener, cancelListener, ExtraListener, null, saveListener);
						break;
					case Mode.EFFECT:
					case Mode.VIGNETT:
					case 514:
					case Mode.AUTUMN_BROWN:
					case Mode.VINTAGE:
					case Mode.TURQUOISE:
					case Mode.RAINBOW:
					case Mode.COMIC:
					case Mode.GOTHIC_NOIR:
					case Mode.NOSTALGIA:
					case Mode.NEGATIVE:
					case Mode.COLOR_FADE:
					case Mode.IMPRESSIONIST:
					case Mode.SKETCH_ART:
					case Mode.DOWNLIGHT:
					case Mode.BLUE_WASH:
					case Mode.YELLOW_GLOW:
					case Mode.SHARPEN:
					case Mode.BLUR:
					case Mode.SOFT_GLOW:
					case Mode.RETRO:
					case Mode.SUNSHINE:
					case Mode.OLDTIME_PHOTO:
					case Mode.CARTOONIFY:
					case Mode.OIL_PAINT:
					case Mode.POSTERISE:
					case Mode.POP_ART:
					case Mode.HALF_TONE:
					case Mode.SKETCH:
					case Mode.MAGIC_PEN:
					case Mode.SUNBURST:
					case Mode.LIGHT_STREAK:
					case Mode.STARDUST:
					case Mode.LIGHT_FLARE:
					case Mode.DAWN_CAST:
					case Mode.P_RED_EYE:
					case Mode.FACE_BRIGHTNESS:
					case Mode.FACE_AIRBRUSH:
					case Mode.OUT_FOCUS:
					case Mode.BEAUTY_FACE:
					case Mode.RED_EYE:
					case Mode.FACE_RESHAPE:
					case Mode.SPOT_HEALING:
						// These tools get a touch control for showing the original image.
						tExtraListener = mEffect.getOriginalImageViewTouchListener();
						setTopMenu((ViewGroup)mViewGroup, doneListener, cancelListener, null, tExtraListener, saveListener);
						break;
					case Mode.MIRROR:
						ExtraListener = mEffect.getMirrorListener();
						setTopMenu((ViewGroup)mViewGroup, doneListener, cancelListener, ExtraListener, null, saveListener);
						break;
					case Mode.FRAME:
						setTopMenu((ViewGroup)mViewGroup, doneListener, cancelListener, null, tExtraListener, saveListener);
						break;
					case Mode.STICKER:
					case Mode.COPY_TO_ORG:
					case Mode.COPY_TO_ANOTHER:
						setTopMenu((ViewGroup)mViewGroup, doneListener, cancelListener, null, tExtraListener, saveListener);
						break;
					case Mode.RESIZE:
						setTopMenu((ViewGroup)mViewGroup, doneListener, cancelListener, null, null, saveListener);
						break;
					case Mode.CROP_RECTANGLE:
					case Mode.CROP_LASSO:
					case Mode.CROP_RECT_FREE:
					case Mode.CROP_ONEBYONE:
					case Mode.CROP_THREEBYFOUR:
					case Mode.CROP_NINEBYSIXTEEN:
					case Mode.CROP_DYNAMIC_RATIO:
					case Mode.CROP_AUTO_REFRAME:
						ExtraListener = mEffect.getCropListener();
						setTopMenu((ViewGroup)mViewGroup, doneListener, cancelListener, ExtraListener, null, saveListener);
						break;
					case Mode.ORIGINAL_C:
					case Mode.ORIGINAL_E:
						// The original preview gets a bar without save only when no earlier action
						// was recorded.
						if (mOldAction == -1) {
							setTopMenu((ViewGroup)mViewGroup, doneListener, cancelListener, null, null,	null);
						}
						break;
					default:
						setTopMenu((ViewGroup)mViewGroup, doneListener, cancelListener, null, null, saveListener);
						break;
					}

					if (mAction == Mode.SPOT_HEALING) {
						setOKEnable(false);
						fillSettingMode = false;
					}
					else if (mAction == Mode.CLIPBOARD) {
						// Clipboard mode requests bitmap data immediately and builds its panel.
						if (mClipPaste == null)
							mClipPaste = new IClipboardDataPasteEventImpl();
						if (mClipEx == null)
							mClipEx = (ClipboardExManager) mContext.getSystemService("clipboardEx");
						mClipEx.getData(getContext(), 3, mClipPaste);

						setClipboardLayout();
					}

					// Crop and copy modes can always save; lasso only with a valid region; others
					// follow history.
					switch (Mode.get()) {
					case Mode.COPY_TO_ORG:
					case Mode.COPY_TO_ANOTHER:
					case Mode.CROP_RECTANGLE:
					case Mode.CROP_RECT_FREE:
					case Mode.CROP_ONEBYONE:
					case Mode.CROP_THREEBYFOUR:
					case Mode.CROP_NINEBYSIXTEEN:
					case Mode.CROP_DYNAMIC_RATIO:
					case Mode.CROP_AUTO_REFRAME:
						mCustomBarClass.setSaveEnable(true);
						break;
					case Mode.CROP_LASSO:
						mCustomBarClass.setSaveEnable(getView().isValidLassoRoi(mImageInfo, mMask));
						break;
					default:															
						mCustomBarClass.setSaveButtonEnableWorkSpace(mHistoryManager);
						break;
					}
				} else {
					// Turns fill setting mode on, resets the loop guard, and builds bar listeners
					// that fully cancel the eraser.
					fillSettingMode = true;
					handlerState = false;

					OnClickListener doneListener = null;
					OnClickListener cancelListener = null;
					OnClickListener ExtraListener = null;
					OnClickListener saveListener = null;
					
					ExtraListener = mEffect.getMirrorListener();

					if (mOkCancelListener != null) {
						doneListener = new OnClickListener() {
							public void onClick(View arg0) {
								QuramUtil.LogV("sj, WS - initWorkSpaceLayout() - spothealing - doneListener");
								bottomSubMenuBackAction();
							}
						};

						saveListener = new OnClickListener() {
							public void onClick(View arg0) {
								QuramUtil.LogV("sj, WS - initWorkSpaceLayout() - spothealing - saveListener");
								((PhotoRetouching)mContext).isSaveClick = true;
								bottomSubMenuBackAction();
							}
						};

						// Cancel drops the controller, hides the brush and stops the redraw loop.
						cancelListener = new OnClickListener() {
							public void onClick(View arg0) {
								QuramUtil.LogV("sj, WS - initWorkSpaceLayout() - spothealing - cancelListener");

								if (!pressDone && !pressCancel) {
									QuramUtil.LogD("Cancel pressed");
									EffectCancel();

									if (mBrush != null) {										
										mBrush.setVisible(false);
										mBrush.resetFillSettingMode();
									}
									pressCancel = true;
									setClickOK(false);
									mOkCancelListener.onClick(arg0);
									fillSettingMode = false;
									handlerState = false;
								}
							}
						};
					}

					// This bar has the extra button but no extra touch control.
					setTopMenu((ViewGroup)mViewGroup, doneListener, cancelListener, ExtraListener, null, saveListener);

					// Redraw periodically while fill setting mode is active
					if (!handlerState) {
						handlerState = true;

						handler.post(new Runnable() {
							public void run() {

								if (fillSettingMode) {
									draw();
									handler.postDelayed(this, 30);
								}
							}
						});
					}

					// OK stays off until the user erases something.
					setOKEnable(false);
				}
				
				// Sets the bottom panel or menu for mAction.
				switch (mAction) {
				case Mode.TOP_LENS_FILTER:	
				case Mode.EDGE_LENS_FILTER:
				case 521:
				case Mode.TWIRL:
						// These actions get a new slider in the bottom control layout.
						centerMenu = new AdjustView(mContext, mEffect, mAction, WorkSpace.this, mAction);
						mEffect.setAdjustView((AdjustView) centerMenu);
						if (mAction == Mode.RESIZE){
							FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
									FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
							params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
							centerMenu.setLayoutParams(params);
							LinearLayout l = (LinearLayout) mViewGroup.findViewById(R.id.workspace_bottom_rotate_control_layout);
							l.removeAllViews();
							l.addView(centerMenu);

							break;
						}
						if (centerMenu != null) {
							LinearLayout l = (LinearLayout) mViewGroup.findViewById(R.id.workspace_bottom_control_layout);
							l.removeAllViews();
							l.addView(centerMenu);
						}
					break;
				case Mode.EFFECT:
					setBottomSubMenuBtns(JBottomMenuType.JBOTTOM_MENU_EFFECT);
					break;
				case Mode.FRAME:
					setBottomSubMenuBtns(JBottomMenuType.JBOTTOM_MENU_FRAME);
					break;
				case Mode.STICKER:
					setBottomSubMenuBtns(JBottomMenuType.JBOTTOM_MENU_STICKER);
					break;
				case Mode.MULTI_GRID_VIEW:
				case Mode.MULTI_GRID_VIEW_2:
				case Mode.MULTI_GRID_VIEW_3:	
				case Mode.MULTI_GRID_VIEW_4:
					// Grid modes get a new grid bottom list in the decoration slot.
					mFrameMenu = null;

					mFrameMenu = new MultigridBottomListView(mContext, WorkSpace.this);						
						
					LinearLayout l = (LinearLayout) mHorizontalScrollView.findViewById(R.id.extramenu_decoration_1);
					l.removeAllViews();
					l.addView(mFrameMenu);
					// Returning to MULTI_GRID_VIEW frees the grid backup.
					if (mAction == Mode.MULTI_GRID_VIEW && mBackUpMultigridImageInfo != null) {
						for (int i = 0; i < mBackUpMultigridImageInfo.size(); i++) {
							if (mBackUpMultigridImageInfo.get(i) != null) {
								mBackUpMultigridImageInfo.get(i).clear();
							}
						}
						mBackUpMultigridImageInfo.clear();
						mBackUpMultigridImageInfo = null;
					}
					
					break;
				case Mode.COPY_TO_ORG:
				case Mode.COPY_TO_ANOTHER:
					if (extraLayout != null) {
						LinearLayout extra = (LinearLayout) extraLayout.findViewById(R.id.extramenu_bottomMenu);
						if (extra != null) {
							extra.setVisibility(View.GONE);
						}
					}
					break;
				case Mode.PORTRAIT:
						setBottomSubMenuBtns(JBottomMenuType.JBOTTOM_MENU_PORTRAIT);
					break;
				case Mode.RESIZE:
					setResizeLayout(getTouchInterface(Mode.get()));
					break;
				case Mode.ROTATE:
					setBottomSubMenuBtns(JBottomMenuType.JBOTTOM_MENU_ROTATION);
					break;
				case Mode.CROP_RECTANGLE:
				case Mode.CROP_LASSO:
				case Mode.CROP_RECT_FREE:
				case Mode.CROP_ONEBYONE:
				case Mode.CROP_THREEBYFOUR:
				case Mode.CROP_NINEBYSIXTEEN:
				case Mode.CROP_DYNAMIC_RATIO:
				case Mode.CROP_AUTO_REFRAME:
					setBottomSubMenuBtns(JBottomMenuType.JBOTTOM_MENU_CROP);
					setCropButtonState();
					break;
				case Mode.ORIGINAL_C:
				case Mode.ORIGINAL_E:
					setOKEnable(false);
					break;
				default:
					break;
				}

				// The bottom menu gets the bar built above, since setTopMenu replaced it.
				if(mBottomCustomMenu != null)
					mBottomCustomMenu.setCustomBar(mCustomBarClass);
			}
		}

		// Configure the top menu for the current action
		private void initByConfig() {

			// Builds the top bar after a rotation with the same listener rules as
			// initWorkSpaceLayout, without rebuilding bottom panels.
			View.OnClickListener doneListener = null;
			View.OnClickListener cancelListener = null;

			View.OnTouchListener tExtraListener = null;
			View.OnClickListener ExtraListener = null;
			View.OnClickListener saveListener = null;
			
			// Spot healing turns fill mode on and restarts the redraw loop.
			if (mAction == Mode.SPOTHEAL_SETTING
					|| mAction == Mode.SPOT_HEALING) {
				fillSettingMode = true;

				ExtraListener = mEffect.getMirrorListener();

				if (mOkCancelListener != null) {
					doneListener = new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							bottomSubMenuBackAction();
						}
					};

					cancelListener = new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if ((!pressDone && !pressCancel)) {
								QuramUtil.LogD("Cancel pressed");
								EffectCancel();																	

								if (mBrush != null) {
									mBrush.setVisible(false);
									mBrush.resetFillSettingMode();
								}

								pressCancel = true;
								setClickOK(false);
								
								// The listener is called only with a non-null view.
								if (arg0 != null) {
									mOkCancelListener.onClick(arg0);
								}

								fillSettingMode = false;
								handlerState = false;																
							}
						}
					};
				}

				setTopMenu((ViewGroup) mViewGroup, doneListener,
						cancelListener, ExtraListener, null, null);

				// Redraw periodically while fill setting mode is active
				if (!handlerState) {
					handlerState = true;
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (fillSettingMode) {
								draw();
								handler.postDelayed(this, 30L);
							}
						}
					});
				}

				// OK stays disabled only until setEraseSetting has run.
				if (mSpothealingFirst) {
					setOKEnable(false);
				}
			} else {
				if (mOkCancelListener != null) {
					doneListener = new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							bottomSubMenuBackAction();
						}
					};

					cancelListener = new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if ((!pressDone && !pressCancel)) {
								QuramUtil.LogD("QX Cancel pressed");
								pressCancel = true;
								setClickOK(false);
								mOkCancelListener.onClick(arg0);
							}
						}
					};

					// Save is ignored during a rotate animation; otherwise it marks a save and
					// runs the activity's back handling.
					saveListener = new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (!mEffect.isPlayingRotateAnim()) {
								((PhotoRetouching) mContext).isSaveClick = true;
								((PhotoRetouching) mContext).onBackPressed();
								QuramUtil.LogD("zpt, savelistener_1");
							}
						}
					};
				}

				// Crop modes get the controller's crop listener as the extra button.
				if (mAction == Mode.CROP_LASSO
						|| mAction == Mode.CROP_RECT_FREE
						|| mAction == Mode.CROP_RECTANGLE
						|| mAction == Mode.CROP_NINEBYSIXTEEN
						|| mAction == Mode.CROP_ONEBYONE
						|| mAction == Mode.CROP_DYNAMIC_RATIO
						|| mAction == Mode.CROP_THREEBYFOUR
						|| mAction == Mode.CROP_AUTO_REFRAME) {
					ExtraListener = mEffect.getCropListener();
					setTopMenu((ViewGroup) mViewGroup, doneListener,
							cancelListener, ExtraListener, null, saveListener);
				} else if (mAction == Mode.MIRROR) {					
					ExtraListener = mEffect.getMirrorListener();
					setTopMenu((ViewGroup) mViewGroup, doneListener,
							cancelListener, ExtraListener, null, null);
					
					// Mirror type : true - vertical, false - horizontal
					if (mEffect.getMirrortype() == false) {
						// The extra button's text and icon follow the mirror type.
						Resources res = mExtraMirrorLayer.getResources();
						String str = res.getString(R.string.mirror_horizontal);
						res.getString(R.string.mirror_vertical);
						TextView extraText = (TextView) mExtraMirrorLayer.findViewById(R.id.custom_bar_extra_button);
						extraText.setText(str);
						
						ImageView extraIcon = (ImageView) mExtraMirrorLayer.findViewById(R.id.custom_bar_extra_button_icon);
						extraIcon.setImageResource(R.drawable.custom_bar_btn_mirror_horizontal);
						
					} else { // MIRROR_VERTICAL
						Resources res = mExtraMirrorLayer.getResources();
						res.getString(R.string.mirror_horizontal);
						String str = res.getString(R.string.mirror_vertical);
						TextView extraText = (TextView) mExtraMirrorLayer.findViewById(R.id.custom_bar_extra_button);
						extraText.setText(str);
						
						ImageView extraIcon = (ImageView) mExtraMirrorLayer.findViewById(R.id.custom_bar_extra_button_icon);
						extraIcon.setImageResource(R.drawable.custom_bar_btn_mirror_vertical);
					}				
				} else if (mAction == Mode.VINTAGE
						|| mAction == Mode.OLDTIME_PHOTO
						|| mAction == Mode.POP_ART
						|| mAction == 514
						|| mAction == Mode.AUTUMN_BROWN
						|| mAction == Mode.CARTOONIFY
						|| mAction == Mode.BEAUTY_FACE
						|| mAction == Mode.FACE_RESHAPE
						|| mAction == Mode.SHARPEN
						|| mAction == Mode.SOFT_GLOW
						|| mAction == Mode.MAGIC_PEN
						|| mAction == Mode.OIL_PAINT
						|| mAction == Mode.POSTERISE
						|| mAction == Mode.SKETCH
						|| mAction == Mode.BLUR
						|| mAction == Mode.RETRO
						|| mAction == Mode.SUNSHINE
						|| mAction == Mode.DOWNLIGHT
						|| mAction == Mode.BLUE_WASH
						|| mAction == Mode.NOSTALGIA
						|| mAction == Mode.YELLOW_GLOW
						|| mAction == Mode.NEGATIVE
						|| mAction == Mode.COLOR_FADE
						|| mAction == Mode.HALF_TONE
						|| mAction == Mode.SUNBURST
						|| mAction == Mode.LIGHT_STREAK
						|| mAction == Mode.STARDUST
						|| mAction == Mode.LIGHT_FLARE
						|| mAction == Mode.DAWN_CAST
						|| mAction == Mode.VIGNETT
						|| mAction == 514
						|| mAction == Mode.TURQUOISE
						|| mAction == Mode.RAINBOW
						|| mAction == Mode.GOTHIC_NOIR
						|| mAction == Mode.IMPRESSIONIST
						|| mAction == Mode.COMIC
						|| mAction == Mode.SKETCH_ART) {					
					// Effect and face tools get a touch control for the original image.
					View.OnTouchListener tExtraListener1 = mEffect.getOriginalImageViewTouchListener();
					setTopMenu((ViewGroup) mViewGroup, doneListener,
							cancelListener, null, tExtraListener1, saveListener);
				} else if (mAction == Mode.ADJUST_RGB
						|| mAction == Mode.AUTO_ADJUSTMENT
						|| mAction == Mode.BRIGHTNESS
						|| mAction == Mode.CONTRAST
						|| mAction == Mode.EXPOSURE
						|| mAction == Mode.HUE
						|| mAction == Mode.SATURATION
						|| mAction == Mode.TEMPERATURE) {
					setTopMenu((ViewGroup) mViewGroup, doneListener,
							cancelListener, null, tExtraListener, saveListener);
					// Adjustment tools also update the bar's show-previous control.
					mCustomBarClass.setShowPrevious(mAction,
							mEffect.getOriginalImageViewTouchListener(),
							mImageInfo.isPortrait());
				} else if (mAction == Mode.SPOT_HEALING
						|| mAction == 521
						|| mAction == Mode.TWIRL
						|| mAction == Mode.SPLASH
						|| mAction == Mode.PIXELIZE) {
					// These tools get the controller's extra click listener.
					ExtraListener = mEffect.getMirrorListener();
					setTopMenu((ViewGroup) mViewGroup, doneListener,
							cancelListener, ExtraListener, null, saveListener);
				} else if (mAction == Mode.RESIZE) {
					setTopMenu((ViewGroup) mViewGroup, doneListener,
							cancelListener, null, null, null);
				} else {
					// The original preview gets no bar unless no earlier action exists; EDIT gets
					// none.
					if ((mOldAction == -1 || (mAction != Mode.ORIGINAL_C && mAction != Mode.ORIGINAL_E))
							&& mAction != Mode.EDIT) {
						if (mAction != Mode.COPY_TO_ORG && mAction != Mode.COPY_TO_ANOTHER) {
							setTopMenu((ViewGroup) mViewGroup, doneListener,
									cancelListener, null, null, saveListener);
						} else {
							setTopMenu((ViewGroup) mViewGroup, doneListener,
									cancelListener, null, null, saveListener);
						}
					}
				}

				// Drawing modes put a new pen list in the first decoration slot and hide the
				// second.
				if (mAction == Mode.DRAWING
						|| mAction == Mode.DRAWING_PEN
						|| mAction == Mode.DRAWING_ERASER) {
					mFrameMenu = new PenModeBottomListView(mContext,
							WorkSpace.this, false);

					LinearLayout l = (LinearLayout) mHorizontalScrollView
							.findViewById(R.id.extramenu_decoration_1);
					l.removeAllViews();
					l.addView(mFrameMenu);

					LinearLayout l1 = (LinearLayout) mHorizontalScrollView
							.findViewById(R.id.extramenu_decoration_2);
					l1.setVisibility(View.INVISIBLE);
				}

				// OK stays off for spot healing.
				if (mAction == Mode.SPOT_HEALING) {
					setOKEnable(false);
					fillSettingMode = false;
				}
			}
		}

		private void setVisiblePost(final View v, final int flag) {
		    v.setVisibility(flag);
		}
		
		/**
		 * Shows only the layout for mAction and records it in mMultigridViewLayout, where
		 * R.id.image is found; the large layout exists only in landscape.
		 */
		private void setViewLayout(View v) {
			if(v != null) {
				LinearLayout normal_layout = (LinearLayout)v.findViewById(R.id.workspace_view_layout);
				ViewGroup multi_grid_2_layout = (ViewGroup)v.findViewById(R.id.workspace_multi_grid_view_2_layout);
				ViewGroup multi_grid_3_layout = (ViewGroup)v.findViewById(R.id.workspace_multi_grid_view_3_layout);
				ViewGroup multi_grid_4_layout = (ViewGroup)v.findViewById(R.id.workspace_multi_grid_view_4_layout);
				
				LinearLayout normal_large_layout = null;
				if(!mImageInfo.isPortrait()){
					normal_large_layout = (LinearLayout)v.findViewById(R.id.workspace_view_large_layout);
				}
					 
				switch(mAction) {
					case Mode.MULTI_GRID_VIEW:
					case Mode.MULTI_GRID_VIEW_2:
						if (normal_layout != null) {	
							setVisiblePost(normal_layout, View.GONE);
						}
						
						if (normal_large_layout != null) {	
							setVisiblePost(normal_large_layout, View.GONE);
						}
						
						if (multi_grid_2_layout != null) {
							setVisiblePost(multi_grid_2_layout, View.VISIBLE);
							mMultigridViewLayout = multi_grid_2_layout;
						}
						
						if (multi_grid_3_layout != null) {
							setVisiblePost(multi_grid_3_layout, View.GONE);
						}
						
						if (multi_grid_4_layout != null) {
							setVisiblePost(multi_grid_4_layout, View.GONE);
						}						 
						break;
					case Mode.MULTI_GRID_VIEW_3:
						if (normal_layout != null) {		
							setVisiblePost(normal_layout, View.GONE);
						}
						
						if (normal_large_layout != null) {	
							setVisiblePost(normal_large_layout, View.GONE);
						}
						
						if (multi_grid_2_layout != null) {				
							setVisiblePost(multi_grid_2_layout, View.GONE);
						}
						
						if (multi_grid_3_layout != null) {
							setVisiblePost(multi_grid_3_layout, View.VISIBLE);
							mMultigridViewLayout = multi_grid_3_layout;
						}
						
						if (multi_grid_4_layout != null) {
							setVisiblePost(multi_grid_4_layout, View.GONE);
						}
						break;
					case Mode.MULTI_GRID_VIEW_4:
						if (normal_layout != null) {		
							setVisiblePost(normal_layout, View.GONE);
						}
						
						if (normal_large_layout != null) {	
							setVisiblePost(normal_large_layout, View.GONE);
						}
						
						if (multi_grid_2_layout != null) {				
							setVisiblePost(multi_grid_2_layout, View.GONE);
						}
						
						if (multi_grid_3_layout != null) {
							setVisiblePost(multi_grid_3_layout, View.GONE);
						}
						
						if (multi_grid_4_layout != null) {
							setVisiblePost(multi_grid_4_layout, View.VISIBLE);
							mMultigridViewLayout = multi_grid_4_layout;
						}
						break;
					// Every non-grid action uses the normal layout.
					default:
						if (normal_layout != null) {		
							setVisiblePost(normal_layout, View.VISIBLE);							
							mMultigridViewLayout = normal_layout;
						}
						
						if (normal_large_layout != null) {	
							setVisiblePost(normal_large_layout, View.GONE);
						}
						
						if (multi_grid_2_layout != null) {				
							setVisiblePost(multi_grid_2_layout, View.GONE);
						}
						
						if (multi_grid_3_layout != null) {
							setVisiblePost(multi_grid_3_layout, View.GONE);
						}
						
						if (multi_grid_4_layout != null) {
							setVisiblePost(multi_grid_4_layout, View.GONE);
						}
						break;
				}
			}
		}

		/**
		 * Inflates the workspace tree with a cancel-only bar and makes it extraLayout.
		 */
		private View create() {
			ViewGroup layout = (ViewGroup) mInflater.inflate(R.layout.workspace, null);
			View.OnClickListener cancelListener = null;
			if (mOkCancelListener != null) {
				cancelListener = new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if ((!pressDone && !pressCancel)) {
							QuramUtil.LogD("Cancel pressed");
							pressCancel = true;
							setClickOK(false);							
							mOkCancelListener.onClick(arg0);				
						}
					}
				};
			}

			// Done is null here, so setTopMenu builds a cancel-only bar or the plain bar.
			setTopMenu(layout, null, cancelListener, null, null, null);

			extraLayout = layout;
			setViewLayout(extraLayout);

			return layout;
		}

		/**
		 * Replaces the bar with one that has only done and cancel.
		 */
		public void setCurrentStatus() {
			View.OnClickListener doneListener = null;
			View.OnClickListener cancelListener = null;

			if (mOkCancelListener != null) {
				doneListener = new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						bottomSubMenuBackAction();
					}
				};

				cancelListener = new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if ((!pressDone && !pressCancel)) {
							QuramUtil.LogD("Cancel pressed");

							if (mBrush != null) {
								mBrush.setVisible(false);
								mBrush.resetFillSettingMode();
							}

							pressCancel = true;
							setClickOK(false);
							
							mOkCancelListener.onClick(arg0);

							fillSettingMode = false;
							handlerState = false;							 
						}
					}
				};
			}

			setTopMenu((ViewGroup) mViewGroup, doneListener,
					cancelListener, null, null, null);
		}

		/**
		 * Replaces the custom bar in the top menu: the old bar is cleared and its drawables
		 * unbound, a new bar is built from the listeners given, its done, cancel and extra views
		 * are stored in outer fields, and it is sized for the orientation.
		 */
		private void setTopMenu(ViewGroup layout, View.OnClickListener done,
				View.OnClickListener cancel, View.OnClickListener extra,
				View.OnTouchListener mextra, View.OnClickListener save) {
			
			LinearLayout topMenuLayout = (LinearLayout) layout
					.findViewById(R.id.workspace_topMenu);
			topMenuLayout.removeAllViews();

			if (mCustomBarClass != null) {
				mCustomBarClass.clearCustomBar();
			}
			mCustomBarClass = null;

			if (mCustomBar != null) {
				QuramUtil.unbindDrawables(mCustomBar);
			}
			mCustomBar = null;

			// Done and cancel together give the full bar; done is passed twice, once for the done
			// slot.
			if (done != null && cancel != null) {
				CustomBar customBar = new CustomBar(context, false, done, save, done,
						cancel, extra, mextra, ImageInfo.getPortrait());
				mCustomBarClass = customBar;
				mCustomBar = customBar.getCustomBar();
				mOk = customBar.getDone();
				mCancel = customBar.getCancel();
				mExtraMirrorLayer = customBar.getExtraLayer();
				mExtraIcon = customBar.getExtraIcon();
			} else if (done == null && cancel != null) {
				// Cancel alone builds the bar with no done action.
				CustomBar customBar = new CustomBar(context, false, done, save, null,
						cancel, extra, mextra, ImageInfo.getPortrait());
				mCustomBarClass = customBar;
				mCustomBar = customBar.getCustomBar();
				mOk = customBar.getDone();
				mCancel = customBar.getCancel();
				mExtraMirrorLayer = customBar.getExtraLayer();
				mExtraIcon = customBar.getExtraIcon();
			} else {
				// Without cancel the plain bar is built and the extra fields are left as they
				// were.
				CustomBar customBar = new CustomBar(context, false);
				mCustomBarClass = customBar;
				mCustomBar = customBar.getCustomBar();
				mOk = customBar.getDone();
				mCancel = customBar.getCancel();
			}

			LinearLayout.LayoutParams lp;
			boolean viewIconText = false;
			// Portrait uses the portrait width and height; landscape also turns on extra-button
			// text below.
			if (mImageInfo.isPortrait()) {
				 
				lp = new LinearLayout.LayoutParams(
			               Constants.getCanvasWidthPortraitWorkspace(),
			               mContext.getResources().getDimensionPixelSize(R.dimen.j_top_actionbar_height_port));
		 
				viewIconText = false;
			} else {
				
				lp = new LinearLayout.LayoutParams(
		               Constants.getCanvasWidthLandscapeWorkspace(),
		               mContext.getResources().getDimensionPixelSize(R.dimen.j_top_actionbar_height_land));	
				
				viewIconText = true;
			}

			// For these tools the extra button's text shows only in landscape.
			switch (Mode.get()) {
				case 521:
				case Mode.SPLASH:
				case Mode.TWIRL:
				case Mode.MIRROR:
				case Mode.PIXELIZE:
				case Mode.SPOT_HEALING:
				case Mode.SPOTHEAL_SETTING:
					if (viewIconText) {
						if (mCustomBarClass.getExtraText() != null) {
							mCustomBarClass.getExtraText().setVisibility(
									View.VISIBLE);
						}
					} else {
						if (mCustomBarClass.getExtraText() != null) {
							mCustomBarClass.getExtraText().setVisibility(
									View.GONE);
						}
					}
					break;
			}

			topMenuLayout.addView(mCustomBar, lp);
		}

		public void setHorizontalButtonPress() {
			// Requires extraMenuLayout and viewList; with -1 no button is selected.
			if(current_index != -1) {
				LinearLayout layout = (LinearLayout)extraMenuLayout.findViewById(viewList[current_index]);
				current_layout = layout;
					
				current_layout.setSelected(true);
			}			
		}
	}
}
