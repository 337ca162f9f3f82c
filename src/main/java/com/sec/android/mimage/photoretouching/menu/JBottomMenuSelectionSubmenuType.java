/*
 * Enumerates the four selection submenu entries, each paired with an int code from 0 to 3 that
 * follows declaration order.
 */
package com.sec.android.mimage.photoretouching.menu;

public enum JBottomMenuSelectionSubmenuType {
	SELECTION_AREA			(0),
	SELECTION_INVERSE		(1),
	SELECTION_BRUSH_SIZE	(2),
	SELECTION_MODE			(3);
	
    private final int value;

    private JBottomMenuSelectionSubmenuType(int value) {
        this.value = value;
    }
    
    public int value() {
        return value;
    }
}
