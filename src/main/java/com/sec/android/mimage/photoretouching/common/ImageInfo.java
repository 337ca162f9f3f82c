/*
 * Holds one image being edited: the full-resolution ARGB pixel buffer (imageBuff, taken from
 * Util.nativeIntAlloc) with a matching Bitmap, plus two SmallCanvas copies that downscale the
 * image to fit the portrait and the landscape workspace sizes from Constants, and the ARGB bitmaps
 * that views draw into. The usual order is to load pixels with a setImageBuff overload, then build
 * canvases with setCanvas or one of the set/reset canvas variants, which sample imageBuff into
 * each SmallCanvas's in_buf and out_buf. Editing code reads in_buf (getSBuff, getSImage) and
 * writes results into out_buf (setSOutBuff). Orientation-dependent getters pick the portrait or
 * landscape canvas from the instance flag set by setPortrait, which also writes a static flag
 * shared by all instances; setCanvasForMain reads that static copy. The class also builds effect
 * thumbnails and free-form crop results, converts points between view, canvas and orientation
 * coordinates, and releases everything in clear().
 */
package com.sec.android.mimage.photoretouching.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.RemoteException;

import com.sec.android.mimage.photoretouching.EffectController;
import com.sec.android.mimage.photoretouching.Mode;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.jni.Util;
import com.sec.android.mimage.photoretouching.mask.MaskManager;
import com.sec.android.mimage.photoretouching.util.ModeUtils;

public class ImageInfo {

    /**
     * Follows the length of ModeUtils.EFFECT_STRING_ID_ARRAY, so setThumbnail makes one effect
     * thumbnail per entry of that array.
     */
    public static final int NUM_OF_EFFECT = ModeUtils.EFFECT_STRING_ID_ARRAY.length;
    /**
     * Number of thumbnails setThumbnail makes when the mode group is 256; NUM_OF_PORTRAIT below
     * plays the same part for group 1792.
     */
    public static final int NUM_OF_COLOR = 8;
    public static final int NUM_OF_PORTRAIT = 7;

    /**
     * Rebuilt by setThumbnail with one slot per item of the chosen group; a slot stays null when
     * applyThumbnail returns false or throws RemoteException.
     */
    private Bitmap[] thumbnail;
    /**
     * Set to the image centre each time a bitmap is loaded through setImageBuff(Bitmap, ...);
     * otherwise it changes only through setDrawPointFromOriginal.
     */
    private Point mDrawPointFromOriginal = null;
    /**
     * Both matrices are created in the constructor and handed out by reference, so callers change
     * them in place; this class itself only resets mSuppMatrix.
     */
    private Matrix mSuppMatrix = null;
    private Matrix mBaseMatrix = null;

    private boolean eraserSetting = false;
    private Uri uri;
    /**
     * Image pixels per thumbnail pixel, computed by setThumbnail; it stays 1 until the first
     * thumbnail pass.
     */
    float thumbnailScale = 1;

    /* for multigrid view */
    private int mAction = -1;
    /**
     * Together with mAction, selects the multigrid canvas size in getCanvasWidth and
     * getCanvasHeight; at the initial -1 both methods fall through to the single-canvas sizes.
     */
    private int mResId = -1;

    /**
     * Portrait and landscape bitmaps are workspace-sized; canvasBitmap is landscape-main-sized and
     * is what getDrawBitmap returns in landscape while the main flag is set.
     */
    private Bitmap canvasBitmap_port = null;
    private Bitmap canvasBitmap_land = null;
    private Bitmap canvasBitmap = null;

    /**
     * Main-screen counterparts of the canvas bitmaps, created lazily by setCanvasForMain or
     * setRemainCanvasForMain and chosen by getDrawBitmapForMain with the same portrait/main rule.
     */
    private Bitmap mainCanvasBitmap = null;
    private Bitmap mainCanvasBitmap_port = null;
    private Bitmap mainCanvasBitmap_land = null;

    /**
     * Masked canvas copies made by setCropFreeBitmap; each call destroys both and rebuilds only
     * the one for the current orientation.
     */
    private Bitmap cropFreeBitmap_port = null;
    private Bitmap cropFreeBitmap_land = null;
    /**
     * Per-instance flags read by isMain and isPortrait; flagPortrait differs from the static
     * isPortrait only when another instance called setPortrait later.
     */
    private boolean flagMain = true;
    private boolean flagPortrait = true;

    /* for orientation */
    private static boolean isPortrait = false;

    /**
     * Size of imageBuff, which is row-major with stride imageWidth; every method that replaces
     * imageBuff updates these two first.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;

    /**
     * Full-resolution ARGB pixels; the setImageBuff overloads allocate it with Util.nativeIntAlloc
     * and give the old one back with Util.nativeIntRelease, while changeImageBuff adopts the
     * caller's array instead.
     */
    private int[] imageBuff = null;
    /**
     * Bitmap form of the image; this class recycles the previous one through setBitmapNull before
     * each replacement.
     */
    private Bitmap imageBitmap = null;

    /**
     * Both are sized getCanvasWidthMax × getCanvasHeightMax, so one allocation fits either
     * orientation; this class allocates and hands them out but never fills them.
     */
    private int[] canvasBuff = null;
    private int[] canvasBackgroundBuff = null;
    /**
     * Sized imageWidth × imageHeight when first allocated; only resetCanvas reallocates it at the
     * current image size.
     */
    private int[] backgroundGrayBuff = null; /* background gray buffer of original image */

    /**
     * Copied from the caller by setImageBuff(Bitmap, String, int, boolean).
     */
    private String path = null;

    /**
     * Always replaced as a pair: each set/reset canvas method calls clearCanvas and then builds
     * both, and most S-getters dereference them directly, so a canvas method must run before those
     * getters.
     */
    private SmallCanvas canvas_port = null;
    private SmallCanvas canvas_land = null;

    /**
     * A downscaled copy of the image fitted and centred in one view size, with the view rectangle
     * it covers, the image-per-screen scale, and the rectangle the image would cover if turned by
     * 90 degrees.
     */
    protected class SmallCanvas {
        // I/O buffer
        protected int[] in_buf;
        /**
         * in_buf holds pixels sampled from the source and out_buf holds edited results; both are
         * width × height, row-major.
         */
        protected int[] out_buf;
        /**
         * The image size as passed in, stored before a zero size is replaced by 1 below;
         * getParentWidth/getParentHeight read it to rebuild canvases later.
         */
        protected int parent_width;
        protected int parent_height;
        protected int marginTop; /* margin top value */
        protected int width;
        protected int height;
        protected Rect canvas_roi; /* for screen */
        /**
         * Set from the inverse matrix, so it is image pixels per screen pixel, the reciprocal of
         * the fit scale.
         */
        protected float scale; /* for screen : image <-screen> */
        // for rotated canvas
        protected Rect rot_canvas_roi; /* for rotated screen */
        /**
         * Size of rot_canvas_roi with the same inclusive +1 rule as width and height; no top
         * margin is applied to it.
         */
        protected int rot_width;
        protected int rot_height;

        /**
         * Fits the image inside viewWidth × viewHeight with one uniform scale, centres it, records
         * the covered rectangle, shifts it by the top margin, allocates and fills the buffers,
         * then repeats the fit with the image turned by 90 degrees for rot_canvas_roi.
         */
        public SmallCanvas(int viewWidth, int viewHeight, int imageWidth, int imageHeight, int[] org_buf, boolean port, Context ctx) {
            Matrix matrix = new Matrix();
            canvas_roi = new Rect();
            parent_width = imageWidth;
            parent_height = imageHeight;
            // scale
            float widthScale;
            float heightScale;
            // A zero size becomes 1 so the scale divisions below stay finite; parent_width and
            // parent_height have already kept the original values.
            if (imageWidth == 0) {
                imageWidth = 1;
            }
            if (imageHeight == 0) {
                imageHeight = 1;
            }
            widthScale = ((float) viewWidth / (float) imageWidth);
            heightScale = ((float) viewHeight / (float) imageHeight);
            // The smaller ratio keeps the whole image inside the view; the translation centres the
            // leftover space. Example: view 720×1000, image 2000×1000 gives ratios 0.36 and 1.0,
            // scale 0.36, offset x 0 and y (1000-360)/2 = 320.
            float scale = Math.min(widthScale, heightScale);
            matrix.postScale(scale, scale);
            matrix.postTranslate((viewWidth - ((float) imageWidth * scale)) / 2F, (viewHeight - ((float) imageHeight * scale)) / 2F);
            float[] fmat = new float[9];
            matrix.getValues(fmat);
            // Matrix values 0 and 4 are the scale and 2 and 5 the translation, so the rectangle is
            // the scaled image placed at the offset. In the 720×1000 example it becomes left 0,
            // right 720 clamped to 719, top 320, bottom 680; the bounds are inclusive pixel
            // positions.
            canvas_roi.left = (int) fmat[2];
            canvas_roi.right = (int) (fmat[0] * (float) imageWidth + fmat[2]);
            canvas_roi.top = (int) fmat[5];
            canvas_roi.bottom = (int) (fmat[4] * (float) imageHeight + fmat[5]);
            canvas_roi.left = Math.max(canvas_roi.left, 0);
            canvas_roi.right = Math.min(canvas_roi.right, viewWidth - 1);
            canvas_roi.top = Math.max(canvas_roi.top, 0);
            canvas_roi.bottom = Math.min(canvas_roi.bottom, viewHeight - 1);
            
            // The margin moves the image down so it sits between the top and bottom bars; without
            // a context getMargin uses the target values from Constants.
            if (ctx != null) {
                marginTop = ImageInfo.getMargin(ctx, canvas_roi, port);
            } else {
                marginTop = 0;
            }

            // For these four mode values the image stays centred in the view with no margin.
            if (Mode.getMain() == 1540 || Mode.getMain() == 2403 || Mode.get() == 1857 || Mode.get() == 1858) {
                marginTop = 0;
            }

            // The shifted rectangle is clamped to the view again, so a large margin can cut rows
            // from the bottom and shrink height.
            if (marginTop != 0) {
                canvas_roi.top += marginTop;
                canvas_roi.bottom += marginTop;
                canvas_roi.top = Math.max(canvas_roi.top, 0);
                canvas_roi.bottom = Math.min(canvas_roi.bottom, viewHeight - 1);
            }

            // +1 because canvas_roi holds inclusive bounds: 0..719 across gives 720 pixels, and
            // 320..680 down gives 361.
            width = canvas_roi.width() + 1;
            height = canvas_roi.height() + 1;

            // On OutOfMemoryError the constructor returns here, leaving in_buf and out_buf null,
            // scale 0 and the rotated fields unset.
            try {
                in_buf = new int[width * height];
                out_buf = new int[width * height];
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return;
            }

            // Inverting the fit matrix turns the scale into image pixels per screen pixel, e.g. 1
            // / 0.36 ≈ 2.78; setBuf needs this.scale set before it runs.
            Matrix inversM = new Matrix();
            matrix.invert(inversM);

            inversM.getValues(fmat);
            this.scale = fmat[0];
            // With a null org_buf both buffers stay zero-filled; the large-canvas methods rely on
            // this to size canvases without sampling.
            if (org_buf != null) {
                setBuf(imageWidth, imageHeight, org_buf);
            }
            matrix.reset();
            // set Rotation Canvas
            rot_canvas_roi = new Rect();
            widthScale = ((float) viewWidth / (float) imageHeight);
            heightScale = ((float) viewHeight / (float) imageWidth);
            scale = Math.min(widthScale, heightScale);
            matrix.postScale(scale, scale);
            matrix.postTranslate((viewWidth - ((float) imageHeight * scale)) / 2F, (viewHeight - ((float) imageWidth * scale)) / 2F);
            matrix.getValues(fmat);
            rot_canvas_roi.left = (int) fmat[2];
            rot_canvas_roi.right = (int) (fmat[0] * (float) imageHeight + fmat[2]);
            rot_canvas_roi.top = (int) fmat[5];
            rot_canvas_roi.bottom = (int) (fmat[4] * (float) imageWidth + fmat[5]);
            rot_canvas_roi.left = Math.max(rot_canvas_roi.left, 0);
            rot_canvas_roi.right = Math.min(rot_canvas_roi.right, viewWidth - 1);
            rot_canvas_roi.top = Math.max(rot_canvas_roi.top, 0);
            rot_canvas_roi.bottom = Math.min(rot_canvas_roi.bottom, viewHeight - 1);
            rot_width = rot_canvas_roi.width() + 1;
            rot_height = rot_canvas_roi.height() + 1;
        }

        /**
         * Nearest-neighbour sampling: canvas pixel (j, i) takes image pixel (j·scale, i·scale),
         * clamped to the image bounds. With scale ≈ 2.78, column 10 reads image column 27. The
         * canvas origin maps to the image origin because the image fills the whole canvas
         * rectangle.
         */
        protected void setBuf(int imageWidth, int imageHeight, int[] org_buf) {
            for (int i = 0; i < height; i++) {
                int ypos = (int) (i * scale);
                for (int j = 0; j < width; j++) {
                    int xpos = (int) (j * scale);
                    if (xpos < 0) {
                        xpos = 0;
                    } else if (xpos >= imageWidth) {
                        xpos = imageWidth - 1;
                    }
                    if (ypos < 0) {
                        ypos = 0;
                    } else if (ypos >= imageHeight) {
                        ypos = imageHeight - 1;
                    }
                    // imageWidth here is the size passed in, so org_buf must hold at least
                    // imageWidth × imageHeight pixels in row-major order.
                    in_buf[width * i + j] = org_buf[ypos * imageWidth + xpos];
                }
            }
            // out_buf starts as an exact copy, so a canvas nobody has edited yet shows the source
            // pixels.
            System.arraycopy(in_buf, 0, out_buf, 0, (width * height));
        }

        /**
         * Drops both buffers and the rectangles and zeroes the size and scale; the parent size,
         * margin and rotated size keep their values.
         */
        protected void clear() {
            width = 0;
            height = 0;
            in_buf = null;
            out_buf = null;
            scale = (float) 0.0;
            canvas_roi = null;
            rot_canvas_roi = null;

            System.gc();
        }

    }

    /**
     * Only the draw point and the two matrices exist after construction; image data and canvases
     * stay empty until setImageBuff and a canvas method run.
     */
    public ImageInfo() {
        mDrawPointFromOriginal = null;
        mDrawPointFromOriginal = new Point();
        mSuppMatrix = new Matrix();
        mBaseMatrix = new Matrix();
        System.gc();
    }

    /**
     * True only when the workspace bitmaps, the image buffer and bitmap, canvasBuff and both
     * SmallCanvas objects exist; the main-screen bitmaps and background buffers are not checked.
     */
    public boolean isValidImageInfo() {
        return canvasBitmap_port != null
                && canvasBitmap_land != null
                && canvasBitmap != null
                && imageBuff != null
                && imageBitmap != null
                && canvasBuff != null
                && canvas_port != null
                && canvas_land != null;
    }

    /**
     * Recycles the previous bitmap and stores b itself, so this object then owns b and recycles it
     * on the next replacement or clear().
     */
    public void setImageBitmap(Bitmap b) {
        imageBitmap = setBitmapNull(imageBitmap);
        imageBitmap = b;
    }

    /**
     * Builds the working state for the current image: canvasBuff and the background buffers only
     * if missing, the workspace bitmaps always fresh, then both SmallCanvas objects sampled from
     * imageBuff. imageBuff and the image size must be set first, since the canvases and
     * backgroundGrayBuff are sized from them.
     */
    public void setCanvas(Context ctx) {

        if (canvasBuff == null) {
            canvasBuff = new int[Constants.getCanvasWidthMax() * Constants.getCanvasHeightMax()];
        }

        // setBitmapNull recycles the old bitmap and returns null before the new one of the same
        // size is created.
        canvasBitmap_port = setBitmapNull(canvasBitmap_port);

        canvasBitmap_land = setBitmapNull(canvasBitmap_land);

        canvasBitmap_port = Bitmap.createBitmap(Constants.getCanvasWidthPortraitWorkspace(), Constants.getCanvasHeightPortraitWorkspace(),
                Bitmap.Config.ARGB_8888);
        canvasBitmap_land = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeWorkspace(), Constants.getCanvasHeightLandscapeWorkspace(),
                Bitmap.Config.ARGB_8888);

        if (canvasBackgroundBuff == null) {
            canvasBackgroundBuff = new int[Constants.getCanvasWidthMax() * Constants.getCanvasHeightMax()];
        }
        // Allocated only when missing, so a later change of image size leaves it at its old size
        // until resetCanvas runs.
        if (backgroundGrayBuff == null) {
            backgroundGrayBuff = new int[imageWidth * imageHeight];
        }

        // The old canvases are cleared before the new ones are built, so their buffers can be
        // collected first.
        clearCanvas();
        canvas_port = new SmallCanvas(Constants.getCanvasWidthPortraitWorkspace(), Constants.getCanvasHeightPortraitWorkspace(), imageWidth, imageHeight,
                imageBuff, true, ctx);
        canvas_land = new SmallCanvas(Constants.getCanvasWidthLandscapeWorkspace(), Constants.getCanvasHeightLandscapeWorkspace(), imageWidth, imageHeight,
                imageBuff, false, ctx);
        canvasBitmap = setBitmapNull(canvasBitmap);

        canvasBitmap = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeMain(), Constants.getCanvasHeightLandscapeMain(), Bitmap.Config.ARGB_8888);

    }

    private void clearCanvas() {
        if (canvas_port != null) {
            canvas_port.clear();

        }
        canvas_port = null;

        if (canvas_land != null) {
            canvas_land.clear();

        }
        canvas_land = null;
    }

    /**
     * Same sequence as setCanvas(Context); only ctx among the parameters is read.
     */
    public void setCanvas(int width, int height, Matrix matrix, Matrix rotmatrix, float scale, Context ctx) {
        if (canvasBuff == null) {
            canvasBuff = new int[Constants.getCanvasWidthMax() * Constants.getCanvasHeightMax()];
        }
        canvasBitmap_port = setBitmapNull(canvasBitmap_port);

        canvasBitmap_land = setBitmapNull(canvasBitmap_land);

        canvasBitmap_port = Bitmap.createBitmap(Constants.getCanvasWidthPortraitWorkspace(), Constants.getCanvasHeightPortraitWorkspace(),
                Bitmap.Config.ARGB_8888);
        canvasBitmap_land = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeWorkspace(), Constants.getCanvasHeightLandscapeWorkspace(),
                Bitmap.Config.ARGB_8888);

        if (canvasBackgroundBuff == null) {
            canvasBackgroundBuff = new int[Constants.getCanvasWidthMax() * Constants.getCanvasHeightMax()];
        }
        if (backgroundGrayBuff == null) {
            backgroundGrayBuff = new int[imageWidth * imageHeight];
        }

        clearCanvas();
        canvas_port = new SmallCanvas(Constants.getCanvasWidthPortraitWorkspace(), Constants.getCanvasHeightPortraitWorkspace(), imageWidth, imageHeight,
                imageBuff, true, ctx);
        canvas_land = new SmallCanvas(Constants.getCanvasWidthLandscapeWorkspace(), Constants.getCanvasHeightLandscapeWorkspace(), imageWidth, imageHeight,
                imageBuff, false, ctx);
        canvasBitmap = setBitmapNull(canvasBitmap);

        canvasBitmap = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeMain(), Constants.getCanvasHeightLandscapeMain(), Bitmap.Config.ARGB_8888);
    }

    /**
     * Creates only the missing main-screen bitmaps and never recycles existing ones. It reads the
     * static orientation flag, not this instance's flagPortrait, and the size parameters and
     * matrices are not read.
     */
    public void setCanvasForMain(int width, int height, Matrix matrix, Matrix rotmatrix, float scale) {
        if (canvasBuff == null) {
            canvasBuff = new int[Constants.getCanvasWidthMax() * Constants.getCanvasHeightMax()];
        }
        if (isPortrait) {
            if (mainCanvasBitmap_port == null) {
                mainCanvasBitmap_port = Bitmap.createBitmap(Constants.getCanvasWidthPortraitMain(), Constants.getCanvasHeightPortraitMain(),
                        Bitmap.Config.ARGB_8888);
            }
        } else {
            if (mainCanvasBitmap == null) {
                mainCanvasBitmap = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeMain(), Constants.getCanvasHeightLandscapeMain(), Bitmap.Config.ARGB_8888);
            }
        }

        // landscape version setting.
        if (mainCanvasBitmap_land == null) {
            mainCanvasBitmap_land = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeMain(), Constants.getCanvasHeightLandscapeMain(), Bitmap.Config.ARGB_8888);
        }
        // After this point mainCanvasBitmap and mainCanvasBitmap_land always exist; the portrait
        // one exists only if the static flag was set now or an earlier call made it.
        if (mainCanvasBitmap == null) {
            mainCanvasBitmap = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeMain(), Constants.getCanvasHeightLandscapeMain(), Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * Ensures all three main-screen bitmaps exist, creating just the missing ones at their fixed
     * Constants sizes.
     */
    public void setRemainCanvasForMain() {
        if (mainCanvasBitmap_port == null) {
            mainCanvasBitmap_port = Bitmap.createBitmap(Constants.getCanvasWidthPortraitMain(), Constants.getCanvasHeightPortraitMain(),
                    Bitmap.Config.ARGB_8888);
        }
        // landscape version setting.
        if (mainCanvasBitmap_land == null) {
            mainCanvasBitmap_land = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeMain(), Constants.getCanvasHeightLandscapeMain(), Bitmap.Config.ARGB_8888);
        }
        if (mainCanvasBitmap == null) {
            mainCanvasBitmap = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeMain(), Constants.getCanvasHeightLandscapeMain(), Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * Recycles and recreates the portrait and landscape main bitmaps; mainCanvasBitmap is left as
     * it is.
     */
    public void resetBitmapForMain() {
        mainCanvasBitmap_port = setBitmapNull(mainCanvasBitmap_port);
        mainCanvasBitmap_land = setBitmapNull(mainCanvasBitmap_land);

        // setBitmapNull always returns null, so this branch always runs and both bitmaps are
        // recreated.
        if (mainCanvasBitmap_port == null) {
            mainCanvasBitmap_port = Bitmap.createBitmap(Constants.getCanvasWidthPortraitMain(), Constants.getCanvasHeightPortraitMain(),
                    Bitmap.Config.ARGB_8888);
            // landscape version setting.
            mainCanvasBitmap_land = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeMain(), Constants.getCanvasHeightLandscapeMain(), Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * Recycles and recreates both workspace bitmaps at their standard sizes; as above, the null
     * check always passes.
     */
    public void resetBitmap() {
        canvasBitmap_port = setBitmapNull(canvasBitmap_port);

        canvasBitmap_land = setBitmapNull(canvasBitmap_land);

        if (canvasBitmap_port == null) {
            canvasBitmap_port = Bitmap.createBitmap(Constants.getCanvasWidthPortraitWorkspace(), Constants.getCanvasHeightPortraitWorkspace(),
                    Bitmap.Config.ARGB_8888);
            canvasBitmap_land = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeWorkspace(), Constants.getCanvasHeightLandscapeWorkspace(),
                    Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * Like resetBitmap(), but both bitmaps get extraWidth and extraHeight added to their standard
     * sizes, e.g. a portrait workspace of 720×1000 with extras 20 and 40 becomes 740×1040.
     */
    public void resetBitmap(int extraWidth, int extraHeight) {
        canvasBitmap_port = setBitmapNull(canvasBitmap_port);

        canvasBitmap_land = setBitmapNull(canvasBitmap_land);

        if (canvasBitmap_port == null) {
            canvasBitmap_port = Bitmap.createBitmap(Constants.getCanvasWidthPortraitWorkspace() + extraWidth, Constants.getCanvasHeightPortraitWorkspace()
                    + extraHeight, Bitmap.Config.ARGB_8888);
            canvasBitmap_land = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeWorkspace() + extraWidth, Constants.getCanvasHeightLandscapeWorkspace()
                    + extraHeight, Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * Rebuilds imageBitmap from imageBuff; when imageBuff is null the bitmap is left null.
     */
    public void updateImageInfo() {
        imageBitmap = setBitmapNull(imageBitmap);
        System.gc();

        if (imageBuff != null) {
            // createBitmap from an int array gives an immutable bitmap, so a mutable copy is kept
            // and the temporary one recycled at once.
            Bitmap temp = Bitmap.createBitmap(imageBuff, imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            imageBitmap = temp.copy(Bitmap.Config.ARGB_8888, true);
            temp.recycle();
        }
    }

    /**
     * The point exists from construction on, so this only updates its coordinates.
     */
    public void setDrawPointFromOriginal(int x, int y) {
        if (mDrawPointFromOriginal != null) {
            mDrawPointFromOriginal.set(x, y);
        }
    }

    public Point getDrawPointFromOriginal() {
        return mDrawPointFromOriginal;
    }

    public void setMultigridViewCanvas(int action, int res) {

    }

    /**
     * Rebuilds both canvases from imageBuff at the current image size, then, only if they already
     * exist, releases and reallocates the background buffers, giving backgroundGrayBuff the
     * current imageWidth × imageHeight.
     */
    public void resetCanvas(Context ctx) {
        clearCanvas();
        canvas_port = new SmallCanvas(Constants.getCanvasWidthPortraitWorkspace(), Constants.getCanvasHeightPortraitWorkspace(), imageWidth, imageHeight,
                imageBuff, true, ctx);
        canvas_land = new SmallCanvas(Constants.getCanvasWidthLandscapeWorkspace(), Constants.getCanvasHeightLandscapeWorkspace(), imageWidth, imageHeight,
                imageBuff, false, ctx);

        // Released through Util.nativeIntRelease and then replaced by a plain array of the maximum
        // canvas size.
        if (canvasBackgroundBuff != null) {
            Util.nativeIntRelease(canvasBackgroundBuff);
            canvasBackgroundBuff = null;
            canvasBackgroundBuff = new int[Constants.getCanvasWidthMax() * Constants.getCanvasHeightMax()];
        }
        if (backgroundGrayBuff != null) {
            Util.nativeIntRelease(backgroundGrayBuff);
            backgroundGrayBuff = null;
            backgroundGrayBuff = new int[imageWidth * imageHeight];
        }
    }

    /**
     * Gives every caller a fresh canvasBuff and fresh workspace bitmaps, then sizes new canvases
     * from the old canvases' parent size without sampling any pixels, leaving both buffers zero.
     */
    public void setLargeAnotherCanvas(Context ctx) {
        // Any existing canvasBuff is dropped, so the check below always allocates a new one.
        if (canvasBuff != null) {
            canvasBuff = null;
        }
        if (canvasBuff == null) {
            canvasBuff = new int[Constants.getCanvasWidthMax() * Constants.getCanvasHeightMax()];
        }

        canvasBitmap_port = setBitmapNull(canvasBitmap_port);
        canvasBitmap_land = setBitmapNull(canvasBitmap_land);
        canvasBitmap = setBitmapNull(canvasBitmap);
        if (canvasBitmap_port == null) {
            canvasBitmap_port = Bitmap.createBitmap(Constants.getCanvasWidthPortraitWorkspace(), Constants.getCanvasHeightPortraitWorkspace(),
                    Bitmap.Config.ARGB_8888);
            canvasBitmap_land = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeWorkspace(), Constants.getCanvasHeightLandscapeWorkspace(),
                    Bitmap.Config.ARGB_8888);
        }

        // The parent size must be read before clearCanvas, which sets both canvases to null; these
        // getters also need a canvas to exist for the current orientation.
        int imgWidth = getParentWidth();
        int imgHeight = getParentHeight();

        clearCanvas();
        canvas_port = new SmallCanvas(Constants.getCanvasWidthPortraitWorkspace(), Constants.getCanvasHeightPortraitWorkspace(), imgWidth, imgHeight, null, true, ctx);
        canvas_land = new SmallCanvas(Constants.getCanvasWidthLandscapeWorkspace(), Constants.getCanvasHeightLandscapeWorkspace(), imgWidth, imgHeight, null, false,
                ctx);
        canvasBitmap = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeMain(), Constants.getCanvasHeightLandscapeMain(), Bitmap.Config.ARGB_8888);
    }

    /**
     * Same fresh allocation as setLargeAnotherCanvas, but the new canvases are sized from
     * imageWidth and imageHeight and sampled from imageBuff.
     */
    public void setLargeCanvas(Context ctx) {
        if (canvasBuff != null) {
            canvasBuff = null;
        }
        if (canvasBuff == null) {
            canvasBuff = new int[Constants.getCanvasWidthMax() * Constants.getCanvasHeightMax()];
        }

        canvasBitmap_port = setBitmapNull(canvasBitmap_port);
        canvasBitmap_land = setBitmapNull(canvasBitmap_land);
        canvasBitmap = setBitmapNull(canvasBitmap);
        if (canvasBitmap_port == null) {
            canvasBitmap_port = Bitmap.createBitmap(Constants.getCanvasWidthPortraitWorkspace(), Constants.getCanvasHeightPortraitWorkspace(),
                    Bitmap.Config.ARGB_8888);
            canvasBitmap_land = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeWorkspace(), Constants.getCanvasHeightLandscapeWorkspace(),
                    Bitmap.Config.ARGB_8888);
        }

        clearCanvas();
        canvas_port = new SmallCanvas(Constants.getCanvasWidthPortraitWorkspace(), Constants.getCanvasHeightPortraitWorkspace(), imageWidth, imageHeight,
                imageBuff, true, ctx);
        canvas_land = new SmallCanvas(Constants.getCanvasWidthLandscapeWorkspace(), Constants.getCanvasHeightLandscapeWorkspace(), imageWidth, imageHeight,
                imageBuff, false, ctx);

        canvasBitmap = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeMain(), Constants.getCanvasHeightLandscapeMain(), Bitmap.Config.ARGB_8888);
    }

    /**
     * Keeps canvasBuff and the workspace bitmaps, and rebuilds only the canvases, zero-filled, at
     * the previous parent size, plus a fresh canvasBitmap.
     */
    public void resetAnotherLargeCanvas(Context ctx) {
        int imgWidth = getParentWidth();
        int imgHeight = getParentHeight();

        clearCanvas();
        canvas_port = new SmallCanvas(Constants.getCanvasWidthPortraitWorkspace(), Constants.getCanvasHeightPortraitWorkspace(), imgWidth, imgHeight, null, true, ctx);
        canvas_land = new SmallCanvas(Constants.getCanvasWidthLandscapeWorkspace(), Constants.getCanvasHeightLandscapeWorkspace(), imgWidth, imgHeight, null, false,
                ctx);
        canvasBitmap = setBitmapNull(canvasBitmap);

        canvasBitmap = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeMain(), Constants.getCanvasHeightLandscapeMain(), Bitmap.Config.ARGB_8888);
    }

    /**
     * Keeps canvasBuff and the workspace bitmaps, rebuilds both canvases sampled from imageBuff,
     * and recreates canvasBitmap.
     */
    public void resetLargeCanvas(Context ctx) {
        getParentWidth();
        getParentHeight();

        clearCanvas();
        canvas_port = new SmallCanvas(Constants.getCanvasWidthPortraitWorkspace(), Constants.getCanvasHeightPortraitWorkspace(), imageWidth, imageHeight,
                imageBuff, true, ctx);
        canvas_land = new SmallCanvas(Constants.getCanvasWidthLandscapeWorkspace(), Constants.getCanvasHeightLandscapeWorkspace(), imageWidth, imageHeight,
                imageBuff, false, ctx);
        canvasBitmap = setBitmapNull(canvasBitmap);

        canvasBitmap = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeMain(), Constants.getCanvasHeightLandscapeMain(), Bitmap.Config.ARGB_8888);
    }

    /**
     * Same steps as setLargeCanvas, except the workspace bitmaps and the canvas fits use the
     * eraser workspace heights, so the image is fitted into that shorter or taller area.
     */
    public void setEraserCanvas(Context ctx) {
        if (canvasBuff != null) {
            canvasBuff = null;
        }
        if (canvasBuff == null) {
            canvasBuff = new int[Constants.getCanvasWidthMax() * Constants.getCanvasHeightMax()];
        }

        canvasBitmap_port = setBitmapNull(canvasBitmap_port);
        canvasBitmap_land = setBitmapNull(canvasBitmap_land);
        canvasBitmap = setBitmapNull(canvasBitmap);

        if (canvasBitmap_port == null) {
            canvasBitmap_port = Bitmap.createBitmap(Constants.getCanvasWidthPortraitWorkspace(), Constants.getCanvasHeightPortraitEraserWorkspace(),
                    Bitmap.Config.ARGB_8888);
            canvasBitmap_land = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeWorkspace(), Constants.getCanvasHeightLandscapeEraserWorkspace(),
                    Bitmap.Config.ARGB_8888);
        }

        clearCanvas();
        canvas_port = new SmallCanvas(Constants.getCanvasWidthPortraitWorkspace(), Constants.getCanvasHeightPortraitEraserWorkspace(), imageWidth, imageHeight,
                imageBuff, true, ctx);
        canvas_land = new SmallCanvas(Constants.getCanvasWidthLandscapeWorkspace(), Constants.getCanvasHeightLandscapeEraserWorkspace(), imageWidth, imageHeight,
                imageBuff, false, ctx);

        canvasBitmap = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeMain(), Constants.getCanvasHeightLandscapeMain(), Bitmap.Config.ARGB_8888);
    }

    /**
     * Builds canvases from the caller's buffer and size rather than from imageBuff; imageWidth,
     * imageHeight and imageBuff stay unchanged, so parent sizes may then differ from the stored
     * image size.
     */
    public void setAnotherCanvas(int width, int height, int[] imgbuff, Context ctx) {
        if (canvasBuff != null) {
            canvasBuff = null;
        }
        if (canvasBuff == null) {
            canvasBuff = new int[Constants.getCanvasWidthMax() * Constants.getCanvasHeightMax()];
        }

        canvasBitmap_port = setBitmapNull(canvasBitmap_port);
        canvasBitmap_land = setBitmapNull(canvasBitmap_land);
        canvasBitmap = setBitmapNull(canvasBitmap);
        if (canvasBitmap_port == null) {
            canvasBitmap_port = Bitmap.createBitmap(Constants.getCanvasWidthPortraitWorkspace(), Constants.getCanvasHeightPortraitWorkspace(),
                    Bitmap.Config.ARGB_8888);
            canvasBitmap_land = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeWorkspace(), Constants.getCanvasHeightLandscapeWorkspace(),
                    Bitmap.Config.ARGB_8888);
        }

        clearCanvas();
        canvas_port = new SmallCanvas(Constants.getCanvasWidthPortraitWorkspace(), Constants.getCanvasHeightPortraitWorkspace(), width, height, imgbuff, true, ctx);
        canvas_land = new SmallCanvas(Constants.getCanvasWidthLandscapeWorkspace(), Constants.getCanvasHeightLandscapeWorkspace(), width, height, imgbuff, false, ctx);
        canvasBitmap = Bitmap.createBitmap(Constants.getCanvasWidthLandscapeMain(), Constants.getCanvasHeightLandscapeMain(), Bitmap.Config.ARGB_8888);
    }

    /**
     * Makes one thumbnail per item of the mode's group: the image is scaled to cover the thumbnail
     * and cropped around its centre, then each item's filter is applied through EffectController.
     * A mode outside the three groups gives zero items and an empty array.
     */
    public void setThumbnail(EffectController effect, int mode) {
        int numItem = 0;
        int thumbailWidth = 0;
        // Only bits 8 to 11 of mode choose the group; mode is then reset to the group's base
        // value, which the loop below adds item offsets to.
        switch (mode & 0xF00) {
        case 256:
            mode = 256;
            numItem = NUM_OF_COLOR;
            thumbailWidth = Constants.getThumbnailWidth();
            break;
        case 512:
            mode = 512;
            numItem = NUM_OF_EFFECT;
            thumbailWidth = Constants.getThumbnailWidth();
            break;
        case 1792:
            mode = 1792;
            numItem = NUM_OF_PORTRAIT;
            thumbailWidth = Constants.getThumbnailWidth();
            break;
        }
        int[] in_buf = new int[Constants.getThumbnailHeight() * thumbailWidth];

        // Old thumbnails are recycled before the array is replaced.
        if (thumbnail != null) {
            int len = thumbnail.length;
            for (int i = 0; i < len; i++) {
                setBitmapNull(thumbnail[i]);
            }
        }
        thumbnail = null;
        thumbnail = new Bitmap[numItem];

        int[] thumbnailData = new int[Constants.getThumbnailHeight() * thumbailWidth];
        int xpos = 0;
        int ypos = 0;

        // The larger ratio makes the image cover the whole thumbnail, and inverting it gives image
        // pixels per thumbnail pixel. Example: a 400×200 image and a 100×100 thumbnail give ratios
        // 0.25 and 0.5, so thumbnailScale = 2.
        float widthScale = (float) thumbailWidth / (float) imageWidth;
        float heightScale = (float) Constants.getThumbnailHeight() / (float) imageHeight;
        thumbnailScale = Math.max(widthScale, heightScale);
        thumbnailScale = (float) 1.0 / thumbnailScale;
        int paddingX = 0, paddingY = 0;

        // Half the difference between the image sides shifts sampling along the longer side. In
        // the 400×200 example paddingX = 100, so columns 0..99 read image columns 100..298, the
        // middle 200 columns.
        if (imageWidth > imageHeight) {
            paddingX = (imageWidth - imageHeight) / 2;
        } else if (imageWidth < imageHeight) {
            paddingY = (imageHeight - imageWidth) / 2;
        }

        // Nearest-neighbour sampling clamped to the image bounds, so a scale or padding that
        // overshoots repeats the edge pixels.
        for (int i = 0; i < Constants.getThumbnailHeight(); i++) {
            ypos = (int) (i * thumbnailScale) + paddingY;
            for (int j = 0; j < thumbailWidth; j++) {
                xpos = (int) (j * thumbnailScale) + paddingX;
                if (xpos < 0) {
                    xpos = 0;
                } else if (xpos >= imageWidth) {
                    xpos = imageWidth - 1;
                }
                if (ypos < 0) {
                    ypos = 0;
                } else if (ypos >= imageHeight) {
                    ypos = imageHeight - 1;
                }
                in_buf[i * thumbailWidth + j] = imageBuff[imageWidth * ypos + xpos];
            }
        }

        for (int i = 0; i < numItem; i++) {
            try {
                // effect thumbnails map their index to a mode, others use consecutive modes
                if (mode == 512) {
                    if (effect.applyThumbnail(in_buf, thumbnailData, ModeUtils.effectIndexToMode(i))) {
                        // createBitmap copies the pixel array, so thumbnailData can be reused for
                        // the next item.
                        thumbnail[i] = Bitmap.createBitmap(thumbnailData, thumbailWidth, Constants.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
                    } else {
                        thumbnail[i] = null;
                    }
                } else {
                    // Non-effect items use consecutive modes after the group base, e.g. group 256
                    // with 8 items asks for modes 257 to 264.
                    if (effect.applyThumbnail(in_buf, thumbnailData, mode + i + 1)) {
                        thumbnail[i] = Bitmap.createBitmap(thumbnailData, thumbailWidth, Constants.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
                    } else {
                        thumbnail[i] = null;
                    }
                }
            } catch (RemoteException e) {
                // The item's slot stays null and the loop goes on with the next item.
                e.printStackTrace();
            }
        }
        System.gc();
    }

    public float getThumbnailScale() {
        return thumbnailScale;
    }

    /**
     * Index i runs from 0 to the item count of the last setThumbnail call.
     */
    public Bitmap getThumbnail(int i) {
        return thumbnail[i];
    }

    /**
     * Makes a bitmap of the current orientation's canvas with pixels outside the mask set to 0,
     * which is fully transparent in ARGB. The mask is indexed with the same stride as the canvas,
     * canvas_roi.width() + 1.
     */
    public void setCropFreeBitmap(final MaskManager mMask) {
        byte[] mask = mMask.getSBuff(true);
        int count = 0;

        destroyCropFreeBitmap();

        // Only the current orientation's bitmap is rebuilt; the other one stays null after
        // destroyCropFreeBitmap.
        if (isPortrait()) {
            int[] in = canvas_port.in_buf;
            int[] out = new int[(canvas_port.canvas_roi.width() + 1) * (canvas_port.canvas_roi.height() + 1)];
            for (int i = 0; i <= canvas_port.canvas_roi.height(); i++) {
                for (int j = 0; j <= canvas_port.canvas_roi.width(); j++) {
                    // Only a mask byte of exactly 1 keeps the pixel; any other value gives 0.
                    if (mask[i * (canvas_port.canvas_roi.width() + 1) + j] == 1) {
                        out[count++] = in[i * (canvas_port.canvas_roi.width() + 1) + j];
                    } else
                        out[count++] = 0;
                }
            }

            cropFreeBitmap_port = setBitmapNull(cropFreeBitmap_port);
            cropFreeBitmap_port = Bitmap.createBitmap(out, canvas_port.canvas_roi.width() + 1, canvas_port.canvas_roi.height() + 1, Bitmap.Config.ARGB_8888);
        }

        else {
            int[] in = canvas_land.in_buf;
            int[] out = new int[(canvas_land.canvas_roi.width() + 1) * (canvas_land.canvas_roi.height() + 1)];

            for (int i = 0; i <= canvas_land.canvas_roi.height(); i++) {
                for (int j = 0; j <= canvas_land.canvas_roi.width(); j++) {
                    if (mask[i * (canvas_land.canvas_roi.width() + 1) + j] == 1) {
                        out[count++] = in[i * (canvas_land.canvas_roi.width() + 1) + j];
                    } else
                        out[count++] = 0;
                }
            }
            cropFreeBitmap_land = setBitmapNull(cropFreeBitmap_land);
            cropFreeBitmap_land = Bitmap.createBitmap(out, canvas_land.canvas_roi.width() + 1, canvas_land.canvas_roi.height() + 1, Bitmap.Config.ARGB_8888);
        }
    }

    public void destroyCropFreeBitmap() {
        cropFreeBitmap_port = setBitmapNull(cropFreeBitmap_port);
        cropFreeBitmap_land = setBitmapNull(cropFreeBitmap_land);
    }

    public Bitmap getCropFreeBitmap() {
        return isPortrait() ? cropFreeBitmap_port : cropFreeBitmap_land;
    }

    /**
     * Cuts the mask's object rectangle out of the full image, makes pixels outside the mask
     * transparent, and replaces the image with that smaller result. Example: an object rectangle
     * of 10..19 across and 5..14 down gives a 10×10 image.
     */
    public void ExecuteCropFree(final MaskManager mMask) {
        byte[] mask = mMask.getBuff();
        int resultWidth = mMask.getObjroi().width() + 1;
        int resultHeight = mMask.getObjroi().height() + 1;

        int count = 0;
        Rect roi = mMask.getObjroi();
        int[] result = new int[resultWidth * resultHeight];

        // The rectangle bounds are inclusive, and count walks the result row-major, matching the
        // +1 sizes above.
        for (int i = roi.top; i <= roi.bottom; i++) {
            for (int j = roi.left; j <= roi.right; j++) {
                // Mask and image share the full image stride, so the mask must be imageWidth ×
                // imageHeight, read before the image size changes.
                if (mask[i * imageWidth + j] == 1) {
                    result[count++] = imageBuff[i * imageWidth + j];
                } else
                    result[count++] = 0x0;
            }
        }
        // Replaces imageBuff and imageBitmap with the cropped pixels and updates the image size;
        // existing canvases keep the old sampling until a canvas method runs again.
        setImageBuff(result, resultWidth, resultHeight);
        // Resizes the mask to match the new image size.
        mMask.set(resultWidth, resultHeight);
    }

    public boolean getEraserSetting() {
        return eraserSetting;
    }

    public Uri getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }

    /**
     * These getters return the internal arrays themselves, so writes by the caller change this
     * object's buffers.
     */
    public int[] getCanvasBuff() {
        return canvasBuff;
    }

    public int[] getImageBuff() {
        return imageBuff;
    }

    public int[] getCanvasBackgroundBuff() {
        return canvasBackgroundBuff;
    }

    public int[] getBackgroundGrayBuff() {
        return backgroundGrayBuff;
    }

    public int getImageWidth() {
        return imageWidth;

    }

    public int getImageHeight() {
        return imageHeight;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    /**
     * Portrait always uses the portrait workspace bitmap; landscape uses canvasBitmap when the
     * main flag is set and the landscape workspace bitmap otherwise.
     */
    public Bitmap getDrawBitmap() {
        return isPortrait() ? canvasBitmap_port : (isMain() ? canvasBitmap : canvasBitmap_land);
    }

    /**
     * Same selection rule as getDrawBitmap, over the main-screen bitmaps.
     */
    public Bitmap getDrawBitmapForMain() {
        return isPortrait() ? mainCanvasBitmap_port : (isMain() ? mainCanvasBitmap : mainCanvasBitmap_land);
    }

    /**
     * Builds a new Image from imageBuff and the current size on each call.
     */
    public com.sec.android.secimaging.Image getImage() {
        return new com.sec.android.secimaging.Image(imageBuff, imageWidth, imageHeight);
    }

    /**
     * Writes the Image's pixels into imageBuff at the current size, so the Image must be at least
     * imageWidth × imageHeight; imageBitmap is not updated.
     */
    public void setImage(com.sec.android.secimaging.Image img) {
        Bitmap out = img.asBitmap();
        out.getPixels(imageBuff, 0, imageWidth, 0, 0, imageWidth, imageHeight);
    }

    /**
     * Returns null while the current orientation has no canvas, which checkNull relies on.
     */
    public Rect getCanvasRoi() {
        Rect rect = null;
        if (isPortrait()) {
            if (canvas_port != null) {
                rect = canvas_port.canvas_roi;
            }
        } else {
            if (canvas_land != null) {
                rect = canvas_land.canvas_roi;
            }
        }
        return rect;
    }

    public Rect getCanvasROI(boolean portrait) {
        return (portrait ? canvas_port.canvas_roi : canvas_land.canvas_roi);
    }

    /**
     * In-buffer of the canvas for the current orientation, width × height pixels.
     */
    public int[] getSBuff() {
        return isPortrait() ? canvas_port.in_buf : canvas_land.in_buf;
    }

    public int[] getSBuff(boolean bPort) {
        return bPort ? canvas_port.in_buf : canvas_land.in_buf;
    }

    /**
     * Wraps the chosen canvas's in_buf with that canvas's size.
     */
    public com.sec.android.secimaging.Image getSImage(boolean bPort) {
        com.sec.android.secimaging.Image img;
        if (bPort) {
            img = new com.sec.android.secimaging.Image(canvas_port.in_buf, canvas_port.width, canvas_port.height);
        } else {
            img = new com.sec.android.secimaging.Image(canvas_land.in_buf, canvas_land.width, canvas_land.height);
        }

        return img;
    }

    public com.sec.android.secimaging.Image getSImage() {
        com.sec.android.secimaging.Image img;
        if (isPortrait()) {
            img = new com.sec.android.secimaging.Image(canvas_port.in_buf, canvas_port.width, canvas_port.height);
        } else {
            img = new com.sec.android.secimaging.Image(canvas_land.in_buf, canvas_land.width, canvas_land.height);
        }

        return img;
    }

    /**
     * Copies the Image's pixels into the chosen canvas's out_buf at that canvas's size, so the
     * Image must be at least that large.
     */
    public void setSOutBuff(com.sec.android.secimaging.Image img, boolean bPort) {
        Bitmap out = img.asBitmap();
        if (bPort) {
            out.getPixels(canvas_port.out_buf, 0, canvas_port.width, 0, 0, canvas_port.width, canvas_port.height);
        } else {
            out.getPixels(canvas_land.out_buf, 0, canvas_land.width, 0, 0, canvas_land.width, canvas_land.height);
        }
    }

    public void setSOutBuff(com.sec.android.secimaging.Image img) {
        Bitmap out = img.asBitmap();
        if (isPortrait()) {
            out.getPixels(canvas_port.out_buf, 0, canvas_port.width, 0, 0, canvas_port.width, canvas_port.height);
        } else {
            out.getPixels(canvas_land.out_buf, 0, canvas_land.width, 0, 0, canvas_land.width, canvas_land.height);
        }
    }

    public int getSWidth() {
        return isPortrait() ? canvas_port.width : canvas_land.width;
    }

    public int getSWidth(boolean bPort) {
        return bPort ? canvas_port.width : canvas_land.width;
    }

    public int getSHeight() {
        return isPortrait() ? canvas_port.height : canvas_land.height;
    }

    /**
     * Ratio of the current orientation's canvas width to the other one's, e.g. a portrait width of
     * 720 and a landscape width of 1080 give 0.667 in portrait and 1.5 in landscape.
     */
    public float getSWidthRatio() {
        return isPortrait() ? ((float) canvas_port.width / (float) canvas_land.width) : ((float) canvas_land.width / (float) canvas_port.width);
    }

    public float getSHeightRatio() {
        return isPortrait() ? ((float) canvas_port.height / (float) canvas_land.height) : ((float) canvas_land.height / (float) canvas_port.height);
    }

    public float getSWidthRatio(boolean port) {
        return port ? ((float) canvas_port.width / (float) canvas_land.width) : ((float) canvas_land.width / (float) canvas_port.width);
    }

    public float getSHeightRatio(boolean port) {
        return port ? ((float) canvas_port.height / (float) canvas_land.height) : ((float) canvas_land.height / (float) canvas_port.height);
    }

    public int getSHeight(boolean bPort) {
        return bPort ? canvas_port.height : canvas_land.height;
    }

    /**
     * Size of the canvas for the orientation not currently in use.
     */
    public int getOtherSWidth() {
        return isPortrait() ? canvas_land.width : canvas_port.width;
    }

    public int getOtherSHeight() {
        return isPortrait() ? canvas_land.height : canvas_port.height;
    }

    /**
     * Canvas width for drawing: mAction and mResId pick a multigrid size; any other mAction gives
     * the portrait workspace width or, in landscape, the main or workspace width. A resource id
     * not listed under its case leaves the width at 0.
     */
    public int getCanvasWidth() {
        int width = 0;
        switch (mAction) {
        case 771:
        case 4867:
            if (mResId == R.id.image1) {
                width = isPortrait() ? Constants.getCanvasWidthPortraitWorkspaceMultigrid1() : Constants.getCanvasWidthLandscapeWorkspaceMultigrid1();
            } else if (mResId == R.id.image2) {
                width = isPortrait() ? Constants.getCanvasWidthPortraitWorkspaceMultigrid1() : Constants.getCanvasWidthLandscapeWorkspaceMultigrid1();
            }
            break;
        // Here the first two images use the second multigrid size and the third uses the first.
        case 8963:
            if (mResId == R.id.image1) {
                width = isPortrait() ? Constants.getCanvasWidthPortraitWorkspaceMultigrid2() : Constants.getCanvasWidthLandscapeWorkspaceMultigrid2();
            } else if (mResId == R.id.image2) {
                width = isPortrait() ? Constants.getCanvasWidthPortraitWorkspaceMultigrid2() : Constants.getCanvasWidthLandscapeWorkspaceMultigrid2();
            } else if (mResId == R.id.image3) {
                width = isPortrait() ? Constants.getCanvasWidthPortraitWorkspaceMultigrid1() : Constants.getCanvasWidthLandscapeWorkspaceMultigrid1();
            }
            break;
        case 13059:
            if (mResId == R.id.image1) {
                width = isPortrait() ? Constants.getCanvasWidthPortraitWorkspaceMultigrid2() : Constants.getCanvasWidthLandscapeWorkspaceMultigrid2();
            } else if (mResId == R.id.image2) {
                width = isPortrait() ? Constants.getCanvasWidthPortraitWorkspaceMultigrid2() : Constants.getCanvasWidthLandscapeWorkspaceMultigrid2();
            } else if (mResId == R.id.image3) {
                width = isPortrait() ? Constants.getCanvasWidthPortraitWorkspaceMultigrid2() : Constants.getCanvasWidthLandscapeWorkspaceMultigrid2();
            } else if (mResId == R.id.image4) {
                width = isPortrait() ? Constants.getCanvasWidthPortraitWorkspaceMultigrid2() : Constants.getCanvasWidthLandscapeWorkspaceMultigrid2();
            }
            break;
        default:
            width = isPortrait() ? Constants.getCanvasWidthPortraitWorkspace()
                    : (isMain() ? Constants.getCanvasWidthLandscapeMain() : Constants.getCanvasWidthLandscapeWorkspace());
            break;
        }
        return width;
    }

    /**
     * Same selection as getCanvasWidth, using the height constants.
     */
    public int getCanvasHeight() {
        int height = 0;
        switch (mAction) {
        case 771:
        case 4867:
            if (mResId == R.id.image1) {
                height = isPortrait() ? Constants.getCanvasHeightPortraitWorkspaceMultigrid1() : Constants.getCanvasHeightLandscapeWorkspaceMultigrid1();
            } else if (mResId == R.id.image2) {
                height = isPortrait() ? Constants.getCanvasHeightPortraitWorkspaceMultigrid1() : Constants.getCanvasHeightLandscapeWorkspaceMultigrid1();
            }
            break;
        case 8963:
            if (mResId == R.id.image1) {
                height = isPortrait() ? Constants.getCanvasHeightPortraitWorkspaceMultigrid2() : Constants.getCanvasHeightLandscapeWorkspaceMultigrid2();
            } else if (mResId == R.id.image2) {
                height = isPortrait() ? Constants.getCanvasHeightPortraitWorkspaceMultigrid2() : Constants.getCanvasHeightLandscapeWorkspaceMultigrid2();
            } else if (mResId == R.id.image3) {
                height = isPortrait() ? Constants.getCanvasHeightPortraitWorkspaceMultigrid1() : Constants.getCanvasHeightLandscapeWorkspaceMultigrid1();
            }
            break;
        case 13059:
            if (mResId == R.id.image1) {
                height = isPortrait() ? Constants.getCanvasHeightPortraitWorkspaceMultigrid2() : Constants.getCanvasHeightLandscapeWorkspaceMultigrid2();
            } else if (mResId == R.id.image2) {
                height = isPortrait() ? Constants.getCanvasHeightPortraitWorkspaceMultigrid2() : Constants.getCanvasHeightLandscapeWorkspaceMultigrid2();
            } else if (mResId == R.id.image3) {
                height = isPortrait() ? Constants.getCanvasHeightPortraitWorkspaceMultigrid2() : Constants.getCanvasHeightLandscapeWorkspaceMultigrid2();
            } else if (mResId == R.id.image4) {
                height = isPortrait() ? Constants.getCanvasHeightPortraitWorkspaceMultigrid2() : Constants.getCanvasHeightLandscapeWorkspaceMultigrid2();
            }
            break;
        default:
            height = isPortrait() ? Constants.getCanvasHeightPortraitWorkspace()
                    : (isMain() ? Constants.getCanvasHeightLandscapeMain() : Constants.getCanvasHeightLandscapeWorkspace());
            break;
        }
        return height;
    }

    /**
     * Unlike the bPort overload, returns null while the current orientation has no canvas.
     */
    public int[] getSOutBuff() {
        int[] is = null;
        if (isPortrait()) {
            if (canvas_port != null) {
                is = canvas_port.out_buf;
            }
        } else {
            if (canvas_land != null) {
                is = canvas_land.out_buf;
            }
        }
        return is;
    }

    public int[] getSOutBuff(boolean bPort) {
        return bPort ? canvas_port.out_buf : canvas_land.out_buf;
    }

    /**
     * Image pixels per screen pixel for the current orientation's canvas.
     */
    public float getScale() {
        return isPortrait() ? canvas_port.scale : canvas_land.scale;
    }

    public float getScale(boolean bPort) {
        return bPort ? canvas_port.scale : canvas_land.scale;
    }

    /**
     * Rectangle and size the image would cover in the current orientation's view if turned by 90
     * degrees.
     */
    public Rect getROTCanvasRoi() {
        return isPortrait() ? canvas_port.rot_canvas_roi : canvas_land.rot_canvas_roi;
    }

    public int getROTSWidth() {
        return isPortrait() ? canvas_port.rot_width : canvas_land.rot_width;
    }

    public int getROTSHeight() {
        return isPortrait() ? canvas_port.rot_height : canvas_land.rot_height;
    }

    /**
     * Image size the current canvas was built for, which may differ from imageWidth and
     * imageHeight after setAnotherCanvas.
     */
    public int getParentHeight() {
        return isPortrait() ? canvas_port.parent_height : canvas_land.parent_height;
    }

    public int getParentWidth() {
        return isPortrait() ? canvas_port.parent_width : canvas_land.parent_width;
    }

    public Matrix getSuppMatrix() {
        return mSuppMatrix;
    }

    public Matrix getBaseMatrix() {
        return mBaseMatrix;
    }

    /**
     * Nearest-neighbour resize of imageBuff into img at resizew × resizeh. Example: an image 1000
     * wide resized to 250 gives scalex = 4, so output column 3 reads image column 12.
     */
    public void getResizeBuff(int[] img, int resizew, int resizeh) {
        float scalex = (float) imageWidth / resizew;
        float scaley = (float) imageHeight / resizeh;
        int xpos;
        int ypos;

        for (int j = 0; j < resizeh; j++) {
            ypos = (int) (j * scaley);
            for (int i = 0; i < resizew; i++) {
                xpos = (int) (i * scalex);
                // Skips sample positions outside the image.
                if (xpos >= 0 && xpos < imageWidth && ypos >= 0 && ypos < imageHeight) {
                    // Skips writes past the end of img, so a short img array receives only its
                    // first rows.
                    if (img.length > j * resizew + i) {
                        img[j * resizew + i] = imageBuff[imageWidth * ypos + xpos];
                    }
                }
            }
        }
    }

    public void resetSuppMatrix() {
        mSuppMatrix.reset();
    }

    /**
     * Writes both the instance flag and the static flag read by getPortrait and setCanvasForMain.
     */
    public void setPortrait(boolean b) {
        flagPortrait = b;
        isPortrait = b;
    }

    /**
     * Reads only this instance's flag.
     */
    public boolean isPortrait() {
        return flagPortrait;
    }

    /**
     * Shared across instances: reports the value from the last setPortrait call on any instance.
     */
    public static boolean getPortrait() {
        return ImageInfo.isPortrait;
    }

    public void setMainFlag(boolean b) {
        flagMain = b;
    }

    public boolean isMain() {
        return flagMain;
    }

    /**
     * Recycles all bitmaps, drops the canvases, releases the buffers through
     * Util.nativeIntRelease, recycles the thumbnails and crop bitmaps, and sets the image size to
     * 0. Calling a canvas method afterwards needs a new image first.
     */
    public void clear() {
        canvasBitmap = setBitmapNull(canvasBitmap);
        canvasBitmap_port = setBitmapNull(canvasBitmap_port);
        canvasBitmap_land = setBitmapNull(canvasBitmap_land);
        imageBitmap = setBitmapNull(imageBitmap);
        mainCanvasBitmap_port = setBitmapNull(mainCanvasBitmap_port);
        mainCanvasBitmap_land = setBitmapNull(mainCanvasBitmap_land);
        mainCanvasBitmap = setBitmapNull(mainCanvasBitmap);

        imageWidth = 0;
        imageHeight = 0;

        clearCanvas();

        // Each buffer is checked before release, so calling clear() twice does nothing the second
        // time.
        if (canvasBuff != null) {
            Util.nativeIntRelease(canvasBuff);
            canvasBuff = null;
        }
        if (canvasBackgroundBuff != null) {
            Util.nativeIntRelease(canvasBackgroundBuff);
            canvasBackgroundBuff = null;
        }
        if (backgroundGrayBuff != null) {
            Util.nativeIntRelease(backgroundGrayBuff);
            backgroundGrayBuff = null;
        }
        if (imageBuff != null) {
            Util.nativeIntRelease(imageBuff);
            imageBuff = null;
        }

        if (thumbnail != null) {
            int len = thumbnail.length;
            for (int i = 0; i < len; i++) {
                setBitmapNull(thumbnail[i]);
            }
        }
        thumbnail = null;

        destroyCropFreeBitmap();
        System.gc();
    }

    /**
     * Copies buffer into a newly allocated native array and rebuilds imageBitmap from it. buffer
     * must hold at least width × height pixels. Returns false when the allocation returns null;
     * the size fields are already updated and imageBuff stays null in that case.
     */
    public boolean setImageBuff(int[] buffer, int width, int height) {
        boolean result = false;
        imageWidth = width;
        imageHeight = height;
        if (imageBuff != null) {
            Util.nativeIntRelease(imageBuff);
            imageBuff = null;
        }

        // The old buffer has been released, so on failure no image buffer is left.
        imageBuff = Util.nativeIntAlloc(imageWidth * imageHeight);
        if (imageBuff != null) {
            System.arraycopy(buffer, 0, imageBuff, 0, imageWidth * imageHeight);
            imageBitmap = setBitmapNull(imageBitmap);
            Bitmap temp = Bitmap.createBitmap(imageBuff, imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            imageBitmap = temp.copy(Bitmap.Config.ARGB_8888, true);
            temp.recycle();
            result = true;
        }
        return result;
    }

    /**
     * Adopts buffer and bitmap as they are, without copying: the caller must not reuse them. The
     * previous imageBuff is dropped without Util.nativeIntRelease, and the previous bitmap is
     * recycled.
     */
    public void changeImageBuff(int[] buffer, Bitmap bitmap, int width, int height) {
        imageWidth = width;
        imageHeight = height;
        imageBuff = null;
        imageBuff = buffer;

        imageBitmap = setBitmapNull(imageBitmap);
        imageBitmap = bitmap;
    }

    /**
     * Stores a copy of the path, then loads the bitmap as setImageBuff(Bitmap, int, boolean) does.
     */
    public boolean setImageBuff(Bitmap bmp, String _path, int rotate, boolean bclear) {
        path = new String(_path);
        return setImageBuff(bmp, rotate, bclear);
    }

    /**
     * Stores the uri reference, then loads the bitmap the same way.
     */
    public boolean setImageBuff(Bitmap bmp, Uri uri, int rotate, boolean bclear) {
        this.uri = uri;
        return setImageBuff(bmp, rotate, bclear);
    }

    /**
     * Loads pixels from bmp into a newly allocated imageBuff and keeps bmp itself as imageBitmap;
     * the rotate argument is not read. A null bmp returns false and changes nothing.
     */
    public boolean setImageBuff(Bitmap bmp, int rotate, boolean bclear) {
        boolean result = false;
        if (bmp != null) {
            // With bclear every bitmap, buffer and canvas is released first, so only the old
            // imageBuff needs releasing in the other case below.
            if (bclear) {
                clear();
            }

            imageWidth = bmp.getWidth();
            imageHeight = bmp.getHeight();

            // The draw point is reset to the image centre, e.g. (1000, 500) for a 2000×1000
            // bitmap.
            mDrawPointFromOriginal.set(imageWidth / 2, imageHeight / 2);

            if (!bclear) {
                if (imageBuff != null) {
                    Util.nativeIntRelease(imageBuff);
                    imageBuff = null;
                }
            }
            imageBuff = Util.nativeIntAlloc(imageWidth * imageHeight);
            if (imageBuff != null) {
                bmp.getPixels(imageBuff, 0, imageWidth, 0, 0, imageWidth, imageHeight);

                imageBitmap = setBitmapNull(imageBitmap);
                // The bitmap is kept, not copied, so the caller must not recycle it while this
                // object holds it.
                imageBitmap = bmp;
                result = true;
            }
        }
        return result;
    }

    /**
     * Turns a point relative to the canvas rectangle into view coordinates by adding only the
     * offset on the axis that has margins. Example: with canvas_roi.left 0 and top 320, (10, 20)
     * becomes (10, 340). The current orientation needs a canvas.
     */
    public float[] getScreenPoint(int x, int y) {
        float[] points = new float[2];
        if (getCanvasRoi().left == 0) {// no margin left-right.
            points[0] = x;
            points[1] = getCanvasRoi().top + y;
        } else {// no margin top-bottom.
            points[0] = getCanvasRoi().left + x;
            points[1] = y;
        }
        return points;
    }

    /**
     * Inverse of getScreenPoint: with top 320, (10, 340) becomes (10, 20).
     */
    public float[] getImagePoint(float x, float y) {
        float[] points = new float[2];
        if (getCanvasRoi().left == 0) {// no margin left-right.
            points[0] = x;
            points[1] = y - getCanvasRoi().top;
        } else {// no margin top-bottom.
            points[0] = x - getCanvasRoi().left;
            points[1] = y;
        }
        return points;
    }

    /**
     * Converts a canvas point of the other orientation into this orientation's canvas coordinates
     * through image coordinates. Example in portrait: with landscape scale 1.25 and portrait scale
     * 2.0, x = 100 becomes image x 125 and then portrait x 62.5.
     */
    public float[] changePtByOrientation(float x, float y) {
        float[] pts = new float[2];
        if (isPortrait()) {
            pts[0] = canvas_land.scale * x / canvas_port.scale;
            pts[1] = canvas_land.scale * y / canvas_port.scale;
        } else {
            pts[0] = canvas_port.scale * x / canvas_land.scale;
            pts[1] = canvas_port.scale * y / canvas_land.scale;
        }
        return pts;
    }

    /**
     * Sets a new size and a blank mutable bitmap of that size; imageBuff keeps its old contents
     * and length.
     */
    public void setImageWidthHeight(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        imageBitmap = setBitmapNull(imageBitmap);
        imageBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
    }

    /**
     * True when the current orientation lacks a draw bitmap, an out-buffer or a canvas rectangle,
     * i.e. drawing is not possible yet.
     */
    public boolean checkNull() {
        if (getDrawBitmap() == null || getSOutBuff() == null || getCanvasRoi() == null) {
            return true;
        }
        return false;
    }

    /**
     * Pairs a rectangle with the orientation it belongs to; being an inner class, each instance is
     * tied to an ImageInfo.
     */
    public class RectWithOrientation {

        Rect mRect;

        boolean isPortrait;

        public boolean isPortrait() {
            return isPortrait;
        }

        public void setPortrait(boolean isPortrait) {
            this.isPortrait = isPortrait;
        }

        public Rect getmRect() {
            return mRect;
        }

        public void setmRect(Rect mRect) {
            this.mRect = mRect;
        }

    }

    /**
     * Returns how far to move the canvas rectangle down so the image is centred between a top bar
     * and a bottom bar. The amount is applied only when the image is limited by width and so has
     * spare height.
     */
    public static int getMargin(Context ctx, final Rect roi, boolean port) {
        int margin = 0;
        float dp = 0;
        float bottom = 0;
        // Screen density and the bottom bar height come from the context's resources, or from
        // Constants' target values when there is no context.
        if (ctx != null) { // initialize with context.
            dp = ctx.getResources().getDisplayMetrics().density;
            bottom = ctx.getResources().getDimension(R.dimen.j_bottom_submenu_item_skeleton_frame_height);
        } else { // initialize for target device.
            dp = Constants.getDPForTarget();
            bottom = Constants.getBottomViewHeight();
        }
        
        int topHeight = 0;
        
        // Top bar height is 48 dp in portrait or when Mode.getMain() returns 1280 and 40 dp
        // otherwise, rounded to pixels: at density 3, 48·3 + 0.5 = 144.5 gives 144.
        if(port || Mode.getMain() == 1280){
            topHeight = (int)(48 * dp + 0.5f);
        }else{
            topHeight = (int)(40 * dp + 0.5f); 
        }
        
        final int bottomHeight = (int) (bottom);
        
        float scale = 0;
        // In portrait the vertical extent is taken from getCanvasWidthMax and the horizontal one
        // from getCanvasHeightMax, the reverse of landscape.
        if (port) {
            scale = (float) Constants.getCanvasHeightMax() / roi.width();
            // The margin applies only when the height left between the bars, divided by the
            // rectangle height, is larger than the width-fit scale.
            if (((float) (Constants.getCanvasWidthMax() - (topHeight + bottomHeight)) / roi.height()) > scale) {
                margin = (Constants.getCanvasWidthMax() - roi.height()) / 2 - (roi.top + topHeight);
                if (Constants.getCanvasWidthMax() - bottomHeight < (Constants.getCanvasWidthMax() - roi.height()) / 2 + roi.height()) {
                    margin = margin - ((Constants.getCanvasWidthMax() - roi.height()) / 2 + roi.height() - (Constants.getCanvasWidthMax() - bottomHeight));
                }
            }
        } else {
            scale = (float) Constants.getCanvasWidthMax() / roi.width();
            if (((float) (Constants.getCanvasHeightMax() - (topHeight + bottomHeight)) / roi.height()) > scale) {
                // Centre position minus the current top plus the top bar gives the shift. Example
                // with height 1000, top bar 120, bottom bar 200, rectangle top 300 and height 650:
                // margin = 175 - 420 = -245.
                margin = (Constants.getCanvasHeightMax() - roi.height()) / 2 - (roi.top + topHeight);
                // If the centred image would reach past the bottom bar, the margin is reduced by
                // the overlap: in the example 175 + 650 = 825 exceeds 800, so the margin becomes
                // -245 - 25 = -270.
                if (Constants.getCanvasHeightMax() - bottomHeight < (Constants.getCanvasHeightMax() - roi.height()) / 2 + roi.height()) {
                    margin = margin - ((Constants.getCanvasHeightMax() - roi.height()) / 2 + roi.height() - (Constants.getCanvasHeightMax() - bottomHeight));
                }
            }
        }
        
        return margin;
    }

    /**
     * Scatters src into a new array of destLength at positions floor(i · rate). Example: 4 values
     * into 8 land at 0, 2, 4, 6 and the odd slots stay 0; when shrinking, later values overwrite
     * earlier ones at the same slot.
     */
    public static int[] resizeBuffer(int[] src, int destLength) {
        int[] newBuff = new int[destLength];
        float rate = (float) destLength / src.length;
        for (int i = 0; i < src.length; i++) {
            newBuff[(int) Math.floor(i * rate)] = src[i];
        }
        return newBuff;
    }

    /**
     * Recycles the bitmap if it is not already recycled and always returns null, so callers write
     * x = setBitmapNull(x) to release and clear a field in one step.
     */
    public static Bitmap setBitmapNull(Bitmap bitmap) {
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return null;
    }

    /**
     * Top margin that getMargin gave the chosen canvas when it was built, 0 for the forced modes
     * or without a context.
     */
    public int getMarginTop(boolean isPortrait) {
        return isPortrait ? canvas_port.marginTop : canvas_land.marginTop;
    }

    public int getMarginTop() {
        return isPortrait() ? canvas_port.marginTop : canvas_land.marginTop;
    }
}
