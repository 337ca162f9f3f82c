package update;

/** An update offered by the store: the version and where to download it. */
public final class UpdateInfo {
    public String version;
    public String url;

    public UpdateInfo(String version, String url) {
        this.version = version;
        this.url = url;
    }
}
