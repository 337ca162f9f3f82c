package widgets;

/** Told when a zoomable image's scale changes. */
public interface ZoomListener {
    void onZoomChanged(float scale);
}
