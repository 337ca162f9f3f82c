/*
 * Enumerates frame submenu choices, each carrying an int code. FRAME_TYPE_NULL holds -1, and the
 * numbered types run from 0 to 9, one below the number in their name.
 */
package com.sec.android.mimage.photoretouching.menu;

public enum JBottomMenuFrameSubmenuType {
	FRAME_TYPE_NULL			(-1),
	FRAME_TYPE_1			(0),
	FRAME_TYPE_2			(1),
	FRAME_TYPE_3			(2),
	FRAME_TYPE_4			(3),
	FRAME_TYPE_5			(4),
	FRAME_TYPE_6			(5),
	FRAME_TYPE_7			(6),
	FRAME_TYPE_8			(7),
	FRAME_TYPE_9			(8),
	FRAME_TYPE_10			(9);
	
    private final int value;

    private JBottomMenuFrameSubmenuType(int value) {
        this.value = value;
    }
    
    public int value() {
        return value;
    }
}
