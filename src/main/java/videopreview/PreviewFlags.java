package videopreview;

/** Layout choices of the previews: large displays keep the wider preview margins. */
public final class PreviewFlags {
    public static boolean largeDisplayMargins = true;
    /** The RAW editor's loading indicator is aligned with the preview image. */
    public static boolean alignToPreview;

    private PreviewFlags() {
    }
}
