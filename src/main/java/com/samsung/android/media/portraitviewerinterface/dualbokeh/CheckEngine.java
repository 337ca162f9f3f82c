/*
 * Maps integer project IDs to engine families through static predicates and loads native libraries
 * by name. Each predicate is an independent switch or comparison, so one ID can fall into several
 * groups. For instance, PROJECT_ID_BEYOND_WT passes both isWtBeyondEngine and
 * isBeyondEnginePLighting. The class holds no state beyond two static booleans, and no method
 * depends on the order of earlier calls.
 */
package com.samsung.android.media.portraitviewerinterface.dualbokeh;

import android.util.Log;

public class CheckEngine {
    static final String TAG ="DOFV_EngineFactory";
    /**
     * The IDs are neither contiguous nor listed in numeric order. setColorSpot_Check compares them
     * numerically, so the value chosen for a new ID decides its result there.
     */
    public static final int PROJECT_ID_GREAT=3;
    public static final int PROJECT_ID_JACKPOT=4;
    public static final int PROJECT_ID_STAR = 5;
    public static final int PROJECT_ID_J7 = 6;
    public static final int PROJECT_ID_J8 = 7;
    public static final int PROJECT_ID_ASTAR = 8;
    public static final int PROJECT_ID_CROWN = 9;
    public static final int PROJECT_ID_BEYOND = 11;
    public static final int PROJECT_ID_A7 = 12;
    public static final int PROJECT_ID_Aserise = 13;
    public static final int PROJECT_ID_M30 = 14;
    public static final int PROJECT_ID_BEYOND_FRONT = 15;
    public static final int PROJECT_ID_A90 = 20;
    public static final int PROJECT_ID_A40S = 21;
    public static final int PROJECT_ID_A60 = 22;
    public static final int PROJECT_ID_A70 = 23;
    public static final int PROJECT_ID_BEYOND_WT = 24;
    public static final int PROJECT_ID_DAVINCI=26;
    public static final int PROJECT_ID_R3=28;
    public static final int PROJECT_ID_R5=29;
    public static final int PROJECT_ID_HUBBLE=31;
    public static final int PROJECT_ID_PALETTE=39;
    public static final int PROJECT_ID_PALETTE_P3=40;
    public static final int PROJECT_ID_DUAL_AI_MASS=41;
    public static final int PROJECT_ID_F62=42;
    public static final int PROJECT_ID_RAINBOW=43;
    public static final int PROJECT_ID_RAINBOW_B=44;
    public static final int PROJECT_ID_B4 = 46;
    public static final int PROJECT_ID_Q4 = 47;
    public static final int PROJECT_ID_DM1_2=48;
    public static final int PROJECT_ID_DM3=49;
    /**
     * IDs 50 to 56 (PROJECT_ID_E1_E2 through PROJECT_ID_PA2) match none of the family predicates.
     * Among the boolean checks, they pass only is_LightingEngine and setColorSpot_Check.
     */
    public static final int PROJECT_ID_E1_E2=50;
    public static final int PROJECT_ID_E3=51;
    public static final int PROJECT_ID_B6=52;
    public static final int PROJECT_ID_Q6=53;
    public static final int PROJECT_ID_PA3=54;
    public static final int PROJECT_ID_PA1=55;
    public static final int PROJECT_ID_PA2=56;
    public static final int PROJECT_ID_CANVAS = 36;

    /**
     * This value sits far above the other IDs, so it always clears the numeric threshold in
     * setColorSpot_Check.
     */
    public static final int PROJECT_ID_STARP=115;

    public static final String PROJECT_NAME_GREAT="GREAT";
    public static final String PROJECT_NAME_JACKPOT="JACKPOT";
    public static final String PROJECT_NAME_STAR = "Old STAR";
    public static final String PROJECT_NAME_J7 = "J7DUO (J6PRIME)";
    public static final String PROJECT_NAME_J8 = "J8_2018 (A6PLUS)";
    public static final String PROJECT_NAME_ASTAR = "ASTAR";
    public static final String PROJECT_NAME_CROWN = "CROWN";
    public static final String PROJECT_NAME_BEYOND = "BEYOND (WINNER)";
    public static final String PROJECT_NAME_A7 = "A7_2018 (A9_2018)";
    public static final String PROJECT_NAME_Aserise = "Aserise";
    public static final String PROJECT_NAME_M30 = "M30";
    public static final String PROJECT_NAME_BEYOND_FRONT = "BEYOND FRONT (WINNER FRONT)";
    public static final String PROJECT_NAME_A90 = "A90 (R1 use Aseries)";
    public static final String PROJECT_NAME_A40S = "A40s (use Aseries)";
    public static final String PROJECT_NAME_A60 = "A60 (use Aseries + M40)";
    public static final String PROJECT_NAME_A70 = "A70 (use Aseries)";
    public static final String PROJECT_NAME_BEYOND_WT = "BEYOND_WT";
    public static final String PROJECT_NAME_DAVINCI="DAVINCI";
    public static final String PROJECT_NAME_STARP = "STAR (After P)";
    public static final String PROJECT_NAME_R3="R3 (Davinci)";
    public static final String PROJECT_NAME_R5="R5 (Davinci)";
    public static final String PROJECT_NAME_RAINBOW_B="Rainbow(B)";
    public static final String PROJECT_NAME_HUBBLE="Hubble";
    public static final String PROJECT_NAME_PALETTE="Palette";
    public static final String PROJECT_NAME_PALETTE_P3="Palette_P3";
    public static final String PROJECT_NAME_CANVAS="Canvas";
    public static final String PROJECT_NAME_DUAL_AI_MASS="Dual+AI_Mass";
    public static final String PROJECT_NAME_F62 = "F62";
    public static final String PROJECT_NAME_RAINBOW="Rainbow(R,G)";
    public static final String PROJECT_NAME_B4 = "B4 (Flip)";
    public static final String PROJECT_NAME_Q4 = "Q4 (Fold)";
    public static final String PROJECT_NAME_DM1_2="DM1_2";
    public static final String PROJECT_NAME_DM3="DM3";
    public static final String PROJECT_NAME_E1_E2="E1_E2";
    public static final String PROJECT_NAME_E3="E3";
    public static final String PROJECT_NAME_B6="B6";
    public static final String PROJECT_NAME_Q6="Q6";

    public static final int BEAUTY_DUALBLUR=102;


    public static boolean isDebug =false;
    /**
     * The flag is private and never assigned after its initializer, so isAserEngine and isDMEngine
     * always go on to their switches.
     */
    private static boolean useCommonRefocus = false;

    public static boolean getUseCommonRefocus() {
        return useCommonRefocus;
    }

    /**
     * Returns false for exactly the seven IDs that isMassEngine accepts and true for every other
     * int, including values with no constant such as 0. Each call also logs the ID.
     */
    public static boolean is_LightingEngine(int project) {
        boolean is_LightingEngine = false;

        switch (project) {
            case CheckEngine.PROJECT_ID_GREAT:
            case CheckEngine.PROJECT_ID_JACKPOT:
            case CheckEngine.PROJECT_ID_M30:
            case CheckEngine.PROJECT_ID_A7:
            case CheckEngine.PROJECT_ID_ASTAR:
            case CheckEngine.PROJECT_ID_J7:
            case CheckEngine.PROJECT_ID_J8:
                is_LightingEngine = false;
                break;
            default:
                is_LightingEngine = true;
                break;
        }

        Log.i(TAG, "use LightingEngine "+project);
        return is_LightingEngine;
    }

    /**
     * True when the ID belongs to the Aser or DM group. For example, PROJECT_ID_A70 (23) and
     * PROJECT_ID_B4 (46) pass, but PROJECT_ID_HUBBLE (31) does not.
     */
    public static boolean setprojectid_Check(int project) {
        if (isAserEngine(project)){
            return true;
        }else if (isDMEngine(project)){
            return true;
        }else {
            return false;
        }
    }

    /**
     * This is a plain numeric threshold at PROJECT_ID_HUBBLE (31). PROJECT_ID_R5 (29) gives false,
     * while PROJECT_ID_CANVAS (36), PROJECT_ID_PALETTE (39), PROJECT_ID_STARP (115) and any
     * unlisted value of 31 or more give true.
     */
    public static boolean setColorSpot_Check(int project) {
        if (project >= PROJECT_ID_HUBBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This check and setGlassMask_Check both delegate to isDMEngine, so editing that list changes
     * both answers.
     */
    public static boolean setNoise_ForegroundBlur_Check(int project) {
        return isDMEngine(project);
    }

    public static boolean setGlassMask_Check(int project) {
        return isDMEngine(project);
    }

    /**
     * Ignores project and returns BEAUTY_DUALBLUR (102) for every input.
     */
    public static int setBeautyMode(int project){
        return BEAUTY_DUALBLUR;
    }

    /**
     * Because && short-circuits, if engine1 fails to load, engine2 is never attempted and the
     * result is false.
     */
    public static boolean loadEngine(String engine1, String engine2) {
        Log.i(TAG, "loadEngine::" + engine1 + " & " + engine2);
        return loadLibrary(engine1) && loadLibrary(engine2);
    }

    /**
     * UnsatisfiedLinkError and any Exception are reported as false, while other Error types still
     * propagate. System.loadLibrary maps the bare name to the platform file name, for example
     * "foo" to libfoo.so on Android, and ignores repeat loads of the same library.
     */
    public static boolean loadLibrary(String name) {
        try {
            System.loadLibrary(name);
            Log.i(TAG, "loadLibrary success : " + name);
            return true;
        } catch (java.lang.UnsatisfiedLinkError e) {
            e.printStackTrace();
            Log.e(TAG, "UnsatisfiedLinkError load failed : " + name);
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception load failed : " + name);
            return false;
        }
    }

    /**
     * Returns false for every ID when useCommonRefocus is set. Otherwise it is true only for
     * PROJECT_ID_Aserise, PROJECT_ID_A90, PROJECT_ID_A40S, PROJECT_ID_A60 and PROJECT_ID_A70.
     */
    public static boolean isAserEngine(int project) {
        if(useCommonRefocus) return false;

        switch(project){
            case PROJECT_ID_Aserise:
            case PROJECT_ID_A90:
            case PROJECT_ID_A40S:
            case PROJECT_ID_A60:
            case PROJECT_ID_A70:
                return true;
            default:
                return false;
        }
    }

    /**
     * Accepts the same five IDs as isAserEngine but does not consult useCommonRefocus, so the two
     * can differ only while that flag is set.
     */
    public static boolean isAsetEnginePLighting(int project) {
        switch (project) {
            case PROJECT_ID_Aserise:
            case PROJECT_ID_A40S:
            case PROJECT_ID_A90:
            case PROJECT_ID_A60:
            case PROJECT_ID_A70:
                return true;
        }

        return false;
    }
    /**
     * Accepts PROJECT_ID_DM1_2, PROJECT_ID_DM3, PROJECT_ID_Q4, PROJECT_ID_B4, PROJECT_ID_RAINBOW
     * and PROJECT_ID_RAINBOW_B, and like isAserEngine is switched off by useCommonRefocus.
     */
    public static boolean isDMEngine(int project) {
        if(useCommonRefocus) return false;

        switch (project) {
            case PROJECT_ID_DM1_2:
            case PROJECT_ID_DM3:
            case PROJECT_ID_Q4:
            case PROJECT_ID_B4:
            case PROJECT_ID_RAINBOW:
            case PROJECT_ID_RAINBOW_B:
                return true;
            default:
                return false;
        }
    }
    public static boolean isDavinci26Engine(int project) {
        switch(project){
            case PROJECT_ID_DAVINCI:
            case PROJECT_ID_R3:
            case PROJECT_ID_R5:
            case PROJECT_ID_F62:
                return true;
            default:
                return false;
        }
    }

    /**
     * Both case groups return true, so the BEYOND_WT, STAR, STARP and CROWN IDs all pass, while
     * PROJECT_ID_BEYOND (11) does not.
     */
    public static boolean isWtBeyondEngine(int project) {
        switch(project){
            case PROJECT_ID_BEYOND_WT:
                return true;
            case PROJECT_ID_STAR:
            case PROJECT_ID_STARP:
            case PROJECT_ID_CROWN:
                return true;
            default:
                return false;
        }
    }

    public static boolean isHubbleEngine(int project) {
        switch(project){
            case PROJECT_ID_HUBBLE:
                return true;
            default:
                return false;
        }
    }

    public static boolean isPaletteEngine(int project) {
        switch(project){
            case PROJECT_ID_PALETTE:
            case PROJECT_ID_PALETTE_P3:
                return true;
            default:
                return false;
        }
    }

    public static boolean isCanvasEngine(int project) {
        switch(project){
            case PROJECT_ID_CANVAS:
            case PROJECT_ID_DUAL_AI_MASS:
                return true;
            default:
                return false;
        }
    }

    public static boolean isBeyondEngine(int project) {
        switch (project) {
            case PROJECT_ID_BEYOND:
                return true;
        }
        return false;
    }

    public static boolean isFrontBeyondEngine(int project) {
        switch (project){
            case PROJECT_ID_BEYOND_FRONT:
                return true;
        }
        return false;
    }
    /**
     * Accepts PROJECT_ID_BEYOND, PROJECT_ID_BEYOND_FRONT and PROJECT_ID_BEYOND_WT; of these, only
     * BEYOND_WT also passes isWtBeyondEngine.
     */
    public static boolean isBeyondEnginePLighting(int project){
        if (isBeyondEngine(project)){
            return true;
        }else if(isFrontBeyondEngine(project)){
            return true;
        }else if(project ==PROJECT_ID_BEYOND_WT){
            return true;
        }
        return false;
    }
    /**
     * Accepts exactly the seven IDs for which is_LightingEngine returns false, so for any int the
     * two results are opposite.
     */
    public static boolean isMassEngine(int project){
        if(project ==  PROJECT_ID_GREAT ||
                project == PROJECT_ID_JACKPOT ||
                project== PROJECT_ID_J7 ||
                project== PROJECT_ID_J8 ||
                project== PROJECT_ID_A7 ||
                project== PROJECT_ID_ASTAR||
                project== PROJECT_ID_M30)
        {
            return true;
        } else{
            return false;
        }
    }
}
