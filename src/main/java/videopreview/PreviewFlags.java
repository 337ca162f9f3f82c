package videopreview;

/** Layout choices of the previews: large displays keep the wider preview margins. */
public final class PreviewFlags {
    public static boolean largeDisplayMargins = true;

    private PreviewFlags() {
    }
}
