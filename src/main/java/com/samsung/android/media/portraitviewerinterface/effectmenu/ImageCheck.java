/*
 * Two static predicates classify a project id by membership in fixed sets of ids, logging the id
 * and the answer at info level before returning. Each method combines an if-chain and a switch, so
 * an id counts if either one matches.
 */
package com.samsung.android.media.portraitviewerinterface.effectmenu;

import android.util.Log;

public class ImageCheck {
    private static final String TAG = "DOFV_ImageCheck";

    /**
     * Example: 24 matches the if-chain and 46 the switch, so both give true; 13 gives false.
     */
    public static boolean isBigCircleImage_dual_bokeh(int projectId) {
        boolean result = false;
        if (5 == projectId
                || 9 == projectId
                || 11 == projectId
                || 15 == projectId
                || 24 == projectId
                || 26 == projectId
                || 31 == projectId
                || 36 == projectId
                || 115 == projectId
                || 28 == projectId
                || 29 == projectId
                || 39 == projectId
                || 40 == projectId
                || 43 == projectId
                || 44 == projectId) {
            result =  true;
        }

        // The switch only ever sets result to true and never resets it, so ids already matched by
        // the if-chain stay true.
        switch (projectId) {
            case 46:
            case 47:
            case 48:
            case 49:
                result = true;
                break;
        }
        Log.i(TAG, "isBigCircleImage_dual_bokeh:" + result + " ::projectId:" + projectId);
        return result;
    }

    /**
     * Every id that is true for isBigCircleImage_dual_bokeh is also true here; 13, 20 to 23, 41
     * and 50 to 53 are true only here.
     */
    public static boolean isEffectImage_dualbokeh(int projectId) {
        boolean result = false;
        if (5 == projectId
                || 9 == projectId
                || 11 == projectId
                || 13 == projectId
                || 15 == projectId
                || 26 == projectId
                || 31 == projectId
                || 36 == projectId
                || 115 == projectId
                || 28 == projectId
                || 29 == projectId
                || 43 == projectId
                || 44 == projectId) {
            result =  true;
        }

        switch (projectId) {
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 39:
            case 40:
            case 41:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
                result = true;
                break;
        }
        Log.i(TAG, "isEffectImage_dualbokeh:" + result + " ::projectId:" + projectId);
        return result;
    }
}
