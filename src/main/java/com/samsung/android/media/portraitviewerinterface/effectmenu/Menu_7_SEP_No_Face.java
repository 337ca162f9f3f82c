/*
 * Built for type 15: Menu_7_SEP's list without 20, leaving five ids, so getEffectPosition(6) is 4.
 */
package com.samsung.android.media.portraitviewerinterface.effectmenu;

public class Menu_7_SEP_No_Face extends EffectType {
    public Menu_7_SEP_No_Face() {
        menuList.add(0);
        menuList.add(11);
        menuList.add(22);
        menuList.add(23);
        menuList.add(6);
    }
}
