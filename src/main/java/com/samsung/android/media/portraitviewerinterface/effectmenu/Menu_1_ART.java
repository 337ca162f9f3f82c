/*
 * Built for type 1: ids 0 then 7, giving two positions.
 */
package com.samsung.android.media.portraitviewerinterface.effectmenu;

public class Menu_1_ART extends EffectType {
    public Menu_1_ART() {
        menuList.add(0);
        menuList.add(7);
    }
}
