package com.sec.android.mimage.photoretouching.lpe.states;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import com.samsung.android.sdk.bixby.BixbyApi;
import com.samsung.android.view.animation.SineInOut60;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.lpe.core.AdjustmentPinchHelper;
import com.sec.android.mimage.photoretouching.lpe.core.HistoryEvent;
import com.sec.android.mimage.photoretouching.lpe.core.ImageData;
import com.sec.android.mimage.photoretouching.lpe.core.OriginalThreadManager;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLAdjustmentAnimation;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLAdjustmentPreview;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.FileHandler;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.lpe.view.RoundedSeekbar;
import java.util.ArrayList;

public class Adjustment extends AppState
        implements RoundedSeekbar.SeekListener, GLAdjustmentPreview.AdjustmentPreviewListener,  ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener {

    private RectF                           mCropScreenRect;
    private ArrayList<Path>                 mSmartContour;
    private GLAdjustmentPreview             mPreview;
    /**
     * Four x,y corners. The crop code treats 0→2 as the width edge and 0→4 as the height edge.
     */
    private float[]                         mImageVertices = new float[8];
    private RectF                           mCurrentRect;
    private Rect                            mViewRect;
    private boolean                         mExiting = false;
    private int                             mRotate = 0;
    private int                             mHFlip, mVFlip;
    private float                           mRotation, mScale, mTransX, mTransY;
    private boolean                         mSmartCropDone = false;
    /**
     * -1 means there is no smart-crop original. Otherwise it is used with the width and height
     * stored here.
     */
    private int                             mOriSmartId = -1, mOriSmartWidth, mOriSmartHeight;
    private boolean                         isFlipVer = false;
    private boolean                         isFlipHor = false;
    private AdjustmentPinchHelper           mPinchHelper;

    /**
     * Quarter-turn counts are logged as degrees in reverse: 1 as 270, 2 as 180, 3 as 90.
     */
    private void addSALogAdjustment(){
        if(mRotate != 0) {
             switch (mRotate){
                 case 1:
                     Utils.insertEventHaveValueSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_ROTATE, "Rotate", 270L);
                     break;
                 case 2:
                     Utils.insertEventHaveValueSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_ROTATE, "Rotate", 180L);
                     break;
                 case 3:
                     Utils.insertEventHaveValueSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_ROTATE, "Rotate", 90L);
                     break;
             }
        }

        if(isFlipHor)
            Utils.insertEventHaveValueSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_FLIP_HORIZONTAL, "Flip Horizontal", 1L);

        if(isFlipVer)
            Utils.insertEventHaveValueSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_FLIP_VERTICAL, "Flip Vertical", 1L);

        // Each listed ratio state logs the generic ratio event plus its specific ratio; any other
        // state logs no ratio event.
        switch(mCurrState){
          case 131077:
              Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO, "Ratio");
              Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO_ORIGINAL, "Original");
              break;
          case 131076:
              Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO, "Ratio");
              Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO_FREE, "Free");
              break;
          case 131078:
              Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO, "Ratio");
              Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO_1_1, "1 to 1");
              break;
          case 131080:
              Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO, "Ratio");
              Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO_3_4, "3 to 4");
              break;
          case 131082:
              Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO, "Ratio");
              Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO_9_16, "9 to 16");
              break;
          case 131079:
              Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO, "Ratio");
              Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO_4_3, "4 to 3");
              break;
          case 131081:
              Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO, "Ratio");
              Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO_16_9, "16 to 9");
              break;
        }

        // The flip flags are cleared after logging, so each flip is reported only once.
        isFlipVer = isFlipHor = false;
      }

    /**
     * Returns true only when the union of all contour bounds has positive width and height. An
     * empty list gives false.
     */
    public boolean isCheckInvalidSmartContour(){
        RectF m_area;
        RectF rectSmartContour = new RectF();
        int     k;
        for (k = 0; k < mSmartContour.size(); k++) {
            m_area = new RectF();
            Path p = mSmartContour.get(k);
            p.computeBounds(m_area, true);
            rectSmartContour.union(m_area);
        }
        if(rectSmartContour.width() <= 0 || rectSmartContour.height() <= 0)
            return false;
        else
            return true;
    }

    public int getDistanceFromAngle(int perspType, float angle, int width, int height){
        int delta = 0;
        double radians = angle * Math.PI / 180.0;
        // Only the two known types produce an offset; any other type returns 0. For example, with
        // type 131094, height 1000 and 10° the offset is 500 * tan(10°) ≈ 88, and the int cast
        // truncates toward zero.
        if (perspType == 131094) {
            delta = (int) ((height / 2.0) * Math.tan(radians));
        } else if (perspType == 131093) {
            delta = (int) ((width / 2.0) * Math.tan(radians));
        }
        return delta;
    }

    public void getMatrixPerspective(int perspType, int delta, int width, int height, float[] temp){
        float delta_x, delta_y;
        // The sign picks which edge is widened. For type 131094 with delta 50, the bottom edge
        // spans -50..width+50; with -50 it is the top edge. The other type does the same to the
        // left or right edge vertically.
        if(delta < 0){
            delta_x = -delta;
            delta_y = 0;
        } else{
            delta_y = delta;
            delta_x = 0;
        }
        Matrix m = new Matrix();
        float[] src = new float[] {
                0, 0,
                width, 0,
                width, height,
                0, height
        };
        float[] dst;

          if (perspType == 131094) {
              dst = new float[]{
                    0 - delta_x, 0,
                      width + delta_x, 0,
                      width + delta_y, height,
                      0 - delta_y, height,

              };
          } else {
              dst = new float[]{
                    0, 0 - delta_y,
                      width, 0 - delta_x,
                      width, height + delta_x,
                      0, height + delta_y,

              };
          }

        // The matrix maps the widened dst quad onto the plain src rectangle, not the reverse.
        // src.length >> 1 gives the 4 point pairs, and temp needs at least 9 floats for getValues.
        m.setPolyToPoly(dst, 0, src, 0, src.length >> 1);
        m.getValues(temp);
    }

    private void runRotateFlipPerspective(int[] in, int width, int height, int rotate, int hFlip, int vFlip, int perspType, float perspAngle){
        // Perspective runs first, on the unrotated width and height, and then rotate and flip act
        // on its result. Both steps modify in.
        if(perspAngle != 0){
            int delta = getDistanceFromAngle(perspType, perspAngle, width, height);
            float[] previewMatrix = new float[9];
            getMatrixPerspective(perspType, delta, width, height, previewMatrix);
            int[] input = new int[width * height];
            // Engine writes into a separate buffer, which is then copied back so the caller's
            // array holds the result.
            Engine.runPerspective (in, input, width, height, previewMatrix);
            System.arraycopy(input, 0, in, 0, input.length);
        }
        if (rotate != 0 || hFlip != 0 || vFlip != 0){
            Engine.runRotateFlip(in, width, height, rotate, hFlip, vFlip);
        }
    }

    private void applyNormalCrop() {
        final ImageData data = mLayerManager.getImageData();
        // centerX is measured against the line through vertices 0 and 4, and centerY against the
        // line through vertices 0 and 2. This keeps the crop centre in the image's own axes even
        // when the image is rotated on screen.
        final float centerX = Utils.getPerpendicularFromLine(mImageVertices[0], mImageVertices[1], mImageVertices[4], mImageVertices[5], mCropScreenRect.centerX(), mCropScreenRect.centerY());
        final float centerY = Utils.getPerpendicularFromLine(mImageVertices[0], mImageVertices[1], mImageVertices[2], mImageVertices[3], mCropScreenRect.centerX(), mCropScreenRect.centerY());

        float imageWidth = (float) Math.sqrt((mImageVertices[2] - mImageVertices[0]) * (mImageVertices[2] - mImageVertices[0]) + (mImageVertices[3] - mImageVertices[1]) * (mImageVertices[3] - mImageVertices[1]));
        float imageHeight = (float) Math.sqrt((mImageVertices[4] - mImageVertices[0]) * (mImageVertices[4] - mImageVertices[0]) + (mImageVertices[5] - mImageVertices[1]) * (mImageVertices[5] - mImageVertices[1]));
        // Dividing by the on-screen edge lengths gives fractions that work at any resolution. For
        // example, a centre 200 px from the edge of an 800 px-wide image gives cX 0.25.
        final float cX = centerX / imageWidth;
        final float cY = centerY / imageHeight;
        final float rotation = mRotation;
        final float cW = (mCropScreenRect.width()) / imageWidth;
        final float cH = (mCropScreenRect.height()) / imageHeight;

        final int rotate = mRotate;
        final int hFlip = mHFlip;
        final int perspType = mPreview.getPerspectiveType();
        final float perspAngle = mPreview.getPerspective();
        final int vFlip = mVFlip;

        // An odd quarter-turn count swaps the sides. For example, a 1600x1200 preview with rotate
        // 1 is handled as 1200x1600.
        final int previewWidth = rotate % 2 == 0 ? data.getPreviewWidth() : data.getPreviewHeight();
        final int previewHeight = rotate % 2 == 0 ? data.getPreviewHeight() : data.getPreviewWidth();

        // Crop size in preview pixels. For example, a 400 px-wide crop on an 800 px-wide image
        // gives cW 0.5, so a 2000 px preview yields width 1000.
        int width = Math.round(previewWidth * cW);
        int height = Math.round(previewHeight * cH);

        // This bails out before resetOriginal and before any history or state change, so a
        // degenerate crop leaves everything untouched.
        if(width <= 0 || height <= 0)
            return;

        final int[]  newBuffer = new int[width * height];

        // The event is created from the current layer before resetOriginal, and every later commit
        // in this method attaches to this one event.
        final HistoryEvent event = new HistoryEvent(mLayerManager.getCurrLayer());

        data.resetOriginal();

        final RectF finalRect;
        float scale = 0;
        // The crop is fitted into the view while keeping its aspect. For example, a 500x500 crop
        // in a 1080x1920 view is width-limited: scale 2.16, final 1080x1080 centred.
        if (mCropScreenRect.width() / mCropScreenRect.height() > (float) mViewRect.width() / mViewRect.height()) {
            scale = (float) mViewRect.width() / mCropScreenRect.width();
            float newWidth = mViewRect.width();
            float newHeight = mViewRect.width() * mCropScreenRect.height() / mCropScreenRect.width();
            finalRect = new RectF(mViewRect.centerX() - newWidth / 2,
                    mViewRect.centerY() - newHeight / 2,
                    mViewRect.centerX() + newWidth / 2,
                    mViewRect.centerY() + newHeight / 2);
        } else {
            scale = (float) mViewRect.height() / mCropScreenRect.height();
            float newWidth = mViewRect.height() * mCropScreenRect.width() / mCropScreenRect.height();
            float newHeight = mViewRect.height();
            finalRect = new RectF(mViewRect.centerX() - newWidth / 2,
                    mViewRect.centerY() - newHeight / 2,
                    mViewRect.centerX() + newWidth / 2,
                    mViewRect.centerY() + newHeight / 2);
        }

        // With a service id the crop is computed synchronously and the state exits at once, with
        // no animation and no history entry.
        if (mLayerManager.getmServiceId() != -1) {
            prepareCropImage(data, rotate, rotation, hFlip, vFlip, width, height, previewWidth, previewHeight, cX, cY, perspType, perspAngle, newBuffer);
            mExiting = true;
            data.setPreviewBuffer(newBuffer, width, height, true);
            mLayerManager.setResultAndExit();
        } else {
            final GLAdjustmentAnimation animation = new GLAdjustmentAnimation(mContext.getAppContext(),
                    mScale, mScale * scale,
                    mTransX, (mTransX + mCurrentRect.centerX() - mCropScreenRect.centerX()) * scale,
                    mTransY, (mTransY + mCurrentRect.centerY() - mCropScreenRect.centerY()) * scale - mCurrentRect.centerY() + mContext.getScreenHeight() / 2.0f,
                    mRotation, mRotation,
                    mCurrentRect.centerX(), mCurrentRect.centerY(),
                    mCropScreenRect, finalRect,
                    0.7f);
            animation.setDuration(300);
            animation.setInterpolator(new SineInOut60());
            mPreview.setAnimation(animation);

            final int finalPreviewWidth = previewWidth;
            final int finalPreviewHeight = previewHeight;

            animation.setAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator arg0) {
                    mContext.requestRender();
                    Thread t = new Thread() {
                        public void run() {
                            // This lock on the animation is held for the whole crop;
                            // onAnimationEnd takes the same lock before committing newBuffer.
                            synchronized (animation) {
                                prepareCropImage(data, rotate, rotation, hFlip, vFlip, width, height, finalPreviewWidth, finalPreviewHeight, cX, cY, perspType, perspAngle, newBuffer);
                            }
                        }
                    };
                    t.start();
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    mContext.requestRender();
                    // Locking the same object the worker thread holds makes the end callback wait
                    // while prepareCropImage is still writing newBuffer, so the posted commit does
                    // not copy a half-filled crop.
                    synchronized (animation) {
                        // The commit is posted to run after a 10 ms delay, under the pinch
                        // helper's lock.
                        mContext.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (mPinchHelper) {
                                    setMode(12);
                                    data.setPreviewBuffer(newBuffer, width, height, true);

                                    if (!mLayerManager.getImageData().isPng() && mSmartCropDone) {
                                        mLayerManager.getImageData().setIsLasso(true);
                                    }
                                    addPreviewToHistory(event, data.getPreviewBuffer(), data.getPreviewWidth(), data.getPreviewHeight(), false);
                                    mStateManager.checkValidStates();
                                    // Applies the same crop to the full-size original in the background
                                    OriginalThreadManager.addJob(new Runnable() {
                                        @Override
                                        public void run() {
                                            int[] input;
                                            // These locals shadow the outer crop size; here they
                                            // hold the size of the crop on the original.
                                            int width, height;
                                            int oriWidth, oriHeight;
                                            int mOriWidth, mOriHeight;

                                            mOriWidth = mOriSmartWidth;
                                            mOriHeight = mOriSmartHeight;

                                            // Id -1 means there is no smart-crop original, so the
                                            // data's own original and its dimensions are used.
                                            if (mOriSmartId == -1) {
                                                oriWidth = rotate % 2 == 0 ? data.getOriginalWidth() : data.getOriginalHeight();
                                                oriHeight = rotate % 2 == 0 ? data.getOriginalHeight() : data.getOriginalWidth();

                                                width = Math.round(oriWidth * cW);
                                                height = Math.round(oriHeight * cH);

                                                int id = data.getOriginalBufferId();
                                                input = FileHandler.getIntArray(id);
                                                // If the original cannot be loaded, the job ends
                                                // with the preview already committed and no
                                                // original-size entry added.
                                                if (input == null) {
                                                    return;
                                                }
                                                // The quarter-turn count is mirrored for the
                                                // original: 1 becomes 3, 3 becomes 1, and 0 and 2
                                                // stay the same. Perspective and flips reuse the
                                                // preview values.
                                                runRotateFlipPerspective(input, data.getOriginalWidth(), data.getOriginalHeight(), (4 - rotate) % 4, hFlip, vFlip,  perspType, perspAngle);
                                            } else {
                                                oriWidth = rotate % 2 == 0 ? mOriWidth : mOriHeight;
                                                oriHeight = rotate % 2 == 0 ? mOriHeight : mOriWidth;

                                                width = Math.round(oriWidth * cW);
                                                height = Math.round(oriHeight * cH);

                                                input = FileHandler.getIntArray(mOriSmartId);
                                                if (input == null) {
                                                    return;
                                                }
                                                runRotateFlipPerspective(input, mOriWidth, mOriHeight, (4 - rotate) % 4, hFlip, vFlip,  perspType, perspAngle);
                                            }

                                            if (width > 0 && height > 0) {
                                                Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                                Canvas can = new Canvas(bmp);
                                                can.save();
                                                // The steps run in order: rotate about the output
                                                // centre, move the origin to that centre, then shift
                                                // by the crop centre in source pixels. For example,
                                                // cX 0.25 on a 4000-wide source puts source x 1000
                                                // at the bitmap centre.
                                                can.rotate(-rotation, width / 2, height / 2);
                                                can.translate(width / 2, height / 2);
                                                can.translate(-((int) (cX * oriWidth)), -((int) (cY * oriHeight)));
                                                Paint p = new Paint();
                                                p.setAntiAlias(true);
                                                p.setFilterBitmap(true);
                                                p.setDither(true);

                                                // The int array is read with a stride of oriWidth
                                                // and drawn with alpha enabled.
                                                can.drawBitmap(input, 0, oriWidth, 0, 0, oriWidth, oriHeight, true, p);

                                                can.restore();

                                                int[] newBuffer = new int[bmp.getWidth() * bmp.getHeight()];
                                                bmp.getPixels(newBuffer, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
                                                addOriginalToHistory(event, data, newBuffer, bmp.getWidth(), bmp.getHeight());
                                                // The original-size history entry is always stored,
                                                // but the live original buffer is replaced only if
                                                // this event is still the current one for the layer.
                                                // An undo or a newer edit made while the job ran
                                                // keeps its own buffer.
                                                if (event == mHistoryManager.getCurrentEvent(mLayerManager.getCurrLayer())) {
                                                    data.setOriginalBuffer(newBuffer, bmp.getWidth(), bmp.getHeight());
                                                }
                                                // The stored preview is replaced only when the
                                                // cropped original has more pixels than the preview
                                                // the event already holds.
                                                if (bmp.getWidth() * bmp.getHeight() > event.getPreviewWidth() * event.getPreviewHeight()) {
                                                    if (bmp.getWidth() * bmp.getHeight() > 2097152) {
                                                        // The side scale keeps the pixel count near the
                                                        // 2097152 cap. For example, 4000x3000 is 12,000,000
                                                        // pixels, so ratio = sqrt(12e6 / 2097152) ≈ 2.39,
                                                        // which gives about 1674x1255.
                                                        float ratio = (float) Math.sqrt((float) bmp.getWidth() * bmp.getHeight() / 2097152.0f);
                                                        if (Utils.isLowResolutionDevice(mContext.getAppContext())) {
                                                            ratio = Utils.getScreenRatio(bmp.getWidth(), bmp.getHeight(), mContext.getAppContext());
                                                        }
                                                        int previewWidth = Math.round(bmp.getWidth() / ratio);
                                                        int previewHeight = Math.round(bmp.getHeight() / ratio);
                                                        Bitmap tmp = Bitmap.createScaledBitmap(bmp, previewWidth, previewHeight, true);
                                                        int[] argb = new int[tmp.getWidth() * tmp.getHeight()];
                                                        tmp.getPixels(argb, 0, tmp.getWidth(), 0, 0, tmp.getWidth(), tmp.getHeight());
                                                        tmp.recycle();
                                                        event.setPreviewData(argb, previewWidth, previewHeight);
                                                        event.setDepthBitmap(mLayerManager.getImageData().getDepthBitmap());

                                                        if (event == mHistoryManager.getCurrentEvent(mLayerManager.getCurrLayer())) {
                                                            ImageData data = mLayerManager.getImageData();
                                                            // The live preview is swapped only while the state
                                                            // manager is in 256, the state set right after this
                                                            // job is queued.
                                                            if (data != null && mStateManager.getState() == 256) {
                                                                data.setPreviewBuffer(argb, previewWidth, previewHeight, true, false);
                                                            }
                                                        }
                                                    } else {
                                                        event.setPreviewData(newBuffer, bmp.getWidth(), bmp.getHeight());
                                                        event.setDepthBitmap(mLayerManager.getImageData().getDepthBitmap());

                                                        if (event == mHistoryManager.getCurrentEvent(mLayerManager.getCurrLayer())) {
                                                            ImageData data = mLayerManager.getImageData();
                                                            if (data != null && mStateManager.getState() == 256) {
                                                                data.setPreviewBuffer(newBuffer, bmp.getWidth(), bmp.getHeight(), true, false);
                                                            }
                                                        }
                                                    }
                                                }
                                                bmp.recycle();
                                            }
                                        }
                                    }, null);
                                    mStateManager.setState(256);
                                    mLayerManager.sendResponseToExecutor(2, BixbyApi.ResponseResults.STATE_SUCCESS);
                                }
                                mLayerManager.updateMenuUndoRedo();
                            }
                        }, 10L);
                    }
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                    // On cancel the preview crop is committed and added to history, but no
                    // original-size job is queued.
                    data.setPreviewBuffer(newBuffer, Math.round(width), Math.round(height), true);
                    addPreviewToHistory(event, data.getPreviewBuffer(), data.getPreviewWidth(), data.getPreviewHeight(), false);
                    setMode(12);
                    mStateManager.setState(256);
                    mLayerManager.updateMenuUndoRedo();
                }
            });
            mPreview.startAnimation();
            mContext.requestRender();
            setMode(11);
        }
    }

}
