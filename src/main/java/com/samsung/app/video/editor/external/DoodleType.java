package com.samsung.app.video.editor.external;

/**
 * This enum is for Doodle Type.
 */
public enum DoodleType {
    /** This is Live Doodle option Type, In Video - Doodle appears and disappears */
    DOODLE_LIVE(0),
    /** This is Static Doodle option Type, In Video - Doodle appears but doesn't disappear */
    DOODLE_STATIC(1),

    /** This is Editable Doodle option Type, In Editor - Doodle can be edited */
    DOODLE_EDIT(2);

    /**
     * Fixed int per type. DoodleParams and DoodleStroke store it next to the enum, and their int
     * fields start at 0, DOODLE_LIVE's value.
     */
    private final int value;

    DoodleType(int type) {
        this.value = type;
    }

    /**
     * Return type value.
     *
     * @return value value of the Doodle option
     */
    public int getValue() {
        return this.value;
    }
}
