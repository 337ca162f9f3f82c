package com.sec.android.mimage.photoretouching;

import android.graphics.Rect;
import android.view.animation.Animation;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.jni.FaceSurgery;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class EffectController implements Animation.AnimationListener {
    private FaceSurgery FS;

    private int mBeautyFaceEyeStep;
    private int mBeautyFaceNoseStep;
    private int mBeautyFaceMouthStep;
    private int mBeautyFaceShapeStep;

    private ImageInfo mImageInfo;
    private int isFSSetUserImage;
    private boolean isFSInitialized;

    /**
     * Hands the image for the given type to FS and records the type in isFSSetUserImage. It does
     * nothing until FS exists and is initialized.
     */
    public void setUserImageFS(int imageType) {
        if (FS == null)
            return;

        if (!isFSInitialized)
            return;

        // Asking again for the type already set returns here, so FS is not sent the buffer a
        // second time.
        if (isFSSetUserImage == imageType)
            return;

        switch (imageType) {
            case 0:
                isFSSetUserImage = 0;
                break;
            case 1:
                // The buffer is sent only when its length equals width times height. Otherwise the
                // state drops back to 0, meaning no image is set.
                if (mImageInfo == null
                        || (mImageInfo.getImageBuff() == null)
                        || (mImageInfo.getImageBuff().length != (mImageInfo
                        .getImageWidth() * mImageInfo.getImageHeight()))) {
                    isFSSetUserImage = 0;
                } else {
                    isFSSetUserImage = 1;
                    QuramUtil.LogD("setUserImage Image buffer length = "
                            + mImageInfo.getImageBuff().length);
                    FS.SetUserImage(mImageInfo.getImageWidth(),
                            mImageInfo.getImageHeight(), mImageInfo.getImageBuff());
                }
                break;
            case 2:
            case 3:
                if ((mImageInfo.getSBuff() == null)
                        || (mImageInfo.getSBuff().length != (mImageInfo.getSWidth() * mImageInfo
                        .getSHeight()))) {
                    isFSSetUserImage = 0;
                } else {
                    isFSSetUserImage = imageType;
                    QuramUtil.LogD("setUserImage Image buffer length = "
                            + mImageInfo.getSBuff().length);
                    FS.SetUserImage(mImageInfo.getSWidth(),
                            mImageInfo.getSHeight(), mImageInfo.getSBuff());
                    // Feature points are set only after the image has been handed to FS.
                    setFeaturePointFS(imageType);
                }
                break;
        }
    }

    public Rect getFaceRectFS() {
        // The -1 rect is returned when FS is unavailable, and isFaceRectValid rejects it because
        // left is below 0.
        Rect ret = new Rect(-1, -1, -1, -1);

        if (FS == null)
            return ret;

        if (!isFSInitialized)
            return ret;

        int[] temp = new int[4];

        // The native rect comes back as left, right, top, bottom
        FS.GetFaceRect(temp);
        // Rect.set takes left, top, right, bottom, so temp {10, 50, 20, 80} gives left 10, top 20,
        // right 50, bottom 80.
        ret.set(temp[0], temp[2], temp[1], temp[3]);

        return ret;
    }

    public boolean isFaceRectValid() {
        Rect r = getFaceRectFS();
        boolean ret;

        // Only type 1 can report a valid rect. Types 2 and 3 are always invalid.
        switch (isFSSetUserImage) {
            default:
            case 0:
                ret = false;
                break;
            case 3:
            case 2:
                ret = false;
                break;
            case 1:
                ret = (r.left < 0 || r.right >= mImageInfo.getImageWidth()
                        || r.top < 0 || r.bottom >= mImageInfo.getImageHeight()
                        || ((r.width() * r.height()) > mImageInfo.getImageBuff().length)) ? false
                        : true;
                break;
        }

        QuramUtil.LogD("face Rect valid : " + ret);

        return ret;
    }

    public void resetFaceBeautyStep() {
        mBeautyFaceEyeStep = 10;
        mBeautyFaceNoseStep = 10;
        mBeautyFaceMouthStep = 10;
        mBeautyFaceShapeStep = 10;
    }

    public int getStepEye() {
        return mBeautyFaceEyeStep;
    }

    public int getStepNose() {
        return mBeautyFaceNoseStep;
    }

    public int getStepMouth() {
        return mBeautyFaceMouthStep;
    }

    public int getStepShape() {
        return mBeautyFaceShapeStep;
    }

    public void setStepEye(int arg) {
        mBeautyFaceEyeStep = arg;
    }

    public void setStepNose(int arg) {
        mBeautyFaceNoseStep = arg;
    }

    public void setStepMouth(int arg) {
        mBeautyFaceMouthStep = arg;
    }

    public void setStepShape(int arg) {
        mBeautyFaceShapeStep = arg;
    }
}
