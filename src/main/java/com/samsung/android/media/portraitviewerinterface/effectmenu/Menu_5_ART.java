/*
 * Built for type 5: Menu_5's ids with 7 inserted after 10, six entries in total.
 */
package com.samsung.android.media.portraitviewerinterface.effectmenu;

public class Menu_5_ART extends EffectType {
    public Menu_5_ART() {
        menuList.add(0);
        menuList.add(10);
        menuList.add(7);
        menuList.add(1);
        menuList.add(2);
        menuList.add(6);
    }
}
