package mysticker;

/** The sticker whose colour the sticker colour bar sets. */
public interface StickerColorListener {
    /** While true (e.g. during an animation) colour taps are ignored. */
    boolean isColorChangeBlocked();

    void setColorIndex(int index);

    int getColorIndex();

    /** The picker chip (index 7): the colour is picked from the image. */
    void handlePickerChip();

    /** The custom chip (index 24): the colour comes from the colour dialog. */
    void handleCustomChip();

    void setColor(int color);
}
