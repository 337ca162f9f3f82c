package device;

/** Support level of an AI feature on this device. */
public enum FeatureConfig {
    SUPPORT,
    NOT_SUPPORT
}
