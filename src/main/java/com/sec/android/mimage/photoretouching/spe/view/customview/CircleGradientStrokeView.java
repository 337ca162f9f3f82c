/*
 * Draws the image first, then a rounded-rectangle outline stroked with a diagonal two-colour
 * gradient, then a translucent rounded fill just inside that outline. The corner radius comes from
 * a dimension resource named in XML, and the stroke width comes from a fixed dimension.
 * setFillColor chooses which of two fill opacities the next draw uses.
 */
package com.sec.android.mimage.photoretouching.spe.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.sec.android.mimage.photoretouching.R;

public class CircleGradientStrokeView extends AppCompatImageView {
    public final Paint strokePaint = new Paint();
    /**
     * Dimension resource id taken from the first CircleImageView attribute; onDraw resolves it to
     * the corner radius on every draw.
     */
    public final int radiusId;
    public LinearGradient gradient;
    public final int darkFillColor = Color.parseColor("#80000000");
    public final int lightFillColor = Color.parseColor("#33000000");
    public int fillColor = darkFillColor;
    public CircleGradientStrokeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = getContext().obtainStyledAttributes(
                attrs,
                R.styleable.CircleImageView,
                0, 0
        );

        radiusId = a.getResourceId(0, 0);
        a.recycle();
    }
    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        // Rebuilt on every draw from the current width and height, so the gradient runs from the
        // top-left to the bottom-right corner at any size.
        gradient = new LinearGradient(0, 0, getWidth(), getHeight(), Color.parseColor("#992275FF"), Color.parseColor("#9923C492"), Shader.TileMode.CLAMP);

        strokePaint.setStyle(Paint.Style.STROKE);
        int radius = getResources().getDimensionPixelSize(radiusId);
        int strokeWidth = getContext().getResources().getDimensionPixelSize(R.dimen.circle_image_view_stroke_width);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setAntiAlias(true);
        strokePaint.setShader(gradient);

        RectF rectF = new RectF();
        // A stroke straddles its path, so insetting by half the stroke width keeps it inside the
        // view. With width 100 and stroke 4, the path runs from 2 to 98 and the stroke covers 0 to
        // 100. Integer division truncates odd stroke widths.
        rectF.set(
                strokeWidth/2,
                strokeWidth/2,
                getWidth() - strokeWidth/2,
                getHeight() - strokeWidth/2
        );

        canvas.drawRoundRect(rectF, radius, radius, strokePaint);

        Paint paint = new Paint();
        paint.setColor(fillColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        rectF = new RectF();
        rectF.set(
                strokeWidth,
                strokeWidth,
                getWidth() - strokeWidth,
                getHeight() - strokeWidth
        );

        // The fill starts where the stroke ends. Shrinking the radius by the stroke width keeps
        // its corners concentric with the outline.
        canvas.drawRoundRect(rectF, radius - strokeWidth, radius - strokeWidth, paint);
    }

    /**
     * Dark mode gets the lower-alpha fill and light mode the higher one. Nothing is redrawn here,
     * so the change shows at the next onDraw.
     */
    public void setFillColor(boolean isDarkMode){
        if(isDarkMode){
            fillColor = lightFillColor;
        } else {
            fillColor = darkFillColor;
        }
    }
}
