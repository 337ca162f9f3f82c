/*
 * Builds a decorated copy of a photo by painting a picture frame over it, either assembled from
 * resource pieces or, for small images, from one whole-frame image. frameApply is the entry point.
 * It resets state through init, records the image size and mode, then sends control to one of the
 * frameNN routines or to frameOrginal. Each routine creates mBitmapFramed at the image size, wraps
 * it in mFramedCanvas and draws the photo. It then points mBitmapFrame at the outer or inner piece
 * array, decodes pieces into it, sizes the bars with calculateBarSize, and paints edges before
 * corners so the corners cover the bar ends. getSolidBoaderBitmap works apart from this path.
 */
package com.sec.android.mimage.photoretouching;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class Frame {	
	/**
	 * Mode values passed to frameApply; each one is also the row index into mFrameOriginalRes and
	 * mFrameOuterRes, so their order must match those tables.
	 */
	public final int FRAME_01 = 0;
	public final int FRAME_02 = 1;
	public final int FRAME_03 = 2;
	public final int FRAME_04 = 3;
	public final int FRAME_05 = 4;
	public final int FRAME_06 = 5;
	public final int FRAME_07 = 6;
	public final int FRAME_08 = 7;
	public final int FRAME_09 = 8;
	public final int FRAME_10 = 9;
	
	/**
	 * Row indexes into mFrameInnerRes, passed to loadFrameInnerBitmap; they are numbered
	 * separately from the FRAME_ modes.
	 */
	public final int FRAME_INNER_02 = 0;
	public final int FRAME_INNER_08 = 1;
	public final int FRAME_INNER_08_2 = 2;
	public final int FRAME_INNER_09 = 3;
	public final int FRAME_INNER_10 = 4;
	
	/**
	 * Piece slots, used both as indexes into mBitmapFrame and as column positions inside every
	 * resource row; the twelve values match MAX_FRAME_PICES and MAX_INNER_FRAME_PICES.
	 */
	public final int TOP_LEFT = 0;
	public final int TOP_MIDDLE = 1;
	public final int TOP_RIGHT = 2;
	public final int LEFTBAR = 3;
	public final int RIGHTBAR = 4;
	public final int BOTTOM_LEFT = 5;
	public final int BOTTOM_MIDDLE = 6;
	public final int BOTTOM_RIGHT = 7;
	public final int LEFTBAR_TOP = 8;
	public final int LEFTBAR_BOTTOM = 9;
	public final int RIGHTBAR_TOP = 10;
	public final int RIGHTBAR_BOTTOM = 11;
	
	/**
	 * Each value equals the position of the matching paper-effect entry in the FRAME_INNER_08_2
	 * row, from the up piece at 0 to the middle piece at 8.
	 */
	public final int PAPER_UP = 0;
	public final int PAPER_UP_MIDDLE = 1;
	public final int PAPER_LEFT = 2;
	public final int PAPER_LEFT_MIDDLE = 3;
	public final int PAPER_RIGHT = 4;
	public final int PAPER_RIGHT_MIDDLE = 5;
	public final int PAPER_DOWN = 6;
	public final int PAPER_DOWN_MIDDLE = 7;
	public final int PAPER_MIDDLE = 8;
		
	/**
	 * Array lengths; the recycle loops and loadFrameInnerBitmap walk exactly these many slots.
	 */
	private final int MAX_FRAME_PICES = 12;
	private final int MAX_INNER_FRAME_PICES = 12;

	
	/**
	 * frameApply assembles pieces only when the image is at least this wide and this tall; for
	 * example, 720x900 fails the height test and goes to frameOrginal.
	 */
	private final int MIN_FRAME_WIDTH = 720;
	private final int MIN_FRAME_HEIGHT = 946;
	
	
	/**
	 * One whole-frame image per FRAME_ mode, indexed by mFrameMode in frameOrginal and scaled over
	 * the full photo.
	 */
	private final int [] mFrameOriginalRes = {
		R.drawable.frame01_original,	R.drawable.frame02_original,	R.drawable.frame03_original,
		R.drawable.frame04_original,	R.drawable.frame05_original,	R.drawable.frame06_original,
		R.drawable.frame07_original,	R.drawable.frame08_original,	R.drawable.frame09_original,
		R.drawable.frame10_original };
	
	
	/**
	 * Rows are indexed by FRAME_INNER_ values and hold twelve slots in piece-slot order; a 0 entry
	 * means that slot has no piece, and loadFrameInnerBitmap stores null for it.
	 */
	private final int [][] mFrameInnerRes = {
		//FRAME_02
		{
			R.drawable.frame02_top_left,		R.drawable.frame02_top_middle,		R.drawable.frame02_top_right,
			R.drawable.frame02_leftbar,			R.drawable.frame02_rightbar,		R.drawable.frame02_bottom_left,
			R.drawable.frame02_bottom_middle,	R.drawable.frame02_bottom_right,	0, 0, 0, 0}
		,
		//FRAME_08
		{
			0, 0, 0,
			
			R.drawable.frame08_leftbar_middle,	R.drawable.frame08_rightbar_middle,
			0, 0, 0,
			
			R.drawable.frame08_leftbar_top,	R.drawable.frame08_leftbar_bottom,
			R.drawable.frame08_rightbar_top,	R.drawable.frame08_rightbar_bottom}
				
		,
		//FRAME_08_2
		{
			R.drawable.frame08_papereffect_up, R.drawable.frame08_papereffect_up_middle,
			R.drawable.frame08_papereffect_left, R.drawable.frame08_papereffect_left_middle,
			R.drawable.frame08_papereffect_right, R.drawable.frame08_papereffect_right_middle,
			R.drawable.frame08_papereffect_down, R.drawable.frame08_papereffect_down_middle,
			
			R.drawable.frame08_papereffect_middle,
			
			0, 0, 0}

		,
		//FRAME_09
		{
			R.drawable.frame09_stamp_top_left, R.drawable.frame09_stamp_top_middle,
			R.drawable.frame09_stamp_top_right, R.drawable.frame09_stamp_leftbar,
			R.drawable.frame09_stamp_rightbar, R.drawable.frame09_stamp_bottom_left,
			R.drawable.frame09_stamp_bottom_middle, R.drawable.frame09_stamp_bottom_right, 0, 0, 0, 0}
		,
		//FRAME_10
		{
			R.drawable.frame10_item, 0, R.drawable.frame10_item,
			
			0, 0, 
			R.drawable.frame10_item, 0, R.drawable.frame10_item, 
			
			0, 0, 0, 0}
	};
	
	/**
	 * Rows are indexed by mFrameMode. Eight entries cover the corners and four bars; rows with ten
	 * entries also feed applyFrameOuterEdgeLeftTopBottom, and only twelve-entry rows can feed
	 * applyFrameOuterEdgeRightTopBottom, which reads slots 10 and 11.
	 */
	private final int [][] mFrameOuterRes = {
		//FRAME_01
		{
			R.drawable.frame01_top_left,	R.drawable.frame01_top_middle,	R.drawable.frame01_top_right,
			R.drawable.frame01_leftbar,		R.drawable.frame01_rightbar,	R.drawable.frame01_bottom_left,
			R.drawable.frame01_bottom_middle,	R.drawable.frame01_bottom_right}
			 
		,
		//FRAME_02_1
		{R.drawable.frame02_bg_top_left,	R.drawable.frame02_bg_top_middle,	R.drawable.frame02_bg_top_right,
		R.drawable.frame02_bg_leftbar,		R.drawable.frame02_bg_rightbar,
		R.drawable.frame02_bg_bottom_left,	R.drawable.frame02_bg_bottom_middle,	R.drawable.frame02_bg_bottom_right}
		 
		,
		//FRAME_03_1
		{
			R.drawable.frame03_top_left,	R.drawable.frame03_top_middle,	R.drawable.frame03_top_right,
			R.drawable.frame03_leftbar,		R.drawable.frame03_rightbar,
			R.drawable.frame03_bottom_left,	R.drawable.frame03_bottom_middle,	R.drawable.frame03_bottom_right}
		 
		,
		//FRAME_04_1
		{
			R.drawable.frame04_top_left,	R.drawable.frame04_top_middle,	R.drawable.frame04_top_right,
			R.drawable.frame04_leftbar_middle,	R.drawable.frame04_rightbar,
			R.drawable.frame04_bottom_left, R.drawable.frame04_bottom_middle, R.drawable.frame04_bottom_right,
			R.drawable.frame04_leftbar_top,	R.drawable.frame04_leftbar_bottom}

		,
		//FRAME_05_1
		{
			R.drawable.frame05_top_left,	R.drawable.frame05_top_middle,	R.drawable.frame05_top_right,
			R.drawable.frame05_leftbar_middle,	R.drawable.frame05_rightbar_middle,
			R.drawable.frame05_bottom_left, R.drawable.frame05_bottom_middle, R.drawable.frame05_bottom_right,
			R.drawable.frame05_leftbar01,	R.drawable.frame05_leftbar02,
			R.drawable.frame05_rightbar01,	R.drawable.frame05_rightbar02}

		,
		//FRAME_06_1
		{
			R.drawable.frame06_top_left, R.drawable.frame06_top_middle, R.drawable.frame06_top_right,
			R.drawable.frame06_left_middle, R.drawable.frame06_rightbar_middle,
			R.drawable.frame06_bottom_left, R.drawable.frame06_bottom_middle, R.drawable.frame06_bottom_right}
				
		,
		//FRAME_07_1 Metal
		{
			R.drawable.frame07_metal01, R.drawable.frame07_top, R.drawable.frame07_metal02,
			R.drawable.frame07_leftbar,	R.drawable.frame07_rightbar,
			R.drawable.frame07_metal03,	R.drawable.frame07_bottom, R.drawable.frame07_metal04}
				
		,
		//FRAME_08_1 Paper Effect
		{
			R.drawable.frame08_top_left,			R.drawable.frame08_top_middle,			R.drawable.frame08_top_right,
			R.drawable.frame08_leftbar_bg_middle,	R.drawable.frame08_rightbar_bg_middle,
			R.drawable.frame08_bottom_left, R.drawable.frame08_bottom_middle, R.drawable.frame08_bottom_right,
			R.drawable.frame08_leftbar_bg_top,		R.drawable.frame08_leftbar_bg_bottom,	R.drawable.frame08_rightbar_bg_top, R.drawable.frame08_leftbar_bg_bottom}
		,
		//FRAME_09_1 Stamp
		{
			R.drawable.frame09_top_left,	R.drawable.frame09_top_middle,	R.drawable.frame09_top_right,
			R.drawable.frame09_leftbar,		R.drawable.frame09_rightbar,
			R.drawable.frame09_bottom_left,	R.drawable.frame09_bottom_middle,	R.drawable.frame09_bottom_right}
		,
		//FRAME_10
		{
			R.drawable.frame10_top_left,	R.drawable.frame10_top_middle,	R.drawable.frame10_top_right,
			R.drawable.frame10_leftbar_middle,	R.drawable.frame10_rightbar_middle,
			R.drawable.frame10_bottom_left, R.drawable.frame10_bottom_middle, R.drawable.frame10_bottom_right,
			R.drawable.frame10_leftbar01,	R.drawable.frame10_leftbar02,
			R.drawable.frame10_rightbar01,	R.drawable.frame10_rightbar02}

	};
	
	private Context mContext = null;
	Resources mResources = null;
	
	/**
	 * Canvas over mBitmapFramed, replaced by each frame routine; every draw helper paints through
	 * it, so it must be set before they run.
	 */
	private Canvas mFramedCanvas = null;	
	private int mFrameMode = 0;

	/**
	 * Output size, copied from the source image; all piece positions are computed against these
	 * two values.
	 */
	private int mWidth = 0;
	private int mHeight = 0;
	
	// Margin value for Inner Border
	private int mMarginLeft = 0;
	private int mMarginRight = 0;
	private int mMarginTop = 0;
	private int mMarginBottom = 0;
	
	// Calculated Width & Height value for stretching
	private int mTopMiddleWidth = 0;
	private int mBottomMiddleWidth = 0;
	private int mLeftBarHeight = 0;
	private int mRightBarHeight = 0;
		
	/**
	 * Result bitmap returned to callers; init recycles it, so the bitmap returned by one
	 * frameApply call is recycled by the next one.
	 */
	public Bitmap mBitmapFramed = null;
	/**
	 * Holds either the caller's own photo bitmap in the piece-based routines or the scaled
	 * whole-frame image in frameOrginal.
	 */
	public Bitmap mBitmapResized = null;
	/**
	 * Alias for mBitmapFrameOuter or mBitmapFrameInner. Loaders and resizeFrameBitmap write
	 * through it into whichever array it currently names, so the switch must happen before loading
	 * a piece set.
	 */
	public Bitmap[] mBitmapFrame = null;
	public Bitmap[] mBitmapFrameOuter = new Bitmap[MAX_FRAME_PICES];	
	public Bitmap[] mBitmapFrameInner = new Bitmap[MAX_INNER_FRAME_PICES];
	
	
	/**
	 * Caches the Resources used for every decode, clears both piece arrays and resets all sizes
	 * and margins.
	 */
	public Frame (Context context) {
		mContext = context;
		mResources = mContext.getResources();
		int i = 0;
		
		for(i = 0; i < MAX_FRAME_PICES; i++)
			mBitmapFrameOuter[i] = null;

		for(i = 0; i < MAX_INNER_FRAME_PICES; i++)
			mBitmapFrameInner[i] = null;
		
		this.init();


	}
	
	// Initialization
	private void init() {		
		// Clears everything a previous frameApply left behind so that sizes, margins and bar
		// lengths never carry over between calls.
		mFrameMode = 0;

		mWidth = 0;
		mHeight = 0;
		
		// Margin value for Inner Border
		mMarginLeft = 0;
		mMarginRight = 0;
		mMarginTop = 0;
		mMarginBottom = 0;
		
		// Calculated Width & Height value for stretching
		mTopMiddleWidth = 0;
		mBottomMiddleWidth = 0;
		mLeftBarHeight = 0;
		mRightBarHeight = 0;
			
		// Recycling releases the previous result's pixel memory instead of waiting for garbage
		// collection.
		if(mBitmapFramed != null) {
			mBitmapFramed.recycle();
			mBitmapFramed = null;
		}
		
		this.recycleOuterBitmap();
		this.recycleInnerBitmap();
		
	}
	
	// recycle Outer Frame Bitmap
	private void recycleOuterBitmap() {
		// Recycles every non-null outer piece and nulls the slot, so a later loop or reload never
		// touches a recycled bitmap.
		if(mBitmapFrameOuter != null) {
			
			for (int i =0; i < MAX_FRAME_PICES ; i++) {
				if(mBitmapFrameOuter[i] != null) {
	
					mBitmapFrameOuter[i].recycle();
					mBitmapFrameOuter[i] = null;
				}
			}
		}
	}
	
	// recycle Inner Frame Bitmap
		private void recycleInnerBitmap() {
			// Same cleanup for the inner set; frame08 also calls it in the middle of drawing to
			// swap one inner set for another.
			if(mBitmapFrameInner != null) {
				for (int i =0; i < MAX_INNER_FRAME_PICES; i++) {
					if(mBitmapFrameInner[i] != null) {
						mBitmapFrameInner[i].recycle();
						mBitmapFrameInner[i] = null;
					}
				}
			}
		}
		
	// frameApply
	public Bitmap frameApply(ImageInfo orgImage, int frameMode) {
		
		// Runs before anything else so the previous pieces and result are released and margins
		// start at zero.
		this.init();
		
				
		mWidth = orgImage.getImageBitmap().getWidth();
		mHeight = orgImage.getImageBitmap().getHeight();
		
		mFrameMode = frameMode;
		
		// Both dimensions must meet the minimum; otherwise the fixed whole-frame image is scaled
		// instead of assembling pieces.
		if(mWidth >= MIN_FRAME_WIDTH && mHeight >= MIN_FRAME_HEIGHT) {
		
			switch(mFrameMode) {
			case FRAME_01:
				this.frame01(orgImage);
				break;
			
			case FRAME_02:
				this.frame02(orgImage);
	            break;
			
			case FRAME_03:	
				this.frame03(orgImage);
				break;
				
			case FRAME_04:	
				this.frame04(orgImage);
				break;
				
			case FRAME_05:	
				this.frame05(orgImage);
				break;
				
			// FRAME_06 and FRAME_07 reuse the frame03 drawing steps; only the row of
			// mFrameOuterRes picked by mFrameMode differs.
			case FRAME_06:	
				this.frame03(orgImage);
				break;
				
			case FRAME_07:	
				this.frame03(orgImage);
				break;
			case FRAME_08:	
				this.frame08(orgImage);
				break;
				
			// FRAME_09 shares frame02, which checks mFrameMode to choose its inner layer.
			case FRAME_09:	
				this.frame02(orgImage);
				break;
				
			case FRAME_10:	
				this.frame10(orgImage);
				break;
				
			// An unlisted mode draws nothing, and because init nulled mBitmapFramed, frameApply
			// returns null.
			default:
				break;
			}
		} else {
			
			this.frameOrginal(orgImage);
		}
		
		return mBitmapFramed;
	}


	// calculateBarSize
	private void calculateBarSize() {
		// Each bar length is the image side minus the two corner pieces it runs between; for
		// example 1000 - 120 - 120 = 760. Results of zero or less become 1 because
		// createScaledBitmap needs a positive size.
		mTopMiddleWidth = mWidth - mBitmapFrame[TOP_LEFT].getWidth() - mBitmapFrame[TOP_RIGHT].getWidth();
		if(mTopMiddleWidth <= 0)		mTopMiddleWidth = 1;
				
		mBottomMiddleWidth = mWidth - mBitmapFrame[BOTTOM_LEFT].getWidth() - mBitmapFrame[BOTTOM_RIGHT].getWidth();
		if(mBottomMiddleWidth <= 0)		mBottomMiddleWidth = 1;
		
		mLeftBarHeight = mHeight - mBitmapFrame[TOP_LEFT].getHeight() - mBitmapFrame[BOTTOM_LEFT].getHeight();
		if(mLeftBarHeight <= 0)
			mLeftBarHeight = 1;
		
		mRightBarHeight = mHeight - mBitmapFrame[TOP_RIGHT].getHeight() - mBitmapFrame[BOTTOM_RIGHT].getHeight();
		if(mRightBarHeight <= 0)
			mRightBarHeight = 1;
		
	}
	
	// applyFrameOuterCorner
	private void applyFrameOuterCorner() {
		// Corners sit flush against the four image edges, each offset by its own width or height
		// on the right and bottom.
		mFramedCanvas.drawBitmap(mBitmapFrame[TOP_LEFT], 0, 0, null);
		mFramedCanvas.drawBitmap(mBitmapFrame[TOP_RIGHT], mWidth - mBitmapFrame[TOP_RIGHT].getWidth(), 0, null);
		mFramedCanvas.drawBitmap(mBitmapFrame[BOTTOM_LEFT], 0,
				mHeight - mBitmapFrame[BOTTOM_LEFT].getHeight(), null);
		mFramedCanvas.drawBitmap(mBitmapFrame[BOTTOM_RIGHT],
				mWidth - mBitmapFrame[BOTTOM_RIGHT].getWidth(),
				mHeight - mBitmapFrame[BOTTOM_RIGHT].getHeight(), null);
	}

	// applyFrameInnerCorner
	private void applyFrameInnerCorner() {
		// Same corner layout pulled inward by the four margins.
		mFramedCanvas.drawBitmap(mBitmapFrame[TOP_LEFT], mMarginLeft + 0, mMarginTop + 0, null);
		mFramedCanvas.drawBitmap(mBitmapFrame[TOP_RIGHT],
				mWidth - mBitmapFrame[TOP_RIGHT].getWidth() - mMarginRight, mMarginTop + 0, null);
		mFramedCanvas.drawBitmap(mBitmapFrame[BOTTOM_LEFT], mMarginLeft + 0,
				mHeight - mBitmapFrame[BOTTOM_LEFT].getHeight() - mMarginBottom, null);
		mFramedCanvas.drawBitmap(mBitmapFrame[BOTTOM_RIGHT],
				mWidth - mBitmapFrame[BOTTOM_RIGHT].getWidth() - mMarginRight,
				mHeight - mBitmapFrame[BOTTOM_RIGHT].getHeight() - mMarginBottom, null);
	}

	// resizeFrameBitmap
	private void resizeFrameBitmap() {

		// Debug logging of the stretch target and the source piece size.
		QuramUtil.LogD("framelog, mTopMiddleWidth = " + mTopMiddleWidth);
		
		QuramUtil.LogD("framelog, mBitmapFrame[TOP_MIDDLE].wdt = " + mBitmapFrame[TOP_MIDDLE].getWidth());
		QuramUtil.LogD("framelog, mBitmapFrame[TOP_MIDDLE].hgt = " + mBitmapFrame[TOP_MIDDLE].getHeight());
		
		// Each bar piece is replaced in its slot by a copy stretched along its length only, using
		// the sizes from calculateBarSize, without filtering.
		mBitmapFrame[TOP_MIDDLE] = Bitmap.createScaledBitmap(mBitmapFrame[TOP_MIDDLE], mTopMiddleWidth,
				mBitmapFrame[TOP_MIDDLE].getHeight(), false);
		mBitmapFrame[LEFTBAR] = Bitmap.createScaledBitmap(mBitmapFrame[LEFTBAR],
				mBitmapFrame[LEFTBAR].getWidth(), mLeftBarHeight, false);
		mBitmapFrame[RIGHTBAR] = Bitmap.createScaledBitmap(mBitmapFrame[RIGHTBAR],
				mBitmapFrame[RIGHTBAR].getWidth(), mRightBarHeight, false);
		mBitmapFrame[BOTTOM_MIDDLE] = Bitmap.createScaledBitmap(mBitmapFrame[BOTTOM_MIDDLE],
				mBottomMiddleWidth, mBitmapFrame[BOTTOM_MIDDLE].getHeight(), false);
	}

	// applyFrameOuterStratchEdge
	private void applyFrameOuterStratchEdge() {

		// The stretch must come first and needs calculateBarSize to have run on the current piece
		// set.
		resizeFrameBitmap();

		// Bars start right after the top-left or bottom-left corner, or below the top corners, so
		// corners drawn later cover any seam.
		mFramedCanvas.drawBitmap(mBitmapFrame[TOP_MIDDLE], mBitmapFrame[TOP_LEFT].getWidth(), 0, null);
		mFramedCanvas.drawBitmap(mBitmapFrame[LEFTBAR], 0, mBitmapFrame[TOP_LEFT].getHeight(), null);
		mFramedCanvas.drawBitmap(mBitmapFrame[RIGHTBAR], mWidth - mBitmapFrame[RIGHTBAR].getWidth(),
				mBitmapFrame[TOP_RIGHT].getHeight(), null);
		mFramedCanvas.drawBitmap(mBitmapFrame[BOTTOM_MIDDLE], mBitmapFrame[BOTTOM_LEFT].getWidth(),
				mHeight - mBitmapFrame[BOTTOM_MIDDLE].getHeight(), null);

	}
	
	// applyFrameInnerStratchEdge
	private void applyFrameInnerStratchEdge() {

		resizeFrameBitmap();

		// Vertical positions are shifted by the top and bottom margins; the top and bottom middle
		// pieces start at the corner piece width.
		mFramedCanvas.drawBitmap(mBitmapFrame[TOP_MIDDLE], mBitmapFrame[TOP_LEFT].getWidth(), mMarginTop, null);
		mFramedCanvas.drawBitmap(mBitmapFrame[LEFTBAR], mMarginLeft, mBitmapFrame[TOP_LEFT].getHeight() + mMarginTop, null);
		mFramedCanvas.drawBitmap(mBitmapFrame[RIGHTBAR], mWidth - mBitmapFrame[RIGHTBAR].getWidth() - mMarginRight,
				mBitmapFrame[TOP_RIGHT].getHeight() + mMarginTop, null);
		mFramedCanvas.drawBitmap(mBitmapFrame[BOTTOM_MIDDLE], mBitmapFrame[BOTTOM_LEFT].getWidth(),
				mHeight - mBitmapFrame[BOTTOM_MIDDLE].getHeight() - mMarginBottom, null);
	}

	
	// frameFillVertical
	private void frameFillVertical(Bitmap bitmapForFill, int marginTop, int marginBottom, int marginLeft) {

		// Tiles the bitmap downward from marginTop in steps of its height while the start stays
		// above mHeight - marginBottom. With height 1000, tile 64 and zero margins, tiles start at
		// 0, 64 … 960, and the last one is clipped at the canvas edge.
		int nHeight = bitmapForFill.getHeight();

		int nMaxHeight = mHeight - marginBottom;

		for (int i = marginTop; i < nMaxHeight; i = i + nHeight) {
			mFramedCanvas.drawBitmap(bitmapForFill, marginLeft, i, null);
		}
	}

	// frameFillHorizontal
	private void frameFillHorizontal(Bitmap bitmapForFill, int marginTop, int marginLeft, int marginRight) {
		
		// Horizontal counterpart: tiles from marginLeft in steps of the tile width while the start
		// stays left of mWidth - marginRight.
		int nWidth = bitmapForFill.getWidth();

		int nMaxWidth = mWidth - marginRight;

		for (int i = marginLeft; i < nMaxWidth; i = i + nWidth) {
			mFramedCanvas.drawBitmap(bitmapForFill,	i, marginTop, null);
		}
	}

	// applyFrameOuterRepeatEdge
	private void applyFrameOuterRepeatEdge() {

		// Repeats each bar along the whole side from edge to edge; the corners drawn afterwards by
		// the callers hide the tiles under them.
		frameFillVertical(mBitmapFrame[LEFTBAR], 0, 0, 0);
		frameFillVertical(mBitmapFrame[RIGHTBAR], 0, 0, mWidth - mBitmapFrame[RIGHTBAR].getWidth());

		frameFillHorizontal(mBitmapFrame[TOP_MIDDLE], 0, 0, 0);	
		frameFillHorizontal(mBitmapFrame[BOTTOM_MIDDLE], mHeight - mBitmapFrame[BOTTOM_MIDDLE].getHeight(), 0, 0);		
	}


	// applyFrameInnerRepeatEdge
	private void applyFrameInnerRepeatEdge() {

		// Inner tiling starts after the margin plus the corner piece and stops before the opposite
		// margin plus corner, so bars stay between the inner corners.
		frameFillVertical(mBitmapFrame[LEFTBAR], mMarginTop + mBitmapFrame[TOP_LEFT].getHeight(),
				mMarginBottom + mBitmapFrame[BOTTOM_LEFT].getHeight(), mMarginLeft);
		frameFillVertical(mBitmapFrame[RIGHTBAR], mMarginTop + mBitmapFrame[TOP_RIGHT].getHeight(),
				mMarginBottom + mBitmapFrame[BOTTOM_RIGHT].getHeight(), mWidth
						- mBitmapFrame[RIGHTBAR].getWidth() - mMarginRight);

		frameFillHorizontal(mBitmapFrame[TOP_MIDDLE], mMarginTop,
				mMarginLeft + mBitmapFrame[TOP_LEFT].getWidth(), mMarginRight + mBitmapFrame[TOP_RIGHT].getWidth());
		frameFillHorizontal(mBitmapFrame[BOTTOM_MIDDLE], mHeight - mBitmapFrame[BOTTOM_MIDDLE].getHeight() - mMarginBottom,
				mMarginLeft + mBitmapFrame[BOTTOM_LEFT].getWidth(),	mMarginRight + mBitmapFrame[BOTTOM_RIGHT].getWidth());
	}
	
	// loadFrameOuterBitmap
	private void loadFrameOuterBitmap() {

		// Decodes only the eight basic slots for the current mode; slots 8 to 11 are decoded on
		// demand by the edge methods.
		mBitmapFrame[TOP_LEFT] = BitmapFactory.decodeResource(mResources, mFrameOuterRes[mFrameMode][TOP_LEFT]);
		mBitmapFrame[TOP_MIDDLE] = BitmapFactory.decodeResource(mResources, mFrameOuterRes[mFrameMode][TOP_MIDDLE]);
		mBitmapFrame[TOP_RIGHT] = BitmapFactory.decodeResource(mResources, mFrameOuterRes[mFrameMode][TOP_RIGHT]);

		mBitmapFrame[LEFTBAR] = BitmapFactory.decodeResource(mResources, mFrameOuterRes[mFrameMode][LEFTBAR]);
		mBitmapFrame[RIGHTBAR] = BitmapFactory.decodeResource(mResources, mFrameOuterRes[mFrameMode][RIGHTBAR]);

		mBitmapFrame[BOTTOM_LEFT] = BitmapFactory.decodeResource(mResources, mFrameOuterRes[mFrameMode][BOTTOM_LEFT]);
		mBitmapFrame[BOTTOM_MIDDLE] = BitmapFactory.decodeResource(mResources, mFrameOuterRes[mFrameMode][BOTTOM_MIDDLE]);
		mBitmapFrame[BOTTOM_RIGHT] = BitmapFactory.decodeResource(mResources, mFrameOuterRes[mFrameMode][BOTTOM_RIGHT]);
	}
	
	// loadFrameInnerBitmap
	private void loadFrameInnerBitmap(int frameMode) {
		
		// Decodes every non-zero entry of the chosen row into the current mBitmapFrame array and
		// nulls empty slots, so later code must not draw a slot whose entry is 0.
		int i = 0;
		for(i = 0; i < MAX_INNER_FRAME_PICES; i++) {
			if(mFrameInnerRes[frameMode][i] != 0x00)
				mBitmapFrame[i] = BitmapFactory.decodeResource(mResources, mFrameInnerRes[frameMode][i]);
			else
				mBitmapFrame[i] = null;
		}
	}


	
	// applyFrameOuterEdgeLeftTopBottom
	private void applyFrameOuterEdgeLeftTopBottom() {
		// Adds the caps of the left bar: one placed just below the top-left corner, the other at
		// the top edge of the bottom-left corner so that corner covers it.
		mBitmapFrame[LEFTBAR_TOP] = BitmapFactory.decodeResource(mResources, mFrameOuterRes[mFrameMode][LEFTBAR_TOP]);
		mBitmapFrame[LEFTBAR_BOTTOM] = BitmapFactory.decodeResource(mResources, mFrameOuterRes[mFrameMode][LEFTBAR_BOTTOM]);
		mFramedCanvas.drawBitmap(mBitmapFrame[LEFTBAR_TOP], 0, mBitmapFrame[TOP_LEFT].getHeight(), null);
		mFramedCanvas.drawBitmap(mBitmapFrame[LEFTBAR_BOTTOM], 0,
				mHeight - mBitmapFrame[BOTTOM_LEFT].getHeight(), null);
	}
	
	// applyFrameOuterEdgeRightTopBottom
	private void applyFrameOuterEdgeRightTopBottom() {
		// Mirror of the left caps, right-aligned to the image edge; this needs a twelve-entry row
		// in mFrameOuterRes.
		mBitmapFrame[RIGHTBAR_TOP] = BitmapFactory.decodeResource(mResources,
				mFrameOuterRes[mFrameMode][RIGHTBAR_TOP]);
		mBitmapFrame[RIGHTBAR_BOTTOM] = BitmapFactory.decodeResource(mResources,
				mFrameOuterRes[mFrameMode][RIGHTBAR_BOTTOM]);
		mFramedCanvas.drawBitmap(mBitmapFrame[RIGHTBAR_TOP], mWidth
				- mBitmapFrame[RIGHTBAR_TOP].getWidth(), mBitmapFrame[TOP_RIGHT].getHeight(), null);
		mFramedCanvas.drawBitmap(mBitmapFrame[RIGHTBAR_BOTTOM], mWidth
				- mBitmapFrame[RIGHTBAR_BOTTOM].getWidth(),
				mHeight - mBitmapFrame[BOTTOM_RIGHT].getHeight(), null);
	}

	 

	/**
	 * Scales to the area inside the margins; with all margins zero, as in frameOrginal, this is
	 * the full image size.
	 */
	private Bitmap resizeBitmap(Bitmap orgBitmap) {

		Bitmap resizedImage = Bitmap.createScaledBitmap(orgBitmap,
				mWidth - mMarginLeft - mMarginRight, mHeight
						- mMarginTop - mMarginBottom, false);
		
		return resizedImage;
	}


	// original mode ( not frame mode )
	// mFrameOriginalRes
	private Bitmap frameOrginal(ImageInfo orgImage) {
		mMarginLeft = 0;
		mMarginRight = 0;
		mMarginTop = 0;
		mMarginBottom = 0;

		// This local variable hides the piece-array field, so the whole-frame image never enters
		// mBitmapFrame.
		Bitmap mBitmapFrame = BitmapFactory.decodeResource(mResources, mFrameOriginalRes[mFrameMode]);

		// Load Bitmap

		mBitmapFramed = Bitmap.createBitmap(mWidth, mHeight,
				orgImage.getImageBitmap().getConfig());
		mBitmapResized = this.resizeBitmap(mBitmapFrame);

		mFramedCanvas = new Canvas(mBitmapFramed);

	    // The photo is drawn first and the scaled frame image second, so the frame image's
	    // transparent areas let the photo show through.
	    mFramedCanvas.drawBitmap(orgImage.getImageBitmap(), 0, 0, null);
		mFramedCanvas.drawBitmap(mBitmapResized, 0, 0, null);


		return mBitmapFramed;
	}


	
	/**
	 * Stretched-bar style: after the photo is drawn, the bars are scaled to fit and the corners go
	 * on last.
	 */
	private Bitmap frame01(ImageInfo orgImage) {

		mBitmapResized = orgImage.getImageBitmap();

		mBitmapFrame = mBitmapFrameOuter;

		// Load Bitmap

		mBitmapFramed = Bitmap.createBitmap(mWidth, mHeight,
				orgImage.getImageBitmap().getConfig());
		this.loadFrameOuterBitmap();
		this.calculateBarSize();

		mFramedCanvas = new Canvas(mBitmapFramed);

		// Margins are still zero from init, so the photo lands at 0,0 at full size and the frame
		// covers its borders.
		mFramedCanvas.drawBitmap(mBitmapResized, mMarginLeft, mMarginTop, null);

		this.applyFrameOuterStratchEdge();
		this.applyFrameOuterCorner();

		return mBitmapFramed;
	}

	/**
	 * Draws a repeated outer border, then a second layer from mFrameInnerRes chosen by mode:
	 * FRAME_02 gets stretched side strips and FRAME_09 an inset stamp border.
	 */
	private Bitmap frame02(ImageInfo orgImage) {
		mBitmapResized = orgImage.getImageBitmap();

		mBitmapFrame = mBitmapFrameOuter;

		// Load Bitmap
		mBitmapFramed = Bitmap.createBitmap(mWidth, mHeight,
				orgImage.getImageBitmap().getConfig());
		this.loadFrameOuterBitmap();
		this.calculateBarSize();

		mFramedCanvas = new Canvas(mBitmapFramed);

		mFramedCanvas.drawBitmap(mBitmapResized, mMarginLeft, mMarginTop, null);

		this.applyFrameOuterRepeatEdge();
		this.applyFrameOuterCorner();

		// The alias must switch before loadFrameInnerBitmap so the inner pieces do not overwrite
		// the outer ones still referenced by the drawing.
		mBitmapFrame = mBitmapFrameInner;

		if(mFrameMode == FRAME_02) {


			// Side margins come from Constants in dp and are scaled by the target density factor;
			// top and bottom stay 0, so the inner strips run the full height.
			mMarginLeft = (int)(Constants.getFrame02marginLeft() * Constants.getDPForTarget());
			mMarginRight = (int)(Constants.getFrame02marginRight() * Constants.getDPForTarget());

			mMarginTop = 0;
			mMarginBottom = 0;

			this.loadFrameInnerBitmap(FRAME_INNER_02);
			this.calculateBarSize();
			this.applyFrameOuterCorner();
			this.applyFrameInnerStratchEdge();
		}
		else if(mFrameMode == FRAME_09) {

			// A fixed 20 dp inset on all sides; with a factor of 1.5, for example, each margin is
			// 30 px.
			mMarginLeft = (int)(20 * Constants.getDPForTarget());
			mMarginRight = (int)(20 * Constants.getDPForTarget());
			mMarginTop = (int)(20 * Constants.getDPForTarget());
			mMarginBottom = (int)(20 * Constants.getDPForTarget());

			this.loadFrameInnerBitmap(FRAME_INNER_09);
			this.calculateBarSize();
			this.applyFrameInnerRepeatEdge();
			this.applyFrameInnerCorner();
		}


		return mBitmapFramed;
	}

	/**
	 * Repeated-tile style used by FRAME_03, FRAME_06 and FRAME_07; the artwork comes from the
	 * mode's outer row.
	 */
	private Bitmap frame03(ImageInfo orgImage) {

		mBitmapResized = orgImage.getImageBitmap();

		mBitmapFrame = mBitmapFrameOuter;

		// Load Bitmap

		mBitmapFramed = Bitmap.createBitmap(mWidth, mHeight,
				orgImage.getImageBitmap().getConfig());
		this.loadFrameOuterBitmap();
		this.calculateBarSize();

		mFramedCanvas = new Canvas(mBitmapFramed);

		mFramedCanvas.drawBitmap(mBitmapResized, mMarginLeft, mMarginTop, null);

		this.applyFrameOuterRepeatEdge();
		this.applyFrameOuterCorner();

		return mBitmapFramed;
	}


	/**
	 * Like frame03, plus left-bar caps drawn after the tiles and before the corners; the FRAME_04
	 * row has ten entries, enough for these caps.
	 */
	private Bitmap frame04(ImageInfo orgImage) {
		mBitmapResized = orgImage.getImageBitmap();

		mBitmapFrame = mBitmapFrameOuter;

		// Load Bitmap

		mBitmapFramed = Bitmap.createBitmap(mWidth, mHeight,
				orgImage.getImageBitmap().getConfig());
		this.loadFrameOuterBitmap();
		this.calculateBarSize();

		mFramedCanvas = new Canvas(mBitmapFramed);

		mFramedCanvas.drawBitmap(mBitmapResized, mMarginLeft, mMarginTop, null);

		this.applyFrameOuterRepeatEdge();
		this.applyFrameOuterEdgeLeftTopBottom();
		this.applyFrameOuterCorner();

		return mBitmapFramed;
	}

	/**
	 * Adds caps on both sides; frame10 also reuses this routine as its base layer.
	 */
	private Bitmap frame05(ImageInfo orgImage) {
		mBitmapResized = orgImage.getImageBitmap();

		mBitmapFrame = mBitmapFrameOuter;

		// Load Bitmap

		mBitmapFramed = Bitmap.createBitmap(mWidth, mHeight,
				orgImage.getImageBitmap().getConfig());
		this.loadFrameOuterBitmap();
		this.calculateBarSize();

		mFramedCanvas = new Canvas(mBitmapFramed);

		mFramedCanvas.drawBitmap(mBitmapResized, mMarginLeft, mMarginTop, null);

		this.applyFrameOuterRepeatEdge();
		this.applyFrameOuterEdgeLeftTopBottom();
		this.applyFrameOuterEdgeRightTopBottom();
		this.applyFrameOuterCorner();

		return mBitmapFramed;
	}

	/**
	 * Three layers: the outer paper border with caps, then middle strips on the left and right
	 * bars, then a paper-effect cross through the image center.
	 */
	private Bitmap frame08(ImageInfo orgImage) {
		mBitmapResized = orgImage.getImageBitmap();

		mBitmapFrame = mBitmapFrameOuter;

		// Load Bitmap

		mBitmapFramed = Bitmap.createBitmap(mWidth, mHeight,
				orgImage.getImageBitmap().getConfig());

		this.loadFrameOuterBitmap();
		this.calculateBarSize();

		mFramedCanvas = new Canvas(mBitmapFramed);

		mFramedCanvas.drawBitmap(mBitmapResized, mMarginLeft, mMarginTop, null);

		this.applyFrameOuterRepeatEdge();
		this.applyFrameOuterEdgeLeftTopBottom();
		this.applyFrameOuterEdgeRightTopBottom();
		this.applyFrameOuterCorner();

		// The bottom margin becomes the outer bottom border's height so the lower inner pieces sit
		// above that border.
		mMarginBottom = mBitmapFrame[BOTTOM_LEFT].getHeight();
		mBitmapFrame = mBitmapFrameInner;

			this.loadFrameInnerBitmap(FRAME_INNER_08);

		// Resize Bar
		int tempHeight;

		// Space left on the left side after the outer corners and both inner caps; for example
		// 1200 - 100 - 100 - 60 - 60 = 880. A negative result becomes 1.
		tempHeight = mHeight - mBitmapFrameOuter[TOP_LEFT].getHeight()
				- mBitmapFrameOuter[BOTTOM_LEFT].getHeight()
				- mBitmapFrame[LEFTBAR_TOP].getHeight()
				- mBitmapFrame[LEFTBAR_BOTTOM].getHeight();

		if(tempHeight < 0)
			tempHeight = 1;

		mBitmapFrame[LEFTBAR] = Bitmap.createScaledBitmap(mBitmapFrame[LEFTBAR],
				mBitmapFrame[LEFTBAR].getWidth(), tempHeight, false);

		tempHeight = mHeight - mBitmapFrameOuter[TOP_RIGHT].getHeight()
				- mBitmapFrameOuter[BOTTOM_RIGHT].getHeight()
				- mBitmapFrame[RIGHTBAR_TOP].getHeight()
				- mBitmapFrame[RIGHTBAR_BOTTOM].getHeight();

		if(tempHeight < 0)
			tempHeight = 1;

		mBitmapFrame[RIGHTBAR] = Bitmap.createScaledBitmap(mBitmapFrame[RIGHTBAR],
				mBitmapFrame[RIGHTBAR].getWidth(), tempHeight, false);

		// Each stretched strip starts below its top cap, which itself sits below the outer top
		// corner.
		mFramedCanvas.drawBitmap(mBitmapFrame[LEFTBAR], 0,
				mBitmapFrame[LEFTBAR_TOP].getHeight()
				+ mBitmapFrameOuter[TOP_LEFT].getHeight(), null);
		mFramedCanvas.drawBitmap(mBitmapFrame[RIGHTBAR],
				mWidth - mBitmapFrame[RIGHTBAR].getWidth(),
				mBitmapFrame[RIGHTBAR_TOP].getHeight()
				+ mBitmapFrameOuter[TOP_RIGHT].getHeight(), null);

		mFramedCanvas.drawBitmap(mBitmapFrame[LEFTBAR_TOP], 0,
				mBitmapFrameOuter[TOP_LEFT].getHeight(), null);
		mFramedCanvas.drawBitmap(mBitmapFrame[LEFTBAR_BOTTOM], 0,
				mHeight - mBitmapFrame[LEFTBAR_BOTTOM].getHeight() - mMarginBottom, null);
		mFramedCanvas.drawBitmap(mBitmapFrame[RIGHTBAR_TOP], mWidth
				- mBitmapFrame[RIGHTBAR_TOP].getWidth(),
				mBitmapFrameOuter[TOP_RIGHT].getHeight(), null);
		mFramedCanvas.drawBitmap(mBitmapFrame[RIGHTBAR_BOTTOM], mWidth
				- mBitmapFrame[RIGHTBAR_BOTTOM].getWidth(),
				mHeight - mBitmapFrame[RIGHTBAR_BOTTOM].getHeight() - mMarginBottom, null);

		// The bar pieces are released before the paper-effect set reuses the same array slots.
		this.recycleInnerBitmap();

		// In this set the slots hold: TOP_LEFT up, TOP_MIDDLE up middle, TOP_RIGHT left, LEFTBAR
		// left middle, RIGHTBAR right, BOTTOM_LEFT right middle, BOTTOM_MIDDLE down, BOTTOM_RIGHT
		// down middle, LEFTBAR_TOP the center piece.
		this.loadFrameInnerBitmap(FRAME_INNER_08_2);



		// The x value that centers the up piece horizontally and the y value that centers the left
		// piece vertically; for example (1000 - 40) / 2 = 480.
		int marginLeftForCenter = (mWidth - mBitmapFrame[TOP_LEFT].getWidth()) / 2;
		int marginTopForCenter = (mHeight - mBitmapFrame[TOP_RIGHT].getHeight()) / 2;

		// Places the up piece at top center, the left and right pieces at mid-height on the sides,
		// the down piece above the outer bottom border, and the center piece at the two centering
		// offsets.
		mFramedCanvas.drawBitmap(mBitmapFrame[TOP_LEFT], marginLeftForCenter, mMarginTop, null);
		mFramedCanvas.drawBitmap(mBitmapFrame[TOP_RIGHT], mMarginLeft, marginTopForCenter, null);
		mFramedCanvas.drawBitmap(mBitmapFrame[RIGHTBAR], mWidth
				- mBitmapFrame[RIGHTBAR].getWidth() - mMarginRight, marginTopForCenter, null);
		mFramedCanvas.drawBitmap(mBitmapFrame[BOTTOM_MIDDLE], marginLeftForCenter,
				mHeight - mBitmapFrame[BOTTOM_MIDDLE].getHeight() - mMarginBottom, null);
		mFramedCanvas.drawBitmap(mBitmapFrame[LEFTBAR_TOP], marginLeftForCenter,
				marginTopForCenter, null);

		// The vertical fills run from below the up piece to about the center, and from the center
		// to above the down piece; their bottom-margin argument is about half the height, so each
		// fill stops near the middle.
		this.frameFillVertical(mBitmapFrame[TOP_MIDDLE],
				mMarginTop + mBitmapFrame[TOP_LEFT].getHeight(),
				(mHeight + mBitmapFrame[TOP_RIGHT].getHeight()) / 2,
				marginLeftForCenter);
		this.frameFillVertical(mBitmapFrame[BOTTOM_RIGHT],
				(mHeight + mBitmapFrame[LEFTBAR_TOP].getHeight()) / 2, mMarginBottom
				+ mBitmapFrame[BOTTOM_MIDDLE].getHeight(), marginLeftForCenter);

		// Horizontal fills that join the left and right pieces to the center along the centered
		// row.
		this.frameFillHorizontal(mBitmapFrame[LEFTBAR],
				marginTopForCenter, mMarginLeft + mBitmapFrame[TOP_RIGHT].getWidth(),
				(mWidth + mBitmapFrame[LEFTBAR_TOP].getWidth()) / 2);
		this.frameFillHorizontal(mBitmapFrame[BOTTOM_LEFT],
				marginTopForCenter,
				(mWidth + mBitmapFrame[LEFTBAR_TOP].getWidth()) / 2, mMarginRight
				+ mBitmapFrame[RIGHTBAR].getWidth());

		return mBitmapFramed;
	}

	/**
	 * Builds on frame05 and then stamps the item image into the four corner slots of
	 * FRAME_INNER_10, inset by a fixed 10 px that is not scaled by density.
	 */
	private Bitmap frame10(ImageInfo orgImage) {

		frame05(orgImage);

		mMarginLeft = 10;
		mMarginRight = 10;
		mMarginTop = 10;
		mMarginBottom = 10;

		mBitmapFrame = mBitmapFrameInner;
		this.loadFrameInnerBitmap(FRAME_INNER_10);
		this.applyFrameInnerCorner();

		return mBitmapFramed;
	}

	/**
	 * Works apart from frameApply and does not call init. It sizes the bitmap from ImageInfo,
	 * replaces mBitmapFramed without recycling it, and draws only a 10 px white stroke around an
	 * otherwise empty bitmap. The photo is not drawn, and the stroke is centered on the bitmap
	 * bounds.
	 */
	public Bitmap getSolidBoaderBitmap(ImageInfo orgImage) {


		mWidth = orgImage.getImageWidth();
		mHeight = orgImage.getImageHeight();

		mBitmapFramed = Bitmap.createBitmap(mWidth, mHeight, orgImage.getImageBitmap().getConfig());
		mFramedCanvas = new Canvas(mBitmapFramed);

		Paint mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(10);
		mPaint.setStyle(Paint.Style.STROKE);

		mFramedCanvas.drawRect(0, 0, mWidth, mHeight, mPaint);

		return mBitmapFramed;


	}


}
