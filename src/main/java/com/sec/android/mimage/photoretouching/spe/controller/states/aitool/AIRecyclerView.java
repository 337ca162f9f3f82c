/*
 * Shows a RecyclerView fading edge only at the right in left-to-right layouts and only at the left
 * in right-to-left layouts, and drops both when the system setting
 * accessibility_reduce_transparency is nonzero.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.aitool;

import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class AIRecyclerView extends RecyclerView {
    public AIRecyclerView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public float getLeftFadingEdgeStrength() {
        // A missing setting reads as 0, so the fade stays on unless that setting holds a nonzero
        // value; the right edge below applies the mirror rule.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL && Settings.System.getInt(getContext().getContentResolver(), "accessibility_reduce_transparency", 0) == 0) {
            return super.getLeftFadingEdgeStrength();
        }
        return 0.0f;
    }

    @Override
    public float getRightFadingEdgeStrength() {
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL || Settings.System.getInt(getContext().getContentResolver(), "accessibility_reduce_transparency", 0) != 0) {
            return 0.0f;
        }
        return super.getRightFadingEdgeStrength();
    }
}
