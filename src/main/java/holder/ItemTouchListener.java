package holder;

/** A pair of views that animate together (kind 15: the slider thumb's background and its label). */
public final class ItemTouchListener {
    public final int kind;
    public final boolean repeat;
    public Object first;
    public Object second;

    public ItemTouchListener(int kind, boolean repeat) {
        this.kind = kind;
        this.repeat = repeat;
    }
}
