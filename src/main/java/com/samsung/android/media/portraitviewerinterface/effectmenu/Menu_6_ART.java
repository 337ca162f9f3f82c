/*
 * Built for type 13: Menu_6's ids with 7 inserted after 10, so getMaxItems returns 7.
 */
package com.samsung.android.media.portraitviewerinterface.effectmenu;

public class Menu_6_ART extends EffectType {
    public Menu_6_ART() {
        menuList.add(0);
        menuList.add(11);
        menuList.add(10);
        menuList.add(7);
        menuList.add(1);
        menuList.add(2);
        menuList.add(6);
    }
}
