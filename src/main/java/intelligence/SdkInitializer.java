package intelligence;

/** The one AI feature state of the process. */
public final class SdkInitializer {
    public static final SdkConfig instance = new SdkConfig();

    private SdkInitializer() {
    }
}
