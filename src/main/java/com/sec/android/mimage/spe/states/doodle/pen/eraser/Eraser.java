package com.sec.android.mimage.spe.states.doodle.pen.eraser;

import android.content.Context;
import android.graphics.Paint;

import com.sec.android.mimage.spe.states.doodle.BaseDoodle;
import com.sec.android.mimage.spe.states.doodle.GLBaseContext;
import com.sec.android.mimage.spe.states.doodle.pen.normal.NormalStroke;
import com.sec.android.mimage.spe.states.doodle.pen.texture.TexturePen;
import com.sec.android.mimage.spe.states.doodle.pen.texture.TextureStroke;
import com.sec.android.mimage.spe.states.doodle.util.PenConstants;

/**
 * Eraser (id 100). Its strokes are kept only when they pass over a stroke; their saved blocks are
 * opaque, and the sticker layer cuts them out of the strokes drawn before them.
 */
public class Eraser extends TexturePen {
    public Eraser(Context context, GLBaseContext glContext, BaseDoodle doodle) {
        super(context, glContext, doodle);
    }

    @Override
    public int getId() {
        return PenConstants.PEN_ERASER;
    }

    @Override
    protected NormalStroke newStroke() {
        return new TextureStroke(mContext, mGLContext, mDoodle, this, 0xFF000000, mStrokeSize) {
            @Override
            protected Paint getSavePaint(float width) {
                Paint paint = super.getSavePaint(width);
                paint.setColor(0xFF000000);
                return paint;
            }
        };
    }
}
