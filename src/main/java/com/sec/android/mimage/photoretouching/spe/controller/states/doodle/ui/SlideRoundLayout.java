/*
 * Clips the frame's drawing to a rounded rectangle. The constructor sets every radius to 10
 * through RadiusHolder but leaves enabled false. onDraw clips only while enabled is true, building
 * the path from the current clip bounds each time. setRadius sets all four corners to one value
 * and leaves enabled as it is.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.doodle.ui;

import shape.RadiusHolder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SlideRoundLayout extends FrameLayout {
    public final RadiusHolder radiusClipper;

    public SlideRoundLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        RadiusHolder holder = new RadiusHolder(2);
        holder.radii = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        holder.enabled = false;
        this.radiusClipper = holder;
        this.radiusClipper.setRadii(10.0f, 10.0f, 10.0f, 10.0f);
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        RadiusHolder holder = this.radiusClipper;
        if (holder.enabled) {
            Path path = new Path();
            path.addRoundRect(new RectF(canvas.getClipBounds()), (float[]) holder.radii, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

    public void setRadius(float radius) {
        this.radiusClipper.setRadii(radius, radius, radius, radius);
    }
}
