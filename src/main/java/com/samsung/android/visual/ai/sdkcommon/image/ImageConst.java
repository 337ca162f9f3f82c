/*
 * Collects the constants for an image generation interface at level 1: two priority values, the
 * SINCE_ levels, the string keys for parameters, errors and results, and the input type and
 * wallpaper mode values. Every field is a compile-time constant, so its users hold inlined copies
 * and must be recompiled when a value changes.
 */
package com.samsung.android.visual.ai.sdkcommon.image;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ImageConst {
    public static final int VERSION = 1;

    /**
     * The two priorities are 0 and 1, and no other priority value is declared here.
     */
    public static final int PRIORITY_ORDER_DEFAULT = 0;
    public static final int PRIORITY_ORDER_HIGH = 1;

    /**
     * All three SINCE_ levels equal VERSION (1).
     */
    public static final int SINCE_METHOD_GENERATE_PORTRAIT = 1;
    public static final int SINCE_METHOD_GENERATE_WALLPAPER = 1;
    public static final int SINCE_METHOD_DOWNLOAD = 1;

    /**
     * The keys mix hyphenated names such as request-type with camelCase names such as inputPfd.
     * Many share both name and value with ImageEditorConst, so the two classes address the same
     * key strings.
     */
    public static final String KEY_PARAM_REQUEST_TYPE = "request-type";
    public static final String KEY_PARAM_INPUT_PFD = "inputPfd";
    public static final String KEY_PARAM_OUTPUT_PFD = "outputPfd";
    public static final String KEY_PARAM_OUTPUT_PFD_LIST = "outputPfdList";
    public static final String KEY_PARAM_INPUT_TYPE = "inputType";
    public static final String KEY_PARAM_GENERATE_MODE = "generateMode";
    public static final String KEY_PARAM_WEATHER = "weather";
    public static final String KEY_PARAM_TIME = "time";
    public static final String KEY_PARAM_SAMPLE_COUNT = "sampleCount";
    public static final String KEY_PARAM_PRIORITY = "priority";
    public static final String KEY_PARAM_TASK_ID = "taskId";
    public static final String KEY_PARAM_ALPHA_PFD = "alphaPfd";
    /**
     * Deprecated here only. ImageEditorConst declares the same "package-name" string without the
     * mark, so using that copy draws no deprecation warning.
     */
    @Deprecated
    public static final String KEY_PARAM_PACKAGE_NAME = "package-name";
    public static final String KEY_PARAM_PACKAGE_SIGNING_KEY = "package-signing-key";
    public static final String KEY_PARAM_API_KEY = "api-key";
    public static final String KEY_PARAM_PORTRAIT_IDENTITY_CONTROL = "portraitIdentityControl";
    public static final String KEY_PARAM_PORTRAIT_STRUCTURE_CONTROL = "portraitStructureControl";
    public static final String KEY_PARAM_PORTRAIT_STYLE = "portraitStyle";
    public static final String KEY_PARAM_INPUT_BITMAP = "inputBitmap";
    public static final String KEY_PARAM_ALPHA_BITMAP = "alphaBitmap";
    public static final String KEY_PARAM_OUTPUT_BITMAP = "outputBitmap";

    /**
     * The value is "outputMask" and leaves out the word refined, so it differs from what the
     * constant name suggests.
     */
    public static final String KEY_PARAM_OUTPUT_REFINED_MASK = "outputMask";
    public static final String KEY_PARAM_SSP_SERVER_URL = "ssp-server-url";
    public static final String KEY_PARAM_SSP_APP_ID = "ssp-app-id";
    public static final String KEY_PARAM_SSP_USER_ID = "ssp-user-id";
    public static final String KEY_PARAM_SSP_ACCESS_TOKEN = "ssp-access-token";

    public static final String KEY_ERROR_MESSAGE = "errorMessage";
    public static final String KEY_ERROR_CODE = "errorCode";

    public static final String KEY_RESULT_CODE = "resultCode";
    public static final String KEY_EXECUTION_STATUS = "executionStatus";
    public static final String KEY_RESULT_PFD = "resultPfd";
    public static final String PARAM_TYPE_FILE = "file";
    public static final String PARAM_TYPE_BITMAP = "bitmap";

    public static final String PARAM_MODE_WALLPAPER_MASK = "mask";
    public static final String PARAM_MODE_WALLPAPER_MIX = "mix";
}
