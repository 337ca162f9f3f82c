package D2;

/** Receives the end of a drag on the expandable vertical seek bar (see g2.SeekBarController). */
public interface SeekBarTouchListener {
}
