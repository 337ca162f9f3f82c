/*
 * Maps a server error code string to an ERROR_TYPE in two steps. lookup first tries an exact match
 * in a table filled once in the static block. When that yields ERROR_UNKNOWN, it falls back to
 * getCommonErrorTypeIfPossible, which tests the code against whole-string patterns for the 1xxx,
 * 2xxx, 5xxx, 8xxx and 9xxx families. Exact entries therefore win over a family: "5350" gives
 * ERROR_SAFETY_FILTER, while "5999" gives the 5xxx default ERROR_SAFETY_FILTER_UNKNOWN. A code
 * that neither table covers, such as "3001", comes back as ERROR_UNKNOWN.
 */
package com.samsung.android.lvmmanager.ai.error;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.lvmmanager.ai.AIDelegate.ERROR_TYPE;
import com.samsung.android.lvmmanager.utils.LogFilter;
import com.samsung.android.lvmmanager.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ErrorLookup {
    private static final String TAG = "ErrorLookup";
    /**
     * This code matches no range pattern, so looking it up still ends as ERROR_UNKNOWN after the
     * fallback.
     */
    public static final String ERROR_CODE_UNKNOWN = "0000";
    /**
     * Keys are whole code strings, so "1027" matches only that exact text and not "01027".
     */
    private static final Map<String, ERROR_TYPE> mErrorLookup = new HashMap<>();
    // Code ranges, used when a code has no exact entry in mErrorLookup
    private static final Map<String, ERROR_TYPE> mErrorRegExLookup = new HashMap<>();

    static {
        mErrorLookup.put(ERROR_CODE_UNKNOWN, ERROR_TYPE.ERROR_UNKNOWN);

        // Each range key is a regular expression: one fixed leading digit followed by exactly
        // three digits, so only four-digit codes fall into a family.
        mErrorRegExLookup.put("1\\d{3}", ERROR_TYPE.ERROR_WRONG_RESPONSE);
        mErrorLookup.put("1023", ERROR_TYPE.ERROR_WRONG_RESPONSE);
        mErrorLookup.put("1024", ERROR_TYPE.ERROR_WRONG_RESPONSE);
        mErrorLookup.put("1025", ERROR_TYPE.ERROR_WRONG_RESPONSE);
        // This is the only 1xxx entry with a type other than the range default; the other 1xxx
        // entries give the same result the range would.
        mErrorLookup.put("1027", ERROR_TYPE.ERROR_UNSUPPORTED_INPUT_CONTENTS);
        mErrorLookup.put("1031", ERROR_TYPE.ERROR_WRONG_RESPONSE);
        mErrorLookup.put("1100", ERROR_TYPE.ERROR_WRONG_RESPONSE);
        mErrorLookup.put("1105", ERROR_TYPE.ERROR_WRONG_RESPONSE);

        mErrorRegExLookup.put("2\\d{3}", ERROR_TYPE.ERROR_AUTH_FAILED);
        mErrorLookup.put("2100", ERROR_TYPE.ERROR_AUTH_FAILED);
        mErrorLookup.put("2200", ERROR_TYPE.ERROR_AUTH_FAILED);
        mErrorLookup.put("2500", ERROR_TYPE.ERROR_AUTH_FAILED);
        mErrorLookup.put("2600", ERROR_TYPE.ERROR_AUTH_FAILED);
        mErrorLookup.put("2601", ERROR_TYPE.ERROR_AUTH_FAILED);
        mErrorLookup.put("2602", ERROR_TYPE.ERROR_AUTH_FAILED);

        // Within 5xxx the exact entries split codes into finer filter types, and any unlisted 5xxx
        // code falls back to ERROR_SAFETY_FILTER_UNKNOWN.
        mErrorRegExLookup.put("5\\d{3}", ERROR_TYPE.ERROR_SAFETY_FILTER_UNKNOWN);
        mErrorLookup.put("5340", ERROR_TYPE.ERROR_SAFETY_FILTER_UNKNOWN);
        mErrorLookup.put("5341", ERROR_TYPE.ERROR_SAFETY_FILTER_UNKNOWN);
        mErrorLookup.put("5900", ERROR_TYPE.ERROR_SAFETY_FILTER_UNKNOWN);
        mErrorLookup.put("5350", ERROR_TYPE.ERROR_SAFETY_FILTER);
        mErrorLookup.put("5353", ERROR_TYPE.ERROR_SAFETY_FILTER);
        mErrorLookup.put("5531", ERROR_TYPE.ERROR_SAFETY_FILTER);
        mErrorLookup.put("5560", ERROR_TYPE.ERROR_SAFETY_FILTER);
        mErrorLookup.put("5551", ERROR_TYPE.ERROR_SAFETY_FILTER);
        mErrorLookup.put("5552", ERROR_TYPE.ERROR_SAFETY_FILTER);
        mErrorLookup.put("5561", ERROR_TYPE.ERROR_SAFETY_FILTER);
        mErrorLookup.put("5553", ERROR_TYPE.ERROR_SAFETY_FILTER);
        mErrorLookup.put("5150", ERROR_TYPE.ERROR_SKETCH_SAFETY_FILTER);
        mErrorLookup.put("5250", ERROR_TYPE.ERROR_SKETCH_SAFETY_FILTER);
        mErrorLookup.put("5151", ERROR_TYPE.ERROR_SKETCH_SAFETY_FILTER);
        mErrorLookup.put("5251", ERROR_TYPE.ERROR_SKETCH_SAFETY_FILTER);
        mErrorLookup.put("5152", ERROR_TYPE.ERROR_SKETCH_SAFETY_FILTER);
        mErrorLookup.put("5252", ERROR_TYPE.ERROR_SKETCH_SAFETY_FILTER);
        mErrorLookup.put("5153", ERROR_TYPE.ERROR_SKETCH_SAFETY_FILTER);
        mErrorLookup.put("5253", ERROR_TYPE.ERROR_SKETCH_SAFETY_FILTER);
        mErrorLookup.put("5100", ERROR_TYPE.ERROR_SKETCH_SAFETY_FILTER_UNKNOWN);
        mErrorLookup.put("5200", ERROR_TYPE.ERROR_SKETCH_SAFETY_FILTER_UNKNOWN);
        mErrorLookup.put("5312", ERROR_TYPE.ERROR_FACE_DETECTION_FILTER);
        mErrorLookup.put("5360", ERROR_TYPE.ERROR_PERSON_GENERATION_FILTER);
        mErrorLookup.put("5311", ERROR_TYPE.ERROR_LOGO_FILTER);
        mErrorLookup.put("5502", ERROR_TYPE.ERROR_SKETCH_LOGO_FILTER);
        mErrorLookup.put("5501", ERROR_TYPE.ERROR_SKETCH_CHARACTER_FILTER);
        mErrorLookup.put("5600", ERROR_TYPE.ERROR_SEMANTIC_FILTER);

        mErrorRegExLookup.put("8\\d{3}", ERROR_TYPE.ERROR_WRONG_RESPONSE);
        mErrorLookup.put("8510", ERROR_TYPE.ERROR_WRONG_RESPONSE);
        mErrorLookup.put("8520", ERROR_TYPE.ERROR_WRONG_RESPONSE);
        mErrorLookup.put("8522", ERROR_TYPE.ERROR_WRONG_RESPONSE);
        mErrorLookup.put("8526", ERROR_TYPE.ERROR_WRONG_RESPONSE);

        mErrorLookup.put("8610", ERROR_TYPE.ERROR_WRONG_RESPONSE);

        mErrorRegExLookup.put("9\\d{3}", ERROR_TYPE.ERROR_WRONG_RESPONSE);
    }

    @NonNull
    private static ERROR_TYPE getCommonErrorTypeIfPossible(@NonNull String errCode) {
        // Starting from ERROR_UNKNOWN means a code that matches no range, such as "3001" or the
        // five-digit "12345", is returned as unknown.
        ERROR_TYPE outErrType = ERROR_TYPE.ERROR_UNKNOWN;
        // The range keys all start with different digits, so at most one can match, and the
        // HashMap iteration order cannot change the result.
        for (String key : mErrorRegExLookup.keySet()) {
            // Pattern.matches requires the whole code to match, not just a prefix.
            if (Pattern.matches(key, errCode)) {
                outErrType = mErrorRegExLookup.getOrDefault(key, ERROR_TYPE.ERROR_UNKNOWN);
                break;
            }
        }

        LogFilter.i(TAG, "@getCommonErrorTypeIfPossible, " + errCode + " to " + outErrType);
        return outErrType;
    }

    @NonNull
    public static ERROR_TYPE lookup(@Nullable String errCode) {
        // Null and empty codes stop here, before the map lookup and the pattern matching.
        if (StringUtil.isNullOrEmpty(errCode)) {
            LogFilter.e(TAG, "@lookup, input err code is null or empty");
            return ERROR_TYPE.ERROR_UNKNOWN;
        }

        ERROR_TYPE outErrType = mErrorLookup.getOrDefault(errCode, ERROR_TYPE.ERROR_UNKNOWN);
        // ERROR_UNKNOWN here means either there is no exact entry or the code is "0000"; both
        // cases go on to the range check. For example, "1999" has no entry, matches 1\d{3} and
        // yields ERROR_WRONG_RESPONSE, while "1027" stops here with
        // ERROR_UNSUPPORTED_INPUT_CONTENTS.
        if (outErrType == ERROR_TYPE.ERROR_UNKNOWN) {
            outErrType = getCommonErrorTypeIfPossible(errCode);
        }

        LogFilter.i(TAG, "@lookup, err type is " + outErrType);
        return outErrType;
    }
}
