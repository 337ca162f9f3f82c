/*
 * Single-entry menu holding only id 0, which create uses as its fallback for unknown types.
 */
package com.samsung.android.media.portraitviewerinterface.effectmenu;

public class Menu_1 extends EffectType {
    public Menu_1() {
        menuList.add(0);
    }
}
