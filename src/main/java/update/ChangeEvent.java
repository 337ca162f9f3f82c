package update;

/** One answer of the store's update check. */
public class ChangeEvent {
    /** The store knows no such app. */
    public static final int NO_MATCHING_APPLICATION = 0;
    /** The installed version is the newest. */
    public static final int UPDATE_NOT_NECESSARY = 1;
    /** A newer version is offered. */
    public static final int UPDATE_AVAILABLE = 2;
    /** The check itself failed (no server, bad answer). */
    public static final int CHECK_FAILED = -1;

    public final int resultCode;
    public final long versionCode;
    public boolean released;

    public ChangeEvent(int resultCode, long versionCode) {
        this.resultCode = resultCode;
        this.versionCode = versionCode;
    }
}
