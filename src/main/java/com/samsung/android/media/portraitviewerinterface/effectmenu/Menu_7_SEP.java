/*
 * Built for type 14: six ids 0, 11, 22, 23, 20, 6; getEffect(4) returns 20.
 */
package com.samsung.android.media.portraitviewerinterface.effectmenu;

public class Menu_7_SEP extends EffectType {
    public Menu_7_SEP() {
        menuList.add(0);
        menuList.add(11);
        menuList.add(22);
        menuList.add(23);
        menuList.add(20);
        menuList.add(6);
    }
}
