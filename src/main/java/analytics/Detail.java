package analytics;

/** Detail values that go with an event, naming which of a toggle's sides was chosen. */
public final class Detail {
    public static final String FIT_TO_SCREEN = "Fit to screen";
    public static final String WHOLE_IMAGE = "Whole image";

    private Detail() {
    }
}
