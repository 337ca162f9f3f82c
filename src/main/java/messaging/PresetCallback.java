package messaging;

/** A client of the preset service (through its binder): told of each photo done and of the end of a run. */
public interface PresetCallback {
    void onProgress(int done, int total);

    void onFinished(String message);
}
