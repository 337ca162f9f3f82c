/*
 * Helpers that turn voice-command data from the Bixby SDK into values the photo editor can act on,
 * plus the string constants both sides exchange. Parameter lists are scanned for a sub-mode slot
 * value, a numeric level or a named field. Slot values are matched first against English defaults
 * and then against resource strings read under several borrowed locales. getExecutorSubMode turns
 * five state ids into numeric sub-mode codes, and getLandingState maps such codes back to a state
 * id, so the two form a round trip for those five ids. Rule ids ending in an underscore and a
 * number are classified by that trailing number, and small helpers show a centred toast and write
 * debug logs.
 */
package com.sec.android.mimage.photoretouching.lpe.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.samsung.android.sdk.bixby.data.Parameter;
import com.sec.android.mimage.photoretouching.R;

import java.util.List;
import java.util.Locale;

/**
 * Every member is static; apart from the constants, the only fields that can change are the
 * isToastShown flag and the ALL_LANGUAGES array.
 */
public class BixByUtils {

    public static final String CALL_FROM_EXECUTOR = "call_from_executor";

    //For BIxBy communication Parameter Name
    public static final String PARAMETER_LEVEL = "level";
    /**
     * Parameter names are compared through checkEquals, so Bixby may send them in any letter case
     * and still match these values.
     */
    public static final String PARAMETER_DEGREE = "degree";
    public static final String PARAMETER_MORE = "more";
    public static final String PARAMETER_LESS = "less";
    public static final String PARAMETER_ANAPHORA = "anaphora";
    public static final String PARAMETER_WHITEBALANCEMODE = "WhiteBalanceMode";

    //For LPE NLG string
    public static final String TAG = "BixbyApiPE";
    public static final String NLG_LEVEL              = "Level";
    public static final String NLG_TONETYPE           = "ToneType";
    public static final String NLG_TONEVALUE          = "ToneValue";
    public static final String NLG_SPEED              = "Speed";
    public static final String NLG_SAVE               = "Save";
    public static final String NLG_PORTRAITTYPE       = "PortraitType";
    public static final String NLG_PORTRAITVALUE      = "PortraitValue";
    public static final String NLG_POSSIBLE           = "Possible";
    public static final String NLG_PENTYPE            = "pentype";
    public static final String NLG_PENCOLOR           = "pencolor";
    public static final String NLG_UNDO               = "Undo";
    public static final String NLG_VALID              = "Valid";
    public static final String NLG_RATIO              = "Ratio";
    public static final String NLG_SIMPLE_RATIO       = "SimpleRatio";
    public static final String NLG_AXIS               = "Axis";
    public static final String NLG_FACE               = "Face";
    public static final String NLG_EXIST              = "Exist";
    public static final String NLG_NAME               = "Name";
    public static final String NLG_ORIENTATION        = "Orientation";
    public static final String NLG_DIRECTION          = "Direction";
    public static final String NLG_DEGREE             = "Degree";
    public static final String NLG_MATCH              = "Match";
    public static final String NLG_SUCCESS            = "Success";
    public static final String NLG_YES                = "yes";
    public static final String NLG_NO                 = "no";
    /**
     * NLG_GSE_LEVEL holds the same text as PARAMETER_LEVEL, "level", unlike the capitalised
     * NLG_LEVEL above.
     */
    public static final String NLG_GSE_LEVEL          = "level";

    /**
     * getDefaultSlotValue returns several of these English names as the fallback text for a
     * resource id, and they are compared ignoring case.
     */
    public static final String SLOT_VALUE_LARGEEYES   = "LargeEyes";
    public static final String SLOT_VALUE_SLIMFACE    = "SlimFace";
    public static final String SLOT_VALUE_BLURBG      = "BlurBG";
    public static final String SLOT_VALUE_SOFTENFACE  = "SoftenFace";
    public static final String SLOT_VALUE_BRIGHTFACE  = "BrightFace";

    public static final String SLOT_VALUE_BRIGHTNESS  = "Brightness";
    public static final String SLOT_VALUE_HUE         = "Hue";
    public static final String SLOT_VALUE_SATURATION  = "Saturation";
    public static final String SLOT_VALUE_CONTRAST    = "Contrast";
    public static final String SLOT_VALUE_EXPOSURE    = "Exposure";
    public static final String SLOT_VALUE_LONGLEGS    = "LongLegs";

    public static final String SLOT_VALUE_NORMAL       = "Normal";
    public static final String SLOT_VALUE_AUTO       = "Auto";
    /**
     * Ratio slot values are kept as text with a colon, such as "16:9", and are only ever compared
     * as strings here.
     */
    public static final String SLOT_VALUE_ONEONE       = "1:1";
    public static final String SLOT_VALUE_THREEFOUR     = "3:4";
    public static final String SLOT_VALUE_FOURTHREE     = "4:3";
    public static final String SLOT_VALUE_NINESIXTEEN   = "9:16";
    public static final String SLOT_VALUE_SIXTEENNINE    = "16:9";
    public static final String SLOT_VALUE_HORIZONTAL    = "horizontal";
    public static final String SLOT_VALUE_VERTICAL      = "vertical";
    public static final String SLOT_VALUE_FREE = "free";
    public static final String SLOT_VALUE_ORIGINAL     = "original";

    public static final String SLOT_VALUE_INCANDESCENT     = "Incandescent";
    public static final String SLOT_VALUE_KELVIN     = "Kelvin";
    public static final String SLOT_VALUE_DAYLIGHT     = "Daylight";
    public static final String SLOT_VALUE_FLUORESCENT    = "Fluorescent";
    public static final String SLOT_VALUE_CLOUDY    = "Cloudy";
    public static final String SLOT_VALUE_WHITEBALANCE  = "WhiteBalance";
    public static final String SLOT_VALUE_SLOW        = "Slow";
    public static final String SLOT_VALUE_FAST        = "Fast";
    public static final String SLOT_VALUE_BACKWARD     = "backward";
    public static final String SLOT_VALUE_FORWARD     = "forward";
    public static final String SLOT_VALUE_LOOP        = "loop";

    /**
     * These two values contain a space, so a slot value must carry the same two words to match
     * R.string.flip_horizontally or R.string.flip_vertically through getDefaultSlotValue.
     */
    public static final String SLOT_VALUE_HORIZONTAL_FLIP     = "horizontal flip";
    public static final String SLOT_VALUE_VERTICAL_FLIP      = "vertical flip";

    public static final String PENCOLOR_PURPLE        = "Purple";
    public static final String PENCOLOR_RED           = "Red";
    public static final String PENCOLOR_ORANGE        = "Orange";
    public static final String PENCOLOR_YELLOW        = "Yellow";
    public static final String PENCOLOR_LIGHTGREEN    = "LightGreen";
    public static final String PENCOLOR_SKYBLUE       = "SkyBlue";
    public static final String PENCOLOR_BLACK         = "Black";
    public static final String PENCOLOR_GRAY          = "Gray";
    public static final String PENCOLOR_BLUE          = "Blue";


    public static final String PENTYPE_BASICPEN       = "BasicPen";
    public static final String PENTYPE_PEN        = "Pen";
    public static final String PENTYPE_CALLIGRAPHYPEN    = "CalligraphyPen";
    public static final String PENTYPE_ROUNTAINPEN  = "FountainPen";
    public static final String PENTYPE_HIGHLIGHTERPEN   = "HighlighterPen";
    public static final String PENTYPE_PENCIL         = "Pencil";
    public static final String PENTYPE_CALLIGRAPHYBRUSH = "CalligraphyBrush";
    public static final String PENTYPE_BLURPEN        = "BlurPen";

    public static final String APP_NAME    = "PhotoEditor";
    /**
     * getExecutorSubMode compares incoming slot values against AddImage, Sticker, Label, Draw and
     * Mosaic, and getLandingState returns those plus Decoration and PhotoEditor. Changing any of
     * these texts therefore changes both directions of the mapping.
     */
    public static final String STATE_ID_CROSSSHARE                = "CrossShare";
    public static final String STATE_ID_CROSSSHAREVIA             = "CrossShareVia";
    public static final String STATE_ID_AGIFSAVE                  = "AgifSave";
    public static final String STATE_ID_PHOTOSHARENLG             = "PhotoShareNLG";
    public static final String STATE_ID_PHOTOSAVE                 = "PhotoSave";
    public static final String STATE_ID_PHOTOEDITOR               = "PhotoEditor";
    public static final String STATE_ID_SHAREVIA                  = "ShareVia";
    public static final String STATE_ID_COLLAGESAVE               = "CollageSave";
    public static final String STATE_ID_COLLAGEEDITOR             = "CollageEditor";
    public static final String STATE_ID_COLLAGERATIO              = "CollageRatio";
    public static final String STATE_ID_COLLAGEBG                 = "CollageBG";
    public static final String STATE_ID_COLLAGELAYOUT             = "CollageLayout";
    public static final String STATE_ID_COLLAGEBORDER             = "CollageBorder";
    public static final String STATE_ID_COLLAGEDELETENLG          = "CollageDeleteNLG";
    public static final String STATE_ID_COLLAGEADDIMAGE           = "CollageAddImage";
    public static final String STATE_ID_DECORATION                = "Decoration";
    public static final String STATE_ID_DRAWAPPLY                 = "DrawApply";
    public static final String STATE_ID_DRAW                      = "Draw";
    public static final String STATE_ID_PHOTOUNDO                 = "PhotoUndo";
    public static final String STATE_ID_PHOTOREDO                 = "PhotoRedo";
    public static final String STATE_ID_PHOTOAPPLY                = "PhotoApply";
    public static final String STATE_ID_ADDIMAGE                  = "AddImage";
    public static final String STATE_ID_STICKER                   = "Sticker";
    public static final String STATE_ID_LABEL                     = "Label";
    public static final String STATE_ID_SHUFFLE                   = "Shuffle";
    public static final String STATE_ID_MOSAIC                    = "Mosaic";
    public static final String STATE_ID_ANIMATIONEDITOR           = "AnimationEditor";
    public static final String STATE_ID_ANIMATIONRATIO            = "AnimationRatio";
    public static final String STATE_ID_ANIMATIONSPEED            = "AnimationSpeed";
    public static final String STATE_ID_ANIMATIONADD              = "AnimationAdd";
    public static final String STATE_ID_ANIMATIONDELETENLG        = "AnimationDeleteNLG";
    public static final String STATE_ID_ANIMATIONDIRECTION        = "AnimationDirection";
    public static final String STATE_ID_ANIMATION_FASTSPEED       = "AnimationApplyFastSpeed";
    public static final String STATE_ID_ANIMATION_SETSPEED        = "AnimationSetSpeed";
    public static final String STATE_ID_ANIMATION_SLOWSPEED       = "AnimationApplySlowSpeed";
    public static final String STATE_ID_SIMPLEEDITOR_ROTATE_LEFT             = "SimpleEditorRotateLeft";
    public static final String STATE_ID_SIMPLEEDITOR_ROTATE_RIGHT            = "SimpleEditorRotateRight";
    public static final String STATE_ID_SIMPLEEDITOR_STRAIGHTEN              = "SimpleEditorStraighten";
    public static final String STATE_ID_SIMPLEEDITOR_CROP                    = "SimpleEditorCrop";
    public static final String STATE_ID_SIMPLEEDITOR_SHARENLG                = "SimpleEditorShareNLG";
    public static final String STATE_ID_SIMPLEEDITOR_AUTOADJUST              = "SimpleEditorAutoAdjust";
    public static final String STATE_ID_SIMPLEEDITOR_EFFECT                  = "SimpleEditorEffect";
    public static final String STATE_ID_SIMPLEEDITOR_STICKER                 = "SimpleEditorSticker";
    public static final String STATE_ID_SIMPLEEDITOR_DRAW_SELECT_PEN         = "SimpleEditoDrawSelectPen";
    public static final String STATE_ID_SIMPLEEDITOR_DRAW_SELECT_ERASER      = "SimpleEditorDrawSelectEraser";
    public static final String STATE_ID_SIMPLEEDITOR_DRAW                    = "SimpleEditorDraw";
    public static final String STATE_ID_SIMPLEEDITOR_DRAW_APPLY_PENTYPE      = "SimpleEditorDrawApplyPentype";
    public static final String STATE_ID_SIMPLEEDITOR_DRAW_APPLY_PENCOLOR     = "SimpleEditorDrawApplyPencolor";
    public static final String STATE_ID_SIMPLEEDITOR_DOODLE                  = "SimpleEditorDoodle";
    public static final String STATE_ID_SIMPLEEDITOR_DOODLE_APPLY_PENTYPE    = "SimpleEditorDoodleApplyPentype";
    public static final String STATE_ID_SIMPLEEDITOR_DOODLE_APPLY_PENCOLOR   = "SimpleEditorDoodleApplyPenColor";
    public static final String STATE_ID_SIMPLEEDITOR_DOODLE_UNDO             = "SimpleEditorDoodleUndo";
    public static final String STATE_ID_SIMPLEEDITOR_EFFECTAPPLY             = "SimpleEditorEffectApply";
    public static final String STATE_ID_SIMPLEEDITOR_RESET                   = "SimpleEditorReset";
    public static final String STATE_ID_SIMPLEEDITOR_SAVE                    = "SimpleEditorSave";
    public static final String STATE_ID_SIMPLEEDITOR_RATIO                   = "SimpleEditorRatio";


    /**
     * STATE_NONE is the result getExecutorSubMode gives for a null or unrecognised state id.
     */
    public static final int STATE_NONE = -1;
    public static final int STATE_RESULT    = 2;

    public static final int INVALID_VALUE  = -1000;

    /**
     * Returns the slot value of the first parameter whose type is "String" (ignoring case) and
     * whose name is none of anaphora, more or less. It returns null when no parameter qualifies.
     * params must not be null, because it is iterated directly.
     */
    public static String getSubModeFromParameter(final List<Parameter> params) {
        String subModeSlotValue = null;

        for (Parameter parameter : params) {
            if (!checkEquals(parameter.getParameterName(), BixByUtils.PARAMETER_ANAPHORA) &&
                    checkEquals(parameter.getParameterType(), "String")) {
                // because of "String" return, Level should be neglected

                if (!checkEquals(parameter.getParameterName(), BixByUtils.PARAMETER_MORE) &&
                        !checkEquals(parameter.getParameterName(), BixByUtils.PARAMETER_LESS)) {
                    subModeSlotValue = parameter.getSlotValue();
                    // Stopping at the first match means the order of the list decides the result
                    // when several string parameters are present.
                    break;
                }
            }
        }

        return subModeSlotValue;
    }

    /**
     * Scans params in order and stops at the first parameter that settles a level. It returns null
     * when params is null, when nothing matches, or when an exception is raised before any
     * assignment.
     */
    public static Integer getLevelFromParameter(final List<Parameter> params) {
        Integer level = null;

        try {
            if (params != null) {
                for (Parameter parameter : params) {
                    // The type test uses startsWith("int") after lowercasing, so types such as
                    // "Integer" or "int" both qualify, and the name must be level or degree.
                    // Example: type "Integer", name "degree", slot "45" gives 45.
                    if (parameter.getParameterType().toLowerCase().startsWith("int")
                            && (checkEquals(parameter.getParameterName(), BixByUtils.PARAMETER_LEVEL)
                            || checkEquals(parameter.getParameterName(), PARAMETER_DEGREE))) {
                        if (!checkEquals(parameter.getParameterName(), "")) {
                            // If the slot value is not a decimal integer, parseInt throws before
                            // level is assigned, so the catch below leaves the result null.
                            level = Integer.parseInt(parameter.getSlotValue());
                            break;
                        }
                    } else if (checkEquals(parameter.getParameterName(), BixByUtils.PARAMETER_MORE)) {
                        // A "more" parameter stands for a fixed step of +10 and a "less" parameter
                        // for -10, whatever its type or slot value. The first of these, or of a
                        // level or degree parameter, wins, because each branch breaks out of the
                        // loop.
                        level = 10;
                        break;
                    } else if (checkEquals(parameter.getParameterName(), BixByUtils.PARAMETER_LESS)) {
                        level = -10;
                        break;
                    }
                }
            }
        }
        catch (Exception e) {
            // Any exception ends the whole scan, including one from a parameter with a null type,
            // so later parameters in the list are never examined.
            e.printStackTrace();
        }

        return level;
    }

    /**
     * Returns the slot value of the first parameter whose name equals field, ignoring case. It
     * returns null if none matches or if field is null, because checkEquals never matches null.
     * params must not be null.
     */
    public static String getValueFromParameter(final List<Parameter> params, String field) {
        String slotValue = null;

        for (Parameter parameter : params) {
            if (checkEquals(parameter.getParameterName(), field)) {
                slotValue = parameter.getSlotValue();
                break;
            }
        }

        return slotValue;
    }

    /**
     * Null-safe, case-insensitive comparison. It returns false if either argument is null,
     * including when both are null, so a missing value never counts as a match.
     */
    public static boolean checkEquals(String input, String input2) {
        boolean retValue = false;
        if (input != null && input2 != null) {
            retValue = input.equalsIgnoreCase(input2);
        }

        return retValue;
    }

    //To support all languages for Bixby
    private static String[] ALL_LANGUAGES = {"ko", "en", "zh", "es"};

    /**
     * First compares slotValue with the English default for id. Only if that fails does it read
     * the resource id under each language in ALL_LANGUAGES and compare again, returning true on
     * the first hit. Example: for R.string.hue, the input "hue" matches "Hue" immediately and no
     * resource lookup happens.
     */
    public static boolean checkEqualsForSlotValue(final Context context, final String slotValue, int id) {
        boolean retValue = false;

        // For an id with no default, getDefaultSlotValue gives null, so this test fails and
        // matching relies entirely on the localized resource strings.
        if (checkEquals(slotValue, getDefaultSlotValue(id))) {
            retValue = true;
        } else {

            for (int i =0 ; i < ALL_LANGUAGES.length;i++){
                // Each call briefly swaps the process and resource locale, so this loop costs up
                // to four configuration updates and four restores per check.
                String curLangString = getString(id, new Locale(ALL_LANGUAGES[i]), context);
                if (checkEquals(slotValue, curLangString)) {
                    retValue = true;
                    break;
                }
            }
        }
        return retValue;
    }


    /**
     * Maps a string resource id to the English slot value Bixby uses for it, or null for any id
     * not listed. The names do not always match: R.string.face maps to SlimFace, R.string.eyes to
     * LargeEyes and R.string.lightning to BrightFace.
     */
    private static String getDefaultSlotValue(int id) {
        String defaultName = null;

        switch (id) {
            case R.string.vertical:
                defaultName = SLOT_VALUE_VERTICAL;
                break;
            case R.string.horizontal:
                defaultName = SLOT_VALUE_HORIZONTAL;
                break;
            case R.string.exposure:
                defaultName = SLOT_VALUE_EXPOSURE;
                break;
            case R.string.hue:
                defaultName = SLOT_VALUE_HUE;
                break;
            case R.string.saturation:
                defaultName = SLOT_VALUE_SATURATION;
                break;
            case R.string.contrast:
                defaultName = SLOT_VALUE_CONTRAST;
                break;
            case R.string.brightness:
                defaultName = SLOT_VALUE_BRIGHTNESS;
                break;

            // Plural resource names map to singular slot values here: forwards to "forward" and
            // backwards to "backward".
            case R.string.forwards:
                defaultName = SLOT_VALUE_FORWARD;
                break;
            case R.string.backwards: //Back
                defaultName = SLOT_VALUE_BACKWARD;
                break;
            case R.string.loop:
                defaultName = SLOT_VALUE_LOOP;
                break;
            case R.string.bg_blur:
                defaultName = SLOT_VALUE_BLURBG;
                break;
            case R.string.face:
                defaultName = SLOT_VALUE_SLIMFACE;
                break;
            case R.string.eyes:
                defaultName = SLOT_VALUE_LARGEEYES;
                break;
            case R.string.leg_length:
                defaultName = SLOT_VALUE_LONGLEGS;
                break;
            case R.string.smooth_skin:
                defaultName = SLOT_VALUE_SOFTENFACE;
                break;
            case R.string.lightning:
                defaultName = SLOT_VALUE_BRIGHTFACE;
                break;
            case R.string.white_balance_incandescent: //Apply W.Bal/Incandescent
                defaultName = SLOT_VALUE_INCANDESCENT;
                break;
            case R.string.white_balance_daylight: //Apply W.Bal/Daylight
                defaultName = SLOT_VALUE_DAYLIGHT;
                break;
            case R.string.white_balance_fluorescent: //Apply W.Bal/Fluorescent
                defaultName = SLOT_VALUE_FLUORESCENT;
                break;
            case R.string.white_balance_cloudy://Apply W.Bal/Cloudy
                defaultName = SLOT_VALUE_CLOUDY;
                break;
            case R.string.white_balance_auto://Apply W.Bal/Auto
                defaultName = SLOT_VALUE_AUTO;
                break;
            case R.string.white_bal:
                defaultName = SLOT_VALUE_WHITEBALANCE;
                break;

            case R.string.free:
                defaultName = SLOT_VALUE_FREE;
                break;
            case R.string.original:
                defaultName = SLOT_VALUE_ORIGINAL;
                break;
            case R.string.flip_horizontally:
                defaultName = SLOT_VALUE_HORIZONTAL_FLIP;
                break;
            case R.string.flip_vertically:
                defaultName = SLOT_VALUE_VERTICAL_FLIP;
                break;
            default:
                break;
        }

        return defaultName;
    }


    // Temporarily switches the locale to read a resource string in that language
    private static String getString(int resId, final Locale locale,final Context context) {
        // Both the JVM default locale and the Resources configuration are switched, and their
        // previous values are saved first so they can be put back after the lookup.
        final Locale currentDefaultLocale = Locale.getDefault();
        Locale.setDefault(locale);

        Configuration conf = context.getResources().getConfiguration();
        final Locale currentLocale = conf.locale;
        conf.locale = locale;
        context.getResources().updateConfiguration(conf, context.getResources().getDisplayMetrics());
        // The string is read while both locales are switched, so the resource system resolves
        // resId in the requested language rather than the device language.
        final String string = context.getString(resId);

        // Restoring both locales in this order returns the app to its own language. Until this
        // point, any other resource read through the same Resources would see the borrowed locale.
        Locale.setDefault(currentDefaultLocale);
        conf.locale = currentLocale;
        context.getResources().updateConfiguration(conf, context.getResources().getDisplayMetrics());

        return string;

    }

    /**
     * Converts a state id slot value, compared ignoring case, into the numeric sub-mode code that
     * getLandingState understands. It returns STATE_NONE for null or any other id.
     */
    public static int getExecutorSubMode(final String subModeSlotValue) {
        int retMode = STATE_NONE;

        if (subModeSlotValue != null) {
            if (checkEquals(subModeSlotValue, BixByUtils.STATE_ID_ADDIMAGE)) {
                // All five codes lie within 524288..524543, so getLandingState's masked switch
                // sends each of them into its inner switch. Example: 524289 & ~0xFF is 524288.
                retMode = 524289;
            } else if (checkEquals(subModeSlotValue, BixByUtils.STATE_ID_STICKER)) {
                retMode = 524290;
            } else if (checkEquals(subModeSlotValue, BixByUtils.STATE_ID_LABEL)) {
                retMode = 524291;
            } else if (checkEquals(subModeSlotValue, BixByUtils.STATE_ID_DRAW)) {
                retMode = 524292;
            } else if (checkEquals(subModeSlotValue, BixByUtils.STATE_ID_MOSAIC)) {
                retMode = 524298;
            }
        }
        return retMode;
    }

    /**
     * Maps a numeric sub-mode back to the state id Bixby should land on, picking a branch from the
     * masked main mode first and then, for one main mode, from the exact value.
     */
    public static String getLandingState(int subMode) {
        // Main mode is the sub mode without its lowest byte
        switch (subMode & ~0xFF) {
            // Every value from 262144 to 262399 lands on Draw, regardless of its low byte.
            case 262144:
                return STATE_ID_DRAW;
            case 524288:
                switch (subMode) {
                    case 524289:
                        return STATE_ID_ADDIMAGE;
                    case 524290:
                        return STATE_ID_STICKER;
                    case 524291:
                        return STATE_ID_LABEL;
                    case 524292:
                        return STATE_ID_DRAW;
                    case 524298:
                        return STATE_ID_MOSAIC;
                    default:
                        // A code in 524288's range other than the five listed, for example 524293,
                        // lands on Decoration.
                        return STATE_ID_DECORATION;
                }
            default:
                // Everything else lands on PhotoEditor, including STATE_NONE: -1 & ~0xFF is -256,
                // which matches no case.
                return STATE_ID_PHOTOEDITOR;
        }
    }

    /**
     * True only for an even rule number from 30 to 50. Example: "PhotoEditor_32" is a save rule,
     * while "PhotoEditor_33" falls to isNewApplyRule instead. An empty or null id gives -1 and is
     * never a save rule.
     */
    public static boolean isNewSaveRule(String ruleID) {
        int ruleNum = getRuleNumber(ruleID);
        if (ruleNum >= 30 && ruleNum <= 50 && ruleNum % 2 == 0) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * The odd-number counterpart of isNewSaveRule over the same range of 30 to 50. The two can
     * never both be true for one id.
     */
    public static boolean isNewApplyRule(String ruleID) {
        int ruleNum = getRuleNumber(ruleID);

        if (ruleNum >= 30 && ruleNum <= 50 && ruleNum % 2 == 1) {
            return true;
        }
        else {
            return false;
        }
    }

    //This function is used to check if the save rule should be return with a NLG
    public static boolean isSimpleEditorSaveRuleWithNLG(String ruleID) {
        if(ruleID != null) {
            int ruleNum = getRuleNumber(ruleID);
            // The rule number is taken from after the last underscore, so "PhotoEditor_1712"
            // yields 1712 and qualifies.
            if(ruleNum == 105 || ruleNum == 108 || ruleNum == 181||ruleNum == 184
                    || ruleNum == 186 || ruleNum == 187 || ruleNum == 1712 || ruleNum == 1715|| ruleNum == 1718||ruleNum == 222) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    //This function is used to check if the save rule NLG should have index/parameter
    public static boolean isSimpleEditorSaveRuleNLGHasParameter(String ruleID) {
        if(ruleID != null) {
            int ruleNum = getRuleNumber(ruleID);
            // These five numbers are all in isSimpleEditorSaveRuleWithNLG's list, so any id
            // accepted here is accepted there too.
            if(ruleNum == 181||ruleNum == 184 || ruleNum == 186 || ruleNum == 187 || ruleNum == 222) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns the integer after the last underscore of ruleID, or the whole id if it has no
     * underscore; for example "42" gives 42. It returns -1 for a null, empty or one-character id.
     * That trailing text must be a decimal integer, otherwise Integer.parseInt throws.
     */
    private static int getRuleNumber(String ruleID) {
        int result = -1;
        if (!TextUtils.isEmpty(ruleID) && ruleID.length() >= 2 ) {
            String[] temp = ruleID.split("_");
            // split drops trailing empty strings, so an id ending in "_" is parsed by its previous
            // segment instead.
            result = Integer.parseInt(temp[temp.length-1]);
        }
        return result;
    }

    //True for rule ids like PhotoEditor_150x, where the last digit x is not 0
    public static boolean isSubDecorationRule(String ruleID) {
        // Only the final character is tested against "0", so any final character other than "0"
        // qualifies. Example: "PhotoEditor_1503" is true and "PhotoEditor_1500" is false.
        return !TextUtils.isEmpty(ruleID) && ruleID.length() >= 2 && ruleID.substring(0, ruleID.length()-1).endsWith("PhotoEditor_150") && !ruleID.substring(ruleID.length()-1).equals("0");
    }

    public static boolean isToastShown = false;
    /**
     * Shows text for Toast.LENGTH_LONG. The isToastShown flag is not read or changed by this
     * method.
     */
    public static void showToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text , Toast.LENGTH_LONG);

        // Gravity.CENTER with zero offsets places the toast in the middle of the screen instead of
        // at its default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Debug-level log under the shared TAG, so all Bixby helper output can be filtered with one
     * tag.
     */
    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    /** The English name of a CPU effect (4114..4138), as Bixby names it; null for other ids. */
    public static String getEffectStringEnglish(int id) {
        // The ids 4114 to 4138 are 25 consecutive values, each mapped once. The names are fixed
        // English text rather than resources, so they do not follow the device language.
        switch (id) {
            case 4114:
                return "Sharpen";
            case 4115:
                return "Soft glow";
            case 4116:
                return "Stardust";
            case 4117:
                return "Light flare";
            case 4118:
                return "Cartoon";
            case 4119:
                return "Lomo";
            case 4120:
                return "Tint";
            case 4121:
                return "Light streak";
            case 4122:
                return "Downlight";
            case 4123:
                return "Bluewash";
            case 4124:
                return "Yellow glow";
            case 4125:
                return "Dawn cast";
            case 4126:
                return "Turquoise";
            case 4127:
                return "Impressionist";
            case 4128:
                return "Negative";
            case 4129:
                return "Sketch art";
            case 4130:
                return "Pop art";
            case 4131:
                return "Posterize";
            case 4132:
                return "Gothic noir";
            case 4133:
                return "Magic pen";
            case 4134:
                return "Vignette";
            case 4135:
                return "Fade";
            case 4136:
                return "Nostalgia";
            case 4137:
                return "Greyscale";
            case 4138:
                return "Sepia";
            default:
                return null;
        }
    }
}
