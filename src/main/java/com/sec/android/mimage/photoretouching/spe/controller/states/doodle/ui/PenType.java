/*
 * Draws a preview of a pen stroke into a bitmap and shows it in this ImageView. setPen stores the
 * type, color, outline color, size factor and width multiplier, then renders once the layout
 * params give a positive size. Types 3, 103 and 9 render the stroke shape and paint a texture or
 * pattern bitmap into it with SRC_IN; other types show the plain stroke. createPenBitmap scales
 * sample points from DoodleUtils to the bitmap, builds a Path from them and draws it with paints
 * configured for each type, mirroring the result in right-to-left layouts.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.doodle.ui;

import util.MathUtils;

import doodleutil.DoodleUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import feature.FeatureFlags;

import common.ColorResources;

import util.DensityUtils;
import com.sec.android.mimage.photoretouching.R;

public class PenType extends ImageView {
    public final Paint blurPaint;
    public final Paint borderPaint;
    public final Paint fillPaint;
    public int outlineColor;
    public final Paint outlinePaint;
    /**
     * An ARGB color for most types, starting as -1, which is opaque white. For types 3, 103 and 9,
     * setPen uses it as a texture or pattern index instead.
     */
    public int penColor = -1;
    /**
     * Sample points whose first two entries are x and y in 36-unit grid space. createPenBitmap
     * fetches a fresh copy on each call and then overwrites the points in place with pixel
     * positions.
     */
    public float[][] penEvents;
    /**
     * Multiplies the stroke width in createPenBitmap. A value of 0 is replaced there by 0.6 on
     * screens narrower than 340 dp and by 1.0 otherwise.
     */
    public float opacity = 1.0f;
    public int penType = 1;
    /**
     * Chooses the base width: 0 or less gives getMinSize, 1 or more gives getMaxSize, and values
     * in between are interpolated.
     */
    public float sizeFactor = 0.5f;
    public final Path strokePath;
    public final Paint strokePaint;

    public PenType(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Paint stroke = new Paint();
        this.strokePaint = stroke;
        stroke.setColor(this.penColor);
        stroke.setStrokeWidth(50.0f);
        Paint.Style style = Paint.Style.STROKE;
        stroke.setStyle(style);
        stroke.setAntiAlias(true);
        Paint outline = new Paint();
        this.outlinePaint = outline;
        outline.setColor(this.penColor);
        outline.setStrokeWidth(50.0f);
        outline.setStyle(style);
        outline.setAntiAlias(true);
        Paint fill = new Paint();
        this.fillPaint = fill;
        fill.setColor(this.penColor);
        fill.setStyle(Paint.Style.FILL);
        fill.setAntiAlias(true);
        Paint border = new Paint();
        this.borderPaint = border;
        border.setColor(getResources().getColor(R.color.sticker_manager_activity_color_0372));
        border.setStyle(style);
        border.setAntiAlias(true);
        this.blurPaint = new Paint();
        this.strokePath = new Path();
        // penType still holds its initial value 1 here, so both caps become ROUND; setPen sets the
        // caps again for the real type.
        int type = this.penType;
        if (type == 5 || type == 105) {
            stroke.setStrokeCap(Paint.Cap.SQUARE);
            outline.setStrokeCap(Paint.Cap.SQUARE);
        } else {
            stroke.setStrokeCap(Paint.Cap.ROUND);
            outline.setStrokeCap(Paint.Cap.ROUND);
        }
    }

    /**
     * Copying follows target's dimensions: each target row is filled from the same row of source.
     * So source needs at least as many rows as target, and each source row at least as many
     * columns as the matching target row.
     */
    public static void copyFloatArray(float[][] source, float[][] target) {
        for (int row = 0; row < target.length; row++) {
            int column = 0;
            while (true) {
                float[] targetRow = target[row];
                if (column >= targetRow.length) {
                    break;
                }
                targetRow[column] = source[row][column];
                column++;
            }
        }
    }

    /**
     * For type 4, the outline is 1.5 times the width plus one pixel, the border is 1.5 times the
     * width, and blurPaint gets 1.1 times the width with a normal blur of radius 0.3 times the
     * width. Type 104 is the same except that the main stroke is 1.2 times the width and the blur
     * stroke 1.3 times. Other types use the width for the stroke and border, the width plus 1.5
     * for the outline, and clear the outline shader. Example: width 20 with type 4 gives outline
     * 31, border 30, blur stroke 22 and blur radius 6.
     */
    private void setStrokeWithCurrentPen(float strokeWidth) {
        int type = this.penType;
        if (type == 4) {
            this.outlinePaint.setStrokeWidth((strokeWidth * 1.5f) + 1.0f);
            this.borderPaint.setStrokeWidth(strokeWidth * 1.5f);
            this.strokePaint.setStrokeWidth(strokeWidth);
            // blurPaint copies strokePaint after its width is set, so it inherits the cap, style
            // and antialiasing before its own overrides.
            this.blurPaint.set(this.strokePaint);
            this.blurPaint.setColor(this.penColor);
            this.blurPaint.setStrokeWidth(strokeWidth * 1.1f);
            this.blurPaint.setMaskFilter(new BlurMaskFilter(strokeWidth * 0.3f, BlurMaskFilter.Blur.NORMAL));
            return;
        }
        if (type == 104) {
            this.outlinePaint.setStrokeWidth((strokeWidth * 1.5f) + 1.0f);
            this.borderPaint.setStrokeWidth(strokeWidth * 1.5f);
            this.strokePaint.setStrokeWidth(strokeWidth * 1.2f);
            this.blurPaint.set(this.strokePaint);
            this.blurPaint.setColor(this.penColor);
            this.blurPaint.setStrokeWidth(strokeWidth * 1.3f);
            this.blurPaint.setMaskFilter(new BlurMaskFilter(strokeWidth * 0.3f, BlurMaskFilter.Blur.NORMAL));
            return;
        }
        this.outlinePaint.setStrokeWidth(strokeWidth + 1.5f);
        this.outlinePaint.setShader(null);
        this.borderPaint.setStrokeWidth(strokeWidth);
        this.strokePaint.setStrokeWidth(strokeWidth);
    }

    public final Bitmap createPenBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        this.penEvents = getPenEventList();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        // Converting to dp and back makes widthPx and heightPx the requested pixel size again, up
        // to float rounding; the dp values only set the grid unit.
        float widthDp = width / density;
        float heightDp = height / density;
        // The sample stroke points are laid out on a 36 x 36 grid
        float unitX = widthDp / 36.0f;
        float unitY = heightDp / 36.0f;
        float widthPx = widthDp * density;
        float heightPx = heightDp * density;
        float centerX = widthPx / 2.0f;
        float centerY = heightPx / 2.0f;
        float maxSize = getMaxSize();
        float minSize = getMinSize();
        float sizeFactor = this.sizeFactor;
        // For a plain type, factor 0 gives 1 dp and factor 1 gives 9 dp.
        if (sizeFactor <= 0.0f) {
            maxSize = minSize;
        } else if (!(sizeFactor >= 1.0f)) {
            maxSize = MathUtils.interpolate(maxSize, minSize, sizeFactor, minSize);
        }
        // The replacement is stored in the field, so later calls keep it.
        if (this.opacity == 0.0f) {
            this.opacity = FeatureFlags.getScreenWidth(getContext()) < DensityUtils.dpToPx(getContext(), 340.0f) ? 0.6f : 1.0f;
        }
        // Example: type 1 with factor 1, density 2 and multiplier 1 gives 9 * 2 * 1 = 18 pixels.
        float strokeWidth = maxSize * displayMetrics.density * this.opacity;
        int type = this.penType;
        float scaledWidth;
        float scaledHeight;
        // scaleX and scaleY below are scaledWidth and scaledHeight divided by the bitmap size.
        // Plain types use the width less one stroke width, and 1.5 times the height less two
        // stroke widths. Types 101, 4, 5, 105, 104 and 103 use 80% of the width less the stroke
        // width, with a height rule for each type. Types 4, 104 and 105 thin the stroke to 90%,
        // and 101 and 103 widen it by 1.5. Example: 200 by 100 pixels with an 18 px type-1 stroke
        // gives scaleX 182 / 200 = 0.91 and scaleY (150 - 36) / 100 = 1.14.
        if (type != 101 && type != 4 && type != 5 && type != 105 && type != 104 && type != 103) {
            scaledWidth = widthPx - strokeWidth;
            scaledHeight = heightPx * 1.5f - strokeWidth * 2.0f;
        } else {
            if (type == 5) {
                scaledHeight = heightPx * 1.5f - strokeWidth;
            } else if (type != 105) {
                if (type == 4) {
                    strokeWidth *= 0.9f;
                    scaledHeight = heightPx * 1.5f - strokeWidth * 1.8f;
                } else if (type != 104) {
                    strokeWidth *= 1.5f;
                    scaledHeight = 10.0f * strokeWidth + 5.0f * heightPx;
                } else {
                    strokeWidth *= 0.9f;
                    scaledHeight = 17.0f * strokeWidth + 9.0f * heightPx;
                }
            } else {
                strokeWidth *= 0.9f;
                scaledHeight = 17.0f * strokeWidth + 9.0f * heightPx;
            }
            scaledWidth = 0.8f * widthPx - strokeWidth;
        }
        float scaleX = scaledWidth / widthPx;
        float scaleY = scaledHeight / heightPx;
        this.outlinePaint.setColor(this.outlineColor);
        this.strokePaint.setColor(this.penColor);
        // The Paint objects are reused across calls, so colors, shaders and widths are reset here
        // each time, using the stroke width already adjusted for the type.
        this.strokePaint.setShader(null);
        this.borderPaint.setShader(null);
        setStrokeWithCurrentPen(strokeWidth);
        this.strokePath.reset();
        int index = 0;
        float[][] events;
        // Each point is converted from grid units to pixels, then offset from the center. The
        // vertical offset is taken from a multiple of centerY that depends on the type. The offset
        // is scaled by scaleX and scaleY and added to a type-specific anchor. All writes go into
        // penEvents, so the reverse pass for type 2 reads the finished positions.
        while (true) {
            events = this.penEvents;
            if (index >= events.length) {
                break;
            }
            float[] point = events[index];
            // Example: for a 200 by 100 pixel bitmap at density 2, grid x 18 becomes 18 * (100 /
            // 36) * 2 = 100, the horizontal center, so its x offset is 0.
            float scaledX = point[0] *= unitX;
            float scaledY = point[1] *= unitY;
            float pointDensity = displayMetrics.density;
            float pixelX = scaledX * pointDensity;
            point[0] = pixelX;
            float pixelY = scaledY * pointDensity;
            point[1] = pixelY;
            int currentType = this.penType;
            if (currentType != 101 && currentType != 103) {
                if (currentType == 105) {
                    float offsetX = point[0] = pixelX - centerX;
                    float offsetY = point[1] = pixelY - 1.1f * centerY;
                    float fittedX = point[0] = offsetX * scaleX;
                    float fittedY = point[1] = offsetY * scaleY;
                    point[0] = fittedX + centerX;
                    point[1] = 2.9f * centerY + fittedY;
                } else if (currentType == 104) {
                    float offsetX = point[0] = pixelX - centerX;
                    float offsetY = point[1] = pixelY - 1.1f * centerY;
                    float fittedX = point[0] = offsetX * scaleX;
                    float fittedY = point[1] = offsetY * scaleY;
                    point[0] = fittedX + centerX;
                    point[1] = 2.8f * centerY + fittedY;
                } else if (currentType == 4) {
                    float offsetX = point[0] = MathUtils.subtractScaled(centerX, 7.0f, 6.0f, pixelX);
                    float offsetY = point[1] = pixelY - 1.3f * centerY;
                    float fittedX = point[0] = offsetX * scaleX;
                    float fittedY = point[1] = offsetY * scaleY;
                    point[0] = fittedX + centerX;
                    point[1] = centerY * 1.8f - strokeWidth / 1.9f + fittedY;
                } else if (currentType == 5) {
                    float offsetX = point[0] = MathUtils.subtractScaled(centerX, 7.0f, 6.0f, pixelX);
                    float offsetY = point[1] = pixelY - 1.1f * centerY;
                    float fittedX = point[0] = offsetX * scaleX;
                    float fittedY = point[1] = offsetY * scaleY;
                    point[0] = fittedX + centerX;
                    point[1] = 1.7f * centerY - strokeWidth / 2.0f - 1.5f + fittedY;
                } else {
                    // Plain types end at y = 1.8 * centerY - strokeWidth / 2 + 0.5 plus the scaled
                    // offset. With centerY 50 and an 18 px stroke, an offset of 0 lands at 90 - 9
                    // + 0.5 = 81.5.
                    float offsetX = point[0] = pixelX - centerX;
                    float offsetY = point[1] = pixelY - centerY;
                    float fittedX = point[0] = offsetX * scaleX;
                    float fittedY = point[1] = offsetY * scaleY;
                    point[0] = fittedX + centerX;
                    point[1] = centerY * 1.8f - strokeWidth / 2.0f + 0.5f + fittedY;
                }
            } else {
                float offsetX = point[0] = pixelX - centerX;
                float offsetY = point[1] = pixelY - 1.1f * centerY;
                float fittedX = point[0] = offsetX * scaleX;
                float fittedY = point[1] = offsetY * scaleY;
                point[0] = centerX - 7.0f + fittedX;
                point[1] = 2.35f * centerY + fittedY;
            }
            // Type 2 shifts each point right and up by half the stroke width, tracing one edge of
            // a flat band. The reverse pass shifts the other way, left and down.
            if (currentType == 2) {
                float halfWidth = strokeWidth / 2.0f;
                if (index == 0) {
                    this.strokePath.moveTo(point[0] + halfWidth, point[1] - halfWidth);
                } else {
                    this.strokePath.lineTo(point[0] + halfWidth, point[1] - halfWidth);
                }
            } else if (index == 0) {
                this.strokePath.moveTo(point[0], point[1]);
            } else {
                this.strokePath.lineTo(point[0], point[1]);
            }
            index++;
        }
        if (this.penType == 2) {
            // Walk back along the opposite edge to close the flat stroke shape
            for (int reverseIndex = events.length - 1; reverseIndex >= 0; reverseIndex--) {
                float[] point = this.penEvents[reverseIndex];
                float halfWidth = -strokeWidth / 2.0f;
                this.strokePath.lineTo(point[0] + halfWidth, point[1] - halfWidth);
            }
        }
        // Type 2 is drawn as a closed, filled shape with a 1-pixel outline. Other types are
        // stroked: first the blurred paint for types 4 and 104 or the outline paint for the rest,
        // then the main stroke on top.
        int drawType = this.penType;
        if (drawType == 2) {
            this.outlinePaint.setStrokeWidth(1.0f);
            this.fillPaint.setColor(this.penColor);
            this.strokePath.close();
            canvas.drawPath(this.strokePath, this.outlinePaint);
            canvas.drawPath(this.strokePath, this.fillPaint);
        } else {
            if (drawType == 4 || drawType == 104) {
                canvas.drawPath(this.strokePath, this.blurPaint);
            } else {
                canvas.drawPath(this.strokePath, this.outlinePaint);
            }
            // Reads the system setting display_night_theme, where 1 means night theme and a
            // missing value counts as 0.
            boolean nightTheme = Settings.System.getInt(getContext().getContentResolver(), "display_night_theme", 0) == 1;
            // Outline strokes whose color would blend into the background
            if ((Color.luminance(this.penColor) > 0.9d && !nightTheme) || (Color.luminance(this.penColor) < 0.1d && nightTheme)) {
                // Color.luminance ranges from 0 to 1. For example, a white pen (luminance 1.0) in
                // day theme gets the outline and the border color drawn under the main stroke.
                canvas.drawPath(this.strokePath, this.outlinePaint);
                this.borderPaint.setColor(getResources().getColor(R.color.sticker_manager_activity_color_0372));
                canvas.drawPath(this.strokePath, this.borderPaint);
            }
            canvas.drawPath(this.strokePath, this.strokePaint);
        }
        // Flips the bitmap horizontally: x is scaled by -1, and then the image is shifted right by
        // its width so it lands back inside the bounds.
        if (DensityUtils.isRtl(getContext())) {
            Matrix matrix = new Matrix();
            matrix.setScale(-1.0f, 1.0f);
            matrix.postTranslate(bitmap.getWidth(), 0.0f);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * The pen shape is drawn first. Then the given bitmap is stretched over the whole canvas with
     * SRC_IN, which keeps its pixels only where the pen shape has alpha, so the texture fills the
     * stroke's outline. The destination RectF works out to the full canvas bounds.
     */
    public final Bitmap applyMask(Bitmap bitmap, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(createPenBitmap(width, height), 0.0f, 0.0f, (Paint) null);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF((canvas.getWidth() * 0.0f) / 1.0f, (canvas.getHeight() * 0.0f) / 1.0f, (canvas.getWidth() * 1.0f) / 1.0f, (canvas.getHeight() * 1.0f) / 1.0f), paint);
        return result;
    }

    /**
     * Widths are in dp before density and the multiplier are applied: types 5, 105, 4 and 104
     * range from 4 to 17, other types from 1 to 9.
     */
    public float getMaxSize() {
        int type = this.penType;
        return (type == 5 || type == 105 || type == 4 || type == 104) ? 17.0f : 9.0f;
    }

    public float getMinSize() {
        int type = this.penType;
        return (type == 5 || type == 105 || type == 4 || type == 104) ? 4.0f : 1.0f;
    }

    /**
     * Returns a fresh copy because createPenBitmap overwrites the points. Types 5 and 4 get 39
     * rows of largePenEvents, types 101, 105, 104 and 103 get 11 rows of shortPenEvents, and the
     * rest get 55 rows of defaultPenEvents. The column count comes from each set's first row.
     */
    public float[][] getPenEventList() {
        float[][] events;
        int type = this.penType;
        if (type == 5 || type == 4) {
            float[][] source = DoodleUtils.largePenEvents;
            events = new float[39][source[0].length];
            copyFloatArray(source, events);
        } else if (type == 101 || type == 105 || type == 104 || type == 103) {
            float[][] source = DoodleUtils.shortPenEvents;
            events = new float[11][source[0].length];
            copyFloatArray(source, events);
        } else {
            float[][] source = DoodleUtils.defaultPenEvents;
            events = new float[55][source[0].length];
            copyFloatArray(source, events);
        }
        return events;
    }

    /**
     * Unlike the constructor, this also sets the border cap, and it sets the caps before storing
     * penType. Layout params must already be set. Nothing is drawn unless their width and height
     * are positive, so a call before layout only stores the values.
     */
    public final void setPen(float sizeFactor, int penType, float opacity, int penColor, int outlineColor) {
        this.opacity = opacity;
        if (penType == 5 || penType == 105) {
            this.strokePaint.setStrokeCap(Paint.Cap.SQUARE);
            this.outlinePaint.setStrokeCap(Paint.Cap.SQUARE);
            this.borderPaint.setStrokeCap(Paint.Cap.SQUARE);
        } else {
            this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
            this.outlinePaint.setStrokeCap(Paint.Cap.ROUND);
            this.borderPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        this.penType = penType;
        this.penColor = penColor;
        this.outlineColor = outlineColor;
        this.sizeFactor = sizeFactor;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams.width > 0 && layoutParams.height > 0) {
            int type = this.penType;
            if (type == 3 || type == 103) {
                Context context = getContext();
                // For texture types, penColor is an index into ColorResources.penTextureIds and
                // into the static penTextureBitmaps cache.
                int textureIndex = this.penColor;
                Bitmap[] textureBitmaps = ColorResources.penTextureBitmaps;
                // Render and cache the texture bitmap on first use
                if (textureBitmaps[textureIndex] == null) {
                    Drawable drawable = ContextCompat.getDrawable(context, ColorResources.penTextureIds[textureIndex]);
                    // The cached bitmap takes the drawable's intrinsic size and is reused by every
                    // PenType through the static array.
                    textureBitmaps[textureIndex] = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(textureBitmaps[textureIndex]);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                }
                setImageBitmap(applyMask(textureBitmaps[textureIndex], layoutParams.width, layoutParams.height));
            } else if (type == 9) {
                Context context2 = getContext();
                // Type 9 masks the pattern bitmap chosen by penColor into the pen shape.
                setImageBitmap(applyMask(ColorResources.getPatternBitmap(this.penColor, context2), layoutParams.width, layoutParams.height));
            } else {
                setImageBitmap(createPenBitmap(layoutParams.width, layoutParams.height));
            }
        }
    }
}
