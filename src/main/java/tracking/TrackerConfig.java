package tracking;

/** Configuration of the usage tracker. */
public final class TrackerConfig {
    public String trackingId;
    public String version;
    public boolean enableAutoDeviceId;
}
