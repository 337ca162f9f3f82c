package com.samsung.app.video.editor.external;

/**
 * This enum holds values about Edit Type, such as Volume, Transition, Effect, etc
 */
public enum EditType {

    /** Add No type audio or video. */
    NONE(0),

    /** change volume for element. */
    CHANGE_VOLUME(1),

    /** Add video special effect . */
    ADD_VIDEO_EFFECTS(2),

    /** Add Video transition effects. */
    ADD_VIDEO_TRANSITION(3),

    /** Add audio transition. */
    ADD_AUDIO_TRANSITION(4),
    
    /** Add video fading. */
    ADD_VIDEO_FADING(5);

    /**
     * Package-private, so Edit and other classes in this package can read it directly. Edit copies
     * it into its int type field.
     */
    final int value;

    EditType(int type) {
        this.value = type;
    }

    public int getValue() {
        return this.value;
    }

}
