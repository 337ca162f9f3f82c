package scroll;

/** Scroll bookkeeping of the portrait strength scroller: hovers to ignore, and hovers that pick a value. */
public final class ScrollStateController {
    /** Set when the scroller was moved by the app, so the hover sequence that follows is not taken as a choice. */
    public boolean ignoreHover;
    private PortraitScrollHandler handler;

    public void attach(PortraitScrollHandler handler) {
        this.handler = handler;
    }

    /** A hover ended at scrollX: the value of the item there is selected. */
    public void onHoverScroll(int scrollX, int itemWidth) {
        if (handler == null || itemWidth <= 0) {
            return;
        }
        int index = Math.round((float) scrollX / itemWidth);
        handler.selectValue(handler.getValueAt(index), false);
    }
}
