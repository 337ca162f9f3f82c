package feature;

/** Editor features that the build turns on or off. */
public final class Features {
    /** Legacy mode leaves out the media observer, for builds without the media store. */
    public static boolean legacyMode = false;
    /** Regions where the user accepts a notice before the first edit. */
    public static boolean noticeRequired = false;

    private Features() {
    }

    public static boolean isNoticeRequired() {
        return noticeRequired;
    }

    public static boolean isObserverDisabled() {
        return false;
    }
}
