/*
 * Maps a menu type number to a subclass whose constructor fills menuList with an ordered list of
 * effect ids, which EffectMenu then reads. Each call to create builds a new instance, so each menu
 * gets its own list.
 */
package com.samsung.android.media.portraitviewerinterface.effectmenu;

import com.samsung.android.media.portraitviewerinterface.utils.IConstants;

import java.util.ArrayList;

public abstract class EffectType implements IConstants {

    /**
     * Package-private, so subclasses and EffectMenu in this package fill and read it directly; it
     * stays empty until a subclass constructor adds entries.
     */
    ArrayList<Integer> menuList = new ArrayList<Integer>();

    public static EffectType create(int menuType) {
        switch(menuType) {
            case (4) :
                return new Menu_5();
            case (6) :
                return new Menu_8();
            case (2) :
                return new Menu_4();
            case (1) :
                return new Menu_1_ART();
            case (5) :
                return new Menu_5_ART();
            case (7) :
                return new Menu_8_ART();
            case (3) :
                return new Menu_4_ART();
            case (10) :
                return new Menu_5_LIGHT();
            case (11) :
                return new Menu_5_LIGHT_ART();
            case (12) :
                return new Menu_6();
            case (13) :
                return new Menu_6_ART();
            case (14) :
                return new Menu_7_SEP();
            case (15) :
                return new Menu_7_SEP_No_Face();
            case (16) :
                return new Menu_7_SEP_No_Relight();
            case (8) :
                return new Menu_9();
            case (9) :
                return new Menu_9_ART();
            // Any number not matched above, including 0 and negatives, falls back to Menu_1.
            default:
                return new Menu_1();
        }
    }
}
