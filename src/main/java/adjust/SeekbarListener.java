package adjust;

/** The slider of a mode item moved, started or ended a drag, or kept a value. */
public interface SeekbarListener {
    void onValueChanged(AdjustItem item, int value);

    void onTrackingChanged(AdjustItem item, boolean tracking);

    void onValueCommitted(AdjustItem item, int value);
}
