/*
 * Builds a horizontal bar of equal-width items whose images and names come from a subclass, and
 * tracks which item is selected. The constructor creates getNumColors items, each tagged with its
 * index, then calls refresh to fill them in. Both refresh and setIndex end in applySelectedTint,
 * which syncs each item's selected state and marker with selectedIndex. A click takes the index
 * from the tag, selects it, and then forwards it to the listener if one is set.
 */
package colorbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sec.android.mimage.photoretouching.R;

import java.util.ArrayList;
import java.util.List;

import chip.ChipClickListener;

/**
 * A row of swatches (colours, mosaic sizes, patterns). Each item is a RelativeLayout holding the
 * swatch image and a selection marker (marker_view_038f); tapping one selects it and tells the listener.
 */
public abstract class ColorPickerBase extends LinearLayout implements View.OnClickListener {
    public final List<View> itemViews = new ArrayList<>();
    public ChipClickListener listener;
    /**
     * -1 means no item is selected, so every marker stays hidden.
     */
    public int selectedIndex = -1;

    public ColorPickerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int foreground = getColorBarForegroundResource();
        if (foreground != 0) {
            setForeground(context.getDrawable(foreground));
        }
        // getNumColors, and the swatch methods called through refresh, run inside this
        // constructor. A subclass override therefore runs before the subclass's own fields are
        // initialised.
        for (int i = 0; i < getNumColors(); i++) {
            RelativeLayout item = new RelativeLayout(context);
            ImageView swatch = new ImageView(context);
            swatch.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            item.addView(swatch, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            View marker = new View(context);
            marker.setId(R.id.marker_view_038f);
            marker.setVisibility(INVISIBLE);
            marker.setBackgroundResource(R.drawable.picker_marker);
            item.addView(marker, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // onClick reads this index back as an Integer.
            item.setTag(i);
            item.setOnClickListener(this);
            // Zero width with weight 1 gives every item an equal share of the bar.
            addView(item, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            itemViews.add(item);
        }
        refresh();
    }

    public abstract Drawable getSwatchDrawable(int index);

    public abstract String getSwatchName(int index);

    public int getNumColors() {
        return 8;
    }

    /** A drawable laid over the whole bar, or 0 for none. */
    public int getColorBarForegroundResource() {
        return 0;
    }

    public void setListener(ChipClickListener listener) {
        this.listener = listener;
    }

    /**
     * An index outside the items, such as -1, leaves every item unselected and every marker
     * hidden. The listener is not told.
     */
    public void setIndex(int index) {
        selectedIndex = index;
        applySelectedTint();
    }

    /** Shows the selection marker on the selected item only. */
    public void applySelectedTint() {
        for (int i = 0; i < itemViews.size(); i++) {
            View item = itemViews.get(i);
            item.setSelected(i == selectedIndex);
            View marker = item.findViewById(R.id.marker_view_038f);
            if (marker != null) {
                marker.setSelected(i == selectedIndex);
                marker.setVisibility(i == selectedIndex ? VISIBLE : INVISIBLE);
            }
        }
    }

    /** Draws every swatch and its name again (after a theme or language change). */
    public void refresh() {
        for (int i = 0; i < itemViews.size(); i++) {
            // Child 0 is the swatch image, because the constructor adds it before the marker.
            RelativeLayout item = (RelativeLayout) itemViews.get(i);
            ((ImageView) item.getChildAt(0)).setImageDrawable(getSwatchDrawable(i));
            item.setContentDescription(getSwatchName(i));
        }
        applySelectedTint();
    }

    @Override
    public void onClick(View v) {
        // Only the items made in the constructor register this listener, and each carries an
        // Integer tag.
        int index = (Integer) v.getTag();
        setIndex(index);
        if (listener != null) {
            listener.onChipClick(index);
        }
    }
}
