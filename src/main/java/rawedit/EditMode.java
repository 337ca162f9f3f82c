package rawedit;

/** Which progress set the RAW editor shows: the user's own, the engine's auto values, or user edits on top of auto. */
public enum EditMode {
    MANUAL,
    AUTO,
    MANUAL_ON_AUTO
}
