/*
 * Gives each video frame aspect ratio a fixed integer code through getValue; most ratios come in
 * swapped pairs, such as FOUR_BY_THREE and THREE_BY_FOUR.
 */
package com.samsung.app.video.editor.external;

/**
 * Enum type of Aspect Ratio of Video Frames
 */
public enum ClipVideoAspectRatio {

    ONE_BY_ONE(0),
    FOUR_BY_THREE(1),
    THREE_BY_FOUR(2),
    SIXTEEN_BY_NINE(3),
    NINE_BY_SIXTEEN(4),
    TWO_BY_ONE(5),
    ONE_BY_TWO(6),
    FULL_PORTRAIT(7),
    FULL_LANDSCAPE(8),
    FREE_FORM(9);

    private final int value;

    private ClipVideoAspectRatio(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
