package com.sec.android.mimage.photoretouching;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.animation.Animation;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.jni.Util;
import com.sec.android.mimage.photoretouching.mask.MaskManager;
import com.sec.android.mimage.photoretouching.mask.WorkspaceView;
import com.sec.android.mimage.photoretouching.menu.JBottomMenuFrameSubmenuType;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

/**
 * Runs prepare, apply or cancel for the editing mode returned by Mode.get(), and listens for
 * animation events.
 */
public class EffectController implements Animation.AnimationListener {

    private AdjustView mAdjustView;


    private ImageInfo mImageInfo;
    private WorkspaceView mView;


    private MaskManager mMask;
    private Crop mCrop;
    private CopyPaste mCopyPaste;
    private int mTouchType;
    private JBottomMenuFrameSubmenuType mFrameType;


    private int[] orgSBuff;
    private int[] rotSBuff;

    private int mHFlip;
    private int mVFlip;
    private int mRotate;
    private int mBrushSize;

    private int mStraightenAngle;

    private boolean isWorking = false;
    private boolean mIsCropRectReset = false;
    private PortraitCancelCallback mPortraitCancelCallback;

    public CopyImageInfo mCopyInfo;
    private int mBeautyFaceEyeStep;
    private int mBeautyFaceNoseStep;
    private int mBeautyFaceMouthStep;
    private int mBeautyFaceShapeStep;
    private Bitmap mRedEyeCircle_correct;
    private Bitmap mRedEyeCircle_not;
    private int mRedEyeDetect;
    private boolean bFaceDetected;
    private WorkSpace mWS;

    /**
     * Set during prepare by the portrait and face modes. Most of the implementations below null
     * the field after running, so they run at most once. The spot-healing one does not null it.
     */
    private interface PortraitCancelCallback {
        void cancelEffect();
    }


    /**
     * These are static, so every instance shares them. That is why each mode reseeds them during
     * prepare: a step left over from one mode must not reach the next mode's apply.
     */
    static private int mStep;
    static private int mStep_r;
    static private int mStep_g;
    static private int mStep_b;

    // applytype: 0 prepares the effect, 1 applies it, 2 cancels it
    public void run(int applytype) {

        // The slider step is read only on apply, before endThread below stops the adjust thread.
        // On prepare, each mode seeds its own starting step instead.
        if (mAdjustView != null && (applytype == 1)) {
            mStep = mAdjustView.getCurrentStep();
        }

        // The adjust thread is ended for both apply and cancel. Most adjust modes have no branch
        // for cancel (2), so this is all that cancel does for them.
        if (mAdjustView != null && (applytype == 1 || applytype == 2)) {
            mAdjustView.endThread();
        }

        switch (Mode.get()) {
            case 257:
                apply_auto_adjust(applytype);
                break;
            case 258:
                switch (applytype) {
                    case 0:
                        mStep = 15;
                        break;
                    case 1:
                        control_brightness(applytype, mStep);
                        break;
                }
                break;
            case 259:
                switch (applytype) {
                    case 0:
                        mStep = 15;
                        break;
                    case 1:
                        control_contrast(applytype, mStep);
                        break;
                }
                break;
            case 260:
                if (applytype == 0)
                    mStep = 15;
                // Unlike brightness, saturation is called for every applytype, prepare and cancel
                // included.
                control_saturation(applytype, mStep);
                break;
            case 261:
                switch (applytype) {
                    case 0:
                        mStep_r = 10;
                        mStep_g = 10;
                        mStep_b = 10;
                        break;
                    case 1:
                        control_adjustRGB(applytype, 0, mStep_r);
                        break;
                }
                break;
            case 262:
                switch (applytype) {
                    case 0:
                        mStep = 15;
                        break;
                    case 1:
                        control_temperature(applytype, mStep);
                        break;
                }
                break;
            case 263:
                switch (applytype) {
                    case 0:
                        mStep = 15;
                        break;
                    case 1:
                        control_Exposure(applytype, mStep);
                        break;
                }
                break;
            case 264:
                switch (applytype) {
                    case 0:
                        mStep = 15;
                        break;
                    case 1:
                        control_Hue(applytype, mStep);
                        break;
                }
                break;
            case 265:
            case 266:
                darkenNLight(applytype);
                break;
            case 267:
                if (applytype == 0)
                    mStep = 10;
                control_toplens(applytype, mStep);
                break;
            case 268:
                if (applytype == 0)
                    mStep = 10;
                control_edgelens(applytype, mStep);
                break;
            case 513:
                vignette(applytype);
                break;
            case 514:
                switch (applytype) {
                    case 0:
                        mStep = 10;
                        // Prepare applies the effect at once with the default step 10.
                        control_greyScale(0, mStep);
                        break;
                    case 1:
                        control_greyScale(applytype, mStep);
                        break;
                }
                break;
            case 515:
                sepia(applytype);
                break;
            case 516:
                vintage(applytype);
                break;
            case 517:
                turquoise(applytype);
                break;
            case 518:
                rainbow(applytype);
                break;
            case 519:
                cartoonize(applytype);
                break;
            case 520:
                gothicNoir(applytype);
                break;
            case 521:
                switch (applytype) {
                    case 0:
                        mStep = 10;
                        sphericity(0, mStep);
                        break;
                    case 1:
                        sphericity(applytype, mStep);
                        break;
                }
                break;
            case 528:
                nostalgia(applytype);
                break;
            case 529:
                invert(applytype);
                break;
            case 530:
                fadedcolour(applytype);
                break;
            case 531: {
                impressionist(applytype, false, null, null);
                break;
            }
            case 532:
                sketch(applytype);
                break;
            case 533:
                downlight(applytype);
                break;
            case 534:
                blur_wash(applytype);
                break;
            case 535:
                yellow_glow(applytype);
                break;
            case 536:
                sharpen(applytype);
                break;
            case 537:
                if (applytype == 0) {
                    mStep = 4;
                }
                // Also called for every applytype, with a default step of 4 set on prepare.
                blur(applytype, mStep);
                break;
            case 544:
                soft_glow(applytype);
                break;
            case 545:
                retro(applytype);
                break;
            case 546:
                sunshine(applytype);
                break;
            case 547:
                old_photo(applytype);
                break;
            case 551:
            case 552:
            case 553:
            case 560:
            case 561:
            case 562:
            case 563:
            case 564:
                remoteDownloadedFilter("android.intent.action.ARTISTIC_FILTER", applytype, Mode.get());
                break;
            case 565:
                if (applytype == 0)
                    mStep = 10;
                twirl(applytype, mStep);
                break;
            case 566: {
                if (applytype == 1) {
                    // Full width over scaled width, for example 4000 / 1000 = 4.0.
                    float myWidthRatio = (float) mImageInfo.getImageWidth() / (float) mImageInfo.getSWidth();
                    Bitmap outBitmap = doOriginalApplyMirror(mImageInfo.getImageBuff(), myWidthRatio);
                    // With no result, the click-OK state is cleared and the image is left
                    // unchanged.
                    if (outBitmap == null) {
                        mWS.setClickOK(false);
                        break;
                    }
                    Bitmap mirrorBm = outBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    mImageInfo.setImageBuff(outBitmap, 0, false);
                    mImageInfo.setImageWidthHeight(outBitmap.getWidth(), outBitmap.getHeight());
                    mirrorBm.setPixels(mImageInfo.getImageBuff(), 0, mirrorBm.getWidth(), 0, 0, mirrorBm.getWidth(),
                            mirrorBm.getHeight());
                    if (mirrorBm != null)
                        mirrorBm.recycle();
                    // Both bitmaps are recycled here, so nothing after this point may use them.
                    if (outBitmap != null)
                        outBitmap.recycle();
                } else {
                    mView.mirror_view_init(mImageInfo);
                }
                break;
            }
            case 567:
                pixelize(applytype);
                break;
            case 568:
            case 569:
            case 576:
            case 577:
            case 578:
                remoteDownloadedFilter("android.intent.action.BLENDED_FILTER", applytype, Mode.get());
                break;
            case 769:
                if (applytype != 0) {
                    // Frames apply only on apply and only when a frame type has been chosen.
                    if (mFrameType != null)
                        apply_frames(applytype);
                }
                break;
            case 770:
            case 786:
            case 802:
            case 818:
            case 834: {
                // Prepare does nothing for stickers.
                if (applytype == 2) {
                    reset_sticker();
                } else if (applytype == 1) {
                    apply_sticker(applytype, 0, null);
                }
                break;
            }
            case 1537: {
                if (applytype == 2) {
                    reset_clipboard();
                    QuramUtil.LogD("Cheus, call reset_clipboard : 5");
                } else if (applytype == 1) {
                    apply_clipboard(applytype, null);
                }
                break;
            }
            case 1538: {
                if (applytype == 1) {
                    if (mCopyPaste != null) {
                        Rect objROI = new Rect();
                        Util.get_objectROI(objROI);

                        if (objROI.left < objROI.right) {
                            // Blend into the full image, then free and drop the helper. After
                            // that, the object ROI and selection are reset from the mask at full
                            // image size.
                            mCopyPaste.run_blending_org(null, mImageInfo, objROI, mMask);
                            mCopyPaste.DestoryResource();
                            mCopyPaste = null;
                            Util.set_objectROI(mMask.getObjroi());
                            Util.reinit_objectsel(mMask.getBuff(), mImageInfo.getImageWidth(),
                                    mImageInfo.getImageHeight(), mMask.getObjroi());
                        }
                    }
                } else {
                    Rect objROI = new Rect();
                    Util.get_objectROI(objROI);

                    // left < right rejects an empty selection, in which case no preview is built.
                    if (objROI.left < objROI.right) {
                        // The ROI is divided by the scale. At scale 0.25, a left of 100 becomes
                        // 400.
                        objROI.left = (int) (objROI.left / mImageInfo.getScale());
                        objROI.right = (int) (objROI.right / mImageInfo.getScale());
                        objROI.top = (int) (objROI.top / mImageInfo.getScale());
                        objROI.bottom = (int) (objROI.bottom / mImageInfo.getScale());

                        mCopyPaste = new CopyPaste(objROI, null, mImageInfo, mMask, false);
                        mCopyPaste.DrawPreview(mImageInfo.getSOutBuff(), mImageInfo);


                        // The preview is written into the draw bitmap at the canvas ROI origin.
                        mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSOutBuff(), 0, mImageInfo.getSWidth(),
                                mImageInfo.getCanvasRoi().left, mImageInfo.getCanvasRoi().top, mImageInfo.getSWidth(),
                                mImageInfo.getSHeight());
                        Rect dstRoi = new Rect();
                        // The destination ROI is shifted by the canvas ROI origin. For example,
                        // dest left 10 with canvas left 40 gives 50.
                        dstRoi.left = mCopyPaste.GetDestROI().left + mImageInfo.getCanvasRoi().left;
                        dstRoi.right = mCopyPaste.GetDestROI().right + mImageInfo.getCanvasRoi().left;
                        dstRoi.top = mCopyPaste.GetDestROI().top + mImageInfo.getCanvasRoi().top;
                        dstRoi.bottom = mCopyPaste.GetDestROI().bottom + mImageInfo.getCanvasRoi().top;

                        Point centerPt = new Point();
                        centerPt.x = mImageInfo.getCanvasRoi().left + mCopyPaste.GetCenterPt().x;
                        centerPt.y = mImageInfo.getCanvasRoi().top + mCopyPaste.GetCenterPt().y;

                        mView.setDrawBdry(dstRoi, centerPt, mTouchType);
                        mView.setAngle(mCopyPaste.GetAngle());
                        mView.setObjectBitmap(mCopyPaste.GetObjectBitmap());
                    }
                }
                break;
            }
            case 1539: {
                if (applytype == 1) {
                    if (mCopyPaste != null) {
                        Rect objROI = new Rect();
                        Util.get_objectROI(objROI);

                        if (objROI.left < objROI.right) {
                            mCopyPaste.run_blending_org(mCopyInfo, mImageInfo, objROI, mMask);
                            mCopyPaste.DestoryResource();
                            mCopyPaste = null;
                            Util.set_objectROI(mMask.getObjroi());
                            Util.reinit_objectsel(mMask.getBuff(), mImageInfo.getImageWidth(),
                                    mImageInfo.getImageHeight(), mMask.getObjroi());
                        }
                    }
                } else {
                    Rect objROI = new Rect();
                    Util.get_objectROI(objROI);

                    if (objROI.left < objROI.right) {
                        // Here the scale comes from mCopyInfo rather than mImageInfo, and no
                        // preview is written into the draw bitmap.
                        float scale = mCopyInfo.getScale();
                        objROI.left = (int) (objROI.left / scale);
                        objROI.right = (int) (objROI.right / scale);
                        objROI.top = (int) (objROI.top / scale);
                        objROI.bottom = (int) (objROI.bottom / scale);

                        mCopyPaste = new CopyPaste(objROI, mCopyInfo, mImageInfo, mMask, false);

                        Rect dstRoi = new Rect();
                        dstRoi.left = mCopyPaste.GetDestROI().left + mImageInfo.getCanvasRoi().left;
                        dstRoi.right = mCopyPaste.GetDestROI().right + mImageInfo.getCanvasRoi().left;
                        dstRoi.top = mCopyPaste.GetDestROI().top + mImageInfo.getCanvasRoi().top;
                        dstRoi.bottom = mCopyPaste.GetDestROI().bottom + mImageInfo.getCanvasRoi().top;

                        Point centerPt = new Point();
                        centerPt.x = mImageInfo.getCanvasRoi().left + mCopyPaste.GetCenterPt().x;
                        centerPt.y = mImageInfo.getCanvasRoi().top + mCopyPaste.GetCenterPt().y;

                        mView.setDrawBdry(dstRoi, centerPt, mTouchType);
                        mView.setAngle(mCopyPaste.GetAngle());
                        mView.setObjectBitmap(mCopyPaste.GetObjectBitmap());
                    }
                }
                break;
            }
            case 1793:
            case 1829: {
                mRedEyeDetect = red_eye(applytype);

                // Both circle bitmaps are decoded on every call, including apply and cancel.
                mRedEyeCircle_correct = BitmapFactory.decodeResource(mWS.getContext().getResources(),
                        R.drawable.fixed_red_eye_correct);
                mRedEyeCircle_not = BitmapFactory.decodeResource(mWS.getContext().getResources(),
                        R.drawable.fixed_red_eye_not);

                if (applytype == 0) {
                    // Cancel undoes red-eye with red_eye(2) and then clears the callback.
                    mPortraitCancelCallback = new PortraitCancelCallback() {
                        @Override
                        public void cancelEffect() {
                            red_eye(2);
                            mPortraitCancelCallback = null;
                        }
                    };
                }

                break;
            }
            case 1794: {
                switch (applytype) {
                    case 0:
                        mStep = 10;
                        mPortraitCancelCallback = new PortraitCancelCallback() {
                            @Override
                            public void cancelEffect() {
                                mPortraitCancelCallback = null;
                            }
                        };
                        break;
                    case 1:
                        runLighten(applytype, mStep);
                        break;
                }
                break;
            }
            case 1795: {
                switch (applytype) {
                    case 0:
                        mStep = 3;
                        mPortraitCancelCallback = new PortraitCancelCallback() {
                            @Override
                            public void cancelEffect() {
                                mPortraitCancelCallback = null;
                            }
                        };
                        break;
                    case 1:
                        runBeauty(applytype, mStep);
                        break;
                }
                break;
            }
            case 1796: {
                switch (applytype) {
                    case 0:
                        mStep = 3;
                        mPortraitCancelCallback = new PortraitCancelCallback() {
                            @Override
                            public void cancelEffect() {
                                mPortraitCancelCallback = null;
                            }
                        };
                        break;
                    case 1:
                        runOutfocus(applytype, mStep);
                        break;
                }
                break;
            }
            case 1828: {
                if (applytype == 0) {
                    mStep = 10;
                }
                // A saved sub-mode step replaces the default 10 whenever it differs from 10. This
                // runs for every applytype, so on apply it also replaces the slider value captured
                // at the top.
                switch (Mode.getSub()) {
                    case 1873:
                        if (mBeautyFaceEyeStep != 10)
                            mStep = mBeautyFaceEyeStep;
                        break;
                    case 1874:
                        if (mBeautyFaceNoseStep != 10)
                            mStep = mBeautyFaceNoseStep;
                        break;
                    case 1875:
                        if (mBeautyFaceMouthStep != 10)
                            mStep = mBeautyFaceMouthStep;
                        break;
                    case 1876:
                        if (mBeautyFaceShapeStep != 10)
                            mStep = mBeautyFaceShapeStep;
                        break;
                    default:
                        break;
                }

                // Without a detected face nothing happens, including on cancel.
                if (bFaceDetected) {
                    if (applytype == 0) {
                        // Prepare selects user image 2 for portrait images and 3 otherwise.
                        if (mImageInfo.isPortrait()) {
                            setUserImageFS(2);
                        } else {
                            setUserImageFS(3);
                        }
                        mPortraitCancelCallback = new PortraitCancelCallback() {
                            @Override
                            public void cancelEffect() {
                                apply_beautyFace(2, 0);
                                mPortraitCancelCallback = null;
                            }
                        };
                    } else if (applytype == 1) {
                        // On apply, the face state is reinitialised and user image 1 is selected
                        // before the effect runs.
                        initFS(1);

                        setUserImageFS(1);
                    }
                    apply_beautyFace(applytype, mStep);
                }
                break;
            }
            case 1841: {
                if (bFaceDetected) {
                    if (applytype == 0) {
                        if (mImageInfo.isPortrait()) {
                            setUserImageFS(2);
                        } else {
                            setUserImageFS(3);
                        }
                        mPortraitCancelCallback = new PortraitCancelCallback() {
                            @Override
                            public void cancelEffect() {
                                // mStep is read when the cancel runs, not when the callback is
                                // built, so cancel uses whatever step is current at that moment.
                                apply_faceReshape(2, mStep);
                                mPortraitCancelCallback = null;
                            }
                        };
                    } else if (applytype == 1) {
                        initFS(1);
                        setUserImageFS(1);
                    }
                    apply_faceReshape(applytype, mStep);
                }
                break;
            }
            case 1857: {
                // While isWorking, prepare and cancel are ignored and apply is turned into a
                // cancel, Eraser(2).
                if (isWorking) {
                    if (applytype == 1) {
                        Eraser(2);
                    }
                } else {
                    Eraser(applytype);
                }
                // The brush radius and a fresh cancel callback are set on every call, whatever the
                // applytype.
                mMask.brush.setRadius(mBrushSize);

                mPortraitCancelCallback = new PortraitCancelCallback() {
                    @Override
                    public void cancelEffect() {
                        Eraser(2);
                        mImageInfo.resetCanvas(mWS.getContext());
                        mPortraitCancelCallback = null;
                    }
                };
                break;
            }
            case 1858: {

                Rect tmpROI = new Rect();
                mMask.brush.setRadius(mBrushSize);
                tmpROI.left = 0;
                tmpROI.top = 0;
                // These are inclusive bounds over the whole image. A 1000 x 800 image gives right
                // 999 and bottom 799.
                tmpROI.right = mImageInfo.getImageWidth() - 1;
                tmpROI.bottom = mImageInfo.getImageHeight() - 1;
                if (applytype == 0) {
                    // initSpotHealing makes prepare store the mask and image only once. The mask
                    // is cleared only after it has been stored.
                    if (mWS.initSpotHealing == false) {
                        Engine.storeMask(mMask.getBuff(), mMask.getWidth(), mMask.getHeight(), tmpROI);
                        Engine.storeObject(mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
                                mImageInfo.getImageHeight(), tmpROI);
                        mMask.clear();
                        mMask.calcRemainRoi();
                        mWS.initSpotHealing = true;

                        mPortraitCancelCallback = new PortraitCancelCallback() {
                            @Override
                            public void cancelEffect() {
                                Eraser(2);
                            }
                        };
                    }
                } else if (applytype == 2) {
                    Eraser(2);
                } else if (applytype == 1) {
                    // Only apply releases the stored copies and clears the flag, so the next
                    // prepare stores again. Cancel leaves both as they are.
                    Engine.deleteStoredMask();
                    Engine.deleteStoredObject();
                    mWS.initSpotHealing = false;

                }
                break;
            }
            case 2305: {
                if (applytype == 1) {
                    // Apply replaces the image with the rescaled bitmap. Prepare and cancel both
                    // reinitialise the resize view.
                    Bitmap outBitmap = getScaleBitmap();
                    mImageInfo.setImageBuff(outBitmap, 0, false);
                } else {
                    mView.resize_init(mImageInfo);
                }
                break;
            }
            case 2306: {
                if (applytype == 1) {
                    Engine.runRotateFlip(mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
                            mImageInfo.getImageHeight(), mRotate, mHFlip, mVFlip);

                    // A rotate value of 1 or 3 swaps width and height. The swap, canvas reset and
                    // mask resize must come before straightening, because straightening reads the
                    // new width and height.
                    if (mRotate == 1 || mRotate == 3) {
                        int width = mImageInfo.getImageWidth();
                        int height = mImageInfo.getImageHeight();

                        mImageInfo.setImageWidthHeight(height, width);
                        mImageInfo.resetCanvas(mWS.getContext());

                        mMask.set(mImageInfo.getImageWidth(), mImageInfo.getImageHeight());
                    }

                    if (mStraightenAngle != 0) {
                        int temp[] = null;
                        // Same length as the image buffer, since width x height does not change
                        // when the two are swapped.
                        temp = new int[mImageInfo.getImageBuff().length];

                        Engine.runStraightenAngleOnUp(mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
                                mImageInfo.getImageHeight(), temp, mImageInfo.getImageWidth(),
                                mImageInfo.getImageHeight(), mStraightenAngle);
                        mImageInfo.setImageBuff(temp, mImageInfo.getImageWidth(), mImageInfo.getImageHeight());
                    }


                } else if (applytype == 0) {
                    // The preview always straightens at angle 0. Rotated previews are drawn from
                    // rotSBuff at the rotated scaled size.
                    if (mRotate == 1 || mRotate == 3) {

                        mImageInfo.getResizeBuff(rotSBuff, mImageInfo.getROTSHeight(), mImageInfo.getROTSWidth());
                        Engine.runStraightenAngleOnUp(rotSBuff, mImageInfo.getROTSWidth(), mImageInfo.getROTSHeight(),
                                mImageInfo.getCanvasBuff(), mImageInfo.getCanvasWidth(), mImageInfo.getCanvasHeight(),
                                0);
                    } else {

                        // orgSBuff must hold at least SWidth x SHeight ints, or arraycopy throws
                        // IndexOutOfBoundsException.
                        System.arraycopy(mImageInfo.getSOutBuff(), 0, orgSBuff, 0,
                                mImageInfo.getSWidth() * mImageInfo.getSHeight());

                        Engine.runStraightenAngleOnUp(orgSBuff, mImageInfo.getSWidth(), mImageInfo.getSHeight(),
                                mImageInfo.getCanvasBuff(), mImageInfo.getCanvasWidth(), mImageInfo.getCanvasHeight(),
                                0);
                    }
                }
                break;
            }
            // Rewrites the mode to 2339 and falls through on purpose, so later Mode.get() calls in
            // this pass and afterwards see 2339 instead of 2307.
            case 2307:
                Mode.set(2339);
            case 2339:
            case 2355:
            case 2371:
            case 2387:
            case 2403:
                if (applytype == 1) {
                    if (mCrop != null) {
                        mCrop.ExecuteCROP(mImageInfo, mMask, mWS);
                    }
                } else {
                    int left = 0;
                    int right = 0;
                    int top = 0;
                    int bottom = 0;
                    Point destPt1 = null;
                    Point destPt2 = null;
                    Point destPt3 = null;
                    Point destPt4 = null;
                    int angle = 0;
                    int maxWidth = -1;
                    int maxHeight = -1;

                    // On a configuration change, the four destination corners of the current crop
                    // are boxed. For corner x values 10, 200, 190 and 5 the width is 200 - 5 =
                    // 195. A crop must already exist here, since both getCrop() and mCrop are
                    // dereferenced.
                    if (mView.getConfigurationchanged()) {
                        int minX = Math.min(Math.min(Math.min(mWS.getEffectController().getCrop().GetDestPt1().x,
                                mWS.getEffectController().getCrop().GetDestPt2().x),
                                mWS.getEffectController().getCrop().GetDestPt3().x),
                                mWS.getEffectController().getCrop().GetDestPt4().x);
                        int minY = Math.min(Math.min(Math.min(mWS.getEffectController().getCrop().GetDestPt1().y,
                                mWS.getEffectController().getCrop().GetDestPt2().y),
                                mWS.getEffectController().getCrop().GetDestPt3().y),
                                mWS.getEffectController().getCrop().GetDestPt4().y);
                        int maxX = Math.max(Math.max(Math.max(mWS.getEffectController().getCrop().GetDestPt1().x,
                                mWS.getEffectController().getCrop().GetDestPt2().x),
                                mWS.getEffectController().getCrop().GetDestPt3().x),
                                mWS.getEffectController().getCrop().GetDestPt4().x);
                        int maxY = Math.max(Math.max(Math.max(mWS.getEffectController().getCrop().GetDestPt1().y,
                                mWS.getEffectController().getCrop().GetDestPt2().y),
                                mWS.getEffectController().getCrop().GetDestPt3().y),
                                mWS.getEffectController().getCrop().GetDestPt4().y);
                        maxWidth = maxX - minX;
                        maxHeight = maxY - minY;


                        // The old ROI and corners are kept only if the box fits inside the scaled
                        // image. Otherwise every bound stays 0 and mIsCropRectReset records the
                        // reset. The angle is carried over either way.
                        if (mImageInfo.getSWidth() >= maxWidth && mImageInfo.getSHeight() >= maxHeight) {
                            left = mCrop.GetROI().left;
                            right = mCrop.GetROI().right;
                            top = mCrop.GetROI().top;
                            bottom = mCrop.GetROI().bottom;
                            destPt1 = mCrop.GetDestPt1();
                            destPt2 = mCrop.GetDestPt2();
                            destPt3 = mCrop.GetDestPt3();
                            destPt4 = mCrop.GetDestPt4();
                        } else {
                            QuramUtil.LogD("JW run reset!!!");
                            mIsCropRectReset = true;
                        }
                        angle = mCrop.GetAngle();
                    }

                    // The toggle must be read before Destroy. With no earlier crop it stays true.
                    boolean rotateToggle = true;
                    if (mCrop != null) {
                        rotateToggle = mCrop.getRotateTogle();
                        mCrop.Destroy();
                        mCrop = null;
                    }

                    mCrop = new Crop(mWS, mImageInfo, left, top, right, bottom);
                    mCrop.setAngle(angle);
                    if (mView.getConfigurationchanged()) {
                        // The toggle is inverted on each configuration change.
                        mCrop.setRotateTogle(!rotateToggle);

                        // Same fit test as above. The saved corners are restored only when all
                        // four were captured.
                        if (mImageInfo.getSWidth() >= maxWidth && mImageInfo.getSHeight() >= maxHeight) {
                            mCrop.rotateFixedCrop(mImageInfo);

                            mCrop.setROI(left, top, right, bottom);
                            if (destPt1 != null & destPt2 != null) {
                                if (destPt3 != null && destPt4 != null) {
                                    mCrop.setDestPt1(destPt1);
                                    mCrop.setDestPt2(destPt2);
                                    mCrop.setDestPt3(destPt3);
                                    mCrop.setDestPt4(destPt4);
                                }
                            }
                        } else {
                            QuramUtil.LogD("JW run reset!!!");
                        }
                        mCrop.setAngle(angle);
                    }


                    // The crop centre is shifted by the canvas ROI origin. For example, canvas
                    // left 40 plus centre x 120 gives 160.
                    Point centerPt = new Point();
                    centerPt.x = mImageInfo.getCanvasRoi().left + mCrop.GetCenterPt().x;
                    centerPt.y = mImageInfo.getCanvasRoi().top + mCrop.GetCenterPt().y;
                    mView.setCropBdry(mCrop.getGrayBackgroundPort(), mCrop.GetDrawROI(mImageInfo), centerPt, 0);
                    mView.setAngle(angle);

                    mView.mbUpdateZoom = true;
                }
                break;
            case 2323:
                if (applytype == 1) {
                    // The free crop runs only while bCropImageDraw is set, and both draw flags are
                    // cleared before it runs. Cancel does nothing.
                    if (mWS.bCropImageDraw) {
                        mWS.bCropImageDraw = false;
                        mWS.bCropRunningDraw = false;
                        mImageInfo.ExecuteCropFree(mMask);
                    }
                } else {
                    if (applytype == 0) {
                        if (mCrop != null) {
                            mCrop.Destroy();
                            mCrop = null;
                        }
                        // The new free crop starts with all bounds at zero.
                        mCrop = new Crop(mWS, mImageInfo, 0, 0, 0, 0);
                        mWS.getView().mbUpdateZoom = true;
                    }
                }
                break;
            case 2419: {
                if (applytype == 1) {
                    if (mCrop != null) {
                        mCrop.ExecuteCROP(mImageInfo, mMask, mWS);
                    }
                } else {
                    int left = 0;
                    int right = 0;
                    int top = 0;
                    int bottom = 0;
                    Point destPt1 = null;
                    Point destPt2 = null;
                    Point destPt3 = null;
                    Point destPt4 = null;
                    int angle = 0;
                    int maxWidth = -1;
                    int maxHeight = -1;

                    if (mView.getConfigurationchanged()) {
                        int minX = Math.min(Math.min(Math.min(mWS.getEffectController().getCrop().GetDestPt1().x,
                                mWS.getEffectController().getCrop().GetDestPt2().x),
                                mWS.getEffectController().getCrop().GetDestPt3().x),
                                mWS.getEffectController().getCrop().GetDestPt4().x);
                        int minY = Math.min(Math.min(Math.min(mWS.getEffectController().getCrop().GetDestPt1().y,
                                mWS.getEffectController().getCrop().GetDestPt2().y),
                                mWS.getEffectController().getCrop().GetDestPt3().y),
                                mWS.getEffectController().getCrop().GetDestPt4().y);
                        int maxX = Math.max(Math.max(Math.max(mWS.getEffectController().getCrop().GetDestPt1().x,
                                mWS.getEffectController().getCrop().GetDestPt2().x),
                                mWS.getEffectController().getCrop().GetDestPt3().x),
                                mWS.getEffectController().getCrop().GetDestPt4().x);
                        int maxY = Math.max(Math.max(Math.max(mWS.getEffectController().getCrop().GetDestPt1().y,
                                mWS.getEffectController().getCrop().GetDestPt2().y),
                                mWS.getEffectController().getCrop().GetDestPt3().y),
                                mWS.getEffectController().getCrop().GetDestPt4().y);
                        maxWidth = maxX - minX;
                        maxHeight = maxY - minY;


                        // This test is one pixel stricter than in the 2339 group: with an SWidth
                        // of 1000, the box may be at most 999 wide. This group never sets
                        // mIsCropRectReset.
                        if ((mImageInfo.getSWidth() - 1) >= maxWidth && (mImageInfo.getSHeight() - 1) >= maxHeight) {
                            left = mCrop.GetROI().left;
                            right = mCrop.GetROI().right;
                            top = mCrop.GetROI().top;
                            bottom = mCrop.GetROI().bottom;
                            destPt1 = mCrop.GetDestPt1();
                            destPt2 = mCrop.GetDestPt2();
                            destPt3 = mCrop.GetDestPt3();
                            destPt4 = mCrop.GetDestPt4();
                        } else {
                            QuramUtil.LogD("JW run reset!!!");
                        }
                        angle = mCrop.GetAngle();
                    }

                    if (mCrop != null) {
                        mCrop.Destroy();
                        mCrop = null;
                    }

                    setReframeBoundary(left, top, right, bottom, destPt1, destPt2, destPt3, destPt4, maxWidth,
                            maxHeight, angle);
                    // The configuration-changed flag is cleared once the boundary is rebuilt. The
                    // 2339 group leaves it set.
                    mView.setConfigurationChanged(false);
                }
                break;
            }
            case 2561:
            case 2562: {
                // Clearing to 0 first removes anything drawn outside the canvas ROI before the
                // scaled buffer is copied back. postInvalidate may be called from any thread.
                mImageInfo.getDrawBitmap().eraseColor(0);
                mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSBuff(), 0, mImageInfo.getSWidth(),
                        mImageInfo.getCanvasRoi().left, mImageInfo.getCanvasRoi().top, mImageInfo.getSWidth(),
                        mImageInfo.getSHeight());
                mView.postInvalidate();
                break;
            }
        }

    }

}
