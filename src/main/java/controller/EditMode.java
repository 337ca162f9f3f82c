package controller;

/**
 * The editing states the bottom menu opens. Each slider state maps a value from -100 to 100 (0 is
 * no change) onto the pixels; the others work by taps (rotate, flip) or by touch (doodle, text).
 */
public enum EditMode {
    NONE(0),
    ADJUSTMENT(1),
    TONE(2),
    COLOR(3),
    EFFECT(4),
    PORTRAIT(5),
    DOODLE(6),
    TEXT(7);

    public final int id;

    EditMode(int id) {
        this.id = id;
    }

    public boolean usesSlider() {
        return this == TONE || this == COLOR || this == EFFECT || this == PORTRAIT;
    }
}
