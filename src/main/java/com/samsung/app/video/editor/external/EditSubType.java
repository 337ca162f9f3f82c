package com.samsung.app.video.editor.external;

/**
 * This class holds the Edit SubTypes for Transition , VideoEffects and AudioEffects.
 * Inner Class.
 */
public enum EditSubType {

    /** none */
    NONE(0),

    /** 'Fade in Fade out' type video Transition Edit, Value 1 */
    VIDEO_TRANSITION_FADE(1),

    /** 'Wipe ' type video Transition Edit, Value 2 */
    VIDEO_TRANSITION_WIPE_RIGHT(2),

    /**
     * 'Fade out' type audio Transition Edit, Value 3. Add the this type of in Audio effects before
     * Audio fade-in to achieve cross fading. Series of 3 audio effects <Audio_Transition_FADE_OUT,
     * Audio_Transition_FADE_IN>
     */
    AUDIO_TRANSITION_FADE_OUT(3),

    /**
     * Complete Fade,'Fade in + Fade out' equivalent type audio Transition Edit, Value 4. Add the
     * BEFORE Audio transition start time. main raw audio clip should have end time>time before
     * Audio transition start time. and the must have the Audio transition end time< main raw audio
     * end time
     */
    AUDIO_TRANSITION_FADE_IN_OUT(4),

    /** No video effect applied, Value 5. */
    VIDEO_EFFECT_NONE(5),

    /** Zoom In and Zoom out type video effect, Value 6. */
    VIDEO_EFFECT_ZOOM(6),

    /** Fade in Black type video effect, Value 7. */
    VIDEO_EFFECT_FADE_IN_BLACK(7),

    /** Fade in White type video effect, Value 8. */
    VIDEO_EFFECT_FADE_IN_WHITE(8),

    /** Fade out Black Type Video effect, Value 9. */
    VIDEO_EFFECT_FADE_OUT_BLACK(9),

    /** Fade out White Type Video effect, Value 10. Add in video effect BEFORE Fade out */
    VIDEO_EFFECT_FADE_OUT_WHITE(10),

    /** Complete Fade, 'Fade in + Fade out' equivalent effect, Value 11 . */
    VIDEO_EFFECT_FADE_IN_OUT_WHITE(11),

    /** Video transition with blend multiple texture, Value 12. */
    VIDEO_TRANSITION_BLEND_MULTIPLE_TEXTURE(12),
    /** Concept3. */
    VIDEO_EFFECT_BLACK_AND_WHITE_NEW(13),
    /** Concept 4 Sepia Effect, Value 14. */
    VIDEO_EFFECT_SEPIA_NEW(14),
    /** Concept5 Cartoon Effect, Value 15. */
    VIDEO_EFFECT_CARTOON_NEW(15),
    /** Concept6 Vintage Effect, value 16. */
    VIDEO_EFFECT_VINTAGE_NEW(16),

    /** Concept4 Faded Color Effect, Value 17 */
    VIDEO_EFFECT_FADEDCOLOR(17),
    /** Concept13Linear dodge blend texture */
    VIDEO_EFFECT_LINEAR_DODGE_BLEND_TEXTURE(18),

    /** concept 15 Fade In Fade Out. */
    VIDEO_TRANSITION_FADE_IN_OUT(19),

    /** Concept2 Vignette effect, Value20 Black Vignette . */
    VIDEO_EFFECT_BLACK_VIGNETTE(20),
    /** concept25 effect */
    VIDEO_EFFECT_PASTEL_SKETCH(21),
    /** concept16 Tint . */
    VIDEO_EFFECT_TINT(22),
    /** concept17 Turquoise . */
    VIDEO_EFFECT_TURQUOISE(23),
    /** concept21 VIDEO_TRANSITION_2_DIVISION_SLIDE_HORIZONTAL_OUT . */
    VIDEO_TRANSITION_2_DIVISION_SLIDE_HORIZONTAL_OUT(24),
    /** used for burst shot effect */
    VIDEO_EFFECT_BURST_SHOT(25),
    /** used for portrait Blur effect */
    VIDEO_EFFECT_PORTRAIT_BLUR(26),

    /** Preloaded LUT filter */
    LUT_PRELOAD(27),

    /** Downloaded LUT filter */
    LUT_DOWNLOAD(28),

    /** My LUT filter */
    LUT_MYFILTER(29),

     /** Fade in Zoom out */
    VIDEO_TRANSITION_FADE_IN_ZOOM_OUT(30);


    /**
     * Fixed int per sub type, from 0 to 30 in declaration order. Edit keeps it in its int subType
     * field. A new constant needs its own unused number, because a repeated one would make two sub
     * types identical in that field.
     */
    private final int value;

    EditSubType(int type) {
        this.value = type;
    }

    /**
     * This method returns item value.
     */
    public int getValue() {
        // Edit's constructor and setSubType read this into the int subType field, so it must stay
        // stable for each constant.
        return value;
    }
}
