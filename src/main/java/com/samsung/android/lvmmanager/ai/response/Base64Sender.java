/*
 * Turns a list of server image responses into a Base64 result for an AIDelegate callback.
 * sendBase64 pulls the base payload and any mask payload out of each ImageResponse as strings,
 * counts those with content, copies them into fixed-size String arrays and hands them to the
 * callback with RESULT_CODE.DONE and RESPONSE_IMAGE_TYPE.BASE64. When no base payload has content,
 * the callback gets ERROR_WRONG_RESPONSE instead, while missing masks only leave the mask field
 * null. The byte string and plain string entry points report ERROR_WRONG_RESPONSE without reading
 * their input.
 */
package com.samsung.android.lvmmanager.ai.response;

import androidx.annotation.NonNull;

import com.samsung.android.lvmmanager.ai.AIDelegate;
import com.samsung.android.lvmmanager.ai.direct.scs.ImageTypeBase64;
import com.samsung.android.lvmmanager.ai.direct.scs.ImageTypeInterface;
import com.samsung.android.lvmmanager.utils.LogFilter;
import com.samsung.android.lvmmanager.utils.StringUtil;
import com.samsung.android.lvmmanager.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class Base64Sender extends ResponseSenderBase {

    private static final String TAG = "LVM_Base64Sender";



    @Override
    public void sendBase64(@NonNull ArrayList<ImageResponse> responseArray, @NonNull AIDelegate.Callback callback, final long startTimeMS) {
        LogFilter.i(TAG, "@sendBase64");

        ArrayList<String> base64ArrayFromBase64 = convertBase64ArrayFromBase64(responseArray);
        ArrayList<ImageTypeInterface> imageTypeBase64Array = convertImageTypeArrayFromBase64(responseArray);

        // The count must be taken before extraction, because extraction uses it as the array
        // length and empties base64ArrayFromBase64.
        final int resultCnt = getBase64ResultNoneNullCnt(base64ArrayFromBase64);
        if (resultCnt == 0) {
            Utils.sendErrorCallback(TAG, callback, AIDelegate.ERROR_TYPE.ERROR_WRONG_RESPONSE, "result base64 array is empty", "0000");
            return;
        }

        final String[] base64Array = extractAndRemoveBase64ArrayFromResult(resultCnt, base64ArrayFromBase64);
        if (base64Array == null) {
            Utils.sendErrorCallback(TAG, callback, AIDelegate.ERROR_TYPE.ERROR_WRONG_RESPONSE, "result base64 array is null", "0000");
            return;
        }

        if (base64Array.length == 0) {
            Utils.sendErrorCallback(TAG, callback, AIDelegate.ERROR_TYPE.ERROR_WRONG_RESPONSE, "result base64 array is empty", "0000");
            return;
        }

        // Mask strings were wrapped as ImageTypeBase64 earlier and are read back here through
        // getRaw.
        ArrayList<String> maskArray = convertStrings(imageTypeBase64Array);
        String[] maskStrings = null;

        final int refinedMaskResultCnt = getBase64ResultNoneNullCnt(maskArray);
        // When no mask has content, base64RefinedMasks stays null rather than becoming an empty
        // array.
        if (refinedMaskResultCnt > 0) {
            // Sizing by the larger count gives a mask array at least as long as the base image
            // count: with 3 bases and 2 masks it has length 3, and slot 2 stays null.
            maskStrings = extractAndRemoveBase64ArrayFromResult(Math.max(resultCnt, refinedMaskResultCnt), maskArray);
            if (maskStrings == null || maskStrings.length == 0) {
                LogFilter.i(TAG, "@sendBase64, refined masks are null");
            } else {
                LogFilter.i(TAG, "@sendBase64, refined masks length " + maskStrings.length);
            }
        }

        AIDelegate.ResponseResult responseResult = new AIDelegate.ResponseResult();
        responseResult.isError = false;
        responseResult.errorMessage = null;
        responseResult.responseImageType = AIDelegate.RESPONSE_IMAGE_TYPE.BASE64;
        responseResult.base64Images = base64Array;
        responseResult.base64RefinedMasks = maskStrings;

        final long finisAccessServerTimeMS = System.currentTimeMillis();
        // Elapsed time runs from the caller-supplied start; a start of 1000 and a current time of
        // 1350 log 350 ms.
        LogFilter.i(TAG, String.format(Locale.US, "scs access sever processing time : %d ms", (finisAccessServerTimeMS - startTimeMS)));

        callback.onResponse(AIDelegate.Callback.RESULT_CODE.DONE, responseResult);
    }

    /**
     * Rejects byte string payloads outright; responseArray is not read.
     */
    @Override
    public void sendByteString(@NonNull ArrayList<ImageResponse> responseArray, @NonNull AIDelegate.Callback callback, final long startTimeMS) {
        LogFilter.e(TAG, "@sendByteString, not supported. run WA. proxy to b64");
        Utils.sendErrorCallback(TAG, callback, AIDelegate.ERROR_TYPE.ERROR_WRONG_RESPONSE, "byte string to base64 is not supported", "0000");
    }

    @Override
    public void sendString(@NonNull ArrayList<String> responseArray, @NonNull AIDelegate.Callback callback, final long startTimeMS) {
        LogFilter.e(TAG, "@sendString, not supported");
        Utils.sendErrorCallback(TAG, callback, AIDelegate.ERROR_TYPE.ERROR_WRONG_RESPONSE, "sendString not supported", "0000");
    }

    @NonNull
    private ArrayList<String> convertBase64ArrayFromBase64(@NonNull ArrayList<ImageResponse> imageResponseArray) {
        ArrayList<String> base64ArrayFromBase64 = new ArrayList<>();
        for (ImageResponse image : imageResponseArray) {
            if (image.getBase() == null) {
                continue;
            }
            if (image.getBase().getRaw() == null) {
                continue;
            }
            base64ArrayFromBase64.add((String) image.getBase().getRaw());
        }
        return base64ArrayFromBase64;
    }

    @NonNull
    private ArrayList<ImageTypeInterface> convertImageTypeArrayFromBase64(@NonNull ArrayList<ImageResponse> imageResponseArray) {
        ArrayList<ImageTypeInterface> base64ArrayFromBase64 = new ArrayList<>();
        for (ImageResponse image : imageResponseArray) {
            if (image.getMask() == null) {
                continue;
            }
            if (image.getMask().getRaw() == null) {
                continue;
            }
            base64ArrayFromBase64.add(new ImageTypeBase64((String) image.getMask().getRaw()));
        }
        return base64ArrayFromBase64;
    }

    @NonNull
    private ArrayList<String> convertStrings(@NonNull ArrayList<ImageTypeInterface> imageTypeArray) {
        ArrayList<String> stringArray = new ArrayList<>();
        for (ImageTypeInterface image : imageTypeArray) {
            stringArray.add(((String) image.getRaw()));
        }
        return stringArray;
    }

    @NonNull
    private String[] extractAndRemoveBase64ArrayFromResult(int resultCnt, ArrayList<String> resultArray) {
        int index = 0;
        String[] base64Array = new String[resultCnt];

        for (Iterator<String> iterator = resultArray.iterator(); iterator.hasNext();) {
            String result = iterator.next();
            if (StringUtil.isNullOrEmpty(result)) {
                LogFilter.i(TAG, "@extractAndRemoveBase64ArrayFromResult, result is null");
                continue;
            }

            base64Array[index] = result;
            if (base64Array[index] == null) {
                LogFilter.i(TAG, "@extractAndRemoveBase64ArrayFromResult, decode is failed. skip the storing and move on to the next");
                continue;
            }

            // Stored entries are removed as they are copied, and clear() below drops the skipped
            // ones too, so the caller's list always ends empty.
            iterator.remove();
            index++;
        }

        resultArray.clear();

        LogFilter.i(TAG, "@extractAndRemoveBase64ArrayFromResult, result length is " + index);

        return base64Array;
    }

}
