/*
 * Builds the colour bar's pages on demand as rows of equal-width round swatches and keeps the live
 * swatch views in a map by index. It redraws them from the shared selection, opacity and scale
 * fields. A tap goes through the bar, which selects the index and then tells the chip listener.
 * Each page is one row, so a swatch's row is its page number.
 */
package palette;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.sec.android.mimage.photoretouching.spe.view.customview.ColorBar;

import java.util.HashMap;
import java.util.Map;

import util.PaletteUtils;

/**
 * The pages of a colour bar: three rows of eight round swatches. A swatch's tag and key is its
 * index (page * 8 + column); tapping it selects it and tells the bar's listener.
 */
public class ColorTabAdapter extends PagerAdapter {
    public static final int PAGES = 3;
    public static final int COLUMNS = 8;
    public final Activity activity;
    /**
     * Holds only swatches of pages the pager has built; destroyItem drops a page's eight keys.
     */
    public final Map<Integer, View> colorViews = new HashMap<>();
    public ColorBar colorBar;
    public float scale = 1.0f;
    public float opacity = 1.0f;
    /**
     * -1 means no swatch is selected, since no row matches it.
     */
    public int selectedRow = -1;
    public int selectedColumn = -1;
    public boolean rotationSelected;

    public ColorTabAdapter(Activity activity) {
        this.activity = activity;
    }

    /** Colour of the swatch at this index. */
    public int getColor(int index) {
        return PaletteUtils.getColor(activity, index);
    }

    public int getColorNameResId(int index) {
        return PaletteUtils.getColorNameResId(index);
    }

    @Override
    public int getCount() {
        return PAGES;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the row view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int page) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int column = 0; column < COLUMNS; column++) {
            int index = page * COLUMNS + column;
            View swatch = new View(activity);
            swatch.setTag(index);
            swatch.setOnClickListener(v -> onSwatchClick((Integer) v.getTag()));
            // The colour's name is read out for accessibility.
            swatch.setContentDescription(activity.getString(getColorNameResId(index)));
            // Zero width with weight 1 splits the row into eight equal parts.
            row.addView(swatch, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            colorViews.put(index, swatch);
            // The page number is passed as the row, matching how selectedRow and index / 8 are
            // read elsewhere.
            updateColorView(swatch, page, column, scale);
        }
        container.addView(row);
        return row;
    }

    @Override
    public void destroyItem(ViewGroup container, int page, Object object) {
        container.removeView((View) object);
        for (int column = 0; column < COLUMNS; column++) {
            colorViews.remove(page * COLUMNS + column);
        }
    }

    private void onSwatchClick(int index) {
        if (colorBar != null) {
            colorBar.setIndex(index);
            if (colorBar.chipClickListener != null) {
                colorBar.chipClickListener.onChipClick(index);
            }
        }
    }

    /** Draws the swatch: a circle of its colour at the bar's opacity, with a ring when selected. */
    public void updateColorView(View view, int row, int column, float scale) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        int color = getColor(row * COLUMNS + column);
        // Opacity replaces the colour's own alpha: 0.5 rounds to 128, giving alpha 0x80 over the
        // same RGB.
        circle.setColor((Math.round(opacity * 255) << 24) | (color & 0xFFFFFF));
        boolean selected = row == selectedRow && column == selectedColumn;
        // The ring is 4 dp when selected and 1 dp otherwise, times scale: at density 3 and scale 1
        // a selected ring is 12 pixels.
        circle.setStroke(Math.round((selected ? 4 : 1) * scale * activity.getResources().getDisplayMetrics().density),
                selected ? 0xFF1E88E5 : 0x33000000);
        view.setBackground(circle);
    }

    public void updateSelectedState(View view) {
        int index = (Integer) view.getTag();
        // Index 13 means row 1, column 5.
        view.setSelected(index / COLUMNS == selectedRow && index % COLUMNS == selectedColumn);
    }

    public void refresh() {
        for (Map.Entry<Integer, View> e : colorViews.entrySet()) {
            int index = e.getKey();
            // Redraws each live swatch so changes to opacity, scale or selection show; swatches of
            // unbuilt pages are drawn when they are built.
            updateColorView(e.getValue(), index / COLUMNS, index % COLUMNS, scale);
        }
    }
}
