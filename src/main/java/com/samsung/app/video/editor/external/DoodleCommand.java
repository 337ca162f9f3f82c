package com.samsung.app.video.editor.external;

/**
 * This is enum for Doodle creation used internally in Video Editor library.
 */
public enum DoodleCommand {
    /** Undo single stroke from ui */
    UNDO_STROKE(0);

    /**
     * Fixed int for the command, copied by DoodleCommandInfo.setCommand into its int doodleCommand
     * field.
     */
    private final int value;

    DoodleCommand(int value) {
        this.value = value;
    }

    /**
     * Return item value.
     */
    public int getValue() {
        return this.value;
    }
}
