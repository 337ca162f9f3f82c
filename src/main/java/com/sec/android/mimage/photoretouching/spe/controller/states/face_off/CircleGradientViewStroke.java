/*
 * Draws a ring over the image, stroked with a diagonal gradient whose colours and width depend on
 * a selection flag. The constructor starts the view selected. setSelected stores the flag and
 * requests a redraw. Each onDraw then rebuilds the gradient and stroke width from resources for
 * the current size, puts them on the shared Paint, and strokes a circle inside the view.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.face_off;

import resources.StyleableIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import com.sec.android.mimage.photoretouching.R;

public class CircleGradientViewStroke extends AppCompatImageView {
    public final Paint paint;
    public LinearGradient gradient;
    public boolean selected;

    public CircleGradientViewStroke(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.paint = new Paint();
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableIds.CircleImageView, 0, 0);
        // Starting selected means the first draw uses the gradient_048a/048b colours and the
        // strokewidth_04ad width.
        setSelected(true);
        typedArray.recycle();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int w = getWidth();
        final int h = getHeight();
        int strokewidth = getContext().getResources().getDimensionPixelSize(R.dimen.strokewidth_04ad);
        if (selected) {
            // The gradient runs from the top-left corner (0,0) to the bottom-right corner (w,h),
            // and CLAMP holds the end colours beyond them.
            this.gradient = new LinearGradient(0.0f, 0.0f, w, h, getResources().getColor(R.color.gradient_048a), getResources().getColor(R.color.gradient_048b), Shader.TileMode.CLAMP);
        } else {
            strokewidth = getResources().getDimensionPixelSize(R.dimen.strokewidth_04ac);
            // Both stops use the same colour, so the unselected ring comes out one solid colour.
            this.gradient = new LinearGradient(0.0f, 0.0f, w, h, getResources().getColor(R.color.gradient_048f), getResources().getColor(R.color.gradient_048f), Shader.TileMode.CLAMP);
        }

        final Paint paint = this.paint;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth((float) strokewidth);
        paint.setAntiAlias(true);
        paint.setShader(this.gradient);

        final float centerX = (float) w / 2.0f;
        final float centerY = (float) h / 2.0f;
        // The radius uses only the width, inset by half the stroke so the stroke's outer edge
        // meets the left and right edges. For example, width 100 and stroke 4 give centre 50 and
        // radius 48, so the stroke spans 46 to 50 from the centre.
        final float radius = centerX - ((float) strokewidth / 2.0f);
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        // Invalidating makes onDraw run again with the new flag.
        this.invalidate();
    }
}
