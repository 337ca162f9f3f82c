package display;

/**
 * The screen's display mode. 393216 is the mode in which lists draw into their padding (edge
 * lighting); stock Android stays in the standard mode 0 unless the app sets another.
 */
public final class DisplayMode {
    public static final int STANDARD = 0;
    private static int current = STANDARD;

    private DisplayMode() {
    }

    public static int getCurrent() {
        return current;
    }

    public static void setCurrent(int mode) {
        current = mode;
    }
}
