package com.samsung.android.visual.ai.sdkcommon.feature;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class VisualFeatureConst {
    public static final String URI_STRING = "content://com.samsung.android.aicore.feature";
    public static final String CLOUD_URI_STRING = "content://com.samsung.android.visual.cloudcore.feature";
    public static final String GLOBAL_SETTINGS_KEY_NAME = "scs_visual_supported_feature_info";
    public static final String METHOD_FEATURE_SUPPORT_REQUEST = "featureSupportRequest";
    public static final String METHOD_FEATURE_SEND_AI_ACCOUNTING = "featureSendAiAccounting";
    public static final String FEATURE_PREREQUISITE = "FEATURE_PREREQUISITE";
    public static final String FEATURE_DOWNLOAD = "FEATURE_DOWNLOAD";
    public static final String FEATURE_PORTRAIT = "FEATURE_PORTRAIT";
    public static final String FEATURE_WALLPAPER = "FEATURE_WALLPAPER";
    /**
     * The value spells GUIDE where the constant name says GUIDED, and so do the two constants
     * below. Only the value exists at run time, so match on the value, not the name, when
     * searching or comparing.
     */
    public static final String FEATURE_SKETCH_GUIDED_EDITING = "FEATURE_SKETCH_GUIDE_EDITING";
    public static final String FEATURE_SKETCH_GUIDED_EDITING_ON_DEVICE = "FEATURE_SKETCH_GUIDE_EDITING_ON_DEVICE";
    public static final String FEATURE_SKETCH_GUIDED_EDITING_CROPPING_RECT = "FEATURE_SKETCH_GUIDE_EDITING_CROPPING_RECT";
    public static final String FEATURE_PORTRAIT_ON_DEVICE = "FEATURE_PORTRAIT_ON_DEVICE";
    public static final String FEATURE_SKETCH_TO_IMAGE = "FEATURE_SKETCH_TO_IMAGE";
    public static final String FEATURE_SKETCH_TO_IMAGE_ON_DEVICE = "FEATURE_SKETCH_TO_IMAGE_ON_DEVICE";
    public static final String FEATURE_PORTRAIT_RELIGHT_ON_DEVICE = "FEATURE_PORTRAIT_RELIGHT_ON_DEVICE";
    public static final String FEATURE_GEN_STICKER = "FEATURE_GEN_STICKER";
    public static final String FEATURE_IMAGE_CONVERSION = "FEATURE_IMAGE_CONVERSION";
    public static final String FEATURE_GEN_EDIT_ON_DEVICE = "FEATURE_GEN_EDIT_ON_DEVICE";
    public static final String FEATURE_IMAGE_CONVERSION_ON_DEVICE = "FEATURE_IMAGE_CONVERSION_ON_DEVICE";
    public static final String FEATURE_PET_PORTRAIT = "FEATURE_PET_PORTRAIT";
    public static final String FEATURE_B2B_ACCOUNT = "FEATURE_B2B_ACCOUNT";
    public static final String FEATURE_C2PA = "FEATURE_C2PA";
    public static final String FEATURE_RESTYLING = "FEATURE_RESTYLING";
    public static final String FEATURE_HARMONIZATION_ON_DEVICE = "FEATURE_HARMONIZATION_ON_DEVICE";
    public static final String FEATURE_AI_ERASER_ON_DEVICE = "FEATURE_AI_ERASER_ON_DEVICE";

    public static final String KEY_CONST_VERSION = "constVersion";
    public static final String KEY_IS_FEATURE_SUPPORTED = "isFeatureSupported";

    public static final int VERSION = 9;
    /**
     * VERSION_UNKNOWN_FEATURE, VERSION_GET_FAILED and VERSION_UNAVAILABLE are -1, -2 and 0. All
     * are at or below zero, so none can be mistaken for VERSION or any SINCE_ level, which run
     * from 2 to 9.
     */
    public static final int VERSION_UNKNOWN_FEATURE = -1;
    public static final int VERSION_GET_FAILED = -2;
    public static final int VERSION_UNAVAILABLE = 0;

    /**
     * Every SINCE_ level here lies between 2 and VERSION (9). The AI eraser and harmonization
     * on-device levels both sit at 9, equal to VERSION.
     */
    public static final int SINCE_METHOD_AI_ERASER_ON_DEVICE = 9;
    public static final int SINCE_METHOD_GEN_EDIT_ON_DEVICE = 4;
    public static final int SINCE_METHOD_PREREQUISITE = 2;
    public static final int SINCE_METHOD_IMAGE_CONVERSION_ON_DEVICE = 8;
    public static final int SINCE_METHOD_HARMONIZATION_ON_DEVICE = 9;
    public static final int SINCE_METHOD_SKETCH_TO_IMAGE_ON_DEVICE = 5;
}
