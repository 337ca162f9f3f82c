/*
 * Static catalogue of the preloaded sticker tabs and their drawables, plus helpers that build the
 * request URL for the online sticker list. Tab arrays list tab IDs, titles and icons in one order,
 * for a seven-tab global layout and a ten-tab layout that puts four extra tabs first. Each content
 * tab pairs a thumbnail array with a full-size array by index. loadCDForStickerItems fills a
 * shared map from thumbnail ID to localized description, which getContentDescription reads, so it
 * has to run first. getDownloadUrl and getDownloadChinaUrl gather version codes, operator codes,
 * sales code, model and SDK level through the small getters.
 */
package com.sec.android.mimage.photoretouching.Decoration;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.SemSystemProperties;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Declares only static members, so it is used without creating objects. The arrays are final only
 * as references. Any code with access can overwrite an entry in place, and every later reader in
 * the process sees that change, because all readers share the same array object.
 */
public class StickerConstants {
    /**
     * Log tag for the error and debug lines written by the version-code, sales-code and
     * sticker-center meta-data lookups below.
     */
    private static final String TAG = "PEDIT_StickerConstants";
    public static final String SETTINGS_ORIGINAL_PACKAGE_NAME = "com.android.settings";
    /**
     * getDownloadUrl and getDownloadChinaUrl pass this name to getPackageVersionCode to fill the
     * versionCode parameter. The callerId parameter comes from getPackageName(context) instead, so
     * the two can differ if the running package has another name.
     */
    public static final String PHOTO_EDITOR_PACKAGE_NAME = "com.sec.android.mimage.photoretouching";
    /**
     * Used twice: getPackageVersionCode reads its version code for the scVersion parameter, and
     * getStickerCenterApiVersion reads its manifest meta-data. When the package is not installed,
     * the first gives -1 and the second gives 0.
     */
    public static final String STICKER_CENTER_PACKAGE_NAME = "com.samsung.android.stickercenter";
    public static final String STICKER_CENTER_URI_START = "content://com.samsung.android.stickercenter.provider/sticker/";

    public static final String IS_AGREED_FOR_DATA_CHRGS = "is_data_chrgs_agreed";

    public static final int ADD_IMG_ICON_SIZE = 72;

    public static final String STICKER_PRELOAD_TYPE = "Preload";
    public static final String STAMP_PACKAGE_TITLE = "Stamp";
    public static final String STICKER_PRELOAD_VERSION = "0";

    /**
     * Its trailing category code is the same literal as CATEGORY_TYPE_C, which both URL builders
     * send as contentCategoryID.
     */
    public static final String POPULAR_SAMSUNG_APP_STICKER_URL =
            "samsungapps://CategoryList/0000005278";

    /**
     * Ends in a slash, so appending a product identifier yields a complete link without adding a
     * separator.
     */
    public static final String POPULAR_SAMSUNG_APP_STICKER_DEEP_LINK_URL =
            "samsungapps://StickerProductDetail/";

    /**
     * Scheme prefix that only getDownloadChinaUrl uses. It is joined directly to the caller's host
     * name, so that name must not carry its own scheme.
     */
    public static final String REQUEST_PROT = "http://";
    /**
     * The REQUEST_NAME_ constants are the query keys that both URL builders append. Each is paired
     * either with a value computed per call by a getter in this class or with a fixed PARAM_
     * constant.
     */
    public static final String REQUEST_NAME_SC_VER = "scVersion";
    public static final String REQUEST_NAME_CATEGORY_ID = "contentCategoryID";
    public static final String REQUEST_NAME_CALLER_ID = "callerId";
    /**
     * Full endpoint for getDownloadUrl. It has no query part of its own, so every parameter in the
     * finished URL comes from the builder calls.
     */
    public static final String API_URL_RECOMMENDED =
            "http://vas.samsungapps.com/product/getContentCategoryProductListEx.as";
    public static final String API_URL_RECOMMENDED_CHINA = "http://cn-ms.samsungapps.com/getCNVasURL.as";
    /**
     * Starts with a slash, because getDownloadChinaUrl appends it directly after the bare host
     * name without adding a separator.
     */
    public static final String API_SUB_URL_RECOMMENDED_CHINA = "/product/getContentCategoryProductListEx.as";
    public static final String REQUEST_NAME_VERCODE = "versionCode";
    /**
     * Filled from getMcc; it is sent as an empty value when the network operator string is too
     * short.
     */
    public static final String REQUEST_NAME_MCC = "mcc";
    /**
     * Filled from getMnc, which returns the digits after the first three of the operator string,
     * or an empty string.
     */
    public static final String REQUEST_NAME_MNC = "mnc";
    public static final String REQUEST_NAME_CSC = "csc";
    /**
     * Paired with getDeviceId, which sends the device model string rather than any hardware
     * identifier.
     */
    public static final String REQUEST_NAME_DEVICE_ID = "deviceId";
    public static final String REQUEST_NAME_SDK_VER = "sdkVer";
    public static final String REQUEST_NAME_WIDTH = "imgWidth";
    public static final String REQUEST_NAME_HEIGHT = "imgHeight";
    public static final String REQUEST_NAME_START_NUM = "startNum";
    public static final String REQUEST_NAME_END_NUM = "endNum";
    public static final String REQUEST_NAME_ALIGN_ORDER = "alignOrder";
    /**
     * Sent as the contentCategoryID value by both URL builders.
     */
    public static final String CATEGORY_TYPE_C = "0000005278";
    /**
     * A three-character string in the same form getMcc returns, so it can be compared with that
     * result by equals.
     */
    public static final String MCC_OF_CHINA = "460";
    /**
     * The PARAM_ values are stored as strings because appendQueryParameter takes strings. Both URL
     * builders send the same fixed width, height, start, end and order values on every request.
     */
    public static final String PARAM_HEIGHT = "512";
    public static final String PARAM_WIDTH = "512";
    public static final String PARAM_START_NUM = "1";
    public static final String PARAM_END_NUM = "12";
    public static final String PARAM_ORDER = "bestselling";
    /**
     * Compiled once at class load and reused by every getDeviceId call. The text has no regex
     * metacharacters ("-" is literal outside a character class), so it matches exactly these
     * characters.
     */
    private static final Pattern COMPILE = Pattern.compile("SAMSUNG-");
    public static final String STICKER_TYPE_C = "TypeC";
    public static final String STICKER_TYPE_E = "TypeE";
    //Common
    public static final String STICKER_SIZE_LG = "LG";
    public static final float  stickerWidthDPGUI = 64.0f;
    public static final float  stickerWidthDPGUIForPreset = 180.0f;
    public static final float  STICKER_SIZE_DEFAULT = 250f;
    public static final int STICKER_DISTANCE = 7;
    public static final float STICKER_RANGE_RATIO = 0.75f;
    /**
     * A fixed-size list from Arrays.asList: contains and get work, but add or remove throws
     * UnsupportedOperationException. All entries are lowercase, so a mixed-case tag has to be
     * lowercased before a contains check will match.
     */
    public static final List<String> mEventCMHTags = Arrays.asList("baseball", "basketball",
            "birthday", "christmas", "football", "gathering", "halloween", "icehockey", "meeting",
            "soccer", "tennis", "wedding", "sport", "anniversaries", "holidays", "meeting");

    /**
     * Seven title string IDs, one per entry of mStickerGlobal and in the same order. The contents
     * are identical to mStickerManagerPreloadResStrings.
     */
    protected static final int[] mStickerPreloadTabTitles = new int[] {
            R.string.sticker_recent,
            R.string.date_stamps_and_shapes,
            R.string.decorations,
            R.string.stamps,
            R.string.flowers,
            R.string.faces_and_designs,
            R.string.accessories
    };
    /**
     * Empty until loadCDForStickerItems runs. Keys are thumbnail drawable IDs boxed as Integer,
     * and values are strings resolved in the language of the context passed to that call. The map
     * is one static instance shared by every caller in the process.
     */
    private static final HashMap<Integer, String> contentDescMap = new HashMap<Integer, String>();

    /**
     * Tab IDs in display order for the global layout; the other six global tab arrays follow this
     * same seven-entry order. Index 0 is Recent, and the other six IDs reappear, in the same
     * order, as the last six entries of mStickerChina.
     */
    protected static final int[] mStickerGlobal = new int[] {
            0,   // Recent (Always first)
            18,  //Preset
            15,  //Decoration
            16,  //Stamp
            12,  //Flowers
            11,  //Expression
            17,  //Accessories
    };

    /**
     * Icon resource names given as strings rather than R IDs, in mStickerGlobal order. The entries
     * carry the _02 suffix, except index 0, which has no suffix.
     */
    protected static final String[] mStickerPreloadTabResStrings = new String[] {
            "sticker_menu_recent",
            "sticker_menu_preset_02",
            "sticker_menu_decoration_02",
            "sticker_menu_stamp_02",
            "sticker_menu_flowers_02",
            "sticker_menu_expression_02",
            "sticker_menu_accessories_02"
    };

    /**
     * Same order as mStickerPreloadTabResStrings but with the _01 suffix. Index 0 is the identical
     * name in both arrays, so the Recent tab gets the same icon from either one.
     */
    protected static final String[] mStickerPreloadTabOnResStrings = new String[] {
            "sticker_menu_recent",
            "sticker_menu_preset_01",
            "sticker_menu_decoration_01",
            "sticker_menu_stamp_01",
            "sticker_menu_flowers_01",
            "sticker_menu_expression_01",
            "sticker_menu_accessories_01"
    };

    /**
     * Direct drawable IDs for the same seven tabs in mStickerGlobal order, unlike the two name
     * arrays above, which hold resource names as strings.
     */
    public static final int[] mStickerManagerPreloadRes = new int[] {
            R.drawable.sticker_menu_recent,
            R.drawable.sticker_download_ic_preset_b,  // Use image as tab image for preset
            R.drawable.sticker_download_ic_decoration,
            R.drawable.sticker_download_ic_stamp,
            R.drawable.sticker_download_ic_flowers,
            R.drawable.sticker_download_ic_expression,
            R.drawable.sticker_download_ic_accessories
    };

    /**
     * Identical contents and order to mStickerPreloadTabTitles, kept as a separate array alongside
     * mStickerManagerPreloadRes.
     */
    public static final int[] mStickerManagerPreloadResStrings = new int[] {
            R.string.sticker_recent,
            R.string.date_stamps_and_shapes,
            R.string.decorations,
            R.string.stamps,
            R.string.flowers,
            R.string.faces_and_designs,
            R.string.accessories
    };

    /**
     * Two icon names matched by index to mStickerDownloadManageTabTitles: index 0 pairs
     * tray_plus_ic with "Download", and index 1 pairs tray_setting_ic with "Manage".
     */
    protected static final String[] mStickerDownloadManageTabResStrings = new String[] {
            "tray_plus_ic" ,
            "tray_setting_ic"
    };
    /**
     * The trailing comma after "Manage" is legal in a Java array initializer and adds no element,
     * so the array has exactly two entries.
     */
    protected static final String[] mStickerDownloadManageTabTitles = new String[] {
            "Download",
            "Manage",
    };

    // Preset Tab
    protected static final int[] mPresetThumbRes = new int[] {
            R.drawable.gallery_ic_add, // This must be in first position
            R.drawable.preset_preview_1_thumb,
            R.drawable.preset_preview_2_us,
            R.drawable.preset_preview_3_us,
            R.drawable.preset_preview_4_us,

            R.drawable.preset_05_onlybrand_240,

            R.drawable.preset_06_thumb,
            R.drawable.preset_07_thumb,
            R.drawable.preset_08_thumb,
            R.drawable.preset_09_thumb,
            R.drawable.preset_10_thumb,
            R.drawable.preset_11_thumb,
            R.drawable.preset_12_thumb,
            R.drawable.preset_13_thumb,
            R.drawable.preset_14_thumb,
            R.drawable.preset_15_thumb,
            R.drawable.preset_16_thumb,
            R.drawable.preset_17_thumb,
            R.drawable.preset_18_thumb,
            R.drawable.preset_19_thumb
    };

    /**
     * mPresetThumbRes without its leading gallery_ic_add, so index i here matches index i + 1 in
     * mPresetThumbRes (19 entries against 20). Both arrays fix the _us thumbnails for presets 2 to
     * 4 at compile time. The getPresetPreviewNThumbResources methods choose per-locale names at
     * run time instead.
     */
    protected static final int[] mPresetWithoutAddImageThumbRes = new int[] {
            R.drawable.preset_preview_1_thumb,
            R.drawable.preset_preview_2_us,
            R.drawable.preset_preview_3_us,
            R.drawable.preset_preview_4_us,

            R.drawable.preset_05_onlybrand_240,

            R.drawable.preset_06_thumb,
            R.drawable.preset_07_thumb,
            R.drawable.preset_08_thumb,
            R.drawable.preset_09_thumb,
            R.drawable.preset_10_thumb,
            R.drawable.preset_11_thumb,
            R.drawable.preset_12_thumb,
            R.drawable.preset_13_thumb,
            R.drawable.preset_14_thumb,
            R.drawable.preset_15_thumb,
            R.drawable.preset_16_thumb,
            R.drawable.preset_17_thumb,
            R.drawable.preset_18_thumb,
            R.drawable.preset_19_thumb
    };


    /**
     * The same 20 drawables as mPresetThumbRes, given as entry names in the same order, with
     * gallery_ic_add first. Names for presets 2 to 4 are the _us forms, matching the default
     * returned by the getPresetPreviewNThumbResources methods.
     */
    public static final String[] mPresetThumbResNames = new String[] {
        "gallery_ic_add", // This must be in first position
        "preset_preview_1_thumb",
        "preset_preview_2_us",
        "preset_preview_3_us",
        "preset_preview_4_us",
        "preset_05_onlybrand_240",
        "preset_06_thumb",
        "preset_07_thumb",
        "preset_08_thumb",
        "preset_09_thumb",
        "preset_10_thumb",
        "preset_11_thumb",
        "preset_12_thumb",
        "preset_13_thumb",
        "preset_14_thumb",
        "preset_15_thumb",
        "preset_16_thumb",
        "preset_17_thumb",
        "preset_18_thumb",
        "preset_19_thumb"
    };

    /**
     * Full-size presets, 20 entries, aligned with mPresetThumbRes and mPresetThumbResNames by
     * index. Indexes 2 to 4 hold the plain integers 1, 2 and 3 instead of drawable references,
     * while the thumbnail arrays have real drawables there. Index 5 is computed by getBrandLogo
     * once during class initialization and never updated afterwards.
     */
    public static final int[] mPresetOriginalRes = new int[] {
            R.drawable.gallery_ic_add,  // This must be in first position
            R.drawable.preset_01,
            1,
            2,
            3,
            getBrandLogo(),
            R.drawable.preset_06,
            R.drawable.preset_07,
            R.drawable.preset_08,
            R.drawable.preset_09,
            R.drawable.preset_10,
            R.drawable.preset_11,
            R.drawable.preset_12,
            R.drawable.preset_13,
            R.drawable.preset_14,
            R.drawable.preset_15,
            R.drawable.preset_16,
            R.drawable.preset_17,
            R.drawable.preset_18,
            R.drawable.preset_19
    };

    /**
     * mPresetOriginalRes without gallery_ic_add, 19 entries aligned with
     * mPresetWithoutAddImageThumbRes. getBrandLogo runs again here during class initialization,
     * separately from the call in the array above.
     */
    protected static final int[] mPresetOriginalWithoutAddImageRes = new int[] {
            R.drawable.preset_01,
            1,
            2,
            3,
            getBrandLogo(),
            R.drawable.preset_06,
            R.drawable.preset_07,
            R.drawable.preset_08,
            R.drawable.preset_09,
            R.drawable.preset_10,
            R.drawable.preset_11,
            R.drawable.preset_12,
            R.drawable.preset_13,
            R.drawable.preset_14,
            R.drawable.preset_15,
            R.drawable.preset_16,
            R.drawable.preset_17,
            R.drawable.preset_18,
            R.drawable.preset_19
    };

    /**
     * Returns a drawable entry name rather than an ID. On models where Utils.isDavinciModel() is
     * false the result is always "preset_preview_2_us". On those models the current configuration
     * locale picks the uk, kr or us form of the name.
     */
    public static String getPresetPreview2ThumbResources(final Context mContext) {
        String ret = "preset_preview_2_us";
        if (Utils.isDavinciModel()) {
            // Locale.equals compares language, country and variant exactly. Only en_GB matches
            // here, so en_GB with a variant, or plain "en", falls through to the us name.
            final boolean isUK = mContext.getResources().getConfiguration().locale.equals(Locale.UK);
            // Both ko_KR (Locale.KOREA) and bare ko (Locale.KOREAN) count as Korean. Another
            // Korean country code such as ko_KP matches neither and gets the us name.
            final boolean isKorea = mContext.getResources().getConfiguration().locale.equals(Locale.KOREA)
                    || mContext.getResources().getConfiguration().locale.equals(Locale.KOREAN);

            // Worked cases: en_GB gives "preset_preview_2_uk"; ko_KR or ko gives
            // "preset_preview_2_kr"; en_US, fr_FR or any other locale gives "preset_preview_2_us".
            // UK is tested first, though no locale can satisfy both tests.
            ret = isUK ? "preset_preview_2_uk" : (!isKorea ? "preset_preview_2_us" : "preset_preview_2_kr");
        }
        return ret;
    }

    /**
     * Same locale selection as getPresetPreview2ThumbResources, applied to the preset_preview_3
     * names. The default on non-matching models is "preset_preview_3_us", the name
     * mPresetThumbResNames holds at index 3.
     */
    public static String getPresetPreview3ThumbResources(final Context mContext) {
        String ret = "preset_preview_3_us";
        if (Utils.isDavinciModel()) {
            final boolean isUK = mContext.getResources().getConfiguration().locale.equals(Locale.UK);
            final boolean isKorea = mContext.getResources().getConfiguration().locale.equals(Locale.KOREA)
                    || mContext.getResources().getConfiguration().locale.equals(Locale.KOREAN);

            // en_GB gives the _uk name, ko_KR or ko gives the _kr name, and anything else keeps
            // the _us name.
            ret = isUK ? "preset_preview_3_uk" : (!isKorea ? "preset_preview_3_us" : "preset_preview_3_kr");
        }
        return ret;
    }

    /**
     * Same selection again for preset_preview_4, defaulting to "preset_preview_4_us", which
     * matches index 4 of mPresetThumbResNames.
     */
    public static String getPresetPreview4ThumbResources(final Context mContext) {
        String ret = "preset_preview_4_us";
        if (Utils.isDavinciModel()) {
            final boolean isUK = mContext.getResources().getConfiguration().locale.equals(Locale.UK);
            final boolean isKorea = mContext.getResources().getConfiguration().locale.equals(Locale.KOREA)
                    || mContext.getResources().getConfiguration().locale.equals(Locale.KOREAN);

            // Same three outcomes as the two methods above: _uk, _kr or _us, chosen by exact
            // locale equality.
            ret = isUK ? "preset_preview_4_uk" : (!isKorea ? "preset_preview_4_us" : "preset_preview_4_kr");

        }
        return ret;
    }

    /**
     * Picks the full-size drawable for preset index 5. Because it runs only inside the static
     * initializers of the two preset original arrays, its result is fixed once for the life of the
     * class.
     */
    private static int getBrandLogo(){
        // A null name, or one that is empty after trimming, takes the else branch. Example: "  "
        // trims to length 0 and gives preset_05_onlybrand_720.
        if(Utils.getBrandName() != null && Utils.getBrandName().trim().length() != 0) {
            // The length test uses the untrimmed name. "ABC" (3) gives preset_05, "ABCD" (4) gives
            // preset_05_longtext, and " AB " also counts 4 and gives preset_05_longtext.
            return Utils.getBrandName().length() >= 4 ? R.drawable.preset_05_longtext
                    : R.drawable.preset_05;
        }
        else {
            // Used when no brand text is available; this is the full-size form of the
            // preset_05_onlybrand_240 thumbnail at the same preset index.
            return R.drawable.preset_05_onlybrand_720;
        }
    }

    // Decoration Tab
    protected static final int[] mDecorationThumbRes = new int[] {
            R.drawable.decoration_01_thumb,
            R.drawable.decoration_02_thumb,
            R.drawable.decoration_03_thumb,
            R.drawable.decoration_04_thumb,
            R.drawable.decoration_05_thumb,
            R.drawable.decoration_06_thumb,
            R.drawable.decoration_07_thumb,
            R.drawable.decoration_08_thumb,
            R.drawable.decoration_09_thumb,
            R.drawable.decoration_10_thumb,
            R.drawable.decoration_11_thumb,
            R.drawable.decoration_12_thumb,
            R.drawable.decoration_13_thumb,
            R.drawable.decoration_14_thumb,
            R.drawable.decoration_15_thumb,
            R.drawable.decoration_16_thumb,
            R.drawable.decoration_17_thumb,
            R.drawable.decoration_18_thumb,
            R.drawable.decoration_19_thumb,
            R.drawable.decoration_20_thumb,
            R.drawable.decoration_21_thumb,
            R.drawable.decoration_22_thumb,
            R.drawable.decoration_23_thumb,
            R.drawable.decoration_24_thumb,
            R.drawable.decoration_25_thumb
    };
    /**
     * Full-size decorations, 25 entries in the same order as the 25 in mDecorationThumbRes, so a
     * thumbnail at index i pairs with the original at index i.
     */
    protected static final int[] mDecorationOriginalRes = new int[] {
            R.drawable.decoration_01,
            R.drawable.decoration_02,
            R.drawable.decoration_03,
            R.drawable.decoration_04,
            R.drawable.decoration_05,
            R.drawable.decoration_06,
            R.drawable.decoration_07,
            R.drawable.decoration_08,
            R.drawable.decoration_09,
            R.drawable.decoration_10,
            R.drawable.decoration_11,
            R.drawable.decoration_12,
            R.drawable.decoration_13,
            R.drawable.decoration_14,
            R.drawable.decoration_15,
            R.drawable.decoration_16,
            R.drawable.decoration_17,
            R.drawable.decoration_18,
            R.drawable.decoration_19,
            R.drawable.decoration_20,
            R.drawable.decoration_21,
            R.drawable.decoration_22,
            R.drawable.decoration_23,
            R.drawable.decoration_24,
            R.drawable.decoration_25
    };

    // Stamp Tab
    protected static final int[] mStampThumbRes = new int[] {
            R.drawable.stamp_1_thumb,
            R.drawable.stamp_2_thumb,
            R.drawable.stamp_3_thumb,
            R.drawable.stamp_4_thumb,
            R.drawable.stamp_5_thumb,
            R.drawable.stamp_6_thumb,
            R.drawable.stamp_7_thumb,
            R.drawable.stamp_8_thumb,
            R.drawable.stamp_9_thumb,
            R.drawable.stamp_10_thumb,
            R.drawable.stamp_11_thumb,
            R.drawable.stamp_12_thumb,
            R.drawable.stamp_13_thumb,
            R.drawable.stamp_14_thumb,
            R.drawable.stamp_15_thumb,
            R.drawable.stamp_16_thumb,
            R.drawable.stamp_17_thumb,
            R.drawable.stamp_18_thumb,
            R.drawable.stamp_19_thumb,
            R.drawable.stamp_20_thumb,
            R.drawable.stamp_21_thumb,
            R.drawable.stamp_22_thumb,
            R.drawable.stamp_23_thumb,
            R.drawable.stamp_24_thumb,
            R.drawable.stamp_25_thumb,
            R.drawable.stamp_26_thumb,
            R.drawable.stamp_27_thumb,
            R.drawable.stamp_28_thumb,
            R.drawable.stamp_29_thumb,
            R.drawable.stamp_30_thumb,
            R.drawable.stamp_31_thumb,
            R.drawable.stamp_32_thumb,
            R.drawable.stamp_33_thumb,
            R.drawable.stamp_34_thumb,
            R.drawable.stamp_35_thumb,
            R.drawable.stamp_36_thumb,
            R.drawable.stamp_37_thumb,
            R.drawable.stamp_38_thumb,
            R.drawable.stamp_39_thumb,
            R.drawable.stamp_40_thumb,
            R.drawable.stamp_41_thumb,
            R.drawable.stamp_42_thumb,
            R.drawable.stamp_43_thumb,
            R.drawable.stamp_44_thumb,
            R.drawable.stamp_45_thumb,
            R.drawable.stamp_46_thumb,
            R.drawable.stamp_47_thumb,
            R.drawable.stamp_48_thumb,
            R.drawable.stamp_49_thumb,
            R.drawable.stamp_50_thumb
    };
    /**
     * Full-size stamps, 50 entries in the same order as the 50 in mStampThumbRes. stamp_n sits at
     * index n - 1 in both arrays, so stamp_29 is index 28.
     */
    protected static final int[] mStampOriginalRes = new int[] {
            R.drawable.stamp_1,
            R.drawable.stamp_2,
            R.drawable.stamp_3,
            R.drawable.stamp_4,
            R.drawable.stamp_5,
            R.drawable.stamp_6,
            R.drawable.stamp_7,
            R.drawable.stamp_8,
            R.drawable.stamp_9,
            R.drawable.stamp_10,
            R.drawable.stamp_11,
            R.drawable.stamp_12,
            R.drawable.stamp_13,
            R.drawable.stamp_14,
            R.drawable.stamp_15,
            R.drawable.stamp_16,
            R.drawable.stamp_17,
            R.drawable.stamp_18,
            R.drawable.stamp_19,
            R.drawable.stamp_20,
            R.drawable.stamp_21,
            R.drawable.stamp_22,
            R.drawable.stamp_23,
            R.drawable.stamp_24,
            R.drawable.stamp_25,
            R.drawable.stamp_26,
            R.drawable.stamp_27,
            R.drawable.stamp_28,
            R.drawable.stamp_29,
            R.drawable.stamp_30,
            R.drawable.stamp_31,
            R.drawable.stamp_32,
            R.drawable.stamp_33,
            R.drawable.stamp_34,
            R.drawable.stamp_35,
            R.drawable.stamp_36,
            R.drawable.stamp_37,
            R.drawable.stamp_38,
            R.drawable.stamp_39,
            R.drawable.stamp_40,
            R.drawable.stamp_41,
            R.drawable.stamp_42,
            R.drawable.stamp_43,
            R.drawable.stamp_44,
            R.drawable.stamp_45,
            R.drawable.stamp_46,
            R.drawable.stamp_47,
            R.drawable.stamp_48,
            R.drawable.stamp_49,
            R.drawable.stamp_50
    };

    /**
     * Maps a tag to a fresh, mutable list of boxed thumbnail IDs, so callers may change the result
     * without touching shared state. The match is case-insensitive through toLowerCase(), and a
     * null tag throws NullPointerException. Example: "Wedding" becomes "wedding" and returns the
     * four thumbnails 22, 26, 27 and 29.
     */
    public static ArrayList<Object> getStampThumbsByTag(String tag){
        switch (tag.toLowerCase()) {
            // stamp_29 also appears under people and anniversary, so merging the lists of several
            // tags can repeat an entry.
            case "wedding":
                return new ArrayList<Object>(Arrays.asList(
                        R.drawable.stamp_22_thumb,
                        R.drawable.stamp_26_thumb,
                        R.drawable.stamp_27_thumb,
                        R.drawable.stamp_29_thumb
                ));
            // The order is the listed order, not numeric order: 9, 29, 4, 6, 28, 8, 23, 30. The
            // matching full-size list in getStampsByTag uses the same sequence.
            case "people":
                return new ArrayList<Object>(Arrays.asList(
                        R.drawable.stamp_9_thumb,
                        R.drawable.stamp_29_thumb,
                        R.drawable.stamp_4_thumb,
                        R.drawable.stamp_6_thumb,
                        R.drawable.stamp_28_thumb,
                        R.drawable.stamp_8_thumb,
                        R.drawable.stamp_23_thumb,
                        R.drawable.stamp_30_thumb
                ));
            // Three stamps, in the order 45, 43, 44.
            case "christmas":
                return new ArrayList<Object>(Arrays.asList(
                        R.drawable.stamp_45_thumb,
                        R.drawable.stamp_43_thumb,
                        R.drawable.stamp_44_thumb
                ));
            case "holidays":
                return new ArrayList<Object>(Arrays.asList(
                        R.drawable.stamp_39_thumb,
                        R.drawable.stamp_36_thumb
                ));
            // Only the exact lowercase spelling "sports" reaches this case; any other spelling
            // goes to default.
            case "sports":
                return new ArrayList<Object>(Arrays.asList(
                        R.drawable.stamp_47_thumb,
                        R.drawable.stamp_7_thumb,
                        R.drawable.stamp_34_thumb
                ));
            // Single-element list holding only stamp_12_thumb.
            case "food":
                return new ArrayList<Object>(Arrays.asList(
                        R.drawable.stamp_12_thumb
                ));
            // Two stamps, both also present in other tags: 29 (wedding, people) and 30 (people).
            case "anniversary":
                return new ArrayList<Object>(Arrays.asList(
                        R.drawable.stamp_29_thumb,
                        R.drawable.stamp_30_thumb
                ));
            case "meeting":
                return new ArrayList<Object>(Arrays.asList(
                        R.drawable.stamp_16_thumb
                ));
            // stamp_9 also appears under people.
            case "morning":
                return new ArrayList<Object>(Arrays.asList(
                        R.drawable.stamp_3_thumb,
                        R.drawable.stamp_9_thumb
                ));
            case "night":
                return new ArrayList<Object>(Arrays.asList(
                        R.drawable.stamp_5_thumb,
                        R.drawable.stamp_11_thumb,
                        R.drawable.stamp_14_thumb
                ));
            // Any tag without a case, including the empty string, returns a new empty list rather
            // than null, so callers can iterate without a null check.
            default:
                return new ArrayList<Object>();
        }
    }
    /**
     * Full-size counterpart of getStampThumbsByTag, with the same cases and the same order within
     * each list. For one tag, index i of the two results refers to the same stamp, for example
     * index 1 of people is stamp_29 in both.
     */
    public static ArrayList<Object> getStampsByTag(String tag){
        switch (tag.toLowerCase()) {
            case "wedding":
                return new ArrayList<Object>(Arrays.asList(
                        R.drawable.stamp_22,
                        R.drawable.stamp_26,
                        R.drawable.stamp_27,
                        R.drawable.stamp_29
                ));
            case "people":
                return new ArrayList<Object>(Arrays.asList(
                        R.drawable.stamp_9,
                        R.drawable.stamp_29,
                        R.drawable.stamp_4,
                        R.drawable.stamp_6,
                        R.drawable.stamp_28,
                        R.drawable.stamp_8,
                        R.drawable.stamp_23,
                        R.drawable.stamp_30
                ));
            case "christmas":
                return new ArrayList<Object>(Arrays.asList(
                        R.drawable.stamp_45,
                        R.drawable.stamp_43,
                        R.drawable.stamp_44
                ));
            case "holidays":
                return new ArrayList<Object>(Arrays.asList(
                        R.drawable.stamp_39,
                        R.drawable.stamp_36
                ));
            case "sports":
                return new ArrayList<Object>(Arrays.asList(
                        R.drawable.stamp_47,
                        R.drawable.stamp_7,
                        R.drawable.stamp_34
                ));
            case "food":
                return new ArrayList<Object>(Arrays.asList(
                        R.drawable.stamp_12
                ));
            case "anniversary":
                return new ArrayList<Object>(Arrays.asList(
                        R.drawable.stamp_29,
                        R.drawable.stamp_30
                ));
            case "meeting":
                return new ArrayList<Object>(Arrays.asList(
                        R.drawable.stamp_16
                ));
            case "morning":
                return new ArrayList<Object>(Arrays.asList(
                        R.drawable.stamp_3,
                        R.drawable.stamp_9
                ));
            case "night":
                return new ArrayList<Object>(Arrays.asList(
                        R.drawable.stamp_5,
                        R.drawable.stamp_11,
                        R.drawable.stamp_14
                ));
            // Same rule as the thumbnail method: an unmatched tag gives a new empty list, never
            // null.
            default:
                return new ArrayList<Object>();
        }
    }

    // Flowers Tab
    protected static final int[] mFlowerThumbRes = new int[] {
            R.drawable.flowers_1_thumb,
            R.drawable.flowers_2_thumb,
            R.drawable.flowers_3_thumb,
            R.drawable.flowers_4_thumb,
            R.drawable.flowers_5_thumb,
            R.drawable.flowers_6_thumb,
            R.drawable.flowers_7_thumb,
            R.drawable.flowers_8_thumb,
            R.drawable.flowers_9_thumb,
            R.drawable.flowers_10_thumb,
            R.drawable.flowers_11_thumb,
            R.drawable.flowers_12_thumb,
            R.drawable.flowers_13_thumb,
            R.drawable.flowers_14_thumb,
            R.drawable.flowers_15_thumb,
            R.drawable.flowers_16_thumb,
            R.drawable.flowers_17_thumb,
            R.drawable.flowers_18_thumb,
            R.drawable.flowers_19_thumb,
            R.drawable.flowers_20_thumb,
    };
    /**
     * Full-size flowers, 20 entries aligned with the 20 in mFlowerThumbRes. The trailing comma in
     * both initializers adds no element.
     */
    protected static final int[] mFlowerOriginalRes = new int[] {
            R.drawable.flowers_1,
            R.drawable.flowers_2,
            R.drawable.flowers_3,
            R.drawable.flowers_4,
            R.drawable.flowers_5,
            R.drawable.flowers_6,
            R.drawable.flowers_7,
            R.drawable.flowers_8,
            R.drawable.flowers_9,
            R.drawable.flowers_10,
            R.drawable.flowers_11,
            R.drawable.flowers_12,
            R.drawable.flowers_13,
            R.drawable.flowers_14,
            R.drawable.flowers_15,
            R.drawable.flowers_16,
            R.drawable.flowers_17,
            R.drawable.flowers_18,
            R.drawable.flowers_19,
            R.drawable.flowers_20,
    };

    // Facial Expressions Tab
    protected static final int[] mExpressionThumbRes = new int[] {
            R.drawable.expression_1_thumb,
            R.drawable.expression_2_thumb,
            R.drawable.expression_3_thumb,
            R.drawable.expression_4_thumb,
            R.drawable.expression_5_thumb,
            R.drawable.expression_6_thumb,
            R.drawable.expression_7_thumb,
            R.drawable.expression_8_thumb,
            R.drawable.expression_9_thumb,
            R.drawable.expression_10_thumb,
            R.drawable.expression_11_thumb,
            R.drawable.expression_12_thumb,
            R.drawable.expression_13_thumb,
            R.drawable.expression_14_thumb,
            R.drawable.expression_15_thumb,
            R.drawable.expression_16_thumb,
            R.drawable.expression_17_thumb,
            R.drawable.expression_18_thumb,
            R.drawable.expression_19_thumb,
            R.drawable.expression_20_thumb,
            R.drawable.expression_21_thumb,
            R.drawable.expression_22_thumb,
            R.drawable.expression_23_thumb,
            R.drawable.expression_24_thumb,
            R.drawable.expression_25_thumb,
            R.drawable.expression_26_thumb
    };
    /**
     * Full-size expressions, 26 entries aligned by index with mExpressionThumbRes, so expression_n
     * is at index n - 1.
     */
    protected static final int[] mExpressionOriginalRes = new int[] {
            R.drawable.expression_1,
            R.drawable.expression_2,
            R.drawable.expression_3,
            R.drawable.expression_4,
            R.drawable.expression_5,
            R.drawable.expression_6,
            R.drawable.expression_7,
            R.drawable.expression_8,
            R.drawable.expression_9,
            R.drawable.expression_10,
            R.drawable.expression_11,
            R.drawable.expression_12,
            R.drawable.expression_13,
            R.drawable.expression_14,
            R.drawable.expression_15,
            R.drawable.expression_16,
            R.drawable.expression_17,
            R.drawable.expression_18,
            R.drawable.expression_19,
            R.drawable.expression_20,
            R.drawable.expression_21,
            R.drawable.expression_22,
            R.drawable.expression_23,
            R.drawable.expression_24,
            R.drawable.expression_25,
            R.drawable.expression_26
    };
    // Accessories Tab
    protected static final int[] mAccessoriesThumbRes = new int[] {
            R.drawable.accessories_01_thumb,
            R.drawable.accessories_02_thumb,
            R.drawable.accessories_03_thumb,
            R.drawable.accessories_04_thumb,
            R.drawable.accessories_05_thumb,
            R.drawable.accessories_06_thumb,
            R.drawable.accessories_07_thumb,
            R.drawable.accessories_08_thumb,
            R.drawable.accessories_09_thumb,
            R.drawable.accessories_10_thumb,
            R.drawable.accessories_11_thumb,
            R.drawable.accessories_12_thumb,
            R.drawable.accessories_13_thumb,
            R.drawable.accessories_14_thumb,
            R.drawable.accessories_15_thumb,
            R.drawable.accessories_16_thumb,
            R.drawable.accessories_17_thumb,
            R.drawable.accessories_18_thumb,
            R.drawable.accessories_19_thumb,
            R.drawable.accessories_20_thumb,
            R.drawable.accessories_21_thumb,
            R.drawable.accessories_22_thumb,
            R.drawable.accessories_23_thumb,
            R.drawable.accessories_24_thumb,
            R.drawable.accessories_25_thumb
    };
    /**
     * Full-size accessories, 25 entries aligned by index with mAccessoriesThumbRes.
     */
    protected static final int[] mAccessoriesOriginalRes = new int[] {
            R.drawable.accessories_01,
            R.drawable.accessories_02,
            R.drawable.accessories_03,
            R.drawable.accessories_04,
            R.drawable.accessories_05,
            R.drawable.accessories_06,
            R.drawable.accessories_07,
            R.drawable.accessories_08,
            R.drawable.accessories_09,
            R.drawable.accessories_10,
            R.drawable.accessories_11,
            R.drawable.accessories_12,
            R.drawable.accessories_13,
            R.drawable.accessories_14,
            R.drawable.accessories_15,
            R.drawable.accessories_16,
            R.drawable.accessories_17,
            R.drawable.accessories_18,
            R.drawable.accessories_19,
            R.drawable.accessories_20,
            R.drawable.accessories_21,
            R.drawable.accessories_22,
            R.drawable.accessories_23,
            R.drawable.accessories_24,
            R.drawable.accessories_25
    };

    /**
     * Returns three kinds of value: the installed version code, 0 when the lookup returns null,
     * and -1 when any exception is caught, such as PackageManager.NameNotFoundException for a
     * package that is not installed. Both URL builders send the result unchanged, so -1 reaches
     * the server as the text "-1".
     */
    public static long getPackageVersionCode(String aPkgName, Context context) {
        int rtnVal = 0;
        try {
            // Flags 0 requests no optional package details; versionCode is filled in without them.
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(aPkgName, 0);
            if (pkgInfo != null) {
                // versionCode is an int; the return widens it to long without changing its value.
                rtnVal = pkgInfo.versionCode;
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
            // Overwrites the default 0 so a failed lookup stays distinguishable from the
            // null-result case.
            rtnVal = -1;
        }
        return rtnVal;
    }

    /**
     * Returns the running application's package name, which both URL builders send as callerId.
     */
    public static String getPackageName(final Context context) {
        return context.getPackageName();
    }

    /**
     * Returns Build.MODEL with the first occurrence of the COMPILE text removed, wherever it
     * appears in the string, not only at the start. A model without that text is returned
     * unchanged; a model containing it twice loses only the first copy.
     */
    public static String getDeviceId(final Context context) {
        return COMPILE.matcher(android.os.Build.MODEL).replaceFirst("");
    }

    /**
     * The platform's network operator string is the MCC followed by the MNC. This method keeps the
     * first three characters. Example: "12345" gives "123".
     */
    public static String getMcc(final Context context) {
        String mMCC = null;
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm.getNetworkOperator();
        // Requires more than three characters, so an empty operator string (no registered network)
        // or one of exactly three characters gives an empty result instead of a substring error.
        if (operator != null && operator.length() > 3) {
            mMCC = operator.substring(0, 3);
        }

        // Never returns null: callers always get either three characters or "".
        return mMCC == null ? "" : mMCC;
    }

    /**
     * Returns everything after the first three characters of the network operator string, which is
     * two or three digits. Example: "12345" gives "45", and "123456" gives "456".
     */
    public static String getMnc(final Context context) {
        String mMnc = null;

        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm.getNetworkOperator();
        // Same length rule as getMcc, so the MCC and MNC are either both present or both empty for
        // the same operator string.
        if (operator != null && operator.length() > 3) {
            mMnc = operator.substring(3);
        }

        return mMnc == null ? "" : mMnc;
    }

    /**
     * Three outcomes: the sales code when readable and non-empty, "NONE" when SemSystemProperties
     * returns null or an empty string, and "FAIL" when the read throws, because the initial value
     * is then never replaced.
     */
    public static String getCsc(final Context context) {
        String csc = "FAIL";
        try {
            csc = SemSystemProperties.getSalesCode();
            Log.d(TAG, "csc is " + csc);
            // Only null or empty is mapped to "NONE"; a blank string of spaces passes through
            // unchanged.
            if (csc == null || csc.isEmpty())
                csc = "NONE";
        } catch (Exception e) {
            Log.e(TAG, "Error in reading csc " + e.getMessage());
        }
        return csc;
    }

    /**
     * Decimal text of the platform API level, for example 33 becomes "33".
     */
    public static String getSdkVer(final Context context) {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Fills contentDescMap with one localized string per thumbnail ID across every preset and
     * content tab, including the four extra tabs of the ten-tab layout. Each value is resolved
     * through the given context at call time, so calling again with a context in another language
     * overwrites the same keys with new text. getContentDescription returns null for everything
     * until this has run once.
     */
    public static void loadCDForStickerItems(Context context) {
        // Load all Content description for preset, decoration items
        contentDescMap.put(R.drawable.preset_preview_1_thumb,
                context.getString(R.string.ds_date_day_of_week));
        contentDescMap.put(R.drawable.preset_preview_2_thumb,
                context.getString(R.string.ds_day_of_week_date_in_circle));
        contentDescMap.put(R.drawable.preset_preview_3_thumb,
                context.getString(R.string.ds_day_of_week_above_date));
        contentDescMap.put(R.drawable.preset_preview_4_thumb,
                context.getString(R.string.ds_today_date));
        // Key for preset index 5; the full-size image chosen by getBrandLogo has no entry of its
        // own.
        contentDescMap.put(R.drawable.preset_05_onlybrand_240,
                context.getString(R.string.ds_galaxy_logo));
        // gallery_ic_add is index 0 of both mPresetThumbRes and mPresetOriginalRes, so this one
        // entry covers the add-image slot whichever array a lookup starts from.
        contentDescMap.put(R.drawable.gallery_ic_add,
                context.getString(R.string.ds_add_image_from_gallery));
        contentDescMap.put(R.drawable.preset_06_thumb,
                context.getString(R.string.ds_round_bubble));
        contentDescMap.put(R.drawable.preset_07_thumb,
                context.getString(R.string.ds_square_bubble));
        contentDescMap.put(R.drawable.preset_08_thumb,
                context.getString(R.string.ds_eight_pointed_bubble));
        contentDescMap.put(R.drawable.preset_09_thumb,
                context.getString(R.string.ds_cloud_shaped_bubble));
        contentDescMap.put(R.drawable.preset_10_thumb,
                context.getString(R.string.ds_circle));
        contentDescMap.put(R.drawable.preset_11_thumb,
                context.getString(R.string.ds_square));
        contentDescMap.put(R.drawable.preset_12_thumb,
                context.getString(R.string.ds_triangle));
        contentDescMap.put(R.drawable.preset_13_thumb,
                context.getString(R.string.ds_heart));
        contentDescMap.put(R.drawable.preset_14_thumb, context.getString(R.string.ds_star));
        contentDescMap.put(R.drawable.preset_15_thumb, context.getString(R.string.ds_straight_line));
        contentDescMap.put(R.drawable.preset_16_thumb, context.getString(R.string.ds_thin_arrow));
        contentDescMap.put(R.drawable.preset_17_thumb,
                context.getString(R.string.ds_thick_arrow));
        contentDescMap.put(R.drawable.preset_18_thumb,
                context.getString(R.string.ds_twisted_line));
        contentDescMap.put(R.drawable.preset_19_thumb, context.getString(R.string.ds_vortex));

        // Twenty flower entries; flowers_n_thumb is keyed in the same order as mFlowerThumbRes.
        contentDescMap.put(R.drawable.flowers_1_thumb,
                context.getString(R.string.blue_flower_middle_long_twig));
        contentDescMap.put(R.drawable.flowers_2_thumb,
                context.getString(R.string.yellow_orange_blue_lotus));
        contentDescMap.put(R.drawable.flowers_3_thumb,
                context.getString(R.string.orange_flower_middle_long_twig));
        contentDescMap.put(R.drawable.flowers_4_thumb,
                context.getString(R.string.yellow_orange_side_by_side));
        contentDescMap.put(R.drawable.flowers_5_thumb,
                context.getString(R.string.blue_orange_hanging_from_above));
        contentDescMap.put(R.drawable.flowers_6_thumb,
                context.getString(R.string.small_yellow_flowers_spreading_center));
        contentDescMap.put(R.drawable.flowers_7_thumb,
                context.getString(R.string.red_yellow_branch));
        contentDescMap.put(R.drawable.flowers_8_thumb,
                context.getString(R.string.red_rose_with_leaves));
        contentDescMap.put(R.drawable.flowers_9_thumb,
                context.getString(R.string.large_yellow_flower));
        contentDescMap.put(R.drawable.flowers_10_thumb,
                context.getString(R.string.single_red_rose));
        contentDescMap.put(R.drawable.flowers_11_thumb,
                context.getString(R.string.five_bright_flowers));
        contentDescMap.put(R.drawable.flowers_12_thumb, context.getString(R.string.blue_lilly));
        contentDescMap.put(R.drawable.flowers_13_thumb,
                context.getString(R.string.leaves_fruit_hanging_from_branches));
        contentDescMap.put(R.drawable.flowers_14_thumb,
                context.getString(R.string.blooming_red_flower));
        contentDescMap.put(R.drawable.flowers_15_thumb,
                context.getString(R.string.blooming_pink_flower));
        contentDescMap.put(R.drawable.flowers_16_thumb,
                context.getString(R.string.branch_with_lots_of_leaves));
        contentDescMap.put(R.drawable.flowers_17_thumb,
                context.getString(R.string.blooming_yellow_flower));
        contentDescMap.put(R.drawable.flowers_18_thumb,
                context.getString(R.string.twig_covered_in_leaves));
        contentDescMap.put(R.drawable.flowers_19_thumb,
                context.getString(R.string.yellow_pink_blue_twig));
        contentDescMap.put(R.drawable.flowers_20_thumb,
                context.getString(R.string.blooming_peach_pink_purple_in_a_line));

        // Twenty-six expression entries, one for each thumbnail in mExpressionThumbRes.
        contentDescMap.put(R.drawable.expression_1_thumb,
                context.getString(R.string.happy_face_with_open_mouth));
        contentDescMap.put(R.drawable.expression_2_thumb,
                context.getString(R.string.face_with_sideways_grin));
        contentDescMap.put(R.drawable.expression_3_thumb,
                context.getString(R.string.angry_face_with_tight_lips));
        contentDescMap.put(R.drawable.expression_4_thumb,
                context.getString(R.string.smiling_face_with_hearts_for_eyes));
        contentDescMap.put(R.drawable.expression_5_thumb, context.getString(R.string.gloomy_face));
        contentDescMap.put(R.drawable.expression_6_thumb,
                context.getString(R.string.angry_face_with_an_x_for_mouth));
        contentDescMap.put(R.drawable.expression_7_thumb,
                context.getString(R.string.worried_face_with_mouth_wide));
        contentDescMap.put(R.drawable.expression_8_thumb,
                context.getString(R.string.smiling_face_glittering_eyes));
        contentDescMap.put(R.drawable.expression_9_thumb,
                context.getString(R.string.face_with_squinted_eyes));
        contentDescMap.put(R.drawable.expression_10_thumb,
                context.getString(R.string.faces_with_eyes_looking_upward));
        contentDescMap.put(R.drawable.expression_11_thumb,
                context.getString(R.string.face_with_wide_eyes));
        contentDescMap.put(R.drawable.expression_12_thumb,
                context.getString(R.string.smiling_face_with_eyes_closed));
        contentDescMap.put(R.drawable.expression_13_thumb,
                context.getString(R.string.face_with_eyes_half_closed));
        contentDescMap.put(R.drawable.expression_14_thumb,
                context.getString(R.string.face_with_closed_eyes_and_tongue_outstretched));
        contentDescMap.put(R.drawable.expression_15_thumb,
                context.getString(R.string.sleeping_face));
        contentDescMap
                .put(R.drawable.expression_16_thumb,
                        context.getString(R.string.five_twirling_lines));
        contentDescMap.put(R.drawable.expression_17_thumb,
                context.getString(R.string.zees_to_indicate_sleep));
        contentDescMap.put(R.drawable.expression_18_thumb,
                context.getString(R.string.six_diamonds_floating_upwards));
        contentDescMap.put(R.drawable.expression_19_thumb,
                context.getString(R.string.six_hearts_fluttering_upwards));
        contentDescMap.put(R.drawable.expression_20_thumb,
                context.getString(R.string.jagged_lines));
        contentDescMap.put(R.drawable.expression_21_thumb,
                context.getString(R.string.scribbled_clouds));
        contentDescMap.put(R.drawable.expression_22_thumb,
                context.getString(R.string.beads_of_sweat));
        contentDescMap.put(R.drawable.expression_23_thumb,
                context.getString(R.string.several_roughly_drwan_straight_lines));
        contentDescMap.put(R.drawable.expression_24_thumb,
                context.getString(R.string.four_vertexes));
        contentDescMap.put(R.drawable.expression_25_thumb,
                context.getString(R.string.various_shapes_scribbles));
        contentDescMap.put(R.drawable.expression_26_thumb, context.getString(R.string.halo));

        // Twenty-five accessory entries, one for each thumbnail in mAccessoriesThumbRes.
        contentDescMap.put(R.drawable.accessories_01_thumb,
                context.getString(R.string.three_hearts_curving_upward));
        contentDescMap.put(R.drawable.accessories_02_thumb,
                context.getString(R.string.glittering_stars));
        contentDescMap.put(R.drawable.accessories_03_thumb,
                context.getString(R.string.crown_with_large_diamond));
        contentDescMap.put(R.drawable.accessories_04_thumb,
                context.getString(R.string.pointed_crown_surrounded_by_hearts));
        contentDescMap.put(R.drawable.accessories_05_thumb,
                context.getString(R.string.curved_crown_surrounded_by_stars));
        contentDescMap.put(R.drawable.accessories_06_thumb,
                context.getString(R.string.hearts_radiating));
        contentDescMap.put(R.drawable.accessories_07_thumb,
                context.getString(R.string.thin_ribbon_sourrounded_by_shimmering_diamonds));
        contentDescMap.put(R.drawable.accessories_08_thumb,
                context.getString(R.string.thick_ribbon_with_heart_knot));
        contentDescMap.put(R.drawable.accessories_09_thumb,
                context.getString(R.string.necklace_with_three_sparkling_diamonds));
        contentDescMap.put(R.drawable.accessories_10_thumb,
                context.getString(R.string.necklace_with_large_oval));
        contentDescMap.put(R.drawable.accessories_11_thumb,
                context.getString(R.string.knoted_scarf));
        contentDescMap.put(R.drawable.accessories_12_thumb,
                context.getString(R.string.magic_wand_with_heart));
        contentDescMap.put(R.drawable.accessories_13_thumb,
                context.getString(R.string.headband_with_big_ribbon));
        contentDescMap.put(R.drawable.accessories_14_thumb,
                context.getString(R.string.diamonds_sapphires_jewelry));
        contentDescMap.put(R.drawable.accessories_15_thumb,
                context.getString(R.string.fairytale_castle));
        contentDescMap.put(R.drawable.accessories_16_thumb, context.getString(R.string.hand_mirror));
        contentDescMap.put(R.drawable.accessories_17_thumb,
                context.getString(R.string.teddy_bear_lying_on_blanket));
        contentDescMap.put(R.drawable.accessories_18_thumb,
                context.getString(R.string.magic_wand_with_star_on_top));
        contentDescMap.put(R.drawable.accessories_19_thumb,
                context.getString(R.string.diamond_ring));
        contentDescMap.put(R.drawable.accessories_20_thumb,
                context.getString(R.string.winged_heart_fluttering_away));
        contentDescMap.put(R.drawable.accessories_21_thumb,
                context.getString(R.string.womans_shoe_with_stiletto_heel));
        contentDescMap.put(R.drawable.accessories_22_thumb,
                context.getString(R.string.sapphire_necklace));
        contentDescMap.put(R.drawable.accessories_23_thumb, context.getString(R.string.open_fan));
        contentDescMap.put(R.drawable.accessories_24_thumb, context.getString(R.string.lipstick));
        contentDescMap.put(R.drawable.accessories_25_thumb, context.getString(R.string.powder_puff));

        // Fifty stamp entries, one for each thumbnail in mStampThumbRes, so every ID returned by
        // getStampThumbsByTag has a description once this runs.
        contentDescMap.put(R.drawable.stamp_1_thumb,
                context.getString(R.string.hello_written_in_art_deco_font));
        contentDescMap.put(R.drawable.stamp_2_thumb,
                context.getString(R.string.whats_up_written_over_shaded_circle));
        contentDescMap.put(R.drawable.stamp_3_thumb,
                context.getString(R.string.good_morning_written_under_rising_sun));
        contentDescMap.put(R.drawable.stamp_4_thumb,
                context.getString(R.string.welcome_written_in_thickly_outlined_font));
        contentDescMap.put(R.drawable.stamp_5_thumb,
                context.getString(R.string.good_night_written_on_banner_hanging_from_moon));
        contentDescMap.put(R.drawable.stamp_6_thumb,
                context.getString(R.string.sorry_underlined));
        contentDescMap.put(R.drawable.stamp_7_thumb, context.getString(R.string.rock_and_roll_written_under_rock_horns_hand_gesture));
        contentDescMap.put(R.drawable.stamp_8_thumb,
                context.getString(R.string.thank_you_on_banner));
        contentDescMap.put(R.drawable.stamp_9_thumb,
                context.getString(R.string.have_a_nice_day_written_inside_diamond));
        contentDescMap.put(R.drawable.stamp_10_thumb,
                context.getString(R.string.cheer_up_written_with_shadow_font));
        contentDescMap.put(R.drawable.stamp_11_thumb,
                context.getString(R.string.good_bye_on_banner_over_square));
        contentDescMap.put(R.drawable.stamp_12_thumb, context.getString(R.string.delicious_written_between_two_hamburger_buns));
        contentDescMap.put(R.drawable.stamp_13_thumb, context.getString(R.string.oh_my_god_with_my_god_written_in_front_of_huge_oh));
        contentDescMap.put(R.drawable.stamp_14_thumb, context.getString(R.string.see_you_written_within_laurel_wreath));
        contentDescMap.put(R.drawable.stamp_15_thumb,
                context.getString(R.string.awesome_written_in_stylized_font));
        contentDescMap.put(R.drawable.stamp_16_thumb, context.getString(R.string.good_job_written_in_fancy_font));
        contentDescMap.put(R.drawable.stamp_17_thumb,
                context.getString(R.string.cool_written_above_radiating_lines));
        contentDescMap.put(R.drawable.stamp_18_thumb,
                context.getString(R.string.so_fresh_written_on_stamp));
        contentDescMap.put(R.drawable.stamp_19_thumb,
                context.getString(R.string.darling_written_in_front_of_heart));
        contentDescMap.put(R.drawable.stamp_20_thumb,
                context.getString(R.string.you_and_i_written_in_front_of_polka_dotted_heart));
        contentDescMap.put(R.drawable.stamp_21_thumb,
                context.getString(R.string.miss_you_written_with_m_forming_the_top_of_heart));
        contentDescMap.put(R.drawable.stamp_22_thumb,
                context.getString(R.string.wedding_written_in_form_of_cake));
        contentDescMap.put(R.drawable.stamp_23_thumb,
                context.getString(R.string.best_friend_written_in_bubble_font));
        contentDescMap.put(R.drawable.stamp_24_thumb,
                context.getString(R.string.together_written_in_skinny_font));
        contentDescMap.put(R.drawable.stamp_25_thumb,
                context.getString(R.string.i_love_you_on_banner_in_front_of_heart));
        contentDescMap.put(R.drawable.stamp_26_thumb, context.getString(R.string.marry_me_written_in_front_of_diamond_ring));
        contentDescMap.put(R.drawable.stamp_27_thumb,
                context.getString(R.string.kiss_me_written_below_set_of_lips));
        contentDescMap.put(R.drawable.stamp_28_thumb,
                context.getString(R.string.happy_birthday_to_you_written_inside_circle));
        contentDescMap.put(R.drawable.stamp_29_thumb,
                context.getString(R.string.happy_written_above_banner_that_says_anniversary));
        contentDescMap.put(R.drawable.stamp_30_thumb,
                context.getString(R.string.congratulations_written_in_circle));
        contentDescMap.put(R.drawable.stamp_31_thumb,
                context.getString(R.string.cheers_in_handwriting));
        contentDescMap.put(R.drawable.stamp_32_thumb,
                context.getString(R.string.enjoy_the_moment_written_and_underlined));
        contentDescMap.put(R.drawable.stamp_33_thumb, context.getString(R.string.its_time_to_travel_written_to_form_boat_on_water));
        contentDescMap.put(R.drawable.stamp_34_thumb,
                context.getString(R.string.party_on_written_with_a_cd_as_the_o));
        contentDescMap.put(R.drawable.stamp_35_thumb,
                context.getString(R.string.shopping_written_on_banner_in_front_of_star));
        contentDescMap.put(R.drawable.stamp_36_thumb,
                context.getString(R.string.vacation_written_with_flowing_handwriting));
        contentDescMap.put(R.drawable.stamp_37_thumb,
                context.getString(R.string.friday_written_with_exclamation_mark));
        contentDescMap.put(R.drawable.stamp_38_thumb,
                context.getString(R.string.happy_valentines_written_inside_ornate_design));
        contentDescMap.put(R.drawable.stamp_39_thumb,
                context.getString(R.string.holiday_written_in_large_font));
        contentDescMap.put(R.drawable.stamp_40_thumb,
                context.getString(R.string.spring_written_within_laurels));
        contentDescMap.put(R.drawable.stamp_41_thumb,
                context.getString(R.string.summer_time_in_handwriting));
        contentDescMap.put(R.drawable.stamp_42_thumb,
                context.getString(R.string.its_autumn_written_inside_wreath));
        contentDescMap.put(R.drawable.stamp_43_thumb,
                context.getString(R.string.winter_written_under_igloo));
        contentDescMap.put(R.drawable.stamp_44_thumb,
                context.getString(R.string.halloween_written_with_ghost_coming_from_a));
        contentDescMap.put(R.drawable.stamp_45_thumb,
                context.getString(R.string.merry_christmas_written_in_front_of_tree_with_best_wishes_on_banner_below));
        contentDescMap.put(R.drawable.stamp_46_thumb,
                context.getString(R.string.happy_new_year_written_in_circle));
        contentDescMap.put(R.drawable.stamp_47_thumb,
                context.getString(R.string.lets_go_written_in_jagged_font));
        contentDescMap.put(R.drawable.stamp_48_thumb,
                context.getString(R.string.ice_cream_written_in_form_of_ice_cream_with_cherry_on_top));
        contentDescMap.put(R.drawable.stamp_49_thumb, context.getString(R.string.peace_and_love_written_above_and_below_heart_shaped_peace_sign));
        contentDescMap.put(R.drawable.stamp_50_thumb,
                context.getString(R.string.help_written_in_bold_font));

        // Twenty-five decoration entries, one for each thumbnail in mDecorationThumbRes.
        contentDescMap.put(R.drawable.decoration_01_thumb, context.getString(R.string.lightning_bolts_in_various_colors));
        contentDescMap.put(R.drawable.decoration_02_thumb, context.getString(R.string.red_pink_and_baby_blue_kisses));
        contentDescMap.put(R.drawable.decoration_03_thumb, context.getString(R.string.red_yellow_and_baby_blue_kisses));
        contentDescMap.put(R.drawable.decoration_04_thumb, context.getString(R.string.pink_and_blue_hearts));
        contentDescMap.put(R.drawable.decoration_05_thumb, context.getString(R.string.red_blue_and_yellow_hearts));
        contentDescMap.put(R.drawable.decoration_06_thumb,
                context.getString(R.string.clouds_in_various_colors_and_styles));
        contentDescMap.put(R.drawable.decoration_07_thumb,
                context.getString(R.string.musical_notes_in_various_styles_and_colors));
        contentDescMap.put(R.drawable.decoration_08_thumb,
                context.getString(R.string.sparkles_in_various_colors_and_styles_1));
        contentDescMap.put(R.drawable.decoration_09_thumb, context.getString(R.string.starts_in_various_colors_and_styles));
        contentDescMap.put(R.drawable.decoration_10_thumb, context.getString(R.string.big_blue_green_and_pink_sparkles));
        contentDescMap.put(R.drawable.decoration_11_thumb, context.getString(R.string.pink_yellow_and_teal_sparks));
        contentDescMap.put(R.drawable.decoration_12_thumb,
                context.getString(R.string.big_exclamation_mark_and_question_mark));
        contentDescMap.put(R.drawable.decoration_13_thumb, context.getString(R.string.big_exclamation_marks));
        contentDescMap.put(R.drawable.decoration_14_thumb, context.getString(R.string.question_marks));
        contentDescMap.put(R.drawable.decoration_15_thumb, context.getString(R.string.squiggles_to_indicate_surprise));
        contentDescMap.put(R.drawable.decoration_16_thumb, context.getString(R.string.crosses_to_indicate_discomfort));
        contentDescMap.put(R.drawable.decoration_17_thumb, context.getString(R.string.lines_leading_to_sparks_to_indicate_joy));
        contentDescMap.put(R.drawable.decoration_18_thumb, context.getString(R.string.tears));
        contentDescMap.put(R.drawable.decoration_19_thumb,
                context.getString(R.string.blue_and_orange_spirals_to_indicate_confusion));
        contentDescMap.put(R.drawable.decoration_20_thumb, context.getString(R.string.blue_and_baby_blue_steam_clouds_to_indicate_anger));
        contentDescMap.put(R.drawable.decoration_21_thumb, context.getString(R.string.confetti_in_various_colors));
        contentDescMap.put(R.drawable.decoration_22_thumb, context.getString(R.string.sparkles_in_various_colors_and_styles_2));
        contentDescMap.put(R.drawable.decoration_23_thumb,
                context.getString(R.string.shooting_stars_in_various_colors));
        contentDescMap.put(R.drawable.decoration_24_thumb, context.getString(R.string.blue_and_green_scribbles_in_an_arc));
        contentDescMap.put(R.drawable.decoration_25_thumb,
                context.getString(R.string.pink_and_green_curves));

        // Watermark
        contentDescMap.put(R.drawable.preview_watermark_leftdown_im_here_thumbnail, context.getString(R.string.watermark_string_1));
        // Watermark keys follow the order of mSticker_China_WatermarkThumbRes, and the string
        // number is always the array index plus one. This line maps index 1 to watermark_string_2.
        contentDescMap.put(R.drawable.preview_watermark_leftdown_monday_thumbnail, context.getString(R.string.watermark_string_2));
        contentDescMap.put(R.drawable.preview_watermark_leftdown_morning_thumbnail, context.getString(R.string.watermark_string_3));
        contentDescMap.put(R.drawable.preview_watermark_leftdown_on_the_road_thumbnail, context.getString(R.string.watermark_string_4));
        contentDescMap.put(R.drawable.preview_watermark_leftdown_sunnyday_thumbnail, context.getString(R.string.watermark_string_5));
        contentDescMap.put(R.drawable.preview_watermark_leftdown_windy_thumbnail, context.getString(R.string.watermark_string_6));
        contentDescMap.put(R.drawable.preview_watermark_leftup_eatlot_thumbnail, context.getString(R.string.watermark_string_7));
        contentDescMap.put(R.drawable.preview_watermark_leftup_hehe_thumbnail, context.getString(R.string.watermark_string_8));
        contentDescMap.put(R.drawable.preview_watermark_leftup_time_thumbnail, context.getString(R.string.watermark_string_9));
        contentDescMap.put(R.drawable.preview_watermark_mid_anyoneelse_thumbnail, context.getString(R.string.watermark_string_10));
        contentDescMap.put(R.drawable.preview_watermark_mid_beach_thumbnail, context.getString(R.string.watermark_string_11));
        contentDescMap.put(R.drawable.preview_watermark_mid_burn_thumbnail, context.getString(R.string.watermark_string_12));
        contentDescMap.put(R.drawable.preview_watermark_mid_cannotsee_thumbnail, context.getString(R.string.watermark_string_13));
        contentDescMap.put(R.drawable.preview_watermark_mid_countdown_thumbnail, context.getString(R.string.watermark_string_14));
        contentDescMap.put(R.drawable.preview_watermark_mid_dog_thumbnail, context.getString(R.string.watermark_string_15));
        contentDescMap.put(R.drawable.preview_watermark_mid_first_snow_thumbnail, context.getString(R.string.watermark_string_16));
        contentDescMap.put(R.drawable.preview_watermark_mid_friday_thumbnail, context.getString(R.string.watermark_string_17));
        contentDescMap.put(R.drawable.preview_watermark_mid_happyweekend_thumbnail, context.getString(R.string.watermark_string_18));
        contentDescMap.put(R.drawable.preview_watermark_mid_importantday_thumbnail, context.getString(R.string.watermark_string_19));
        contentDescMap.put(R.drawable.preview_watermark_mid_justeat_thumbnail, context.getString(R.string.watermark_string_20));
        contentDescMap.put(R.drawable.preview_watermark_mid_keeprunning_thumbnail, context.getString(R.string.watermark_string_21));
        contentDescMap.put(R.drawable.preview_watermark_mid_lantern_festival_thumbnail, context.getString(R.string.watermark_string_22));
        contentDescMap.put(R.drawable.preview_watermark_mid_latitude_and_longitude_thumbnail, context.getString(R.string.watermark_string_23));
        contentDescMap.put(R.drawable.preview_watermark_mid_mai_thumbnail, context.getString(R.string.watermark_string_24));
        contentDescMap.put(R.drawable.preview_watermark_mid_musclefuel_thumbnail, context.getString(R.string.watermark_string_25));
        contentDescMap.put(R.drawable.preview_watermark_mid_spring_thumbnail, context.getString(R.string.watermark_string_26));
        contentDescMap.put(R.drawable.preview_watermark_mid_todayis_thumbnail, context.getString(R.string.watermark_string_27));
        contentDescMap.put(R.drawable.preview_watermark_mid_worldofme_thumbnail, context.getString(R.string.watermark_string_28));
        contentDescMap.put(R.drawable.preview_watermark_mid_xinsai_thumbnail, context.getString(R.string.watermark_string_29));

        // Continuing the same rule: index 29, the first rightdown thumbnail, maps to
        // watermark_string_30, and the last of the 40 entries maps to watermark_string_40.
        contentDescMap.put(R.drawable.preview_watermark_rightdown_breakfast_thumbnail, context.getString(R.string.watermark_string_30));
        contentDescMap.put(R.drawable.preview_watermark_rightdown_disappear_thumbnail, context.getString(R.string.watermark_string_31));
        contentDescMap.put(R.drawable.preview_watermark_rightdown_eatalone_thumbnail, context.getString(R.string.watermark_string_32));
        contentDescMap.put(R.drawable.preview_watermark_rightdown_empty_thumbnail, context.getString(R.string.watermark_string_33));
        contentDescMap.put(R.drawable.preview_watermark_rightdown_goeat_thumbnail, context.getString(R.string.watermark_string_34));
        contentDescMap.put(R.drawable.preview_watermark_rightdown_homeman_thumbnail, context.getString(R.string.watermark_string_35));
        contentDescMap.put(R.drawable.preview_watermark_rightdown_lose_weight_thumbnail, context.getString(R.string.watermark_string_36));
        contentDescMap.put(R.drawable.preview_watermark_rightdown_walkandpic_thumbnail, context.getString(R.string.watermark_string_37));
        contentDescMap.put(R.drawable.preview_watermark_rightup_indifference_thumbnail, context.getString(R.string.watermark_string_38));
        contentDescMap.put(R.drawable.preview_watermark_rightup_travel_thumbnail, context.getString(R.string.watermark_string_39));
        contentDescMap.put(R.drawable.preview_watermark_rightup_wordnot_thumbnail, context.getString(R.string.watermark_string_40));

        // Facial Expression Tab
        contentDescMap.put(R.drawable.faces1_t, context.getString(R.string.face_string_1));
        // faces n_t maps to face_string_n for n from 1 to 15, the same order as
        // mSticker_China_FacesThumbRes.
        contentDescMap.put(R.drawable.faces2_t, context.getString(R.string.face_string_2));
        contentDescMap.put(R.drawable.faces3_t, context.getString(R.string.face_string_3));
        contentDescMap.put(R.drawable.faces4_t, context.getString(R.string.face_string_4));
        contentDescMap.put(R.drawable.faces5_t, context.getString(R.string.face_string_5));
        contentDescMap.put(R.drawable.faces6_t, context.getString(R.string.face_string_6));
        contentDescMap.put(R.drawable.faces7_t, context.getString(R.string.face_string_7));
        contentDescMap.put(R.drawable.faces8_t, context.getString(R.string.face_string_8));
        contentDescMap.put(R.drawable.faces9_t, context.getString(R.string.face_string_9));
        contentDescMap.put(R.drawable.faces10_t, context.getString(R.string.face_string_10));
        contentDescMap.put(R.drawable.faces11_t, context.getString(R.string.face_string_11));
        contentDescMap.put(R.drawable.faces12_t, context.getString(R.string.face_string_12));
        contentDescMap.put(R.drawable.faces13_t, context.getString(R.string.face_string_13));
        contentDescMap.put(R.drawable.faces14_t, context.getString(R.string.face_string_14));
        contentDescMap.put(R.drawable.faces15_t, context.getString(R.string.face_string_15));

        // Elements Tab
        contentDescMap.put(R.drawable.element1_t, context.getString(R.string.element_string_1));
        // elementn_t maps to element_string_n for n from 1 to 15, the same order as
        // mSticker_China_ElementsThumbRes.
        contentDescMap.put(R.drawable.element2_t, context.getString(R.string.element_string_2));
        contentDescMap.put(R.drawable.element3_t, context.getString(R.string.element_string_3));
        contentDescMap.put(R.drawable.element4_t, context.getString(R.string.element_string_4));
        contentDescMap.put(R.drawable.element5_t, context.getString(R.string.element_string_5));
        contentDescMap.put(R.drawable.element6_t, context.getString(R.string.element_string_6));
        contentDescMap.put(R.drawable.element7_t, context.getString(R.string.element_string_7));
        contentDescMap.put(R.drawable.element8_t, context.getString(R.string.element_string_8));
        contentDescMap.put(R.drawable.element9_t, context.getString(R.string.element_string_9));
        contentDescMap.put(R.drawable.element10_t, context.getString(R.string.element_string_10));
        contentDescMap.put(R.drawable.element11_t, context.getString(R.string.element_string_11));
        contentDescMap.put(R.drawable.element12_t, context.getString(R.string.element_string_12));
        contentDescMap.put(R.drawable.element13_t, context.getString(R.string.element_string_13));
        contentDescMap.put(R.drawable.element14_t, context.getString(R.string.element_string_14));
        contentDescMap.put(R.drawable.element15_t, context.getString(R.string.element_string_15));

    }
    /**
     * Looks up a thumbnail ID in the shared map. Before loadCDForStickerItems has run, the map is
     * empty and the result is null. After it has run, an ID with no entry also gives null, for
     * example a full-size drawable such as R.drawable.stamp_1, since only thumbnail IDs are keys.
     * A null item is a legal HashMap key and yields null.
     */
    public static CharSequence getContentDescription(Integer item){
        String contentString = null;
        if(contentDescMap != null && !contentDescMap.isEmpty()){
            contentString = contentDescMap.get(item);
        }
        return contentString;
    }

    /**
     * Ten tab IDs for the longer layout. Recent is at index 0, and the three extra tabs take IDs 1
     * to 3. The last six entries equal mStickerGlobal[1..6] in the same order, so a global tab at
     * index i (i >= 1) sits here at index i + 3; for example Preset (18) moves from 1 to 4.
     */
    protected static final int[] mStickerChina = new int[] {
            0,   // Recent (Always first)
            1,  //Watermark
            2,  //Elements
            3,  //Faces

            18,  //Preset
            15,  //Decoration
            16,  //Stamp
            12,  //Flowers
            11,  //Expression
            17,  //Accessories
    };
    /**
     * Ten titles in mStickerChina order. The last six equal entries 1 to 6 of
     * mStickerPreloadTabTitles.
     */
    protected static final int[] mSticker_China_PreloadTabTitles = new int[] {
            R.string.sticker_recent,
            R.string.watermark,
            R.string.elements,
            R.string.elements_faces,

            R.string.date_stamps_and_shapes,
            R.string.decorations,
            R.string.stamps,
            R.string.flowers,
            R.string.faces_and_designs,
            R.string.accessories
    };
    /**
     * Ten icon names in mStickerChina order, using the same _02 suffix rule as the global list.
     * Index 0 is the unsuffixed Recent name.
     */
    protected static final String[] mSticker_China_PreloadTabResStrings = new String[] {
            "sticker_menu_recent",
            "sticker_menu_watermark_02",
            "sticker_menu_element_02",
            "sticker_menu_faces_02",

            "sticker_menu_preset_02",
            "sticker_menu_decoration_02",
            "sticker_menu_stamp_02",
            "sticker_menu_flowers_02",
            "sticker_menu_expression_02",
            "sticker_menu_accessories_02"
    };
    /**
     * The _01 forms of the names above, index for index. Recent again uses the same name in both
     * arrays.
     */
    protected static final String[] mSticker_China_PreloadTabOnResStrings = new String[] {
            "sticker_menu_recent",
            "sticker_menu_watermark_01",
            "sticker_menu_element_01",
            "sticker_menu_faces_01",

            "sticker_menu_preset_01",
            "sticker_menu_decoration_01",
            "sticker_menu_stamp_01",
            "sticker_menu_flowers_01",
            "sticker_menu_expression_01",
            "sticker_menu_accessories_01"
    };
    /**
     * Ten drawable IDs in mStickerChina order. The last six equal entries 1 to 6 of
     * mStickerManagerPreloadRes.
     */
    public static final int[] mStickerManager_China_PreloadRes = new int[] {
            R.drawable.sticker_menu_recent,
            R.drawable.watermark_manager,
            R.drawable.sticker_manager_ic_element6,
            R.drawable.sticker_manager_ic_faces9,

            R.drawable.sticker_download_ic_preset_b,  // Use image as tab image for preset
            R.drawable.sticker_download_ic_decoration,
            R.drawable.sticker_download_ic_stamp,
            R.drawable.sticker_download_ic_flowers,
            R.drawable.sticker_download_ic_expression,
            R.drawable.sticker_download_ic_accessories
    };
    /**
     * Identical to mSticker_China_PreloadTabTitles, entry for entry.
     */
    public static final int[] mStickerManager_China_PreloadResStrings = new int[] {
            R.string.sticker_recent,
            R.string.watermark,
            R.string.elements,
            R.string.elements_faces,

            R.string.date_stamps_and_shapes,
            R.string.decorations,
            R.string.stamps,
            R.string.flowers,
            R.string.faces_and_designs,
            R.string.accessories
    };
    // Watermark
    protected static final int[] mSticker_China_WatermarkThumbRes = new int[] {
            R.drawable.preview_watermark_leftdown_im_here_thumbnail,
            R.drawable.preview_watermark_leftdown_monday_thumbnail,
            R.drawable.preview_watermark_leftdown_morning_thumbnail,
            R.drawable.preview_watermark_leftdown_on_the_road_thumbnail,
            R.drawable.preview_watermark_leftdown_sunnyday_thumbnail,
            R.drawable.preview_watermark_leftdown_windy_thumbnail,
            R.drawable.preview_watermark_leftup_eatlot_thumbnail,
            R.drawable.preview_watermark_leftup_hehe_thumbnail,
            R.drawable.preview_watermark_leftup_time_thumbnail,
            R.drawable.preview_watermark_mid_anyoneelse_thumbnail,
            R.drawable.preview_watermark_mid_beach_thumbnail,
            R.drawable.preview_watermark_mid_burn_thumbnail,
            R.drawable.preview_watermark_mid_cannotsee_thumbnail,
            R.drawable.preview_watermark_mid_countdown_thumbnail,
            R.drawable.preview_watermark_mid_dog_thumbnail,
            R.drawable.preview_watermark_mid_first_snow_thumbnail,
            R.drawable.preview_watermark_mid_friday_thumbnail,
            R.drawable.preview_watermark_mid_happyweekend_thumbnail,
            R.drawable.preview_watermark_mid_importantday_thumbnail,
            R.drawable.preview_watermark_mid_justeat_thumbnail,
            R.drawable.preview_watermark_mid_keeprunning_thumbnail,
            R.drawable.preview_watermark_mid_lantern_festival_thumbnail,
            R.drawable.preview_watermark_mid_latitude_and_longitude_thumbnail,
            R.drawable.preview_watermark_mid_mai_thumbnail,
            R.drawable.preview_watermark_mid_musclefuel_thumbnail,
            R.drawable.preview_watermark_mid_spring_thumbnail,
            R.drawable.preview_watermark_mid_todayis_thumbnail,
            R.drawable.preview_watermark_mid_worldofme_thumbnail,
            R.drawable.preview_watermark_mid_xinsai_thumbnail,
            R.drawable.preview_watermark_rightdown_breakfast_thumbnail,
            R.drawable.preview_watermark_rightdown_disappear_thumbnail,
            R.drawable.preview_watermark_rightdown_eatalone_thumbnail,
            R.drawable.preview_watermark_rightdown_empty_thumbnail,
            R.drawable.preview_watermark_rightdown_goeat_thumbnail,
            R.drawable.preview_watermark_rightdown_homeman_thumbnail,
            R.drawable.preview_watermark_rightdown_lose_weight_thumbnail,
            R.drawable.preview_watermark_rightdown_walkandpic_thumbnail,
            R.drawable.preview_watermark_rightup_indifference_thumbnail,
            R.drawable.preview_watermark_rightup_travel_thumbnail,
            R.drawable.preview_watermark_rightup_wordnot_thumbnail
    };
    /**
     * Forty full-size watermarks aligned by index with mSticker_China_WatermarkThumbRes; each name
     * here is the thumbnail name minus its _thumbnail suffix.
     */
    public static final int[] mSticker_China_WatermarkOriginalRes = new int[] {
            R.drawable.preview_watermark_leftdown_im_here,
            R.drawable.preview_watermark_leftdown_monday,
            R.drawable.preview_watermark_leftdown_morning,
            R.drawable.preview_watermark_leftdown_on_the_road,
            R.drawable.preview_watermark_leftdown_sunnyday,
            R.drawable.preview_watermark_leftdown_windy,
            R.drawable.preview_watermark_leftup_eatlot,
            R.drawable.preview_watermark_leftup_hehe,
            R.drawable.preview_watermark_leftup_time,
            R.drawable.preview_watermark_mid_anyoneelse,
            R.drawable.preview_watermark_mid_beach,
            R.drawable.preview_watermark_mid_burn,
            R.drawable.preview_watermark_mid_cannotsee,
            R.drawable.preview_watermark_mid_countdown,
            R.drawable.preview_watermark_mid_dog,
            R.drawable.preview_watermark_mid_first_snow,
            R.drawable.preview_watermark_mid_friday,
            R.drawable.preview_watermark_mid_happyweekend,
            R.drawable.preview_watermark_mid_importantday,
            R.drawable.preview_watermark_mid_justeat,
            R.drawable.preview_watermark_mid_keeprunning,
            R.drawable.preview_watermark_mid_lantern_festival,
            R.drawable.preview_watermark_mid_latitude_and_longitude,
            R.drawable.preview_watermark_mid_mai,
            R.drawable.preview_watermark_mid_musclefuel,
            R.drawable.preview_watermark_mid_spring,
            R.drawable.preview_watermark_mid_todayis,
            R.drawable.preview_watermark_mid_worldofme,
            R.drawable.preview_watermark_mid_xinsai,
            R.drawable.preview_watermark_rightdown_breakfast,
            R.drawable.preview_watermark_rightdown_disappear,
            R.drawable.preview_watermark_rightdown_eatalone,
            R.drawable.preview_watermark_rightdown_empty,
            R.drawable.preview_watermark_rightdown_goeat,
            R.drawable.preview_watermark_rightdown_homeman,
            R.drawable.preview_watermark_rightdown_lose_weight,
            R.drawable.preview_watermark_rightdown_walkandpic,
            R.drawable.preview_watermark_rightup_indifference,
            R.drawable.preview_watermark_rightup_travel,
            R.drawable.preview_watermark_rightup_wordnot
    };
    /**
     * The forty thumbnail entry names as strings, in the same order as the two watermark ID
     * arrays, so index i names the drawable at index i of mSticker_China_WatermarkThumbRes.
     */
    public static final String[] mSticker_China_WatermarkThumbResNames = new String[] {
            "preview_watermark_leftdown_im_here_thumbnail",
            "preview_watermark_leftdown_monday_thumbnail",
            "preview_watermark_leftdown_morning_thumbnail",
            "preview_watermark_leftdown_on_the_road_thumbnail",
            "preview_watermark_leftdown_sunnyday_thumbnail",
            "preview_watermark_leftdown_windy_thumbnail",
            "preview_watermark_leftup_eatlot_thumbnail",
            "preview_watermark_leftup_hehe_thumbnail",
            "preview_watermark_leftup_time_thumbnail",
            "preview_watermark_mid_anyoneelse_thumbnail",
            "preview_watermark_mid_beach_thumbnail",
            "preview_watermark_mid_burn_thumbnail",
            "preview_watermark_mid_cannotsee_thumbnail",
            "preview_watermark_mid_countdown_thumbnail",
            "preview_watermark_mid_dog_thumbnail",
            "preview_watermark_mid_first_snow_thumbnail",
            "preview_watermark_mid_friday_thumbnail",
            "preview_watermark_mid_happyweekend_thumbnail",
            "preview_watermark_mid_importantday_thumbnail",
            "preview_watermark_mid_justeat_thumbnail",
            "preview_watermark_mid_keeprunning_thumbnail",
            "preview_watermark_mid_lantern_festival_thumbnail",
            "preview_watermark_mid_latitude_and_longitude_thumbnail",
            "preview_watermark_mid_mai_thumbnail",
            "preview_watermark_mid_musclefuel_thumbnail",
            "preview_watermark_mid_spring_thumbnail",
            "preview_watermark_mid_todayis_thumbnail",
            "preview_watermark_mid_worldofme_thumbnail",
            "preview_watermark_mid_xinsai_thumbnail",
            "preview_watermark_rightdown_breakfast_thumbnail",
            "preview_watermark_rightdown_disappear_thumbnail",
            "preview_watermark_rightdown_eatalone_thumbnail",
            "preview_watermark_rightdown_empty_thumbnail",
            "preview_watermark_rightdown_goeat_thumbnail",
            "preview_watermark_rightdown_homeman_thumbnail",
            "preview_watermark_rightdown_lose_weight_thumbnail",
            "preview_watermark_rightdown_walkandpic_thumbnail",
            "preview_watermark_rightup_indifference_thumbnail",
            "preview_watermark_rightup_travel_thumbnail",
            "preview_watermark_rightup_wordnot_thumbnail"
    };
    // Facial Expression Tab
    protected static final int[] mSticker_China_FacesThumbRes = new int[] {
            R.drawable.faces1_t,
            R.drawable.faces2_t,
            R.drawable.faces3_t,
            R.drawable.faces4_t,
            R.drawable.faces5_t,
            R.drawable.faces6_t,
            R.drawable.faces7_t,
            R.drawable.faces8_t,
            R.drawable.faces9_t,
            R.drawable.faces10_t,
            R.drawable.faces11_t,
            R.drawable.faces12_t,
            R.drawable.faces13_t,
            R.drawable.faces14_t,
            R.drawable.faces15_t
    };

    /**
     * Fifteen full-size faces aligned with mSticker_China_FacesThumbRes; facesn pairs with
     * facesn_t at index n - 1.
     */
    public static final int[] mSticker_China_FacesOriginalRes = new int[] {
            R.drawable.faces1,
            R.drawable.faces2,
            R.drawable.faces3,
            R.drawable.faces4,
            R.drawable.faces5,
            R.drawable.faces6,
            R.drawable.faces7,
            R.drawable.faces8,
            R.drawable.faces9,
            R.drawable.faces10,
            R.drawable.faces11,
            R.drawable.faces12,
            R.drawable.faces13,
            R.drawable.faces14,
            R.drawable.faces15
    };
    /**
     * Entry names of the fifteen face thumbnails, in the same order as the ID array.
     */
    public static final String[] mSticker_China_FacesThumbResNames = new String[] {
            "faces1_t",
            "faces2_t",
            "faces3_t",
            "faces4_t",
            "faces5_t",
            "faces6_t",
            "faces7_t",
            "faces8_t",
            "faces9_t",
            "faces10_t",
            "faces11_t",
            "faces12_t",
            "faces13_t",
            "faces14_t",
            "faces15_t"
    };

    // Elements Tab
    protected static final int[] mSticker_China_ElementsThumbRes = new int[] {
            R.drawable.element1_t,       //for get the picture name on the photo id
            R.drawable.element2_t,
            R.drawable.element3_t,
            R.drawable.element4_t,
            R.drawable.element5_t,
            R.drawable.element6_t,
            R.drawable.element7_t,
            R.drawable.element8_t,
            R.drawable.element9_t,
            R.drawable.element10_t,
            R.drawable.element11_t,
            R.drawable.element12_t,
            R.drawable.element13_t,
            R.drawable.element14_t,
            R.drawable.element15_t
    };

    /**
     * Fifteen full-size elements aligned with mSticker_China_ElementsThumbRes; elementn pairs with
     * elementn_t at index n - 1.
     */
    public static final int[] mSticker_China_ElementsOriginalRes = new int[] { //To display the picture on the photo
            R.drawable.element1,
            R.drawable.element2,
            R.drawable.element3,
            R.drawable.element4,
            R.drawable.element5,
            R.drawable.element6,
            R.drawable.element7,
            R.drawable.element8,
            R.drawable.element9,
            R.drawable.element10,
            R.drawable.element11,
            R.drawable.element12,
            R.drawable.element13,
            R.drawable.element14,
            R.drawable.element15
    };
    /**
     * Entry names of the fifteen element thumbnails, in the same order as the ID array.
     */
    public static final String[] mSticker_China_ElementsThumbResNames = new String[] {
            "element1_t",
            "element2_t",
            "element3_t",
            "element4_t",
            "element5_t",
            "element6_t",
            "element7_t",
            "element8_t",
            "element9_t",
            "element10_t",
            "element11_t",
            "element12_t",
            "element13_t",
            "element14_t",
            "element15_t"
    };
    //------------ End of China Tab

    public static int getStickerCenterApiVersion(final Context context) {
        // Reads the sticker center's manifest meta-data and returns its API version. The result is
        // 0 when the package is missing (the NameNotFoundException is caught and logged), when it
        // has no meta-data, or when the key is absent, since Bundle.getInt defaults to 0. So 0
        // alone cannot show which of these happened.
        int apiVersion = 0;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    STICKER_CENTER_PACKAGE_NAME, PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data entries, which is the case
            // this check guards.
            if (ai.metaData != null) {
                apiVersion = ai.metaData.getInt("com.samsung.android.stickercenter.api.version");
                // The provider version is read only for the debug log and is not returned.
                int providerVersion = ai.metaData.getInt("com.samsung.android.stickercenter.provider.version");
                Log.d(TAG, "API Version = " + apiVersion + "-providerVersion==" + providerVersion);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return apiVersion;
    }

    /**
     * Builds the catalogue request from API_URL_RECOMMENDED with fourteen query parameters in a
     * fixed order. Each call re-reads both version codes, the operator codes, the sales code, the
     * model and the SDK level, so the URL reflects the device state at that moment. A missing
     * package shows up as "-1"; an unknown operator shows up as empty mcc and mnc values.
     */
    public static String getDownloadUrl(final Context context) {
        // The sticker center's version is read first but appended last, as scVersion.
        long scVersionCode = getPackageVersionCode(STICKER_CENTER_PACKAGE_NAME, context);
        long peVersionCode = getPackageVersionCode(PHOTO_EDITOR_PACKAGE_NAME, context);
        // buildUpon keeps the endpoint's scheme, host and path, and appendQueryParameter
        // percent-encodes each value, so values with spaces or symbols, such as a model name,
        // remain valid in the query.
        Uri.Builder builder = Uri.parse(API_URL_RECOMMENDED).buildUpon();
        // The result has the shape
        // base?contentCategoryID=…&callerId=…&versionCode=…&mcc=…&mnc=…&csc=…&deviceId=…&sdkVer=…,
        // followed by the fixed size, range and order values and finally scVersion.
        builder.appendQueryParameter(StickerConstants.REQUEST_NAME_CATEGORY_ID, CATEGORY_TYPE_C)
                .appendQueryParameter(REQUEST_NAME_CALLER_ID, getPackageName(context))
                .appendQueryParameter(REQUEST_NAME_VERCODE, String.valueOf(peVersionCode))
                .appendQueryParameter(REQUEST_NAME_MCC, getMcc(context))
                .appendQueryParameter(REQUEST_NAME_MNC, getMnc(context))
                .appendQueryParameter(REQUEST_NAME_CSC, getCsc(context))
                .appendQueryParameter(REQUEST_NAME_DEVICE_ID, getDeviceId(context))
                .appendQueryParameter(REQUEST_NAME_SDK_VER, getSdkVer(context))
                .appendQueryParameter(REQUEST_NAME_WIDTH, PARAM_WIDTH)
                .appendQueryParameter(REQUEST_NAME_HEIGHT, PARAM_HEIGHT)
                .appendQueryParameter(REQUEST_NAME_START_NUM, PARAM_START_NUM)
                .appendQueryParameter(REQUEST_NAME_END_NUM, PARAM_END_NUM)
                .appendQueryParameter(REQUEST_NAME_ALIGN_ORDER, PARAM_ORDER)
                .appendQueryParameter(REQUEST_NAME_SC_VER, String.valueOf(scVersionCode));

        // Returns the encoded URL string; nothing is sent from this method.
        return builder.toString();
    }

    /**
     * Same fourteen parameters and order as getDownloadUrl, but the base is built from the
     * caller's host name instead of a fixed endpoint.
     */
    public static String getDownloadChinaUrl(final Context context, String chinaServerName) {
        long scVersionCode = getPackageVersionCode(STICKER_CENTER_PACKAGE_NAME, context);
        long peVersionCode = getPackageVersionCode(PHOTO_EDITOR_PACKAGE_NAME, context);
        // Plain concatenation of the scheme, the host name and the sub-path. A host given with a
        // trailing slash produces a double slash. A null host becomes the text "null", because
        // Java string concatenation converts null that way.
        String url = REQUEST_PROT + chinaServerName + API_SUB_URL_RECOMMENDED_CHINA;
        // Parsing happens after concatenation, so an invalid host name goes into the URL as given;
        // the URL is not checked here.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter(StickerConstants.REQUEST_NAME_CATEGORY_ID, CATEGORY_TYPE_C)
                .appendQueryParameter(REQUEST_NAME_CALLER_ID, getPackageName(context))
                .appendQueryParameter(REQUEST_NAME_VERCODE, String.valueOf(peVersionCode))
                .appendQueryParameter(REQUEST_NAME_MCC, getMcc(context))
                .appendQueryParameter(REQUEST_NAME_MNC, getMnc(context))
                .appendQueryParameter(REQUEST_NAME_CSC, getCsc(context))
                .appendQueryParameter(REQUEST_NAME_DEVICE_ID, getDeviceId(context))
                .appendQueryParameter(REQUEST_NAME_SDK_VER, getSdkVer(context))
                .appendQueryParameter(REQUEST_NAME_WIDTH, PARAM_WIDTH)
                .appendQueryParameter(REQUEST_NAME_HEIGHT, PARAM_HEIGHT)
                .appendQueryParameter(REQUEST_NAME_START_NUM, PARAM_START_NUM)
                .appendQueryParameter(REQUEST_NAME_END_NUM, PARAM_END_NUM)
                .appendQueryParameter(REQUEST_NAME_ALIGN_ORDER, PARAM_ORDER)
                .appendQueryParameter(REQUEST_NAME_SC_VER, String.valueOf(scVersionCode));

        // Returns the encoded URL string; as with getDownloadUrl, the caller is responsible for
        // sending the request.
        return builder.toString();
    }
}
