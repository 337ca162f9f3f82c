package tuning;

/** Receives the colour band (menu id) chosen on the colour tuning bar. */
public interface ColorPickerBarCallback {
    void onMenuSelected(int menuId);
}
