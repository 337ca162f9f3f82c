package feature;

/** Editor features that the build turns on or off. */
public final class Features {
    /** Legacy mode leaves out the media observer, for builds without the media store. */
    public static boolean legacyMode = false;
    /** Regions where the user accepts a notice before the first edit. */
    public static boolean noticeRequired = false;

    /** Foldable layouts carry the fold-only spacer views. */
    public static boolean hasFoldViews = false;

    private Features() {
    }

    public static boolean isNoticeRequired() {
        return noticeRequired;
    }

    public static boolean isObserverDisabled() {
        return false;
    }

    /** The gallery's half-height picker is a vendor picker; stock Android has none. */
    public static boolean isHalfPickerSupported() {
        return false;
    }

    /** My filters carry contrast, temperature, saturation and grain ranges from the filter engine. */
    public static boolean supportsFilterParams() {
        return true;
    }
}
