/*
 * Gives each beauty adjustment a fixed integer code, 0 through 4, read through getValue.
 */
package com.samsung.app.video.editor.external;

public enum BeautyProperty {
    
    BEAUTY_SOFTEN(0),
    BEAUTY_BRIGHTEN(1),
    BEAUTY_EYE(2),
    BEAUTY_SLIMFACE(3),
    BEAUTY_FACECOLOR(4);
    
    /**
     * Package-private, so same-package code can read it directly as well as through getValue.
     */
    final int value;
    
    private BeautyProperty(int value) {
        this.value = value;
    }
    
    public int getValue() {
        return value;
    }
}
