/*
 * Defines the constants for an image editor interface at level 9: the SINCE_ levels, the key
 * strings for parameters, errors and results, the input type values, and a nested set of on-device
 * feature identifiers. Every field is a compile-time constant that is inlined into its users, and
 * no code here reads or checks them. Several keys share a value with another key or with
 * ImageConst, as the comments below point out.
 */
package com.samsung.android.visual.ai.sdkcommon.image;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ImageEditorConst {
    public static final int VERSION = 9;

    /**
     * Each SINCE_ level lies between 1 and VERSION (9). Restyling is the only level equal to
     * VERSION, and portrait, sketch to image and sketch guided editing share the lowest level, 1.
     */
    public static final int SINCE_METHOD_GENERATE_PORTRAIT = 1;
    public static final int SINCE_METHOD_GENERATE_PET_PORTRAIT = 8;
    public static final int SINCE_METHOD_GENERATE_SKETCH_TO_IMAGE = 1;
    public static final int SINCE_METHOD_GENERATE_SKETCH_GUIDED_EDITING = 1;
    public static final int SINCE_METHOD_GENERATE_SKETCH_GUIDED_EDITING_CROPPING_RECT = 2;
    public static final int SINCE_METHOD_GENERATE_STICKER = 6;
    public static final int SINCE_C2PA = 3;
    public static final int SINCE_B2B_ACCOUNT = 7;
    public static final int SINCE_METHOD_RESTYLING = 9;
    public static final int SINCE_METHOD_IMAGE_CONVERSION = 6;

    public static final String KEY_PARAM_REQUEST_TYPE = "request-type";
    public static final String KEY_PARAM_INPUT_PFD = "inputPfd";
    public static final String KEY_PARAM_INPUT_TYPE = "inputType";
    public static final String KEY_PARAM_OUTPUT_PFD_LIST = "outputPfdList";
    public static final String KEY_PARAM_SAMPLE_COUNT = "sampleCount";
    public static final String KEY_PARAM_TASK_ID = "taskId";
    public static final String KEY_PARAM_PACKAGE_NAME = "package-name";
    public static final String KEY_PARAM_PACKAGE_SIGNING_KEY = "package-signing-key";
    public static final String KEY_PARAM_API_KEY = "api-key";
    public static final String KEY_PARAM_PORTRAIT_IDENTITY_CONTROL = "portraitIdentityControl";
    public static final String KEY_PARAM_PORTRAIT_STRUCTURE_CONTROL = "portraitStructureControl";
    public static final String KEY_PARAM_PORTRAIT_STYLE = "portraitStyle";
    public static final String KEY_PARAM_INPUT_BITMAP = "inputBitmap";
    public static final String KEY_PARAM_ALPHA_BITMAP = "alphaBitmap";
    public static final String KEY_PARAM_OUTPUT_BITMAP_LIST = "outputBitmapList";

    public static final String KEY_ERROR_MESSAGE = "errorMessage";
    public static final String KEY_ERROR_CODE = "errorCode";
    /**
     * KEY_ERROR_TYPE has no counterpart in ImageConst, which declares only the message and code
     * keys.
     */
    public static final String KEY_ERROR_TYPE = "errorType";

    public static final String KEY_RESULT_CODE = "resultCode";
    public static final String KEY_EXECUTION_STATUS = "executionStatus";
    public static final String KEY_RESULT_PFD = "resultPfd";

    /**
     * There are five input type values: text, file and bitmap name a single kind. "fileText" and
     * "bitmapText" pair a file or a bitmap with text in one value.
     */
    public static final String PARAM_TYPE_TEXT = "text";
    public static final String PARAM_TYPE_FILE = "file";
    public static final String PARAM_TYPE_BITMAP = "bitmap";
    public static final String PARAM_TYPE_FILE_TEXT = "fileText";
    public static final String PARAM_TYPE_BITMAP_TEXT = "bitmapText";

    public static final String KEY_PARAM_PORTRAIT_INPUT_TYPE = "portraitInputType";
    public static final String KEY_PARAM_PET_PORTRAIT_INPUT_TYPE = "petPortraitInputType";
    public static final String KEY_PARAM_SERVICE_VERSION = "serviceVersion";
    public static final String KEY_PARAM_BASE_PFD = "basePfd";
    public static final String KEY_PARAM_ASSISTANCE_PFD = "assistancePfd";
    public static final String KEY_PARAM_ALPHA_PFD = "alphaPfd";
    public static final String KEY_PARAM_USER_INPUT = "userInput";
    public static final String KEY_PARAM_BASE_BITMAP = "baseBitmap";
    public static final String KEY_PARAM_ASSISTANCE_BITMAP = "assistanceBitmap";
    /**
     * Has the same "userInput" value as KEY_PARAM_USER_INPUT, so both constants name one key. In a
     * string-keyed map, a write through either one replaces what was written through the other.
     */
    public static final String KEY_PARAM_PORTRAIT_USER_INPUT = "userInput";
    public static final String KEY_PARAM_PERSON_GENERATION = "personGeneration";
    public static final String KEY_PARAM_PERSON_DETECTION = "personDetection";

    public static final String KEY_PARAM_ASPECT_RATIO = "aspectRatio";

    public static final String KEY_PARAM_ALPHA_RECT = "alphaRect";
    /**
     * Shares "aspectRatio" with KEY_PARAM_ASPECT_RATIO, so the two constants are one key, and a
     * later put under either replaces the earlier one.
     */
    public static final String KEY_PARAM_PORTRAIT_ASPECT_RATIO = "aspectRatio";

    public static final String KEY_PARAM_INPUT_IMAGE_COMPRESS_RATIO = "inputImageCompressRatio";

    public static final String KEY_PARAM_SSP_SERVER_URL = "ssp-server-url";
    public static final String KEY_PARAM_SSP_APP_ID = "ssp-app-id";
    public static final String KEY_PARAM_SSP_USER_ID = "ssp-user-id";
    /**
     * KEY_PARAM_SSP_ACCOUNT_TYPE appears only in this class. The other four ssp- keys match
     * ImageConst in both name and value.
     */
    public static final String KEY_PARAM_SSP_ACCOUNT_TYPE = "ssp-account-type";
    public static final String KEY_PARAM_SSP_ACCESS_TOKEN = "ssp-access-token";

    public static final String KEY_PARAM_PORTRAIT_FACE_RECT_BY_USER = "portraitFaceRectByUser";

    public static final String KEY_PARAM_ALPHA_RECT_LIST = "alphaRectList";

    public static final String KEY_PARAM_CONVERSION_INPUT_TYPE = "conversionInputType";
    public static final String KEY_PARAM_FEATURE_LIST = "featureList";

    public static final String KEY_PARAM_RESTYLING_INPUT_TYPE = "restylingInputType";
    public static final String KEY_PARAM_INPUT_TEXT = "inputText";
    public static final String KEY_PARAM_STYLE = "style";
    public static final String KEY_PARAM_REGION_OF_INTEREST = "regionOfInterest";
    public static final String KEY_PARAM_LEVEL_TYPE = "levelType";
    public static final String KEY_PARAM_SEED_INDEX = "seedIndex";
    public static final String KEY_PARAM_FOLLOW_SKETCH_STRENGTH = "followSketchStrength";

    /**
     * A nested static holder of on-device feature identifiers, each value starting with FT_. It
     * carries no state and needs no instance of the outer class.
     */
    public static final class OnDeviceFeatureConst {
        public static final String FEATURE_TRANSLATOR = "FT_TRANSLATOR";
        public static final String FEATURE_IMAGE_TRANSLATOR = "FT_IMAGE_TRANSLATOR";
        public static final String FEATURE_SUMMARIZER = "FT_SUMMARIZER";
        /**
         * The value and the name differ here: this one reads FT_SMART_REPLIER. The speech
         * recognizer and text to speech values below are shortened to FT_SPEECH_RECOG and
         * FT_TEXT2SPEECH, so search by value, not by name.
         */
        public static final String FEATURE_SUGGESTED_REPLIER = "FT_SMART_REPLIER";
        public static final String FEATURE_WRITING_COMPOSER = "FT_WRITING_COMPOSER";
        public static final String FEATURE_CORRECTOR = "FT_CORRECTOR";
        public static final String FEATURE_SPEECH_RECOGNIZER = "FT_SPEECH_RECOG";
        public static final String FEATURE_TEXT_TO_SPEECH = "FT_TEXT2SPEECH";
        public static final String FEATURE_TONE_CONVERTER = "FT_TONE_CONVERTER";
        public static final String FEATURE_PERSONAL_TEXT_TO_SPEECH = "FT_PERSONAL_TEXT2SPEECH";
    }
}
