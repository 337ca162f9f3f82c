package handles;

/** The handles of a selection frame that explore-by-touch offers: corners, edges and the middle. */
public enum HandlePoint {
    LEFT_TOP("Top left handle"),
    RIGHT_TOP("Top right handle"),
    LEFT_BOTTOM("Bottom left handle"),
    RIGHT_BOTTOM("Bottom right handle"),
    LEFT("Left handle"),
    TOP("Top handle"),
    RIGHT("Right handle"),
    BOTTOM("Bottom handle"),
    CENTER("Move handle");

    public final String description;

    HandlePoint(String description) {
        this.description = description;
    }

    public boolean isCorner() {
        return ordinal() <= RIGHT_BOTTOM.ordinal();
    }
}
