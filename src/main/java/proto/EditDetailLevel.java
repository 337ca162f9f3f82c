package proto;

/** How closely a sketch-guided edit follows the sketch. */
public enum EditDetailLevel {
    IN_DETAIL(1);

    private final int mNumber;

    EditDetailLevel(int number) {
        mNumber = number;
    }

    public int getNumber() {
        return mNumber;
    }
}
