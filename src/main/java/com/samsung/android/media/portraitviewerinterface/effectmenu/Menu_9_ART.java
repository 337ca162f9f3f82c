/*
 * Built for type 9: Menu_9's ids with 7 inserted after 0, ten entries; getEffectPosition(10)
 * returns 7.
 */
package com.samsung.android.media.portraitviewerinterface.effectmenu;

public class Menu_9_ART extends EffectType {
    public Menu_9_ART() {
        menuList.add(0);
        menuList.add(7);
        menuList.add(11);
        menuList.add(22);
        menuList.add(23);
        menuList.add(20);
        menuList.add(6);
        menuList.add(10);
        menuList.add(1);
        menuList.add(2);
    }
}
