package modes;

/** The generative AI modes of the mode list. */
public enum ModeId {
    GENERATIVE_EDIT,
    SKETCH_TO_IMAGE,
    STYLE_STUDIO,
    PORTRAIT_STUDIO
}
