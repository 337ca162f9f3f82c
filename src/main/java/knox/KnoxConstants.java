package knox;

/** Keys of the restrictions a device administrator (Knox) sets for this app, and the state last applied. */
public final class KnoxConstants {
    /** Restriction: generative AI edits are allowed (absent means allowed). */
    public static final String KEY_ALLOW_AI = "allow_ai_features";
    /** Whether AI edits were allowed when the restrictions were last applied. */
    public static boolean enabled = true;

    private KnoxConstants() {
    }
}
