package scroll;

/** The tone scroller's accessibility scroll listener (next / previous tone item). */
public interface UpdateCallbackG extends AccessibilityScrollListener {
}
