/*
 * Gives each text animation style a fixed integer code through getValue; each style's title and
 * subtitle take consecutive codes.
 */
package com.samsung.app.video.editor.external;

public enum AnimationTypes {

    NONE(0),
    FADE(1),
    LOUNGE_TITLE(2),
    LOUNGE_SUBTITLE(3),

    RELAX_TITLE(4),
    RELAX_SUBTITLE(5),

    UPBEAT_TITLE(6),
    UPBEAT_SUBTITLE(7),

    COMICS_TITLE(8),
    COMICS_SUBTITLE(9),

    HAPPY_TITLE(10),
    HAPPY_SUBTITLE(11),

    /**
     * MAX is 12, one past the highest style code.
     */
    MAX(12);

    private final int value;

    private AnimationTypes(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
