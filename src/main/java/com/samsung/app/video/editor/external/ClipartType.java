package com.samsung.app.video.editor.external;

/**
 * This is enum for Clipart Type used internally in Video Editor library.
 */
public enum ClipartType {
    /** This is enum for text */
    CLIP_TEXT(0),
    /** This is enum for Doodle */
    CLIP_DOODLE(1);

    /**
     * Each constant carries an explicit int returned by getValue, set by hand rather than taken
     * from ordinal(), so reordering the constants does not change it.
     */
    private final int value;

    ClipartType(int value) {
        this.value = value;
    }

    /**
     * Return item value.
     */
    public int getValue() {
        return this.value;
    }
}
