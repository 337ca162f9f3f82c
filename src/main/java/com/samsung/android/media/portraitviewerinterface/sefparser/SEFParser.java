/*
 * Reads an image's extended-format entries through SemExtendedFormat and sorts them into single-
 * or dual-bokeh data objects. Callers go in order: setFilePath stores the path in a static field,
 * isValidSEF turns it into the static mSefFile and checks it, identifyFileType sets the type flags
 * from the data types present, and parseSEF uses those flags to build a fresh ImageDataSingle or
 * ImageDataDual and fill it key by key. Because the path and file are static, every parser
 * instance works on whichever path was set last. The int-returning methods report status as
 * Constants codes instead of throwing IOException.
 */
package com.samsung.android.media.portraitviewerinterface.sefparser;

import util.MathUtils;

import android.util.Log;

import com.samsung.android.media.SemExtendedFormat;
import com.samsung.android.media.portraitviewerinterface.clientinterface.key.Constants;
import com.samsung.android.media.portraitviewerinterface.data.dualbokeh.FocusShotCoreInfo;
import com.samsung.android.media.portraitviewerinterface.data.dualbokeh.FocusShotMetaInfo;
import com.samsung.android.media.portraitviewerinterface.data.dualbokeh.ImageDataDual;
import com.samsung.android.media.portraitviewerinterface.data.singlebokeh.DOFSMetaBlock;
import com.samsung.android.media.portraitviewerinterface.data.singlebokeh.ImageDataSingle;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SEFParser {
    private static final String TAG = "SEMPortrait_SEFParser";
    /**
     * Written only by isValidSEF; an IOException from the validity check leaves it false.
     */
    private static boolean isSefFile = false;
    /**
     * Static, so setFilePath on one parser changes the file every other parser reads.
     */
    private static String mFilePath;
    private static String mInternalPath;
    private static File mSefFile;
    /**
     * The type flags are set by identifyFileType and read by parseSEF to pick the parse path.
     */
    public boolean isDualBokeh = false;
    public boolean isSingleBokeh = false;
    private boolean isPortrait = false;
    private boolean hasReEditInfo = false;
    private boolean isMotionPhoto = false;
    public boolean isLightingSupport = false;
    private boolean isWaterMark = false;
    /**
     * Replaced with a new object on each parseSEF call that takes the matching branch, so earlier
     * results are dropped.
     */
    public ImageDataSingle mSEFdataSingle = null;
    public ImageDataDual mSEFdataDual = null;

    public static String getFilePath() {
        return mFilePath;
    }

    public static File getSefFile() {
        return mSefFile;
    }

    /**
     * Returns 0 for a null key list or fewer than 4 entries, ERROR_PARSING on IOException or when
     * the main input or first depth map is missing, and RESULT_OK otherwise.
     */
    private int parseDualBokeh(File fileSEF, ImageDataDual imageDataDual) {
        long startTimee = System.currentTimeMillis();
        try {
            int count = SemExtendedFormat.getDataCount(fileSEF);
            String[] keyNames = SemExtendedFormat.getKeyNameArray(fileSEF);
            int[] keyTypes = SemExtendedFormat.getDataTypeArray(fileSEF);
            Log.i(TAG, "doInBackgroundinitSEFParsing"
                    + " -> keyNames:" + Arrays.toString(keyNames) + ":count:" + count);
            if (keyNames == null || count < 4) {
                Log.i(TAG, "getKeyNameArray::invalid_sef_file:");
                return 0;
            }
            Log.i(TAG, "SEF KEY : " + Arrays.toString(keyNames)
                    + " & " + Arrays.toString(keyTypes));
            Log.i("SemExtendedFormat", "Initial Parsing Sef " + (System.currentTimeMillis() - startTimee) + " ms");
            // The loop indexes keyNames by n below count, and each index is handed to
            // setSefDataDual, which reads that entry and stores it by name.
            for (int n = 0; n < count; n++) {
                setSefDataDual(fileSEF, imageDataDual, keyNames, n);
            }

            // mSEFMetaData is set only when one of the three meta keys was present, so the key
            // name and type strings are kept only in that case.
            if (imageDataDual.mSEFMetaData != null) {
                imageDataDual.mSEFMetaData.mDofHeader2.keyNames = Arrays.toString(keyNames);
                imageDataDual.mSEFMetaData.mDofHeader2.keyTypes = Arrays.toString(keyTypes);
            } else {
                Log.e(TAG, "mSEFMetaData is null");
            }
            Log.i("SemExtendedFormat", "Final Parsing Sef " + (System.currentTimeMillis() - startTimee) + " ms");
        } catch (IOException e) {
            return Constants.ERROR_PARSING;
        }

        // A file can load without IOException yet still fail here, for example when it has
        // DualShot_2 but neither DualShot_1 nor DualShot_5.
        if (imageDataDual.mainInput == null || imageDataDual.depthData1 == null) {
            Log.i(TAG, "afData_depthData1 null::invalid_sef_file:");
            return Constants.ERROR_PARSING;
        }
        return Constants.RESULT_OK;
    }

    /**
     * Returns ERROR_INVALID_SEF if the key list can't be read, ERROR_PARSING if an entry read
     * fails, and RESULT_OK otherwise, including when nothing is parsed.
     */
    private int parseSingleBokeh(File file, ImageDataSingle imageDataSingle) {
        List<String> keyNames = new ArrayList<>();
        String keyType = null;
        int count = 0;

        try {
            count = SemExtendedFormat.getDataCount(file);
            keyNames = Arrays.asList(SemExtendedFormat.getKeyNameArray(file));
            keyType = Arrays.toString(SemExtendedFormat.getDataTypeArray(file));
        } catch (IOException e) {
            return Constants.ERROR_INVALID_SEF;
        } catch (NullPointerException e) {
            keyType = "sef null";
            keyNames.add("sef null");
        }
        MathUtils.logWithCount(new StringBuilder("parsingSEF KEY : ").append(keyNames).append(" & ")
                .append(keyType).append(" ::count:"), count, TAG);
        // With 2 or fewer entries, nothing is read and the result is still RESULT_OK.
        if (count > 2) {
            try {
                for (String keyName : keyNames) {
                    setSefDataSingle(file, imageDataSingle, keyNames, keyType, keyName);
                }
            } catch (IOException e) {
                return Constants.ERROR_PARSING;
            }
        }
        return Constants.RESULT_OK;
    }

    /**
     * Labels are compared by exact string equality with the stored key names, and unmatched names
     * are ignored.
     */
    private void setSefDataSingle(File fileSefData, ImageDataSingle imageDataSingle,
                                  List<String> keyNames, String keyType, String keyName) throws IOException {
        byte[] temp_arr;
        switch (keyName) {
            case "Original_Path_Hash_Key":
                imageDataSingle.originalPathHashKey = getData(fileSefData, keyName);
                // new String throws on null data; catching it here keeps a missing hash from
                // stopping the parse.
                try {
                    Log.e(TAG, "originalPathHashKey :" + new String(imageDataSingle.originalPathHashKey,
                            StandardCharsets.UTF_8));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "SingleShot_Meta_Info":
            case "SingleShot_Meta_Rear_Info":
            case "Single_Relighting_Bokeh_Info":
            case "Single_Relighting_Bokeh_Rear_Info":
                // The four meta keys share one field, so when several are present the one latest
                // in key order wins; a failed read or decode is caught, leaving the field as it
                // was.
                try {
                    temp_arr = getData(fileSefData, keyName);
                    imageDataSingle.mSEFMetaData = new DOFSMetaBlock(temp_arr, true);
                    imageDataSingle.mSEFMetaData.mHeader.keyNames = keyNames.toString();
                    imageDataSingle.mSEFMetaData.mHeader.keyTypes = keyType;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "SingeShot_DepthMap_1":
            case "SingeShot_DepthMap_5":
                imageDataSingle.segData.setData(getData(fileSefData, keyName), keyName);
                break;
            case "SingeShot_DepthMap_2":
            case "SingeShot_DepthMap_6":
                imageDataSingle.swDepthData.setData(getData(fileSefData, keyName), keyName);
                break;
            case "SingeShot_DepthMap_3":
            case "SingeShot_DepthMap_7":
                imageDataSingle.hwDepthData.setData(getData(fileSefData, keyName), keyName);
                break;
            case "SingeShot_DepthMap_4":
            case "SingeShot_DepthMap_8":
                imageDataSingle.mattingData.setData(getData(fileSefData, keyName), keyName);
                break;
            case "SingeShot_DepthMap_9":
                imageDataSingle.bodyDepthData.setData(getData(fileSefData, keyName), keyName);
                break;
            case "SingeShot_DepthMap_10":
                imageDataSingle.finalDepthData.setData(getData(fileSefData, keyName), keyName);
                break;
            case "PhotoEditor_Re_Edit_Data":
                imageDataSingle.reEditData = getData(fileSefData, keyName);
                break;
            case "SingleShot":
            case "SingleShot_2":
                imageDataSingle.inputData.setData(getData(fileSefData, keyName), keyName);
                break;
        }
    }

    /**
     * Single-bokeh parsing reads every entry through this method, while dual parsing calls
     * SemExtendedFormat.getData directly.
     */
    public byte[] getData(File file, String dataName) {
        return SemExtendedFormat.getData(file, dataName);
    }

    /**
     * Sets the type flags from the numeric data types present in mSefFile, which isValidSEF must
     * set first. The first matching branch wins, so a file with both dual and single types is
     * treated as dual. isPortrait is cleared at the start of each call; any other flag set true
     * here is cleared on a later call only where a branch assigns it.
     */
    public int identifyFileType() {
        try {
            isPortrait = false;
            if (SemExtendedFormat.hasData(mSefFile, 3201)) {
                this.isWaterMark = true;
            }
            if (SemExtendedFormat.hasData(mSefFile, 2736)
                    || SemExtendedFormat.hasData(mSefFile, 2752)) {
                Log.i(TAG, "has DUAL_SHOT_INFO or DUAL_SHOT_ZOOMINOUT_INFO");
                isSingleBokeh = false;
                isDualBokeh = true;
            } else if (SemExtendedFormat.hasData(mSefFile, 3024)) {
                Log.i(TAG, "has DUAL_RELIGHT_BOKEH_INFO");
                isDualBokeh = true;
                isSingleBokeh = false;
                isLightingSupport = true;
            } else if (SemExtendedFormat.hasData(mSefFile, 2880)
                    || SemExtendedFormat.hasData(mSefFile, 3232)) {
                Log.i(TAG, "has SINGLEBOKEH_SHOT_INFO_DATA_TYPE or "
                        + "SINGLE_SHOT_BOKEH_REAR_INFO_DATA_TYPE");
                isDualBokeh = false;
                isSingleBokeh = true;
            } else if (SemExtendedFormat.hasData(mSefFile, 3008)
                    || SemExtendedFormat.hasData(mSefFile, 3216)) {
                Log.i(TAG, "has SINGLE_RELIGHT_BOKEH_INFO_DATA_TYPE or "
                        + "SINGLE_RELIGHT_BOKEH_REAR_INFO_DATA_TYPE");
                isDualBokeh = false;
                isSingleBokeh = true;
                isLightingSupport = true;
            } else {
                isPortrait = true;
                isLightingSupport = true;
            }

            // Re-edit data counts only for files that matched a bokeh type; for portrait files
            // hasReEditInfo is forced false.
            if (SemExtendedFormat.hasData(mSefFile, "PhotoEditor_Re_Edit_Data") && !isPortrait) {
                Log.i(TAG, "has RE_EDIT_PHOTOEDITOR_DATA");
                hasReEditInfo = true;
            } else {
                hasReEditInfo = false;
            }

            if (SemExtendedFormat.hasData(mSefFile, 2608)) {
                Log.i(TAG, "has MOTIONPHOTO_DATA_TYPE");
                isMotionPhoto = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "hsaData_error:invalid_sef_file");
            return Constants.ERROR_PARSING;
        }
        return Constants.RESULT_OK;
    }

    /**
     * mFilePath must be set first, since new File throws NullPointerException on a null path.
     * mSefFile is replaced even when the check then fails.
     */
    public int isValidSEF() {
        File file = new File(mFilePath);
        mSefFile = file;
        mInternalPath = mFilePath;
        // An IOException sets the static isSefFile to false.
        try {
            isSefFile = SemExtendedFormat.isValidFile(file);
        } catch (IOException e) {
            isSefFile = false;
            e.printStackTrace();
        }

        if (!isSefFile) {
            return Constants.ERROR_INVALID_SEF;
        }
        return Constants.RESULT_OK;
    }

    /**
     * isPortrait is checked together with isSingleBokeh before isDualBokeh, so a file that matched
     * no bokeh type goes through the single parse. With no flag set, it returns RESULT_OK and
     * builds nothing.
     */
    public int parseSEF() {
        if (isSingleBokeh || isPortrait) {
            mSEFdataSingle = new ImageDataSingle();
            return parseSingleBokeh(mSefFile, mSEFdataSingle);
        } else if (isDualBokeh) {
            mSEFdataDual = new ImageDataDual();
            return parseDualBokeh(mSefFile, mSEFdataDual);
        }
        return Constants.RESULT_OK;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public void setSefDataDual(File file, ImageDataDual imageDataDual, String[] dataType, int i) {
        // Each entry's bytes are read before the name is matched, so entries whose names match no
        // case are still loaded and then dropped.
        byte[] temp_arr = SemExtendedFormat.getData(file, dataType[i]);
        switch (dataType[i]) {
            // These meta keys share mSEFMetaData, so the last one in key order replaces any
            // earlier one.
            case "DualShot_Meta_Info":
            case "ZoomInOut_Info":
            case "Dual_Relighting_Bokeh_Info":
                imageDataDual.mSEFMetaData = new FocusShotMetaInfo(temp_arr);
                break;
            case "DualShot_Core_Info":
                imageDataDual.mSEFCoreData = new FocusShotCoreInfo(temp_arr);
                break;
            case "DualShot_Extra_Info":
                imageDataDual.extraData = temp_arr;
                break;
            case "DualShot_DepthMap_1":
                imageDataDual.depthData1 = temp_arr;
                break;
            case "DualShot_DepthMap_2":
                imageDataDual.depthData2 = temp_arr;
                break;
            case "DualShot_DepthMap_3":
                imageDataDual.depthData3 = temp_arr;
                break;
            case "DualShot_DepthMap_4":
                imageDataDual.depthData4 = temp_arr;
                break;
            // Either key fills mainInput, which satisfies parseDualBokeh's required-input check;
            // if both exist, the later one wins.
            case "DualShot_1":
            case "DualShot_5":
                imageDataDual.mainInput = temp_arr;
                break;
            case "DualShot_2":
                imageDataDual.subInput = temp_arr;
                break;
            case "PhotoEditor_Re_Edit_Data":
                imageDataDual.reEditData = temp_arr;
                break;
            case "Original_Path_Hash_Key":
                imageDataDual.originalPathHashKey = temp_arr;
                Log.e(TAG, "originalPathHashKey :" + new String(imageDataDual.originalPathHashKey,
                        StandardCharsets.UTF_8));
                break;
            case "Dual_Relighting_Extra_Info":
                imageDataDual.relightExtraData = temp_arr;
                Log.e(TAG, "DUAL_SHOT_RELIGHT_EXTRA_INFO  is present");
                break;
        }
    }
}
