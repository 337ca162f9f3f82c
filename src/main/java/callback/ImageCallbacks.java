package callback;

/** What the image surface tells its screen: the surface's life and each frame drawn. */
public interface ImageCallbacks {
    boolean hasGainmap();

    void onFrameUpdated();

    void onSurfaceChanged();

    void onSurfaceCreated();

    void onSurfacePaused();
}
