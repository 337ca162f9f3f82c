/*
 * Built for type 8: Menu_8's ids with 10 inserted after 6, nine entries; getEffectPosition(10)
 * returns 6.
 */
package com.samsung.android.media.portraitviewerinterface.effectmenu;

public class Menu_9 extends EffectType {
    public Menu_9() {
        menuList.add(0);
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
