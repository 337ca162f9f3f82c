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

/**
 * A bar whose button clicks are passed to the callback, which must be a ColorTuningState because
 * it is cast to one.
 */
public class ColorTuningPickerBar extends LinearLayout implements View.OnClickListener {
    public ColorPickerBarCallback colorPickerBarCallback;

    public ColorTuningPickerBar(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        setWillNotDraw(false);
        // The context must be an Activity. The layout is inflated with no parent, so its
        // match-parent params (-1) are given here.
        addView(((Activity) getContext()).getLayoutInflater().inflate(2131492921, (ViewGroup) null), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewGroup viewGroup = (ViewGroup) findViewById(2131296739);
        int i = 0;
        // Every direct child of the group gets this listener. Only ids known to the switch in
        // onClick go on to report a menu.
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
        if (this.colorPickerBarCallback != null && view != null) {
            // Any callback that is not a ColorTuningState throws ClassCastException here.
            ColorTuningData colorTuningData = ((ColorTuningState) this.colorPickerBarCallback).colorTuningData;
            ColorTuningSettings settings;
            if (colorTuningData == null || (settings = colorTuningData.settings) == null || !settings.isActive()) {
                selectionLocked = false;
            } else {
                selectionLocked = true;
            }
            // While the settings are active, the selection state is left as it is, but the menu id
            // below is still reported.
            if (!selectionLocked) {
                ColorTuningState colorTuningState = (ColorTuningState) this.colorPickerBarCallback;
                int selectedMenu = colorTuningState.selectedMenu;
                ColorTuningInfo colorTuningInfo = colorTuningState.colorTuningInfo;
                ColorTuningContext colorTuningContext = colorTuningState.colorTuningContext;
                // In menu 589857 a click toggles the button's selection. In every other menu a
                // click always selects it.
                if (selectedMenu == 589857) {
                    if (view.isSelected()) {
                        d_2.p(colorTuningInfo.container, colorTuningContext);
                        view.setSelected(false);
                    } else {
                        d_2.p(colorTuningInfo.container, colorTuningContext);
                        view.setSelected(true);
                    }
                } else {
                    d_2.p(colorTuningInfo.container, colorTuningContext);
                    // A pending text color is flagged only on the first selection of this button,
                    // and only when the settings are absent or unlocked.
                    if (view.getId() == 2131296738 && !view.isSelected()) {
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
                case 2131296724:
                    itemId = 589857;
                    break;
                case 2131296725:
                    itemId = 589858;
                    break;
                case 2131296726:
                    itemId = 589867;
                    break;
                case 2131296728:
                    itemId = 589859;
                    break;
                case 2131296729:
                    itemId = 589860;
                    break;
                case 2131296730:
                    itemId = 589861;
                    break;
                case 2131296731:
                    itemId = 589862;
                    break;
                case 2131296732:
                    itemId = 589863;
                    break;
                case 2131296733:
                    itemId = 589864;
                    break;
                case 2131296734:
                    itemId = 589865;
                    break;
                case 2131296736:
                    itemId = 589866;
                    break;
                case 2131296738:
                    itemId = 589868;
                    break;
                // Unknown ids report nothing, though the button's selection may already have
                // changed above.
                default:
                    return;
            }
            ((ColorTuningState) this.colorPickerBarCallback).onMenuSelected(itemId);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The sizes are re-read from resources so values for the new configuration take effect.
        // Without the container nothing is resized, but the bar is still redrawn.
        ViewGroup container = (ViewGroup) findViewById(2131296740);
        if (container != null) {
            ViewGroup.LayoutParams containerParams = container.getLayoutParams();
            containerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            containerParams.height = getContext().getResources().getDimensionPixelSize(2131165923);
            container.setLayoutParams(containerParams);
            ViewGroup buttonGroup = (ViewGroup) findViewById(2131296739);
            for (int i = 0; i < buttonGroup.getChildCount(); i++) {
                int id = buttonGroup.getChildAt(i).getId();
                // Each button must be a FrameLayout whose first child is a FrameLayout and which
                // has at least two children. Otherwise the casts or getChildAt(1) fail.
                FrameLayout button = (FrameLayout) buttonGroup.findViewById(id);
                LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) button.getLayoutParams();
                buttonParams.height = getContext().getResources().getDimensionPixelSize(2131165926);
                buttonParams.width = getContext().getResources().getDimensionPixelSize(2131165926);
                int innerWidth = getContext().getResources().getDimensionPixelSize(2131165927);
                int innerHeight = getContext().getResources().getDimensionPixelSize(2131165927);
                View firstChild = (FrameLayout) button.getChildAt(0);
                FrameLayout.LayoutParams firstParams = (FrameLayout.LayoutParams) firstChild.getLayoutParams();
                // Only this button gets its own inner size. All the others share one dimension.
                if (id == 2131296724) {
                    firstParams.width = getContext().getResources().getDimensionPixelSize(2131165934);
                    firstParams.height = getContext().getResources().getDimensionPixelSize(2131165934);
                } else {
                    firstParams.width = innerWidth;
                    firstParams.height = innerHeight;
                }
                firstChild.setLayoutParams(firstParams);
                View secondChild = button.getChildAt(1);
                FrameLayout.LayoutParams secondParams = (FrameLayout.LayoutParams) secondChild.getLayoutParams();
                secondParams.width = getContext().getResources().getDimensionPixelSize(2131165922);
                secondParams.height = getContext().getResources().getDimensionPixelSize(2131165922);
                secondChild.setLayoutParams(secondParams);
            }
        }
        invalidate();
    }
}
