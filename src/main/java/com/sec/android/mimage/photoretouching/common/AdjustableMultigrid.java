/*
 * A FrameLayout that holds up to four WorkspaceView images split by one vertical and one
 * horizontal divider line, which the user can drag to move the split. Showing the layout with
 * setVisibility(VISIBLE) looks up the lines, the center view and the images, resets each image to
 * its original size and creates mTouchDown. Hiding it with GONE drops those references. In the
 * mode checked by onInterceptTouchEvent, ACTION_DOWN hit-tests which lines were grabbed and
 * records the touch offset, and ACTION_MOVE passes through changeViewSize to shift the grabbed
 * lines and the center view. That method refuses any move that would leave a neighbouring image
 * under half its original size.
 */
package com.sec.android.mimage.photoretouching.common;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.sec.android.mimage.photoretouching.Mode;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.mask.WorkspaceView;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class AdjustableMultigrid extends FrameLayout {
	
	/**
	 * The divider lines. They are moved only through their translation, so getLeft/getTop stay at
	 * the layout position and the translation holds the dragged offset.
	 */
	private View mLineVertical = null;
	private View mLineHorizontal = null;
	
	private View mCenter = null;
	
	/**
	 * Set on each ACTION_DOWN by the hit tests and read on every ACTION_MOVE. Both can be true
	 * when the touch lands near the crossing, which drags both lines at once.
	 */
	private boolean mIsHorizontal = false;
	private boolean mIsVertical = false;
	
	/**
	 * Touch position minus the line's translation at ACTION_DOWN, so a move yields the new
	 * translation directly. Example: the line is translated by 40 and the touch is at x=300, so
	 * x=260 is stored; moving to x=320 gives transX=60.
	 */
	private PointF mTouchDown = null;
	
	public AdjustableMultigrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void init() {
	}
	
	public void destroy() {
	}
	
	public void onConfigurationChanged() {
	}
	
	@Override
	public void setVisibility(int visibility) {
		// GONE releases the view references and the touch offset. They are looked up again on the
		// next VISIBLE.
		if (visibility == View.GONE) {
			mLineVertical = null;
			mLineHorizontal = null;
			mCenter = null;
			mTouchDown = null;
		} else if (visibility == View.VISIBLE) {
			mLineVertical = findViewById(R.id.line_vertical);
			mLineHorizontal = findViewById(R.id.line_horizontal);
			
			WorkspaceView wView1 = (WorkspaceView)findViewById(R.id.image1);
			WorkspaceView wView2 = (WorkspaceView)findViewById(R.id.image2);
			WorkspaceView wView3 = (WorkspaceView)findViewById(R.id.image3);
			WorkspaceView wView4 = (WorkspaceView)findViewById(R.id.image4);
			
			// Each image is reset to its original size every time the grid is shown.
			if(wView1 != null)
				wView1.setOriginalSize();
			if(wView2 != null)
				wView2.setOriginalSize();
			if(wView3 != null)
				wView3.setOriginalSize();
			if(wView4 != null)
				wView4.setOriginalSize();
			
			mCenter = findViewById(R.id.center);
			// A fresh point each time the grid is shown, so any offset from an earlier drag is
			// discarded.
			mTouchDown = new PointF();
		}
		
		super.setVisibility(visibility);
	}

	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean isProcessed = false;
		
		if ((Mode.get() & 0xfff) == 771) {
			float xPos = event.getX();
			float yPos = event.getY();
			WorkspaceView wView1 = null;
			WorkspaceView wView2 = null;
			WorkspaceView wView3 = null;
			WorkspaceView wView4 = null;
			
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mIsHorizontal = isHorizontal(xPos, yPos);
				mIsVertical = isVertical(xPos, yPos);
				
				wView1 = (WorkspaceView)findViewById(R.id.image1);
				wView2 = (WorkspaceView)findViewById(R.id.image2);
				wView3 = (WorkspaceView)findViewById(R.id.image3);
				wView4 = (WorkspaceView)findViewById(R.id.image4);
				if (!mIsHorizontal) {
				}
				
				// The offset is recorded only for lines that exist, and it is taken even when that
				// line was not grabbed.
				if(mLineVertical != null)
					mTouchDown.x = xPos - mLineVertical.getTranslationX();
				if(mLineHorizontal != null)
					mTouchDown.y = yPos - mLineHorizontal.getTranslationY();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				wView1 = (WorkspaceView)findViewById(R.id.image1);
				wView2 = (WorkspaceView)findViewById(R.id.image2);
				wView3 = (WorkspaceView)findViewById(R.id.image3);
				wView4 = (WorkspaceView)findViewById(R.id.image4);
				if (!mIsHorizontal) {
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// This has an effect only if ACTION_DOWN set mIsVertical or mIsHorizontal.
				changeViewSize(xPos, yPos);
				break;
			}
		}
		
		// Returns false, so the gesture still reaches the child views while this layout tracks the
		// drag.
		return isProcessed;
	}
	
	private void changeViewSize(float xPos, float yPos) {
		float dist = 0;
		
		// Checks the proposed line position against each neighbouring image. Example: wView1 has
		// left 0 and getWidthOrg 400, and the line has left 300. transX=-120 gives dist 180, which
		// is below 200, so the whole move is rejected and the line keeps its previous translation;
		// it is not clamped to the limit.
		if (mIsVertical) {
			QuramUtil.LogD("changeViewSize");
			WorkspaceView wView1 = (WorkspaceView)findViewById(R.id.image1);
			WorkspaceView wView2 = (WorkspaceView)findViewById(R.id.image2);
			WorkspaceView wView3 = (WorkspaceView)findViewById(R.id.image3);
			WorkspaceView wView4 = (WorkspaceView)findViewById(R.id.image4);
			float transX = xPos - mTouchDown.x;
			boolean isApply = true;
			
			// wView1 and wView2 are checked only in modes 8963 and 13059, wView3 only in 13059,
			// and wView4 in every mode.
			if (wView1 != null && (Mode.get() == 8963 || Mode.get() == 13059)) {
				dist = (int)(mLineVertical.getLeft() + transX) - wView1.getLeft();
				if (dist < wView1.getWidthOrg() * 0.5F) {
					isApply = false;
				}
			}
			
			if (wView2 != null && (Mode.get() == 8963 || Mode.get() == 13059)) {
				dist = wView2.getRight() - (int)(mLineVertical.getRight() + transX);
				if (dist < wView2.getWidthOrg() * 0.5F) {
					isApply = false;
				}
			}
			
			if (wView3 != null && Mode.get() == 13059) {
				dist = (int)(mLineVertical.getLeft() + transX) - wView3.getLeft();
				if (dist < wView3.getWidthOrg() * 0.5F) {
					isApply = false;
				}
			}
			
			if (wView4 != null) {
				dist = wView4.getRight() - (int)(mLineVertical.getRight() + transX);
				if (dist < wView4.getWidthOrg() * 0.5F) {
					isApply = false;
				}
			}
			
			// Applied only if no image objected, and the center view moves by the same amount so
			// it stays on the line.
			if (isApply) {
				mLineVertical.setTranslationX(transX);
				mCenter.setTranslationX(transX);
			}
		}
		
		// Same rule as the vertical drag, applied to heights along y: images above the line are
		// measured from their top to the line's top, and images below from the line's bottom to
		// their bottom.
		if (mIsHorizontal) {
			WorkspaceView wView1 = (WorkspaceView)findViewById(R.id.image1);
			WorkspaceView wView2 = (WorkspaceView)findViewById(R.id.image2);
			WorkspaceView wView3 = (WorkspaceView)findViewById(R.id.image3);
			WorkspaceView wView4 = (WorkspaceView)findViewById(R.id.image4);
			float transY = yPos - mTouchDown.y;
			boolean isApply = true;
			
			if (wView1 != null) {
				dist = (int)(mLineHorizontal.getTop() + transY) - wView1.getTop();
				if (dist < wView1.getHeightOrg() * 0.5F) {
					isApply = false;
				}
			}
			
			if (wView2 != null) {
				// In modes 8963 and 13059, wView2 is measured as lying above the line; in other
				// modes it is measured as lying below.
				if (Mode.get() == 8963 || Mode.get() == 13059) {
					dist = (int)(mLineHorizontal.getTop() + transY) - wView2.getTop();
					if (dist < wView2.getHeightOrg() * 0.5F) {
						isApply = false;
					}
				} else {
					dist = wView2.getBottom() - (int)(mLineHorizontal.getBottom() + transY);
					if (dist < wView2.getHeightOrg() * 0.5F) {
						isApply = false;
					}
				}
			}
			
			if (wView3 != null) {
				dist = wView3.getBottom() - (int)(mLineHorizontal.getBottom() + transY);
				if (dist < wView3.getHeightOrg() * 0.5F) {
					isApply = false;
				}
			}
			
			if (wView4 != null) {
				dist = wView4.getBottom() - (int)(mLineHorizontal.getBottom() + transY);
				if (dist < wView4.getHeightOrg() * 0.5F) {
					isApply = false;
				}
			}
			
			if (isApply) {
				mLineHorizontal.setTranslationY(transY);
				mCenter.setTranslationY(transY);
			}
		}
	}
	
	/**
	 * Hit band is the line's width horizontally and 15 px beyond its top and bottom, shifted by
	 * its current translation.
	 */
	private boolean isHorizontal(float x, float y) {
		float transY = 0;
		boolean ret = false;
		
		if (mLineHorizontal != null) {
			transY = mLineHorizontal.getTranslationY();
			
			if (mLineHorizontal.getLeft() < x 
					&& mLineHorizontal.getRight() > x 
					&& (mLineHorizontal.getTop() - 15) + transY < y 
					&& (mLineHorizontal.getBottom() + 15) + transY > y) {
				ret = true;
			}
		}
		
		return ret;
	}
	
	/**
	 * A touch within the line's height and 15 px either side of its translated left/right edges
	 * grabs it, unless the first test rejects it.
	 */
	private boolean isVertical(float x, float y) {
		float transX = 0;
		boolean ret = false;
		
		if (mLineVertical != null) {
			transX = mLineVertical.getTranslationX();
			WorkspaceView wView1 = (WorkspaceView)findViewById(R.id.image1);
			WorkspaceView wView2 = (WorkspaceView)findViewById(R.id.image2);
			WorkspaceView wView3 = (WorkspaceView)findViewById(R.id.image3);
			WorkspaceView wView4 = (WorkspaceView)findViewById(R.id.image4);
			
			// A touch well inside one of the images never grabs the vertical line
			if ((wView1 != null && wView1.getLeft() + 15 < x - transX && wView1.getRight() - 15 > x - transX && wView1.getTop() + 15 < y && wView1.getBottom() - 15 > y)
					|| (wView2 != null && wView2.getLeft() + 15 < x - transX && wView2.getRight() - 15 > x - transX && wView2.getTop() + 15 < y && wView2.getBottom() - 15 > y) 
					|| (wView3 != null && wView3.getLeft() + 15 < x - transX && wView3.getRight() - 15 > x - transX && wView3.getTop() + 15 < y && wView3.getBottom() - 15 > y)
					|| (wView4 != null && wView4.getLeft() + 15 < x - transX && wView4.getRight() - 15 > x - transX && wView4.getTop() + 15 < y && wView4.getBottom() - 15 > y)) {
				return ret;
			}
			
			// Both this test and the image test above shift x by the line's translation.
			if ((mLineVertical.getLeft() - 15) + transX < x 
					&& (mLineVertical.getRight() + 15) + transX > x 
					&& mLineVertical.getTop() < y 
					&& mLineVertical.getBottom() > y) {
				ret = true;
			}
		}
		
		return ret;
	}
}
