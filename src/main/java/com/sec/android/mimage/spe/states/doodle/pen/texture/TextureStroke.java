package com.sec.android.mimage.spe.states.doodle.pen.texture;

import android.content.Context;

import com.sec.android.mimage.spe.states.doodle.BaseDoodle;
import com.sec.android.mimage.spe.states.doodle.GLBaseContext;
import com.sec.android.mimage.spe.states.doodle.pen.normal.NormalStroke;

/**
 * Stroke of a texture pen (texture, mosaic, eraser). It records whether it passed over any kept
 * stroke, which is what decides whether an eraser stroke is kept, and it can repaint its saved
 * blocks when the picture under it changes.
 */
public class TextureStroke extends NormalStroke {
    private boolean mStrokeTouched;
    private float mLastX, mLastY;

    public TextureStroke(Context context, GLBaseContext glContext, BaseDoodle doodle, TexturePen pen, int color, float size) {
        super(context, glContext, doodle, pen, color, size);
    }

    @Override
    public void onDown(float x, float y) {
        super.onDown(x, y);
        mStrokeTouched |= mDoodle.hasStroke(x, y, getStrokeWidth(), true);
        mLastX = x;
        mLastY = y;
    }

    @Override
    public void onMove(float x, float y) {
        super.onMove(x, y);
        if (x != mLastX || y != mLastY) {
            mStrokeTouched |= mDoodle.hasStroke(x, y, getStrokeWidth(), false);
            mLastX = x;
            mLastY = y;
        }
    }

    public boolean isStrokeTouched() {
        return mStrokeTouched;
    }

    /** Paints the saved blocks again from the current picture. */
    public void refresh() {
        if (mAdded) {
            mSaveInfo = createSaveInfo();
        }
    }

    @Override
    protected int getMosaicId() {
        return ((TexturePen) mPen).getMosaicId(this);
    }
}
