/*
 * A horizontal LinearLayoutManager that scales each visible item by how far its centre is from the
 * middle of the list. It tells a ScaleListener when an item crosses the 0.95 scale mark in either
 * direction. Scales are recomputed after each layout pass and each horizontal scroll, so the
 * effect follows the scroll. Two flags can block horizontal scrolling or force every item to scale
 * 1.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.generate_portrait;

import util.MathUtils;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import listeners.ScaleListener;

public class CenterScaleLayoutManager extends LinearLayoutManager {
    public final ScaleListener listener;
    public boolean scrollEnabled = true;
    public boolean scalingDisabled = false;

    public CenterScaleLayoutManager(Context context, ScaleListener listener) {
        super(context, RecyclerView.HORIZONTAL, false);
        this.listener = listener;
    }

    // Scales each child by its distance from the horizontal center.
    public final void updateScales() {
        float middle = getWidth() / 2.0f;
        // The distance stays 0 unless at least two children are attached, and in that case the
        // scaling loop below is skipped.
        float unitScaleDistance = 0.0f;
        View leftChild = getChildAt(0);
        View rightChild = getChildAt(1);

        if (leftChild != null && rightChild != null) {
            // Left plus right is twice a child's centre, so half the difference of the two sums is
            // the distance between the first two centres. For example, spans 0–100 and 100–200
            // give 100 and 300, so the distance is 100.
            int leftHalf = getDecoratedRight(leftChild) + getDecoratedLeft(leftChild);
            int rightHalf = getDecoratedRight(rightChild) + getDecoratedLeft(rightChild);
            unitScaleDistance = Math.abs(leftHalf - rightHalf) / 2.0f;

        } else if (leftChild != null) {
            // A lone child is reset to full size, because the loop will not run for it.
            leftChild.setScaleX(1.0f);
            leftChild.setScaleY(1.0f);
        }

        if (unitScaleDistance != 0.0f) {
            int childCount = getChildCount();

            for(int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                int childBound = getDecoratedLeft(child) + getDecoratedRight(child);
                // This is the distance in pixels between the child's centre and the middle of the
                // list.
                float childCentre = Math.abs(middle - ((float) childBound) / 2.0f);
                float scale;

                // Forced scale 1 still notifies the listener when a child rises from a lower scale
                // past 0.95.
                if (this.scalingDisabled) {
                    scale = 1.0f;
                } else if (childCentre <= unitScaleDistance) {
                    // Children within one item spacing of the middle get a scale from
                    // MathUtils.interpolate over that distance. Children farther away are fixed at
                    // 0.9.
                    scale = MathUtils.interpolate(childCentre, 0.1f, unitScaleDistance, 1.0f);
                } else {
                    scale = 0.9f;
                }

                float origScale = child.getScaleX();

                child.setScaleX(scale);
                child.setScaleY(scale);

                if (this.listener != null) {
                    // Comparing the new scale with the previous scaleX makes the listener fire
                    // once per crossing, not on every scroll: true when rising above 0.95, false
                    // when falling below. A value of exactly 0.95 triggers neither.
                    boolean becameSelected =
                            scale > 0.95f && origScale <= 0.95f;

                    boolean wasSelected = scale < 0.95f && origScale >= 0.95f;

                    if ((becameSelected || wasSelected)) {
                        this.listener.onScaleChanged(child, becameSelected);
                    }
                }
            }
        }
    }

    @Override
    public final boolean canScrollHorizontally() {
        // Clearing scrollEnabled blocks user and programmatic horizontal scrolling.
        return this.scrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public final void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (getOrientation() == RecyclerView.HORIZONTAL)
            this.updateScales();
    }

    @Override
    public final int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        if (getOrientation() == RecyclerView.HORIZONTAL) {
            updateScales();
            return scrolled;
        }
        // In any other orientation the method reports no horizontal movement.
        return 0;
    }
}
