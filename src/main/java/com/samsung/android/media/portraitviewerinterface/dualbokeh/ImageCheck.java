/*
 * Classifies a project id with two fixed switch tables and logs each result. Every id in the
 * big-circle table is also in the effect table. The effect table adds 13, 20, 21, 22 and 23.
 */
package com.samsung.android.media.portraitviewerinterface.dualbokeh;

import android.util.Log;

public class ImageCheck {

    private static final String TAG = "DOFV_ImageCheck";

    /**
     * Returns true only for the listed ids and false for any other id, negative ones included.
     */
    public static boolean isEffectImage_dualbokeh(int projectId){
        boolean isEffectImage = false;
        switch (projectId) {
            case 5:
            case 9:
            case 11:
            case 13:
            case 15:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 26:
            case 28:
            case 29:
            case 31:
            case 36:
            case 39:
            case 40:
            case 41:
            case 43:
            case 44:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 115:
                isEffectImage = true;
                break;

            default:
                isEffectImage = false;
                break;
        }
        Log.i(TAG, "isEffectImage_dualbokeh:"+isEffectImage+" ::projectId:"+projectId);

        return isEffectImage;
    }

    /**
     * The same list as isEffectImage_dualbokeh minus 13, 20, 21, 22 and 23, so for example id 20
     * is an effect image but not a big-circle image.
     */
    public static boolean isBigCircleImage_dual_bokeh(int projectId) {
        boolean isBigCircleImage = false;
        switch (projectId) {
            case 5:
            case 9:
            case 11:
            case 15:
            case 24:
            case 26:
            case 28:
            case 29:
            case 31:
            case 36:
            case 39:
            case 40:
            case 41:
            case 43:
            case 44:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 115:
                isBigCircleImage = true;
                break;

            default:
                isBigCircleImage = false;
                break;
        }
        Log.i(TAG, "isBigCircleImage_dual_bokeh:"+isBigCircleImage+" ::projectId:"+projectId);

        return isBigCircleImage;
    }

}
