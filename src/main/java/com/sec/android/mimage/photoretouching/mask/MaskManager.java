/*
 * Keeps a one-byte-per-pixel selection mask for an image and drives the native Util selection
 * routines that edit it. Callers size it with set, then for each stroke call begin with the image
 * pixels, update for every touch point and end on release. These pass the mask, the pixels and the
 * previous point to Util.modify_objectsel, and grow the object bounding box from the per-stroke
 * draw box. Rectangle and ellipse selections are written straight into the mask by
 * setRectCircleMask. Scaled copies come from nearest-neighbour resampling, and a whole mask can be
 * saved compressed or backed up and restored.
 */
package com.sec.android.mimage.photoretouching.mask;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.sec.android.mimage.photoretouching.jni.Util;
import com.sec.android.mimage.photoretouching.util.ZipUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class MaskManager {
    /**
     * Segmentation modes passed to Util.modify_objectsel; begin picks one from the brush's action
     * type and select mode.
     */
    public static final int SMART_ADD_MASK = 0;
    public static final int SMART_DEL_MASK = 1;
    public static final int BRUSH_ADD_MASK = 2;
    public static final int BRUSH_DEL_MASK = 3;
    public static final int LASSO_ADD_MASK = 4;
    public static final int LASSO_DEL_MASK = 5;
    public float brushCurrX = 0;
    public float brushCurrY = 0;
    private int width = 0;
    private int height = 0;
    /**
     * Mask in row-major order, index width*y+x, sized width*height by set; isOnMask treats the
     * value 1 as selected.
     */
    private byte[] buff = null;
    /**
     * Same size as buff; holds the copy made by backupSelectionArea.
     */
    private byte[] buffForSelection = null;
    /**
     * Bounding box of the selection, widened by calcRoi and recomputed by the calcRemainRoi
     * methods; null until set or init runs.
     */
    private Rect objroi = null;
    private Rect objroiForSelection = null;
    /**
     * Box of the current stroke, reset at begin and handed to Util.modify_objectsel.
     */
    private Rect drawroi = null;
    public Brush brush = null;


    private byte[] sBuff;
    private byte[] sABuff;
    /**
     * Stays at the lasso add mode unless begin finds a brush.
     */
    int segmode = LASSO_ADD_MASK;
    int size;
    public RectF mSelectRect;

    private int sWidth, sHeight, sAWidth, sAHeight;

    private int maskOrgPixel;

    // Calculation relevant variables
    private double scale, sAscale;
    /**
     * Shares the caller's pixel array given to begin, without a copy.
     */
    private int[] imagebuff;

    /**
     * Previous stroke point; (-1,-1) means no point yet in this stroke.
     */
    private Point prePt = new Point();
    /**
     * First point of the stroke, used by end to close a lasso.
     */
    private Point FirstPt = new Point();
    private Point LastPt = new Point();

    // Constructor
    public MaskManager() {
        prePt.set(-1, -1);
        FirstPt.set(-1, -1);
        LastPt.set(-1, -1);
        // The native selection state is torn down before set or SetWidthHeight initialises it
        // again.
        Util.destroy_objectsel();
        mSelectRect = new RectF();
    }


    /**
     * The brush decides segmode in begin and the written value in setRectCircleMask, which needs
     * it non-null.
     */
    public MaskManager(Brush _brush) { // Provides brush information
        this();
        this.brush = _brush;
    }


    public void setObjectROI(Rect roi) {
        // objroi must exist first, which only set or init guarantee.
        objroi.set(roi);
        Util.set_objectROI(objroi);
    }


    public void release() {
        Util.destroy_objectsel();
        sABuff = null;
        buff = null;
        buffForSelection = null;
        imagebuff = null;
    }


    public void clear() {
        Util.reset_objectsel(buff, width, height);
    }


    /**
     * Allocates fresh mask and backup arrays, fresh boxes and native state; returns false and
     * changes nothing when either size is zero or negative.
     */
    public boolean set(int _width, int _height) {
        boolean isMaskBufferSet = false;

        if (_width > 0 && _height > 0) { // sets width and height
            this.width = _width;
            this.height = _height;

            if (buff != null) {
                buff = null;
            }
            if (buffForSelection != null) {
                buffForSelection = null;
            }
            // Old contents are dropped: both arrays start all zero.
            buff = new byte[width * height];
            buffForSelection = new byte[width * height];
            if (buff != null && buffForSelection != null) {
                objroi = new Rect();
                drawroi = new Rect();
                objroiForSelection = new Rect();
                Util.init_objectsel(width, height);

                // Brush size 60 with step 1 until begin sets the stroke size.
                Util.set_brush_size(60, 1); // Sets default values for the brush

                isMaskBufferSet = true;
            } else {
                isMaskBufferSet = false;
            }

        } else {
            isMaskBufferSet = false;
        }
        return isMaskBufferSet;
    }


    /**
     * Unlike set, keeps the current arrays and boxes, so they must already match the new size.
     */
    public boolean SetWidthHeight(int _width, int _height) {
        boolean isMaskBufferSet = false;

        if (_width > 0 && _height > 0) { // sets width and height
            this.width = _width;
            this.height = _height;

            Util.init_objectsel(width, height);

            Util.set_brush_size(60, 1); // Sets default values for the brush

            isMaskBufferSet = true;
        } else {
            isMaskBufferSet = false;
        }
        return isMaskBufferSet;
    }


    /**
     * buff and width/height must already be set, since the new scaled buffer is filled from buff
     * right away.
     */
    public boolean setASMask(int swidth, int sheight, float scale) {
        sAscale = scale;
        sAWidth = swidth;
        sAHeight = sheight;

        if (sABuff != null)
            sABuff = null;

        sABuff = new byte[sAWidth * sAHeight];

        getASBuff(true);

        return true;
    }


    /**
     * Unlike setASMask, leaves the scaled buffer zeroed until getSBuff(true) resamples it.
     */
    public boolean setSMask(int swidth, int sheight, float scale) {
        this.scale = scale;
        sWidth = swidth;
        sHeight = sheight;

        if (sBuff != null)
            sBuff = null;

        sBuff = new byte[sWidth * sHeight];
        return true;
    }


    /**
     * Creates any missing box and empties all three, without touching the mask.
     */
    public void init() {
        if (this.objroi == null)
            this.objroi = new Rect();
        if (this.drawroi == null)
            this.drawroi = new Rect();
        if (this.objroiForSelection == null)
            this.objroiForSelection = new Rect();

        this.objroiForSelection.setEmpty();
        this.objroi.setEmpty();
        this.drawroi.setEmpty();
    }


    /**
     * Starts a stroke; must come before update and end, which need imagebuff.
     */
    public void begin(int[] _imagebuff, int _size) {
        if (this.drawroi == null)
            this.drawroi = new Rect();
        if (this.brush != null) {
            // Map the brush action type and select mode to a segmentation mode
            switch (brush.getActionType()) {
                case Brush.ACTION_ADD:
                case Brush.ACTION_NEW:
                    if (brush.GetSelectMode() == Brush.SEL_MAGNETIC)
                        segmode = SMART_ADD_MASK;
                    else {
                        if (brush.GetSelectMode() == Brush.SEL_LASSO)
                            segmode = LASSO_ADD_MASK;
                        else
                            segmode = BRUSH_ADD_MASK;
                    }
                    break;

                case Brush.ACTION_DEL:
                    if (brush.GetSelectMode() == Brush.SEL_MAGNETIC)
                        segmode = SMART_DEL_MASK;
                    else {
                        if (brush.GetSelectMode() == Brush.SEL_LASSO)
                            segmode = LASSO_DEL_MASK;
                        else
                            segmode = BRUSH_DEL_MASK;
                    }
                    break;
            }
        }

        this.size = _size;

        if (this.imagebuff != null)
            this.imagebuff = null;
        IntBuffer ibuff = IntBuffer.wrap(_imagebuff);
        // wrap().array() returns the wrapped array itself, so later changes by the caller show
        // here.
        imagebuff = ibuff.array();

        // Step is an eighth of the size by integer division: size 60 gives step 7.
        Util.set_brush_size(size, size / 8); // sets size and step for the brush

        Util.reset_fill_ROI(width, height);
        // Starts as an inverted box, with left and top far above right and bottom, which android's
        // Rect reports as empty.
        drawroi.left = 99999;
        drawroi.right = 0;
        drawroi.top = 99999;
        drawroi.bottom = 0;
        // Clearing the points makes update record a new first point and hand (-1,-1) as the
        // previous point on its first call.
        prePt.set(-1, -1);
        FirstPt.set(-1, -1);
        LastPt.set(-1, -1);
    }


    /**
     * Returns false and does nothing when begin has not supplied pixels or set has not allocated
     * the mask.
     */
    public boolean update(int x, int y, int brush_width) {
        boolean isMaskBufferUpdated = false;

        if (this.imagebuff != null && this.buff != null) {
            Point currPt = new Point(x, y);

            // Lasso points are clamped to the mask bounds
            if (segmode == LASSO_ADD_MASK || segmode == LASSO_DEL_MASK) {
                // Example: with width 100, x of -5 becomes 0 and x of 120 becomes 99.
                if (currPt.x < 0)
                    currPt.x = 0;
                if (currPt.x >= width)
                    currPt.x = width - 1;
                if (currPt.y < 0)
                    currPt.y = 0;
                if (currPt.y >= height)
                    currPt.y = height - 1;
            }

            // The final 0 marks a point inside the stroke; end passes 1.
            Util.modify_objectsel(imagebuff, buff, width, height, currPt, prePt, segmode, drawroi,
                    0);
            // Widens objroi by the draw box after every point.
            calcRoi();
            // Only the first point after begin or end is kept.
            if (FirstPt.x == -1 && FirstPt.y == -1)
                FirstPt.set(currPt.x, currPt.y);
            prePt.set(currPt.x, currPt.y);

            isMaskBufferUpdated = true;
        } else {
            isMaskBufferUpdated = false;
        }
        return isMaskBufferUpdated;
    }


    /**
     * Finishes the stroke by mode; does nothing if begin or set was skipped.
     */
    public void end(int x, int y) {
        if (imagebuff != null && buff != null) {
            if (segmode == SMART_ADD_MASK || segmode == BRUSH_ADD_MASK) {
                Point currPt = new Point(x, y);
                // Adds the release point as a last segment from the previous point.
                Util.modify_objectsel(imagebuff, buff, width, height, currPt, prePt, segmode, drawroi, 1);
            } else if (segmode == LASSO_ADD_MASK) {
                // Close the lasso from the last point back to the first one
                Util.modify_objectsel(imagebuff, buff, width, height, prePt, FirstPt, segmode, drawroi, 1);
            } else if (segmode == SMART_DEL_MASK || segmode == BRUSH_DEL_MASK) {
                // Delete strokes only have the native side refresh its box from the mask.
                Util.update_objectROI(buff, width, height);
            } else if (segmode == LASSO_DEL_MASK) {
                Util.modify_objectsel(imagebuff, buff, width, height, prePt, FirstPt, segmode, drawroi, 1);
                Util.update_objectROI(buff, width, height);
            }

            // LastPt and drawroi are left as they are.
            prePt.set(-1, -1);
            FirstPt.set(-1, -1);
        }
    }


    /**
     * Writes the rectangle or ellipse in mSelectRect into the mask, then zeroes mSelectRect.
     * Action type 3 or 1 writes 1 and any other type writes 0; type 3 first clears the mask unless
     * multi-touch. The box must lie within the mask, since indexes are not clamped.
     */
    public void setRectCircleMask(boolean isMultiTouch) {
        int add_mask = 0;
        if (this.brush.getActionType() == 3) {
            add_mask = 1;
            if (!isMultiTouch)
                clear();
        } else if (this.brush.getActionType() == 1) {
            add_mask = 1;
        } else if (this.brush.getActionType() == 2) {
            add_mask = 0;
        }
        float left, right, top, bottom;

        // Swaps corners so a box dragged up or left still runs from low to high.
        if (mSelectRect.left > mSelectRect.right) {
            left = mSelectRect.right;
            right = mSelectRect.left;
        } else {
            left = mSelectRect.left;
            right = mSelectRect.right;
        }
        if (mSelectRect.top > mSelectRect.bottom) {
            top = mSelectRect.bottom;
            bottom = mSelectRect.top;
        } else {
            top = mSelectRect.top;
            bottom = mSelectRect.bottom;
        }
        if (this.brush.GetSelectMode() == Brush.SEL_RECT) { // rectangle
            // Bounds are inclusive and floored at the start: top 2.7 to bottom 5.0 fills rows 2 to
            // 5.
            for (int i = (int) top; i <= bottom; i++) {
                for (int j = (int) left; j <= right; j++) {
                    this.buff[this.width * i + j] = (byte) add_mask;
                }
            }
            calcRemainRoiForRectCircle((int) left, (int) right, (int) top, (int) bottom);

        } else if (this.brush.GetSelectMode() == Brush.SEL_CIRCLE) { // ellipse
            // Semi-axes and centre: left 10 and right 20 give a of 5 and centre 15.
            float a = (right - left) / 2;
            float b = (bottom - top) / 2;
            float center_x = left + a;
            float center_y = top + b;

            for (int i = (int) top; i <= bottom; i++) {
                float y = ((i - center_y) * (i - center_y)) / (b * b);
                for (int j = (int) left; j <= right; j++) {
                    float x = ((j - center_x) * (j - center_x)) / (a * a);
                    // A pixel is inside when (dx/a)² + (dy/b)² is at most 1; with the numbers
                    // above, column 10 on the centre row gives exactly 1 and is filled. If a or b
                    // is 0, the divisions give NaN or infinity and no pixel is filled.
                    if (y + x <= 1.0) {
                        this.buff[this.width * i + j] = (byte) add_mask;
                    }
                }
            }
            calcRemainRoiForRectCircle((int) left, (int) right, (int) top, (int) bottom);
        }
        // Clears the box so the next drag starts fresh.
        this.mSelectRect.top = 0;
        this.mSelectRect.left = 0;
        this.mSelectRect.right = 0;
        this.mSelectRect.bottom = 0;

    }


    /**
     * Merges the stroke box into objroi: an empty objroi is replaced, otherwise each side grows to
     * cover drawroi, and the native side is told only of a non-empty result.
     */
    public void calcRoi() {
        if (this.objroi.isEmpty()) {
            this.objroi.set(drawroi);
        } else {
            if (this.objroi.left > this.drawroi.left)
                this.objroi.left = this.drawroi.left;
            if (this.objroi.top > this.drawroi.top)
                this.objroi.top = this.drawroi.top;
            if (this.objroi.right < this.drawroi.right)
                this.objroi.right = this.drawroi.right;
            if (this.objroi.bottom < this.drawroi.bottom)
                this.objroi.bottom = this.drawroi.bottom;
        }
        if (!this.objroi.isEmpty()) {
            Util.set_objectROI(this.objroi);
        }
    }


    /**
     * Recomputes objroi as the tightest box around every nonzero mask byte, scanning the whole
     * mask.
     */
    public void calcRemainRoi() {

        // Left and top start at the old right and bottom, and right and bottom start at 0, so each
        // found pixel pulls them outward.
        int calcleft = this.objroi.right;
        int calctop = this.objroi.bottom;
        int calcright = 0;
        int calcbottom = 0;
        for (int i = 0; i <= this.height - 1; i++) {
            for (int j = 0; j <= this.width - 1; j++) {
                if (this.buff[this.width * i + j] != 0) {
                    if (calcleft > j)
                        calcleft = j;
                    if (calctop > i)
                        calctop = i;
                    if (calcright < j)
                        calcright = j;
                    if (calcbottom < i)
                        calcbottom = i;
                }
            }
        }
        // The box is kept only when all four results are 0, for example an empty mask while
        // objroi's right and bottom are 0.
        if (calcleft != 0 || calcright != 0 || calctop != 0 || calcbottom != 0) {
            this.objroi.left = calcleft;
            this.objroi.top = calctop;
            this.objroi.right = calcright;
            this.objroi.bottom = calcbottom;
            Util.set_objectROI(this.objroi);
        }
    }


    /**
     * Same scan as calcRemainRoi, seeded from the drawn shape.
     */
    public void calcRemainRoiForRectCircle(int left, int right, int top, int bottom) {

        // Left and right start swapped, so any mask pixel moves them; top and bottom start at the
        // shape's own rows, so the result always spans at least those rows even when the shape
        // erased them.
        int calcleft = right;
        int calctop = top;
        int calcright = left;
        int calcbottom = bottom;
        for (int i = 0; i <= this.height - 1; i++) {
            for (int j = 0; j <= this.width - 1; j++) {
                if (this.buff[this.width * i + j] != 0) {
                    if (calcleft > j)
                        calcleft = j;
                    if (calctop > i)
                        calctop = i;
                    if (calcright < j)
                        calcright = j;
                    if (calcbottom < i)
                        calcbottom = i;
                }
            }
        }
        // Stored as found, so with no set pixel the box is inverted, its left being the shape's
        // right.
        this.objroi.left = calcleft;
        this.objroi.top = calctop;
        this.objroi.right = calcright;
        this.objroi.bottom = calcbottom;
        Util.set_objectROI(this.objroi);

    }


    public void setMaskOrgPixel(int pixel) {

        this.maskOrgPixel = pixel;
    }


    public int getWidth() { // Gets width

        return width;
    }


    public int getHeight() { // Gets height

        return height;
    }


    public int getMaskOrgPixel() {

        return maskOrgPixel;
    }


    public byte[] getBuff() { // Gets mask buffer

        return buff;
    }


    // get scaled buffer.. if updateMask is true, it is resampled from the
    // full mask first.
    public byte[] getASBuff(boolean updateMask) {
        // Nearest-neighbour downsample: destination (j,i) reads source
        // ((int)(j*scale),(int)(i*scale)); with scale 2, (3,1) reads (6,2). Sources outside the
        // mask leave the old byte in place.
        int xpos, ypos = 0;
        if (updateMask) { // If true, resamples the mask
            for (int i = 0; i < sAHeight; i++) {
                ypos = (int) (i * sAscale);
                for (int j = 0; j < sAWidth; j++) {
                    xpos = (int) (j * sAscale);
                    if (xpos >= 0 && xpos < width && ypos >= 0 && ypos < height) {
                        this.sABuff[sAWidth * i + j] = this.buff[width * ypos + xpos];
                    }
                }
            }
        }
        return sABuff;
    }


    // get scaled buffer.. if updateMask is true, it is resampled from the
    // full mask first.
    public byte[] getSBuff(boolean updateMask) { // Get mask buffer for scaling

        // Same sampling as getASBuff, using scale and the size from setSMask.
        int xpos, ypos = 0;
        if (updateMask) { // If true, resamples the mask
            for (int i = 0; i < sHeight; i++) {
                ypos = (int) (i * scale);
                for (int j = 0; j < sWidth; j++) {
                    xpos = (int) (j * scale);
                    if (xpos >= 0 && xpos < width && ypos >= 0 && ypos < height) {
                        this.sBuff[sWidth * i + j] = this.buff[width * ypos + xpos];
                    }
                }
            }
        }
        return sBuff;
    }


    /**
     * Replaces the mask with the decompressed bytes; on IOException the old mask stays.
     */
    public void setZipedMaskBuffer(byte[] zipped) {
        try {
            this.buff = ZipUtil.decompress(zipped);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null when there is no mask or compression fails.
     */
    public byte[] cloneZipedMaskBuffer() {
        byte[] zipped = null;
        if (this.buff != null) {
            try {
                zipped = ZipUtil.compress(this.buff);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return zipped;
    }


    /**
     * Refreshes objroi from the native box and returns the shared instance, not a copy.
     */
    public Rect getObjroi() {
        Util.get_objectROI(objroi);
        return objroi;
    }


    /**
     * Both arrays must have been sized together by set.
     */
    public void backupSelectionArea() {
        for (int i = 0; i < this.buff.length; i++) {
            buffForSelection[i] = buff[i];
        }
        Util.get_objectROI(objroiForSelection);
    }


    public void restoreSelectionArea() {
        for (int i = 0; i < this.buffForSelection.length; i++) {
            buff[i] = buffForSelection[i];
        }
        // Restores the box saved with the mask so both stay in step.
        Util.set_objectROI(objroiForSelection);
    }


    /**
     * Unlike getObjroi, first has the native side recompute the box from the mask.
     */
    public Rect getCurrentObjroi() {
        Util.update_objectROI(buff, width, height);
        Util.get_objectROI(objroi);
        return objroi;
    }


    public Rect getDrawroi() {
        return drawroi;
    }


    /**
     * Only a byte equal to 1 counts; x and y must lie within the mask.
     */
    public boolean isOnMask(int x, int y) {
        boolean isOnMask = false;

        byte pixelvalue = buff[width * y + x];
        if (pixelvalue == 1) {
            isOnMask = true;
        }
        return isOnMask;
    }


    /**
     * True only when every byte is nonzero; a mask of width or height 0 returns true.
     */
    public boolean isFullMask() {
        boolean isFullMask = true;

        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                byte pixelvalue = buff[width * j + i];
                if (pixelvalue == 0) {
                    isFullMask = false;
                    // Leaves only the inner loop; the outer one keeps scanning but the result
                    // stays false.
                    break;
                }
            }
        }
        return isFullMask;
    }


    /**
     * Keeps the caller's array itself, since wrap().array() returns it.
     */
    public void setSBuff(byte[] data) {
        if (sBuff != null)
            sBuff = null;
        ByteBuffer tbuf = ByteBuffer.wrap(data);
        sBuff = tbuf.array();
    }


    /**
     * Same as setSBuff, for the full mask.
     */
    public void setBuff(byte[] data) {
        if (buff != null)
            buff = null;
        ByteBuffer tbuf = ByteBuffer.wrap(data);
        buff = tbuf.array();
    }


    public Point getFirstPoint() {

        return this.FirstPt;
    }


    /**
     * Lets callers set the point end uses to close a lasso.
     */
    public void setFirstPoint(int x, int y) {
        this.FirstPt.x = x;
        this.FirstPt.y = y;
    }
}
