/*
 * Turns server image responses into decoded byte arrays for an AIDelegate callback, tagged
 * RESPONSE_IMAGE_TYPE.BYTE_ARRAY_JPEG_ENCODED. sendBase64 takes base and mask payloads as Base64
 * strings and decodes them with Utils.decodeBase64ToByteArray. sendByteString takes them as
 * protobuf ByteStrings and converts them with Utils.decodeByteStringToByteArray. Both count the
 * payloads with content, size a byte[][] from that count, fill it while emptying the source list,
 * log per-image sizes and call onResponse with DONE. A response with no usable base payload ends
 * in ERROR_WRONG_RESPONSE, missing masks only leave bytesRefinedMasks null, and sendString always
 * reports an error.
 */
package com.samsung.android.lvmmanager.ai.response;

import androidx.annotation.NonNull;

import com.google.protobuf.ByteString;
import com.samsung.android.lvmmanager.ai.AIDelegate;
import com.samsung.android.lvmmanager.ai.direct.scs.ImageTypeBase64;
import com.samsung.android.lvmmanager.ai.direct.scs.ImageTypeByteString;
import com.samsung.android.lvmmanager.ai.direct.scs.ImageTypeInterface;
import com.samsung.android.lvmmanager.utils.LogFilter;
import com.samsung.android.lvmmanager.utils.StringUtil;
import com.samsung.android.lvmmanager.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class ByteArrayJpegEncodedSender extends ResponseSenderBase {

    private static final String TAG = "LVM_ByteArrayJpegEncodedSender";


    @Override
    public void sendBase64(@NonNull ArrayList<ImageResponse> responseArray, @NonNull AIDelegate.Callback callback, final long startTimeMS) {
        LogFilter.i(TAG, "@sendBase64");

        ArrayList<String> base64ArrayFromBase64 = convertBase64ArrayFromBase64(responseArray);
        ArrayList<ImageTypeInterface> imageTypeBase64Array = convertImageTypeArrayFromBase64(responseArray);

        // Counted before extraction, because extraction uses this number as its array length and
        // clears base64ArrayFromBase64.
        final int resultCnt = getBase64ResultNoneNullCnt(base64ArrayFromBase64);
        if (resultCnt == 0) {
            Utils.sendErrorCallback(TAG, callback, AIDelegate.ERROR_TYPE.ERROR_WRONG_RESPONSE, "result bytes array is empty", "0000");
            return;
        }

        // Decode failures can leave null slots even on DONE: with 3 non-empty strings where the
        // second fails to decode, the result is [first, third, null].
        final byte[][] bytesArrayDecoded = extractAndRemoveBytesArrayFromBase64Result(resultCnt, base64ArrayFromBase64);
        if (bytesArrayDecoded == null) {
            Utils.sendErrorCallback(TAG, callback, AIDelegate.ERROR_TYPE.ERROR_WRONG_RESPONSE, "result bytes array is null", "0000");
            return;
        }

        if (bytesArrayDecoded.length == 0) {
            Utils.sendErrorCallback(TAG, callback, AIDelegate.ERROR_TYPE.ERROR_WRONG_RESPONSE, "result bytes array is empty", "0000");
            return;
        }

        // Mask strings were wrapped as ImageTypeBase64 and are unwrapped here through getRaw.
        ArrayList<String> maskArray = convertStrings(imageTypeBase64Array);
        byte[][] maskBytes = null;

        final int refinedMaskResultCnt = getBase64ResultNoneNullCnt(maskArray);
        if (refinedMaskResultCnt > 0) {
            // Sizing by the larger count gives, for 4 images and 1 mask, a mask array of length 4
            // with only slot 0 filled.
            maskBytes = extractAndRemoveBytesArrayFromBase64Result(Math.max(resultCnt, refinedMaskResultCnt), maskArray);
            if (maskBytes == null || maskBytes.length == 0) {
                LogFilter.i(TAG, "@sendBase64, refined masks are null");
            } else {
                LogFilter.i(TAG, "@sendBase64, refined masks length " + maskBytes.length);
            }
        }

        AIDelegate.ResponseResult responseResult = new AIDelegate.ResponseResult();
        responseResult.isError = false;
        responseResult.errorMessage = null;
        responseResult.responseImageType = AIDelegate.RESPONSE_IMAGE_TYPE.BYTE_ARRAY_JPEG_ENCODED;
        responseResult.bytesImages = bytesArrayDecoded;
        responseResult.bytesRefinedMasks = maskBytes;

        final long finisAccessServerTimeMS = System.currentTimeMillis();
        // Elapsed time is the current time minus the caller-supplied startTimeMS.
        LogFilter.i(TAG, String.format(Locale.US, "scs access sever processing time : %d ms", (finisAccessServerTimeMS - startTimeMS)));

        callback.onResponse(AIDelegate.Callback.RESULT_CODE.DONE, responseResult);
    }

    @Override
    public void sendByteString(@NonNull ArrayList<ImageResponse> responseArray, @NonNull AIDelegate.Callback callback, final long startTimeMS) {
        LogFilter.i(TAG, "@sendByteString");

        ArrayList<ByteString> base64ArrayFromByteString = convertByteStringArrayFromBytes(responseArray);
        ArrayList<ImageTypeInterface> imageTypeByteStringArray = convertImageTypeArrayFromBytes(responseArray);

        // Taken before extraction for the same reason as in sendBase64: it sizes the array, and
        // extraction clears the list.
        final int resultCnt = getByteStringResultNoneNullCnt(base64ArrayFromByteString);
        if (resultCnt == 0) {
            Utils.sendErrorCallback(TAG, callback, AIDelegate.ERROR_TYPE.ERROR_WRONG_RESPONSE, "result byte string array is empty", "0000");
            return;
        }

        final byte[][] bytesArrayDecoded = extractAndRemoveBytesArrayFromByteStringResult(resultCnt, base64ArrayFromByteString);
        if (bytesArrayDecoded == null) {
            Utils.sendErrorCallback(TAG, callback, AIDelegate.ERROR_TYPE.ERROR_WRONG_RESPONSE, "result bytes array is null", "0000");
            return;
        }

        if (bytesArrayDecoded.length == 0) {
            Utils.sendErrorCallback(TAG, callback, AIDelegate.ERROR_TYPE.ERROR_WRONG_RESPONSE, "result bytes array is empty", "0000");
            return;
        }

        ArrayList<ByteString> maskArray = convertByteStrings(imageTypeByteStringArray);
        byte[][] maskBytes = null;

        final int refinedMaskResultCnt = getByteStringResultNoneNullCnt(maskArray);
        if (refinedMaskResultCnt > 0) {
            // As in sendBase64, the mask array is never shorter than the base image count, and its
            // unfilled slots stay null.
            maskBytes = extractAndRemoveBytesArrayFromByteStringResult(Math.max(resultCnt, refinedMaskResultCnt), maskArray);
            if (maskBytes == null || maskBytes.length == 0) {
                LogFilter.i(TAG, "@sendByteString, refined masks are null");
            } else {
                LogFilter.i(TAG, "@sendByteString, refined masks length " + maskBytes.length);
            }
        }

        AIDelegate.ResponseResult responseResult = new AIDelegate.ResponseResult();
        responseResult.isError = false;
        responseResult.errorMessage = null;
        responseResult.responseImageType = AIDelegate.RESPONSE_IMAGE_TYPE.BYTE_ARRAY_JPEG_ENCODED;
        responseResult.bytesImages = bytesArrayDecoded;
        responseResult.bytesRefinedMasks = maskBytes;

        final long finisAccessServerTimeMS = System.currentTimeMillis();
        LogFilter.i(TAG, String.format(Locale.US, "scs access sever processing time : %d ms", (finisAccessServerTimeMS - startTimeMS)));

        callback.onResponse(AIDelegate.Callback.RESULT_CODE.DONE, responseResult);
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
    private ArrayList<ByteString> convertByteStringArrayFromBytes(@NonNull ArrayList<ImageResponse> imageResponseArray) {
        ArrayList<ByteString> byteStringArrayFromBytes = new ArrayList<>();
        for (ImageResponse image : imageResponseArray) {
            if (image.getBase() == null) {
                continue;
            }
            if (image.getBase().getRaw() == null) {
                continue;
            }
            byteStringArrayFromBytes.add((ByteString) image.getBase().getRaw());
        }
        return byteStringArrayFromBytes;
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
    private ArrayList<ImageTypeInterface> convertImageTypeArrayFromBytes(@NonNull ArrayList<ImageResponse> imageResponseArray) {
        ArrayList<ImageTypeInterface> byteStringArrayFromBytes = new ArrayList<>();
        for (ImageResponse image : imageResponseArray) {
            if (image.getMask() == null) {
                continue;
            }
            if (image.getMask().getRaw() == null) {
                continue;
            }
            byteStringArrayFromBytes.add(new ImageTypeByteString((ByteString) image.getMask().getRaw()));
        }
        return byteStringArrayFromBytes;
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
    private ArrayList<ByteString> convertByteStrings(@NonNull ArrayList<ImageTypeInterface> imageTypeArray) {
        ArrayList<ByteString> byteStringArray = new ArrayList<>();
        for (ImageTypeInterface image : imageTypeArray) {
            byteStringArray.add(((ByteString) image.getRaw()));
        }
        return byteStringArray;
    }

    @NonNull
    private byte[][] extractAndRemoveBytesArrayFromBase64Result(int resultCnt, ArrayList<String> resultArray) {
        int index = 0;
        byte[][] bytesArray = new byte[resultCnt][];

        for (Iterator<String> iterator = resultArray.iterator(); iterator.hasNext();) {
            String result = iterator.next();
            if (StringUtil.isNullOrEmpty(result)) {
                LogFilter.i(TAG, "@extractAndRemoveBytesArrayFromResult, result is null");
                continue;
            }

            bytesArray[index] = Utils.decodeBase64ToByteArray(result);
            if (bytesArray[index] == null) {
                LogFilter.i(TAG, "@extractAndRemoveBytesArrayFromResult, decode is failed. skip the storing and move on to the next");
                continue;
            }

            // Successful entries are removed as they are decoded; clear() below also drops the
            // skipped and failed ones, so the caller's list always ends empty.
            iterator.remove();
            index++;
        }

        resultArray.clear();

        // Logs the whole array, including null slots, which printResponseBytes skips.
        printResponseBytes(bytesArray);

        LogFilter.i(TAG, "@extractAndRemoveBytesArrayFromResult, result length is " + index);

        return bytesArray;
    }

    @NonNull
    private byte[][] extractAndRemoveBytesArrayFromByteStringResult(int resultCnt, ArrayList<ByteString> resultArray) {
        int index = 0;
        byte[][] byteStringArray = new byte[resultCnt][];

        for (Iterator<ByteString> iterator = resultArray.iterator(); iterator.hasNext();) {
            ByteString result = iterator.next();
            if (StringUtil.isNullOrEmpty(result)) {
                LogFilter.i(TAG, "@extractAndRemoveBytesArrayFromResult, result is null");
                continue;
            }

            byteStringArray[index] = Utils.decodeByteStringToByteArray(result);
            if (byteStringArray[index] == null) {
                LogFilter.i(TAG, "@extractAndRemoveBytesArrayFromResult, decode is failed. skip the storing and move on to the next");
                continue;
            }

            iterator.remove();
            index++;
        }

        resultArray.clear();

        printResponseBytes(byteStringArray);

        LogFilter.i(TAG, "@extractAndRemoveBytesArrayFromByteStringResult, result length is " + index);

        return byteStringArray;
    }

    /**
     * Logs the slot count, the length of each non-null image and their sum. Slots of 100 bytes,
     * null and 250 bytes log a count of 3, lines for image[0] and image[2], and a total of 350.
     */
    private void printResponseBytes(@NonNull byte[][] bytesArray) {
        int bytes = 0;

        LogFilter.i(TAG, "@printResponseBytes, Output image count: " + bytesArray.length);
        for (int i = 0; i < bytesArray.length; i++) {
            if (bytesArray[i] == null) {
                continue;
            }

            bytes += bytesArray[i].length;
            LogFilter.i(TAG, "@printResponseBytes, image[" + i + "] jpeg size: " + bytesArray[i].length + " bytes");
        }

        LogFilter.i(TAG, "@printResponseBytes, total bytes: " + bytes);
    }
}
