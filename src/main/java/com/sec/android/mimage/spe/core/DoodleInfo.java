/*
 * Keeps track of the pen strokes drawn onto each sticker and redraws sticker bitmaps from those
 * strokes. Each sticker is registered with its own list of strokes. mStrokes holds the strokes
 * currently shown, so undo, redo and erasing can hide or restore a stroke without losing it from
 * its sticker. When strokes change, updateSticker clears the changed area, replays the sticker's
 * visible strokes, then refreshes any mosaic stickers rendered above that area. setPreviewView
 * must be called before any redraw, because redrawing reads the preview, sticker state and state
 * manager it stores.
 */
package com.sec.android.mimage.spe.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.sec.android.mimage.spe.states.doodle.pen.Stroke;
import com.sec.android.mimage.spe.states.doodle.util.PenConstants;
import com.sec.android.mimage.spe.states.stickers.Stickers;
import com.sec.android.mimage.spe.ui.GLMosaicSticker;
import com.sec.android.mimage.spe.ui.GLPreview;
import com.sec.android.mimage.spe.ui.GLSticker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class DoodleInfo {

    /**
     * Alpha threshold used by containsStroke: a non-highlighter pixel counts as part of the stroke
     * only when its alpha is above this value.
     */
    private static final int DEFAULT_PEN_HEIGHT = 127;

    /**
     * Insertion order is kept, so touch handling scans stickers in the order they were registered.
     */
    private LinkedHashMap<GLSticker, ArrayList<StrokeInfo>> mStickers = new LinkedHashMap<GLSticker, ArrayList<StrokeInfo>>();
    /**
     * Strokes currently shown, across all stickers; a stroke that is in a sticker's list but not
     * here is hidden and skipped when redrawing.
     */
    public ArrayList<StrokeInfo> mStrokes = new ArrayList<StrokeInfo>();
    private GLPreview mPreview;
    /**
     * Set while updateEffectedMosaics runs, so the updateSticker calls it makes do not start
     * another mosaic pass.
     */
    public boolean mIsUpdatingMosaics;
    /**
     * Reused buffer, cleared on each call to updateEffectedMosaics.
     */
    private ArrayList<GLSticker> mEffectedMosaics = new ArrayList<GLSticker>();
    private Stickers mStickerState;
    /**
     * Read once by each StrokeInfo when it is constructed, so later changes do not affect strokes
     * that already exist.
     */
    public static int mVisibleHeight;
    private StateManager mStateManager;
    /**
     * Filled by StrokeInfo.erase when prepareMask is set; the next register call hands it to the
     * sticker state and then recycles it.
     */
    private Bitmap mEraseBitmap;

    /**
     * The given list is stored as is, not copied, so later changes to it show up in this sticker's
     * strokes; every stroke is also marked visible and given this sticker as its parent.
     */
    public void register(GLSticker sticker, ArrayList<StrokeInfo> strokeInfos) {
        mStickers.put(sticker, strokeInfos);
        mStrokes.addAll(strokeInfos);
        for (StrokeInfo strokeInfo : strokeInfos)
            strokeInfo.setParent(sticker);
        // A pending erase mask is applied only once, to the first sticker registered after it was
        // created.
        if (mEraseBitmap != null) {
            mStickerState.updateEffectedStickers(sticker, mEraseBitmap);
            mEraseBitmap.recycle();
            mEraseBitmap = null;
        }
    }

    /**
     * Expects the sticker to be registered; its strokes leave the visible list and the drawing
     * history before the sticker entry is removed.
     */
    public void unregister(GLSticker sticker) {
        ArrayList<StrokeInfo> strokeInfos = mStickers.get(sticker);
        for (StrokeInfo strokeInfo : strokeInfos) {
            mStrokes.remove(strokeInfo);
            mStateManager.getDrawing().deleteFromHistory(strokeInfo);
        }
        mStickers.remove(sticker);
    }

    public void setPreviewView(GLPreview glPreview, Stickers stickerState, StateManager stateManager) {
        mPreview = glPreview;
        mStickerState = stickerState;
        mStateManager = stateManager;
    }

    /**
     * True as soon as at least one of the sticker's strokes is still in the visible list.
     */
    public boolean isVisible(GLSticker sticker) {
        boolean visible = false;
        ArrayList<StrokeInfo> strokeInfos = mStickers.get(sticker);
        for (StrokeInfo strokeInfo : strokeInfos) {
            if (mStrokes.indexOf(strokeInfo) >= 0) {
                visible = true;
                break;
            }
        }
        return visible;
    }

    public void reset() {
        mStickers.clear();
        mStrokes.clear();
    }

    public int getStrokeCount(GLSticker glSticker) {
        return mStickers.get(glSticker).size();
    }

    /**
     * Returns the live list, so changes made by a caller change which strokes are shown.
     */
    public ArrayList<StrokeInfo> getStrokes() {
        return mStrokes;
    }

    /**
     * Takes the new set of visible strokes, for example after undo or redo, and redraws only the
     * stickers that own a stroke whose visibility changed.
     */
    public void updateStrokes(ArrayList<StrokeInfo> strokeInfos) {
        ArrayList<StrokeInfo> updatedStrokes = new ArrayList<StrokeInfo>();
        ArrayList<GLSticker> updatedStickers = new ArrayList<GLSticker>();
        // Strokes visible now but absent from the new list are about to be hidden.
        for (StrokeInfo strokeInfo : mStrokes) {
            if (!strokeInfos.contains(strokeInfo)) {
                updatedStrokes.add(strokeInfo);
                if (!updatedStickers.contains(strokeInfo.getParent()))
                    updatedStickers.add(strokeInfo.getParent());
            }
        }
        // Strokes in the new list that are not visible yet are about to be shown; with the loop
        // above this gives the symmetric difference.
        for (StrokeInfo strokeInfo : strokeInfos) {
            if (!mStrokes.contains(strokeInfo)) {
                updatedStrokes.add(strokeInfo);
                if (!updatedStickers.contains(strokeInfo.getParent()))
                    updatedStickers.add(strokeInfo.getParent());
            }
        }
        // The visible list must be replaced before redrawing, because updateSticker replays only
        // strokes found in mStrokes.
        mStrokes.clear();
        mStrokes.addAll(strokeInfos);
        // Each affected sticker gets the whole difference list, so its clip area is the union of
        // every changed stroke's rectangle.
        for (GLSticker sticker : updatedStickers) {
            updateSticker(sticker, updatedStrokes);
        }
    }

    /**
     * Drops the stroke from its parent sticker's list only; the visible list is left as it is.
     */
    public void release(StrokeInfo strokeInfo) {
        ArrayList<StrokeInfo> strokeInfos = mStickers.get(strokeInfo.getParent());
        strokeInfos.remove(strokeInfo);
    }

    public ArrayList<StrokeInfo> getStrokes(GLSticker sticker) {
        return mStickers.get(sticker);
    }

    /**
     * Redraws using all of the sticker's strokes as the changed set, so the clip covers the union
     * of their rectangles.
     */
    public void updateMosaic(GLSticker sticker) {
        updateSticker(sticker, mStickers.get(sticker));
    }

    /**
     * Maps the changed area from the sticker's bitmap space to screen space, then redraws every
     * mosaic sticker later in render order whose screen bounds overlap it.
     */
    private void updateEffectedMosaics(GLSticker sticker, RectF rect) {
        mEffectedMosaics.clear();
        RectF visibleRect = mPreview.getVisibleRect();
        {
            ClipInfo clipInfo = sticker.getScreenClipInfo();
            int width = sticker.getBitmap().getWidth();
            int height = sticker.getBitmap().getHeight();
            // Dividing by the visible rect's size and then multiplying by it again gives the clip
            // centre relative to the visible rect, e.g. centre 500 with visible left 100 gives
            // 400.
            float left = (float) (clipInfo.getCenterX() - visibleRect.left) / visibleRect.width();
            float top = (float) (clipInfo.getCenterY() - visibleRect.top) / visibleRect.height();
            float right = (float) clipInfo.getWidth() / visibleRect.width();
            float bottom = (float) clipInfo.getHeight() / visibleRect.height();
            left *= visibleRect.width();
            top *= visibleRect.height();
            right *= visibleRect.width();
            bottom *= visibleRect.height();
            Matrix matrix = new Matrix();
            // The bitmap centre is moved to the origin, scaled to the clip's on-screen size,
            // rotated by the straighten angle, then moved to the clip centre; width / 2 is integer
            // division.
            matrix.postTranslate(-width / 2, -height / 2);
            matrix.postScale(right / width, bottom / height);
            matrix.postRotate(clipInfo.getStraighten());
            matrix.postTranslate(left, top);
            matrix.mapRect(rect);
        }
        ArrayList<GLSticker> renderOrder = mStickerState.getStickers();
        // Only stickers after this one in render order are checked, since they are drawn on top of
        // it.
        for (int i = renderOrder.indexOf(sticker) + 1; i < renderOrder.size(); i++) {
            GLSticker tmpSticker = renderOrder.get(i);
            if (tmpSticker.isMosaic()) {
                int width = tmpSticker.getBitmap().getWidth();
                int height = tmpSticker.getBitmap().getHeight();
                ClipInfo clipInfo = tmpSticker.getScreenClipInfo();
                float left = (float) (clipInfo.getCenterX() - visibleRect.left) / visibleRect.width();
                float top = (float) (clipInfo.getCenterY() - visibleRect.top) / visibleRect.height();
                float right = (float) clipInfo.getWidth() / visibleRect.width();
                float bottom = (float) clipInfo.getHeight() / visibleRect.height();
                left *= visibleRect.width();
                top *= visibleRect.height();
                right *= visibleRect.width();
                bottom *= visibleRect.height();
                Matrix matrix = new Matrix();
                matrix.postTranslate(-width / 2, -height / 2);
                matrix.postScale(right / width, bottom / height);
                matrix.postRotate(clipInfo.getStraighten());
                matrix.postTranslate(left, top);
                RectF tmpRect = new RectF(0, 0, width, height);
                matrix.mapRect(tmpRect);
                // The copy keeps the changed rect intact, because intersect overwrites the RectF
                // it is called on.
                if (new RectF(rect).intersect(tmpRect))
                    mEffectedMosaics.add(tmpSticker);
            }
        }
        // Safe to iterate here: mIsUpdatingMosaics is already set, so the nested updateSticker
        // calls do not clear this list again.
        for (GLSticker mosaic : mEffectedMosaics) {
            updateSticker(mosaic, mStickers.get(mosaic));
        }
    }

    private int getMosaicCount(GLSticker sticker) {
        int mosaicCount = 0;
        ArrayList<StrokeInfo> strokeInfos = mStickers.get(sticker);
        for (StrokeInfo strokeInfo : strokeInfos)
            if (strokeInfo.getMosaicId() != -1)
                mosaicCount++;
        return mosaicCount;
    }

    /**
     * Clears the union of the changed strokes' rectangles in the sticker's bitmap, replays the
     * sticker's visible strokes in order into that clipped area, then refreshes mosaics rendered
     * above it.
     */
    public void updateSticker(GLSticker sticker, ArrayList<StrokeInfo> changedStrokes) {
        Bitmap bmp = sticker.getBitmap();
        ArrayList<StrokeInfo> strokeInfos = mStickers.get(sticker);
        Canvas can = new Canvas(bmp);
        RectF redrawRect = null, mosaicRect = null;
        // Both rectangles grow to the same union of the changed strokes' rectangles, one for
        // clipping and one for the mosaic overlap check.
        for (StrokeInfo strokeInfo : changedStrokes) {
            if (redrawRect == null)
                redrawRect = new RectF(strokeInfo.getRect());
            else
                redrawRect.union(strokeInfo.getRect());
            if (mosaicRect == null)
                mosaicRect = new RectF(strokeInfo.getRect());
            else
                mosaicRect.union(strokeInfo.getRect());
        }
        // Clipping first means the CLEAR fill and the replay below touch only the changed area;
        // the rest of the bitmap keeps its pixels.
        can.clipRect(redrawRect);
        can.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (strokeInfos != null) {
            for (int i = 0; i < strokeInfos.size(); i++) {
                // Hidden strokes are skipped, which is how undo and erase take a stroke off the
                // bitmap.
                if (mStrokes.indexOf(strokeInfos.get(i)) >= 0) {
                    // Mosaic strokes are re-rendered only if they overlap the redraw area; the
                    // flag passed is whether this sticker has at most three mosaic strokes.
                    if (strokeInfos.get(i).getMosaicId() != -1) {
                        if (new RectF(strokeInfos.get(i).getRect()).intersect(redrawRect))
                            GLMosaicSticker.updateSticker(mStateManager, sticker, can, strokeInfos.get(i), getMosaicCount(sticker) <= 3);
                    } else if (strokeInfos.get(i).mPenId == PenConstants.PEN_ERASER) {
                        strokeInfos.get(i).erase(can, false);
                    } else {
                        strokeInfos.get(i).draw(can);
                    }
                }
            }
            // The modified bitmap is set back on the sticker so that it takes the new pixels.
            sticker.setBitmap(bmp);
        }
        // Skipped during a nested call from updateEffectedMosaics; the flag is reset before the
        // sticker state is told to refresh mosaics around this sticker's screen clip.
        if (!mIsUpdatingMosaics && mosaicRect != null) {
            mIsUpdatingMosaics = true;
            updateEffectedMosaics(sticker, mosaicRect);
            mIsUpdatingMosaics = false;
            mStickerState.updateEffectedMosaics(sticker.getScreenClipInfo());
        }
    }

    /**
     * Builds a new transparent bitmap of the sticker's size in which every stroke with the given
     * mosaic id is painted white; other strokes leave no mark.
     */
    public Bitmap getMosaicMask(GLMosaicSticker sticker, int index) {
        Bitmap bmp = Bitmap.createBitmap(sticker.getBitmap().getWidth(), sticker.getBitmap().getHeight(), Bitmap.Config.ARGB_8888);
        Canvas can = new Canvas(bmp);
        ArrayList<StrokeInfo> strokeInfos = mStickers.get(sticker);
        for (StrokeInfo strokeInfo : strokeInfos) {
            if (strokeInfo.getMosaicId() == index) {
                strokeInfo.drawMask(can, Color.WHITE);
            }
        }
        return bmp;
    }

    /**
     * Hides the topmost visible stroke crossed by the pen's path from (lastX, lastY) to (x, y),
     * then redraws its sticker; at most one stroke is removed per call.
     */
    public void handleSpenTouch(int x, int y, int lastX, int lastY, long downTime) {
        Set<GLSticker> keys = mStickers.keySet();
        Iterator<GLSticker> it = keys.iterator();
        while (it.hasNext()) {
            GLSticker sticker = it.next();
            int[] pt = sticker.getPointOnBitmap(x, y);
            if (pt != null) {
                ArrayList<StrokeInfo> strokeInfos = mStickers.get(sticker);
                // Walks from the end of the list so the most recently added stroke is tested
                // first.
                for (int i = strokeInfos.size() - 1; i >= 0; i--) {
                    StrokeInfo strokeInfo = strokeInfos.get(i);
                    if (strokeInfo.contains(pt[0], pt[1]) && mStrokes.contains(strokeInfo)) {
                        // Integer length of the path, e.g. from (0,0) to (3,4) gives 5, so six
                        // points at steps 0 to 5 are sampled from the last point towards the
                        // current one.
                        int dist = (int) Math.sqrt((lastX - x) * (lastX - x) + (lastY - y) * (lastY - y));
                        // When dist is 0, only (lastX, lastY) is sampled.
                        for (float r = 0; r <= dist; r += 1) {
                            int pX = Math.round((dist != 0 ? (x - lastX) * r / dist : 0) + lastX);
                            int pY = Math.round((dist != 0 ? (y - lastY) * r / dist : 0) + lastY);
                            int[] pt2 = sticker.getPointOnBitmap(pX, pY);
                            if (pt2 != null && strokeInfo.containsStroke(pt2[0], pt2[1])) {
                                // The stroke stays in its sticker's list, so a later updateStrokes
                                // call can show it again.
                                mStrokes.remove(strokeInfo);
                                ArrayList<StrokeInfo> updatedStrokes = new ArrayList<StrokeInfo>();
                                updatedStrokes.add(strokeInfo);
                                updateSticker(sticker, updatedStrokes);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the same hit test as handleSpenTouch but changes nothing, reporting only whether some
     * visible stroke lies under the path.
     */
    public boolean isTouched(int x, int y, int lastX, int lastY) {
        Set<GLSticker> keys = mStickers.keySet();
        Iterator<GLSticker> it = keys.iterator();
        while (it.hasNext()) {
            GLSticker sticker = it.next();
            int[] pt = sticker.getPointOnBitmap(x, y);
            if (pt != null) {
                ArrayList<StrokeInfo> strokeInfos = mStickers.get(sticker);
                for (int i = strokeInfos.size() - 1; i >= 0; i--) {
                    StrokeInfo strokeInfo = strokeInfos.get(i);
                    if (strokeInfo.contains(pt[0], pt[1]) && mStrokes.contains(strokeInfo)) {
                        int dist = (int) Math.sqrt((lastX - x) * (lastX - x) + (lastY - y) * (lastY - y));
                        for (float r = 0; r <= dist; r += 1) {
                            int pX = Math.round((dist != 0 ? (x - lastX) * r / dist : 0) + lastX);
                            int pY = Math.round((dist != 0 ? (y - lastY) * r / dist : 0) + lastY);
                            int[] pt2 = sticker.getPointOnBitmap(pX, pY);
                            if (pt2 != null && strokeInfo.containsStroke(pt2[0], pt2[1])) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * One stored stroke: its position and size in sticker units, a zoom scale, and the tiled
     * bitmaps of Stroke.SaveInfo that hold its pixels.
     */
    public static class StrokeInfo {

        private int mLeft, mTop, mWidth, mHeight;
        private Stroke.SaveInfo mSaveInfo;
        private GLSticker mSticker;
        private float mScale, mOrientationScale = 1f;
        private int mPenId;
        private RectF mRect;
        private DoodleInfo mDoodleInfo;
        /**
         * Captures the static value at construction time.
         */
        private int mVisibleHeight = DoodleInfo.mVisibleHeight;

        public StrokeInfo(int left, int top, int width, int height, Stroke.SaveInfo saveInfo, float scale, float orientationScale, int penId) {
            mLeft = left;
            mTop = top;
            mWidth = width;
            mHeight = height;
            mSaveInfo = saveInfo;
            mScale = scale;
            mOrientationScale = orientationScale;
            mPenId = penId;
            // Bounds in scaled pixels, e.g. left 10, top 20, width 30, height 40 at scale 2 gives
            // (20, 40, 80, 120).
            mRect = new RectF(left * scale, top * scale, (left + width) * scale, (top + height) * scale);
        }

        public void setParent(GLSticker sticker) {
            mSticker = sticker;
        }

        public RectF getRect() { return mRect; }
        public GLSticker getParent() { return mSticker; }

        /**
         * Bounding-box test in the same scaled space as getRect; x 25 with mLeft 10 at scale 2
         * gives 5, which lies inside 0 to 60.
         */
        public boolean contains(int x, int y) {
            x = (int) (x - mLeft * mScale);
            y = (int) (y - mTop * mScale);
            return ((x >= 0 && x < mWidth * mScale) && (y >= 0 && y < mHeight * mScale));
        }

        /**
         * Pixel-accurate hit test: finds the tile under the point and checks that tile's alpha; a
         * point over a missing tile is a miss.
         */
        public boolean containsStroke(int x, int y) {
            int ret = 0;
            x = (int) (x - mLeft * mScale);
            y = (int) (y - mTop * mScale);
            // Removes the view scale, then applies the save info's overall scale to reach the tile
            // bitmap's pixel space.
            x = (int) (x / mScale * mSaveInfo.getOverallScale());
            y = (int) (y / mScale * mSaveInfo.getOverallScale());
            // Tile rows are counted from the bottom, e.g. bitmap height 256, block 64, 4 columns,
            // point (70, 10) gives (246 / 64) * 4 + 70 / 64 = 13.
            int key = (mSaveInfo.getBitmapHeight() - y) / mSaveInfo.getBlockSize() * mSaveInfo.getNumColumns() + x / mSaveInfo.getBlockSize();
            if (mSaveInfo.getBitmaps().containsKey(key)) {
                Bitmap bmp = mSaveInfo.getBitmaps().get(key);
                x %= mSaveInfo.getBlockSize();
                // Flips y inside the tile to top-down pixel rows; for the example, 63 - (246 % 64)
                // = 9, and x becomes 70 % 64 = 6; the clamps below keep both inside smaller edge
                // tiles.
                y = mSaveInfo.getBlockSize() - 1 - (mSaveInfo.getBitmapHeight() - y) % mSaveInfo.getBlockSize();
                x = x < 0 ? 0 : (x > bmp.getWidth() - 1 ? bmp.getWidth() - 1 : x);
                y = y < 0 ? 0 : (y > bmp.getHeight() - 1 ? bmp.getHeight() - 1 : y);
                // Highlighter strokes hit on any non-zero alpha; other pens need alpha above
                // DEFAULT_PEN_HEIGHT.
                if (Color.alpha(bmp.getPixel(x, y)) > (mPenId == PenConstants.PEN_HIGHLIGHT ? 0 : DEFAULT_PEN_HEIGHT)) {
                    ret = 1;
                }
            }
            return ret == 1;
        }

        /**
         * Draws every stored tile, scaled from the stroke's bitmap size to its size in sticker
         * units, then by mScale.
         */
        public void draw(Canvas canvas) {
            int bitmapWidth = mSaveInfo.getBitmapWidth();
            int bitmapHeight = mSaveInfo.getBitmapHeight();
            HashMap<Integer, Bitmap> bitmaps = mSaveInfo.getBitmaps();
            int blockSize = mSaveInfo.getBlockSize();
            int numRows = mSaveInfo.getNumRows();
            int numColumns = mSaveInfo.getNumColumns();

            Set<Integer> keys = bitmaps.keySet();
            Iterator<Integer> it = keys.iterator();
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            while (it.hasNext()) {
                int key = it.next();
                Bitmap bmp = bitmaps.get(key);
                // Key 13 with 4 columns, 4 rows and block 64 gives x 64 and y (4 - 1 - 3) * 64 =
                // 0, since key rows count from the bottom while canvas y counts down.
                int x = key % numColumns * blockSize;
                int y = (numRows - 1 - key / numColumns) * blockSize;
                // Vertical shift taken off each tile's top: the full tile grid height divided by
                // the save scale, pinch scale and orientation scale, minus the save rect height
                // times the captured visible height.
                float diff = (float) (numRows * blockSize / (mSaveInfo.mScale * mSaveInfo.getPinchScale() * mOrientationScale)) - mSaveInfo.getRect().height() * mVisibleHeight;
                // Tile origin and size are scaled by mWidth / bitmapWidth and mHeight /
                // bitmapHeight, e.g. with bitmap width 256 and mWidth 128, x 64 maps to an offset
                // of 32 and a width of 32.
                RectF rect = new RectF(mLeft + x / (float) bitmapWidth * mWidth, mTop + y / (float) bitmapHeight * mHeight - diff, mLeft + x / (float) bitmapWidth * mWidth + blockSize / (float) bitmapWidth * mWidth, mTop + y / (float) bitmapHeight * mHeight + blockSize / (float) bitmapHeight * mHeight - diff);
                RectF zoomedRect = new RectF(rect.left * mScale, rect.top * mScale, rect.right * mScale, rect.bottom * mScale);
                canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), zoomedRect, paint);
            }
        }

        public void release() {
            mSticker.release(this);
        }

        public int getMosaicId() {
            return mSaveInfo.getMosaicId();
        }

        public int getPenId() {
            return mPenId;
        }

        /**
         * Uses the same tile placement as draw, but paints each tile as a solid silhouette in the
         * given colour.
         */
        public void drawMask(Canvas canvas, int color) {
            int bitmapWidth = mSaveInfo.getBitmapWidth();
            int bitmapHeight = mSaveInfo.getBitmapHeight();
            HashMap<Integer, Bitmap> bitmaps = mSaveInfo.getBitmaps();
            int blockSize = mSaveInfo.getBlockSize();
            int numRows = mSaveInfo.getNumRows();
            int numColumns = mSaveInfo.getNumColumns();

            Set<Integer> keys = bitmaps.keySet();
            Iterator<Integer> it = keys.iterator();
            Paint paint = new Paint();
            // DST_IN keeps the solid fill only where the tile has alpha, so the result has the
            // stroke's shape and the caller's colour.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            while (it.hasNext()) {
                int key = it.next();
                Bitmap actualBmp = bitmaps.get(key);
                Bitmap bmp = Bitmap.createBitmap(actualBmp.getWidth(), actualBmp.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas can = new Canvas(bmp);
                can.drawColor(color);
                can.drawBitmap(actualBmp, 0, 0, paint);
                int x = key % numColumns * blockSize;
                int y = (numRows - 1 - key / numColumns) * blockSize;
                float diff = (float) (numRows * blockSize / (mSaveInfo.mScale * mSaveInfo.getPinchScale() * mOrientationScale)) - mSaveInfo.getRect().height() * mVisibleHeight;
                RectF rect = new RectF(mLeft + x / (float) bitmapWidth * mWidth, mTop + y / (float) bitmapHeight * mHeight - diff, mLeft + x / (float) bitmapWidth * mWidth + blockSize / (float) bitmapWidth * mWidth, mTop + y / (float) bitmapHeight * mHeight + blockSize / (float) bitmapHeight * mHeight - diff);
                RectF zoomedRect = new RectF(rect.left * mScale, rect.top * mScale, rect.right * mScale, rect.bottom * mScale);
                canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), zoomedRect, null);
            }
        }

        /**
         * Uses the same tile placement as draw; each tile removes destination pixels in proportion
         * to its alpha.
         */
        public void erase(Canvas canvas, boolean prepareMask) {
            Canvas can = null;
            // The shared erase bitmap is created lazily at the canvas size and reused by later
            // calls until register recycles it; nothing is recorded unless a DoodleInfo was set.
            if (prepareMask && mDoodleInfo != null) {
                if (mDoodleInfo.mEraseBitmap == null)
                    mDoodleInfo.mEraseBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                can = new Canvas(mDoodleInfo.mEraseBitmap);
            }
            int bitmapWidth = mSaveInfo.getBitmapWidth();
            int bitmapHeight = mSaveInfo.getBitmapHeight();
            HashMap<Integer, Bitmap> bitmaps = mSaveInfo.getBitmaps();
            int blockSize = mSaveInfo.getBlockSize();
            int numRows = mSaveInfo.getNumRows();
            int numColumns = mSaveInfo.getNumColumns();

            Set<Integer> keys = bitmaps.keySet();
            Iterator<Integer> it = keys.iterator();
            Paint paint = new Paint();
            // DST_OUT removes destination alpha where the tile is opaque, cutting the stroke's
            // shape out of the canvas.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            Paint maskPaint = new Paint();
            maskPaint.setColor(0xFF000000);
            while (it.hasNext()) {
                int key = it.next();
                Bitmap bmp = bitmaps.get(key);
                int x = key % numColumns * blockSize;
                int y = (numRows - 1 - key / numColumns) * blockSize;
                float diff = (float) (numRows * blockSize / (mSaveInfo.mScale * mSaveInfo.getPinchScale() * mOrientationScale)) - mSaveInfo.getRect().height() * mVisibleHeight;
                RectF rect = new RectF(mLeft + x / (float) bitmapWidth * mWidth, mTop + y / (float) bitmapHeight * mHeight - diff, mLeft + x / (float) bitmapWidth * mWidth + blockSize / (float) bitmapWidth * mWidth, mTop + y / (float) bitmapHeight * mHeight + blockSize / (float) bitmapHeight * mHeight - diff);
                RectF zoomedRect = new RectF(rect.left * mScale, rect.top * mScale, rect.right * mScale, rect.bottom * mScale);
                canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), zoomedRect, paint);
                // The same tile is also recorded into the erase bitmap with an opaque paint,
                // building up the area this eraser covered.
                if (can != null)
                    can.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), zoomedRect, maskPaint);
            }
        }

        /**
         * Needed before erase can record an erase mask; without it, prepareMask has no effect.
         */
        public void setDoodleInfo(DoodleInfo doodleInfo) {
            mDoodleInfo = doodleInfo;
        }
    }
}
