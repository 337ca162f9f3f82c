/*
 * Built for type 7: Menu_8's ids with 7 inserted after 0, so every later position shifts by one.
 */
package com.samsung.android.media.portraitviewerinterface.effectmenu;

public class Menu_8_ART extends EffectType {
    public Menu_8_ART() {
        menuList.add(0);
        menuList.add(7);
        menuList.add(11);
        menuList.add(22);
        menuList.add(23);
        menuList.add(20);
        menuList.add(6);
        menuList.add(1);
        menuList.add(2);
    }
}
