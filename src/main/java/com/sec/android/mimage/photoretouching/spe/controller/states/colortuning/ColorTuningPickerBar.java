/*
 * Turns taps on a row of picker buttons into menu ids for the color tuning state and keeps the
 * buttons' selected looks in step. The constructor inflates the layout and registers this bar as
 * the click listener of each button. onClick reads the current menu, info and data straight off
 * the callback, updates selection, then calls onMenuSelected. onConfigurationChanged re-reads size
 * resources and reapplies them to the container and every button, so the bar follows the new
 * configuration.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.colortuning;

import tuning.ColorTuningState;
import tuning.ColorPickerBarCallback;

import tuning.ColorTuningInfo;

import tuningdata.ColorTuningData;

import tuningsettings.ColorTuningSettings;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.d_2;

import editcontext.ColorTuningContext;
import com.sec.android.mimage.photoretouching.R;

public class ColorTuningPickerBar extends LinearLayout implements View.OnClickListener {
    /**
     * onClick casts this to ColorTuningState without a check, so any other callback type throws
     * ClassCastException on the first tap.
     */
    public ColorPickerBarCallback colorPickerBarCallback;

    public ColorTuningPickerBar(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        setWillNotDraw(false);
        // The cast requires an Activity context; its inflater builds the button layout, which
        // fills this bar in both directions.
        addView(((Activity) getContext()).getLayoutInflater().inflate(R.layout.color_tuning_picker_bar_layout_0039, (ViewGroup) null), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.view_group_01e3);
        int i = 0;
        // Only direct children of view_group_01e3 get the listener, so those are the views onClick
        // can receive.
        while (i < viewGroup.getChildCount()) {
            viewGroup.getChildAt(i).setOnClickListener(this);
            i++;
        }
    }

    public void setColorPickerBarCallback(ColorPickerBarCallback colorPickerBarCallback) {
        this.colorPickerBarCallback = colorPickerBarCallback;
    }

    @Override
    public void onClick(View view) {
        int itemId;
        boolean selectionLocked;
        // Without a callback or a view the click is ignored entirely, including the menu dispatch.
        if (this.colorPickerBarCallback != null && view != null) {
            ColorTuningData colorTuningData = ((ColorTuningState) this.colorPickerBarCallback).colorTuningData;
            ColorTuningSettings settings;
            // Selection is locked while the data's settings report active; the button looks are
            // then left unchanged, but the menu id below is still sent.
            if (colorTuningData == null || (settings = colorTuningData.settings) == null || !settings.isActive()) {
                selectionLocked = false;
            } else {
                selectionLocked = true;
            }
            if (!selectionLocked) {
                ColorTuningState colorTuningState = (ColorTuningState) this.colorPickerBarCallback;
                int selectedMenu = colorTuningState.selectedMenu;
                ColorTuningInfo colorTuningInfo = colorTuningState.colorTuningInfo;
                ColorTuningContext colorTuningContext = colorTuningState.colorTuningContext;
                // 589857 is the id the 01d4 button maps to; while that menu is current,
                // d_2.clearSelection runs and the tapped button gets the inverse of its previous
                // selected state.
                if (selectedMenu == 589857) {
                    if (view.isSelected()) {
                        d_2.clearSelection(colorTuningInfo.container, colorTuningContext);
                        view.setSelected(false);
                    } else {
                        d_2.clearSelection(colorTuningInfo.container, colorTuningContext);
                        view.setSelected(true);
                    }
                } else {
                    // In any other menu the tapped button always ends up selected after
                    // d_2.clearSelection.
                    d_2.clearSelection(colorTuningInfo.container, colorTuningContext);
                    // Only a tap on an unselected 01e2 button, with settings missing or not
                    // locked, raises textColorPending; a repeat tap on an already selected 01e2
                    // button leaves the flag alone.
                    if (view.getId() == R.id.color_tuning_picker_bar_id_01e2 && !view.isSelected()) {
                        ColorTuningSettings colorTuningSettings = colorTuningData == null ? null : colorTuningData.settings;
                        if (colorTuningSettings == null || !colorTuningSettings.locked) {
                            colorTuningState.textColorPending = true;
                        }
                    }
                    view.setSelected(true);
                }
            }
            // Maps each button to the menu id handed to the color tuning state
            switch (view.getId()) {
                case R.id.color_tuning_picker_bar_id_01d4:
                    itemId = 589857;
                    break;
                case R.id.color_tuning_picker_bar_id_01d5:
                    itemId = 589858;
                    break;
                case R.id.color_tuning_picker_bar_id_01d6:
                    itemId = 589867;
                    break;
                case R.id.color_tuning_picker_bar_id_01d8:
                    itemId = 589859;
                    break;
                case R.id.color_tuning_picker_bar_id_01d9:
                    itemId = 589860;
                    break;
                case R.id.color_tuning_picker_bar_id_01da:
                    itemId = 589861;
                    break;
                case R.id.color_tuning_picker_bar_id_01db:
                    itemId = 589862;
                    break;
                case R.id.color_tuning_picker_bar_id_01dc:
                    itemId = 589863;
                    break;
                case R.id.color_tuning_picker_bar_id_01dd:
                    itemId = 589864;
                    break;
                case R.id.color_tuning_picker_bar_id_01de:
                    itemId = 589865;
                    break;
                case R.id.color_tuning_picker_bar_id_01e0:
                    itemId = 589866;
                    break;
                case R.id.color_tuning_picker_bar_id_01e2:
                    itemId = 589868;
                    break;
                // An id outside this table returns before onMenuSelected, even though selection
                // may already have changed above.
                default:
                    return;
            }
            ((ColorTuningState) this.colorPickerBarCallback).onMenuSelected(itemId);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // When the container is not found nothing is resized, but the bar is still invalidated.
        ViewGroup container = (ViewGroup) findViewById(R.id.view_group_01e4);
        if (container != null) {
            ViewGroup.LayoutParams containerParams = container.getLayoutParams();
            containerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            containerParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.height_02e3);
            container.setLayoutParams(containerParams);
            ViewGroup buttonGroup = (ViewGroup) findViewById(R.id.view_group_01e3);
            // Each child is looked up again by its id, cast to FrameLayout, and needs at least two
            // children of its own.
            for (int i = 0; i < buttonGroup.getChildCount(); i++) {
                int id = buttonGroup.getChildAt(i).getId();
                FrameLayout button = (FrameLayout) buttonGroup.findViewById(id);
                LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) button.getLayoutParams();
                // Buttons are made square from the single height_02e6 resource.
                buttonParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.height_02e6);
                buttonParams.width = getContext().getResources().getDimensionPixelSize(R.dimen.height_02e6);
                int innerWidth = getContext().getResources().getDimensionPixelSize(R.dimen.dimension_pixel_size_02e7);
                int innerHeight = getContext().getResources().getDimensionPixelSize(R.dimen.dimension_pixel_size_02e7);
                View firstChild = (FrameLayout) button.getChildAt(0);
                FrameLayout.LayoutParams firstParams = (FrameLayout.LayoutParams) firstChild.getLayoutParams();
                // The 01d4 button's first child takes its square size from width_02ee; every other
                // button's first child uses dimension_pixel_size_02e7 for both sides.
                if (id == R.id.color_tuning_picker_bar_id_01d4) {
                    firstParams.width = getContext().getResources().getDimensionPixelSize(R.dimen.width_02ee);
                    firstParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.width_02ee);
                } else {
                    firstParams.width = innerWidth;
                    firstParams.height = innerHeight;
                }
                firstChild.setLayoutParams(firstParams);
                View secondChild = button.getChildAt(1);
                FrameLayout.LayoutParams secondParams = (FrameLayout.LayoutParams) secondChild.getLayoutParams();
                // The second child gets the same width_02e2 square in every button.
                secondParams.width = getContext().getResources().getDimensionPixelSize(R.dimen.width_02e2);
                secondParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.width_02e2);
                secondChild.setLayoutParams(secondParams);
            }
        }
        invalidate();
    }
}
