package com.samsung.android.sdk.scs.ai.asr;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * ASR error codes.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ErrorCode {
    /**
     * Client/SDK's state is not set.
     */
    int NOT_SET = 0;

    /**
     * Network operation timed out.
     */
    int NETWORK_TIMEOUT = 1;

    /**
     * Network is not available now.
     */
    int NETWORK = 2;

    /**
     * Unknown audio error.
     */
    int AUDIO = 3;

    /**
     * Unknown service error.
     */
    int SERVICE = 4;

    /**
     * Unknown client/SDK error.
     */
    int CLIENT = 5;

    /**
     * The user has not spoken.
     */
    int SPEECH_TIMEOUT = 6;

    /**
     * No recognition result matched.
     */
    int NO_MATCH = 7;

    /**
     * Service is busy right now.
     */
    int RECOGNIZER_BUSY = 8;

    /**
     * Insufficient permissions.
     */
    int INSUFFICIENT_PERMISSIONS = 9;

    /**
     * No matched language resources installed.
     */
    int NO_PROPER_LANGUAGE_PACKAGE_INSTALLED = 10;

    /**
     * Resource is incompatible.
     */
    int RESOURCE_INCOMPATIBLE = 11;

    /**
     * The requested locale is currently not supported.
     */
    int UNSUPPORTED_LOCALE = 12;

    /**
     * The language package is currently disabled.
     */
    int LANGUAGE_PACKAGE_DISABLED = 13;

    /**
     * No LID language resources installed.
     */
    int NO_LID_LANGUAGE_PACKAGE_INSTALLED = 14;

    /**
     * Recognizer is not initialized.
     */
    int RECOGNIZER_UNINITIALIZED = 15;

    /**
     * The requested feature is currently not supported.
     */
    int UNSUPPORTED_FEATURE = -1;
}
