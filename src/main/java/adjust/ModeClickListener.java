package adjust;

/** A mode item of the filter list was tapped. */
public interface ModeClickListener {
    void onModeClicked(int position, AdjustItem item);
}
