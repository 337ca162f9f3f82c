package seekbar;

/** The interaction state of a ruler seek bar: idle, dragging or flinging. */
public final class StateHolder {
    public static final int IDLE = 0;
    public static final int DRAGGING = 1;
    public static final int FLINGING = 2;
    public int state = IDLE;
}
