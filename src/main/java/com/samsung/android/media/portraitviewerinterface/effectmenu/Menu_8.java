/*
 * Built for type 6: Menu_7_SEP's six ids followed by 1 and 2, eight entries.
 */
package com.samsung.android.media.portraitviewerinterface.effectmenu;

class Menu_8 extends EffectType {
    public Menu_8() {
        menuList.add(0);
        menuList.add(11);
        menuList.add(22);
        menuList.add(23);
        menuList.add(20);
        menuList.add(6);
        menuList.add(1);
        menuList.add(2);
    }
}
