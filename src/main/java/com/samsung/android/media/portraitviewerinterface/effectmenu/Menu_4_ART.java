/*
 * Built for type 3: Menu_4's list with 7 inserted after 0, five entries.
 */
package com.samsung.android.media.portraitviewerinterface.effectmenu;

public class Menu_4_ART extends EffectType {
    public Menu_4_ART() {
        menuList.add(0);
        menuList.add(7);
        menuList.add(1);
        menuList.add(2);
        menuList.add(6);
    }
}
