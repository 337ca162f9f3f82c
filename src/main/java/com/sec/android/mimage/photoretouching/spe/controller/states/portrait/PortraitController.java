/*
 * Connects the portrait editing screen to native engines. It starts and releases the portrait
 * engine for the current image, asks the slim-figure engine for a foot position, maps rectangles
 * through the clip transform and sends usage event logs. Calling initEngine with a null image
 * calls releaseEngine, which also clears the leg indices stored by initSlimLegs. The ImageInfo
 * given to the constructor supplies the base size and rotation for transformRect, and the single
 * FaceInfo instance is passed to the engine at each init.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.portrait;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import androidx.annotation.Keep;

import com.samsung.android.saiv.face.slimFigureEngine;
import com.sec.android.mimage.photoretouching.jni.EnginePortrait;
import com.sec.android.mimage.photoretouching.spe.util.model.ClipInfo;

import util.LogKeys;
import util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import image.ImageInfo;

import face.DetectedFace;

public class PortraitController {

    @Keep
    public static class FaceInfo {
        public void setFaceInfo(int numberOfFace, int[] prevAlphaWeight) {
        }


    }

    private ImageInfo imageInfo;
    /**
     * Last result of GetFootPosition, or -1 before any call and whenever count was not positive.
     */
    private int footPosition = -1;
    private FaceInfo faceInfo = null;
    /**
     * Private copy of the body indices taken by initSlimLegs; releaseEngine sets it back to null.
     */
    private int[] slimLegIndices;

    public PortraitController(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
        faceInfo = new FaceInfo();
    }

    /**
     * In portrait mode the engine is always initialized. Otherwise it is initialized only when its
     * status reads 0. A NullPointerException during init is printed and swallowed.
     */
    public void initEngine(boolean isPortrait, ImageInfo currentContext) {

        if (currentContext != null) {

            int[] mData = currentContext.getPixels();
            int input_width = currentContext.getWidth();
            int input_height = currentContext.getHeight();

            if (isPortrait) {
                try {
                    EnginePortrait.initPortrait(10, 3, 2, mData, input_width, input_height, getFaceInfo());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else {
                int AIEffectStatus = EnginePortrait.getportraitstatus();

                if (AIEffectStatus == 0) {
                    try {
                        EnginePortrait.initPortrait(10, 3, 2, mData, input_width, input_height, getFaceInfo());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }


        } else {
            releaseEngine();
        }
    }

    /**
     * Compresses the control size around 5 by a factor of 0.3 and then scales by density: control
     * 25 gives 20*0.3+5 = 11, and at density 2.0 that rounds to 22 pixels.
     */
    public int getBrushSize(Context context, int controlSize) {
        return Math.round(((controlSize - 5) * 0.3F + 5.0F) * AppUtils.getDensity(context));
    }

    /**
     * The native finish call runs only for a positive status, but the leg indices are cleared
     * either way.
     */
    public void releaseEngine() {
        int portraitStatus = EnginePortrait.getportraitstatus();
        if (portraitStatus > 0) {
            EnginePortrait.finishPortrait();
        }
        this.slimLegIndices = null;
    }

    /**
     * Returns the index of the first rectangle that contains the point, or -1 for a null array or
     * when nothing is hit.
     */
    public int findHitIndex(float x, float y, RectF[] rects) {
        int retVal = -1;

        if (rects == null) {
            return retVal;
        }

        for (int i = 0; i < rects.length; i++) {
            if(rects[i].contains(x, y)) {
                retVal = i;
                break;
            }
        }

        return retVal;
    }

    /**
     * Copies the indices and resets footPosition. With count 0 or less it returns -1 without
     * calling the engine. With a positive count, an empty rectangle array returns -1; otherwise
     * the first count rectangles are split into x, y, width and height arrays for GetFootPosition.
     */
    public int initSlimLegs(Rect[] bodyRects, int[] bodyIndices, int orgWidth, int orgHeight, int count) {

        Log.i("SPE_PortraitController", "initFistSlimLegs: " + bodyRects.length + " count : " + count);
        this.slimLegIndices = Arrays.copyOf(bodyIndices, bodyIndices.length);
        this.footPosition = -1;

        if (count > 0) {
            if(bodyRects.length == 0){
                return -1;
            }
            int[] xPoint = new int[count];
            int[] yPoint = new int[count];
            int[] width = new int[count];
            int[] height = new int[count];

            for (int i = 0; i <count; i++) {
                xPoint[i] = bodyRects[i].left;
                yPoint[i] = bodyRects[i].top;
                width[i] = bodyRects[i].width();
                height[i] = bodyRects[i].height();
            }

            this.footPosition = slimFigureEngine.GetFootPosition(this.slimLegIndices, orgWidth, orgHeight, count, xPoint, yPoint, width, height);
        }

        return this.footPosition;
    }

    public void setEngineParams(boolean isNewFaceSelectionEnabled, boolean refresh, boolean isFixerEnabled, int bodySlimValue, int headResetControlValue, int legSlimValue, int headSlimValue, int armSlimValue, int legLenValue, int fixerSize) {
        // Only non-zero slider values and enabled flags enter this detail map, which is sent as
        // one portrait status event after the separate face-selection and fixer-size events.
        Map<String, String> value = new HashMap<>();
        value.put("det", LogKeys.PORTRAIT_DETAIL);
        if (isNewFaceSelectionEnabled) {
            AppUtils.sendEventLog(LogKeys.SCREEN_PORTRAIT, LogKeys.EVENT_SELECT_FACE, "Select face");
        }

        if (refresh) {
            value.put(LogKeys.KEY_REFRESH, "0");
        }

        if (bodySlimValue != 0) {
            value.put(LogKeys.KEY_BODY_SLIM, String.valueOf(bodySlimValue));
        }
        if (headResetControlValue != 0) {
            value.put(LogKeys.KEY_HEAD_RESET_CONTROL, String.valueOf(headResetControlValue));
        }
        if (legSlimValue != 0) {
            value.put(LogKeys.KEY_LEG_SLIM, String.valueOf(legSlimValue));
        }
        if (headSlimValue != 0) {
            value.put(LogKeys.KEY_HEAD_SLIM, String.valueOf(headSlimValue));
        }
        if (armSlimValue != 0) {
            value.put(LogKeys.KEY_ARM_SLIM, String.valueOf(armSlimValue));
        }
        if (legLenValue != 0) {
            value.put(LogKeys.KEY_LEG_LENGTH, String.valueOf(legLenValue));
        }
        if (isFixerEnabled) {
            value.put(LogKeys.KEY_FIXER, "0");
            // A fixer size of 0 is logged as 25.
            if (fixerSize == 0) fixerSize = 25;
            AppUtils.sendEventLogWithValue(LogKeys.SCREEN_PORTRAIT, LogKeys.EVENT_FIXER_SIZE, "Control fixer size", fixerSize);
        }
        AppUtils.sendEventLogWithDetails(value, LogKeys.SCREEN_PORTRAIT, LogKeys.EVENT_PORTRAIT_STATUS);
    }

    public FaceInfo getFaceInfo() {
        return this.faceInfo;
    }

    /**
     * Clears the selection on every face, then marks each face whose index appears in
     * selectedList; a null or empty list leaves all faces unselected.
     */
    public void setFaceSelection(DetectedFace[] detectedFaceInfo,  ArrayList<Integer> selectedList) {
        if(detectedFaceInfo == null)
            return;

        int i;
        for(i = 0; i < detectedFaceInfo.length; i ++ ) {
            detectedFaceInfo[i].setSelected(false);
        }

        if(selectedList == null || selectedList.size() < 1) {
            return;
        }

        for(i = 0; i < selectedList.size(); i ++) {
            int index = selectedList.get(i).intValue();
            detectedFaceInfo[index].setSelected(true);
        }
    }

    /**
     * Same as transformRect with isToImage true, which keeps the forward matrix without inverting
     * it.
     */
    public Rect toImageRect(ClipInfo clipInfo, Rect rect) {
        return transformRect(clipInfo, rect, true);
    }

    /**
     * The matrix centers the base image at the origin and applies the clip's flips and rotation
     * step. It then recenters on the rotated bounds, shifts by the offsets scaled to those bounds,
     * rotates by the negative free angle, and moves to the center of the clipped size given by the
     * width and height ratios.
     */
    public Rect transformRect(ClipInfo currentClipInfo, Rect rect, boolean isToImage) {

        Matrix matrix = new Matrix();

        int initWidth = imageInfo.getWidth();
        int initHeight = imageInfo.getHeight();

        Rect originalClipImageRect = new Rect(0, 0, initWidth, initHeight);
        // An odd rotation step swaps the bounds: a 4000x3000 image with step 1 uses 3000x4000.
        int rotate = imageInfo.getClipInfo().getRotationStep()%2;

        if (rotate != 0) {
            originalClipImageRect = new Rect(0, 0, initHeight, initWidth);
        }

        matrix.setTranslate(-initWidth/2f, -initHeight/2f);

        float sx = (currentClipInfo.getHorizontalFlip() == 1) ? -1f : 1f;
        float sy = (currentClipInfo.getVerticalFlip() == 1) ? -1f : 1f;
        matrix.postScale(sx, sy);

        // Step 1 gives (4-1)*90 = 270 degrees; step 0 gives 360, a full turn.
        int rotationStep = (4 - currentClipInfo.getRotationStep()) * 90;
        matrix.postRotate(rotationStep);

        matrix.postTranslate(originalClipImageRect.width()/2f, originalClipImageRect.height()/2f);
        matrix.postTranslate(-originalClipImageRect.width()*currentClipInfo.getOffsetX(), -originalClipImageRect.height()*currentClipInfo.getOffsetY());
        matrix.postRotate(-currentClipInfo.getAngle());
        matrix.postTranslate(originalClipImageRect.width()*currentClipInfo.getWidthRatio()/2f, originalClipImageRect.height()*currentClipInfo.getHeightRatio()/2f);

        RectF rectF = new RectF(rect.left, rect.top, rect.right, rect.bottom);
        RectF transformedRect = new RectF();

        // Inversion happens before the skew term is appended, so the skew correction is added in
        // both directions.
        if (!isToImage) {
            matrix.invert(matrix);
        }

        // When either skew is non-zero, the inverse of the skew matrix for the base size is
        // concatenated after the clip transform.
        if (currentClipInfo.getSkewX() != 0 || currentClipInfo.getSkewY() != 0) {
            Matrix clipRectMatrix = AppUtils.createSkewMatrix(initWidth, initHeight, currentClipInfo.getSkewX(), currentClipInfo.getSkewY());
            clipRectMatrix.invert(clipRectMatrix);
            matrix.postConcat(clipRectMatrix);

        }
        matrix.mapRect(transformedRect, rectF);
        // The float edges are cast to int, which truncates toward zero.
        return  new Rect((int)transformedRect.left, (int)transformedRect.top, (int)transformedRect.right, (int)transformedRect.bottom);
    }

    /**
     * Unlike findHitIndex, null entries in the array are skipped here.
     */
    public boolean containsPoint(float curX, float curY, RectF[] rects) {
        if(rects == null) {
            return false;
        }
        for(RectF rectF : rects) {
            if(rectF != null && rectF.contains(curX, curY)) {
                return true;
            }
        }
        return false;
    }
}
