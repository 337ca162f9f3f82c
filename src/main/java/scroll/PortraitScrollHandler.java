package scroll;

import android.widget.HorizontalScrollView;

/**
 * The portrait strength scroller's handler: a row of items of itemWidth pixels, one value each;
 * the selected value's item is scrolled to the left edge.
 */
public final class PortraitScrollHandler implements ScrollListener {
    public final HorizontalScrollView view;
    public final float[] values;
    public final int itemWidth;
    public final ScrollStateController controller;
    public float selectedValue;
    public boolean hovering;

    public PortraitScrollHandler(HorizontalScrollView view, float[] values, int itemWidth, ScrollStateController controller) {
        this.view = view;
        this.values = values.clone();
        this.itemWidth = itemWidth;
        this.controller = controller;
        controller.attach(this);
        this.selectedValue = values.length > 0 ? values[0] : 0f;
    }

    /** The value of the item at index, clamped to the row. */
    public float getValueAt(int index) {
        if (values.length == 0) {
            return 0f;
        }
        return values[Math.max(0, Math.min(values.length - 1, index))];
    }

    /** Selects a value and scrolls its item into place (smoothly when asked). */
    public void selectValue(float value, boolean smooth) {
        int index = 0;
        for (int i = 0; i < values.length; i++) {
            if (Math.abs(values[i] - value) < Math.abs(values[index] - value)) {
                index = i;
            }
        }
        selectedValue = values.length > 0 ? values[index] : value;
        controller.ignoreHover = hovering;
        if (smooth) {
            view.smoothScrollTo(index * itemWidth, 0);
        } else {
            view.scrollTo(index * itemWidth, 0);
        }
    }

    @Override
    public void onScrollPositionChanged(int x, int oldX, boolean touching) {
        if (!touching && itemWidth > 0) {
            selectedValue = getValueAt(Math.round((float) x / itemWidth));
        }
    }
}
