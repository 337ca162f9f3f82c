package doodleutil;

/** Fixed colours of the doodle panel. */
public final class HeaderEntryWriter {
    /** The panel's background colour, against which a pen colour's contrast is judged. */
    public static final int DECISION_BG_COLOR = 0xFF252525;

    private HeaderEntryWriter() {
    }
}
