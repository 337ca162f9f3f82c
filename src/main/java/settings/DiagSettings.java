package settings;

/** Configuration of the diagnostics log: service, device, the user's agreement and its consent record. */
public final class DiagSettings {
    public final int kind;
    public Object context;
    public Object serviceId;
    public String deviceId;
    public Object agreement;
    public boolean agreed;
    public Object consent;

    public DiagSettings(int kind) {
        this.kind = kind;
    }
}
