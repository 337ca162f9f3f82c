/*
 * Built for type 11: Menu_5_LIGHT's ids with 7 inserted after 11, six entries in all.
 */
package com.samsung.android.media.portraitviewerinterface.effectmenu;

public class Menu_5_LIGHT_ART extends EffectType {
    public Menu_5_LIGHT_ART() {
        menuList.add(0);
        menuList.add(11);
        menuList.add(7);
        menuList.add(1);
        menuList.add(2);
        menuList.add(6);
    }
}
