package consent;

/** The user's consent to diagnostics: the agreement code ("Y", "D", "S") and whether it counts as agreed. */
public final class Consent {
    public final int kind;
    public Object agreement;
    public boolean agreed;

    public Consent(int kind) {
        this.kind = kind;
    }
}
