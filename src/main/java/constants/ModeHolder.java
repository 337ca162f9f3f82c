package constants;

/** The editing mode that is open (0: none, the main screen). */
public final class ModeHolder {
    private static int mode;

    private ModeHolder() {
    }

    public static void setMode(int value) {
        mode = value;
    }

    public static int getMode() {
        return mode;
    }
}
