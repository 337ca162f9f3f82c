package com.samsung.android.sdk.scs.ai.visual;

import androidx.annotation.NonNull;

import com.samsung.android.sdk.scs.base.ResultException;

/**
 * Thrown when Visual request is failed.
 */
public class VisualResultErrorException extends ResultException {

    private final VisualErrorCode mErrorCode;

    public VisualResultErrorException(int errorCode, String message) {
        super(errorCode, message);
        // The raw code stays in the base exception as the result code, and only the mapped
        // VisualErrorCode is kept here.
        mErrorCode = VisualErrorCode.toErrorCode(errorCode);
    }

    /**
     * Gets error code defined in {@link VisualErrorCode}.
     *
     * @return The error code which caused this exception.
     *
     */
    public VisualErrorCode getErrorCode() {
        return mErrorCode;
    }

    /**
     * Returns the unmapped int given to the constructor, which getErrorCode() cannot show once it
     * is mapped.
     */
    public int getServerErrorCode() {
        return getResultCode();
    }

    @Override
    @NonNull
    public String toString() {
        return super.toString() + ", errorCode=" + mErrorCode + ", serverErrorCode=" + getServerErrorCode();
    }
}
