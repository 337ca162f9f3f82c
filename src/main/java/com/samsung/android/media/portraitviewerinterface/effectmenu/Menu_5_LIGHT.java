/*
 * Built for type 10: like Menu_5 but with 11 at position 1 instead of 10.
 */
package com.samsung.android.media.portraitviewerinterface.effectmenu;

public class Menu_5_LIGHT extends EffectType {
    public Menu_5_LIGHT() {
        menuList.add(0);
        menuList.add(11);
        menuList.add(1);
        menuList.add(2);
        menuList.add(6);
    }
}
