package D2;

/** Told when the expandable vertical seek bar expands or collapses (see g2.SeekBarController). */
public interface SeekBarExpandListener {
}
