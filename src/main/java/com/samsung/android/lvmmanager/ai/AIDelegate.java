/*
 * Declares the vocabulary the request pipeline shares: request kinds, error kinds, response image
 * encodings, a base request content with its log key, the result object and the callback.
 * Connector sources report through Callback.onResponse with a RESULT_CODE and an optional
 * ResponseResult. makeError builds the error form of that result.
 */
package com.samsung.android.lvmmanager.ai;

import android.graphics.Bitmap;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface AIDelegate {
    enum REQ_TYPE {
        REQ_TYPE_TXT_TO_IMG,
        REQ_TYPE_EDIT_IMG,
        REQ_TYPE_OUT_PAINING,
        REQ_TYPE_IMG_TO_TXT,
        REQ_TYPE_IMG_UPSCALE_SERVER,
        REQ_TYPE_IMG_UPSCALE_ON_DEVICE,
        REQ_TYPE_PROVIDER_CALL_METHOD_INPUT_IMAGE_CHUNK_WRITE,
        REQ_TYPE_PROVIDER_CALL_METHOD_MASK_CHUNK_WRITE
    }

    enum ERROR_TYPE {
        ERROR_SKETCH_LOGO_FILTER,
        ERROR_SKETCH_SAFETY_FILTER_UNKNOWN,
        ERROR_SKETCH_SAFETY_FILTER,
        ERROR_LOGO_FILTER,
        ERROR_SKETCH_CHARACTER_FILTER,
        ERROR_FACE_DETECTION_FILTER,
        ERROR_UNKNOWN,
        ERROR_WRONG_RESPONSE,
        ERROR_HUMAN_FACE,
        ERROR_SAFETY_FILTER,
        ERROR_SAFETY_FILTER_UNKNOWN,
        ERROR_SEMANTIC_FILTER,
        ERROR_PERSON_GENERATION_FILTER,
        ERROR_AUTH_FAILED,
        ERROR_UNSUPPORTED_INPUT_CONTENTS,
        ERROR_TIMEOUT;

        /**
         * True for errors that tell of a failing server rather than of the request's content;
         * these count toward the consecutive failures that refresh the endpoint.
         */
        public boolean isFailureVerifiable() {
            return this == ERROR_UNKNOWN || this == ERROR_WRONG_RESPONSE || this == ERROR_TIMEOUT;
        }
    }

    enum RESPONSE_IMAGE_TYPE {
        BASE64,
        BYTE_ARRAY_JPEG_ENCODED,
        BITMAP
    }

    class RequestContent {
        /** Key of this request's entries in the request log. */
        public String logId = java.util.UUID.randomUUID().toString();
    }

    class ResponseResult {
        public boolean isError;
        @Nullable
        public ERROR_TYPE errorType;
        @Nullable
        public String errorMessage;
        @Nullable
        public String errorCode;
        @Nullable
        public String predictions;
        @Nullable
        public RESPONSE_IMAGE_TYPE responseImageType;
        @Nullable
        public String[] base64Images;
        @Nullable
        public String[] base64RefinedMasks;
        @Nullable
        public byte[][] bytesImages;
        @Nullable
        public byte[][] bytesRefinedMasks;
        @Nullable
        public Bitmap[] bitmapImages;
        @Nullable
        public Size expectedImageSize;

        /**
         * Only the four error fields are set. Predictions, image arrays and expectedImageSize stay
         * null.
         */
        @NonNull
        public static ResponseResult makeError(@NonNull ERROR_TYPE errorType, @Nullable String errorMessage, @Nullable String errorMessageCode) {
            ResponseResult result = new ResponseResult();
            result.isError = true;
            result.errorType = errorType;
            result.errorMessage = errorMessage;
            result.errorCode = errorMessageCode;
            return result;
        }
    }

    interface Callback {
        enum RESULT_CODE {
            DONE,
            ERROR,
            CANCEL,
            TIMEOUT
        }
        /**
         * In the connectors shown here, CANCEL always arrives with a null result, and errors
         * arrive with a result from makeError.
         */
        void onResponse(RESULT_CODE resultCode, @Nullable ResponseResult responseResult);
    }

    ResponseResult request(@NonNull REQ_TYPE reqType, @NonNull RequestContent requestContent, @Nullable Callback callback);
}
