package util;

/** State of the running editor that outlives one screen: visibility, transition and zoom. */
public final class EditorFlags {
    public static boolean active;
    public static boolean paused;
    public static boolean hidden;
    public static boolean useTransition;
    public static boolean transparentBackground;
    public static boolean zoomed;
    public static float zoomScale = 1.0f;
    public static int rotation;

    private EditorFlags() {
    }
}
