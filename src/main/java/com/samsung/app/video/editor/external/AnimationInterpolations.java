/*
 * Gives each animation interpolation curve a fixed integer code through getValue; INVALID is -1,
 * the rest run 0 to 4.
 */
package com.samsung.app.video.editor.external;

public enum AnimationInterpolations {

    INVALID(-1),
    LINEAR(0),
    EASEIN(1),
    SINEINOUT33(2),
    SINEINOUT60(3),
    SINEINOUT90(4);

    private final int value;

    private AnimationInterpolations(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
