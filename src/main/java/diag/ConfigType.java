package diag;

/** How the diagnostics log was configured: not yet, with the defaults, or by the app itself. */
public enum ConfigType {
    NONE,
    DEFAULT,
    CUSTOM
}
