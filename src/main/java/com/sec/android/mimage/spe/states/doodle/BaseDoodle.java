/*
 * Declares, without implementing, what a doodle host provides to pens, stickers and history code:
 * the preview bitmap and rect, screenshots, pen and color selection, pinch state as both a Matrix
 * and a float array, scissor setup, the list of strokes and the sticker state. Pen changes are
 * pushed to registered PenChangeListener instances.
 */
package com.sec.android.mimage.spe.states.doodle;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.sec.android.mimage.spe.core.ImageData;
import com.sec.android.mimage.spe.states.doodle.pen.Pen;
import com.sec.android.mimage.spe.states.doodle.pen.Stroke;
import com.sec.android.mimage.spe.states.stickers.Stickers;

import java.util.ArrayList;

public interface BaseDoodle {
    
    String TAG = "Doodle";
    
    Bitmap getPreviewBitmap();

    int getMainState();
    
    int getNormalColor(int colorId);

    public abstract Bitmap getScreenShot();

    public abstract void resetScreenshot();

    public abstract int[] getCalligraphyColors(int colorId);

    public abstract int getCurrentPenId();

    public abstract void onBrushClick(int id);

    public abstract void updatePickerInfo(float colorR, float colorG, float colorB);

    public abstract void updateUI(int visibility, int x, float y);

    public abstract void enablePinch(boolean isEnable, boolean scaleOnly);

    public abstract Matrix getPinchMatrix();
    
    public abstract float[] getPinchMatrixGL();

    public abstract RectF getPreviewRect();

    public abstract void applyScissor();
    
    public abstract Stickers getStickerState();
    
    public abstract ImageData getImageData();

    public abstract int getPx(float dp);

    public abstract ArrayList<Stroke> getStrokes();

    public abstract int getStickerMargin();

    public abstract long getSurfaceUpdateTime();
    
    public abstract void addStroke(Stroke stroke);

    public abstract boolean hasStroke(float left, float top, float right, boolean fromAddingStickers);

    public abstract void addPenListener(PenChangeListener listener);

    public abstract void updateColor(int mCurr, boolean isFromSPen);

    public abstract boolean isUndoRedoLongClicked();

    /**
     * A listener receives the previous and the new Pen together, so it can move state from the old
     * pen to the new one.
     */
    interface PenChangeListener {
        public void onPenChanged(Pen oldPen, Pen newPen);
    }
    
}
