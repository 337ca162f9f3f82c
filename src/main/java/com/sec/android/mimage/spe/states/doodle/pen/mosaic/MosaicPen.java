/*
 * Turns the current colour index into a mosaic pattern that is fixed for each stroke when it is
 * created. The live GL drawing comes from the texture pen and stroke. Only the saved copy changes
 * here: its paint gets a shader made from the preview picture shrunk by the pattern's cell size
 * and stretched back over the preview rect. Each pixel of the shrunk copy therefore becomes one
 * flat cell.
 */
package com.sec.android.mimage.spe.states.doodle.pen.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.sec.android.mimage.spe.states.doodle.BaseDoodle;
import com.sec.android.mimage.spe.states.doodle.GLBaseContext;
import com.sec.android.mimage.spe.states.doodle.pen.normal.NormalStroke;
import com.sec.android.mimage.spe.states.doodle.pen.texture.TexturePen;
import com.sec.android.mimage.spe.states.doodle.pen.texture.TextureStroke;
import com.sec.android.mimage.spe.states.doodle.util.PenConstants;

/**
 * Mosaic pen (id 3). The colour index chosen for it is the mosaic pattern; its strokes paint the
 * picture under them in square cells, larger for higher patterns.
 */
public class MosaicPen extends TexturePen {
    public MosaicPen(Context context, GLBaseContext glContext, BaseDoodle doodle) {
        super(context, glContext, doodle);
    }

    @Override
    public int getId() {
        return PenConstants.PEN_MOSAIC;
    }

    @Override
    protected int getMosaicId(TextureStroke stroke) {
        return mColorIndex;
    }

    @Override
    protected NormalStroke newStroke() {
        // The index is copied into a final local so that a later change of pattern leaves this
        // stroke's saved blocks as they were drawn.
        final int mosaicId = mColorIndex;
        return new TextureStroke(mContext, mGLContext, mDoodle, this, mStrokeColor, mStrokeSize) {
            @Override
            protected int getMosaicId() {
                return mosaicId;
            }

            @Override
            protected Paint getSavePaint(float width) {
                Paint paint = super.getSavePaint(width);
                Bitmap picture = mDoodle.getPreviewBitmap();
                RectF preview = mDoodle.getPreviewRect();
                if (picture == null || preview == null || preview.width() <= 0) {
                    return paint;
                }
                // Cells of 8 to 26 preview pixels: the picture is shrunk by the cell size and
                // drawn back without filtering.
                int cell = 8 + 2 * Math.max(0, mosaicId);
                // Example: pattern 3 gives cell 14, so a 1400 by 1000 picture shrinks to 100 by
                // 71. A picture smaller than one cell still gives at least 1 by 1.
                Bitmap small = Bitmap.createScaledBitmap(picture, Math.max(1, picture.getWidth() / cell),
                        Math.max(1, picture.getHeight() / cell), true);
                BitmapShader shader = new BitmapShader(small, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                Matrix m = new Matrix();
                // Maps the shrunk picture onto the preview rect. With a 700-pixel-wide preview,
                // each shrunk pixel spans 7 pixels.
                m.setScale(preview.width() / small.getWidth(), preview.height() / small.getHeight());
                // createSaveInfo sets the save offsets before it asks for this paint, so the
                // picture lines up with the stroke inside the block grid.
                m.postTranslate(preview.left + mSaveOffsetX, preview.top + mSaveOffsetY);
                shader.setLocalMatrix(m);
                paint.setShader(shader);
                paint.setFilterBitmap(false);
                return paint;
            }
        };
    }
}
