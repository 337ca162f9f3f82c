package info;

/** Outcome of a download or save: the file written or the reason it failed. */
public final class ResultInfo {
    public final String path;
    public final String error;

    public ResultInfo(String path, String error) {
        this.path = path;
        this.error = error;
    }
}
