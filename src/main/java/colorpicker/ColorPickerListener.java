package colorpicker;

/** What the decoration colour bar reports: a palette index and its colour, or a request for a custom colour. */
public interface ColorPickerListener {
    void onColorIndexSelected(int index);

    /** The colour of the chosen index, or -1 for an index outside the palette. */
    void onColorSelected(int color);

    void onCustomColorRequested();
}
