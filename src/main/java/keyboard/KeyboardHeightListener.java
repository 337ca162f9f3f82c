package keyboard;

/** Told the height left above the soft keyboard. */
public interface KeyboardHeightListener {
    void setCropHeight(int height);
}
