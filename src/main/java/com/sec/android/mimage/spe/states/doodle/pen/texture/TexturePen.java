package com.sec.android.mimage.spe.states.doodle.pen.texture;

import android.content.Context;

import com.sec.android.mimage.spe.states.doodle.BaseDoodle;
import com.sec.android.mimage.spe.states.doodle.GLBaseContext;
import com.sec.android.mimage.spe.states.doodle.pen.normal.NormalPen;
import com.sec.android.mimage.spe.states.doodle.pen.normal.NormalStroke;
import com.sec.android.mimage.spe.states.doodle.util.PenConstants;

/**
 * Texture pen (id 6) and the base of the mosaic pen and the eraser: its strokes are
 * TextureStrokes.
 */
public class TexturePen extends NormalPen {
    public TexturePen(Context context, GLBaseContext glContext, BaseDoodle doodle) {
        super(context, glContext, doodle);
    }

    @Override
    public int getId() {
        return PenConstants.PEN_GLOSSY;
    }

    @Override
    protected NormalStroke newStroke() {
        return new TextureStroke(mContext, mGLContext, mDoodle, this, mStrokeColor, mStrokeSize);
    }

    /** Mosaic pattern of a stroke, or -1 for a pen that draws no mosaic. */
    protected int getMosaicId(TextureStroke stroke) {
        return -1;
    }
}
