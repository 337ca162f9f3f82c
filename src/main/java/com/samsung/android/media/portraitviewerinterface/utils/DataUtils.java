/*
 * Static helpers that decide which photo effects a device offers, decode and orient bitmaps, score
 * detected faces, pick a numeric effect menu code, rewrite file paths and read little-endian
 * fields from a byte stream. Capability checks combine three inputs: codename prefixes taken from
 * Build.DEVICE, the build flavor property, and the string returned by FloatingFeatures for the
 * dual bokeh key. Where that string is non-empty, its tokens usually decide the answer; otherwise
 * the checks fall back to model lists. selectMenu runs these checks first, then either
 * effectmenu_BigBokeh or its own branch. Every decoder ends in transformBitmap, which builds one
 * Matrix through applyScale and then applyRotation. faceforLighting stores its last report in a
 * static field that getLightingFaceInfo reads back.
 */
package com.samsung.android.media.portraitviewerinterface.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.SemSystemProperties;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Almost every member is static. The two instance methods, getLightingFaceInfo and changeToJpg,
 * read no instance fields, so any instance of the class shares the same state.
 */
public class DataUtils {
    /** Stock Android has no Samsung display device type (0 main, 5 cover screen of a fold). */
    private static final int STOCK_DISPLAY_DEVICE_TYPE = -1;

    /**
     * One log tag is used for every message in this class, so filtering on it shows capability
     * decisions, decode sizes and menu choices together.
     */
    private static final String TAG = "DOFV_DATAUTILS";
    /**
     * 320 × 240 pixels at 2 bytes each gives 153600 bytes. decodeToF picks the HVGA size only when
     * the buffer length is exactly this value.
     */
    private static final int TOF_HVGA_Width = 320;
    private static final int TOF_HVGA_Height = 240;
    // 16 bit per pixel
    private static final int TOF_HVGA = 153600;
    /**
     * 640 × 480 pixels at 2 bytes each gives 614400 bytes. This is the only other buffer length
     * that decodeToF accepts.
     */
    private static final int TOF_VGA_Width = 640;
    private static final int TOF_VGA_Height = 480;
    // 16 bit per pixel
    private static final int TOF_VGA = 614400;

    /**
     * The codename is read once, when the class loads. Every family check calls startsWith on it,
     * so the constants below act as prefixes: "a35" also matches a longer codename such as "a35x".
     */
    private static String DEVICE_NAME = Build.DEVICE;
    private static final String PRODUCT_NAME = Build.PRODUCT;
    private static long orientation;
    private static String[] projection;
    /**
     * The build flavor is read once from the system property. Only isBigbokeh_device and
     * isBigBokehModel consult it, as the fallback when the feature string gives no answer.
     */
    private static String sBuildFlavor = SemSystemProperties.get("ro.build.flavor");
    /**
     * Codename prefixes. Some values repeat under different names (F926D and SC55B share one
     * value, as do GTS8U and GALAXY_TAB8_ULTRA). Some prefixes contain others: "gts8" also matches
     * "gts8u" and "gts8p", and "v2" also matches "v2q". A check that uses the shorter prefix
     * therefore accepts the longer codenames too.
     */
    public static final String A35 = "a35";
    public static final String A56 = "a56";
    public static final String A55 = "a55";
    public static final String A54 = "a54";
    public static final String A53 = "a53";
    public static final String F711 = "b2";
    public static final String F721 = "b4";
    public static final String F731 = "b5";
    public static final String F916 = "f2";
    public static final String T2 = "t2";
    public static final String A26 = "a26";
    public static final String A25 = "a25";
    public static final String A16 = "a16";
    public static final String A34 = "a34";
    public static final String A33 = "a33";
    public static final String A15 = "a15";
    public static final String A24 = "a24";
    public static final String M56 = "m56";
    public static final String M16 = "m16";
    public static final String M33 = "m33";
    public static final String M34 = "m34";
    public static final String M35 = "m35";
    public static final String M36 = "m36";
    public static final String M15 = "m15";
    public static final String M53 = "m53";
    public static final String M54 = "m54";
    public static final String P3 = "p3";
    public static final String R12 = "r12s";
    public static final String R9 = "r9s";
    public static final String GTS10 = "gts10";
    public static final String GTS9 = "gts9f";
    public static final String GTA4 = "gta4";
    public static final String GTA9 = "gta9";
    public static final String F711D = "SC-54B";
    public static final String SCG04 = "SCG04";
    public static final String SCV47 = "SCV47";
    public static final String SCG12 = "SCG12";
    public static final String SCG17 = "SCG17";
    public static final String SC54C = "SC-54C";
    public static final String SCV44 = "SCV44";
    public static final String SCG05 = "SCG05";
    public static final String SCG11 = "SCG11";
    public static final String SCG16 = "SCG16";
    public static final String F926 = "q2";
    public static final String F936 = "q4";
    public static final String F946 = "q5";
    public static final String F926D = "SC-55B";
    public static final String W9023 = "v4";
    public static final String W2020 = "zodiac";
    public static final String WINNER_22 = "v2q";
    public static final String W2021 = "victory";
    public static final String W7023 = "e4";
    public static final String W2022 = "v2";
    public static final String SC55B = "SC-55B";
    public static final String SC55C = "SC-55C";
    public static final String F707B = "bloom";
    public static final String O1 = "o1";
    public static final String GALAXY_TAP = "gt";
    private static final String GTS8U = "gts8u";
    public static final String GALAXY_TAB8_ULTRA = "gts8u";
    public static final String GALAXY_TAB8 = "gts8";
    public static final String GALAXY_TAB8_PLUS = "gts8p";
    public static final String GALAXY_TAB_T976B = "gts7xl";
    public static final String GTACTIVE5 = "gtactive5";
    public static final String WINNER = "winner";

    /**
     * A face whose width or height in the 2000-unit face space is at least 8% of that span, that
     * is 160 units, counts as big enough for lighting in faceforLighting.
     */
    public static final double RELIGHT_MAX_RATIO = 0.08; // 8%
    /**
     * The threshold for the largest face area after it is scaled to image pixels.
     * faceforBigbokeh_2_2 and faceforBigbokeh_2_3 use it; faceforLighting only prints it in its
     * report.
     */
    public static final int FACE_BIG_BOKEH = 210000;
    /**
     * The preferences file and key used by hasPermissionDialogShown. Only whether the key exists
     * is tested; the stored boolean is never read.
     */
    private static final String PERMISSION_SP = "permission_sp";
    private static final String PermissionShownBefore = "permission_selectivefocus";
    /**
     * A diagnostic report shared by every caller. faceforLighting overwrites it on each call and
     * sets it to null for a null face array, so the last call wins.
     */
    private static String lightingFaceInfo = null;
    /**
     * The asset folder prefix that getArtBokehFilename puts in front of each shape file name.
     */
    private static final String ASSET_FOLDER_NAME = "art_bokeh/";
    // Series model
    private static final String A_20 = "a20";
    /**
     * Private prefixes used only by the no-effect and tablet checks. A_20 appears in both
     * isA_Series_NoEffect and isNoEffectModel, but each of those methods pairs it with a different
     * second prefix.
     */
    private static final String A_10 = "a10";
    private static final String M10S = "m10s";
    private static final String WISDOM = "wisdom";
    private static final String XCOVER4 = "xcover4";
    private static final String BEYOND = "beyond";
    private static final String JACKPOT = "jackpot";

    public static boolean featureCheck(String name) {
        // Every capability check reads this same key. The test is plain substring containment, so
        // a name such as "PL_MID" also matches any longer token that contains it. A null or empty
        // string always gives false.
        String strArrFeatures = FloatingFeatures.get("SEC_FLOATING_FEATURE_GALLERY_CONFIG_LIVEFOCUS_EFFECT_DUAL_BOKEH");
        boolean exist = false;
        if (strArrFeatures != null && !strArrFeatures.isEmpty() && strArrFeatures.contains(name)) {
            exist = true;
        }
        Log.i(TAG, "featureCheck ::" + name + ":" + exist + " (" + strArrFeatures + ")");
        return exist;
    }

    /**
     * Passes the key straight through, so callers can read feature strings other than the dual
     * bokeh one.
     */
    public static String getFloatingFeatures(String name) {
        return FloatingFeatures.get(name);
    }

    /**
     * The null guard protects against a null codename. The answer itself comes only from the
     * "LSI_S22" token in the feature string.
     */
    public static boolean isLSIModel() {
        return getDeviceName() != null && featureCheck("LSI_S22");
    }

    /**
     * Same pattern as isLSIModel, for the "PL_MID" token.
     */
    public static boolean isPLMidModel() {
        return getDeviceName() != null && featureCheck("PL_MID");
    }

    public static boolean is360LiteModel() {
        // The feature token is tested first. If it is absent, the codename is compared with each
        // prefix in turn, and || stops at the first match. Adding a model means adding one more
        // startsWith line; the order matters only for speed.
        return getDeviceName() != null && (
                featureCheck("PL_LITE_360") ||
                getDeviceName().startsWith(A56)||
                getDeviceName().startsWith(A26) ||
                getDeviceName().startsWith(GTS9) ||
                getDeviceName().startsWith(GTS10) ||
                getDeviceName().startsWith(M56) ||
                getDeviceName().startsWith(GTACTIVE5) ||
                getDeviceName().startsWith(A25) ||
                getDeviceName().startsWith(A55) ||
                getDeviceName().startsWith(A35) ||
                getDeviceName().startsWith(A16) ||
                getDeviceName().startsWith(A34) ||
                getDeviceName().startsWith(A33) ||
                getDeviceName().startsWith(A53) ||
                getDeviceName().startsWith(M16) ||
                getDeviceName().startsWith(M33) ||
                getDeviceName().startsWith(M34) ||
                getDeviceName().startsWith(M35) ||
                getDeviceName().startsWith(M36) ||
                getDeviceName().startsWith(A15) ||
                getDeviceName().startsWith(A24) ||
                getDeviceName().startsWith(R9) ||
                getDeviceName().startsWith(R12) ||
                getDeviceName().startsWith(M53) ||
                getDeviceName().startsWith(M54) ||
                getDeviceName().startsWith(A54) ||
                getDeviceName().startsWith(GTA9) ||
                getDeviceName().startsWith(M15) ||
                getDeviceName().startsWith(GTA4) ||
                getDeviceName().startsWith(O1) ||
                getDeviceName().startsWith(T2) ||
                getDeviceName().startsWith(P3)
        );
    }
    private static long date_Taken = 0;
    private static long date_Added = 0;
    private static long date_Modified = 0;
    /**
     * The content URI that getMediaUri returns, because isFromQOS always returns true.
     */
    public static final Uri SEC_MEDIA_TABLE = Uri.parse("content://secmedia/media");
    static String displayName = null;

    /**
     * Returns the report built by the most recent faceforLighting call from any thread. It is null
     * before any call and after a call with a null face array.
     */
    public String getLightingFaceInfo() {
        return lightingFaceInfo;
    }

    public static String getDeviceName() {
        return DEVICE_NAME;
    }

    /**
     * Compares against a literal equal to GTS8U, so changing that constant does not change this
     * check.
     */
    public static boolean isGTS8U() {
        return getDeviceName().startsWith("gts8u");
    }

    /**
     * Check for Fold Family devices
     *
     * @return true if it is a Fold Family device
     */
    public static boolean isFoldFamily() {
        // Each constant is a startsWith prefix. Because "v2" is listed, codenames starting "v2q"
        // are also a fold, and F926D and SC55B test the same value twice. A match is logged; a
        // miss is silent.
        if (getDeviceName().startsWith(F916) || getDeviceName().startsWith(F926) || getDeviceName().startsWith(F936) || getDeviceName().startsWith(F946)
                || getDeviceName().startsWith(W9023) || getDeviceName().startsWith(WINNER)
                || getDeviceName().startsWith(F926D) || getDeviceName().startsWith(W2021)
                || getDeviceName().startsWith(W2020) || getDeviceName().startsWith(SCV44)
                || getDeviceName().startsWith(SCG05) || getDeviceName().startsWith(SCG11)
                || getDeviceName().startsWith(SCG16) || getDeviceName().startsWith(SC55B)
                || getDeviceName().startsWith(SC55C) || getDeviceName().startsWith(W2022)) {
            Log.i(TAG, "Fold Family");
            return true;
        } else {
            return false;
        }
    }

    /** getTimestampToDate Function gets timestamp and convert it to yyyy:MM:dd HH:mm:ss
     * format
     * @return formatted date
     */

    public static String getTimestampToDate(long timestamp) {
        // Values below 9999999999 are taken as seconds and multiplied by 1000; larger values are
        // taken as milliseconds. For example, 1600000000 becomes 1600000000000 ms. The output uses
        // colons in the date part, as EXIF date fields do, and is always rendered in the fixed
        // GMT+9 zone, whatever the device's zone.
        long baseTimeStamp = 9999999999L, adjustTimeStamp;
        if (timestamp < baseTimeStamp){
            adjustTimeStamp = timestamp * 1000L;
        } else {
            adjustTimeStamp = timestamp;
        }
        Date date =new Date(adjustTimeStamp);
        // A new formatter is built on every call, so no formatter instance is shared between
        // callers.
        SimpleDateFormat dataFormatJpg = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        String timeZone = "GMT+9";
        dataFormatJpg.setTimeZone(TimeZone.getTimeZone(timeZone));
        String dateString = dataFormatJpg.format(date);
        Log.i(TAG, "getTimestampToDate:" + adjustTimeStamp + " -> "+ dateString);
        return dateString;
    }

    /**
     * Check for Wisdom devices
     *
     * @return true if it is a Wisdom device
     */
    public static boolean isWisdom() {
        // A single-prefix check. The result is logged only when it is true.
        if (getDeviceName().startsWith(WISDOM)) {
            Log.i(TAG, "WISDOM Series");
            return true;
        } else {
            return false;
        }
    }

    /**
     * A single-prefix check. It feeds only the no-effect list in SupportsForEffects_singlebokeh.
     */
    public static boolean isXCover4() {
        if (getDeviceName().startsWith(XCOVER4)) {
            Log.i(TAG, "XCOVER4");
            return true;
        } else {
            return false;
        }
    }

    /**
     * A single-prefix check. It feeds only the no-effect list in SupportsForEffects_singlebokeh.
     */
    public static boolean isJackpot() {
        if (getDeviceName().startsWith(JACKPOT)) {
            Log.i(TAG, "JACKPOT_NoEffect");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Check for A Series
     *
     * @return true if it is a A Series device
     */
    public static boolean isA_Series_NoEffect() {
        // Matches "a20" and "m10s". isNoEffectModel uses the different pair "a10" and "a20", so
        // the single-bokeh and dual-bokeh effect checks disagree for "a10" and "m10s" devices.
        if (getDeviceName().startsWith(A_20) || getDeviceName().startsWith(M10S)) {
            Log.i(TAG, "A Series_NoEffect");
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNoEffectModel() {
        // Used by isEffectDevice_dualbokeh only when the feature string is null or empty. The null
        // guard keeps a null codename from throwing here, unlike the unguarded family checks.
        return getDeviceName() != null && (getDeviceName().startsWith(A_10) || getDeviceName().startsWith(A_20));
    }

    /**
     * Check for Tablet devices
     *
     * @return true if it is a Tablet device
     */
    public static boolean isTabletFamily() {
        // The "gt" prefix matches every codename starting with those letters, including "gts9f",
        // "gta4" and "gtactive5". Those codenames are also in the 360-lite list, so such devices
        // count as both tablet and lite.
        if (getDeviceName().startsWith(WISDOM) || getDeviceName().startsWith(GALAXY_TAP)) {
            Log.i(TAG, "Tablet Family");
            return true;
        } else {
            return false;
        }
    }

    public static boolean SupportsForEffects_singlebokeh() {
        // Every listed check runs until one returns true. The result is the negation, so one
        // matching family disables effects. Only isEffectDevice_SingleBokeh calls this, and only
        // when the feature string is empty.
        boolean isNoEffect = isA_Series_NoEffect() || isWisdom() || isTabletFamily() || isXCover4() || isJackpot();
        boolean support = !isNoEffect;
        Log.i(TAG, "SupportsForEffects_singlebokeh:" + support);
        return support;
    }

    /**
     * Check for Flip Family devices
     *
     * @return true if it is a Flip Family device
     */
    public static boolean isFlipFamily() {
        // Each constant is a startsWith prefix. A match is logged; a miss returns false silently.
        if (getDeviceName().startsWith(F711) || getDeviceName().startsWith(F721) || getDeviceName().startsWith(F731) || getDeviceName().startsWith(F707B)
                || getDeviceName().startsWith(SCG04) || getDeviceName().startsWith(SCV47) || getDeviceName().startsWith(SCG12) ||
                getDeviceName().startsWith(SCG17) || getDeviceName().startsWith(SC54C)
                || getDeviceName().startsWith(W7023) || getDeviceName().startsWith(F711D)) {
            Log.i(TAG, "Flip Family");
            return true;
        } else {
            return false;
        }
    }

    public static void writeToFile(byte[] data, String filePath) {
        // A null array returns at once, so the existing file is left untouched.
        if (data == null){return;}
        Log.i(TAG, "writeToFile " + data.length);
        File file = new File(filePath);
        // The sibling ".tmp" path receives the data first, so a failed write never truncates the
        // existing file.
        File tmpFile = new File(filePath + ".tmp");
        // The data is written to a temporary file first. If the write fails, the old file is kept
        // and the error is logged.
        try (FileOutputStream out = new FileOutputStream(tmpFile)) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "writeToFile failed, deleteTmpFile " + tmpFile.delete());
            return;
        }
        // The old file is removed before the rename, so the rename never has to replace an
        // existing target. If the rename then fails, the old file is already gone and the new
        // bytes stay in the ".tmp" file; only an error log records this.
        if (file.exists()) {
            Log.i(TAG, "daleteFile " + file.delete());
        }
        if (!tmpFile.renameTo(file)) {
            Log.e(TAG, "writeToFile rename failed " + filePath);
        }
    }

    /**
     * Each face row is read as follows: index 2 is the width and index 3 the height, in a
     * 2000-unit space, and index 4 is a status value. Only rows whose status equals 100 are
     * counted. facenum must not exceed the number of rows. With no counted face the area stays 0,
     * and the result depends only on the effect check.
     */
    public static boolean faceforBigbokeh_2_3(int[][] miFaceArray, int width, int height, int mSelectedEffect, final int facenum) {

        boolean isBigFace = false;
        float FaceMaxSize = 0;

        for (int i = 0; i < facenum; i++) {
            if (miFaceArray[i][4] == 100) {
                final int faceSize = miFaceArray[i][3] * miFaceArray[i][2];
                if (FaceMaxSize < (float) faceSize) {
                        FaceMaxSize = faceSize;
                }
                Log.i(TAG, "Face " + i + " " + faceSize + " " + FaceMaxSize );
            }
        }
        // This converts the area from the 2000 × 2000 face space to image pixels. For example, a
        // 400 × 400 face gives an area of 160000; on a 4000 × 3000 image that becomes 1.5 × 2 ×
        // 160000 = 480000, which exceeds 210000, so the face counts as big.
        FaceMaxSize = ((float) height / 2000) * (((float) width / 2000) * FaceMaxSize);
        Log.i(TAG, "Max face size : " + FaceMaxSize + " " + width + " " + height);
        if (FaceMaxSize > FACE_BIG_BOKEH) {
            // face is big enough
            isBigFace = true;
        }
        // if face is not big or NG, but capture effect is bigcircle
        if (mSelectedEffect - 100 == 10) {
            Log.i(TAG, "Capture Effect is BigCircle : " + mSelectedEffect);
            isBigFace = true;
        }
        return isBigFace;
    }


    /**
     * Identical to faceforBigbokeh_2_3 except for the row filter: here every row with a status of
     * 100 or less is counted, not only rows equal to 100.
     */
    public static boolean faceforBigbokeh_2_2(int[][] miFaceArray, int width, int height, int mSelectedEffect, final int facenum) {

        boolean isBigFace = false;
        float FaceMaxSize = 0;

        for (int i = 0; i < facenum; i++) {
            // A row with status 101 is skipped here. Any status at or below 100, including 0 or
            // negative values, counts toward the largest face.
            if (miFaceArray[i][4] <= 100) {
                final int faceSize = miFaceArray[i][3] * miFaceArray[i][2];
                if (FaceMaxSize < (float) faceSize) {
                    FaceMaxSize = faceSize;
                }
                Log.i(TAG, "Face " + i + " " + faceSize + " " + FaceMaxSize );
            }
        }
        FaceMaxSize = ((float) height / 2000) * (((float) width / 2000) * FaceMaxSize);
        Log.i(TAG, "Max face size : " + FaceMaxSize + " " + width + " " + height);
        if (FaceMaxSize > FACE_BIG_BOKEH) {
            // face is big enough
            isBigFace = true;
        }
        // if face is not big or NG, but capture effect is bigcircle
        if (mSelectedEffect - 100 == 10) {
            Log.i(TAG, "Capture Effect is BigCircle : " + mSelectedEffect);
            isBigFace = true;
        }
        return isBigFace;
    }

    /**
     * Check whether the biggest face is large enough for lighting effects
     *
     * @return true if the face is big enough or the capture effect is lighting
     */
    public static boolean faceforLighting(int[][] miFaceArray, int width, int height,
                                          int mSelectedEffect, int facenum) {

        // A null array clears the shared report, so getLightingFaceInfo will not return an earlier
        // image's data.
        if (miFaceArray == null) {
            lightingFaceInfo = null;
            return false;
        }
        float FaceMaxSize = 0;
        boolean isBigFace = false;
        int index = 0;
        int widthRatio = 0, heightRatio = 0;
        float faceWidthRatio = 0, faceHeightRatio = 0;
        // Every row is counted, whatever its status. The strict < keeps the first of several
        // equal-sized faces. With facenum 0, index stays 0 and row 0 is still read below, so at
        // least one row must exist.
        for (int i = 0; i < facenum; i++) {
            final int faceSize = miFaceArray[i][3] * miFaceArray[i][2];
            if (FaceMaxSize < (float) faceSize) {
                Log.i(TAG, "Face " + i + " " + faceSize + " " + (float) faceSize);
                FaceMaxSize = faceSize;
                index = i;
            }
        }
        // This scales the area to image pixels the same way as the bokeh checks. Here the scaled
        // area appears only in the report string and does not decide the result.
        FaceMaxSize = ((float) height / 2000) * (((float) width / 2000) * FaceMaxSize);

        // The ratio is the face extent over the 2000-unit span. A width of 200 units gives 0.1,
        // which is at least 0.08, so the face is big. Either axis alone is enough.
        faceWidthRatio = (float)miFaceArray[index][2] / 2000;
        faceHeightRatio = (float)miFaceArray[index][3] / 2000;
        if (faceWidthRatio >= RELIGHT_MAX_RATIO || faceHeightRatio >= RELIGHT_MAX_RATIO) {
            isBigFace = true;
        }

        // The cast truncates, so 0.085 becomes 8 percent in the log and the report.
        widthRatio = (int)(faceWidthRatio * 100);
        heightRatio = (int)(faceHeightRatio * 100);

        Log.i(TAG, "FaceRatio:widthRatio:" + widthRatio + "% ::heightRatio:" + heightRatio + "% ::face:" + isBigFace);


        lightingFaceInfo = "MaxSixe: " + FaceMaxSize + " - FACE_BIG_BOKEH: " + FACE_BIG_BOKEH + "\n";
        // The face size in pixels is computed in integer math: a width of 200 units on a
        // 4000-pixel-wide image gives 200 × 4000 / 2000 = 400.
        lightingFaceInfo += "WidthRatio: " + widthRatio + "% - Image: " + width + " Face: " + (miFaceArray[index][2] * width / 2000) + "\n";
        lightingFaceInfo += "HeightRatio: " + heightRatio + "% - Image: " + height + " Face: " + (miFaceArray[index][3] * height / 2000) + "\n";


        // if face is not big or NG, but capture effect is lighting
        int captureEffect = mSelectedEffect - 100;
        // The captured effect value minus 100 is compared here, so selected effects 120, 122 and
        // 123 force a true result even for a small face.
        if ((captureEffect == 22) || (captureEffect == 23) || (captureEffect == 20)) {
            Log.i(TAG, "Capture Effect is Lighting : " + captureEffect);
            isBigFace = true;
        }
        return isBigFace;
    }

    /**
     * Check whether the device is an old model supporting Big Bokeh
     *
     * @return true if the build flavor is an old Big Bokeh model
     */
    public static boolean isBigbokeh_device() {

        // Consulted only when the feature string gives no answer. Only the "beyond" and "winner"
        // flavor prefixes qualify.
        if (sBuildFlavor != null) {
            if ((sBuildFlavor.startsWith(BEYOND) || sBuildFlavor.startsWith(WINNER))) {
                Log.i(TAG, "isBigbokeh_device:" + sBuildFlavor + "::Old devive support BigBokeh");
                return true;
            }
        }
        return false;
    }

    /**
     * Check Big Bokeh support for Single Bokeh
     *
     * @return 1 if Big Bokeh is supported, -1 otherwise
     */
    public static int isSupportBigbokeh_SingleBokeh() {
        // The result is reported as 1 or -1 rather than a boolean. A non-empty feature string
        // decides by the "BIGBOKEH" token alone. A null or empty string falls back to the build
        // flavor check.
        int isSupportBigBoKeh = 1;

        String strArrFeatures = FloatingFeatures.get("SEC_FLOATING_FEATURE_GALLERY_CONFIG_LIVEFOCUS_EFFECT_DUAL_BOKEH");
        if (strArrFeatures != null) {
            Log.i(TAG, "featureEffect " + strArrFeatures + " " + (strArrFeatures.isEmpty()));
        }
        if (strArrFeatures != null && !strArrFeatures.isEmpty()) {
            Log.i(TAG, "featureEffect " + strArrFeatures);
            if (!strArrFeatures.contains("BIGBOKEH")) {
                isSupportBigBoKeh = -1;
            }
        } else if (!isBigbokeh_device()) {
            isSupportBigBoKeh = -1;
        }
        Log.i(TAG, "BIGBOKEH " + isSupportBigBoKeh);

        return isSupportBigBoKeh;
    }

    /**
     * Check whether the device is an old model supporting Big Bokeh
     *
     * @return true if the build flavor is an old Big Bokeh model
     */
    public static boolean isBigBokehModel() {
        // The same flavor test as isBigbokeh_device, with a different log label. The dual-bokeh
        // checks call this one.
        if (sBuildFlavor != null) {
            if ((sBuildFlavor.startsWith(BEYOND) || sBuildFlavor.startsWith(WINNER))) {
                Log.i(TAG, "isBigBokehModel:" + sBuildFlavor + "::Old devive support BigBokeh");
                return true;
            }
        }
        return false;
    }

    /**
     * Check device for Dual Bokeh support including test device state
     *
     * @return true if device supports Big Bokeh
     */
    public static boolean isBigBokehDevice_dualbokeh(boolean isTestDevice) {
        // The test-device flag returns before the feature string is read, so no feature log is
        // written in that case.
        if (isTestDevice) {
            Log.i(TAG, "isBigBokehDevice_dualbokeh:true::isTestDevice:" + isTestDevice);
            return true;
        }
        boolean isSupportBigbokeh = true;
        String featureEffect = FloatingFeatures.get("SEC_FLOATING_FEATURE_GALLERY_CONFIG_LIVEFOCUS_EFFECT_DUAL_BOKEH");

        // A non-empty feature string is authoritative: without "BIGBOKEH", a flavor that would
        // otherwise qualify is still rejected.
        if (featureEffect != null && !featureEffect.isEmpty()) {
            if (!featureEffect.contains("BIGBOKEH")) {
                isSupportBigbokeh = false;
            }
        } else {
            if (!isBigBokehModel()) {
                isSupportBigbokeh = false;
            }
        }
        Log.i(TAG, "isBigBokehDevice_dualbokeh:" + isSupportBigbokeh + "::featureEffect:" + featureEffect);
        return isSupportBigbokeh;
    }

    public static boolean isEffectDevice_SingleBokeh() {
        // The null and empty cases differ. A null string gives false; an empty string defers to
        // the codename-based no-effect lists; a non-empty string needs the "EFFECT" token. For
        // example, a string containing "EFFECT" gives true, while "REFOCUS" alone gives false.
        boolean isSupportEffect = false;
        String featureEffect = FloatingFeatures.get("SEC_FLOATING_FEATURE_GALLERY_CONFIG_LIVEFOCUS_EFFECT_DUAL_BOKEH");

        if (featureEffect != null && featureEffect.isEmpty()) {
            isSupportEffect = SupportsForEffects_singlebokeh();
        } else if (featureEffect != null && featureEffect.contains("EFFECT")) {
            isSupportEffect = true;
        }
        Log.i(TAG, "isEffectDevice_SingleBokeh:" + isSupportEffect + "::featureEffect:" + featureEffect);
        return isSupportEffect;
    }

    public static boolean isEffectDevice_dualbokeh(boolean isTestDevice) {
        String featureEffect = FloatingFeatures.get("SEC_FLOATING_FEATURE_GALLERY_CONFIG_LIVEFOCUS_EFFECT_DUAL_BOKEH");
        Log.i(TAG, "featureEffect " + featureEffect);

        boolean isSupportEffect;

        // A null or empty string falls back to isNoEffectModel, so a device outside "a10" and
        // "a20" counts as an effect device.
        if (featureEffect != null && !featureEffect.isEmpty()) {
            isSupportEffect = featureEffect.contains("EFFECT");
        } else {
            isSupportEffect = !isNoEffectModel();
        }
        Log.i(TAG, "Effect Device " + isSupportEffect);

        // The test-device override is applied last, so the feature lookup and both log lines still
        // happen before the result is forced to true.
        if (isTestDevice) {
            isSupportEffect = true;
            Log.i(TAG, "Test Device : Effect " + true);
        }

        return isSupportEffect;
    }

    public static boolean isRefocusDevice(boolean isTestDevice) {
        if (isTestDevice){
            Log.i(TAG, "isRefocusDevice:true::isTestDevice:" + isTestDevice);
            return true;
        }
        String featureEffect = FloatingFeatures.get("SEC_FLOATING_FEATURE_GALLERY_CONFIG_LIVEFOCUS_EFFECT_DUAL_BOKEH");

        // Unlike the other checks, refocus has no model-list fallback. A null or empty feature
        // string, or one without "REFOCUS", always gives false.
        if (featureEffect == null) {
            return false;
        }
        if (!featureEffect.isEmpty() && featureEffect.contains("REFOCUS")) {
            Log.i(TAG, "isRefocusDevice:true::featureEffect:" + featureEffect);
            return true;
        } else {
            Log.i(TAG, "isRefocusDevice:false::featureEffect:" + featureEffect);
        }

        return false;
    }

    public static boolean isLightDevice_dualbokeh(boolean isTestDevice) {

        // The log text passed here appears only in the test-device branch. The other branches of
        // isLightOrPortrait log fixed text.
        return isLightOrPortrait(isTestDevice, "isLightDevice_dualbokeh:true", "RELIGHT");
    }

    public static boolean isPortraitDevice_dualbokeh(boolean isTestDevice) {

        // Same path as the lighting check; the only difference is that "PORTRAIT" is the required
        // token.
        return isLightOrPortrait(isTestDevice, "isRelightingDevice_dualbokeh:true", "PORTRAIT");
    }

    private static boolean isLightOrPortrait(boolean isTestDevice, String logMsg, String strMatch) {
        if (isTestDevice) {
            Log.i(TAG, logMsg + "::isTestDevice:" + isTestDevice);
            return true;
        }
        String featureEffect = FloatingFeatures.get("SEC_FLOATING_FEATURE_GALLERY_CONFIG_LIVEFOCUS_EFFECT_DUAL_BOKEH");

        // A non-empty string must contain the requested token; otherwise the result is false with
        // no fallback. For a null or empty string, the "beyond" and "winner" flavors pass for
        // either token.
        if (featureEffect != null && !featureEffect.isEmpty()) {
            if (featureEffect.contains(strMatch)) {
                Log.i(TAG, "isRelightingDevice_dualbokeh:true::featureEffect:" + featureEffect);
                return true;
            }
        } else if (isBigBokehModel()){
            Log.i(TAG, "isRelightingDevice_dualbokeh:true::featureEffect:" + featureEffect);
            return true;
        }
        Log.i(TAG, "isRelightingDevice_dualbokeh:false::featureEffect:" + featureEffect);
        return false;
    }

    public static boolean shouldHaveQ2Design(Context context) {
            // A null context returns false before any device check. The context is not otherwise
            // used.
            if (context == null) {
                return false;
            }
            if ((DataUtils.isTabletFamily())) {
                Log.i(TAG, "Fold or tablet Family");
                return true;
            }
            // The device type constant is -1, so for any non-null context the result matches
            // isTabletFamily.
            if (STOCK_DISPLAY_DEVICE_TYPE == 0) {
                return true;
            }
            return false;
    }

    public static boolean shouldRemoveLayout(Context context) {
        // A null context returns false. Otherwise the result depends only on whether the display
        // device type constant equals 0 or 5.
        if (context == null) {
            return false;
        }
        if (STOCK_DISPLAY_DEVICE_TYPE == 0
                || STOCK_DISPLAY_DEVICE_TYPE == 5) {
                Log.i(TAG, "fold Family");
                return true;
        }
        return false;
    }

    public static String libPathforSR(String filePath, boolean isBinary) {
        if (filePath == null) return filePath;
        String newDBPath = filePath;
        // For the binary form, the fixed prefix is removed and the string is cut twice: each cut
        // drops the last '#', the character before it, and everything after. For example,
        // "lib_a#1#2" becomes "lib_a#" and then "lib_". The input must contain at least two '#'
        // characters that are not at the start, or substring throws.
        if (isBinary) {
            if (filePath.startsWith("ArcSoft_DualCam")) {
                newDBPath = filePath.replaceFirst("ArcSoft_DualCam", "");
                newDBPath = newDBPath.substring(0, newDBPath.lastIndexOf("#") - 1);
                return newDBPath.substring(0, newDBPath.lastIndexOf("#") - 1);
            }
        }else {
            if (filePath.startsWith("ArcSoft_DualCam")) {
                newDBPath = filePath.replaceFirst("ArcSoft_DualCam", "");
                // For the non-binary form, the result runs from the last "Super" to one character
                // before the last '#'. Both must be present, with "Super" before the '#'. An input
                // without the prefix is returned unchanged.
                newDBPath = newDBPath.substring(newDBPath.lastIndexOf("Super"), newDBPath.lastIndexOf("#") - 1);
            }
        }
        Log.i(TAG, "libPathforSR::newDBPath:" + newDBPath);
        return newDBPath;
    }

    public static String libPath(String filePath) {

        if (filePath == null) return filePath;
        String newDBPath = null;
        // Two prefixes are handled. The first is removed entirely. For the HDR form, only the text
        // before "HDR" is removed, so the result starts with "HDR". Both forms then cut one
        // character before the last '#'. Other inputs are returned unchanged.
        if (filePath.startsWith("ArcSoft_DualCam")) {
            newDBPath = filePath.replaceFirst("ArcSoft_DualCam", "");
            newDBPath = newDBPath.substring(0, newDBPath.lastIndexOf("#") - 1);

        } else if (filePath.startsWith("ArcSoft_HDR")) {
            newDBPath = filePath.replaceFirst("ArcSoft_", "");
            newDBPath = newDBPath.substring(0, newDBPath.lastIndexOf("#") - 1);
        }
        else {
            newDBPath = filePath;
        }
        Log.i(TAG, "libPath::newDBPath2:" + newDBPath + "::filePath:" + filePath);
        return newDBPath;
    }

    public static int liblength(String filePath) {
        if (filePath == null) return 0;
        int newFileLength = 0;
        // The result is the index of the last '#' in the full, still-prefixed string. It is 0 for
        // null or non-matching input, and -1 if the prefix is present but no '#' is.
        if (filePath.startsWith("ArcSoft_DualCam")) {
            newFileLength = filePath.lastIndexOf("#");
        }
        return newFileLength;
    }

    public String changeToJpg(String filePath) {
        String newFilePath = filePath;
        try {
            // Everything after the last '.' is replaced, so "a/b.png" becomes "a/b.jpg". A null
            // input or a name without a dot makes substring throw, and the catch returns the input
            // unchanged.
            newFilePath = filePath.substring(0, filePath.lastIndexOf("."));
            newFilePath += ".jpg";
        } catch (NullPointerException | StringIndexOutOfBoundsException e) {
            return filePath;
        }
        return newFilePath;
    }

    public static String getInternalPath(String filePath) {
            // There is no null guard, so the caller must pass a non-null path. replaceFirst takes
            // a regex, but this literal has no special characters, and the startsWith test ensures
            // only the leading prefix is swapped.
            if (filePath.startsWith("/storage/")) {
                filePath = filePath.replaceFirst("/storage/", "/mnt/media_rw/");
                Log.i(TAG, "getInternalPath : storage/ to /mnt/media_rw/");
            }
        return filePath;
    }

    public static String getMediaDBPath(String filePath) {
        try {
            // This is the reverse of getInternalPath. A null path is caught and returned as null
            // instead of throwing.
            if (filePath.startsWith("/mnt/media_rw/")) {
                filePath = filePath.replaceFirst("/mnt/media_rw/", "/storage/");
                Log.i(TAG, "getMediaDBPath : mnt/media_rw/ to storage/");
            }
        } catch (NullPointerException e) {
            Log.e(TAG, "getMediaDBPath NullPointerException");
            return filePath;
        }
        return filePath;
    }

    public static int getDataRotation(byte[] data) {
        // The data must be non-null. A missing tag yields ORIENTATION_NORMAL (1), while an
        // unreadable stream yields 0, so callers receive different values for "no rotation" and
        // "read failed".
        ByteArrayInputStream fis = new ByteArrayInputStream(data);
        int orientation = 0;
        try {
            ExifInterface exif = new ExifInterface(fis);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.i(TAG, "getDataRotation " + (orientation));

        } catch (IOException e) {
            e.printStackTrace();
        }
        return orientation;
    }

    /**
     * A read failure returns ORIENTATION_NORMAL (1) here, not the 0 that getDataRotation returns,
     * so file and byte-array inputs report failures differently.
     */
    public static int getImageRotation(String image_path) {
        ExifInterface exif;
        try {
            exif = new ExifInterface(image_path);
        } catch (IOException e) {
            e.printStackTrace();
            return ExifInterface.ORIENTATION_NORMAL;
        }
        return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    }

    public static boolean isObjectOrientationMatchExifRotation(int OrientatioToData, int OrientatioToTeleTof) {
        // Only four EXIF orientation codes are paired with a second value: 8 with 2, 3 with 3, 1
        // with 1, and 6 with 0. Any other code, including the mirrored ones, returns false.
        if (OrientatioToData == 8){
            if (OrientatioToTeleTof == 2){
                return true;
            }
        } else if (OrientatioToData == 3) {
            if (OrientatioToTeleTof == 3){
                return true;
            }
        } else if (OrientatioToData == 1) {
            if (OrientatioToTeleTof == 1){
                return true;
            }
        } else if (OrientatioToData == 6) {
            if (OrientatioToTeleTof == 0){
                return true;
            }
        }
        return false;
    }

    public static Uri getMediaUri() {
        // isFromQOS always returns true, so this always yields the SEC_MEDIA_TABLE URI.
        return isFromQOS() ? SEC_MEDIA_TABLE : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    public static boolean isFromQOS() {
        return true;
    }

    /**
     * Calculate the power of 2 sample size to decode the image at the requested size
     *
     * @param bmpWidth width of the bitmap
     * @param bmpHeight height of the bitmap
     * @param reqWidth requested width
     * @param reqHeight requested height
     * @return inSampleSize
     */
    public static int calculateInSampleSize(
            int bmpWidth, int bmpHeight, int reqWidth, int reqHeight) {
        // Raw height and width of image
        int height = bmpHeight;
        int width = bmpWidth;
        int inSampleSize = 1;

        // Dimensions already within the request return 1. Otherwise the halves are compared. For
        // 4000 × 3000 with a 1000 × 750 request, the halves are 2000 × 1500; 2000 > 1000 and 1500
        // > 750 raise the size to 2; then 2000 / 2 = 1000 is not greater than 1000, so the result
        // is 2.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Decode the image file with a sample size and transform it to the requested size
     *
     * @param fileName    path of the image
     * @param rotation    rotation of the image
     * @param bmpWidth    width of the image
     * @param bmpHeight   height of the image
     * @param reqWidth    requested width
     * @param reqHeight   requested height
     * @return bitmap
     */
    public static Bitmap decodeFile(String fileName,
            int rotation, int bmpWidth, int bmpHeight, int reqWidth, int reqHeight) {
        // Scaling is always on, so the result is forced to exactly reqWidth × reqHeight before
        // rotation, whatever the aspect ratio. The bitmap width and height come from the caller,
        // for example from getDimensions, and are not read here.
        boolean doScale = true;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = calculateInSampleSize(bmpWidth, bmpHeight, reqWidth, reqHeight);
        Log.i(TAG, "COVER SAMPLE SIZE " + options.inSampleSize);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Setting inJustDecodeBounds to false makes this a full pixel decode. A file that cannot
        // be decoded returns null before any transform.
        Bitmap storedDecodedBitmap = BitmapFactory.decodeFile(fileName, options);

        if (null == storedDecodedBitmap) {
            return null;
        } else {
            return transformBitmap(storedDecodedBitmap, rotation, reqWidth, reqHeight, doScale);
        }
    }

    /**
     * Decode the bitmap from the data byte array
     *
     * @param data
     *            byteArray of the image/bitmap
     * @param rotation
     *            rotation of the image
     * @param decodeWidth
     *            size of Bitmap
     * @param decodeHeight
     *            size of the bitmap
     * @return bitmap
     */
    public static Bitmap decodeData(final byte[] data, final int rotation, int decodeWidth, int decodeHeight,
                                    int[] miPointArray, int[] miTouchPointArray,
                                    int miFaceDetectedNum, int[][] miFaceArray,
                                    int[] miHiddenFocus, boolean drawLine) {
        boolean doScale = true;

        // A width or height below 1 is rejected before decoding, because the scale factors in
        // applyScale would be zero.
        if (null == data || decodeWidth < 1 || decodeHeight < 1) {
            return null;
        }
        final Bitmap storedDecodedBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (null == storedDecodedBitmap) {
            return null;
        } else {
            // The overlay is composited at the decoded size before the transform, so the focus
            // marks are scaled and rotated together with the image. makePosition needs non-null
            // point, touch, face and hidden-focus arrays.
            if (drawLine) {
                // draw the focus points and face rectangles on top of the decoded bitmap
                Bitmap bmp = Bitmap.createBitmap(storedDecodedBitmap.getWidth(), storedDecodedBitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                canvas.drawBitmap(storedDecodedBitmap, 0, 0, null);
                Bitmap temp = makePosition(storedDecodedBitmap.getWidth(), storedDecodedBitmap.getHeight(),
                        miPointArray, miTouchPointArray, miFaceDetectedNum, miFaceArray, miHiddenFocus);
                canvas.drawBitmap(temp, 0, 0, null);
                return transformBitmap(bmp, rotation, decodeWidth, decodeHeight, doScale);
            } else {
                return transformBitmap(storedDecodedBitmap, rotation, decodeWidth, decodeHeight, doScale);
            }
        }
    }

    /**
     * Decode an 8 bit gray image; falls back to a regular decode if the data is too short
     *
     * @param data         gray values, one byte per pixel
     * @param rotation     rotation of the image
     * @param width        width of the gray image
     * @param height       height of the gray image
     * @param decodeWidth  requested width
     * @param decodeHeight requested height
     * @param doScale      Flag to determine if scaling is needed
     * @return bitmap
     */
    public static Bitmap decode8bit(byte[] data, int rotation, int width, int height,
                                    int decodeWidth, int decodeHeight, boolean doScale) {
        if (null == data || width < 1 || height < 1) {
            return null;
        }
        int size = width * height;
        Log.i(TAG, "decode8bit:" + width + "X" + height + "::data.lenght:" + data.length + "::sizeinfo:" + size);
        // A buffer shorter than width × height is treated as an encoded image rather than raw
        // gray. Note that this fallback always scales, ignoring the doScale argument. Bytes beyond
        // width × height in a long buffer are ignored.
        if (data.length < size) {
            Bitmap storedDecodedBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (null == storedDecodedBitmap) {
                return null;
            }
            return transformBitmap(storedDecodedBitmap, rotation, decodeWidth, decodeHeight, true);
        }
        int[] pixels = new int[size];
        for (int i = 0; i < size; i++) {
            // The mask undoes Java's signed bytes: byte 0x80 becomes 128 and the pixel 0xff808080,
            // rather than a sign-extended negative value that would corrupt the alpha and color
            // channels.
            int gray = data[i] & 0xff;
            pixels[i] = 0xff000000 | (gray << 16) | (gray << 8) | gray;
        }
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (null == bmp) {
            return null;
        }
        bmp.setPixels(pixels, 0, width, 0, 0, width, height);
        Log.i(TAG, "decode8bit done ");
        return transformBitmap(bmp, rotation, decodeWidth, decodeHeight, doScale);
    }

    /**
     * Decode a 13 bit ToF depth map (HVGA or VGA) to a gray bitmap
     *
     * @param data         depth values, two bytes per pixel, little endian
     * @param rotation     rotation of the image
     * @param decodeWidth  size of Bitmap
     * @param decodeHeight size of the bitmap
     * @return bitmap
     */
    public static Bitmap decodeToF(byte[] data, int rotation, int decodeWidth, int decodeHeight) {
        if (null == data) {
            return null;
        }
        int width;
        int height;
        // Only the two exact buffer lengths are accepted. Any other length, including an empty
        // array, logs a 0x0 size and returns null.
        if (data.length == TOF_HVGA) {
            width = TOF_HVGA_Width;
            height = TOF_HVGA_Height;
        } else if (data.length == TOF_VGA) {
            width = TOF_VGA_Width;
            height = TOF_VGA_Height;
        } else {
            width = 0;
            height = 0;
        }
        Log.i(TAG, "decodeTOF:" + width + "x" + height + "::data_length:" + data.length);
        if (width == 0 || height == 0) {
            return null;
        }
        int size = width * height;
        int[] pixels = new int[size];
        int maxDepth = 0;
        int minDepth = 65535;
        for (int i = 0; i < size; i++) {
            // Each pixel is two little-endian bytes, and only the low 5 bits of the high byte are
            // kept, giving a depth from 0 to 8191. The same extraction is repeated in the second
            // loop, so the two loops must stay in step.
            int depth = ((data[i * 2 + 1] & 0x1f) << 8) | (data[i * 2] & 0xff);
            if (depth > maxDepth) {
                maxDepth = depth;
            }
            if (depth < minDepth) {
                minDepth = depth;
            }
        }
        // The first pass finds the minimum and maximum depth, and the second stretches that span
        // to 0–255. For example, with a minimum of 100 and a maximum of 1100, a depth of 600 gives
        // 500 × 255 / 1000 = 127. A flat map has a range of 0, which is raised to 1 to avoid
        // division by zero, so every pixel becomes black.
        int range = maxDepth - minDepth;
        if (range <= 0) {
            range = 1;
        }
        for (int i = 0; i < size; i++) {
            int depth = ((data[i * 2 + 1] & 0x1f) << 8) | (data[i * 2] & 0xff);
            int gray = (depth - minDepth) * 255 / range;
            pixels[i] = 0xff000000 | (gray << 16) | (gray << 8) | gray;
        }
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.setPixels(pixels, 0, width, 0, 0, width, height);
        Log.i(TAG, "decodeTOF_done::ToF:" + minDepth + "~" + maxDepth + "::range:" + range);
        // The native sensor size is passed with scaling off, so the result keeps 320 × 240 or 640
        // × 480 and is only rotated or flipped, whatever decodeWidth and decodeHeight say.
        return transformBitmap(bmp, rotation, width, height, false);
    }

    /**
     * According to the value of doScale, transform the bitmap directly or just
     * return a copy of the original bitmap if no rotation is needed,
     * otherwise, resize the bitmap first, then rotate it.
     *
     * @param storedDecodedBitmap
     *            bitmap for scaling
     * @param rotation
     *            rotation angle
     * @param decodeWidth
     *            width of the original image
     * @param decodeHeight
     *            height of the original image
     * @param doScale
     *            Flag to determine if scaling is needed
     * @return transformed bitmap
     */
    public static Bitmap transformBitmap(Bitmap storedDecodedBitmap,
            int rotation, int decodeWidth, int decodeHeight, boolean doScale) {
        if (null == storedDecodedBitmap) {
            return null;
        }

        // break out from this function and return the original image
        if ((rotation == 1 || rotation == 0) && !doScale) {
            return Bitmap.createBitmap(storedDecodedBitmap);
        }

        // resize to the size passed by p1,p2
        Matrix matrix = new Matrix();
        // The scale must be set before the rotation is post-concatenated, so decodeWidth and
        // decodeHeight are sizes before rotation. For example, 4000 × 3000 scaled to 1000 × 750
        // with code 6 comes out 750 × 1000. The final true enables filtering while resampling.
        applyScale(storedDecodedBitmap, decodeWidth, decodeHeight, doScale, matrix);
        applyRotation(rotation, matrix);
        return Bitmap.createBitmap(storedDecodedBitmap, 0, 0, storedDecodedBitmap.getWidth(),
                storedDecodedBitmap.getHeight(), matrix, true);
    }

    private static void applyScale(Bitmap storedDecodedBitmap, float decodeWidth,
            float decodeHeight, boolean doScale, Matrix matrix) {
        // setScale replaces whatever the matrix held, so this must run before applyRotation, or
        // the rotation would be lost. With doScale false, the matrix stays the identity.
        if (doScale) {
            float scaleX = (float) decodeWidth / (float)storedDecodedBitmap.getWidth();
            float scaleY = (float) decodeHeight / (float)storedDecodedBitmap.getHeight();
            matrix.setScale(scaleX, scaleY);
        }
    }

    public static void applyRotation(final int rotation, Matrix matrix) {
        // The cases follow the EXIF orientation codes: 2 mirrors horizontally, 3 rotates 180°, 4
        // flips vertically, 5 flips and then rotates 90°, 6 rotates 90°, 7 flips and then rotates
        // 270°, and 8 rotates 270°. Every step is a post operation, so it applies after any
        // earlier scale. Codes 0, 1 and unknown values leave the matrix as it is.
        switch (rotation) {
            case 5:
                matrix.postScale(1, -1);
                matrix.postRotate(90);
                break;

            case 1:
                break;

            case 7:
                matrix.postScale(1, -1);
                matrix.postRotate(270);
                break;

            case 3:
                matrix.postRotate(180);
                break;

            case 8:
                matrix.postRotate(270);
                break;

            case 2:
                matrix.postScale(-1, 1);
                break;

            case 4:
                matrix.postScale(1, -1);
                break;

            case 6:
                matrix.postRotate(90);
                break;

            default:
                break;
        }
    }

    /**
     * file type of the image are either png or jpeg
     *
     * @param itemPath
     *            name of the image with extension
     * @return extension
     */
    public static String getFileExtension(String itemPath) {
        String extn = "";
        int i = 0;
        try {
            // The result includes the dot, so "a.jpg" gives ".jpg". With no dot, substring(-1)
            // throws and the catch leaves an empty string. A null path is not caught.
            i = itemPath.lastIndexOf(".");
            extn = itemPath.substring(i);
        } catch (StringIndexOutOfBoundsException sie) {
            sie.printStackTrace();
        }

        return extn;
    }

    public static String getProductName() {
        return PRODUCT_NAME;
    }

    /**
     * Effect ids 1, 2 and 6 are checked against general effect support in selectMenu.
     */
    private static boolean isGeneralEffectGroup(int mSelectedEffect) {
        if (mSelectedEffect == 1
                || mSelectedEffect == 2
                || mSelectedEffect == 6) {
            return true;
        }
        return false;
    }

    private static boolean isRelightEffectGroup(int mSelectedEffect) {
        // These seven effect ids are checked in selectMenu against the "PORTRAIT" capability, not
        // the "RELIGHT" one.
        if (mSelectedEffect == 23
                || mSelectedEffect == 22
                || mSelectedEffect == 5
                || mSelectedEffect == 11
                || mSelectedEffect == 20
                || mSelectedEffect == 3
                || mSelectedEffect == 4) {
            return true;
        }
        return false;
    }

    public static int selectMenu( boolean isEffectImage, boolean hasEnoughFaceDetected ,
                                  boolean isArtImage, boolean hasBigEyes
            , boolean isRelightImage ,boolean hasRayFaces, boolean isTestDevice,
                                  int mSelectedEffect) {
        // The menu codes come in pairs, and the odd member of each pair is the art variant: 0/1
        // default, 2/3 effects, 4/5 big circle, 6/7 relight face, 8/9 relight face with big
        // circle, 10/11 relight background, and 12/13 relight background with big circle.
        int effectmenu = isArtImage ? 1 : 0;
        Log.d(TAG, "INITIAL EFFECT : " +mSelectedEffect);
        Log.i(TAG, "selectMenu::Effect:" + isEffectImage + " BigCircle:" + hasEnoughFaceDetected + " art:" + isArtImage
                + " bigFace:" + hasBigEyes + " lighting:" + isRelightImage + " lightingFace:" + hasRayFaces + " Test:" + isTestDevice);
        // Each gate returns -1 when the stored effect needs a capability the device lacks, before
        // any menu is chosen. Every gate reads the feature string again, so these logs repeat on
        // each call.
        if (mSelectedEffect == 10 &&!isBigBokehDevice_dualbokeh(isTestDevice)) {
            return -1;
        }
        if (isRelightEffectGroup(mSelectedEffect) && !isPortraitDevice_dualbokeh(isTestDevice)) {
            return -1;
        }
        if (isGeneralEffectGroup(mSelectedEffect) && !isEffectDevice_dualbokeh(isTestDevice)) {
            return -1;
        }

        // When this branch runs, hasEnoughFaceDetected is already known to be true, so
        // effectmenu_BigBokeh's choice depends on hasBigEyes. For example, on a test device with
        // an effect image, no big eyes, no relight and art set, the result is 3.
        if (isBigBokehDevice_dualbokeh(isTestDevice) && hasEnoughFaceDetected) {
            effectmenu = effectmenu_BigBokeh(isEffectImage, hasEnoughFaceDetected, isArtImage, hasBigEyes, isRelightImage, hasRayFaces, isTestDevice);
        } else if (isEffectDevice_dualbokeh(isTestDevice) && isEffectImage) {
            if (isRelightImage && isPortraitDevice_dualbokeh(isTestDevice)) {
                if (hasRayFaces) {
                    // Relight Face
                    effectmenu = isArtImage ? 7 : 6;
                } else {
                    // Relight Background
                    effectmenu = isArtImage ? 11 : 10;
                }
            } else {
                // Effects images only
                effectmenu = isArtImage ? 3 : 2;
            }
        }
        Log.i(TAG, "effectmenu:" + effectmenu);
        return effectmenu;
    }

    public static int effectmenu_BigBokeh(boolean isEffectImage, boolean hasEnoughFaceDetected,
                                          boolean isArtImage, boolean hasBigEyes, boolean isRelightImage,
                                          boolean hasRayFaces, boolean isTestDevice) {
        int effectmenu;
        // Big circle menus need both flags. Without them, the effect-image branch below mirrors
        // selectMenu's own non-big-bokeh choices, so the two tables must be kept in step.
        if (hasEnoughFaceDetected && hasBigEyes) {
            // Big Circle menus
            if (isRelightImage && isPortraitDevice_dualbokeh(isTestDevice)) {
                if (hasRayFaces) {
                    // Relight Face + Big Circle
                    effectmenu = isArtImage ? 9 : 8;
                } else {
                    // Relight Background + Big Circle
                    effectmenu = isArtImage ? 13 : 12;
                }
            } else {
                // Big Circle only
                effectmenu = isArtImage ? 5 : 4;
            }
        } else {
            if (isEffectImage) {
                // menu options without Big Circle
                if (isRelightImage && isPortraitDevice_dualbokeh(isTestDevice)) {
                    if (hasRayFaces) {
                        // Relight Face
                        effectmenu = isArtImage ? 7 : 6;
                    } else {
                        // Relight Background
                        effectmenu = isArtImage ? 11 : 10;
                    }
                } else {
                    // Effects Images only
                    effectmenu = isArtImage ? 3 : 2;
                }
            } else {
                // Default menu options
                effectmenu = isArtImage ? 1 : 0;
            }
            
        }
        return effectmenu;
    }

    public static int selectMenuSEP( boolean isEffectImage, boolean hasFace
            , boolean hasCoreInfo, boolean hasRelightFeature) {
        boolean isEffect = isEffectImage;
        int menu = 0;
        Log.i(TAG, "selectMenuSEP effectmenu : isEffectImage :" + isEffectImage + "  hasFace: " + hasFace + " hasCoreInfo : " + hasCoreInfo + " hasRelightFeature :" + hasRelightFeature  );
        // The result is 14 for relight with a face, 15 for relight without a face, 16 for an
        // effect image that lacks the relight feature or core info, and 0 for anything that is not
        // an effect image.
        if (hasRelightFeature && hasCoreInfo && isEffect) {
            Log.i(TAG, "effectmenu: EFFECT_MENU_7_SEP_No_Face");
            if (hasFace) {
                Log.i(TAG, "effectmenu: EFFECT_MENU_7_SEP");
                menu = 14;
            }
            else {
                menu = 15;
            }
        } else if(isEffect) {
            Log.i(TAG, "effectmenu: EFFECT_MENU_7_SEP_No_Relight");
            menu = 16;
        }

        return menu;
    }

    public static int[] getDimensionsbyTeleData(byte[] teleData) {
        // The whole image is decoded just to read its size. If decoding fails, each
        // NullPointerException is caught and the result is {0, 0}. The bitmap is recycled
        // afterwards, so no pixels are retained. A null array is not caught.
        Bitmap bmp = BitmapFactory.decodeByteArray(teleData, 0, teleData.length);
        int width = 0;
        int height = 0;
        try {
            width = bmp.getWidth();
        } catch (NullPointerException e) {
            e.printStackTrace();
            width = 0;
        }
        try {
            height = bmp.getHeight();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "getDimensionsbyTeleData : " + width + " x " + height);

        try {
            bmp.recycle();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return new int[]{width, height};
    }

    public static int[] getDimensions(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the size without allocating pixels. If the file cannot be
        // decoded, BitmapFactory sets both outputs to -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        int[] imaveSize = new int[2];
        imaveSize[0] = options.outWidth;
        imaveSize[1] = options.outHeight;

        return imaveSize;
    }

    public static int tripodEVset(int OIS, int AEBVet, float EV) {

        // The input is in 1/256 units, so 2048 becomes 8.0. The thresholds are inclusive: with OIS
        // 0 and a raw value of 1280, EV is 5.0, which lands in the band at or above 4 and gives 12
        // when AEBVet is 1, otherwise 13.
        EV = (float) (EV / 256); // convert to float
        // OIS 1 maps to codes 0–6, and OIS 0 maps to codes 7–15. Any other OIS value returns -1.
        if (OIS == 1) {
            if (EV >= 10) {
                return 0;
            } else if (EV >= 8) {
                return 1;
            } else if (EV >= 6) {
                return 2;
            } else if (EV >= 4.3) {
                return 3;
            } else if (EV >= 3) {
                return 4;
            } else {
                if (AEBVet == 1) {
                    return 5;
                } else {
                    return 6;
                }
            }
        } else if (OIS == 0) {
            if (EV >= 9) {
                return 7;
            } else if (EV >= 8) {
                if (AEBVet == 1) {
                    return 8;
                } else {
                    return 9;
                }
            } else if (EV >= 6) {
                if (AEBVet == 1) {
                    return 10;
                } else {
                    return 11;
                }
            } else if (EV >= 4) {
                if (AEBVet == 1) {
                    return 12;
                } else {
                    return 13;
                }
            } else {
                if (AEBVet == 1) {
                    return 14;
                } else {
                    return 15;
                }
            }
        }
        return -1;
    }

    public static int setCameraMode(int cameraType) {
        int cameraMode = 1;


        // Only a camera type of 2 yields mode 2. Type 3 and every other value yield 1.
        if (cameraType == 3) {
            cameraMode = 1;
        } else if (cameraType == 2) {
            cameraMode = 2;
        }

        return cameraMode;
    }

    /**
     * Draw a yellow X over the bitmap
     *
     * @param input
     *            Bitmap to draw on
     * @return output bitmap
     */
    public static Bitmap makeX(Bitmap input) {
        if (null == input)
            return null;

        // The cross is drawn on its own transparent layer and then composited over a copy of the
        // input, so the input bitmap is never drawn on.
        Bitmap output = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
        Log.i(TAG,"makeX width height " + input.getWidth() + " " + input.getHeight());

        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setColor(Color.YELLOW);
        paint.setStrokeWidth(10);

        canvas.drawLine(0, 0, input.getWidth(), input.getHeight(), paint);
        canvas.drawLine(input.getWidth(), 0, 0, input.getHeight(), paint);

        Bitmap temp = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas temp_canvas = new Canvas(temp);
        temp_canvas.drawBitmap(input, 0, 0, null);
        temp_canvas.drawBitmap(output, 0, 0, null);
        return temp;
    }

    /**
     * Draw the focus points, face rectangles and hidden focus rectangle
     *
     * @param width
     *            Width of the bitmap
     * @param height
     *            Height of the bitmap
     * @return output bitmap
     */
    public static Bitmap makePosition(final int width, final int height, int[] miPointArray, int[] miTouchPointArray,
                                       int miFaceDetectedNum, int[][] miFaceArray, int[] miHiddenFocus) {

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Log.i(TAG,"makePosition width:" + width + "::height:" + height +":::x:" +
                miPointArray[0] + "::y:" + miPointArray[1]);

        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();

        // A touch point with either coordinate equal to -1 is not drawn. The main point is always
        // drawn, so both arrays need at least two entries, in pixel coordinates.
        if (miTouchPointArray[0] != -1 && miTouchPointArray[1] != -1) {
            paint.setColor(Color.BLUE);
            canvas.drawCircle(miTouchPointArray[0], miTouchPointArray[1], 50, paint);
        }

        paint.setColor(Color.RED);
        canvas.drawCircle(miPointArray[0], miPointArray[1], 30, paint);

        paint.setStrokeWidth(10);

        for (int ii = 0; ii < miFaceDetectedNum; ii++) {
            if (miFaceArray[ii][4] == 101) {
                paint.setColor(Color.MAGENTA);
            } else {
                paint.setColor(Color.GREEN);
            }
            // Face rows hold top, left, width and height in a space running from -1000 to 1000.
            // Adding 1000 and scaling by size / 2000 gives pixels. For example, top -200, left
            // -100, width 400 and height 300 on a 4000 × 3000 bitmap give top 1200, left 1800,
            // right 2600 and bottom 1650.
            final float top = (miFaceArray[ii][0] + 1000.0f) * height / 2000.0f;
            final float left = (miFaceArray[ii][1] + 1000.0f) * width / 2000.0f;
            final float right = (miFaceArray[ii][1] + miFaceArray[ii][2] + 1000.0f) * width / 2000.0f;
            final float bottom = (miFaceArray[ii][0] + miFaceArray[ii][3] + 1000.0f) * height / 2000.0f;
            Log.i(TAG, "HW_FD:: top:" + top + " left:" + left + " right:" + right + " bottom:" + bottom);

            // Vertical Left
            canvas.drawLine((int) left, (int) (top), (int) left, (int) (bottom), paint);
            // Vertical right
            canvas.drawLine((int) right, (int) (top), (int) right, (int) (bottom), paint);

            // Horz top
            canvas.drawLine((int) left, (int) (top), (int) right, (int) (top), paint);

            // Horz Bottom
            canvas.drawLine((int) left, (int) (bottom), (int) right, (int) (bottom), paint);

        }

        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(8);

        Log.i(TAG, "hiddenFocus " + miHiddenFocus[0] + " " + miHiddenFocus[1] + " " + miHiddenFocus[2] + " " + miHiddenFocus[3]);

        // The hidden focus array holds left, top, right and bottom in pixels, and the four lines
        // outline that rectangle.
        canvas.drawLine(miHiddenFocus[0], miHiddenFocus[1], miHiddenFocus[2], miHiddenFocus[1], paint);
        canvas.drawLine(miHiddenFocus[0], miHiddenFocus[1], miHiddenFocus[0], miHiddenFocus[3], paint);
        canvas.drawLine(miHiddenFocus[2], miHiddenFocus[1], miHiddenFocus[2], miHiddenFocus[3], paint);
        canvas.drawLine(miHiddenFocus[0], miHiddenFocus[3], miHiddenFocus[2], miHiddenFocus[3], paint);

        return output;
    }

    public static byte[] int2byte(int[] res) {

        // Exactly 256 entries are copied, so res must hold at least 256 values. The cast keeps the
        // low 8 bits, so 300 becomes 44.
        byte[] targets = new byte[256];

        for (int i = 0; i < targets.length; i++)

            targets[i] = (byte) (res[i]);
        return targets;
    }

    public static String getFileName(final String filePath) {
        try {
            // The result keeps the leading slash, so "/x/a.jpg" gives "/a.jpg". With no slash,
            // substring(-1) throws and the input is returned. A null input is returned as null.
            return filePath.substring(filePath.lastIndexOf("/"));
        } catch (NullPointerException e) {
            return filePath;
        } catch (StringIndexOutOfBoundsException sie) {
            return filePath;
        }
    }

    public static String dumpPath(String filePath, String fileAppender, boolean isPngPath) {

        if (filePath == null) {
            return filePath;
        }
        String newfileName = null;
        // For "/x/a.jpg" with the suffix "_d", the png flag gives "/x/a_d.jpg" and the other form
        // gives "/x/a_d", dropping the extension. A path not ending in ".jpg" simply has the
        // suffix appended.
        if(filePath.endsWith(".jpg")) {
            if(isPngPath) {
                newfileName = filePath.substring(0, filePath.length() - ".jpg".length()) + fileAppender + ".jpg";
            } else {
                newfileName = filePath.substring(0, filePath.length() - ".jpg".length()) + fileAppender;
            }
        } else {
            newfileName = filePath + fileAppender;
        }
        Log.i(TAG, "dumpPath:" + newfileName);
        return newfileName;
    }

    public static String getArtBokehFilename(int value) {
        // The index must be from 0 to 10, or the array lookup throws. For example, 2 gives
        // "art_bokeh/star.png".
        String[] textArray = {"circle.png", "heart.png", "star.png", "polygon.png", "twinkle.png", "flower.png", "rabbit.png", "note.png", "butterfly.png", "airplane.png", "snow.png"};
        String fileName = ASSET_FOLDER_NAME + textArray[value];
        Log.i(TAG, "fileName : " + fileName);
        return fileName;
    }

    public static int getArtDegree(int orientation) {
        // The result is a count of quarter turns. Mirrored and unknown orientation codes fall to
        // the default of 1, the same as a 90° rotation.
        int degrees = 1;
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                degrees = 0;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 1;
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 2;
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 3;
                break;
            default:
                degrees = 1;
        }
        Log.i(TAG, "ArtDegreen : " + degrees);
        return degrees;
    }

    public static boolean hasPermissionDialogShown(Context context) {
        Context appContext = context.getApplicationContext();
        SharedPreferences pref = appContext.getSharedPreferences(PERMISSION_SP, Context.MODE_PRIVATE);
        // This is not a pure query: the first call stores the key and returns false, and every
        // later call returns true. apply() writes in the background, so a later call in the same
        // process sees the key at once from memory.
        if (!pref.contains(PermissionShownBefore)) {
            SharedPreferences.Editor edit = pref.edit();
            edit.putBoolean(PermissionShownBefore,true);
            edit.apply();
            return false;
        }
        return true;
    }

    public static ColorSpace getColorSpace(String path) {

        // A missing tag defaults to 1, and any other value maps to Display P3. An unreadable file
        // returns sRGB, the same as a tag value of 1.
        int colorSpace = 1;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            colorSpace = exifInterface.getAttributeInt(ExifInterface.TAG_COLOR_SPACE, 1);

            Log.i(TAG, "getColorSpace : " + colorSpace);

        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "getColorSpace : No Exif");
            return ColorSpace.get(ColorSpace.Named.SRGB);
        }

        // 1 is sRGB in Exif
        if (colorSpace == 1) {
            return ColorSpace.get(ColorSpace.Named.SRGB);
        }
        else {
            return ColorSpace.get(ColorSpace.Named.DISPLAY_P3);
        }
    }

    public static byte readByte(ByteArrayInputStream buf) {
        // At the end of the stream, read() returns -1, which casts to the byte 0xFF, the same as a
        // real 0xFF data byte.
        byte value = (byte)buf.read();
        return value;
    }
    public static short readShort(ByteArrayInputStream buf) {

        byte[] data = new byte[2];
        // The bytes are little-endian, so 0x34 followed by 0x12 gives 0x1234. At the end of the
        // stream, each missing byte becomes 0xFF instead of raising an error.
        data[0] = (byte)buf.read();
        data[1] = (byte)buf.read();

        ByteBuffer wrapped = ByteBuffer.wrap(data);
        wrapped.order(ByteOrder.LITTLE_ENDIAN);
        return wrapped.getShort();
    }

    public static int readInt(ByteArrayInputStream buf) {

        byte[] data = new byte[4];
        // The same little-endian assembly as readShort, over four bytes. The first byte read is
        // the least significant.
        data[0] = (byte)buf.read();
        data[1] = (byte)buf.read();
        data[2] = (byte)buf.read();
        data[3] = (byte)buf.read();

        ByteBuffer wrapped = ByteBuffer.wrap(data);
        wrapped.order(ByteOrder.LITTLE_ENDIAN);
        return wrapped.getInt();
    }

    public static float readFloat(ByteArrayInputStream buf) {

        byte[] data = new byte[4];
        // The four little-endian bytes are reinterpreted as an IEEE 754 float, not converted from
        // an integer value.
        data[0] = (byte)buf.read();
        data[1] = (byte)buf.read();
        data[2] = (byte)buf.read();
        data[3] = (byte)buf.read();

        ByteBuffer wrapped = ByteBuffer.wrap(data);
        wrapped.order(ByteOrder.LITTLE_ENDIAN);
        return wrapped.getFloat();
    }

    public static long readLong(ByteArrayInputStream buf) {

        byte[] data = new byte[8];
        // The eight bytes are read one at a time with no end-of-stream check, so a short stream
        // fills the top bytes with 0xFF.
        data[0] = (byte) buf.read();
        data[1] = (byte) buf.read();
        data[2] = (byte) buf.read();
        data[3] = (byte) buf.read();
        data[4] = (byte) buf.read();
        data[5] = (byte) buf.read();
        data[6] = (byte) buf.read();
        data[7] = (byte) buf.read();

        ByteBuffer wrapped = ByteBuffer.wrap(data);
        wrapped.order(ByteOrder.LITTLE_ENDIAN);
        return wrapped.getLong();
    }

    public static String readString(ByteArrayInputStream buf, int length) {

        // Strings occupy a fixed 128-byte slot: length bytes are read and the rest of the slot is
        // skipped. For example, a length of 32 skips 96. Bytes that are not read stay 0 and become
        // NUL characters, which are kept in the returned string. A length above 128 gives a
        // negative skip, which is logged as a mismatch.
        byte[] strData = new byte[length];
        int Ret = buf.read(strData, 0, length);
        long byteRemaining = 128 - length, byteCount;
        byteCount = buf.skip(byteRemaining);

        if (Ret == -1) {
            Log.d(TAG, "readString : " + "End of file reached ");
        }
        if (byteCount != byteRemaining) {
            Log.d(TAG, "readString : " + "Byte count is negative : " + byteCount);
        }
        String stringBuffer = "";
        try {
            stringBuffer = new String(strData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return stringBuffer;
    }

    public static String readStringNoskip(ByteArrayInputStream buf, int length) {

        // Unlike readString, exactly length bytes are consumed, or fewer at the end of the stream,
        // with no slot padding. Use it for fields packed back to back.
        byte[] strData = new byte[length];
        int Ret = buf.read(strData, 0, length);

        if (Ret == -1) {
            Log.d(TAG, " " + "End of file reached ");
        }
        String stringBuffer = "";
        try {
            stringBuffer = new String(strData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return stringBuffer;
    }

    public static boolean checkCalibrationData(int mMinValue, int mMaxValue, int mMidValue) {
        // Two patterns are rejected. Min 30, max 15, mid 10 fails the first test; min 20, max 70,
        // mid 50 fails the second; min 25, max 70, mid 50 passes both.
        boolean CalibrationData = true;

        if (mMaxValue < 20 && mMidValue < 14) {
            CalibrationData = false;
        } else if (mMinValue < 22 && mMaxValue < 80 && mMidValue < 60) {
            CalibrationData = false;
        }

        return CalibrationData;
    }
    /**
     * Returns the stored static value, which starts at 0.
     */
    public static long get_date_added(){

        return date_Added;
    }
    /**
     * Returns the stored static value, which starts at 0.
     */
    public static long get_date_modified(){

        return date_Modified;
    }
}
