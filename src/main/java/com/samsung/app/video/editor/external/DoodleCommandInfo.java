package com.samsung.app.video.editor.external;

import java.io.Serializable;

/**
 * This is cpp info for doodle drawing. Containing index by key frame of
 * doodle, timestamp to process command option.
 */
public class DoodleCommandInfo implements Serializable {

    /* Doodle Command */
    int doodleCommand;
    DoodleCommand mCommand;
    /* Duration of Command */
    int mDuration;
    /* Target index of stroke in <DoodleElement> */
    int mIndex;

    /**
     * Sets the DoodleCommand
     *
     * @param command the new mCommand value
     */
    public void setCommand(DoodleCommand command) {
        // Keeps the enum and its int mirror in step. A null command is stored first, and then
        // getValue throws, so doodleCommand keeps its old value.
        mCommand = command;
        doodleCommand = mCommand.getValue();
    }

    /**
     * Sets the Index
     *
     * @param index the target index of stroke value
     */
    public void setIndex(int index) {
        mIndex = index;
    }
}
