/*
 * Renders a multi-photo layout on a fixed logical canvas of MAX_DRAW_WIDTH by MAX_DRAW_HEIGHT,
 * scales it to the view's visible width, and turns touches into moving, zooming, swapping,
 * deleting and restacking pictures. Picture data comes from a MultiGridDataAdapter whose DrawItem
 * array is shared by reference. The geometry arrays (destination rects, crop rects, paths, hit
 * regions, delete-button rects) are created here and handed to MultiGridViewControl, which fills
 * and edits them. doDraw picks a style from mCurrentGridType: 0 to 2 are cropped cell grids, 3 and
 * 5 are free "stamp" layouts of rotated MultiGridElements stacked by mStampStyleOrder, and the
 * rest draw a collage bitmap. The context must be a MultiGridActivity, setMultiGridDataAdapter
 * must run before drawing or touch handling, and a lockDraw/unlockDraw flag makes onDraw skip
 * frames while touch code changes shared state.
 */
package com.sec.android.mimage.photoretouching.multigrid;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.menu.JTrayPictureItem;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.ArrayList;

import siso.AutoCollage.Collage;

public class MultiGridView extends View implements MultiGridViewControlListener, IMultiGridDataObserver {
     
    public final static int MAX_BITMAP_WIDTH = 1600;
    public final static int MAX_BITMAP_HEIGHT = 900;
    /**
     * Logical canvas size, read once when the class loads; every rect, path and touch coordinate
     * in this class is in this space, not in view pixels.
     */
    public static int MAX_DRAW_WIDTH = Constants.getMaxImageWidthMultiGrid();
    public static int MAX_DRAW_HEIGHT = Constants.getMaxImageHeightMultiGrid();
    public static int DP2PIXEL = Constants.getDPtoPixel();
    /**
     * Touch states kept in mTouchMode: EDIT is idle, DRAG pans a cell's crop, ZOOM pinches it,
     * SELECTED marks a cell picked up by getOverlayImg for swapping, CONTROL drags a divider
     * handle.
     */
    public static final int TOUCH_DRAG = 1;
    public static final int TOUCH_ZOOM = 2;
    public static final int TOUCH_EDIT = 3;
    public static final int TOUCH_SELECTED = 4;
    public static final int TOUCH_CONTROL = 5;

    Context mContext;
    /**
     * Style selector read by doDraw and most methods; 3 and 5 are stamp layouts and 4 is the
     * collage.
     */
    int mCurrentGridType = 0;
    /**
     * Number of slots in use; only the first mCurrentGridCount entries of the per-slot arrays are
     * drawn or hit-tested.
     */
    int mCurrentGridCount = 0;
    private int mTouchMode;
    private MultiGridViewControl mGridViewControl;
    /**
     * Result of checkControlPointTouch on ACTION_DOWN; a value above 0 means a divider handle was
     * hit and is passed back to moveControlPoint on each move.
     */
    private int mSelectedControl;
    /**
     * Result of InitMoveObject for stamp styles; below 1 means nothing was hit, and 6 marks the
     * frame's delete button.
     */
    private int mTouchType;
    
    /**
     * Index of the delete button pressed on ACTION_DOWN, or -1; ACTION_UP deletes only when the
     * finger lifts inside the same button, then resets it.
     */
    int mSelectedButton = -1;
    /**
     * Slot being dragged or highlighted in grid styles, or -1; cleared on every ACTION_UP and by
     * layout changes.
     */
    int mCurrentSelectedGrid = -1;
    /**
     * The adapter's own array, not a copy, so swaps made here show in the adapter and
     * drawItemChanged re-reads it.
     */
    private DrawItem[] mDrawItem = null;
    /**
     * Destination rect of each slot on the logical canvas, filled by the control.
     */
    private RectF[] mDrawRect = new RectF[MultiGridActivity.THUMB_DRAW_TOTAL_NUL];
    /**
     * Holds the layout rect and rotation angle of each stamp slot for types 3 and 5.
     */
    private MultigridStampStyleElement mStampStyle_element = null;
    /**
     * Set when ACTION_DOWN lands on the style-F background delete button; ACTION_UP deletes only
     * if this is still true and the finger is still on the button.
     */
    private boolean bBgDeleteBtnSelected = false;
    /**
     * Set by touch_down when the hit is a frame delete button (touch type 6); touch_up deletes
     * only while it is set, then clears it.
     */
    private boolean bStampStyleDelBtnSelected = false;

    /**
     * Source crop of each slot's bitmap; an empty rect means "no crop yet", and the next draw
     * fills in a default crop from the control.
     */
    private Rect[] mDrawSrcRect = new Rect[MultiGridActivity.THUMB_DRAW_TOTAL_NUL];
    /**
     * Outline, hit-test region and delete-icon position of each slot, filled by the control; for
     * stamp styles getDrawRect rebuilds the regions itself.
     */
    private Path[] mDrawPath = new Path[MultiGridActivity.THUMB_DRAW_TOTAL_NUL];
    private Region[] mDrawRegion = new Region[MultiGridActivity.THUMB_DRAW_TOTAL_NUL];
    private Rect[] mButtonRect = new Rect[MultiGridActivity.THUMB_DRAW_TOTAL_NUL];

    /**
     * Saved crops used when reopening an edit; its entries stay null until setDrawSrcRectForEdit
     * replaces the array, so deleteItem checks for null first.
     */
    private Rect[] mDrawSrcRectForEdit = new Rect[MultiGridActivity.THUMB_DRAW_TOTAL_NUL];

    /**
     * Delete icon, divider handle icon, and the collage picture supplied by the adapter.
     */
    Bitmap minusBM = null;
    Bitmap mHandlerBM = null;
    Bitmap mCollageBitmap = null;
    /**
     * Counts ACTION_UP events in collage mode while a grid is selected; once it reaches 1, the
     * next ACTION_DOWN clears the selection.
     */
    int mUpCountAftherSelect;

    /**
     * Re-entry flag: while true, onDraw returns without drawing, so half-updated touch state is
     * never painted.
     */
    boolean mDrawing = false;
    /**
     * Shared overlay paint whose colour and alpha are reset before each use.
     */
    Paint mAlphaPnt = new Paint();
    
    /**
     * Alphas out of 255: a light white wash (70) marks the picked-up cell and a heavier black wash
     * (160) dims the others.
     */
    private final int HIGHLIGHT_ALPHA = 70;
    private final int DIM_ALPHA = 160;
    
    /**
     * Placeholder text sizes, each taken from resources and divided by the font scale in the
     * constructor.
     */
    private float EMPTY_TEXT_MAX_SIZE = 0f;
    private float EMPTY_TEXT_MIN_SIZE = 0f;
    private float EMPTY_TEXT_MIN_SIZE_LINE_TWO = 0f;
    private final static int EMTPY_TEXT_SIZE_MAXIMUM = 17;

    /**
     * One TextView per slot carrying the placeholder text and size; the text itself reaches the
     * canvas through a StaticLayout.
     */
    private TextView[] emptyTextView = new TextView[MultiGridActivity.THUMB_DRAW_TOTAL_NUL];
    
    /**
     * Stamp slot currently hit or being moved, or -1; the selection frame and handles are drawn
     * around it.
     */
    public int mCurrentElementIndex = -1;
    /**
     * View width divided by logical width, recomputed in every onDraw; touch input is divided by
     * it and drawing is multiplied by it.
     */
    float mLandscapeScale = 1f;
    
    public MultiGridDataAdapter mDataAdapter = null; 
    private int removedIndex = 1;
    /**
     * Slot hit by the last grid-style ACTION_DOWN, or -1; read by getMultigridPos and reset by
     * initMultigridPos.
     */
    private int multigridPos = -1;

    /* SQ Collage */
    private Collage mCollage = null;
    /**
     * Save controls fetched from the activity on each setSaveBtn call.
     */
    private View save = null;
    private TextView saveText = null;
    private ImageView saveIcon = null;
    /**
     * Ratio from view coordinates to parent layout coordinates, recomputed before each placeholder
     * is drawn.
     */
    private float parentLayoutViewScale = 0f;
    private FrameLayout parentLayout = null;
    /**
     * Slots marked by setEmptyBitmapPos; when drawItemChanged fires for a marked slot, the slot is
     * deleted and the mark cleared. There are four entries, so valid positions are 0 to 3.
     */
    private int[] emptyBitmapPos = { -1, -1, -1, -1 };
    
    /**
     * Stacking order of each stamp slot: entry i is slot i's layer, and layer 0 is drawn first and
     * so lies at the bottom. It starts as the identity, so slot 0 is at the bottom.
     */
    private int[] mStampStyleOrder = new int[MultiGridActivity.THUMB_DRAW_TOTAL_NUL];
    /**
     * Full-canvas background built from slot 0's picture for stamp styles.
     */
    public Bitmap mStampBackgroundBitmap = null;

    /**
     * Builds every per-slot object once and passes these same array instances to
     * MultiGridViewControl, so changes the control makes through SetGridInfo's arguments are seen
     * here without copying. The context is cast to MultiGridActivity, so any other context fails
     * here.
     */
    public MultiGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        Resources res = mContext.getResources();

        minusBM = BitmapFactory.decodeResource(res, R.drawable.delete);
        mHandlerBM = BitmapFactory.decodeResource(res, R.drawable.hdpi);

        mStampStyle_element = new MultigridStampStyleElement();
        // Each slot gets its own Rect, RectF, Path and Region up front, so drawing and hit-testing
        // can call set or setEmpty on them without null checks.
        for (int i = 0; i < MultiGridActivity.THUMB_DRAW_TOTAL_NUL; i++) { 
            mDrawSrcRect[i] = new Rect();
            mDrawRect[i] = new RectF();
            mButtonRect[i] = new Rect();
            mDrawPath[i] = new Path();
            mDrawRegion[i] = new Region();
        }

        mTouchMode = TOUCH_EDIT;

        mGridViewControl = new MultiGridViewControl(this, mContext);
        mGridViewControl.SetGridInfo(mDrawRect, mDrawSrcRect, mStampStyle_element, mButtonRect, mDrawPath, mDrawRegion, minusBM);

        // The touch mode starts as TOUCH_EDIT before the control is built.
        mFirstDraw = true;
        
        mCollage = ((MultiGridActivity)mContext).getCollage();
        
        Configuration config = res.getConfiguration();
        float curFontScale = config.fontScale;
        // Each size is divided by the user's font scale, so a larger system font setting stores a
        // smaller value; for example 26 px at a font scale of 1.3 gives 20.
        EMPTY_TEXT_MAX_SIZE= res.getDimension(R.dimen.multigrid_view_empty_image_text_size_maximum) / curFontScale;
        EMPTY_TEXT_MIN_SIZE= res.getDimension(R.dimen.multigrid_view_empty_image_text_size_minimum) / curFontScale;
        EMPTY_TEXT_MIN_SIZE_LINE_TWO = res.getDimension(R.dimen.multigrid_view_empty_image_text_size_minimum_two_line) / curFontScale;
        
        for (int i = 0; i < emptyTextView.length; i++) {
            emptyTextView[i] = new TextView(mContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            
            emptyTextView[i].setLayoutParams(params);
            // Line spacing is added to each TextView, and a multiplier of 1.0 leaves normal
            // spacing unchanged.
            float lineSpace = mContext.getResources().getDimension(R.dimen.multigrid_view_empty_image_text_line_spacing);
            emptyTextView[i].setLineSpacing(lineSpace, 1.0F);
            emptyTextView[i].setGravity(Gravity.CENTER);
        }
        
        // Identity order: slot i is on layer i, so higher slots start on top.
        for (int i = 0; i < mStampStyleOrder.length; i++) {
            mStampStyleOrder[i] = i;
        }
    }

    /**
     * Only the first call takes effect; later calls keep the layout already stored.
     */
    public void setParentLayout(FrameLayout frameLayout) {
        if (parentLayout == null) {
            parentLayout = frameLayout;
        }
    }
    
    /**
     * Registers this view so the adapter can call collageImageChanged and drawItemChanged, and
     * keeps the adapter's own item array rather than a copy.
     */
    public void setMultiGridDataAdapter(MultiGridDataAdapter adapter){
        mDataAdapter = adapter;
        mDataAdapter.registerDataChangeObserver(this);
        mDrawItem = adapter.getDrawItems();
    }
    
    /**
     * pos must lie inside the adapter's item array, and the adapter must already be set.
     */
    public boolean hasDrawItem(int pos) {
        return mDrawItem[pos] != null;    
    }
    
    /**
     * Collage deletion goes through the activity. In the other styles the crops are cleared so a
     * new picture gets a default crop, the bitmap is recycled through setDrawImage(pos, null)
     * while the slot's DrawItem is kept, and the save button is disabled because a slot is now
     * empty.
     */
    public void deleteItem(int pos) {
        if (mCurrentGridType == 4) {
            ((MultiGridActivity)mContext).deleteCollageImage(pos);
            if (mCurrentElementIndex == pos) {
                mCurrentElementIndex = -1;
            }
            mCurrentSelectedGrid = -1;
        } else {
            if (mCurrentElementIndex == pos) {
                mCurrentElementIndex = -1;
            }
            mCurrentSelectedGrid = -1;
            setSaveBtn(false);
            mDrawSrcRect[pos].setEmpty();
            if (mDrawSrcRectForEdit[pos] != null) {
                mDrawSrcRectForEdit[pos].setEmpty();
            }
            setDrawImage(pos, null);
            ((MultiGridActivity)mContext).mModified = false;
        }
    }

    /**
     * Paints the touched cell's cropped picture into a new bitmap at screen size. As a side effect
     * the cell becomes selected and the mode becomes TOUCH_SELECTED before the bitmap checks run,
     * so a null result can still leave the cell selected.
     */
    public Bitmap getOverlayImg(int x1, int y1) {
        if (mTouchMode == TOUCH_ZOOM)
            return null;

        if (mCurrentGridType == 4)
            return null;
        
        // Touch is in view pixels; with a scale of 0.5, (300, 200) becomes logical (600, 400).
        float x = ((float)x1) / mLandscapeScale;
        float y = ((float)y1) / mLandscapeScale;

        int pos = getDrawRect((int)x, (int)y);
        if (pos < 0)
            return null;
        if (mDrawItem[pos] == null)
            return null;
        mCurrentSelectedGrid = pos;
        mTouchMode = TOUCH_SELECTED;
        // When a stamp element is active, a missing or recycled bitmap gives no overlay.
        if ((mCurrentElementIndex >= 0) && ((mDrawItem[pos].getBitmap() == null) || (mDrawItem[pos].getBitmap().isRecycled()))) return null;
        
        // Negative sizes are rejected here; a size that truncates to zero makes createBitmap throw
        // IllegalArgumentException, which is caught and returns null.
        if ((mDrawRect[pos].width() < 0) || (mDrawRect[pos].height() < 0))
            return null;
         Bitmap bitmap = null;
        try {
            // The output is in screen pixels: an 800 by 450 logical cell at scale 0.5 gives a 400
            // by 225 bitmap.
            bitmap = Bitmap.createBitmap((int)(mDrawRect[pos].width() * mLandscapeScale), (int)(mDrawRect[pos].height() * mLandscapeScale), Bitmap.Config.ARGB_8888);
        } catch (IllegalStateException e) {
            return bitmap;
        } catch (IllegalArgumentException e) {
            return bitmap;
        }
        if ((bitmap == null) || bitmap.isRecycled())
            return null;
        Canvas c = new Canvas(bitmap);
        // Scaling the canvas lets the logical-size destination rect fill the smaller bitmap
        // exactly.
        c.scale(mLandscapeScale, mLandscapeScale);
        RectF tempRect = new RectF(0, 0, mDrawRect[pos].width(), mDrawRect[pos].height());

        if ((mDrawItem[pos].getBitmap() != null) && !mDrawItem[pos].getBitmap().isRecycled())
            c.drawBitmap(mDrawItem[pos].getBitmap(), mDrawSrcRect[pos], tempRect, null);
        return bitmap;
    }

    public boolean canDraw() {
        return !mDrawing;
    }

    public void lockDraw() {
        mDrawing = true;
    }

    /**
     * Clears the re-entry flag, and with redraw true schedules an onDraw, which is how touch
     * handlers show their changes.
     */
    public void unlockDraw(Boolean redraw) {
        mDrawing = false;
        if (redraw)
            this.invalidate();

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Skips the frame while a touch handler holds the lock; that handler later calls
     * unlockDraw(true) to schedule the missed redraw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (canDraw() == false) {
            return;
        }
        lockDraw();

        Rect rect = new Rect();
        this.getGlobalVisibleRect(rect);
        // Uses the visible width: a 1080 px wide view on a 1600-wide logical canvas gives 0.675,
        // so a partly clipped view draws smaller.
        mLandscapeScale = (float)rect.width() / Constants.getMaxImageWidthMultiGrid();
        canvas.scale(mLandscapeScale, mLandscapeScale);

        doDraw(canvas, false);
        
        unlockDraw(false);
        
        // Runs after the lock is released, so the save button reflects the items just drawn.
        setMultigridSaveBtn();

        super.onDraw(canvas);
    }

    /* Multi grid extraction image */
    public int getDrawRect(int x, int y) {
        // Stamp elements move and rotate, so each slot's region is rebuilt from its element's four
        // destination corners before testing.
        if (((mCurrentGridType == 3) || (mCurrentGridType == 5))) { 
            int i;
            for (i = 0; i < mCurrentGridCount; i++) {
                RectF tmpF = new RectF();
                Path path = new Path();
                if (mDrawItem[i] != null) {
                    MultiGridElement e = mDrawItem[i].getElement();
                    if (e != null) {
                        path.reset();
                        path.moveTo(e.GetDestPt1().x, e.GetDestPt1().y);
                        path.lineTo(e.GetDestPt2().x, e.GetDestPt2().y);
                        path.lineTo(e.GetDestPt3().x, e.GetDestPt3().y);
                        path.lineTo(e.GetDestPt4().x, e.GetDestPt4().y);
                        path.lineTo(e.GetDestPt1().x, e.GetDestPt1().y);
                    }
                    path.computeBounds(tmpF, true);
                    // Region.setPath needs a clip region, and the path's own bounds keep the whole
                    // outline.
                    mDrawRegion[i].setPath(path, new Region((int)tmpF.left, (int)tmpF.top, (int)tmpF.right, (int)tmpF.bottom));
                }
            }
        }
        int index = -1;
        if ((mCurrentGridType == 3 || mCurrentGridType == 5)) {
            // Scans from the highest layer down, so where stamps overlap the one drawn on top
            // wins.
            for (int i = mCurrentGridCount - 1; i >= 0; i--) {
                if (mDrawRegion[getOrderPosition(i)].contains(x, y)) {
                    index = getOrderPosition(i);
                    break;
                }
            }
        } else {
            // Grid cells are tested in index order and the last match is kept, so if cells overlap
            // the higher index wins.
            for (int i = 0; i < mCurrentGridCount; i++) {
                if (mDrawRegion[i].contains(x, y))
                    index = i;
            }
        }
        ((MultiGridActivity)mContext).setCurrentPos(index);
        return index;
    }

    /* Apply image to grid */
    public void setDrawImageAt(int x, int y, Uri uri) {
        ((MultiGridActivity)mContext).setCurrentPos(getDrawRect(x, y));
        setDrawImageAt(uri);
    }

    /* Apply image to grid */
    public void setDrawImageAt(Uri uri) {
        // Loads only when the activity has a valid position, but the save button is refreshed
        // either way.
        int currentPos = ((MultiGridActivity)mContext).getCurrentPos();
        if (currentPos >= 0) {
            setDrawImage(currentPos, uri);
        }
        setMultigridSaveBtn();
    }
    
    /**
     * Enables save only when every slot in use holds a live bitmap; the collage style leaves the
     * button alone. The length check stops a count larger than the item array from indexing past
     * it.
     */
    public void setMultigridSaveBtn() {
        if (mCurrentGridType != 4) {
            boolean mRemoved = false;
            for (int i = 0; i < mCurrentGridCount; i++) {
                if (mDrawItem.length > i) {
                    if ((mDrawItem[i] == null) || (mDrawItem[i].getBitmap() == null) || 
                        (mDrawItem[i].getBitmap().isRecycled())) {
                        mRemoved = true;
                        break;                    
                    }
                }
            }
            setSaveBtn(!mRemoved);
        }
    }

    /**
     * Portrait toggles the button and its icon; landscape also toggles the text label; any other
     * orientation changes nothing.
     */
    private void setSaveBtn(boolean flag) {
        Configuration newConfig = getResources().getConfiguration();

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            save = ((MultiGridActivity)mContext).getSave();
            saveIcon = ((MultiGridActivity)mContext).getSaveIcon();
            save.setEnabled(flag);
            saveIcon.setEnabled(flag);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            save = ((MultiGridActivity)mContext).getSave();
            saveText = ((MultiGridActivity)mContext).getSaveText();
            saveIcon = ((MultiGridActivity)mContext).getSaveIcon();
            save.setEnabled(flag);
            saveText.setEnabled(flag);
            saveIcon.setEnabled(flag);
        }
    }

    /* Apply image to grid */
    public void setDrawImage(String path, Uri uri) {
        if (mDrawItem != null) {
            int i = 0;
            for (i = 0; i < mDrawItem.length; i++) {
                if (null != mDrawItem[i]) {
                    if (null != mDrawItem[i].getPathName()) {
                        if (mDrawItem[i].getPathName().equals(path)) {
                            setDrawImage(i, uri);
                            break;
                        }
                    }
                }
            }
            // A slot counts as empty when it has no item, no bitmap, or a recycled bitmap; only
            // the first empty slot is filled.
            if (null != uri) {
                for (i = 0; i < mDrawItem.length; i++) {
                    if (mDrawItem[i] == null) {
                        setDrawImage(i, uri);
                        return;
                    }
                    if (mDrawItem[i].getBitmap() == null) {
                        setDrawImage(i, uri);
                        return;
                    }
                    if (mDrawItem[i].getBitmap().isRecycled()) {
                        setDrawImage(i, uri);
                        return;
                    }
                }
            }
        }
    }

    /* Apply image to grid */
    public void setDrawImage(int pos, Uri uri) {
        // Grid styles, and stamp slots with no item yet, load asynchronously through
        // LoadImageMulti with the slot index as its argument. A stamp slot that already has an
        // item re-decodes in place, within the logical canvas size.
        if (uri != null) {
            if (((mCurrentGridType != 3) && (mCurrentGridType != 5)) || (mDrawItem[pos] == null)) {
                LoadImageMulti loadingImg = new LoadImageMulti((MultiGridActivity)mContext, uri);
                loadingImg.execute(Integer.valueOf(pos));
            } else {
                mDrawItem[pos].reDecodeImageFromUri((MultiGridActivity)mContext, uri, MAX_DRAW_WIDTH, MAX_DRAW_HEIGHT);
                // Runs whichever slot was reloaded, because the stamp background is always built
                // from slot 0's picture.
                initStampStyleBackgroundImage();
            }
        } else {
            // A null uri recycles the bitmap but keeps the DrawItem, so the slot counts as empty
            // everywhere else.
            if (mDrawItem[pos] != null) {
                mDrawItem[pos].recycle();
            }
        }
        invalidate();
    }

    /**
     * Builds a stamp element for slot pos from its layout rect and angle. drawItem must not be
     * null. Returns null when the layout rect has no width.
     */
    public MultiGridElement getMultiGridElementByDrawItem(DrawItem drawItem, int pos) {
        MultiGridElement mge = null;

        Rect objROI = new Rect();
        QuramUtil.LogD("XY drawItem=" + drawItem);
        QuramUtil.LogD("XY pos=" + pos);
        // Set the destroi
        Bitmap bmSrc = drawItem.getBitmap();
        objROI.set((int)this.mStampStyle_element.getDrawRect(pos).left, (int)this.mStampStyle_element.getDrawRect(pos).top, (int)this.mStampStyle_element.getDrawRect(pos).right, (int)this.mStampStyle_element.getDrawRect(pos).bottom);
        
        // Keeps the layout width and sets the height from the picture's aspect ratio: a width of
        // 400 with a 1200 by 900 bitmap gives a height of 400 * 900 / 1200 = 300. With no bitmap
        // the layout height is kept.
        if (bmSrc != null) {
            int width = bmSrc.getWidth();
            int height = bmSrc.getHeight();
            int roiWidth = objROI.width();
            int roiHeight = (height * roiWidth) / width;
            objROI.bottom = objROI.top + roiHeight;
        }
        
        // Make ROI
        if (objROI.left < objROI.right) { 
            // Initialize the mge 
            float scale = 1f;
            // ROI
            objROI.left /= scale;
            objROI.right /= scale;
            objROI.top /= scale;
            objROI.bottom /= scale;
            
            // Make
            mge = new MultiGridElement(objROI, bmSrc, false);
            
            // The draw boundary and centre start from the element's computed destination, and the
            // rotation comes from the slot's layout angle.
            Rect rect = mge.GetDestROI();
            Point pt = mge.GetCenterPt();
            mge.setDrawBdry(rect);
            mge.setCenterPt(pt);
            mge.setDrawType(0);
            mge.setAngle(this.mStampStyle_element.getDrawAngle(pos));
        }         
        return mge;
    }

    /**
     * Acts when the type changes, and on every call for the collage type. When editFlag is true
     * only the type and selection are updated; the crops, control points and stamp data are left
     * as they are for the edit being restored.
     */
    public void setDrawGridType(int type, boolean editFlag) {
        if (mCurrentGridType != type || (type == 4)) {
            mCurrentSelectedGrid = -1;
            mCurrentGridType = type;
            int i;
            if (editFlag == false) {
                if (type != 4) {
                    // Clearing every crop makes each cell take a default crop for its new shape on
                    // the next draw.
                    for (i = 0; i < MultiGridActivity.THUMB_DRAW_TOTAL_NUL; i++) {
                        mDrawSrcRect[i].setEmpty();
                    }
                    mGridViewControl.InitializeControlPoint(mCurrentGridType, mCurrentGridCount);

                    // Stamp styles restart stacking at the identity, reapply the layout rects and
                    // angles, copy the rects into the elements, and rebuild the background, in
                    // that order.
                    if ((type == 3) || (type == 5)) {
                        resetStampStyleOrdering();
                        refreshStampStyle();
                        resetMultigridElementDestROI();
                        initStampStyleBackgroundImage();
                    }
                } else {
                    // For the collage, crops are cleared and the control is initialised as type 0
                    // with four cells.
                    for (i = 0; i < MultiGridActivity.THUMB_DRAW_TOTAL_NUL; i++) {
                        mDrawSrcRect[i].setEmpty();
                    }
                    mGridViewControl.InitializeControlPoint(0, 4);
                }
                invalidate();
            }
        }
    }

    public MultiGridViewControl getMultiGridViewControl() {
        return mGridViewControl;
    }

    /**
     * Does nothing when the count is unchanged. Otherwise it clears selection and crops, rebuilds
     * control points, and resets the stamp order and elements; refreshStampStyle does nothing
     * outside stamp styles.
     */
    public void setDrawGridCount(int count, boolean editFlag) {
        if (count != mCurrentGridCount) {
            mCurrentSelectedGrid = -1;
            mCurrentGridCount = count;
            int i = 0;
            for (i = 0; i < MultiGridActivity.THUMB_DRAW_TOTAL_NUL; i++) {
                mDrawSrcRect[i].setEmpty();
            }
            mGridViewControl.InitializeControlPoint(mCurrentGridType, mCurrentGridCount);
            
            // refresh
            resetStampStyleOrdering();
            refreshStampStyle();
            resetMultigridElementDestROI();
            if ((mCurrentGridType == 3) || (mCurrentGridType == 5)) {
                initStampStyleBackgroundImage();
            }
            
            invalidate();
        }
    }
    
    /**
     * Recycles and drops the background; a null or already recycled one is left as it is.
     */
    public void recycleStampBackgroundBitmap() {
        if (mStampBackgroundBitmap != null && !mStampBackgroundBitmap.isRecycled()) {
            mStampBackgroundBitmap.recycle();
            mStampBackgroundBitmap = null;
        }
    }

    /**
     * Builds the stamp background by cutting a centred window from slot 0's picture and stretching
     * it to the full canvas. With a 1600 by 900 canvas and a 1200 by 800 picture the scale is 2,
     * the window is 800 by 450 at (200, 175), and it is drawn at twice its size. Nothing changes
     * when slot 0 has no item.
     */
    public void initStampStyleBackgroundImage() {
        DrawItem drawItemTemp = mDrawItem[0];
        if (drawItemTemp != null) {
            Bitmap bm = drawItemTemp.getBitmap();
            
            if (bm != null && !bm.isRecycled()) {
                int imageWidth = drawItemTemp.getBitmap().getWidth();
                int imageHeight = drawItemTemp.getBitmap().getHeight();
                float mBackScale = getBackgroundScale(imageWidth, imageHeight);
                int dstWidth = (int) (MAX_DRAW_WIDTH / mBackScale);
                int dstHeight = (int) (MAX_DRAW_HEIGHT / mBackScale);

                mStampBackgroundBitmap = Bitmap.createBitmap(MAX_DRAW_WIDTH, MAX_DRAW_HEIGHT, Bitmap.Config.ARGB_8888);
                if (mStampBackgroundBitmap != null && !mStampBackgroundBitmap.isRecycled()) {
                    Canvas canvas = new Canvas(mStampBackgroundBitmap);
                    // Centres the window: its left edge is half the leftover width, (imageWidth -
                    // dstWidth) / 2, and its top edge is half the leftover height.
                    Rect src = new Rect((imageWidth - dstWidth) / 2, (imageHeight - dstHeight) / 2, (imageWidth - dstWidth) / 2 + dstWidth, (imageHeight - dstHeight) / 2 + dstHeight);
                    Rect dst = new Rect(0, 0, MAX_DRAW_WIDTH, MAX_DRAW_HEIGHT);
                    try {
                        canvas.drawBitmap(bm, src, dst, null);
                    } catch (Exception e) {
                        QuramUtil.LogE(e.toString());
                    }
                } else {
                    mStampBackgroundBitmap = null;
                }
            } else {
                mStampBackgroundBitmap = null;
            }
        }
    }

    /**
     * Copies each stamp slot's layout rect into its element's destination; note the argument order
     * of SetDestROI is left, right, top, bottom.
     */
    public void resetMultigridElementDestROI() {
        for (int i = 0; i < mCurrentGridCount; i++) {
            Rect objectROI = new Rect();
            if (mDrawItem[i] != null) {
                MultiGridElement e = mDrawItem[i].getElement();
                if (e != null) {
                    objectROI.left = (int)mStampStyle_element.getDrawRect(i).left;
                    objectROI.right = (int)mStampStyle_element.getDrawRect(i).right;
                    objectROI.top = (int)mStampStyle_element.getDrawRect(i).top;
                    objectROI.bottom = (int)mStampStyle_element.getDrawRect(i).bottom;
                    e.SetDestROI(objectROI.left, objectROI.right, objectROI.top, objectROI.bottom);
                }
            }
        }
    }

    /**
     * Returns the live order array, so callers that change it change the drawing order directly.
     */
    public int[] getStampOrderList() {
        return mStampStyleOrder;
    }

    /**
     * Stores the caller's array itself; it needs at least mCurrentGridCount entries for
     * getOrderPosition.
     */
    public void setStampOrder(int[] orderList) {
        mStampStyleOrder = orderList;
    }

    /**
     * Takes rects and corner points in view pixels and divides them by the scale into logical
     * units, so with a scale of 0.5 an x of 300 becomes 600. Every slot holding an item must
     * already have an element, and each change is written back through the adapter.
     */
    public void setDestPointAngle(Rect[] destROIList, Point[][] destPointList, int[] angleList) {
        MultiGridElement e;
        for (int i = 0; i < mCurrentGridCount; i++) {

            if (mDrawItem[i] != null) {
                e = mDrawItem[i].getElement();
                e.SetDestROI(
                        (int)(destROIList[i].left / mLandscapeScale),
                        (int)(destROIList[i].right / mLandscapeScale),
                        (int)(destROIList[i].top / mLandscapeScale),
                        (int)(destROIList[i].bottom / mLandscapeScale));
                e.setDestPt1((int)(destPointList[i][0].x / mLandscapeScale), (int)(destPointList[i][0].y / mLandscapeScale));
                e.setDestPt2((int)(destPointList[i][1].x / mLandscapeScale), (int)(destPointList[i][1].y / mLandscapeScale));
                e.setDestPt3((int)(destPointList[i][2].x / mLandscapeScale), (int)(destPointList[i][2].y / mLandscapeScale));
                e.setDestPt4((int)(destPointList[i][3].x / mLandscapeScale), (int)(destPointList[i][3].y / mLandscapeScale));
                e.setAngle(angleList[i]);
                mDrawItem[i].setElement(e);
                mDataAdapter.SetDataItem(i, mDrawItem[i]);
            }
        }
    }

    /**
     * Stamp styles only. It clears the active element, reapplies the layout rect and angle to each
     * existing element, and starts an async load for each slot with no item: the tray item's uri
     * at the same index, or a null uri when the tray is shorter.
     */
    public void refreshStampStyle() {
        if ((mCurrentGridType == 3) || (mCurrentGridType == 5)) {
            MultiGridElement e;
            mCurrentElementIndex = -1;
            for (int i = 0; i < mCurrentGridCount; i++) {
                JTrayPictureItem item = null;
                if (mDrawItem[i] != null) {
                    e = mDrawItem[i].getElement();
                    if (e != null) {
                        QuramUtil.LogD("XY mStampStyle_element.getDrawRect(i)=" + mStampStyle_element.getDrawRect(i));
                        e.SetDestROI((int)mStampStyle_element.getDrawRect(i).left, (int)mStampStyle_element.getDrawRect(i).right, (int)mStampStyle_element.getDrawRect(i).top, (int)mStampStyle_element.getDrawRect(i).bottom);
                        e.setAngle(mStampStyle_element.getDrawAngle(i));
                        mDrawItem[i].setElement(e);
                        mDataAdapter.SetDataItem(i, mDrawItem[i]);
                    }
                }
                else {
                    if(((MultiGridActivity) mContext).getJTrayItems().size() > i) {
                        item = ((MultiGridActivity) mContext).getJTrayItems().get(i);
                    }
                    if (item != null) {
                        LoadImageMulti loadingImg = new LoadImageMulti((MultiGridActivity)mContext, item.getUri());
                        loadingImg.execute(Integer.valueOf(i));
                    } else {
                        LoadImageMulti loadingImg = new LoadImageMulti((MultiGridActivity)mContext, null);
                        loadingImg.execute(Integer.valueOf(i));
                    }
                }
            }
        }
    }

    /**
     * Requires setParentLayout to have been called. Positions arrive in logical units, on the canvas
     * that onDraw has already scaled to this view. In portrait they are scaled by the parent layout's
     * width over this view's; in landscape they are used as they are. The
     * text is drag_and_drop_here while the tray is open with items, otherwise addpicture.
     */
    private void drawEmptyImageString(Canvas canvas, RectF imageRect, Point centerPoint, int index) {
        // In portrait, when the parent layout is as wide as this view, for example 1080 / (1600 *
        // 0.675), the factor is 1.
        parentLayoutViewScale = (float)parentLayout.getWidth() / (MAX_DRAW_WIDTH * mLandscapeScale);
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            parentLayoutViewScale = 1.0f;
        }
        float stringSize = EMPTY_TEXT_MAX_SIZE;
        float density = getContext().getResources().getDisplayMetrics().density;
        String emptyString;
        if (MultiGridActivity.isTrayOpened() && ((MultiGridActivity) mContext).getJTrayItems().size() > 0) {
            emptyString = this.getResources().getString(R.string.drag_and_drop_here);
        } else {
            emptyString = this.getResources().getString(R.string.addpicture);
        }
        
        TextView tv = this.emptyTextView[index];

        tv.setText(emptyString);
        tv.setTextSize(stringSize);
        
        Point centerPoint2 = new Point((int) (centerPoint.x * parentLayoutViewScale), (int) (centerPoint.y * parentLayoutViewScale));
        
        RectF imageRect2 = new RectF(imageRect.left * parentLayoutViewScale, imageRect.top * parentLayoutViewScale, imageRect.right * parentLayoutViewScale, imageRect.bottom * parentLayoutViewScale);
        StaticLayout sLayout = calcEmptyTextRect(imageRect2, tv, centerPoint2, index);
        
        canvas.save();
        // Moves the origin so the text layout is centred on the scaled centre point.
        canvas.translate(centerPoint2.x - sLayout.getWidth() / 2, centerPoint2.y - sLayout.getHeight() / 2);
        
        sLayout.draw(canvas);
        
        canvas.restore();
        
        if (((MultiGridActivity)mContext).isLandscape()) {
            stringSize = this.mLandscapeScale;
        }
    }

    /**
     * Fits the placeholder text inside the slot, trying one line and then two, and returns a
     * centred StaticLayout. Types 3, 4 and 5 test against the slot's bounding rect; the grid
     * styles test against the control's region for that cell.
     */
    private StaticLayout calcEmptyTextRect(RectF imageRect, TextView tv, Point centerPoint, int index) {
        Rect textRect = new Rect();
        Region imageRegion;
        if (mCurrentGridType == 4 || mCurrentGridType == 3 || mCurrentGridType == 5) {
            imageRegion = new Region(new Rect((int) imageRect.left, (int) imageRect.top, (int) imageRect.right, (int) imageRect.bottom));
        }
        else {
            imageRegion = mGridViewControl.getDrawRegion(index);
        }
        
        float curFontScale = mContext.getResources().getConfiguration().fontScale;
        TextPaint textPaint = new TextPaint();
        if (mCurrentGridType != 5) {
            textPaint.setColor(Color.WHITE);
        }
        else {
            textPaint.setColor(Color.LTGRAY);
        }
        
        
        // Split text
        String text = tv.getText().toString();
        // Splits on single spaces, so two spaces in a row produce an empty word.
        String[] textSplit = text.split(" ");
        String firstLine = "";
        String secondLine = "";
        
        float density = mContext.getResources().getDisplayMetrics().density;
        float curTextSize = EMPTY_TEXT_MAX_SIZE / curFontScale;
        // With COMPLEX_UNIT_PX, applyDimension returns its input unchanged, so this only truncates
        // curTextSize to an int.
        int textSizePixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, curTextSize, mContext.getResources().getDisplayMetrics());
        textPaint.setAntiAlias(true);
        
        if (textSplit.length > 1) {
            // The first line gets the lower half of the words: "Add a picture here" has 4 words,
            // giving "Add a" over "picture here", while 3 words split 1 and 2.
            int pos = (textSplit.length / 2);
            for (int i = 0; i < pos; i++) {
                firstLine += textSplit[i];
                if (i < (pos - 1)) {
                    firstLine += " ";
                }
            }
            for (int j = pos; j < textSplit.length; j++) {
                secondLine += textSplit[j];
                if (j < (textSplit.length - 1)) {
                    secondLine += " ";
                }
            }
        }
        else {
            firstLine = text;
        }
        
        String splittedText = textSplit.length > 1 ? firstLine + "\n" + secondLine : firstLine;
        tv.setText(splittedText);
        
        // The line with more characters sets the width of the text box.
        String longText = firstLine.length() > secondLine.length() ? firstLine : secondLine;
        
        // Calculate max text size
        textPaint.setTextSize(textSizePixel);
        if (textSplit.length > 1) {
            textPaint.getTextBounds(longText, 0, longText.length(), textRect);
            tv.setLines(2);
        }
        else {
            textPaint.getTextBounds(text, 0, text.length(), textRect);
            tv.setSingleLine();
        }
        // getTextBounds measures from the text baseline, so the box is moved to the slot centre
        // before any fit test.
        RectMoveToCenterPoint(textRect, centerPoint);
        
        // One line 
        if (textSplit.length < 2) {
            while (regionContains(imageRegion, textRect) == false) {
                if (curTextSize <= EMPTY_TEXT_MIN_SIZE / curFontScale) {
                    break;
                }
                
                curTextSize -= 1.0f;
                textSizePixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, curTextSize, mContext.getResources().getDisplayMetrics());
                textPaint.setTextSize(textSizePixel);
                textPaint.getTextBounds(text, 0, text.length(), textRect);
                RectMoveToCenterPoint(textRect, centerPoint);
            }
        }
        // Two line
        else {
            // Check max size first
            curTextSize = EMPTY_TEXT_MAX_SIZE / curFontScale;
            textSizePixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, curTextSize, mContext.getResources().getDisplayMetrics());
            textPaint.setTextSize(textSizePixel);
            tv.setText(splittedText);
            textPaint.getTextBounds(longText, 0, longText.length(), textRect);
            // Pads the longer line's bounds by 15 dp on each side and extends the height by half
            // the line height above and below, so a 30 px line gives a box 60 px plus padding
            // tall, covering both lines.
            textRect.set(textRect.left - Constants.getPixelFromDP(15), textRect.top - textRect.height() / 2 - Constants.getPixelFromDP(15), textRect.right + Constants.getPixelFromDP(15), textRect.bottom + textRect.height() / 2 + Constants.getPixelFromDP(15));
        }
        
        // Tried again from the largest size, now centred, whenever the box does not fit; this also
        // catches a single line still too big at its minimum size.
        if (regionContains(imageRegion, textRect) == false) {
            curTextSize = EMPTY_TEXT_MAX_SIZE / curFontScale;
            textSizePixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, curTextSize, mContext.getResources().getDisplayMetrics());
            textPaint.setTextSize(textSizePixel);
            tv.setText(splittedText);
            textPaint.getTextBounds(longText, 0, longText.length(), textRect);
            textRect.set(textRect.left - Constants.getPixelFromDP(15), textRect.top - textRect.height() / 2 - Constants.getPixelFromDP(15), textRect.right + Constants.getPixelFromDP(15), textRect.bottom + textRect.height() / 2 + Constants.getPixelFromDP(15));
            RectMoveToCenterPoint(textRect, centerPoint);
            
            // Shrinks the two-line box 1 unit at a time, down to the two-line minimum size.
            while (regionContains(imageRegion, textRect) == false) {

                if (curTextSize <= EMPTY_TEXT_MIN_SIZE_LINE_TWO / curFontScale) {
                    break;
                }

                curTextSize -= 1.0f;
                
                textPaint.setTextSize(curTextSize);
                textPaint.getTextBounds(longText, 0, longText.length(), textRect);
                textRect.set(textRect.left - Constants.getPixelFromDP(15), textRect.top - textRect.height() / 2 - Constants.getPixelFromDP(15), textRect.right + Constants.getPixelFromDP(15), textRect.bottom + textRect.height() / 2 + Constants.getPixelFromDP(15));
                RectMoveToCenterPoint(textRect, centerPoint);
            }
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, curTextSize);
            // The layout is as wide as the padded box, so centred alignment places each line in
            // the middle of it.
            return new StaticLayout(splittedText, textPaint, textRect.width(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
        }
        
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, curTextSize);
        return new StaticLayout(splittedText, textPaint, textRect.width(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
    }
    
    /**
     * Checks only the four corners, so a region with a notch between corners still counts as
     * containing the rect.
     */
    private boolean regionContains(Region region, Rect rect) {
        if (region.contains(rect.left, rect.top) && region.contains(rect.right, rect.top) && region.contains(rect.left, rect.bottom) && region.contains(rect.right, rect.bottom)) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /* Move position to center point */
    private void RectMoveToCenterPoint(Rect rect, Point centerP) {
        if (rect != null) {
            rect.offsetTo(0, 0);
            int curRectCenterX = rect.centerX();
            int curRectCenterY = rect.centerY();

            int moveToX = centerP.x - curRectCenterX;
            int moveToY = centerP.y - curRectCenterY;

            rect.set(rect.left + moveToX, rect.top + moveToY, rect.right + moveToX, rect.bottom + moveToY);
        }
    }
    
    /**
     * Removes every child of the parent layout; setParentLayout must have been called.
     */
    public void resetEmptyTextView() {
        parentLayout.removeAllViews();
    }

    /**
     * Draws grid type 0. For each cell it picks a crop if none is set, draws the picture or a
     * placeholder, and, unless saving, adds the delete icon, the cell outline and the divider
     * handle. The whole method stops at the first cell with no rect or no centroid.
     */
    private void drawStyleB(Canvas canvas, boolean bSave) {
        Paint Pnt = new Paint();
        Bitmap bm = null;

        Pnt.setFilterBitmap(true);
        
        Pnt.setStrokeWidth(2 * Constants.getDPForTarget());
        Pnt.setStyle(Paint.Style.STROKE);
        Pnt.setColor(0xFF0582C7);
        RectF mHandler = null;

        for (int i = 0; i < mCurrentGridCount; i++) {
            if (mDrawRect[i] == null || (calcShapeCenterPoint(i) == null)) {
                return;
            }
            
            bm = null;
    
            if (mDrawItem.length > i) {
                if (mDrawItem[i] != null) {
                    bm = mDrawItem[i].getBitmap();
                    mDrawItem[i].setDrawn(true);
                }
            }

            if (bm != null && !bm.isRecycled()) {
                // A crop is chosen only once per cell: a saved edit crop while editing an existing
                // layout, otherwise the control's default for the cell's shape.
                if (mDrawSrcRect[i].isEmpty()) {
                    if (((MultiGridActivity)mContext).getGridEditMode() && !((MultiGridActivity)mContext).isNewStyle() && !mDrawSrcRectForEdit[i].isEmpty()) {
                        mDrawSrcRect[i].set(mDrawSrcRectForEdit[i]);
                    } else {
                        mDrawSrcRect[i].set(mGridViewControl.CalculateDefaultSrcRect(i, bm.getWidth(), bm.getHeight()));
                    }
                }
                canvas.drawBitmap(bm, mDrawSrcRect[i], mDrawRect[i], null);

                // While a cell is picked up for swapping, it gets a white wash and every other
                // filled cell is dimmed.
                if (mTouchMode == TOUCH_SELECTED && mCurrentSelectedGrid >= 0) {
                    if (i != mCurrentSelectedGrid) {
                        mAlphaPnt.setColor(Color.BLACK);
                        mAlphaPnt.setAlpha(DIM_ALPHA);
                    } else {
                        mAlphaPnt.setColor(Color.WHITE);
                        mAlphaPnt.setAlpha(HIGHLIGHT_ALPHA);
                    }
                    canvas.drawRect(mDrawRect[i], mAlphaPnt);
                }

                if (!bSave)
                    canvas.drawBitmap(minusBM, mButtonRect[i].left, mButtonRect[i].top, Pnt);
            } else {
                if (!bSave)
                    this.drawEmptyImageString(canvas, mDrawRect[i], this.calcShapeCenterPoint(i), i);
            }
            // Draw guide line
            if (!bSave) {
                canvas.drawPath(mDrawPath[i], Pnt);
                mHandler = mGridViewControl.getControlPoint1();
                // Centres the handle icon in the control rect: a 60-wide rect with a 40-wide icon
                // puts it 10 units in from the left.
                float startX = (mHandler.width() - mHandlerBM.getWidth()) / 2
                        + mHandler.left;
                float startY = (mHandler.height() - mHandlerBM.getHeight()) / 2
                        + mHandler.top;
                canvas.drawBitmap(mHandlerBM, startX, startY, null);
            }
        }
    }

    /**
     * Draws grid types 1 and 2 like drawStyleB, but clips each picture and its wash to the cell
     * path so slanted cells keep their shape. It draws one divider handle, or two when there are
     * four cells.
     */
    private void drawStyleCD(Canvas canvas, boolean bSave) {
        Paint Pnt = new Paint();
        Bitmap bm = null;

        Pnt.setStrokeWidth(2 * Constants.getDPForTarget());
        Pnt.setStyle(Paint.Style.STROKE);
        Pnt.setColor(0xFF0582C7);
        Pnt.setFilterBitmap(true);
        RectF mHandler = null;

        for (int i = 0; i < mCurrentGridCount; i++) {
            if (mDrawRect[i] == null || (calcShapeCenterPoint(i) == null)) {
                return;
            }
            bm = null;
            if (mDrawItem.length > i) {
                if (mDrawItem[i] != null) {
                    bm = mDrawItem[i].getBitmap();
                    mDrawItem[i].setDrawn(true);
                }
            }

            if (bm != null && !bm.isRecycled()) {
                if (mDrawSrcRect[i].isEmpty()) {
                    if (((MultiGridActivity)mContext).getGridEditMode() && !((MultiGridActivity)mContext).isNewStyle() && !mDrawSrcRectForEdit[i].isEmpty()) {
                        mDrawSrcRect[i].set(mDrawSrcRectForEdit[i]);
                    } else {
                        mDrawSrcRect[i].set(mGridViewControl.CalculateDefaultSrcRect(i, bm.getWidth(), bm.getHeight()));
                    }
                }
                // save and restore keep the clip limited to this cell, so the delete icon and
                // outline drawn after restore are not clipped.
                canvas.save();
                canvas.clipPath(mDrawPath[i]);
                canvas.drawBitmap(bm, mDrawSrcRect[i], mDrawRect[i], null);

                if (mTouchMode == TOUCH_SELECTED && mCurrentSelectedGrid >= 0) {
                    if (i != mCurrentSelectedGrid) {
                        mAlphaPnt.setColor(Color.BLACK);
                        mAlphaPnt.setAlpha(DIM_ALPHA);
                    } else {
                        mAlphaPnt.setColor(Color.WHITE);
                        mAlphaPnt.setAlpha(HIGHLIGHT_ALPHA);
                    }
                    canvas.drawRect(mDrawRect[i], mAlphaPnt);
                }

                canvas.restore();
                if (!bSave)
                    canvas.drawBitmap(minusBM, mButtonRect[i].left, mButtonRect[i].top, Pnt);
            } else {
                if (!bSave)
                    this.drawEmptyImageString(canvas, mDrawRect[i], this.calcShapeCenterPoint(i), i);
            }

            // Draw guide line
            if (!bSave) {
                canvas.drawPath(mDrawPath[i], Pnt);
            }
        }
        
        if (!bSave) {
            mHandler = mGridViewControl.getControlPoint1();
            float startX = (mHandler.width() - mHandlerBM.getWidth()) / 2 + mHandler.left;
            float startY = (mHandler.height() - mHandlerBM.getHeight()) / 2 + mHandler.top;
            canvas.drawBitmap(mHandlerBM, startX, startY, null);
            
            if (mCurrentGridCount == 4) {
               mHandler = mGridViewControl.getControlPoint2();
               startX = (mHandler.width() - mHandlerBM.getWidth()) / 2 + mHandler.left;
               startY = (mHandler.height() - mHandlerBM.getHeight()) / 2 + mHandler.top;
               canvas.drawBitmap(mHandlerBM, startX, startY, null);
            }
        }
    }

    /**
     * Draws stamp type 3 from the bottom layer up: the background first, then each element rotated
     * about its centre, with a selection frame and handles on the active element. When saving, the
     * selection is cleared first so it is not drawn into the output.
     */
    private void drawStyleE(Canvas canvas, boolean bSave) {
        Paint paint = new Paint();
        paint.setColor(0xFF115F80);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        if (bSave) {
            mCurrentElementIndex = -1;
        }
        for (int i = 0; i < mCurrentGridCount; i++) {
            DrawItem drawItem = null;
            if (mDrawItem.length > i) {
                drawItem = mDrawItem[getOrderPosition(i)];
                if (drawItem != null) {
                    drawItem.setDrawn(true);
                }
            }
            if (drawItem != null) {
                MultiGridElement mge = drawItem.getElement();
                // The background goes down before the bottom layer: the slot-0 background bitmap
                // when slot 0 has a live picture, otherwise a black fill over the whole canvas.
                if (i == 0) { // Paint stampbackground
                    DrawItem drawItemTemp = mDrawItem[i];
                    Paint Pnt = new Paint();
                    if (drawItemTemp.getBitmap() != null && !drawItemTemp.getBitmap().isRecycled()) {
                        if (mStampBackgroundBitmap != null) {
                            canvas.drawBitmap(mStampBackgroundBitmap, 0, 0, null);
                        }
                    }
                    else {
                        Pnt.setColor(Color.BLACK);
                        Pnt.setStyle(Paint.Style.FILL);
                        Pnt.setFilterBitmap(true);
                        Rect destTemp = new Rect(0, 0, MAX_DRAW_WIDTH, MAX_DRAW_HEIGHT);
                        canvas.drawRect(destTemp, Pnt);
                    }
                }
                
                if (mge != null) {
                    canvas.save();
                    // Rotate
                    canvas.rotate(mge.GetAngle(), mge.GetCenterPt().x, mge.GetCenterPt().y);

                    // Draw
                    if (drawItem.getBitmap() != null && !drawItem.getBitmap().isRecycled()) {
                        try {
                            QuramUtil.LogD("Alex, MultiGridView : drawStyleE : mge.getDrawBdry() : " + mge.getDrawBdry());
                            canvas.drawBitmap(drawItem.getBitmap(), null, mge.getDrawBdry(), null);
                            if (getOrderPosition(i) == mCurrentElementIndex && !bSave) {
                                // The selection frame is four 4-unit-thick bars around the draw
                                // boundary, drawn on the rotated canvas so the frame turns with
                                // the picture.
                                canvas.drawRect(mge.getDrawBdry().left - 2, mge.getDrawBdry().top - 2, mge.getDrawBdry().right + 2, mge.getDrawBdry().top + 2, paint);
                                canvas.drawRect(mge.getDrawBdry().right - 2, mge.getDrawBdry().top - 2, mge.getDrawBdry().right + 2, mge.getDrawBdry().bottom + 2, paint);
                                canvas.drawRect(mge.getDrawBdry().left - 2, mge.getDrawBdry().bottom - 2, mge.getDrawBdry().right + 2, mge.getDrawBdry().bottom + 2, paint);
                                canvas.drawRect(mge.getDrawBdry().left - 2, mge.getDrawBdry().top - 2, mge.getDrawBdry().left + 2, mge.getDrawBdry().bottom + 2, paint);
                                Bitmap bm_lrtb = BitmapFactory.decodeResource(getResources(), R.drawable.hdpi);
                                Bitmap bm_delete = BitmapFactory.decodeResource(getResources(),R.drawable.delete);
                                Bitmap bm_rotate = BitmapFactory.decodeResource(getResources(),R.drawable.crop_handler);
                                // The delete icon sits at the top-left corner, resize handles at
                                // the corners and edge midpoints, and the rotate handle at the
                                // top-right corner, each offset by the constants so the icon
                                // centres on its point.
                                canvas.drawBitmap(bm_delete, (mge.getDrawBdry().left - Constants.getPositionForCropRectPoint()+Constants.getPositionForMultigridMinus()), (mge.getDrawBdry().top- Constants.getPositionForCropRectPoint()+Constants.getPositionForMultigridMinus()), paint);
                                canvas.drawBitmap(bm_lrtb, (mge.getDrawBdry().left - Constants.getPositionForCropRectPoint()), (mge.getDrawBdry().bottom- Constants.getPositionForCropRectPoint()), paint);
                                canvas.drawBitmap(bm_lrtb, (mge.getDrawBdry().left - Constants.getPositionForCropRectPoint()), (((mge.getDrawBdry().bottom-mge.getDrawBdry().top)/2+mge.getDrawBdry().top)- Constants.getPositionForCropRectPoint()), paint);
                                canvas.drawBitmap(bm_lrtb, (mge.getDrawBdry().right- Constants.getPositionForCropRectPoint()), (((mge.getDrawBdry().bottom-mge.getDrawBdry().top)/2+mge.getDrawBdry().top)- Constants.getPositionForCropRectPoint()), paint);
                                canvas.drawBitmap(bm_lrtb, (((mge.getDrawBdry().right-mge.getDrawBdry().left)/2+mge.getDrawBdry().left)- Constants.getPositionForCropRectPoint()), (mge.getDrawBdry().top- Constants.getPositionForCropRectPoint()), paint);
                                canvas.drawBitmap(bm_lrtb, (((mge.getDrawBdry().right-mge.getDrawBdry().left)/2+mge.getDrawBdry().left)- Constants.getPositionForCropRectPoint()), (mge.getDrawBdry().bottom- Constants.getPositionForCropRectPoint()), paint);
                                canvas.drawBitmap(bm_lrtb, (mge.getDrawBdry().right- Constants.getPositionForCropRectPoint()), (mge.getDrawBdry().bottom- Constants.getPositionForCropRectPoint()), paint);
                                canvas.drawBitmap(bm_rotate, (mge.getDrawBdry().right- Constants.getPositionForBitmapRotate()), (mge.getDrawBdry().top- Constants.getPositionForBitmapRotate()), paint);
                            }
                            
                        } catch (Exception e) {
                            return;
                        }
                        canvas.restore();

                    } else {
                        Paint Pnt = new Paint();
                        Pnt.setColor(Color.BLACK);
                        Pnt.setStyle(Paint.Style.FILL);
                        canvas.drawRect(mge.getDrawBdry(), Pnt);
                        if (getOrderPosition(i) == mCurrentElementIndex && !bSave) {
                            canvas.drawRect(mge.getDrawBdry().left - 2, mge.getDrawBdry().top - 2, mge.getDrawBdry().right + 2, mge.getDrawBdry().top + 2, paint);
                            canvas.drawRect(mge.getDrawBdry().right - 2, mge.getDrawBdry().top - 2, mge.getDrawBdry().right + 2, mge.getDrawBdry().bottom + 2, paint);
                            canvas.drawRect(mge.getDrawBdry().left - 2, mge.getDrawBdry().bottom - 2, mge.getDrawBdry().right + 2, mge.getDrawBdry().bottom + 2, paint);
                            canvas.drawRect(mge.getDrawBdry().left - 2, mge.getDrawBdry().top - 2, mge.getDrawBdry().left + 2, mge.getDrawBdry().bottom + 2, paint);
                        }
                        // The canvas is restored before the placeholder is drawn, so the text
                        // stays upright while the black box is rotated.
                        canvas.restore();
                        RectF destRectF = new RectF((mDrawItem[getOrderPosition(i)].getElement().GetDestROI()));
                        Point centerP = new Point((int)(destRectF.left + destRectF.right) / 2, (int)(destRectF.top + destRectF.bottom) / 2);
                        this.drawEmptyImageString(canvas, destRectF, centerP, i);
                    }
                }
            }
        }
    }

    
    /**
     * Draws stamp type 5. The bottom layer is the full-canvas background with a delete button at
     * the top right; every other element gets a frame bitmap behind it, rotated with it. When
     * saving, the selection is cleared first.
     */
    private void drawStyleF(Canvas canvas, boolean bSave) {
        float mStampBackgroundScaleX = 1.1f;
        float mStampBackgroundScaleY = 1.17f;

        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        paint.setColor(0xFF115F80);
        paint.setStyle(Paint.Style.FILL);
        if (bSave) {
            mCurrentElementIndex = -1;
        }
        for (int i = 0; i < mCurrentGridCount; i++) {
            DrawItem drawItem = null;
            if (mDrawItem.length > i) {
                drawItem = mDrawItem[getOrderPosition(i)];
                if (drawItem != null) {
                    drawItem.setDrawn(true);
                }
            }
            if (drawItem != null) {
                MultiGridElement mge = drawItem.getElement();
                
                if (mge != null) {
                    canvas.save();
                    // Rotate
            
                    canvas.rotate(mge.GetAngle(), mge.GetCenterPt().x, mge.GetCenterPt().y);

                    // The frame is a fixed amount larger than the element and centred on it: a 400
                    // by 300 element gets a 440 by 351 frame.
                    int width = (int) (mge.GetDestROI().width() * mStampBackgroundScaleX);
                    int height = (int) (mge.GetDestROI().height() * mStampBackgroundScaleY);
                    Rect backgroundRect;
                    
                    backgroundRect = new Rect(mge.GetDestROI().centerX() - width / 2, mge.GetDestROI().centerY() - height / 2, mge.GetDestROI().centerX() + width / 2, mge.GetDestROI().centerY() + height / 2);
                    
                    // Draw background
                    BitmapDrawable drawable;
                    if (drawItem.getBitmap() != null && !drawItem.getBitmap().isRecycled()) {
                        drawable = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.stamp_frame);
                    }
                    else {
                        drawable = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.stamp_frame_bg);
                    }
                    Bitmap backgroundStampBitmap = drawable.getBitmap();
                    // The bottom layer is the background, so it gets no frame.
                    if (i != 0) {
                        canvas.drawBitmap(backgroundStampBitmap, null, backgroundRect, null);
                    }
                    
                    // Draw
                    if (drawItem.getBitmap() != null && !drawItem.getBitmap().isRecycled()) {
                        try {
                            if (i == 0) {
                                canvas.drawBitmap(mStampBackgroundBitmap, 0, 0, null);
                            }
                            else {
                                canvas.drawBitmap(drawItem.getBitmap(), null, mge.getDrawBdry(), null);
                            }
                            
                            if (i == 0 && !bSave) {
                                Bitmap bm_delete = BitmapFactory.decodeResource(getResources(),R.drawable.delete_bg);
                                // The delete button sits 10 units from the right edge and 16 from
                                // the top; handleTouchEvent tests the same rect.
                                canvas.drawBitmap(bm_delete, MAX_DRAW_WIDTH - bm_delete.getWidth() - 10, 16, paint);
                            }
                            
                            // The selection frame is never drawn on slot 0, which in this style
                            // serves as the background.
                            if (getOrderPosition(i) == mCurrentElementIndex && !bSave && mCurrentElementIndex != 0) {
                                canvas.drawRect(mge.getDrawBdry().left - 2, mge.getDrawBdry().top - 2, mge.getDrawBdry().right + 2, mge.getDrawBdry().top + 2, paint);
                                canvas.drawRect(mge.getDrawBdry().right - 2, mge.getDrawBdry().top - 2, mge.getDrawBdry().right + 2, mge.getDrawBdry().bottom + 2, paint);
                                canvas.drawRect(mge.getDrawBdry().left - 2, mge.getDrawBdry().bottom - 2, mge.getDrawBdry().right + 2, mge.getDrawBdry().bottom + 2, paint);
                                canvas.drawRect(mge.getDrawBdry().left - 2, mge.getDrawBdry().top - 2, mge.getDrawBdry().left + 2, mge.getDrawBdry().bottom + 2, paint);
                                Bitmap bm_lrtb = BitmapFactory.decodeResource(getResources(), R.drawable.hdpi);
                                Bitmap bm_delete = BitmapFactory.decodeResource(getResources(),R.drawable.delete);
                                Bitmap bm_rotate = BitmapFactory.decodeResource(getResources(),R.drawable.crop_handler);
                                canvas.drawBitmap(bm_delete, (mge.getDrawBdry().left - Constants.getPositionForCropRectPoint()+Constants.getPositionForMultigridMinus()), (mge.getDrawBdry().top- Constants.getPositionForCropRectPoint()+Constants.getPositionForMultigridMinus()), paint);
                                canvas.drawBitmap(bm_lrtb, (mge.getDrawBdry().left - Constants.getPositionForCropRectPoint()), (mge.getDrawBdry().bottom- Constants.getPositionForCropRectPoint()), null);
                                canvas.drawBitmap(bm_lrtb, (mge.getDrawBdry().left - Constants.getPositionForCropRectPoint()), (((mge.getDrawBdry().bottom-mge.getDrawBdry().top)/2+mge.getDrawBdry().top)- Constants.getPositionForCropRectPoint()), null);
                                canvas.drawBitmap(bm_lrtb, (mge.getDrawBdry().right- Constants.getPositionForCropRectPoint()), (((mge.getDrawBdry().bottom-mge.getDrawBdry().top)/2+mge.getDrawBdry().top)- Constants.getPositionForCropRectPoint()), null);
                                canvas.drawBitmap(bm_lrtb, (((mge.getDrawBdry().right-mge.getDrawBdry().left)/2+mge.getDrawBdry().left)- Constants.getPositionForCropRectPoint()), (mge.getDrawBdry().top- Constants.getPositionForCropRectPoint()), null);
                                canvas.drawBitmap(bm_lrtb, (((mge.getDrawBdry().right-mge.getDrawBdry().left)/2+mge.getDrawBdry().left)- Constants.getPositionForCropRectPoint()), (mge.getDrawBdry().bottom- Constants.getPositionForCropRectPoint()), null);
                                canvas.drawBitmap(bm_lrtb, (mge.getDrawBdry().right- Constants.getPositionForCropRectPoint()), (mge.getDrawBdry().bottom- Constants.getPositionForCropRectPoint()), null);
                                canvas.drawBitmap(bm_rotate, (mge.getDrawBdry().right- Constants.getPositionForBitmapRotate()), (mge.getDrawBdry().top- Constants.getPositionForBitmapRotate()), null);
                            }
                            
                        } catch (Exception e) {
                            return;
                        }
                    } else {
                        RectF destRectF = new RectF((mDrawItem[getOrderPosition(i)].getElement().GetDestROI()));
                        Point centerP = new Point((int)(destRectF.left + destRectF.right) / 2, (int)(destRectF.top + destRectF.bottom) / 2);
                        // An empty background shows its placeholder in a 400 by 300 area at the
                        // bottom-right corner instead of across the whole canvas.
                        if (i == 0) {
                            destRectF = new RectF(MAX_DRAW_WIDTH - 400, MAX_DRAW_HEIGHT - 300, MAX_DRAW_WIDTH, MAX_DRAW_HEIGHT);
                            centerP = new Point((int)(destRectF.left + destRectF.right) / 2, (int)(destRectF.top + destRectF.bottom) / 2);
                        }
                        this.drawEmptyImageString(canvas, destRectF, centerP, i);
                    }
                    canvas.restore();
                }
            }
        }
    }

    /**
     * Returns how much to enlarge a picture so that its shorter side reaches at least the logical
     * width, never less than 1.5. With a 1600 logical width, 1200 by 800 gives 1600 / 800 = 2.0,
     * while 2000 by 1500 gives 1.5 because 1500 * 1.5 = 2250 is already enough.
     */
    public float getBackgroundScale(int width, int height) {
        float scale = 1.5f;
        float least;

        if (width <= height) {
            least = (float) width;
        } else {
            least = (float) height;
        }

        if (least * scale >= MAX_DRAW_WIDTH) {
            return scale;
        } else {
            scale = MAX_DRAW_WIDTH / least;
            return scale;
        }
    }

    /**
     * Collage mode (type 4). When the activity reports a configuration change, the collage is
     * rebuilt first. It is then drawn at the origin, with a delete button on each non-empty remove
     * rect unless it is drawn for saving.
     */
    private void drawStyleA(Canvas canvas, boolean bSave) {
        Paint pnt = new Paint();
        pnt.setStrokeWidth(10);
        pnt.setColor(Color.WHITE);
        pnt.setFilterBitmap(true);

        if (((MultiGridActivity)mContext).getConfigurationChanged()) {
            ((MultiGridActivity)mContext).updateCollageOutput();
        }

        if (mCollageBitmap != null && !mCollageBitmap.isRecycled()) {
            canvas.drawBitmap(mCollageBitmap, 0, 0, null);
            if (!bSave && mContext != null && ((MultiGridActivity)mContext).getCollageRemoveRect() != null) {
                ArrayList<RectF> info = ((MultiGridActivity)mContext).getCollageRemoveRect();

                for (int i = 0; i < info.size(); i++) {
                    if (info.get(i) != null && (!info.get(i).isEmpty())) {
                        canvas.drawBitmap(minusBM, info.get(i).left, info.get(i).top, pnt);
                    }
                }
            }
        }

        // Shows the selected collage picture centred and outlined, scaled by the larger of the two
        // half-fit ratios: on a 1600 by 900 canvas an 800 by 600 bitmap gets max(1, 0.75) = 1, so
        // it is drawn 800 by 600 at (400, 150).
        if (mCurrentSelectedGrid >= 0) {
            Bitmap bm = mDrawItem[mCurrentSelectedGrid].getBitmap();
            pnt.setStyle(Paint.Style.STROKE);
            if (bm != null) {
                float scaleX = ((float)MAX_DRAW_WIDTH / bm.getWidth()) / 2f;
                float scaleY = ((float)MAX_DRAW_HEIGHT / bm.getHeight()) / 2f;
                Rect src = new Rect();
                src.set(0, 0, bm.getWidth(), bm.getHeight());

                Rect dst = new Rect(src);
                dst.scale(Math.max(scaleX, scaleY));
                int x = (MAX_DRAW_WIDTH - dst.width()) / 2;
                int y = (MAX_DRAW_HEIGHT - dst.height()) / 2;
                dst.offset(x, y);

                canvas.drawBitmap(bm, src, dst, null);
                canvas.drawRect(dst, pnt);
            }
        }

        // Draws placeholders in the empty collage areas; the list index picks the TextView, so the
        // list may not be longer than the number of slots.
        ArrayList<RectF> info = ((MultiGridActivity)mContext).getCollageEmptyTextRect();
        
        if (mContext != null && info != null) {
            for(int i=0 ; i< info.size() ; i++){
                if (!info.get(i).isEmpty()) {
                    Point centerP = new Point((int)info.get(i).centerX(), (int)info.get(i).centerY());
                    this.drawEmptyImageString(canvas, info.get(i), centerP, i);
                }
            }
        }
    }

    /**
     * Returns the centroid of slot index's polygon using the shoelace formula, or null when there
     * is no vertex list or the index is out of range. A slot with no vertices gives (0, 0).
     */
    public Point calcShapeCenterPoint(int index) {
        Point shapeCenter = new Point(0, 0);
        double cx = 0.0, cy = 0.0, area = 0.0;
        int vertexCnt = 0;
        Point vertexPoint[][] = mGridViewControl.getVertexPoint();

        if (vertexPoint == null) {
            shapeCenter = null;
        } else if (index >= vertexPoint.length) {
            shapeCenter = null;
        } else if (index >= mCurrentGridCount) {
            shapeCenter = null;
        } else {
            vertexCnt = vertexPoint[index].length;

            if (vertexCnt > 0) {
                // Polygon centroid from the vertex list
                for (int m = 0; m < vertexCnt; m++) {
                    int n = (m + 1) % vertexCnt;
                    double factor = 0.0;
                    Point firstP = vertexPoint[index][m];
                    Point secondP = vertexPoint[index][n];

                    // Each edge's cross product adds twice that edge's share of the signed area;
                    // the square (0,0) (2,0) (2,2) (0,2) sums to 8.
                    factor = (firstP.x * secondP.y) - (secondP.x * firstP.y);
                    area += factor;
                    cx += (firstP.x + secondP.x) * factor;
                    cy += (firstP.y + secondP.y) * factor;
                }
    
                // Turns the sum (twice the area) into six times the area; for the square, 24, so
                // both sums of 24 give a centroid of (1, 1).
                area = (area / 2) * 6.0;
                double factor = 1.0 / area;
                cx *= factor;
                cy *= factor;
                shapeCenter.set((int)cx, (int)cy);
            }
        }
        return shapeCenter;
    }

    boolean mFirstDraw;

    /**
     * Synchronized so a draw for saving and an onDraw cannot run together. With bSave true, each
     * style leaves out handles, delete icons, outlines and placeholders.
     */
    public synchronized void doDraw(Canvas canvas, boolean bSave) {
        setMultigridSaveBtn();
        // Grid types: 0 style B, 1 and 2 styles C/D, 3 style E, 5 style F, otherwise collage
        if (mCurrentGridType == 0) {
            drawStyleB(canvas, bSave);
            if (mFirstDraw == true)
                mFirstDraw = false;
        } else if (mCurrentGridType == 1 || mCurrentGridType == 2) {
            drawStyleCD(canvas, bSave);
        } else if (mCurrentGridType == 3) {
            drawStyleE(canvas, bSave);
        } else if (mCurrentGridType == 5) {
            drawStyleF(canvas, bSave);
        } else {
            drawStyleA(canvas, bSave);
            if (mFirstDraw == true)
                mFirstDraw = false;
        }
    }
    /**
     * Converts the touch to logical units, then handles the collage, stamp and grid styles
     * separately; most branches finish by calling unlockDraw or invalidate to redraw.
     */
    public void handleTouchEvent(MotionEvent e) {
        float x1 = e.getX() / mLandscapeScale;
        float y1 = e.getY() / mLandscapeScale;

        if (mCurrentGridType == 4) {
            switch (e.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    RectF removeRoi = new RectF();

                    if (mCurrentSelectedGrid >= 0) {
                        // One ACTION_UP after a collage selection means the next press clears it.
                        if (mUpCountAftherSelect == 1) {
                            mCurrentSelectedGrid = -1;
                        }
                    }

                    if (mContext != null && ((MultiGridActivity)mContext).getCollageRemoveRect() != null) {
                        ArrayList<RectF> info = ((MultiGridActivity)mContext).getCollageRemoveRect();
                        for (int i = 0; i < info.size(); i++) {
                            removeRoi = new RectF();
                            // Enlarges each remove rect by half its width on every side, so a
                            // 40-wide icon gets an 80-wide target; when targets overlap, the later
                            // one wins.
                            int gap = (int)(info.get(i).width() / 2);
                            removeRoi.set(info.get(i).left - gap, info.get(i).top - gap, info.get(i).right + gap,
                                    info.get(i).bottom + gap);
                            if (removeRoi.contains(x1, y1)) {
                                mSelectedButton = i;
                            }
                        }
                    }

                    invalidate();
                }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mCurrentSelectedGrid >= 0) {
                        mUpCountAftherSelect++;
                    }

                    RectF removeRoi = new RectF();
                    if (mSelectedButton >= 0) {
                        if (mContext != null && ((MultiGridActivity)mContext).getCollageRemoveRect() != null) {
                            ArrayList<RectF> info = ((MultiGridActivity)mContext).getCollageRemoveRect();
                            for (int i = 0; i < info.size(); i++) {
                                removeRoi = new RectF();
                                int gap = (int)(info.get(i).width() / 2);
                                removeRoi.set(info.get(i).left - gap, info.get(i).top - gap, info.get(i).right + gap,
                                        info.get(i).bottom + gap);

                                // remove button
                                if (removeRoi.contains(x1, y1) && (mSelectedButton == i)) {
                                    ((MultiGridActivity)mContext).removeDrawItemByIndex(mSelectedButton, true);
                                    this.playSoundEffect(SoundEffectConstants.CLICK);
                                    removedIndex = i;
                                }
                            }
                        }
                        mSelectedButton = -1;
                    }
                    break;

                default:
                    break;
            }
        } else {
            switch (e.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    mCurrentElementIndex = -1;
                    if (mCurrentGridType == 3 || mCurrentGridType == 5) {
                        for (int i = mCurrentGridCount - 1; i >= 0; i--) {
                            if (mStampStyle_element.getDrawRect(getOrderPosition(i)) == null) {
                               if (mCurrentElementIndex != -1) {
                                  mCurrentElementIndex = Math.max(mCurrentElementIndex, getOrderPosition(i));
                               }
                            }
                        }
                        
                        // Remembers whether the press began on the style-F background delete
                        // button, so ACTION_UP can require press and release on it.
                        if (mCurrentGridType == 5) {
                            Bitmap bm_delete = BitmapFactory.decodeResource(getResources(),R.drawable.delete_bg);
                            Rect styleBackgroundDeleteRect = new Rect(MAX_DRAW_WIDTH - bm_delete.getWidth() - 10, 16, MAX_DRAW_WIDTH - 10,
                                    bm_delete.getHeight() + 16);
                            if (styleBackgroundDeleteRect.contains((int) x1, (int) y1)) {
                                bBgDeleteBtnSelected = true;
                            } else {
                                bBgDeleteBtnSelected = false;
                            }
                        }
                        touch_down(x1, y1);
                    } else {
                        // Divider handles are checked only while idle; a hit moves the view into
                        // TOUCH_CONTROL for the following ACTION_MOVE events.
                        if (mTouchMode == TOUCH_EDIT) {
                            // Check whether this control is moved
                            mSelectedControl = mGridViewControl.checkControlPointTouch(x1, y1);
                            if (mSelectedControl > 0) {
                                mTouchMode = TOUCH_CONTROL;
                            }
                        }

                        int pos = -1;
                        boolean buttonTouched = false;
                        // Delete buttons take priority: when one is hit, no cell is selected for
                        // dragging.
                        for (int i = 0; i < mCurrentGridCount; i++) {
                            if (mButtonRect[i].contains((int)x1, (int)y1)) {
                                mSelectedButton = i;
                                buttonTouched = true;
                                break;
                            }
                        }

                        if (!buttonTouched && (mTouchMode == TOUCH_EDIT || mTouchMode == TOUCH_SELECTED)) {
                            pos = getDrawRect((int)x1, (int)y1);
                            multigridPos = pos;
                            // Dragging starts only on a cell that holds an item with a bitmap; the
                            // cover rects are reset only when the selection changes to a different
                            // cell.
                            if (pos >= 0 && mDrawItem[pos] != null && mDrawItem[pos].getBitmap() != null) {
                                if (mCurrentSelectedGrid != pos) {
                                    mCurrentSelectedGrid = getDrawRect((int)x1, (int)y1);
                                    mGridViewControl.resetCoverRects(mDrawRect[mCurrentSelectedGrid],
                                            mDrawSrcRect[mCurrentSelectedGrid], mDrawItem[mCurrentSelectedGrid]);
                                }
                                mGridViewControl.setDragMode((int)x1, (int)y1);
                                mTouchMode = TOUCH_DRAG;
                            }
                        }
                    }
                }
                    break;
                case MotionEvent.ACTION_UP: {
                    if (mCurrentGridType == 3 || mCurrentGridType == 5) {
                        if (mCurrentGridType == 5) {
                            Bitmap bm_delete = BitmapFactory.decodeResource(getResources(),R.drawable.delete_bg);
                            Rect styleBackgroundDeleteRect = new Rect(MAX_DRAW_WIDTH - bm_delete.getWidth() - 10, 16, MAX_DRAW_WIDTH - 10,
                                    16 + bm_delete.getHeight());
                            if (styleBackgroundDeleteRect.contains((int) x1, (int) y1)) {
                                // Deletes the background only when the press also began on the
                                // button: it removes the first tray item with the same path, then
                                // recycles slot 0's bitmap.
                                if (bBgDeleteBtnSelected) {
                                    this.playSoundEffect(SoundEffectConstants.CLICK);
                                    ArrayList<JTrayPictureItem> jTrayItems = ((MultiGridActivity) mContext).getJTrayItems();
                                    for (int i = 0; i < mCurrentGridCount; i++) {
                                        if (jTrayItems.size() > i && mDrawItem[0].getPathName().equals(jTrayItems.get(i).getPath())) {
                                            ((MultiGridActivity) mContext).removeTrayItem(jTrayItems.get(i));
                                            break;
                                        }
                                    }
                                    mDrawItem[0].recycle();
                                }
                                bBgDeleteBtnSelected = false;
                            }
                        }
                        touch_up(x1, y1);
                    } else {    
                    // The lock keeps onDraw from painting while items are swapped or removed;
                    // unlockDraw(true) redraws once afterwards.
                    lockDraw();
                    if (mSelectedButton >= 0) {
                        for (int i = 0; i < mCurrentGridCount; i++) {
                            // remove button
                            if (mButtonRect[i].contains((int)x1, (int)y1) && (mSelectedButton == i)) {
                                this.playSoundEffect(SoundEffectConstants.CLICK);
                                ((MultiGridActivity)mContext).removeDrawItemByIndex(mSelectedButton, false);
                                break;
                            }
                        }

                        mSelectedButton = -1;
                    } else if (mTouchMode == TOUCH_SELECTED) {
                        if (mCurrentSelectedGrid >= 0) {
                            int pos = getDrawRect((int)x1, (int)y1);
                            // Dropping a picked-up cell on another cell swaps their items, clears
                            // both crops so each picture gets a default crop for its new cell, and
                            // writes both slots back through the adapter.
                            if (pos != -1 && pos != mCurrentSelectedGrid) {

                                DrawItem temp = mDrawItem[mCurrentSelectedGrid];
                                mDrawItem[mCurrentSelectedGrid] = mDrawItem[pos];
                                mDrawItem[pos] = temp;
                                mDrawSrcRect[mCurrentSelectedGrid].setEmpty();
                                mDrawSrcRect[pos].setEmpty();

                                mDataAdapter.SetDataItem(pos, mDrawItem[pos]);
                                mDataAdapter.SetDataItem(mCurrentSelectedGrid, mDrawItem[mCurrentSelectedGrid]);
                            }
                        }
                    }
                    mTouchMode = TOUCH_EDIT;
                    mCurrentSelectedGrid = -1;
                    unlockDraw(true);
                    }
                }
                    // Runs for every ACTION_UP, in both branches, so each gesture ends idle with
                    // no selection and a redraw.
                    mTouchMode = TOUCH_EDIT;
                    mCurrentSelectedGrid = -1;
                    unlockDraw(true);
                    
                    break;
                case MotionEvent.ACTION_MOVE: {
                    if (mCurrentGridType == 3 || mCurrentGridType == 5) {
                        touch_move(x1, y1);
                    } else {
                        if (mTouchMode == TOUCH_CONTROL) {
                            lockDraw();

                            // When the divider moves, cell shapes change, so every crop is cleared
                            // and recomputed on the next draw.
                            if (mGridViewControl.moveControlPoint(x1, y1, mSelectedControl, mCurrentGridType,
                                    mCurrentGridCount)) {
                                 this.initDrawSrcRect();
                                unlockDraw(true);
                            } else {
                                unlockDraw(false);
                            }
                        } else {
                            if (mCurrentSelectedGrid >= 0
                                    && mDrawItem[mCurrentSelectedGrid].getBitmap() != null
                                    && !mDrawItem[mCurrentSelectedGrid].getBitmap().isRecycled()) {
                                lockDraw();
                                if (mTouchMode == TOUCH_DRAG) {
                                    mGridViewControl.setMove(x1, y1);
                                } else if (mTouchMode == TOUCH_ZOOM && e.getPointerCount() >= 2) {
                                    mGridViewControl.setZoom(e, mLandscapeScale);
                                }
                                // After a pan or pinch the control's updated crop is copied into
                                // the selected cell's crop rect.
                                mDrawSrcRect[mCurrentSelectedGrid].set(mGridViewControl.setMoveEnd());

                                unlockDraw(true);
                            }
                        }
                    }
                }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    if ((mCurrentGridType != 3)
                            && (mCurrentGridType != 5)) {
                        // A second finger on a selected cell lets the control decide whether to
                        // switch to TOUCH_ZOOM.
                        if (mCurrentSelectedGrid >= 0 && ((mTouchMode == TOUCH_EDIT) || (mTouchMode == TOUCH_DRAG))) {
                            mTouchMode = mGridViewControl
                                    .setZoomMode(e, mTouchMode, mLandscapeScale);
                        }
                    }
                    break;
            case MotionEvent.ACTION_POINTER_UP: 
                if ((mCurrentGridType != 3) && (mCurrentGridType != 5)) { 
                    lockDraw();
                    if (mTouchMode == TOUCH_SELECTED) {
                        if (mCurrentSelectedGrid >= 0) {
                            int pos = getDrawRect((int)x1, (int)y1);
                            if (pos != -1 && pos != mCurrentSelectedGrid) {

                                DrawItem temp = mDrawItem[mCurrentSelectedGrid];
                                mDrawItem[mCurrentSelectedGrid] = mDrawItem[pos];
                                mDrawItem[pos] = temp;
                                mDrawSrcRect[mCurrentSelectedGrid].setEmpty();
                                mDrawSrcRect[pos].setEmpty();
                            }
                        }
                        mTouchMode = TOUCH_EDIT;
                    }
                    mCurrentSelectedGrid = -1;
                    mTouchMode = TOUCH_EDIT;
                    unlockDraw(true);
                }
                    // Runs for every ACTION_POINTER_UP, in both branches, leaving no selection and
                    // the idle mode.
                    mCurrentSelectedGrid = -1;
                    mTouchMode = TOUCH_EDIT;
                    unlockDraw(true);

                    break;
            default:
                    break;
            }
        }
    }

    /**
     * Clears one crop so the next draw picks a default; an out-of-range index is ignored.
     */
    public void updateCurrentGridRect(int index) {
        if ((index >= 0) && (index < mDrawSrcRect.length)) {
            mDrawSrcRect[index].setEmpty();
        }
    }

    public void initDrawSrcRect() {
        for (int i = 0; i < mDrawSrcRect.length; i++) {
            updateCurrentGridRect(i);
        }
    }

    public void resetStampStyleOrdering() {
        for (int i = 0; i < mStampStyleOrder.length; i++) {
            mStampStyleOrder[i] = i;
        }
    }

    /**
     * Moves curIdx to the top layer: the other slots keep their relative order, packed from layer
     * 0, and curIdx takes the last layer. With three slots at [0, 1, 2] and curIdx 0, the result
     * is [2, 0, 1]. Slots beyond the count keep their own index.
     */
    public void updateStampStyleOrdering(int curIdx) {
        int newOrderList[] = new int[MultiGridActivity.THUMB_DRAW_TOTAL_NUL];
        int order = 0;
        for (int i = 0; i < newOrderList.length; i++) {
            newOrderList[i] = i;
        }
        for (int i = 0; i < mCurrentGridCount; i++) {
            int pos = getOrderPosition(i);
            if (pos != curIdx) {
                newOrderList[pos] = order;
                order++;
            }
        }
        newOrderList[curIdx] = order;
        mStampStyleOrder = newOrderList;
    }

    /**
     * Reverse lookup from layer to slot by linear scan; if no slot has that layer it returns the
     * last slot, or -1 when the count is 0.
     */
    public int getOrderPosition(int orderNum) {
        int ret = mCurrentGridCount - 1;
        for (int i = 0; i < mCurrentGridCount; i++) {
            if (mStampStyleOrder[i] == orderNum) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    /**
     * Finds the stamp element under the point and prepares it: when an element index is already
     * set it is tested first, otherwise slots are tested from the top layer down. The
     * InitMoveObject result becomes the touch type.
     */
    private boolean touch_down(float x, float y) {
        if (mCurrentElementIndex !=-1 && mDrawItem[mCurrentElementIndex] != null && mDrawItem[mCurrentElementIndex].getElement() != null) {
            mTouchType = mDrawItem[mCurrentElementIndex].getElement().InitMoveObject(x, y);
        } else {
            mTouchType = 0;
        }
        if (mTouchType < 1) {
            int limit = 0;
            DrawItem drawItem;
            for (int i = mCurrentGridCount - 1; i >= limit; i--) {
                drawItem = null;
                if (mDrawItem.length > i) {
                    drawItem = mDrawItem[getOrderPosition(i)];
                }
                if (drawItem != null && drawItem.getElement() != null) {
                    mTouchType = drawItem.getElement().InitMoveObject(x, y);
                    if (mTouchType >= 1) {
                        mCurrentElementIndex = getOrderPosition(i);
                        break;
                    }
                }
            }
        }
        // A recycled bitmap means the element was deleted, so any move is cancelled and the press
        // is ignored; the style-F background is left untouched.
        if (mCurrentElementIndex >= 0 && mDrawItem[mCurrentElementIndex].getBitmap() != null && mDrawItem[mCurrentElementIndex].getBitmap().isRecycled()) {
            if (!(mCurrentGridType == 5 && mCurrentElementIndex == 0)) {
                mTouchType = 0;
                mDrawItem[mCurrentElementIndex].getElement().EndMoveObject(x, y);
            }
            return false;
        }
        else {
            if (mTouchType >= 1) {
                // Raises the hit element to the top layer, except the style-F background in slot
                // 0, which stays on layer 0 and so stays underneath.
                if (!(mCurrentGridType == 5 && mCurrentElementIndex == 0)) {
                    updateStampStyleOrdering(mCurrentElementIndex);
                }
                // Touch type 6 is the delete button of the frame
                if (mTouchType == 6) {
                    bStampStyleDelBtnSelected = true;
                }
                else {
                    bStampStyleDelBtnSelected = false;
                    if (mCurrentGridType == 5 && mCurrentElementIndex == 0) {
                        return false;
                    }
                    // For a move, resize or rotate hit, the element's start point and draw
                    // boundary are set now, so the first redraw already shows the handles.
                    DrawItem drawItem = mDrawItem[mCurrentElementIndex];
                    MultiGridElement mge = drawItem.getElement();
                    mge.StartMoveObject(x, y);
                    Rect rect = mge.GetDestROI();
                    Point pt = mge.GetCenterPt();
                    mge.setDrawBdry(rect);
                    mge.setCenterPt(pt);
                    mge.setDrawType(mTouchType);
                    invalidate();
                }
            }
        }
        return true;
    }


    /**
     * Moves the active element unless its bitmap is recycled or it is the style-F background; a
     * delete-button hit (type 6) is not moved.
     */
    private boolean touch_move(float x, float y) {
        if ((mCurrentElementIndex < 0 || mDrawItem[mCurrentElementIndex].getBitmap() == null || !mDrawItem[mCurrentElementIndex].getBitmap().isRecycled()) 
            && !(mCurrentElementIndex == 0 && mCurrentGridType == 5)) {
            if ((mTouchType >= 1) && (mCurrentElementIndex != -1) && mTouchType != 6) {

                DrawItem drawItem = mDrawItem[mCurrentElementIndex];
                MultiGridElement mge = drawItem.getElement();

                mge.StartMoveObject(x, y);

                Rect rect = mge.GetDestROI();
                Point pt = mge.GetCenterPt();
                mge.setDrawBdry(rect);
                mge.setCenterPt(pt);
                mge.setDrawType(mTouchType);

                invalidate();
            }
            return true;
        }
        return false;
    }
    private boolean touch_up(float x, float y) {
        if (mCurrentElementIndex >= 0 && mDrawItem[mCurrentElementIndex].getBitmap() != null && mDrawItem[mCurrentElementIndex].getBitmap().isRecycled()) {
            return false;
        }
        else if (mCurrentElementIndex == 0 && mCurrentGridType == 5) {
            // A tap on an empty style-F background shows the limit toast when the tray is full and
            // the activity reports that a grid image is not empty.
            if (((MultiGridActivity)mContext).getJTrayItems().size() >= MultiGridActivity.THUMB_VIEW_TOTAL_NUM 
                    && (mDrawItem[mCurrentElementIndex].getBitmap() == null || mDrawItem[mCurrentElementIndex].getBitmap().isRecycled()) 
                    && !((MultiGridActivity)mContext).getCheckGridImgEmpty()) {
                Toast.makeText(mContext, QuramUtil.makeStringWidthIDnDigit(mContext, R.string.maximum_number_of_pictures_hpd_reached, MultiGridActivity.THUMB_VIEW_TOTAL_NUM), Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        else {
            if (mTouchType >= 1 && mCurrentElementIndex != -1) {
                if (mTouchType != 6) {
                    if (((MultiGridActivity)mContext).getJTrayItems().size() >= MultiGridActivity.THUMB_VIEW_TOTAL_NUM 
                            && (mDrawItem[mCurrentElementIndex].getBitmap() == null || mDrawItem[mCurrentElementIndex].getBitmap().isRecycled()) 
                            && !((MultiGridActivity)mContext).getCheckGridImgEmpty()) {
                        Toast.makeText(mContext, QuramUtil.makeStringWidthIDnDigit(mContext, R.string.maximum_number_of_pictures_hpd_reached, MultiGridActivity.THUMB_VIEW_TOTAL_NUM), Toast.LENGTH_SHORT).show();
                    }
                    DrawItem drawItem = mDrawItem[mCurrentElementIndex];
                    MultiGridElement mge = drawItem.getElement();
                    // Ends the move and returns the touch type to 0, so later moves do nothing
                    // until the next press.
                    mge.EndMoveObject(x, y);
                    Rect rect = mge.GetDestROI();
                    mTouchType = 0;
                    Point pt = mge.GetCenterPt();
                    mge.setDrawBdry(rect);
                    mge.setCenterPt(pt);
                    mge.setDrawType(mTouchType);
                    invalidate();
                }
                else {
                    // Deletes only when the press began on this element's delete button: it
                    // recycles the bitmap and removes the first tray item with the same path; a
                    // NullPointerException from a missing path is caught and logged, and the scan
                    // goes on.
                    if (bStampStyleDelBtnSelected) {
                        this.playSoundEffect(SoundEffectConstants.CLICK);
                        mDrawItem[mCurrentElementIndex].recycle();
                        ArrayList<JTrayPictureItem> jTrayItems = ((MultiGridActivity) mContext)
                                .getJTrayItems();
                        for (int i = 0; i < mCurrentGridCount; i++) {
                            try {
                                if (jTrayItems.size() > i && mDrawItem[mCurrentElementIndex].getPathName().equals(jTrayItems.get(i).getPath())) {
                                    ((MultiGridActivity) mContext).removeTrayItem(jTrayItems.get(i));
                                    break;
                                }
                            }
                            catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                        ((MultiGridActivity)mContext).mModified = false;
                    }
                }
            }
            // Cleared on every release except the early returns above, so a stale delete press
            // never carries over.
            bStampStyleDelBtnSelected = false;
            return true;
        }
    }

    public boolean isStampStyleDelBtnSelected() {
        return bStampStyleDelBtnSelected;
    }

    public Bitmap getCollageBitmap() {
        return mCollageBitmap;
    }
    
    public void setCollageBitmap(Bitmap bitmap) {
        mCollageBitmap = bitmap;
    }

    @Override
    public void collageImageChanged(int pos) {
        // Only swaps the bitmap reference; the redraw is left to the caller.
        mCollageBitmap = mDataAdapter.getCollageImage(pos);
    }
    
    /**
     * Adapter callback after slot pos receives an item, which must not be null. It re-reads the
     * adapter's array, builds a stamp element for the slot, and clears its crop. A slot marked by
     * setEmptyBitmapPos is deleted again, and a new slot-0 picture rebuilds the stamp background.
     */
    @Override
    public void drawItemChanged(int pos) {
        mDrawItem = mDataAdapter.getDrawItems();
        QuramUtil.LogD("XY mDrawItem.length=" + mDrawItem.length);
        MultiGridElement mge = getMultiGridElementByDrawItem(mDrawItem[pos], pos);
        if (mge != null) {
            mDrawItem[pos].setElement(mge);
            mCurrentElementIndex = pos;
            updateCurrentGridRect(mCurrentElementIndex);

            if (emptyBitmapPos[pos] != -1 && pos == emptyBitmapPos[pos]) {
                deleteItem(pos);
                emptyBitmapPos[pos] = -1;
            }
            if (pos == 0 && (mCurrentGridType == 3 || mCurrentGridType == 5)) {
                initStampStyleBackgroundImage();
            }
            // Ends with no active element, undoing the selection set above.
            initCurrentElementIndex();
            invalidate();
        }

    }
    
    /**
     * Copies corner points and angles from the given items into this view's elements at the same
     * index. Each index with a non-null input needs a local item with an element, and the input
     * may not be longer than the local array.
     */
    public void refreshDrawItem(DrawItem[] drawItemList) {
        MultiGridElement e;
        for (int i = 0; i < drawItemList.length; i++) {
            if (drawItemList[i] != null) {
                e = drawItemList[i].getElement();
                mDrawItem[i].getElement().setDestPt1(e.GetDestPt1());
                mDrawItem[i].getElement().setDestPt2(e.GetDestPt2());
                mDrawItem[i].getElement().setDestPt3(e.GetDestPt3());
                mDrawItem[i].getElement().setDestPt4(e.GetDestPt4());
                mDrawItem[i].getElement().setAngle(e.GetAngle());
            }
        }
    }
    
    /**
     * Copies count layout rects and angles from info into the stamp layout, slot by slot.
     */
    public void initalizeStyleEInfo(MultigridDetailedInfo info, int type, int count) {
        for (int i = 0; i < count; i++) { 
            mStampStyle_element.setDrawRect(info.getDestRoi(i), i);
            mStampStyle_element.setDrawAngle(info.getAngle(i), i);
        }
    }
    
    /**
     * The getters return the live arrays; changes made by callers show in the next draw.
     */
    public RectF[] getDrawRect() {
        return mDrawRect;
    }

    public Rect[] getDrawSrcRect() {
        return mDrawSrcRect;
    }

    public RectF[] getDrawRectForStyleE() {
        return mStampStyle_element.getDrawRect();
    }

    public DrawItem[] getDrawItem() {
        return mDrawItem;
    }

    public DrawItem getDrawItem(int index) {
        DrawItem ret = null;
        if (mDrawItem.length > index) {
            ret = mDrawItem[index];
        }
        return ret;
    }

    /**
     * These setters swap the array reference held by this view, while the per-index setters below
     * copy values into objects that already exist.
     */
    public void setDrawRect(RectF[] rect) {
        mDrawRect = rect;
    }

    public void setDrawSrcRect(Rect[] rect) {
        mDrawSrcRect = rect;
    }

    public void setDrawSrcRectForEdit(Rect[] rect) {
        mDrawSrcRectForEdit = rect;
    }
    
    public void setDrawRectForStyleE(RectF[] rect) {
        mStampStyle_element.setDrawRect(rect);
    }

    public void setMultiGridViewControl(MultiGridViewControl control) {
        mGridViewControl = control;
    }

    public void setDrawItem(DrawItem[] item) {
        mDrawItem = item;
    }

    public RectF getDrawRect(int i) {
        return mDrawRect[i];
    }

    public Rect getDrawSrcRect(int i) {
        return mDrawSrcRect[i];
    }

    public RectF getDrawRectForStyleE(int i) {
        return mStampStyle_element.getDrawRect(i);
    }

    public void setDrawRect(RectF rect, int i) {
        mDrawRect[i].set(rect);
    }

    public void setDrawSrcRect(Rect rect, int i) {
        mDrawSrcRect[i].set(rect);
    }

    public void setDrawRectForStyleE(RectF rect, int i) {
        mStampStyle_element.setDrawRect(rect, i);
    }

    public int getMultigridPos() {
        return multigridPos;
    }

    public void initMultigridPos() {
        multigridPos = -1;
    }

    /**
     * pos must be 0 to 3, the size of the mark array; drawItemChanged acts on the mark.
     */
    public void setEmptyBitmapPos(int pos) {
        emptyBitmapPos[pos] = pos;
    }
    
    public void setTouchMode(int mode) {
        mTouchMode = mode;
    }
    
    public void initCurrentElementIndex() {
        mCurrentElementIndex = -1;
    }
}
