package callback;

/** The controller that a brush seek bar drives (its size or strength); see brush.BrushController. */
public interface CustomSeekBarListener {
}
