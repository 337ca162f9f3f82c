package com.sec.android.mimage.photoretouching;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.samsung.sgicopyandpaste.main.SGICopyAndPasteCallback;
import com.sec.android.mimage.photoretouching.History.EventCrop;
import com.sec.android.mimage.photoretouching.History.HistoryManager;
import com.sec.android.mimage.photoretouching.common.BottomButtonListener;
import com.sec.android.mimage.photoretouching.common.CustomBar;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.mask.Brush;
import com.sec.android.mimage.photoretouching.mask.MaskManager;
import com.sec.android.mimage.photoretouching.mask.WorkspaceView;
import com.sec.android.mimage.photoretouching.menu.JBottomBeautyFaceCenterMenu;
import com.sec.android.mimage.photoretouching.menu.JBottomCustomMenu;
import com.sec.android.mimage.photoretouching.menu.JBottomMenuFrameSubmenuType;
import com.sec.android.mimage.photoretouching.util.ByteUtils;
import com.sec.android.mimage.photoretouching.util.QuramUtil;
import com.sec.android.mimage.photoretouching.util.RemoteFilterUtils;

import java.io.IOException;

public class WorkSpace implements IAdjustViewListener, SGICopyAndPasteCallback {
    private Context mContext = null;
    private Builder mBuilder = null;
    private ViewGroup centerMenu;
    private ViewGroup mFrameMenu;
    private Brush mBrush;
    private EffectController mEffect;
    private View mViewGroup;
    private WorkspaceView mView;
    private boolean pressDone = false;
    private boolean pressCancel = false;
    private ImageInfo mImageInfo = null;
    private CopyImageInfo mCopyInfo = null;
    private boolean fillSettingMode = false;
    private boolean handlerState = false;
    public boolean bCropImageDraw = false;
    private HorizontalScrollView mHorizontalScrollView = null;
    private StickerListView mStickerListView = null;
    private CustomBar mCustomBarClass = null;
    private JBottomCustomMenu mBottomCustomMenu = null;
    private boolean mEffectEditUndo = false;
    private boolean mEffectEditRedo = false;
    private HistoryManager mHistoryManager = null;
    public boolean mConfigFlag = false;
    public int mOldAction = -1;
    public int mAction;
    private Rect mVisibleRect;
    public int scrollX = 0;
    public int scrollY = 0;
    private MaskManager mMask;

    public void init_by_config(Context contxt, ImageInfo info, View.OnClickListener menuListener,
            View.OnClickListener okCancelListener, MaskManager mask, boolean isChanged, float mImageScale,
            JBottomCustomMenu bottomMenu, BottomButtonListener.TouchInterface touch) {
        float previousScale = mView.getScale();
        mConfigFlag = isChanged;
        mBuilder = new Builder(contxt);

        // reallocate the draw bitmap when it is too small for the preview buffer
        if (info.getDrawBitmap().getWidth() * info.getDrawBitmap().getHeight() < info.getSWidth() * info.getSHeight()) {
            info.resetBitmap();
        }
        // Clear first because the copy below fills only the canvas ROI. Pixels outside it stay
        // transparent instead of keeping content from the old layout.
        info.getDrawBitmap().eraseColor(0);
        // Stride equals the preview width. The ROI offset plus the preview size must fit inside
        // the draw bitmap, or setPixels throws.
        info.getDrawBitmap().setPixels(info.getSBuff(), 0, info.getSWidth(), info.getCanvasRoi().left,
                info.getCanvasRoi().top, info.getSWidth(), info.getSHeight());

        mBuilder.setMenuListener(menuListener);
        mBuilder.setOkCancelListener(okCancelListener);

        // For 1539 the mask takes its size from the copy info rather than the preview, and the
        // alternate-orientation mask is not set. mCopyInfo must be non-null here.
        if (mAction == 1539) {
            mask.setSMask(mCopyInfo.getWidth(), mCopyInfo.getHeight(), mCopyInfo.getScale());
        } else {
            mask.setSMask(info.getSWidth(), info.getSHeight(), info.getScale());
            // Passing the negated orientation sizes the second mask for the other orientation.
            mask.setASMask(info.getSWidth(!mImageInfo.isPortrait()), info.getSHeight(!mImageInfo.isPortrait()),
                    info.getScale(!mImageInfo.isPortrait()));
        }
        mask.getSBuff(true);

        // Steps and seekbar visibility are saved before the old views are torn down, because the
        // AdjustView is recreated below and the values are written back into it.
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
            if (centerMenu != null && centerMenu instanceof JBottomBeautyFaceCenterMenu) {
                LinearLayout l = (LinearLayout) mViewGroup.findViewById(R.id.workspace_bottom_control_layout);
                l.removeAllViews();
            }
            ((ViewGroup) mViewGroup).removeAllViews();
            mViewGroup = null;
        }

        if (mEffect != null && mEffect.original) {
            mEffect.original = false;
        }

        // The layout must be created before initByConfig and before any findViewById on mViewGroup
        // below.
        mViewGroup = mBuilder.create();
        mBuilder.initByConfig();

        if (mAction != 1280 && mBuilder.extraLayout != null) {
            LinearLayout extra = (LinearLayout) mBuilder.extraLayout.findViewById(R.id.extramenu_bottomMenu);
            if (extra != null) {
                extra.setVisibility(View.VISIBLE);
            }
        }

        // Modes 1538 and 1539 use the menu and touch interface passed in by the caller. All other
        // modes use the stored bottom menu.
        if (Mode.get() != 1538 && Mode.get() != 1539) {
            if (mBottomCustomMenu != null && mViewGroup != null) {
                mBottomCustomMenu.onConfigurationChanged(mViewGroup, mImageInfo.isPortrait(),
                        getTouchInterface(Mode.get()));
            }
        } else if (bottomMenu != null && mViewGroup != null) {
            bottomMenu.onConfigurationChanged(mViewGroup, mImageInfo.isPortrait(), touch);
        }

        if (centerMenu != null && centerMenu instanceof JBottomBeautyFaceCenterMenu) {
            LinearLayout l = (LinearLayout) mViewGroup.findViewById(R.id.workspace_bottom_control_layout);
            l.removeAllViews();
            l.addView(centerMenu);
        }

        // Face state is reinitialised with 2 in portrait and 3 in landscape, and only when a face
        // was detected.
        if (mEffect.getFaceDetected() && (1792 == Mode.get() || 1793 == Mode.get() || 1794 == Mode.get()
                || 1795 == Mode.get() || 1796 == Mode.get() || 1829 == Mode.get() || 1828 == Mode.get()
                || 1841 == Mode.get() || 1857 == Mode.get() || 1858 == Mode.get())) {
            if (mImageInfo.isPortrait()) {
                mEffect.initFS(2);
                mEffect.setUserImageFS(2);
            } else {
                mEffect.initFS(3);
                mEffect.setUserImageFS(3);
            }
            mEffect.initBeautyFaceInfo();
        }

        switch (mAction) {
            case 258:
            case 259:
            case 260:
            case 261:
            case 262:
            case 263:
            case 264:
            case 267:
            case 268:
            case 521:
            case 565:
            case 1794:
            case 1795:
            case 1796:
                // The old center menu is removed from its previous parent before addView, so the
                // add does not throw. It is then replaced by a fresh AdjustView.
                if (centerMenu != null) {
                    ViewGroup vGroup = ((ViewGroup) centerMenu.getParent());
                    if (vGroup != null) {
                        vGroup.removeAllViews();
                    }
                    LinearLayout l = (LinearLayout) mViewGroup.findViewById(R.id.workspace_bottom_control_layout);
                    QuramUtil.unbindDrawables(l);
                    l.removeAllViewsInLayout();
                    l.addView(centerMenu);
                    // Action 261 restores the three per-channel steps and RGB seekbar mode. Every
                    // other action restores the single step.
                    if (mAction == 261) {
                        // A seekbar that was hidden before the configuration change stays hidden,
                        // and its hiding thread is stopped.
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
                        if (isSeekBarInvisible) {
                            mEffect.getAdjustView().setVisibility(View.GONE);
                            ((AdjustView) centerMenu).killHidingThread();
                        }
                        // Leaves the switch so the single-step path below does not run.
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

            case 1828:
            case 1841:
                if (centerMenu == null) { // in case the configuration changed before the file loading completed
                    setBeautyFaceCenterMenu(mAction);
                }
                // Only for 1828 with sub-modes 1873 to 1876 is a non-beauty-face center menu
                // rebuilt as an AdjustView.
                if (mAction == 1828
                        && (Mode.getSub() == 1873 || Mode.getSub() == 1874
                        || Mode.getSub() == 1875 || Mode.getSub() == 1876)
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

        // For 2561 or 2562 with a recorded previous action, the previous mode is restored and the
        // effect is cancelled, then started again.
        if (mOldAction != -1 && (mAction == 2561 || mAction == 2562)) {
            Mode.set(mOldAction);
            EffectCancel();
            initEffect();
        } else if (mAction == 2305) {
            setResizeLayout(getTouchInterface(Mode.get()));
        } else if (mAction == 1537) {
            setClipboardLayout();
        } else if (mAction == 770 || mAction == 786 || mAction == 802 || mAction == 818 || mAction == 834) {
            QuramUtil.LogD("jdoe : init_by_config");
            // Mode 770 skips the sticker submenu setup.
            if (Mode.get() != 770)
                bottomSubMenuStickerAction(Mode.get());
        } else if (mAction == 1539 || mAction == 1538) {
            if (mBuilder.extraLayout != null) {
                LinearLayout extra = (LinearLayout) mBuilder.extraLayout.findViewById(R.id.extramenu_bottomMenu);
                if (extra != null) {
                    extra.setVisibility(View.GONE);
                }
            }
        } else if ((mAction == 2419 || mAction == 2339 || mAction == 2355 || mAction == 2371 || mAction == 2403
                || mAction == 2387 || mAction == 2323 || mAction == 2307 || mAction == 2306)
                && mBuilder.extraLayout != null) {
            LinearLayout extra = (LinearLayout) mBuilder.extraLayout.findViewById(R.id.extramenu_bottomMenu);
            if (extra != null) {
                extra.setVisibility(View.GONE);
                extra.setBackgroundColor(0);
            }
        }

        if (mAction == 565 || mAction == 521) {
            mEffect.doPreviewApplyCircleForConfigChange(mImageScale);
        }

        // mView is replaced here. Code above this line still sees the previous view.
        mView = (WorkspaceView) mBuilder.mMultigridViewLayout.findViewById(R.id.image);
        mView.setImageBitmap(info.getDrawBitmap());
        mView.init(info, mask, this);

        if (mAction == 1857 || mAction == 1858) {
            setMatrixForEraserSetting();
        } else if (mAction == 2419 || mAction == 2403 || mAction == 2387 || mAction == 2355 || mAction == 2339
                || mAction == 2307 || mAction == 2371) {
            setMatrixForFreeCrop();
            // Runs after the free-crop matrix is set, so the old zoom is applied to the new
            // matrix.
            mView.resetScaleInfo(previousScale);
        } else if (mAction == 2323) {
            mBrush.setFreeCropSetting();
            setMatrixForFreeCropInitByConfig();
            mView.resetScaleInfo(previousScale);
            // The mask is resized to the preview before it becomes the free-crop bitmap.
            mask.setSMask(mImageInfo.getSWidth(), mImageInfo.getSHeight(), mImageInfo.getScale());
            mImageInfo.setCropFreeBitmap(mask);
        }

        mEffect.setView(mView);
        mVisibleRect = new Rect();

        if (mHorizontalScrollView != null) {

            // Posted so the scroll happens after the new layout is measured. The offsets are
            // zeroed afterwards so a saved position is used only once.
            mHorizontalScrollView.post(new Runnable() {

                @Override
                public void run() {
                    if (769 == Mode.get()) {
                        // In mode 769, a portrait offset above 90 moves back 70 (120 becomes 50).
                        // A landscape offset above 160 moves forward 70 (200 becomes 270).
                        if (mImageInfo.isPortrait() && scrollX > 90) {
                            scrollX -= 70;
                        } else if (mImageInfo.isPortrait() == false && scrollX > 160) {
                            scrollX += 70;
                        }
                    }
                    mHorizontalScrollView.scrollTo(scrollX, scrollY);
                    scrollY = scrollX = 0;
                }
            });
        }

        // The workspace and view are attached before restart, so the restarted effect draws into
        // the new view.
        mEffect.setWorkspace(this);
        mEffect.restart(isChanged);
    }

    /**
     * Runs only while neither pressDone nor pressCancel is set. doDone sets pressDone, so further
     * calls do nothing while it stays true.
     */
    public void bottomSubMenuBackAction() {
        mEffectEditUndo = false;
        mEffectEditRedo = false;

        RemoteFilterUtils.stopService(getContext());

        if (pressDone == false && pressCancel == false) {
            QuramUtil.LogD("Cancel pressed");

            if (mBrush != null) {
                mBrush.setVisible(false);
                mBrush.resetFillSettingMode();
            }

            // In mode 2323 the result is applied only when a region has been picked. An empty ROI
            // counts as not OK.
            if (2323 == Mode.get()) {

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
                // Modes 256, 512 and 1792 discard. Mode 769 keeps only when a frame is chosen.
                // Sticker modes keep only with at least one sticker. Mode 2306 keeps only for
                // sub-modes 2322 and 2338. All other modes apply.
                switch (Mode.get()) {
                    case 256:
                    case 512:
                    case 1792:
                        doCancel();
                        break;

                    case 769:
                        if (mEffect.getFrameType() != JBottomMenuFrameSubmenuType.FRAME_TYPE_NULL) {
                            doDone();
                        } else {
                            doCancel();
                        }
                        break;
                    case 770:
                        if (mEffect.getNumSticker() > 0) {
                            doDone();
                        } else {
                            doCancel();
                        }
                        break;
                    case 786:
                    case 802:
                    case 818:
                    case 834:
                        if (mEffect.getNumSticker() > 0) {
                            doDone();
                        } else {
                            doCancel();
                        }
                        break;
                    case 2306:
                        if (Mode.getSub() == 2322 || Mode.getSub() == 2338) {
                            doDone();
                        } else {
                            doCancel();
                        }
                        break;
                    default:
                        doDone();
                        break;
                }
            }

            // Called after the OK state is set, so the listener sees the outcome chosen above.
            mBuilder.getOkCancelListener().onClick(mCustomBarClass.getHome());
            fillSettingMode = false;
            handlerState = false;
        }
    }

    /**
     * Same flow as the back action, with fewer mode-specific cases.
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

            if (2323 == Mode.get()) {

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
                    case 256:
                    case 512:
                    case 1792:
                        doCancel();
                        break;
                    case 770:
                        if (mEffect.getNumSticker() > 0) {// stickers added
                            doDone();
                        } else {// stickers not added
                            doCancel();
                        }
                        doDone();
                        break;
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
     * pressDone and the OK state are set before applying, so a repeated back or save call is
     * ignored.
     */
    private void doDone() {
        pressDone = true;
        setClickOK(true);
        ApplyToOriginal();
        ((PhotoRetouching)mContext).setCustomBarSave(!isClickOK());
    }

    private void doCancel() {
        pressDone = false;
        setClickOK(false);
    }

    /**
     * An existing sticker list is reset in place. A new one is built and added only when the frame
     * menu is not a sticker list.
     */
    private void bottomSubMenuStickerAction(int mode) {
        Mode.set(mode);
        if (mEffect == null) {
            mEffect = new EffectController(mImageInfo, mMask, mAction);
        }
        // Reuses the existing sticker list by resetting its items.
        if (mFrameMenu != null && (mFrameMenu instanceof StickerListView)) {
            // reInit sticker menu
            ((StickerListView) mFrameMenu).resetStickerItems(this, mImageInfo);
        } else {
            mFrameMenu = new StickerListView(mContext, mImageInfo.getImageBitmap(), this, mImageInfo);
            mStickerListView = (StickerListView) mFrameMenu;
            LinearLayout l = (LinearLayout) mViewGroup.findViewById(R.id.workspace_bottom_control_layout);
            l.removeAllViewsInLayout();
            reInitStickerDone();
            l.addView(mFrameMenu);
        }

        mBuilder.initWorkSpaceLayout();
        mEffect.setAction(mAction);
        mEffect.run(0);
        mView.invalidate();
        mCustomBarClass.setUndoRedoListener(mHistoryManager);
    }

    public void setSickerDispatchTouchEvent(MotionEvent ev) {
        if (mStickerListView != null) {
            mStickerListView.dispatchTouchEvent(ev);
        }
    }

    /**
     * Maps a rectangle from preview coordinates to original-image coordinates by inverting the
     * view's base matrix. As a side effect it sets the view size to the preview size. If the
     * matrix cannot be inverted, the inverse stays identity and the rectangle comes back
     * unchanged.
     */
    public Rect convertToOriginalRect(Rect rect) {
        RectF orgRect = new RectF(rect);
        RectF retRect = new RectF();
        Matrix invertMatrix = new Matrix();
        Matrix baseMatrix = new Matrix();

        getView().setViewWidth(mImageInfo.getSWidth());
        getView().setViewHeight(mImageInfo.getSHeight());
        getView().getFreeScaleBaseMatrix(getImageInfo().getImageWidth(), getImageInfo().getImageHeight(), baseMatrix);

        baseMatrix.invert(invertMatrix);
        invertMatrix.mapRect(retRect, orgRect);

        // Casting truncates toward zero, so 10.9 becomes 10.
        return new Rect((int) retRect.left, (int) retRect.top, (int) retRect.right, (int) retRect.bottom);
    }

    /**
     * Same mapping as convertToOriginalRect, applied to one point, with the same view-size side
     * effect.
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
     * Mode 2323 records the packed mask. Other modes record crop geometry converted to
     * original-image coordinates. Does nothing without a history manager.
     */
    public void saveHistoryOfCrop() {
        if (mHistoryManager != null) {
            Crop mCrop = mEffect.getCrop();
            EventCrop es = new EventCrop(Mode.get(), mImageInfo, mCrop.getRotateTogle());
            if (Mode.get() == 2323) {
                try {
                    // If packing fails, the event is still saved without a mask buffer.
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
            // Undo and redo buttons are refreshed after every save.
            getCustomBar().setUndoEnable(mHistoryManager.isUndoAble());
            getCustomBar().setRedoEnable(mHistoryManager.isRedoAble());
        }
    }

    /**
     * Mode and action are set before the old effect is cancelled and the new controller is built,
     * so both see the new mode. isUndoRedo skips recording, so replaying history adds no entry.
     */
    private void bottomSubMenuCropAction(int mode, boolean isUndoRedo) {

        Mode.set(mode);
        mAction = mode;
        EffectCancel();

        mEffect = new EffectController(mImageInfo, mMask, mAction);

        mEffect.setWorkspace(this);
        mEffect.setView(mView);
        mEffect.setAction(mAction);
        mEffect.run(0);
        mBuilder.initWorkSpaceLayout();

        if (mode == 2323) {
            mBrush.setFreeCropSetting();
            setMatrixForFreeCrop();
            // The mask is resized to the preview before it becomes the free-crop bitmap.
            mMask.setSMask(mImageInfo.getSWidth(), mImageInfo.getSHeight(), mImageInfo.getScale());
            mImageInfo.setCropFreeBitmap(mMask);
            mEffect.setWorkspace(this);
        }

        if (!isUndoRedo) {
            saveHistoryOfCrop();
        }
        // Every crop mode starts with no view rotation.
        mView.setAngle(0);
        mView.invalidate();
        mCustomBarClass.setUndoRedoListener(mHistoryManager);
    }
}
