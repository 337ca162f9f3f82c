package adjust;

/** Listener of a filter slider: the value while dragging, the drag starting or ending, and the value kept. */
public interface ProgressListener {
    void onProgressChanged(int value);

    void onTrackingChanged(boolean tracking);

    void onProgressCommitted(int value);
}
