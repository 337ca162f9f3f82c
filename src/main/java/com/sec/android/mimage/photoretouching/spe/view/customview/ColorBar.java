/*
 * Colour picker bar made of a swiping pager of colour swatches, three tab indicators and a
 * separate chip button. Each swatch is addressed by one index, row times eight plus column, and
 * its row is also its pager page; index 24 stands for the chip. setIndex, reset and the tab and
 * page callbacks keep the pager page, the tab indicators and the ColorTabAdapter's selected row
 * and column in step. applyScale resizes every part by one factor. The adapter holds a reference
 * back to this bar only while the bar is attached to a window.
 */
package com.sec.android.mimage.photoretouching.spe.view.customview;

import palette.ColorTabAdapter;
import chip.ChipClickListener;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.sec.android.mimage.photoretouching.R;

import java.util.Map;

import util.AccessibilityUtils;
import utils.ActivityUtils;

public class ColorBar extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    public final LinearLayout spectrumContainer;
    public final ImageView chipIcon;
    public final RelativeLayout chipButton;
    public final RtlViewPager viewPager;
    public final LinearLayout tabIndicators;
    public ColorTabAdapter colorAdapter;
    public final Configuration lastConfiguration;
    public ChipClickListener chipClickListener;

    /**
     * Order matters here: initPager creates the adapter before refreshLabels and
     * setRotationSelected, both of which use it.
     */
    public ColorBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        inflate(getContext(), R.layout.view_color_bar, this);

        spectrumContainer = findViewById(R.id.upper_container);

        chipButton = findViewById(R.id.chip_button);
        chipIcon = chipButton.findViewById(R.id.chip_image);

        viewPager = findViewById(R.id.view_pager);
        // initPager casts the context to Activity, so this view must be inflated with an Activity
        // context.
        initPager();
        // Keeps pages up to three positions away alive instead of destroying them during swipes.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setVisibility(View.VISIBLE);
        viewPager.addOnPageChangeListener(this);

        tabIndicators = findViewById(R.id.tabs);
        // The first tab indicator starts selected to match page 0.
        tabIndicators.getChildAt(0).setSelected(true);
        // This is a copy rather than a reference, so onConfigurationChanged can compare the old
        // locale with the new one.
        lastConfiguration = new Configuration(getResources().getConfiguration());

        refreshLabels();

        TypedArray a = getContext().obtainStyledAttributes(
                attrs,
                R.styleable.ColorBar,
                0, 0
        );
        try {
            // Attribute index 0 of the ColorBar styleable; it defaults to false.
            boolean rotationSelected = a.getBoolean(0, false);
            setRotationSelected(rotationSelected);
        } finally {
            if (a != null) {
                a.close();
            }
        }
    }

    public void initPager() {
        colorAdapter = new ColorTabAdapter((Activity) getContext());
        viewPager.setAdapter(colorAdapter);
    }

    public final void refreshLabels() {
        AccessibilityUtils.setButtonDescription(chipButton, getResources().getString(R.string.editor_color_check_sample_color));

        // Assumes three tab indicator children and describes each one as position i+1 of 3.
        for (int i = 0; i < 3; i++) {
            AccessibilityUtils.setDescription(tabIndicators.getChildAt(i), String.format(ActivityUtils.getLocalizedString(getContext(), R.string.quick_btn_1_of_2_pager), i + 1, 3));
        }


        ColorTabAdapter adapter = colorAdapter;
        // Each swatch's tag holds its index, which the adapter maps to a colour-name string for
        // accessibility.
        for (Map.Entry<Integer, View> entry : adapter.colorViews.entrySet()) {
            View view = entry.getValue();
            int pos = (Integer) view.getTag();
            AccessibilityUtils.setDescription(view, adapter.activity.getResources().getString(adapter.getColorNameResId(pos)));
        }
    }

    public final void applyScale(float scale) {
        final RelativeLayout.LayoutParams chipParams = (RelativeLayout.LayoutParams) chipButton.getLayoutParams();
        final LayoutParams chipIconParams = (LayoutParams) chipIcon.getLayoutParams();
        final LayoutParams upperParams = (LayoutParams) spectrumContainer.getLayoutParams();

        chipParams.width = getResources().getDimensionPixelSize(R.dimen.color_bar_upper_container_size);
        // Only the chip's height is scaled and its width keeps the base dimension. With a 60 px
        // base and scale 0.5, the chip becomes 60 by 30.
        chipParams.height = (int) (chipParams.width * scale);
        upperParams.height = (int) (getResources().getDimension(R.dimen.color_bar_upper_container_height) * scale);

        chipIconParams.width = (int) (getResources().getDimensionPixelSize(R.dimen.color_bar_chip_button_size) * scale);
        chipIconParams.height = chipIconParams.width;

        StateListDrawable drawable = (StateListDrawable) chipIcon.getDrawable();
        // Only the selected-state layer of the chip drawable is resized; the other states keep
        // their size.
        LayerDrawable layerDrawable = (LayerDrawable) drawable.getStateDrawable(drawable.findStateDrawableIndex(new int[]{android.R.attr.state_selected}));
        if (layerDrawable != null) {
            int currentDrawableSize = (int) (getResources().getDimensionPixelSize(R.dimen.color_bar_chip_size) * scale);
            layerDrawable.setLayerSize(layerDrawable.findIndexByLayerId(R.id.chip), currentDrawableSize, currentDrawableSize);
        }

        // Must run after the spectrum and chip icon heights above are set, because the margin is
        // derived from them.
        updateIndicatorMargin();

        for (int i = 0; i < tabIndicators.getChildCount(); i++) {
            LinearLayout.LayoutParams tabParams = (LinearLayout.LayoutParams) tabIndicators.getChildAt(i).getLayoutParams();
            tabParams.width = (int) (getResources().getDimension(R.dimen.color_bar_tab_width) * scale);
            tabParams.height = tabParams.width;
            tabParams.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.color_bar_tab_margin));
            // Only the first tab also gets a start margin, so every gap, including the leading
            // one, is one margin wide.
            if(i == 0) {
                tabParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.color_bar_tab_margin));
            }
        }

        ColorTabAdapter adapter = colorAdapter;
        adapter.scale = scale;
        // Map keys are swatch indices, so key 19 gives row 2, column 3.
        for (Map.Entry<Integer, View> entry : adapter.colorViews.entrySet()) {
            View view = entry.getValue();
            int pos = entry.getKey();
            adapter.updateColorView(view, pos / 8, pos % 8, scale);
        }
        colorAdapter.refresh();
    }

    public void updateIndicatorMargin() {
        LayoutParams upperParams = (LayoutParams) spectrumContainer.getLayoutParams();
        LayoutParams chipParams = (LayoutParams) chipIcon.getLayoutParams();
        LayoutParams lowerParams = (LayoutParams) tabIndicators.getLayoutParams();
        // Half the summed heights: a 100 px spectrum and a 40 px chip icon give a top margin of
        // 70.
        lowerParams.topMargin = (upperParams.height + chipParams.height) / 2;
    }

    @Override
    public final void onAttachedToWindow() {
        // Listeners and the adapter's back-reference are set here and cleared in
        // onDetachedFromWindow. A detached bar therefore keeps no click listeners, and the adapter
        // keeps no reference to it.
        super.onAttachedToWindow();

        if (colorAdapter != null) {
            colorAdapter.colorBar = this;
        }
        if (chipButton != null) {
            chipButton.setOnClickListener(this);
        }
        if (tabIndicators != null) {
            for (int i = 0; i < tabIndicators.getChildCount(); i++) {
                tabIndicators.getChildAt(i).setOnClickListener(this);
            }
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (colorAdapter != null) {
            colorAdapter.colorBar = null;
        }
        if (chipButton != null) {
            chipButton.setOnClickListener(null);
        }
        if (tabIndicators != null) {
            for (int i = 0; i < tabIndicators.getChildCount(); i++) {
                tabIndicators.getChildAt(i).setOnClickListener(null);
            }
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.chip_button) {
            if (this.chipClickListener != null) {
                // 24 is the chip's index, the same value setIndex treats as the chip.
                chipClickListener.onChipClick(24);
            }
        } else if (id == R.id.tab0 || id == R.id.tab1 || id == R.id.tab2) {
            // the last character of the tab's resource name is its page index
            String src = getResources().getResourceEntryName(view.getId());
            // For tab2 this gives '2' - '0' = 2.
            int pos = src.charAt(src.length() - 1) - '0';
            if (viewPager != null) {
                // Jumps without animation; a resulting page change reaches onPageSelected, which
                // updates the indicators.
                viewPager.setCurrentItem(pos, false);
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        setTabSelected(position);
        this.invalidate();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a change of language or country refreshes the accessibility labels; the stored
        // configuration is updated in every case.
        if (!newConfig.getLocales().get(0).getLanguage().equals(lastConfiguration.getLocales().get(0).getLanguage())
                || !newConfig.getLocales().get(0).getCountry().equals(lastConfiguration.getLocales().get(0).getCountry())
        ) {
            refreshLabels();
        }
        lastConfiguration.setTo(newConfig);
    }

    public void setIndex(int... args) {
        // args must hold at least one value. Any index other than 24 is split into page index / 8
        // and column index % 8, so 13 selects page 1, column 5. For 24 the adapter's row and
        // column become 3 and 0 without a page change.
        int index = args[0];
        // index 24 selects the chip button; an optional second value is its color
        if (index == 24) {
            chipButton.setSelected(true);
            if (args.length > 1) {
                int color = args[1];
                StateListDrawable drawable = (StateListDrawable) chipIcon.getDrawable();
                LayerDrawable layerDrawable = (LayerDrawable) drawable.getStateDrawable(drawable.findStateDrawableIndex(new int[]{android.R.attr.state_selected}));
                if (layerDrawable != null) {
                    GradientDrawable chipDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.chip);
                    chipDrawable.setColor(color);
                }
            }
        } else {
            chipButton.setSelected(false);
            viewPager.setCurrentItem(index / 8, false);
            setTabSelected(index / 8);
        }

        ColorTabAdapter adapter = colorAdapter;
        // The previous selection is read before it is overwritten, so that swatch can be redrawn
        // as unselected.
        int preRow = adapter.selectedRow;
        int preColumn = adapter.selectedColumn;

        adapter.selectedColumn = index % 8;
        adapter.selectedRow = index / 8;

        // After reset the previous row and column are -1, which gives key -9; a lookup that finds
        // no swatch is skipped.
        View beforeView = adapter.colorViews.get(preRow * 8 + preColumn);
        if (beforeView != null) {
            adapter.updateSelectedState(beforeView);
            adapter.updateColorView(beforeView, preRow, preColumn, adapter.scale);
        }

        // The chip index 24 may have no swatch view; lookups that miss are skipped.
        View view = adapter.colorViews.get(index);
        if (view != null) {
            adapter.updateSelectedState(view);
            adapter.updateColorView(view, adapter.selectedRow, adapter.selectedColumn, adapter.scale);
        }
        adapter.refresh();
    }

    /** Swatches are drawn at this opacity (0..1), the opacity the chosen colour is applied with. */
    public void setOpacity(float opacity) {
        colorAdapter.opacity = opacity;
        colorAdapter.refresh();
    }

    /** Back to the first page with nothing selected. */
    public void reset() {
        chipButton.setSelected(false);
        // A row and column of -1 mean no swatch is selected.
        colorAdapter.selectedRow = -1;
        colorAdapter.selectedColumn = -1;
        viewPager.setCurrentItem(0, false);
        setTabSelected(0);
        colorAdapter.refresh();
    }

    public void setRotationSelected(boolean rotationSelected) {
        this.colorAdapter.rotationSelected = rotationSelected;
    }

    /**
     * The argument is applied as a background resource id, not as a colour value.
     */
    public void setTabIndicatorColor(int tabColor) {
        for (int i = 0; i < tabIndicators.getChildCount(); i++) {
            tabIndicators.getChildAt(i).setBackgroundResource(tabColor);
        }
    }

    public void setTabSelected(int pos) {
        if (tabIndicators == null) {
            return;
        }

        // Out-of-range positions fall back to the first tab.
        if (pos < 0 || pos >= 3) {
            pos = 0;
        }

        for (int i = 0; i < 3; i++) {
            if (i == pos) {
                tabIndicators.getChildAt(i).setSelected(true);
            } else {
                tabIndicators.getChildAt(i).setSelected(false);
            }
        }
    }

    public void setChipClickListener(ChipClickListener chipClickListener) {
        this.chipClickListener = chipClickListener;
    }

}
