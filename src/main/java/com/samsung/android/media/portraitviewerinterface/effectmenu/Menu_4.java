/*
 * Built for type 2: four ids in order 0, 1, 2, 6.
 */
package com.samsung.android.media.portraitviewerinterface.effectmenu;

public class Menu_4 extends EffectType {
    public Menu_4() {
        menuList.add(0);
        menuList.add(1);
        menuList.add(2);
        menuList.add(6);
    }
}
