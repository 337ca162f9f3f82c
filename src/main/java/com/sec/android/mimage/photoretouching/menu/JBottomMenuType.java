/*
 * Enumerates bottom menu kinds with int codes 0 to 15. Each code equals the constant's ordinal as
 * declared. JBottomSubmenuFocusableItem compares against PORTRAIT and POSTDUAL to choose its
 * layout, and value() exposes the plain int code.
 */
package com.sec.android.mimage.photoretouching.menu;

public enum JBottomMenuType {
	JBOTTOM_MENU_MAIN					(0),
	JBOTTOM_MENU_ROTATION				(1),
	JBOTTOM_MENU_CROP					(2),
	JBOTTOM_MENU_COLOR					(3),
	JBOTTOM_MENU_EFFECT					(4),
	JBOTTOM_MENU_PORTRAIT				(5),
	JBOTTOM_MENU_FRAME					(6),
	JBOTTOM_MENU_STICKER				(7),
	JBOTTOM_MENU_DRAWING				(8),
	JBOTTOM_MENU_SELECTION				(9),
	JBOTTOM_MENU_COPY					(10),
	JBOTTOM_MENU_MULTIGRID_MAIN			(11),
	JBOTTOM_MENU_MULTIGRID_SPLIT2		(12),
	JBOTTOM_MENU_MULTIGRID_SPLIT3		(13),
	JBOTTOM_MENU_MULTIGRID_SPLIT4		(14),
	JBOTTOM_MENU_POSTDUAL               (15);

    
    private final int value;

    private JBottomMenuType(int value) {
        this.value = value;
    }
    
    public int value() {
        return value;
    }
    
}
