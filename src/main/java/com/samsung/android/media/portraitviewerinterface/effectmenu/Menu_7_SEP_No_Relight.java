/*
 * Built for type 16: only ids 0 and 6, two positions.
 */
package com.samsung.android.media.portraitviewerinterface.effectmenu;

public class Menu_7_SEP_No_Relight extends EffectType {
    public Menu_7_SEP_No_Relight() {
        menuList.add(0);
        menuList.add(6);
    }
}
