package scroll;

/** Accessibility scroll actions on a list or dial: step to the next or the previous item. */
public interface AccessibilityScrollListener {
    default void onNext() {
    }

    default void onPrevious() {
    }
}
