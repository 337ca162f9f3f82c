package modes;

/** Text weights of the mode list: labels at 400, the selected label at 600. */
public final class FontConstants {
    public static int fontStyle = 400;
    public static final int SELECTED_WEIGHT = 600;

    private FontConstants() {
    }
}
