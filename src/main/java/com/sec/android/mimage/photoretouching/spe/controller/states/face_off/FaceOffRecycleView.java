/*
 * A RecyclerView that reports full fading-edge strength on both horizontal sides whenever it holds
 * any child, and zero when it is empty. Edge fading therefore depends on whether items exist, not
 * on how far the list has scrolled.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.face_off;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class FaceOffRecycleView extends RecyclerView {
    public FaceOffRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public float getLeftFadingEdgeStrength() {
        return getChildCount() == 0 ? 0f : 1f;
    }

    @Override
    public float getRightFadingEdgeStrength() {
        return getChildCount() == 0 ? 0f : 1f;
    }
}
