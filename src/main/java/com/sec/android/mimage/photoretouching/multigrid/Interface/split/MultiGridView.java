/*
 * Renders a photo collage onto a canvas. The background is drawn first: black everywhere, then a
 * solid colour or a tiled or stretched pattern inside the background region. Grid styles then draw
 * one rounded cell per image, while pile styles draw images clipped by style-specific paths and
 * then a frame bitmap. Sizing runs from setViewSize through calculateViewSize, which passes the
 * fitted size and padding to the shared MultiGridDrawRectList, and then setBackgroundDrawRoi.
 * fitRectSizeRatio then re-crops each item's source rect to its cell's aspect through
 * calculateRectSize. Source items and draw rects are matched by index, and drawing writes
 * recomputed crops back into the items.
 */
package com.sec.android.mimage.photoretouching.multigrid.Interface.split;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region.Op;
import android.view.View;
import android.widget.LinearLayout;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.multigrid.Interface.style.MultigridPileAPathData;
import com.sec.android.mimage.photoretouching.multigrid.Interface.style.MultigridPileBPathData;
import com.sec.android.mimage.photoretouching.multigrid.Interface.style.MultigridPileCPathData;
import com.sec.android.mimage.photoretouching.multigrid.Interface.style.MultigridPileDPathData;
import com.sec.android.mimage.photoretouching.multigrid.Interface.style.MultigridStyleData;
import com.sec.android.mimage.photoretouching.multigrid.MultiGridActivity;
import com.sec.android.mimage.photoretouching.multigrid.MultiGridDrawRectList;
import com.sec.android.mimage.photoretouching.multigrid.MultiGridSrcItem;
import com.sec.android.mimage.photoretouching.multigrid.MultiGridSrcItemList;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.ArrayList;

public class MultiGridView extends View {
	/**
	 * Translucent overlay with alpha 0x99, painted over the cell or pile position that is the
	 * current drag target.
	 */
	private static final int OVERAY_COLOR = 0x99333333;
	/**
	 * Initial size, used only by the three-argument constructor before a real size is passed to
	 * setViewSize.
	 */
	private static final int DISPLAY_WIDTH = 1080;
	private static final int DISPLAY_HEIGHT = 1920;
	private ViewRatio mViewRatio;
	/**
	 * When false, setViewSize(ratio, w, h) only stores the values and skips the layout
	 * recalculation, so every path that changes size or ratio sets this to true first.
	 */
	private boolean mViewRatioChanged;
	private Paint mDrawLinePaint;

	private Bitmap mBackGroundImg = null;
	private int mBackGroundImgId = 0;
	private Bitmap mPileBgImg = null;
	private Bitmap mPileFrameImg = null;
	private int mBackGroundColor = 0;
	/**
	 * Full bounds of the background bitmap; used only for the tiling remainder in
	 * drawBackgroundPattern.
	 */
	private Rect mBGImgRoi = null;
	/**
	 * Region of the view that receives the background, pattern and pile frame; copied from the
	 * draw rect list in setBackgroundDrawRoi.
	 */
	private Rect mBGDrawRoi = null;

	private int mWidth = 0;
	private int mHeight = 0;

	private boolean mDrawSelectedLine = false;

	private MultiGridDrawRectList mDrawRectList = null;
	private MultiGridSrcItemList mSrcItemList = null;
	/**
	 * Only grid styles check this; pile styles always draw their images.
	 */
	private boolean mJustDrawBackground = false;
	/**
	 * One clip path per pile position, rebuilt on every pile draw and reused by drawSelectedPath
	 * for the selection outline.
	 */
	private ArrayList<Path> mPileClipPaths = null;

	public enum ViewRatio {
		PROPORTION_1_TO_1, PROPORTION_2_TO_3, PROPORTION_3_TO_4, PROPORTION_9_TO_16, PROPORTION_16_TO_9, PROPORTION_4_TO_3, PROPORTION_3_TO_2
	};

	public MultiGridView(Context context) {
		super(context);
		// This constructor sets up neither the paint nor the two lists, and onDraw dereferences
		// both lists.
		mViewRatioChanged = true;
		mViewRatio = ViewRatio.PROPORTION_1_TO_1;

		mContext = context;
	}

	public MultiGridView(Context context, MultiGridDrawRectList drawRectList, MultiGridSrcItemList srcItemList) {
		super(context);
		mViewRatioChanged = true;
		mViewRatio = ViewRatio.PROPORTION_1_TO_1;

		mContext = context;
		mDrawRectList = drawRectList;
		mSrcItemList = srcItemList;

		// The lists must be assigned before this call, because calculateViewSize writes the fitted
		// size and padding into mDrawRectList.
		setViewSize(mViewRatio, DISPLAY_WIDTH, DISPLAY_HEIGHT);
		mDrawLinePaint = new Paint();
		mDrawLinePaint.setColor(Color.rgb(0, 174, 207));
		// The stroke width comes from a dimension resource and is truncated to whole pixels.
		mDrawLinePaint.setStrokeWidth((int) mContext.getResources().getDimension(R.dimen.collage_select_line_width));
		mDrawLinePaint.setStyle(Style.STROKE);
		mDrawLinePaint.setAntiAlias(true);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	public void onConfigurationChanged() {
	}

	/**
	 * Drops references only; unlike destroyAll, none of the bitmaps is passed to
	 * QuramUtil.recycleBitmap.
	 */
	public void destroy() {
		mBackGroundImg = null;
		mPileFrameImg = null;
		mPileBgImg = null;
		mBGImgRoi = null;
		mBGDrawRoi = null;
		mDrawLinePaint = null;

		mDrawRectList = null;
		mSrcItemList = null;

		if (mPileClipPaths != null) {
			mPileClipPaths.clear();
			mPileClipPaths = null;
		}
	}

	/**
	 * Each bitmap field is replaced with whatever QuramUtil.recycleBitmap returns for it; every
	 * other reference is dropped as in destroy.
	 */
	public void destroyAll() {
		mBackGroundImg = QuramUtil.recycleBitmap(mBackGroundImg);
		mPileFrameImg = QuramUtil.recycleBitmap(mPileFrameImg);
		mPileBgImg = QuramUtil.recycleBitmap(mPileBgImg);
		mBGImgRoi = null;
		mBGDrawRoi = null;
		mDrawLinePaint = null;

		mDrawRectList = null;
		mSrcItemList = null;

		if (mPileClipPaths != null) {
			mPileClipPaths.clear();
			mPileClipPaths = null;
		}
	}

	// ///to handle drawing

	@Override
	protected void onDraw(Canvas canvas) {

		if (canvas != null) {

			super.onDraw(canvas);

			// isPileStyle gives a negative value for non-pile styles, which selects the grid
			// branch.
			if (MultigridStyleData.isPileStyle(mDrawRectList.getCurrentStyleId(), mSrcItemList.size()) < 0) {

				drawBackground(canvas);

				if (!mJustDrawBackground)
					drawImgs(canvas);
			} else {
				// draw background
				drawBackground(canvas);
				// draw pile image
				drawPileImage(canvas);
				// draw pile frame
				drawPileFrame(canvas, mPileFrameImg);

				// Drawn last so the selection outline sits above the pile frame.
				drawSelectedPath(canvas);
			}
		}
	}

	/**
	 * Uses the paths built by drawPileImage earlier in the same frame; the bounds check covers a
	 * current index of -1 or a path list shorter than the item list.
	 */
	private void drawSelectedPath(Canvas canvas) {
		if (mDrawSelectedLine) {
			int i = mSrcItemList.getCurrentIndex();
			if (0 <= i && i < mPileClipPaths.size())
				canvas.drawPath(mPileClipPaths.get(mSrcItemList.getCurrentIndex()), mDrawLinePaint);
		}
	}

	/**
	 * Synchronized on the view, so it cannot overlap with another synchronized method of the same
	 * instance.
	 */
	private synchronized void drawPileImage(Canvas canvas) {
		if (canvas == null) {
			QuramUtil.LogE(getClass().toString() + " : canvas is null : ");
			return;
		}
		if (mSrcItemList == null) {
			QuramUtil.LogE(getClass().toString() + " : mSrcItemList is null : ");
			return;
		}
		if (mDrawRectList == null) {
			QuramUtil.LogE(getClass().toString() + " : mDrawRectList is null : ");
			return;
		}

		MultiGridSrcItem srcItem = null;
		Rect srcRect = null;
		RectF drawRect = null;

		int srcNum = mSrcItemList.size();
		int drawNum = mDrawRectList.size();

		// add clipping path
		Path canvasPath = new Path();
		// Rectangle over the background region; applied with REPLACE to reset the clip before each
		// item and after the loop.
		canvasPath.addRect(new RectF(mBGDrawRoi), Direction.CW);

		// Each of the four pile styles has its own path data class; any other id leaves
		// mPileClipPaths as it was.
		int pileStyleId = MultigridStyleData.getPileStyleId(mDrawRectList.getCurrentStyleId(), mSrcItemList.size());

		switch (pileStyleId) {
		case ViewStatus.SubMode.COLLAGE_PILE_A:
			mPileClipPaths = MultigridPileAPathData.getPaths(srcNum, mViewRatio, mBGDrawRoi);
			break;

		case ViewStatus.SubMode.COLLAGE_PILE_B:
			mPileClipPaths = MultigridPileBPathData.getPaths(srcNum, mViewRatio, mBGDrawRoi);
			break;

		case ViewStatus.SubMode.COLLAGE_PILE_C:
			mPileClipPaths = MultigridPileCPathData.getPaths(srcNum, mViewRatio, mBGDrawRoi);
			break;

		case ViewStatus.SubMode.COLLAGE_PILE_D:
			mPileClipPaths = MultigridPileDPathData.getPaths(srcNum, mViewRatio, mBGDrawRoi);
			break;

		default:
			break;
		}

		// Returns after the paths were rebuilt, so drawSelectedPath still has fresh paths even
		// when no images are drawn.
		if (srcNum != drawNum) {
			QuramUtil.LogE(getClass().toString() + " : srcNum != drawNum : ");
			return;
		}

		if (mPileClipPaths == null) {
			QuramUtil.LogE(getClass().toString() + " : mPileClipPaths is null ");
			return;
		}

		// pileOrder 는 position값

		int[] pileOrder = getDrawOrder(mSrcItemList, pileStyleId, srcNum, mViewRatio);

		// Positions are painted in pileOrder sequence, so later entries cover earlier ones where
		// their paths overlap.
		for (int i = 0; i < pileOrder.length; i++) {

			// Resets the clip, because the previous iteration intersected it with another
			// position's path.
			canvas.clipPath(canvasPath, Op.REPLACE);

			int pileIndex = pileOrder[i];
			srcItem = mSrcItemList.get(pileIndex);
			if (srcItem == null || srcItem.getOrgImage() == null) {
				QuramUtil.LogE(getClass().toString() + " : srcItem is null");
				continue;
			}

			// getDrawOrder only yields values 0 to srcNum-1, and srcNum equals drawNum at this
			// point, so this check passes for every entry.
			if (pileIndex >= 0 && pileIndex < mDrawRectList.size()) {
				drawRect = mDrawRectList.get(pileIndex);
			}

			srcRect = srcItem.getmDrawRect();

			try {
				if (null != mPileClipPaths) {

					if (pileIndex >= 0 && pileIndex < mPileClipPaths.size()) {
						// INTERSECT limits drawing to the part of the background region that lies
						// inside this position's path.
						canvas.clipPath(mPileClipPaths.get(pileIndex), Op.INTERSECT);

					}
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			// The drag source is shown as a black area. The drag target gets the overlay after its
			// content is drawn.
			if (pileIndex == mSrcItemList.getDragFromIndex()) {
				canvas.drawColor(0xFF000000);

			} else if (QuramUtil.isEmptyImageUri(srcItem.getUri(), getContext())) {
				int bitmapWidth = srcItem.getOrgImage().getWidth();
				int bitmapHeight = srcItem.getOrgImage().getHeight();
				Paint paintObj = new Paint();
				paintObj.setColor(0xFF000000);
				canvas.drawRect(drawRect, paintObj);
				canvas.drawBitmap(srcItem.getOrgImage(), (drawRect.left + drawRect.right) / 2 - bitmapWidth / 2, (drawRect.top + drawRect.bottom) / 2
						- bitmapHeight / 2, null);

			} else {
				// The item's crop is scaled into the position's rect, and the path clip trims it
				// to the pile shape.
				canvas.drawBitmap(srcItem.getOrgImage(), srcRect, drawRect, null);
			}
			if (pileIndex == mSrcItemList.getDragToIndex()) {
				canvas.drawColor(OVERAY_COLOR);
			}
		} // end of for loop
		// Final reset, so the frame and the selection outline are not limited to the last item's
		// path.
		canvas.clipPath(canvasPath, Op.REPLACE);

	}

	/**
	 * Returns pile positions in painting order, which sets the stacking. Only pile C and pile B in
	 * 9:16 have custom orders, and only for the counts listed; everything else uses identity
	 * order. The parameters shadow the fields of the same names.
	 */
	private int[] getDrawOrder(MultiGridSrcItemList mSrcItemList, int style, int srcNum, ViewRatio mViewRatio) {

		int[] pileOrder = null;

		if ((style == ViewStatus.SubMode.COLLAGE_PILE_C) && (mViewRatio == ViewRatio.PROPORTION_9_TO_16)) {

			if (srcNum == 6) {
				// With six items, position 2 is painted first, at the bottom, and position 4 last,
				// on top.
				pileOrder = new int[] { 2, 0, 1, 5, 3, 4 }; // position 혹은 순서 값.
			} else if (srcNum == 5) {
				pileOrder = new int[] { 2, 0, 1, 3, 4 }; // position 혹은 순서 값.
			} else {
				pileOrder = new int[srcNum];
				for (int i = 0; i < srcNum; i++) {
					pileOrder[i] = i;
				}
			}
		} else if ((style == ViewStatus.SubMode.COLLAGE_PILE_B) && (mViewRatio == ViewRatio.PROPORTION_9_TO_16)) {

			if (srcNum == 2) {
				pileOrder = new int[] { 1, 0 };
			} else if (srcNum == 4) {
				pileOrder = new int[] { 0, 1, 3, 2 };
			} else {
				pileOrder = new int[srcNum];
				for (int i = 0; i < srcNum; i++) {
					pileOrder[i] = i;
				}
			}
		} else {

			pileOrder = new int[srcNum];
			for (int i = 0; i < srcNum; i++) {
				pileOrder[i] = i;
			}
		}

		return pileOrder;
	}

	/**
	 * Outlines the current cell inset by one density-independent pixel; nothing is drawn while the
	 * list contains the empty placeholder URI.
	 */
	private void drawSelectedRect(Canvas canvas) {
		int index = 0, roundSize = 0;
		RectF drawRect = null;
		if (canvas == null) {
			QuramUtil.LogE(getClass().toString() + " : canvas is null : ");
			return;
		}
		if (mDrawRectList == null) {
			QuramUtil.LogE(getClass().toString() + " : mDrawRectList is null : ");
			return;
		}

		index = mSrcItemList.getCurrentIndex();
		if (index < 0 || index >= mDrawRectList.size()) {
			return;
		}
		roundSize = mDrawRectList.getRoundWidth();
		drawRect = mDrawRectList.get(index);

		if (!mSrcItemList.contain(QuramUtil.getEmptyImageUri(mContext))) {

			float cur_den = mContext.getResources().getDisplayMetrics().density;
			// At density 3 the inset is 3 pixels on each side, so the stroke stays inside the cell
			// edge.
			float compensation = 1 * cur_den;

			RectF rect = new RectF(drawRect.left + compensation, drawRect.top + compensation, drawRect.right - compensation, drawRect.bottom - compensation);

			canvas.drawRoundRect(rect, roundSize, roundSize, mDrawLinePaint);
		}
	}

	/**
	 * Grid drawing: for each cell, picks a source item, refits its crop to the cell's aspect,
	 * stores the crop back into the item, and then draws a drag, placeholder or image cell, plus
	 * the selection and drop overlays.
	 */
	private void drawImgs(Canvas canvas) {
		MultiGridSrcItem srcItem = null;
		Rect srcRect = null;
		int index = 0, roundSize = 0;
		Paint paintObj = null;

		if (canvas == null) {
			QuramUtil.LogE(getClass().toString() + " : canvas is null : ");
			return;
		}
		if (mSrcItemList == null) {
			QuramUtil.LogE(getClass().toString() + " : mSrcItemList is null : ");
			return;
		}
		if (mDrawRectList == null) {
			QuramUtil.LogE(getClass().toString() + " : mDrawRectList is null : ");
			return;
		}

		int srcNum = mSrcItemList.size();
		int drawNum = mDrawRectList.size();

		roundSize = mDrawRectList.getRoundWidth();

		// A count mismatch is tolerated only while the activity's replaceCollage flag is set.
		if (srcNum != drawNum) {
			if (!((MultiGridActivity) mContext).replaceCollage) {
				QuramUtil.LogE(getClass().toString() + " : srcNum != drawNum : ");
				return;
			}
		}

		paintObj = new Paint();
		paintObj.setAntiAlias(true);

		for (index = 0; index < drawNum; index++) {

			if (index < mSrcItemList.size()) {
				// During replacement with a mismatch, the cell at the current index is skipped,
				// and when there are fewer items than cells, later cells take item index - 1.
				// Example with 3 items, 4 cells and current 1: cell0 gets item0, cell1 is skipped,
				// cell2 gets item1, cell3 gets item2.
				if (((MultiGridActivity) mContext).replaceCollage) {
					if (srcNum != drawNum) {
						if (index < mSrcItemList.getCurrentIndex()) {
							srcItem = mSrcItemList.get(index);
						}
						if (index == mSrcItemList.getCurrentIndex()) {
							continue;
						} else if (index > mSrcItemList.getCurrentIndex()) {
							if (mSrcItemList.size() < mDrawRectList.size()) {
								srcItem = mSrcItemList.get(index - 1);
							} else {
								srcItem = mSrcItemList.get(index);
							}
						}
					} else {
						srcItem = mSrcItemList.get(index);
					}
				} else {
					srcItem = mSrcItemList.get(index);
				}
			} else {
				// Cells beyond the item count reuse the last item.
				srcItem = mSrcItemList.get(mSrcItemList.size() - 1);
			}

			if (srcItem == null || srcItem.getOrgImage() == null) {
				QuramUtil.LogE(getClass().toString() + " : srcItem is null");
				continue;
			}

			RectF drawRect = mDrawRectList.get(index);
			srcRect = srcItem.getmDrawRect();

			if (srcRect == null)
				continue;

			// If the user has neither moved nor zoomed the image, the face rect becomes the
			// starting crop.
			if (!srcItem.isMove() && !srcItem.isZoom() && srcItem.getFaceRect() != null)
				srcRect = new Rect(srcItem.getFaceRect());

			Rect tempCalculateRect = null;

			// Unzoomed items are refit against the full image bounds; zoomed items keep the user's
			// origin and are only stretched to the cell aspect.
			if (!srcItem.isZoom()) {
				tempCalculateRect = calculateRectSize(srcRect,
						new Rect(0, 0, srcItem.getOrgWidth(), srcItem.getOrgHeight()), drawRect, false);
			} else {
				tempCalculateRect = calculateRectSize(srcRect, drawRect, false);
			}

			// srcRect is updated in place as well, so the drawBitmap below uses the new crop even
			// when it is a copy of the face rect.
			if (tempCalculateRect != null) {
				srcItem.setmDrawRect(tempCalculateRect);
				srcRect.set(tempCalculateRect);
			}
			// A null cell rect stops drawing for all remaining cells, not just this one.
			if (drawRect == null) {
				return;
			}
			if (index == mSrcItemList.getDragFromIndex()) {
				paintObj.setColor(0xFF000000);
				canvas.drawRoundRect(drawRect, roundSize, roundSize, paintObj);
			} else if (QuramUtil.isEmptyImageUri(srcItem.getUri(), getContext())) {
				int bitmapWidth = srcItem.getOrgImage().getWidth();
				int bitmapHeight = srcItem.getOrgImage().getHeight();
				paintObj.setColor(0xFF000000);
				canvas.drawRoundRect(drawRect, roundSize, roundSize, paintObj);

				float left = (drawRect.left + drawRect.right) / 2 - bitmapWidth / 2;
				float top = (drawRect.top + drawRect.bottom) / 2 - bitmapHeight / 2;
				canvas.drawBitmap(srcItem.getOrgImage(), (drawRect.left + drawRect.right) / 2 - bitmapWidth / 2, (drawRect.top + drawRect.bottom) / 2
						- bitmapHeight / 2, paintObj);

				((Activity) mContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						MultigridStyleView.changeAddImageIconAlignment(drawRect, mContext);
					}
				});
			} else {
				paintObj.setColor(0xFF000000);
				canvas.drawRoundRect(drawRect, roundSize, roundSize, paintObj);
				// Clipping to the rounded cell shape makes the bitmap's corners follow the cell's
				// rounding. The clip is then reset to the background region for the outline.
				Path pathRoundRect = new Path();
				pathRoundRect.addRoundRect(drawRect, roundSize, roundSize, Direction.CW);
				canvas.clipPath(pathRoundRect, Op.REPLACE);
				canvas.drawBitmap(srcItem.getOrgImage(), srcRect, drawRect, paintObj);
				canvas.clipRect(mBGDrawRoi, Op.REPLACE);
				
				// A 1-pixel grey outline is drawn around every filled image cell.
				Paint paint = new Paint();
				paint.setStyle(Style.STROKE);
				paint.setStrokeWidth(1);
				paint.setAntiAlias(true);
				paint.setColor(Color.GRAY);
				canvas.drawRoundRect(new RectF(drawRect.left, drawRect.top, drawRect.right, drawRect.bottom), roundSize, roundSize, paint);
			}

			if (mDrawSelectedLine && index == mSrcItemList.getCurrentIndex()
					&& !QuramUtil.isEmptyImageUri(srcItem.getUri(), getContext())) {
				// Insetting by half the stroke keeps the line inside the cell; a stroke of 6 gives
				// an inset of 3.
				int LineHalfWidth = (int) (mDrawLinePaint.getStrokeWidth() / 2);
				RectF LineRect = new RectF(drawRect.left + LineHalfWidth, drawRect.top + LineHalfWidth, drawRect.right - LineHalfWidth, drawRect.bottom
						- LineHalfWidth);
				canvas.drawRoundRect(LineRect, roundSize, roundSize, mDrawLinePaint);
			}

			if (index == mSrcItemList.getDragToIndex()) {
				paintObj.setColor(OVERAY_COLOR);
				canvas.drawRoundRect(drawRect, roundSize, roundSize, paintObj);
			}
		}
	}

	/**
	 * The whole canvas is filled black first, so the area outside mBGDrawRoi (the letterbox) stays
	 * black.
	 */
	private void drawBackground(Canvas canvas) {
		// draw background color

		canvas.drawColor(Color.BLACK);

		if (mBackGroundImg == null) {
			// draw background color
			canvas.clipRect(mBGDrawRoi, Op.REPLACE);
			canvas.drawColor(mBackGroundColor);
		} else {
			// draw pattern image
			drawBackgroundPattern(canvas, mBackGroundImg);
		}
	}

	/**
	 * Three cases. A bitmap smaller in both dimensions is tiled, unless its id is high-resolution,
	 * in which case it is stretched. An exact-size bitmap is drawn 1:1. Anything else is stretched
	 * to the region without keeping its aspect.
	 */
	private void drawBackgroundPattern(Canvas canvas, Bitmap bgImag) {
		if (bgImag == null || bgImag.isRecycled())
			return;

		int width = bgImag.getWidth();
		int height = bgImag.getHeight();

		int i = 0;
		int j = 0;

		int widthMax = mBGDrawRoi.width() / width;
		int heightMax = mBGDrawRoi.height() / height;

		int paddingLeft = mBGDrawRoi.left;
		int paddingTop = mBGDrawRoi.top;

		if (mBGDrawRoi.width() > width && mBGDrawRoi.height() > height) {
			// Tile counts round up. A region width of 1000 with 300-wide tiles gives 3 plus 1 for
			// the remainder of 100, and the clip trims the last column.
			if (mBGDrawRoi.width() % mBGImgRoi.width() > 0) {
				widthMax += 1;
			}
			if (mBGDrawRoi.height() % mBGImgRoi.height() > 0) {
				heightMax += 1;
			}

			canvas.clipRect(mBGDrawRoi, Op.REPLACE);

			if (!isHighResolutionBG(getCollageBackGroundImgId())) {
				for (i = 0; i < widthMax; i++) {
					for (j = 0; j < heightMax; j++) {
						canvas.drawBitmap(bgImag, paddingLeft + i * width, paddingTop + j * height, null);
					}
				}
			} else {
				// The scaled copy is recycled right after drawing, so it is rebuilt on every
				// frame.
				Bitmap temp = Bitmap.createScaledBitmap(bgImag, mBGDrawRoi.width(), mBGDrawRoi.height(), true);
				canvas.drawBitmap(temp, paddingLeft, paddingTop, null);
				temp.recycle();
			}
		} else if (mBGDrawRoi.width() == width && mBGDrawRoi.height() == height) {
			canvas.drawBitmap(bgImag, paddingLeft, paddingTop, null);
		} else {
			Bitmap temp = Bitmap.createScaledBitmap(bgImag, mBGDrawRoi.width(), mBGDrawRoi.height(), true);
			canvas.drawBitmap(temp, paddingLeft, paddingTop, null);
			temp.recycle();
		}
	}

	private void drawPileFrame(Canvas canvas, Bitmap imgBitmap) {
		if (imgBitmap == null || imgBitmap.isRecycled()) {
			QuramUtil.LogD("Dorvan, " + getClass().toString() + " drawPileFrame : imgBitmap is null");
			return;
		}

		// The frame bitmap is stretched over the whole background region.
		canvas.clipRect(mBGDrawRoi, Op.REPLACE);

		Rect srcRect = new Rect();
		srcRect.set(0, 0, imgBitmap.getWidth(), imgBitmap.getHeight());

		canvas.drawBitmap(imgBitmap, srcRect, mBGDrawRoi, null);
	}

	// ///to handle set canvas size

	public void setViewSize(int width, int height) {
		// Forces recalculation with the current ratio, then refits every crop with
		// isProportionChanged false.
		mViewRatioChanged = true;
		setViewSize(mViewRatio, width, height);
		fitRectSizeRatio(false);
	}

	public void setViewSize(ViewRatio ratio, int width, int height) {
		// Width and height are stored even when no recalculation follows, so setViewRatio can
		// reuse them.
		mWidth = width;
		mHeight = height;

		mViewRatio = ratio;

		if (mViewRatioChanged) {
			float ratioWidth = 0;
			float ratioHeight = 0;
			switch (mViewRatio) {
			case PROPORTION_1_TO_1:
				ratioWidth = 1;
				ratioHeight = 1;
				break;

			case PROPORTION_2_TO_3:
				ratioWidth = 2;
				ratioHeight = 3;
				break;

			case PROPORTION_3_TO_4:
				ratioWidth = 3;
				ratioHeight = 4;
				break;

			case PROPORTION_9_TO_16:
				ratioWidth = 9;
				ratioHeight = 16;
				break;

			case PROPORTION_16_TO_9:
				ratioWidth = 16;
				ratioHeight = 9;
				break;

			case PROPORTION_4_TO_3:
				ratioWidth = 4;
				ratioHeight = 3;
				break;

			case PROPORTION_3_TO_2:
				ratioWidth = 3;
				ratioHeight = 2;
				break;

			default:
				break;
			}

			calculateViewSize(ratioWidth, ratioHeight, width, height);

			// Receives the available size passed in, not the fitted size.
			ViewStatus.setDisplaySize(width, height);

			// Reads the background region from the draw list after calculateViewSize has given the
			// list its new size and padding.
			setBackgroundDrawRoi();

			// Cleared so that later calls without the flag only store values.
			mViewRatioChanged = false;
		}
	}

	/**
	 * Returns height over width: 9:16 gives about 1.778 and 16:9 gives 0.5625. Every enum value
	 * sets a nonzero width, so the division never uses zero.
	 */
	public float getCanvasProportionRatio() {
		float ratioWidth = 0;
		float ratioHeight = 0;

		switch (mViewRatio) {
		case PROPORTION_1_TO_1:
			ratioWidth = 1;
			ratioHeight = 1;
			break;

		case PROPORTION_2_TO_3:
			ratioWidth = 2;
			ratioHeight = 3;
			break;

		case PROPORTION_3_TO_4:
			ratioWidth = 3;
			ratioHeight = 4;
			break;

		case PROPORTION_9_TO_16:
			ratioWidth = 9;
			ratioHeight = 16;
			break;

		case PROPORTION_16_TO_9:
			ratioWidth = 16;
			ratioHeight = 9;
			break;

		case PROPORTION_4_TO_3:
			ratioWidth = 4;
			ratioHeight = 3;
			break;

		case PROPORTION_3_TO_2:
			ratioWidth = 3;
			ratioHeight = 2;
			break;

		default:
			break;
		}

		return ratioHeight / ratioWidth;
	}

	/**
	 * Fits the ratio into width by height and centres it. For 1080 by 1920 at 3:4, the height is
	 * 1440, the left is 0 and the top is 240. For 1080 by 1000 at 9:16, the height of 1920 is too
	 * tall, so the width becomes 562.5, the height 1000 and the left 258 after truncation. Any
	 * zero input returns without touching the layout.
	 */
	private void calculateViewSize(float ratioWidth, float ratioHeight, int width, int height) {
		if (width == 0 || height == 0 || ratioHeight == 0 || ratioWidth == 0) {
			return;
		}

		float calcuWidth = width;
		float calcuHeight = height;

		calcuHeight = calcuWidth * (ratioHeight / ratioWidth);

		float ratioWidthF = calcuWidth / calcuWidth;
		float ratioHeightF = calcuHeight / calcuHeight;

		if (ratioWidthF > ratioHeightF) {
			calcuWidth = calcuWidth * ratioHeightF;
			calcuHeight = calcuHeight * ratioHeightF;
		} else {
			calcuWidth = calcuWidth * ratioWidthF;
			calcuHeight = calcuHeight * ratioWidthF;
		}

		// keep the view inside the given bounds
		if (calcuWidth > width) {
			calcuHeight = calcuHeight * (width / calcuWidth);
			calcuWidth = width;
		} else if (calcuHeight > height) {
			calcuWidth = calcuWidth * (height / calcuHeight);
			calcuHeight = height;
		}

		float calcuLeft = (width - calcuWidth) / 2;
		float calcuTop = (height - calcuHeight) / 2;

		// The fitted size and centring offsets are truncated to ints before they reach the draw
		// list.
		mDrawRectList.setViewWidthHeight((int) calcuWidth, (int) calcuHeight);

		mDrawRectList.setTopPadding((int) calcuTop);
		mDrawRectList.setLeftPadding((int) calcuLeft);

		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams((int) calcuWidth, (int) calcuHeight);
		setLayoutParams(mLayoutParams);
	}

	/**
	 * Items and cells are paired by index over the item count. Unlike drawImgs, only the item's
	 * stored rect is replaced, not srcRect in place.
	 */
	public void fitRectSizeRatio(boolean isProportionChanged) {

		MultiGridSrcItem srcItem = null;
		Rect srcRect = null;

		int itms = mSrcItemList.size();

		for (int i = 0; i < itms; i++) {

			srcItem = mSrcItemList.get(i);

			if (srcItem == null)
				continue;
			
			srcRect = srcItem.getmDrawRect();
			if (srcRect == null)
				continue;

			if (!srcItem.isMove() && !srcItem.isZoom() && srcItem.getFaceRect() != null)
				
				srcRect = new Rect(srcItem.getFaceRect());

			RectF drawRect = mDrawRectList.get(i);

			Rect tempCalculateRect = null;

			if (!srcItem.isZoom()) {
				tempCalculateRect = calculateRectSize(srcRect, new Rect(0, 0, srcItem.getOrgWidth(), srcItem.getOrgHeight()), drawRect, isProportionChanged);
			} else {
				tempCalculateRect = calculateRectSize(srcRect, drawRect, isProportionChanged);
			}

			if (tempCalculateRect != null){
				srcItem.setmDrawRect(tempCalculateRect);
			}
		}
	}

	/**
	 * Keeps the top-left corner and the longer side, and grows the shorter side to the cell's
	 * aspect. A 200 by 100 crop for a 300 by 300 cell becomes 200 by 200 from the same origin.
	 */
	public Rect calculateRectSize(Rect srcRect, RectF drawRect, boolean isProportionChanged) {
		Rect rect = null;

		if (srcRect == null) {
			QuramUtil.LogE(getClass().toString() + " : calculateRectSize : srcRect is null");
			return rect;
		}

		if (drawRect == null) {
			QuramUtil.LogE(getClass().toString() + " : calculateRectSize : drawRect is null");
			return rect;
		}

		float drawWidth = drawRect.width();
		float drawHeight = drawRect.height();

		float srcWidth = srcRect.width();
		float srcHeight = srcRect.height();

		if (srcWidth < srcHeight) {
			srcWidth = srcHeight * drawWidth / drawHeight;
		} else {
			srcHeight = srcWidth * drawHeight / drawWidth;
		}

		rect = new Rect(srcRect.left, srcRect.top, (int) (srcRect.left + srcWidth), (int) (srcRect.top + srcHeight));

		return rect;
	}

	/**
	 * First widens one axis of the crop to the full image span, then matches the cell aspect as in
	 * the three-argument version. For a 1000 by 500 image, a 400 by 400 cell and a crop from x 100
	 * to 600, 0.4 is not greater than 0.8, so the height resets to 0 to 500 and the result is
	 * (100, 0, 600, 500).
	 */
	public Rect calculateRectSize(Rect srcRect, Rect oriSrc, RectF drawRect, boolean isProportionChanged) {
		Rect rect = null;

		if (srcRect == null) {
			QuramUtil.LogE(getClass().toString() + " : calculateRectSize : srcRect is null");
			return rect;
		}

		if (drawRect == null) {
			QuramUtil.LogE(getClass().toString() + " : calculateRectSize : drawRect is null");
			return rect;
		}

		// (drawWidth/drawHeight) : 드로잉 영역의 비율.
		// (oriSrcWidth/oriSrcHeight)
		// : 오리지널 이미지의 비율. 이 비율이 크면 이미지의 높이가 짧아서 더이상 확대시키면 높이가 짧아서 세로 드로잉영역을 채울 수 없다.

		Rect tempSrcRect = new Rect(srcRect);
		if ((drawRect.width() / oriSrc.width()) > (drawRect.height() / oriSrc.height())) {
			// 드로잉영역의 가로를 채우기위한 이미지 scale factor가 드로잉 영역의 세로를 채우기 위한 scale factor와 큰경우.
			// 가로를 채울 수 없는 것이다. 항상 더 큰 값으로 계산되어야 커버할 수 있음.
			// 따라서 현재 tempSrcRect영역은 적절하지 않은 가로값을 가지고 있으므로 세로값만 유지하고, 가로값은 초기화를 해준다.
			tempSrcRect.left = 0;
			tempSrcRect.right = oriSrc.width();
		} else {
			tempSrcRect.top = 0;
			tempSrcRect.bottom = oriSrc.height();
		}

		float drawWidth = drawRect.width();
		float drawHeight = drawRect.height();

		float srcWidth = tempSrcRect.width();
		float srcHeight = tempSrcRect.height();

		if (srcWidth < srcHeight) {
			srcWidth = srcHeight * drawWidth / drawHeight;
		} else {
			srcHeight = srcWidth * drawHeight / drawWidth;
		}

		rect = new Rect(tempSrcRect.left, tempSrcRect.top, (int) (tempSrcRect.left + srcWidth), (int) (tempSrcRect.top + srcHeight));

		return rect;
	}

	public ViewRatio getViewRatio() {
		return mViewRatio;
	}

	/**
	 * Recalculates with the stored width and height, then refits every crop with
	 * isProportionChanged true.
	 */
	public void setViewRatio(ViewRatio mViewRatio) {
		mViewRatioChanged = true;
		this.mViewRatio = mViewRatio;
		setViewSize(mViewRatio, mWidth, mHeight);
		fitRectSizeRatio(true);
	}

	public Bitmap getCollageBackGroundImg() {
		return mBackGroundImg;
	}

	/**
	 * The previous bitmap is passed to recycleBitmap before it is replaced.
	 */
	public void setCollageBackGroundImg(Bitmap backGroundImg, int id) {
		QuramUtil.recycleBitmap(mBackGroundImg);
		mBackGroundImg = backGroundImg;
		mBackGroundImgId = id;
		// With a null bitmap the ROI keeps its old bounds; drawBackground then takes the colour
		// branch anyway.
		setCollageBackgroundImgRoi();
	}

	public int getCollageBackGroundImgId() {
		return mBackGroundImgId;
	}

	public Bitmap getCollagePileBgImg() {
		return mPileBgImg;
	}

	public void setCollagePileBgImg(Bitmap pileBgImg) {
		QuramUtil.recycleBitmap(mPileBgImg);
		mPileBgImg = pileBgImg;
		setCollageBackgroundImgRoi();
	}

	public Bitmap getCollagePileFrameImg() {
		return mPileFrameImg;
	}

	public void setCollagePileFramImg(Bitmap pileFrameImg) {
		QuramUtil.recycleBitmap(mPileFrameImg);
		mPileFrameImg = pileFrameImg;
	}

	/**
	 * The rect is allocated lazily; the bounds are only set when a background image is present.
	 */
	public void setCollageBackgroundImgRoi() {
		if (mBGImgRoi == null) {
			mBGImgRoi = new Rect();
		}

		if (mBackGroundImg != null) {
			mBGImgRoi.set(0, 0, mBackGroundImg.getWidth(), mBackGroundImg.getHeight());
		}
	}

	private void setBackgroundDrawRoi() {
		if (mBGDrawRoi == null) {
			mBGDrawRoi = new Rect();
		}

		// Copies the values, so later changes to the list's rect have no effect here until this
		// runs again.
		mBGDrawRoi.set(mDrawRectList.getBackgroundRoi());
	}

	public int getCollageBackGroundColor() {
		return mBackGroundColor;
	}

	public void setCollageBackGroundColor(int mBackGroundColor) {
		// Clearing the image and resetting the id to 0 makes drawBackground use this colour.
		setCollageBackGroundImg(null, 0);
		this.mBackGroundColor = mBackGroundColor;
	}

	public boolean isDrawSelectedLine() {
		return mDrawSelectedLine;
	}
	public boolean isJustDrawBackground() {
		return mJustDrawBackground;
	}

	public void setDrawSelectedLine(boolean mIsDrawSelectedLine) {
		this.mDrawSelectedLine = mIsDrawSelectedLine;
	}
	public void setJustDrawBackground(boolean flag) {
		mJustDrawBackground = flag;
	}

	/**
	 * The listed drawables are stretched over the background region instead of tiled.
	 */
	public boolean isHighResolutionBG(int rsrcId) {
		boolean isHighResolutionBG = false;
		switch (rsrcId) {
		case R.drawable.collage_bg_04_casualfun_02:
		case R.drawable.collage_bg_04_casualfun_04:
		case R.drawable.collage_bg_04_casualfun_05:
		case R.drawable.collage_bg_04_casualfun_08:
		case R.drawable.collage_bg_04_casualfun_16_9_02:
		case R.drawable.collage_bg_04_casualfun_16_9_04:
		case R.drawable.collage_bg_04_casualfun_16_9_05:
		case R.drawable.collage_bg_04_casualfun_16_9_08:
			isHighResolutionBG = true;
			break;
		}
		return isHighResolutionBG;
	}

}
