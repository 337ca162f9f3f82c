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

/**
 * Editing workspace that owns the current action, image info, mask and effect controller. It
 * rebuilds the view when an edit is started or cancelled.
 */
public class WorkSpace implements IAdjustViewListener, SGICopyAndPasteCallback {

    /**
     * Receives bitmaps pasted from the clipboard and hands their path to the workspace.
     */
    class IClipboardDataPasteEventImpl implements IClipboardDataPasteEvent {
        /**
         * The binder stub only forwards to the outer onClipboardDataPaste, so local and remote
         * pastes share one path.
         */
        private final IClipboardDataPasteEvent.Stub mBinder = new IClipboardDataPasteEvent.Stub() {
            public void onClipboardDataPaste(ClipboardData data) {
                IClipboardDataPasteEventImpl.this.onClipboardDataPaste(data);
            }
        };

        public void onClipboardDataPaste(ClipboardData data) {
            // Only bitmap clipboard data is handled. Any other ClipboardData subtype throws
            // ClassCastException here.
            ClipboardDataBitmap bitmapData = (ClipboardDataBitmap) data;
            String path = bitmapData.GetBitmapPath();
            setClipboardBitmap(path);
        }

        public IBinder asBinder() {
            return mBinder;
        }
    }

    interface SubMenuPortraitActionCallback {
        void initEffectPortrait(MaskManager workspaceMask, ImageInfo workSpaceImageInfo);
    }

    public static final int DRAWING_NO_POPUP = 0;
    public static final int DRAWING_PEN_POPUP = 1;
    public static final int DRAWING_ERASER_POPUP = 2;
    private static final int MORPHING_ANIMATION_DURATION = 700;
    public static int CROP_FREE_BUTTON = 1;
    public static int CROP_ONEBYONE_BUTTON = 2;
    public static int CROP_FOURBYTHREE_BUTTON = 3;
    public static int CROP_SIXTEENBYNINE_BUTTON = 4;
    public static int CROP_LASSO = 5;
    public static int STICKER_BRUSH = 1;
    public static int STICKER_COMIC = 2;
    public static int STICKER_PAPER = 3;
    public static int STICKER_ICON = 4;
    private static ArrayList<LinearLayout> mBottomButton = new ArrayList<>();
    private boolean mClickOK;
    private JBrightnessControlSphere mControlSphere;
    private EffectController mEffect;
    public int mPrevAction;
    private WorkspaceView mView;
    private View mViewGroup;
    private LinearLayout mCopyToImageBottomParent = null;
    private ImageInfo mImageInfo = null;
    private CopyImageInfo mCopyInfo = null;
    public TextView currentFillStateTextView = null;
    private boolean fillSettingMode = false;
    public LayoutInflater mInflater = null;
    final Handler handler = new Handler();
    private boolean handlerState = false;
    public boolean bCropImageDraw = false;
    public boolean bCropRunningDraw = true;
    public boolean mTestTouch = false;
    private int mTestTouchnum = 0;
    private HorizontalScrollView mHorizontalScrollView = null;
    private StickerListView mStickerListView = null;
    private int mSelectedMode = 0;
    private int mBeforeSelectedMode = 0;
    private int current_index = -1;
    private boolean mSpothealingFirst = true;
    private CustomBar mCustomBarClass = null;
    private LinearLayout mCustomBar = null;
    public boolean mPrevPenMode = true;
    public int mSettingPopupStatus = 0;
    public int STICKER_TEST = -1;
    private boolean mMultiTouchFlag = false;
    public int mOldAction = -1;
    public int mOldMainMode = -1;
    public int mOldStep = -1;
    public int mOldStep_r = -1;
    public int mOldStep_b = -1;
    public int mOldStep_g = -1;
    public int[] mBackUpMultigridResId = null;
    public ArrayList<ImageInfo> mBackUpMultigridImageInfo = null;
    public int mBackUpOrignalIndex = 0;
    public int mBackUpOrginalPrvIndex = 0;
    public boolean mMainBackButtonFlag = false;
    private ArrayList<PixelizePoint> mPixelizePath = null;
    private FaceInfo mFaces = null;
    private FaceInfo mBeautyFunnyFaces = null;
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
    private double mLastTouchUpTime = 0;
    public boolean initRedEye = false;
    public boolean initPixelize = false;
    public boolean initSpotHealing = false;
    private boolean mApplyCancel = false;
    public boolean mConfigFlag = false;
    private Context mContext = null;
    private Handler mHandler = null;
    private Builder mBuilder = null;
    private boolean mDoingInitByConfig = false;
    private boolean bInitEffectCalled = false;
    private float drawScale = 0;
    private int drawTransX = 0;
    private int drawTransY = 0;
    private JBottomCustomMenu.FlingUpDownListener mEffectFlingUpDownListener = new JBottomCustomMenu.FlingUpDownListener() {

        @Override
        public void onFlingUp(MotionEvent e) {
            // A fling up sets the flick state of the selected button to true, and a fling down
            // sets it to false.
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
    private View.OnClickListener mJBottomBeautyFaceCenterMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int menuMode = 0;

            // If the center menu is not a beauty-face menu, menuMode stays 0, no branch below
            // matches and the click only does nothing.
            if (centerMenu instanceof JBottomBeautyFaceCenterMenu) {
                JBottomBeautyFaceCenterMenu jBottomBeautyFaceCenterMenu = (JBottomBeautyFaceCenterMenu) centerMenu;
                jBottomBeautyFaceCenterMenu.hide();
                menuMode = jBottomBeautyFaceCenterMenu.getMode();
            }

            switch (v.getId()) {
                case R.id.beauty_face_eye:
                    // Each face part maps to a different sub mode for each of the two menu modes.
                    // Any other menu mode is ignored.
                    if (menuMode == 1828) {
                        bottomSubMenuPortraitAction(1828, 1873);
                    } else if (menuMode == 1841) {
                        bottomSubMenuPortraitAction(1841, 1889);
                    }

                    break;
                case R.id.beauty_face_nose:
                    if (menuMode == 1828) {
                        bottomSubMenuPortraitAction(1828, 1874);
                    } else if (menuMode == 1841) {
                        bottomSubMenuPortraitAction(1841, 1890);
                    }

                    break;
                case R.id.beauty_face_mouth:
                    if (menuMode == 1828) {
                        bottomSubMenuPortraitAction(1828, 1875);
                    } else if (menuMode == 1841) {
                        bottomSubMenuPortraitAction(1841, 1891);
                    }

                    break;
                case R.id.beauty_face_shape:
                    if (menuMode == 1828) {
                        bottomSubMenuPortraitAction(1828, 1876);
                    } else if (menuMode == 1841) {
                        bottomSubMenuPortraitAction(1841, 1892);
                    }

                    break;
                default:
                    break;
            }
        }
    };
    private IRemoteFilterBindListener mIRemoteFilterBindListener = new IRemoteFilterBindListener() {
        @Override
        public void onBindDone(final int position) {
            mBottomCustomMenu.setBottomEffectFilterDownloadDone(mEffect, position);
        }
    };
    /* Sends an accessibility event on touch down for talkback */
    public long mBeforeTime = 0;
    View.OnTouchListener touchListenerForTalkback = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // Returning false leaves the touch unconsumed, so the view's own click handling
                // still runs after the event is sent.
                view.sendAccessibilityEvent(-1);
            }
            return false;
        }
    };
    private Handler ClipboardHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            // At most 4 clipboard images are applied. At the limit a toast shows the count
            // instead, but OK is still enabled.
            if (mEffect.getNumClipboard() >= 4) {
                setOKEnable(true);
                QuramUtil.showToastInCenter(mContext, mContext.getResources().getString(R.string.alert_dialog_maximum_number_of_images, 4));
            } else {
                mCustomBarClass.setSaveEnable(true);
                // msg.obj must be the pasted file path as a String.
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
    private Handler mRemoveSplashHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // This does nothing until both the splash view and the view group are set.
            if (mSplashView != null && mViewGroup != null) {
                FrameLayout workspace_mainlayout = (FrameLayout) ((ViewGroup) mViewGroup).findViewById(R.id.workspace_mainlayout);
                if (workspace_mainlayout != null) {
                    workspace_mainlayout.removeView(mSplashView);
                }
            }
        }
    };
    public int mAction = 0;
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
    private ViewGroup centerMenu;
    private ViewGroup mFrameMenu;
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
        // The context must be a PhotoRetouching, or the closeMenu cast throws.
        mCopyInfo = copyinfo;
        mAction = Mode.get();
        mImageInfo = info;
        mContext = context;
        ((PhotoRetouching) mContext).closeMenu();

        // init runs before mMask is assigned, so it only sees the mask through its own parameter.
        init(context, copyinfo, info, menulistener, listener, mask);
        mVisibleRect = new Rect();
        bRotate = false;
        mMask = mask;
        // The native library is loaded before initEffect so the effect controller is created after
        // it is available.
        jni.loadLibrary();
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
        mAction = Mode.get();
        mImageInfo = info;
        mContext = context;
        ((PhotoRetouching) mContext).closeMenu();
        init(context, info, listener, listener2, mask);
        mVisibleRect = new Rect();
        bRotate = false;
        mMask = mask;

        // modes that need the native library and the crop lasso view
        switch (Mode.get()) {
            case 2307:
            case 2323:
            case 2339:
            case 2355:
            case 2371:
            case 2387:
            case 2403:
            case 2419:
                jni.loadLibrary();
                break;
            default:
                break;
        }
        initEffect();
        switch (Mode.get()) {
            case 2307:
            case 2323:
            case 2339:
            case 2355:
            case 2371:
            case 2387:
            case 2403:
            case 2419:
                addCropLassoView();
                setMatrixForFreeCrop();
                break;
            default:
                break;
        }

        initPhotoRetouchingInterface();
    }

    public ImageInfo getImageInfo() {
        return mImageInfo;
    }

    /**
     * getWidth returns 0 before the scroll view has been laid out.
     */
    public int getHorizontalWidth() {
        return mHorizontalScrollView.getWidth();
    }

    public void setHistoryManager(HistoryManager history_manager) {
        mHistoryManager = history_manager;
    }

    /**
     * A beauty-face center menu is never hidden here; only other center menus are made invisible.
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
     * Returns 0 when no custom bar has been built.
     */
    public int getTopMenuHeight() {
        return mCustomBar != null ? mCustomBar.getHeight() : 0;
    }

    /**
     * bInitEffectCalled is true only while this method runs. The effect controller is created once
     * and kept across calls; later calls only update its view, action and workspace.
     */
    public void initEffect() {
        // flag
        bInitEffectCalled = true;

        // action
        mAction = Mode.get();

        // image info
        if (mAction == 1539) {
            // The canvas size depends on the action: 1539 and 1538 use the two large canvases, and
            // every other action uses the normal one.
            mImageInfo.resetAnotherLargeCanvas(mContext);
        } else if (mAction == 1538) {
            mImageInfo.resetLargeCanvas(mContext);
        } else {
            mImageInfo.resetCanvas(mContext);
        }

        // effect controller
        if (mEffect == null && mHandler != null) {
            mEffect = new EffectController(mImageInfo, mMask, mAction, mHandler, this);
        } else if (mEffect == null) {
            mEffect = new EffectController(mImageInfo, mMask, mAction);
        }

        // for portrait
        if (mAction == 1792) {
            mEffect.initPortrait(this);
        }

        // for auto reframe
        if (mAction == 2307) {
            mEffect.setData(mImageInfo, this);
            mEffect.initCropAutoReframe(this);
            // Mode is read again so the custom bar switch below uses the mode in effect after auto
            // reframe initialisation.
            mAction = Mode.get();
        }

        // custom bar
        switch (mAction) {
            // Actions 257 to 264 only refresh the previous-image control on the bar, if there is
            // one. Every other action rebuilds the workspace layout, so mBuilder must be set by
            // then.
            case 257:
            case 258:
            case 259:
            case 260:
            case 261:
            case 262:
            case 263:
            case 264:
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
            mEffect.mCopyInfo = mCopyInfo;
        }

        // keep the first action as the old action
        if (mOldAction == -1) {
            if (mAction != 2562 || mAction != 2561) {
                mOldAction = mAction;
            }
        }

        mEffect.setView(this.mView);
        mEffect.setAction(mAction);
        mEffect.setWorkspace(this);
        // The view, action and workspace must be set on the controller before it runs.
        mEffect.run(0);

        // to set previous values
        if (centerMenu != null) {
            ((AdjustView)centerMenu).SettingInitValue();
        }


        // custom bar - undo / redo initialize
        if (mCustomBarClass != null) {
            // Undo and redo start disabled after every initialisation, even though the history
            // manager is reattached.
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
        // The effect is cancelled before the mode changes, so it is cancelled under the action
        // that started it.
        EffectCancel();
        Mode.set(viewStatus);
        mAction = viewStatus;

        mBuilder.setViewLayout(mViewGroup);
        // setViewLayout rebuilds the layout, so the image view is looked up again instead of
        // reusing the old mView.
        mView = (WorkspaceView) mBuilder.mMultigridViewLayout.findViewById(R.id.image);
        mImageInfo.setMainFlag(false);
        // The bitmap is cleared to transparent first, so only the source image region is visible.
        // The source is then copied at the canvas ROI offset with a stride of the source width.
        // For example, with ROI left 40 and top 20 and a 600x400 source, pixels x 40..639 and y
        // 20..419 are filled. setPixels throws if that region falls outside the bitmap.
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
        // After a cancel nothing is pending, so OK stays disabled until a new change is made.
        setOKEnable(false);
    }

    /**
     * Removes the frame menu, cancels the current edit and restores the view for the given status.
     *
     * @param viewStatus
     */
    public void effectDecorationCancel(final int viewStatus) {
        // The frame menu is detached from the decoration button before the edit is cancelled.
        // mHorizontalScrollView must already exist. The rest matches effectEditCancel.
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
     * This variant always uses the normal canvas and does no portrait, auto reframe, custom bar or
     * copy setup. A null handler keeps the one already stored.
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
            mEffect = new EffectController(mImageInfo, mMask, mAction, mHandler, this);
        } else if (mEffect == null) {
            mEffect = new EffectController(mImageInfo, mMask, mAction, this);
        }

        // initWorkSpaceLayout
        if (mHandler != null) {
            // The layout is rebuilt only when some handler is known.
            mBuilder.initWorkSpaceLayout();
        }

        mEffect.setView(this.mView);
        mEffect.setAction(mAction);
        mEffect.setWorkspace(this);
        mEffect.run(0);

        // flag
        bInitEffectCalled = false;
    }
}
