/*
 * Built for type 12: six ids, 0, 11, 10, 1, 2, 6, in menu order.
 */
package com.samsung.android.media.portraitviewerinterface.effectmenu;

public class Menu_6 extends EffectType {
    public Menu_6() {
        menuList.add(0);
        menuList.add(11);
        menuList.add(10);
        menuList.add(1);
        menuList.add(2);
        menuList.add(6);
    }
}
