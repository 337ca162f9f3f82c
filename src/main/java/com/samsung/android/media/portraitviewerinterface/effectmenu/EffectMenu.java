/*
 * Holds the ordered effect id list that EffectType.create builds for a menu type number and
 * answers lookups on it by position or by id.
 */
package com.samsung.android.media.portraitviewerinterface.effectmenu;

import java.util.ArrayList;

public class EffectMenu {
    private EffectType type;
    private int effectMenuNum;

    public EffectMenu(int menuType) {
        setType(menuType);
    }

    private void setType(int menuType) {
        type = EffectType.create(menuType);
        effectMenuNum = menuType;
    }

    public int getEffect(int index) {
        // An index below 0 or past the end returns 0 instead of throwing.
        try {
            return type.menuList.get(index);
        } catch (IndexOutOfBoundsException e) {
            return 0;
        }
    }

    public int getEffectMenuNum () {
        return effectMenuNum;
    }

    public int getEffectPosition(int effectType) {
        // indexOf gives -1 for an absent id, which is clamped here to position 0.
        return Math.max(type.menuList.indexOf(effectType), 0);
    }

    public int getMaxItems() {
        return type.menuList.size();
    }

    public ArrayList<Integer> getMenuList() {
        return type.menuList;
    }
}
