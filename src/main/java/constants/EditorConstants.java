package constants;

/** Fixed values of the editor. */
public final class EditorConstants {
    /** The "output" extra of callers that keep the result themselves; no cancel broadcast is sent then. */
    public static final String outputType = "output_uri";
    /** Delay before a deferred editor is started again, after the previous one closed. */
    public static final long restartDelay = 300L;

    private EditorConstants() {
    }
}
