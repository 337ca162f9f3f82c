/*
 * Built for type 4: five ids 0, 10, 1, 2, 6, in that order.
 */
package com.samsung.android.media.portraitviewerinterface.effectmenu;

public class Menu_5 extends EffectType {
    public Menu_5() {
        menuList.add(0);
        menuList.add(10);
        menuList.add(1);
        menuList.add(2);
        menuList.add(6);
    }
}
