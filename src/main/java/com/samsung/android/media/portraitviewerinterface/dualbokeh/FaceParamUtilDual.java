/*
 * Turns depth-of-field image metadata into the face and pet parameters that a native landmark
 * engine and the bokeh effects use, and writes a watermarked JPEG. The face and pet header rows
 * hold top, left, width and height on a scale of -1000 to 1000. The set* methods map these to
 * pixel rectangles of the output size. setFaceParam and its 2.3 variant drop pets and undersized
 * faces, check the remaining rectangles with numberOfVaildhwFD, pass them to
 * BufferHandler.FaceLandmark and unpack its flat int and float results into FaceParam. checkFace
 * and its 2.3 variant set face, big-bokeh and lighting flags on the DOF parameters held by
 * DualBokehData. Every method is static and the class keeps no state, so all results go into
 * objects the caller owns.
 */
package com.samsung.android.media.portraitviewerinterface.dualbokeh;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.samsung.android.media.portraitviewerinterface.data.controllerdata.FaceParam;
import com.samsung.android.media.portraitviewerinterface.data.controllerdata.PetParam;
import com.samsung.android.media.portraitviewerinterface.data.dualbokeh.FocusShotCoreInfo;
import com.samsung.android.media.portraitviewerinterface.data.dualbokeh.FocusShotMetaInfo;
import com.samsung.android.media.portraitviewerinterface.data.dualbokeh.ImageDataDual;
import com.samsung.android.media.portraitviewerinterface.utils.DataUtils;
import com.samsung.app.focusshot.BufferHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class FaceParamUtilDual {
    private static final int FaceLandMark_Min_Size = 10;
    private static final String TAG = "DOFV_DOFEngineUtil";
    private static final double RELIGHT_MAX_RATIO = 0.08d;

    /**
     * Converts the NV21 data given by nv21 and len into a bitmap and copies it onto a second
     * bitmap. It then stamps mWaterMark 15 pixels in from a corner chosen by dofOrientation and
     * writes the result as a quality-100 JPEG to dstPath. It returns true only when the watermark
     * is non-null and the file is written. A null watermark returns false without touching
     * dstPath. Both bitmaps take the colour space from data's DOF parameters, so data and its
     * mFocusShotDOF must be set.
     */
    public static boolean addWaterMark(long nv21, long len, int width, int height, String dstPath, Bitmap mWaterMark, int dofOrientation, DualBokehData data) {
        Bitmap inBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888, false, data.mFocusShotDOF.dofParam.colorSpace);
        Bitmap resultBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888, false, data.mFocusShotDOF.dofParam.colorSpace);

        try {
            BufferHandler.ConvertNV21AndWriteToBitmap(nv21, len, width, height, inBmp);
        } catch (UnsatisfiedLinkError error) {
            error.printStackTrace();
        }

        Canvas canvas = new Canvas(resultBmp);
        canvas.drawBitmap(inBmp, 0.0f, 0.0f, null);

        Paint paint = new Paint();
        if (mWaterMark != null) {
            int w = mWaterMark.getWidth();
            int h = mWaterMark.getHeight();

            Log.w("DOFV_DOFEngineUtil", "addWaterMark::Width:" + w + "::Height: " + h + "::Orientation:" + dofOrientation);
            // Corner choice: 3 puts the mark at the top right, 6 at the bottom right, 8 at the top
            // left, and any other value at the bottom left. Example: width 4000 and a mark 300
            // pixels wide give x = 4000 - 300 - 15 = 3685.
            if (dofOrientation == 3) {
                canvas.drawBitmap(mWaterMark, (width - w) - 15, 15.0f, paint);
            } else if (dofOrientation == 6) {
                canvas.drawBitmap(mWaterMark, (width - w) - 15, (height - h) - 15, paint);
            } else if (dofOrientation == 8) {
                canvas.drawBitmap(mWaterMark, 15.0f, 15.0f, paint);
            } else {
                canvas.drawBitmap(mWaterMark, 15.0f, (height - h) - 15, paint);
            }

            canvas.save();
            canvas.restore();
            File file = new File(dstPath);

            // The stream is opened inside this try, so an IOException from opening or closing
            // reaches the catch below and turns into a false return.
            try {
                FileOutputStream outStream = new FileOutputStream(file);
                if (resultBmp != null) {
                    try {
                        Log.i("DOFV_DOFEngineUtil", "waterMarkBmp Done!!!");
                        resultBmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    } catch (Throwable th) {
                        try {
                            outStream.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                        throw th;
                    }
                }
                outStream.close();
                return true;
            } catch (IOException ioException) {
                Log.e("DOFV_DOFEngineUtil", "writeImage : failed to write - " + ioException.getMessage());
                return false;
            }
        }

        return false;
    }

    /**
     * Reads the version 2.2 header. When it reports at least one face or pet, this copies 6 rows
     * of 13 face values, marks the image as a face image, and derives isBigFace, isBigCircleImage,
     * mIsBigBokehSupports and isLightingFace on data's DOF parameters, then returns true. A null
     * imageData, or a header with no faces and no pets, takes the fallback at the end instead,
     * which sets isFaceImage false and returns false. data is dereferenced on both paths.
     */
    public static boolean checkFace(ImageDataDual imageData, DualBokehData data) {
        int maxFaceNum = 6;
        int faceInfoNum = 13;
        Log.i("DOFV_DOFEngineUtil", "checkFace sef 2.2");
        if (imageData != null) {
            FocusShotMetaInfo.SecondHeader dofHeader2 = imageData.mSEFMetaData.mDofHeader2;
            // A header with only pets still passes this test, so the face flags are set even when
            // mNumberOfFaces is zero.
            if (dofHeader2.mNumberOfFaces > 0 || dofHeader2.mPetNum > 0) {
                // The fixed 6x13 copy needs the header's mFaceInfo to have at least that many rows
                // and columns, whatever the face count. Otherwise the copy throws
                // ArrayIndexOutOfBoundsException.
                int[][] mFaceInfo = new int[maxFaceNum][faceInfoNum];
                for (int i = 0; i < maxFaceNum; i++) {
                    for (int j = 0; j < faceInfoNum; j++) {
                        mFaceInfo[i][j] = imageData.mSEFMetaData.mDofHeader2.mFaceInfo[i][j];
                    }
                }

                // Only the first three rows are logged, whatever the face count.
                Log.i(TAG, "Face 0 : " + Arrays.toString(mFaceInfo[0]));
                Log.i(TAG, "Face 1 : " + Arrays.toString(mFaceInfo[1]));
                Log.i(TAG, "Face 2 : " + Arrays.toString(mFaceInfo[2]));

                data.mFocusShotDOF.dofParam.isFaceImage = true;
                FocusShot.DOFParam dOFParam = data.mFocusShotDOF.dofParam;
                dOFParam.isBigFace = DataUtils.faceforBigbokeh_2_2(mFaceInfo,
                        dOFParam.mImageInputWidth, dOFParam.mImageInputHeight,
                        data.mFocusShotDOF.runDOFParam.mEffectNum, maxFaceNum);

                data.mFocusShotDOF.dofParam.isBigCircleImage = ImageCheck.isBigCircleImage_dual_bokeh(data.mFocusShotDOF.dofParam.enginesolution);
                FocusShot.DOFParam dOFParam2 = data.mFocusShotDOF.dofParam;
                // Big bokeh is offered (1) only when both the engine solution check and the face
                // size check pass; otherwise the value is 0.
                dOFParam2.mIsBigBokehSupports = dOFParam2.isBigCircleImage && dOFParam2.isBigFace ? 1 : 0;
                FocusShot.DOFParam dOFParam3 = data.mFocusShotDOF.dofParam;
                // isFaceImage was set true just above, so this reduces to the faceforLighting
                // result.
                dOFParam3.isLightingFace = dOFParam3.isFaceImage && DataUtils.faceforLighting(mFaceInfo, dOFParam3.mImageInputWidth, dOFParam3.mImageInputHeight,
                        data.mFocusShotDOF.runDOFParam.mEffectNum, maxFaceNum);

                return true;
            }
        }
        FocusShot.DOFParam dOFParam4 = data.mFocusShotDOF.dofParam;
        // On the no-face path lighting is still decided, with null face info, so isLightingFace is
        // reassigned on every path. isBigFace and the big-bokeh flags keep whatever values they
        // had before.
        dOFParam4.isLightingFace = DataUtils.faceforLighting(null, dOFParam4.mImageInputWidth, dOFParam4.mImageInputHeight, data.mFocusShotDOF.runDOFParam.mEffectNum, maxFaceNum);
        data.mFocusShotDOF.dofParam.isFaceImage = false;
        Log.i(TAG, "mNumberOfFaces 0");
        return false;
    }

    /**
     * Follows the same flow as checkFace for the version 2.3 header, but copies 12 rows and uses
     * faceforBigbokeh_2_3. The header's mFaceInfo must therefore have at least 12 rows of 13
     * values.
     */
    public static boolean checkFace_Sef2_3(ImageDataDual imageData, DualBokehData data) {
        int boMaxFaceNum = 12;
        int faceInfoNum = 13;

        Log.i("DOFV_DOFEngineUtil", "checkFace sef 2.3");
        if (imageData != null) {
            FocusShotMetaInfo.SecondHeader dofHeader2 = imageData.mSEFMetaData.mDofHeader2;
            if (dofHeader2.mNumberOfFaces > 0 || dofHeader2.mPetNum > 0) {
                int[][] mFaceInfo = new int[boMaxFaceNum][faceInfoNum];
                for (int i = 0; i < boMaxFaceNum; i++) {
                    for (int j = 0; j < faceInfoNum; j++) {
                        mFaceInfo[i][j] = imageData.mSEFMetaData.mDofHeader2.mFaceInfo[i][j];
                    }
                }
                Log.i(TAG, "Face 0 : " + Arrays.toString(mFaceInfo[0]));
                Log.i(TAG, "Face 1 : " + Arrays.toString(mFaceInfo[1]));
                Log.i(TAG, "Face 2 : " + Arrays.toString(mFaceInfo[2]));

                data.mFocusShotDOF.dofParam.isFaceImage = true;
                FocusShot.DOFParam dOFParam = data.mFocusShotDOF.dofParam;
                dOFParam.isBigFace = DataUtils.faceforBigbokeh_2_3(mFaceInfo,
                        dOFParam.mImageInputWidth, dOFParam.mImageInputHeight,
                        data.mFocusShotDOF.runDOFParam.mEffectNum,
                        boMaxFaceNum);

                data.mFocusShotDOF.dofParam.isBigCircleImage = ImageCheck.isBigCircleImage_dual_bokeh(data.mFocusShotDOF.dofParam.enginesolution);
                FocusShot.DOFParam dOFParam2 = data.mFocusShotDOF.dofParam;
                dOFParam2.mIsBigBokehSupports = dOFParam2.isBigCircleImage && dOFParam2.isBigFace ? 1 : 0;
                FocusShot.DOFParam dOFParam3 = data.mFocusShotDOF.dofParam;
                dOFParam3.isLightingFace = dOFParam3.isFaceImage && DataUtils.faceforLighting(mFaceInfo, dOFParam3.mImageInputWidth, dOFParam3.mImageInputHeight,
                        data.mFocusShotDOF.runDOFParam.mEffectNum, boMaxFaceNum);

                return true;
            }
        }
        FocusShot.DOFParam dOFParam4 = data.mFocusShotDOF.dofParam;
        dOFParam4.isLightingFace = DataUtils.faceforLighting(null, dOFParam4.mImageInputWidth, dOFParam4.mImageInputHeight, data.mFocusShotDOF.runDOFParam.mEffectNum, boMaxFaceNum);
        data.mFocusShotDOF.dofParam.isFaceImage = false;
        Log.i(TAG, "mNumberOfFaces 0");
        return false;
    }

    /**
     * Returns true when the fifth value of mLargestPET is non-zero, and logs whether mLargestFD's
     * fifth value is also non-zero. A null header or a zero pet value gives false. The mLargestFD
     * array is read only in the pet case.
     */
    public static boolean checkPET(FocusShotCoreInfo.Header mLargestFD) {
        if (mLargestFD == null) {
            return false;
        } if (mLargestFD.mLargestPET[4] != 0) {
            if (mLargestFD.mLargestFD[4] != 0) {
                Log.w("DOFV_DOFEngineUtil", "checkFace::WithPET:" + mLargestFD.mLargestFD[4] + "&" + mLargestFD.mLargestPET[4]);
            } else {
                Log.w("DOFV_DOFEngineUtil", "checkFace::OnlyPET:" + mLargestFD.mLargestFD[4] + "&" + mLargestFD.mLargestPET[4]);
            }
            return true;
        }
        return false;
    }

    /**
     * Logs the first four header values of row num next to a pixel rectangle. Only
     * NullPointerException is caught and printed; an index out of range still propagates to the
     * caller.
     */
    private static void logHwFaceNum(FocusShotMetaInfo.SecondHeader dofHeader2, int num, int left, int top, int right, int bottom, String info) {
        try {
            Log.i("DOFV_DOFEngineUtil", info + " ::0:" + dofHeader2.mFaceInfo[num][0] + " ::1:" + dofHeader2.mFaceInfo[num][1] + " ::2:" + dofHeader2.mFaceInfo[num][2] + " ::3:" + dofHeader2.mFaceInfo[num][3] + " ::left:" + left + " ::right:" + right + " ::top:" + top + " ::bottom:" + bottom);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the rectangle, first landmark and angles for at most the first two faces. Landmarks are
     * stored 197 per face, so the second face's first landmark sits at px[197] and py[197].
     */
    private static void logI32FacesNum(FaceParam mFaceParam) {
        if (mFaceParam.i32FacesNum > 0) {
            Log.i("DOFV_DOFEngineUtil", "mFaceParam1 ::left:" + mFaceParam.prtFaces_left[0] + " ::right:" + mFaceParam.prtFaces_right[0] + " ::top:" + mFaceParam.prtFaces_top[0] + " ::bottom:" + mFaceParam.prtFaces_bottom[0] + " ::px:" + mFaceParam.px[0] + " ::py:" + mFaceParam.py[0]);
            Log.i("DOFV_DOFEngineUtil", "mFaceParam1 ::i32FaceAngles:" + mFaceParam.i32FaceAngles[0] + " ::fRollAngle:" + mFaceParam.fRollAngle[0] + " ::fYawAngle:" + mFaceParam.fYawAngle[0] + " ::fPitchAngle:" + mFaceParam.fPitchAngle[0]);
        }
        if (mFaceParam.i32FacesNum > 1) {
            Log.i("DOFV_DOFEngineUtil", "mFaceParam2 ::left:" + mFaceParam.prtFaces_left[1] + " ::right:" + mFaceParam.prtFaces_right[1] + " ::top:" + mFaceParam.prtFaces_top[1] + " ::bottom:" + mFaceParam.prtFaces_bottom[1] + " ::px:" + mFaceParam.px[197] + " ::py:" + mFaceParam.py[197]);
            Log.i("DOFV_DOFEngineUtil", "mFaceParam2 ::i32FaceAngles:" + mFaceParam.i32FaceAngles[1] + " ::fRollAngle:" + mFaceParam.fRollAngle[1] + " ::fYawAngle:" + mFaceParam.fYawAngle[1] + " ::fPitchAngle:" + mFaceParam.fPitchAngle[1]);
        }
    }

    /**
     * Returns hwFaceNum when the header face rectangles pass two checks, else 0. First, at least
     * one rectangle in personRects (left, top, right, bottom per face) must strictly contain the
     * foreground point mFGPositionOriginal, with x at index 0 and y at index 1. Second, the hidden
     * focus box must be narrower than twice some face's width, or shorter than twice some face's
     * height. With hwFaceNum 0 neither loop runs and the result is 0.
     */
    public static int numberOfVaildhwFD(int hwFaceNum, int[] personRects, FocusShotCoreInfo.Header coreHdr, FocusShotMetaInfo.SecondHeader dofHdr) {
        int faceNum;
        boolean isValidHWFD = false;
        try {
            int[] FGPositionOriginal = coreHdr.mFGPositionOriginal;
            for (int index = 0; index < hwFaceNum; index++) {
                if (personRects[(index * 4) + 1] < FGPositionOriginal[1] && personRects[(index * 4) + 3] > FGPositionOriginal[1] && personRects[index * 4] < FGPositionOriginal[0] && personRects[(index * 4) + 2] > FGPositionOriginal[0]) {
                    isValidHWFD = true;
                }
            }
        } catch (NullPointerException e) {
            // A null core header or a too-short array stops the scan early. A flag that was
            // already set stays set; if none was set, the check fails and 0 is returned.
            Log.d("DOFV_DOFEngineUtil", "No coredata");
        }catch (ArrayIndexOutOfBoundsException e2) {
            Log.d("DOFV_DOFEngineUtil", "ArrayIndexOutOfBounds");
        }
        boolean isVilidHidden = false;
        try {
            int hiddenXDiff = Math.abs(dofHdr.mHiddenFocusLeft - dofHdr.mHiddenFocusRight);
            int hiddenYDiff = Math.abs(dofHdr.mHiddenFocusTop - dofHdr.mHiddenFocusBottom);
            for (int index2 = 0; index2 < hwFaceNum; index2++) {
                // Example: a face from x 1600 to 2400 is 800 wide, so a hidden box up to 1599 wide
                // passes. Either axis passing for any single face is enough.
                if (hiddenXDiff < 2 * Math.abs(personRects[index2 * 4] - personRects[(index2 * 4) + 2])) {
                    isVilidHidden = true;
                }
                if (hiddenYDiff < 2 * Math.abs(personRects[(index2 * 4) + 1] - personRects[(index2 * 4) + 3])) {
                    isVilidHidden = true;
                }
            }
        } catch (NullPointerException e3) {
            Log.d("DOFV_DOFEngineUtil", "No metaData");
        } catch (ArrayIndexOutOfBoundsException e4) {
            Log.d("DOFV_DOFEngineUtil", "ArrayIndexOutOfBounds");
        }
        if (!isValidHWFD) {
            Log.e("DOFV_DOFEngineUtil", "isValidHWFD : false");
            faceNum = 0;
        } else if (!isVilidHidden) {
            Log.e("DOFV_DOFEngineUtil", "isVilidHidden : false");
            faceNum = 0;
        } else {
            faceNum = hwFaceNum;
        }
        return faceNum;
    }

    /**
     * Fills mFaceParam from the version 2.2 header by running the native landmark detector, and
     * returns the face count it reports, capped at 10. Up to 10 header rows are read. Rows with a
     * fifth value above 100 count as pets and are skipped, and so are remaining rows whose width
     * or height is below 10 header units. The rows left become pixel rectangles for
     * BufferHandler.FaceLandmark. If useSWFD is set or numberOfVaildhwFD rejects the rectangles,
     * the native call gets a count of 0.
     */
    public static int setFaceParam(FaceParam mFaceParam, long inputNV21, int output_width, int output_height, int objectOrientation, long md, FocusShotMetaInfo.SecondHeader dofHeader2, FocusShotCoreInfo.Header coreHdr, boolean useSWFD) {
        int static_max = 197;
        int maxFaceNum = 10;

        int index;
        // Reallocates every FaceParam array for 10 faces first. i32FacesNum is not reset here, so
        // if the native call below fails, it keeps its previous value.
        setFaceParams(mFaceParam);
        // Per face: 4 rect values, the angle and 197 landmark (x, y) pairs; 3 angles and 197 scores
        int[] data_int = new int[maxFaceNum * ((static_max * 2) + 5)];
        float[] data_float = new float[maxFaceNum * (static_max + 3)];
        float[] data_float2 = data_float;
        int mNumberOfFaces = dofHeader2.mNumberOfFaces;
        if (mNumberOfFaces > maxFaceNum) {
            mNumberOfFaces = maxFaceNum;
        }
        int hwPetNum = 0;
        for (int index6 = 0; index6 < mNumberOfFaces; index6++) {
            Log.i("DOFV_DOFEngineUtil", "setFaceParam face score " + dofHeader2.mFaceInfo[index6][4]);
            if (dofHeader2.mFaceInfo[index6][4] > 100) {
                hwPetNum++;
            }
        }
        int hwFaceNumWithPET = mNumberOfFaces - hwPetNum;
        int smallFaceNum = 0;
        for (index = 0; index < mNumberOfFaces; index++) {
            // Example: five rows, one with fifth value 150 and another with width 8, give hwPetNum
            // 1, smallFaceNum 1 and hwFaceNum 3, so three rectangles are built below.
            if (dofHeader2.mFaceInfo[index][4] < 101 && (dofHeader2.mFaceInfo[index][3] < 10 || dofHeader2.mFaceInfo[index][2] < 10)) {
                smallFaceNum++;
            }
        }
        int hwFaceNum = hwFaceNumWithPET - smallFaceNum;
        Log.i("DOFV_DOFEngineUtil", "hwMaxFaceNum:" + mNumberOfFaces + " ::hwFaceNum:" + hwFaceNum + " ::hwPetNum:" + hwPetNum + " ::smallFace:" + smallFaceNum);
        // These arrays are sized from the counts above. The loop below keeps exactly the rows
        // those counts did not exclude, so currentHwFaceNum ends equal to hwFaceNum.
        int[] personRects = new int[hwFaceNum * 4];
        int[] hwLeft = new int[hwFaceNum];
        int[] hwTop = new int[hwFaceNum];
        int[] hwRight = new int[hwFaceNum];
        int[] hwBottom = new int[hwFaceNum];
        int currentHwFaceNum = 0;
        for (int face = 0; face < mNumberOfFaces; face++) {
            if (dofHeader2.mFaceInfo[face][4] < 101) {
                if (dofHeader2.mFaceInfo[face][3] >= 10 && dofHeader2.mFaceInfo[face][2] >= 10) {
                    // Header values are treated as lying in -1000 to 1000 with row layout top,
                    // left, width, height, and (v + 1000) * size / 2000 maps them to pixels.
                    // Example: left -200, width 400 and output_width 4000 give left (800 * 4000) /
                    // 2000 = 1600 and right (1200 * 4000) / 2000 = 2400.
                    hwTop[currentHwFaceNum] = ((dofHeader2.mFaceInfo[face][0] + 1000) * output_height) / 2000;
                    hwLeft[currentHwFaceNum] = ((dofHeader2.mFaceInfo[face][1] + 1000) * output_width) / 2000;
                    hwRight[currentHwFaceNum] = (((dofHeader2.mFaceInfo[face][1] + dofHeader2.mFaceInfo[face][2]) + 1000) * output_width) / 2000;
                    hwBottom[currentHwFaceNum] = (((dofHeader2.mFaceInfo[face][0] + dofHeader2.mFaceInfo[face][3]) + 1000) * output_height) / 2000;
                    personRects[currentHwFaceNum * 4] = hwLeft[currentHwFaceNum];
                    personRects[(currentHwFaceNum * 4) + 1] = hwTop[currentHwFaceNum];
                    personRects[(currentHwFaceNum * 4) + 2] = hwRight[currentHwFaceNum];
                    personRects[(currentHwFaceNum * 4) + 3] = hwBottom[currentHwFaceNum];
                    currentHwFaceNum++;
                } else {
                    Log.w("DOFV_DOFEngineUtil", "Small Face ::height:" + dofHeader2.mFaceInfo[face][3] + " ::width:" + dofHeader2.mFaceInfo[face][2]);
                }
            }
        }
        // With useSWFD the native call receives 0 header faces, although personRects is still
        // passed as built.
        if (useSWFD) {
            Log.i("DOFV_DOFEngineUtil", "useSWFD:0");
            currentHwFaceNum = 0;
        } else {
            currentHwFaceNum = numberOfVaildhwFD(hwFaceNum, personRects, coreHdr, dofHeader2);
        }
        // currentHwFaceNum is either 0 or hwFaceNum here, and the hw arrays have hwFaceNum
        // entries, so these index reads stay in range.
        if (currentHwFaceNum > 0) {
            logHwFaceNum(dofHeader2, 0, hwLeft[0], hwTop[0], hwRight[0], hwBottom[0], "mFaceInfo1");
        }
        if (currentHwFaceNum > 1) {
            logHwFaceNum(dofHeader2, 1, hwLeft[1], hwTop[1], hwRight[1], hwBottom[1], "mFaceInfo2");
        }
        float[] timeMeasureDebugData = data_float2;
        try {
            // The native call takes the image, orientation, header face count and rectangles. It
            // writes per-face ints into data_int and floats into data_float2 using the layout
            // noted above, and returns the number of faces it found.
            int ProfileFaceLandmark = BufferHandler.FaceLandmark(md, inputNV21, output_width, output_height, data_int, data_float2, objectOrientation, currentHwFaceNum, personRects);

            // The native count is clipped to the FaceParam capacity so the unpacking loops below
            // stay within its arrays.
            mFaceParam.i32FacesNum = limitFaceCount(ProfileFaceLandmark, mFaceParam, maxFaceNum);
        } catch (UnsatisfiedLinkError error) {
            error.printStackTrace();
        }
        Log.i("DOFV_DOFEngineUtil", "mFaceParam.i32FacesNum::" + mFaceParam.i32FacesNum + "SetFaceParam::objectOrientation: " + objectOrientation + " ::data_int: " + data_int.length + "::data_float: " + data_float2.length);
        // Strides are 197 * 2 + 5 = 399 ints and 197 + 3 = 200 floats per face, the same sizes
        // used to allocate the buffers.
        int i32LandMarksNum = static_max * 2;
        int i32FacialDataNum = i32LandMarksNum + 5;
        int i32FloatDataNum = static_max + 3;
        setFaceParamPrtFaceParams(mFaceParam, i32FacialDataNum, data_int);
        for (int k = 0; k < mFaceParam.i32FacesNum; k++) {
            // Float layout per face is roll, yaw and pitch, then 197 point scores. Example: face
            // 1's first score is at 1 * 200 + 3 = 203 and lands in fPointScore[197].
            mFaceParam.fRollAngle[k] = timeMeasureDebugData[i32FloatDataNum * k];
            mFaceParam.fYawAngle[k] = timeMeasureDebugData[(i32FloatDataNum * k) + 1];
            mFaceParam.fPitchAngle[k] = timeMeasureDebugData[(i32FloatDataNum * k) + 2];
            for (int i = 0; i < static_max; i++) {
                mFaceParam.fPointScore[(k * static_max) + i] = timeMeasureDebugData[(k * i32FloatDataNum) + 3 + i];
            }
        }
        logI32FacesNum(mFaceParam);
        return mFaceParam.i32FacesNum;
    }

    /**
     * Returns faceNum clipped to both maxFaceNum and the length of prtFaces_left, which
     * setFaceParams sets to 10. Example: faceNum 12 with maxFaceNum 12 gives min(12, min(12, 10))
     * = 10. A negative faceNum passes through unchanged, and the unpacking loops then do nothing.
     */
    private static int limitFaceCount(int faceNum, FaceParam mFaceParam, int maxFaceNum) {
        int capacity = Math.min(maxFaceNum, mFaceParam.prtFaces_left.length);
        return Math.min(faceNum, capacity);
    }

    /**
     * Unpacks the first i32FacesNum faces from data_int. The rectangle is at offsets 0 to 3 and
     * the angle at 4, followed by landmark pairs with x at 5 + 2i and y at 6 + 2i. Example: face
     * 1, landmark 2 reads x from 399 + 9 = 408 and stores it at px[1 * 197 + 2] = px[199]. Each
     * landmark is logged, so a full face writes 197 log lines.
     */
    private static void setFaceParamPrtFaceParams(FaceParam mFaceParam, int i32FacialDataNum, int[] data_int) {
        int static_max = 197;

        for (int k = 0; k < mFaceParam.i32FacesNum; k++) {
            mFaceParam.prtFaces_left[k] = data_int[i32FacialDataNum * k];
            mFaceParam.prtFaces_top[k] = data_int[(i32FacialDataNum * k) + 1];
            mFaceParam.prtFaces_right[k] = data_int[(i32FacialDataNum * k) + 2];
            mFaceParam.prtFaces_bottom[k] = data_int[(i32FacialDataNum * k) + 3];
            mFaceParam.i32FaceAngles[k] = data_int[(i32FacialDataNum * k) + 4];
            for (int i = 0; i < static_max; i++) {
                mFaceParam.px[(k * static_max) + i] = data_int[((i * 2) + 5) + (i32FacialDataNum * k)];
                mFaceParam.py[(k * static_max) + i] = data_int[((i * 2) + 6) + (i32FacialDataNum * k)];
                Log.i("DOFV_DOFEngineUtil", "landmark " + mFaceParam.px[(k * static_max) + i] + " " + mFaceParam.py[(k * static_max) + i]);
            }
        }
    }

    /**
     * Version 2.3 counterpart of setFaceParam. It reads up to 12 header rows and treats rows whose
     * fifth value is 1 or 2 as pets, instead of values above 100; the rest of the flow is the
     * same. The buffers hold 12 faces but the FaceParam arrays hold 10, so the count taken from
     * the native call is capped at 10.
     */
    public static int setFaceParam_version2_3(FaceParam mFaceParam, long inputNV21, int output_width, int output_height, int objectOrientation, long md, FocusShotMetaInfo.SecondHeader dofHeader2, FocusShotCoreInfo.Header coreHdr, boolean useSWFD) {
        int static_max = 197;
        int maxFaceNum = 12;

        int index;
        setFaceParams(mFaceParam);
        // Per face: 4 rect values, the angle and 197 landmark (x, y) pairs; 3 angles and 197 scores
        int[] data_int = new int[maxFaceNum * ((static_max * 2) + 5)];
        float[] data_float = new float[maxFaceNum * (static_max + 3)];
        float[] data_float2 = data_float;
        int mNumberOfFaces = dofHeader2.mNumberOfFaces;
        if (mNumberOfFaces > maxFaceNum) {
            mNumberOfFaces = maxFaceNum;
        }
        int hwPetNum = 0;
        for (int index6 = 0; index6 < mNumberOfFaces; index6++) {
            Log.i("DOFV_DOFEngineUtil", "setFaceParam face score " + dofHeader2.mFaceInfo[index6][4]);
            // Example: fifth values 0, 1, 2 and 5 give hwPetNum 2, and the rows with 0 and 5 go on
            // to the size check.
            if (dofHeader2.mFaceInfo[index6][4] == 1 || dofHeader2.mFaceInfo[index6][4] == 2) {
                hwPetNum++;
            }
        }
        int hwFaceNumWithPET = mNumberOfFaces - hwPetNum;
        int smallFaceNum = 0;
        for (index = 0; index < mNumberOfFaces; index++) {
            if (dofHeader2.mFaceInfo[index][4] != 1 && dofHeader2.mFaceInfo[index][4] != 2 && (dofHeader2.mFaceInfo[index][3] < 10 || dofHeader2.mFaceInfo[index][2] < 10)) {
                smallFaceNum++;
            }
        }
        int hwFaceNum = hwFaceNumWithPET - smallFaceNum;
        Log.i("DOFV_DOFEngineUtil", "hwMaxFaceNum:" + mNumberOfFaces + " ::hwFaceNum:" + hwFaceNum + " ::hwPetNum:" + hwPetNum + " ::smallFace:" + smallFaceNum);
        int[] personRects = new int[hwFaceNum * 4];
        int[] hwLeft = new int[hwFaceNum];
        int[] hwTop = new int[hwFaceNum];
        int[] hwRight = new int[hwFaceNum];
        int[] hwBottom = new int[hwFaceNum];
        int currentHwFaceNum = 0;
        for (int face = 0; face < mNumberOfFaces; face++) {
            if (dofHeader2.mFaceInfo[face][4] != 1 && dofHeader2.mFaceInfo[face][4] != 2) {
                if (dofHeader2.mFaceInfo[face][3] >= 10 && dofHeader2.mFaceInfo[face][2] >= 10) {
                    hwTop[currentHwFaceNum] = ((dofHeader2.mFaceInfo[face][0] + 1000) * output_height) / 2000;
                    hwLeft[currentHwFaceNum] = ((dofHeader2.mFaceInfo[face][1] + 1000) * output_width) / 2000;
                    hwRight[currentHwFaceNum] = (((dofHeader2.mFaceInfo[face][1] + dofHeader2.mFaceInfo[face][2]) + 1000) * output_width) / 2000;
                    hwBottom[currentHwFaceNum] = (((dofHeader2.mFaceInfo[face][0] + dofHeader2.mFaceInfo[face][3]) + 1000) * output_height) / 2000;
                    personRects[currentHwFaceNum * 4] = hwLeft[currentHwFaceNum];
                    personRects[(currentHwFaceNum * 4) + 1] = hwTop[currentHwFaceNum];
                    personRects[(currentHwFaceNum * 4) + 2] = hwRight[currentHwFaceNum];
                    personRects[(currentHwFaceNum * 4) + 3] = hwBottom[currentHwFaceNum];
                    currentHwFaceNum++;
                } else {
                    Log.w("DOFV_DOFEngineUtil", "Small Face ::height:" + dofHeader2.mFaceInfo[face][3] + " ::width:" + dofHeader2.mFaceInfo[face][2]);
                }
            }
        }
        if (useSWFD) {
            Log.i("DOFV_DOFEngineUtil", "useSWFD:0");
            currentHwFaceNum = 0;
        } else {
            currentHwFaceNum = numberOfVaildhwFD(hwFaceNum, personRects, coreHdr, dofHeader2);
        }
        if (currentHwFaceNum > 0) {
            logHwFaceNum(dofHeader2, 0, hwLeft[0], hwTop[0], hwRight[0], hwBottom[0], "mFaceInfo1");
        }
        if (currentHwFaceNum > 1) {
            logHwFaceNum(dofHeader2, 1, hwLeft[1], hwTop[1], hwRight[1], hwBottom[1], "mFaceInfo2");
        }
        float[] timeMeasureDebugData = data_float2;
        try {
            int ProfileFaceLandmark = BufferHandler.FaceLandmark(md, inputNV21, output_width, output_height, data_int, data_float2, objectOrientation, currentHwFaceNum, personRects);

            mFaceParam.i32FacesNum = limitFaceCount(ProfileFaceLandmark, mFaceParam, maxFaceNum);
        } catch (UnsatisfiedLinkError error) {
            error.printStackTrace();
        }
        Log.i("DOFV_DOFEngineUtil", "mFaceParam.i32FacesNum::" + mFaceParam.i32FacesNum + "SetFaceParam::objectOrientation: " + objectOrientation + " ::data_int: " + data_int.length + "::data_float: " + data_float2.length);
        int i32LandMarksNum = static_max * 2;
        int i32FacialDataNum = i32LandMarksNum + 5;
        int i32FloatDataNum = static_max + 3;
        setFaceParamPrtFaceParams(mFaceParam, i32FacialDataNum, data_int);
        for (int k = 0; k < mFaceParam.i32FacesNum; k++) {
            mFaceParam.fRollAngle[k] = timeMeasureDebugData[i32FloatDataNum * k];
            mFaceParam.fYawAngle[k] = timeMeasureDebugData[(i32FloatDataNum * k) + 1];
            mFaceParam.fPitchAngle[k] = timeMeasureDebugData[(i32FloatDataNum * k) + 2];
            for (int i = 0; i < static_max; i++) {
                mFaceParam.fPointScore[(k * static_max) + i] = timeMeasureDebugData[(k * i32FloatDataNum) + 3 + i];
            }
        }
        logI32FacesNum(mFaceParam);
        return mFaceParam.i32FacesNum;
    }

    /**
     * Replaces every per-face array with a new zeroed one sized for 10 faces of 197 landmarks, so
     * values from an earlier call do not carry over. i32FacesNum is left as it was.
     */
    private static void setFaceParams(FaceParam mFaceParam) {
        int i16MaxDetectedFaces = 10;
        int i16MaxLandmarkSize = 197;
        mFaceParam.prtFaces_left = new int[i16MaxDetectedFaces];
        mFaceParam.prtFaces_top = new int[i16MaxDetectedFaces];
        mFaceParam.prtFaces_right = new int[i16MaxDetectedFaces];
        mFaceParam.prtFaces_bottom = new int[i16MaxDetectedFaces];
        mFaceParam.i32FaceAngles = new int[i16MaxDetectedFaces];
        mFaceParam.fRollAngle = new float[i16MaxDetectedFaces];
        mFaceParam.fYawAngle = new float[i16MaxDetectedFaces];
        mFaceParam.fPitchAngle = new float[i16MaxDetectedFaces];
        mFaceParam.px = new int[i16MaxDetectedFaces * i16MaxLandmarkSize];
        mFaceParam.py = new int[i16MaxDetectedFaces * i16MaxLandmarkSize];
        mFaceParam.fPointScore = new float[i16MaxDetectedFaces * i16MaxLandmarkSize];
    }

    /**
     * Maps objectOrientation 0, 1, 2 and 3 to 2, 1, 3 and 4; any other value maps to 2, the same
     * as 0.
     */
    public static int setPetOrientation(int petOrientation) {
        if (petOrientation == 0) {
            return 2;
        }
        if (petOrientation == 1) {
            return 1;
        }
        if (petOrientation == 2) {
            return 3;
        }
        if (petOrientation == 3) {
            return 4;
        }
        return 2;
    }

    /**
     * Builds pet rectangles from the version 2.2 header. Up to 6 rows of mFaceInfo are read, and
     * those with a fifth value above 100 become pets, kept in header order. Every pet gets the
     * orientation from setPetOrientation and type 2. Fresh arrays are assigned to mPetParam, and
     * the pet count is returned.
     */
    public static int setPetParam(PetParam mPetParam, long inputNV21, int output_width, int output_height, int objectOrientation, long md, FocusShotMetaInfo.SecondHeader dofHeader2, FocusShotCoreInfo.Header coreHdr) {
        int i32MaxPetNum = 6;
        int mNumberOfPets = dofHeader2.mNumberOfFaces;
        if (mNumberOfPets > i32MaxPetNum) {
            mNumberOfPets = i32MaxPetNum;
        }
        int normalFaceNum = 0;
        for (int index = 0; index < mNumberOfPets; index++) {
            if (dofHeader2.mFaceInfo[index][4] < 101) {
                normalFaceNum++;
            }
        }
        // Rows with a value of 100 or less are faces, so the rest are pets. The fill loop below
        // uses the complementary test, so validPetIndex ends at validPetNum.
        int validPetNum = mNumberOfPets - normalFaceNum;
        int[] personRects = new int[validPetNum * 4];
        int pet_left = 0;
        int pet_top = 0;
        int pet_right = 0;
        int pet_bottom = 0;
        int validPetIndex = 0;
        for (int face = 0; face < mNumberOfPets; face++) {
            if (dofHeader2.mFaceInfo[face][4] > 100) {
                pet_top = ((dofHeader2.mFaceInfo[face][0] + 1000) * output_height) / 2000;
                pet_left = ((dofHeader2.mFaceInfo[face][1] + 1000) * output_width) / 2000;
                pet_right = (((dofHeader2.mFaceInfo[face][1] + dofHeader2.mFaceInfo[face][2]) + 1000) * output_width) / 2000;
                pet_bottom = (((dofHeader2.mFaceInfo[face][0] + dofHeader2.mFaceInfo[face][3]) + 1000) * output_height) / 2000;
                personRects[validPetIndex * 4] = pet_left;
                personRects[(validPetIndex * 4) + 1] = pet_top;
                personRects[(validPetIndex * 4) + 2] = pet_right;
                personRects[(validPetIndex * 4) + 3] = pet_bottom;
                validPetIndex++;
            }
        }
        // Logs row validPetNum of mFaceInfo next to the last pet's rectangle, or zeros when no pet
        // was found.
        logHwFaceNum(dofHeader2, validPetNum, pet_left, pet_top, pet_right, pet_bottom, "mPetInfo ::0:");
        mPetParam.i32PetNum = validPetNum;
        int petOrientation = setPetOrientation(objectOrientation);
        Log.w("DOFV_DOFEngineUtil", "mPetParam.i32PetNum::" + mPetParam.i32PetNum + " SetFaceParam::objectOrientation: " + objectOrientation + " ::petOrientation: " + petOrientation);
        int[] pi32PetOrient = new int[validPetNum];
        int[] pi32PetType = new int[validPetNum];
        int[] pet_lefts = new int[validPetNum];
        int[] pet_tops = new int[validPetNum];
        int[] pet_rights = new int[validPetNum];
        int[] pet_bottoms = new int[validPetNum];
        for (int k = 0; k < mPetParam.i32PetNum; k++) {
            pi32PetOrient[k] = petOrientation;
            pi32PetType[k] = 2;
            pet_lefts[k] = personRects[k * 4];
            pet_tops[k] = personRects[(k * 4) + 1];
            pet_rights[k] = personRects[(k * 4) + 2];
            pet_bottoms[k] = personRects[(k * 4) + 3];
            Log.i("DOFV_DOFEngineUtil", "mPetParam :: count" + k + "  :petType :" + pi32PetType[k]);
        }
        mPetParam.pi32PetOrient = pi32PetOrient;
        mPetParam.pi32PetType = pi32PetType;
        mPetParam.prtPetrects_left = pet_lefts;
        mPetParam.prtPetrects_top = pet_tops;
        mPetParam.prtPetrects_right = pet_rights;
        mPetParam.prtPetrects_bottom = pet_bottoms;
        return mPetParam.i32PetNum;
    }

    /**
     * Reads pets from the separate mPetNum count and mPetInfo rows of the version 2.3 header,
     * capped at 6. Rows whose fifth value is 1 or 2 are packed to the front of personRects and
     * validTypes. Each such pet keeps that value as its type, instead of the fixed 2 used by
     * setPetParam.
     */
    public static int setPetParam_version2_3(PetParam mPetParam, long inputNV21, int output_width, int output_height, int objectOrientation, long md, FocusShotMetaInfo.SecondHeader dofHeader2, FocusShotCoreInfo.Header coreHdr) {
        int i32MaxPetNum = 6;
        int mPetNum = dofHeader2.mPetNum;
        if (mPetNum > i32MaxPetNum) {
            mPetNum = i32MaxPetNum;
        }
        int[] personRects = new int[mPetNum * 4];
        int[] validTypes = new int[mPetNum];
        int pet_left = 0;
        int pet_top = 0;
        int pet_right = 0;
        int pet_bottom = 0;
        int validNum = 0;
        for (int i = 0; i < mPetNum; i++) {
            if (dofHeader2.mPetInfo[i][4] == 1 || dofHeader2.mPetInfo[i][4] == 2) {
                pet_top = ((dofHeader2.mPetInfo[i][0] + 1000) * output_height) / 2000;
                pet_left = ((dofHeader2.mPetInfo[i][1] + 1000) * output_width) / 2000;
                pet_right = (((dofHeader2.mPetInfo[i][1] + dofHeader2.mPetInfo[i][2]) + 1000) * output_width) / 2000;
                pet_bottom = (((dofHeader2.mPetInfo[i][0] + dofHeader2.mPetInfo[i][3]) + 1000) * output_height) / 2000;
                personRects[validNum * 4] = pet_left;
                personRects[(validNum * 4) + 1] = pet_top;
                personRects[(validNum * 4) + 2] = pet_right;
                personRects[(validNum * 4) + 3] = pet_bottom;
                validTypes[validNum] = dofHeader2.mPetInfo[i][4];
                validNum++;
            }
        }
        logHwFaceNum(dofHeader2, mPetNum, pet_left, pet_top, pet_right, pet_bottom, "mPetInfo ::0:");
        mPetParam.i32PetNum = mPetNum;
        int petOrientation = setPetOrientation(objectOrientation);
        Log.w("DOFV_DOFEngineUtil", "mPetParam.i32PetNum::" + mPetParam.i32PetNum + " SetPetParam::objectOrientation: " + objectOrientation + " ::petOrientation: " + petOrientation);
        int[] pi32PetOrient = new int[mPetNum];
        int[] pi32PetType = new int[mPetNum];
        int[] pet_lefts = new int[mPetNum];
        int[] pet_tops = new int[mPetNum];
        int[] pet_rights = new int[mPetNum];
        int[] pet_bottoms = new int[mPetNum];
        // Copies the packed rectangles and types into separate per-field arrays, all sharing one
        // orientation value.
        for (int j = 0; j < mPetParam.i32PetNum; j++) {
            pi32PetOrient[j] = petOrientation;
            pi32PetType[j] = validTypes[j];
            pet_lefts[j] = personRects[j * 4];
            pet_tops[j] = personRects[(j * 4) + 1];
            pet_rights[j] = personRects[(j * 4) + 2];
            pet_bottoms[j] = personRects[(j * 4) + 3];
            Log.i("DOFV_DOFEngineUtil", "mPetParam :: count" + j + "  :petType :" + pi32PetType[j]);
        }
        mPetParam.pi32PetOrient = pi32PetOrient;
        mPetParam.pi32PetType = pi32PetType;
        mPetParam.prtPetrects_left = pet_lefts;
        mPetParam.prtPetrects_top = pet_tops;
        mPetParam.prtPetrects_right = pet_rights;
        mPetParam.prtPetrects_bottom = pet_bottoms;
        return mPetParam.i32PetNum;
    }

}
