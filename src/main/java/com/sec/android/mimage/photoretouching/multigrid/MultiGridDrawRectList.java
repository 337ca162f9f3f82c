/*
 * Keeps grid cell layouts as fractions of the view and hands them out as pixel rectangles. The
 * overridden get scales each stored fraction by the size given to setViewWidthHeight, insets it by
 * the spacing width unless pile mode is on, and offsets it by the paddings. As a result,
 * getMinElement and getTouchedIndex both work in view pixels, while changeIndex reorders the raw
 * fractions through super.get. Spacing and corner rounding are held as fractions changed in fixed
 * steps, and rounding is scaled to pixels by maxRound.
 */
package com.sec.android.mimage.photoretouching.multigrid;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;

public class MultiGridDrawRectList extends ArrayList<RectF> {

	/**
	 * Bounds for mSpacingWidth, which is a fraction of the view width that getSpacingWidth turns
	 * into pixels.
	 */
	private static final float MIN_SPACING_WIDTH = 0.f;
	private static final float MAX_SPACING_WIDTH = 0.04f;
    
	public static int MAX_ROUND_STEPS = 30;
	public static int MAX_SPACING_STEPS = 30;
    
    /**
     * Stays -1 until setCurrentStyleId is called.
     */
    private int mCurrentStyleId = -1;
    /*
     *  mRoundWidth : 0 <= x <= 1
     */
    private float maxRound;
    /**
     * Each spacing step adds 0.04 / 30 of the view width, so setSpacingStep(30) reaches the
     * maximum.
     */
    private final float SPACING_VALUE_PER_STEP = MAX_SPACING_WIDTH / ( float ) MAX_SPACING_STEPS;
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    private int mTopPadding = 0;
    private int mLeftPadding = 0;
    private float mRoundWidth = 0;
    private float mSpacingWidth = 0.0039999997f;
	private boolean mIsPile = false;

    @Override
	public RectF get(int index) {
        RectF getRect = null;
        int spacingWidth= 0;
        if(!mIsPile)
            spacingWidth = getSpacingWidth();
        if( size() != 0 && isIndexInList(index) ) {
            RectF tempRect = super.get(index);
            if( tempRect != null ) {
				float left = mViewWidth * tempRect.left + ( spacingWidth * (1 - tempRect.left) *2 ) + mLeftPadding;
				float right = mViewWidth * tempRect.right - ( spacingWidth *2 * tempRect.right ) + mLeftPadding;
				float top = mViewHeight * tempRect.top + ( spacingWidth * (1 - tempRect.top) *2 ) + mTopPadding;
				float bottom = mViewHeight * tempRect.bottom - ( spacingWidth * tempRect.bottom * 2 ) + mTopPadding;
                getRect = new RectF( left, top, right, bottom );
            }
        }

        return getRect;
    }

	private boolean isIndexInList( int index ) {
		return index >= 0 && index < size();
	}

	/**
	 * Swaps two entries without changing the list size: after the first remove/add pair, bigIndex
	 * still holds its original rect, which the second pair replaces with the saved one. Equal
	 * indices leave the list as it was but still return true, and out-of-range indices return
	 * false.
	 */
	public boolean changeIndex( int srcIndex, int desIndex ) {
		boolean isChange = false;
		if( isIndexInList( srcIndex ) && isIndexInList( desIndex ) ) {
			final int smallIndex = Math.min( srcIndex, desIndex );
			final int bigIndex = Math.max( srcIndex, desIndex );
			final RectF tempRect = super.get( smallIndex );
			final RectF changeRect = super.get( bigIndex );
			// first remove target item and add to smallIndex position
			this.remove( smallIndex );
			this.add( smallIndex, changeRect );

			// then remove the item at bigIndex and put the former smallIndex item at bigIndex
			this.remove( bigIndex );
			this.add( bigIndex, tempRect );

			isChange = true;
		}
		return isChange;
	}

    /**
     * Measures the pixel rects from get, not the stored fractions. An empty list yields a 9999 by
     * 9999 rect.
     */
    public RectF getMinElement() {
        float minWidth = 9999f;
        float minHeight = 9999f;

        for( int i = 0; i < size(); i++ ) {
            RectF rect = get( i );
            if( minWidth >= rect.width() )
                minWidth = rect.width();
            if( minHeight >= rect.height() )
                minHeight = rect.height();
        }

        return new RectF( 0, 0, minWidth, minHeight );
    }

	public boolean setPileMode( boolean isPile ) {
		mIsPile = isPile;

		return mIsPile;
	}

	public boolean isPileMode() {
		return mIsPile;
	}

	@Override
	public boolean add(RectF rect){
        return super.add(rect);
	}

    public int getSpacingWidth() {
        return ( int ) (mSpacingWidth * mViewWidth);
    }

    /**
     * diff is subtracted from the fraction before clamping to 0..0.04, so a diff of 1 or more
     * gives 0 and a diff of -1 or less gives 0.04.
     */
    public void setSpacingWidth( int diff ) {
        mSpacingWidth -= diff;
        mSpacingWidth = Math.max( mSpacingWidth, MIN_SPACING_WIDTH);
        mSpacingWidth = Math.min( mSpacingWidth, MAX_SPACING_WIDTH);
    }

    public int getRoundWidth() {
        return ( int ) ( mRoundWidth*maxRound );
    }

    public void setViewWidthHeight() {
    }

    public void setViewWidthHeight( int w, int h ) {
        mViewWidth = w;
        mViewHeight = h;
    }

    public int getCurrentSpacingStep() {
        return ( int ) ( (mSpacingWidth - MIN_SPACING_WIDTH ) / SPACING_VALUE_PER_STEP);
    }

    /**
     * Not clamped. Step 15 gives 0.02, half the maximum spacing.
     */
    public void setSpacingStep( int step ) {
        mSpacingWidth = MIN_SPACING_WIDTH + SPACING_VALUE_PER_STEP * step;
    }

    public int getCurrentRoundStep() {
        return ( int ) ( mRoundWidth*MAX_ROUND_STEPS );
    }

    /**
     * Step 15 gives 0.5, and with maxRound 20, getRoundWidth then returns 10.
     */
    public void setRoundStep( int step) {
        mRoundWidth = (float)step/(float)MAX_ROUND_STEPS;
    }

    public int getTopPadding() {
        return mTopPadding;
    }

    public void setTopPadding(int mTopPadding) {
        this.mTopPadding = mTopPadding;
    }

    public int getLeftPadding() {
        return mLeftPadding;
    }

    public void setLeftPadding(int mLeftPadding) {
        this.mLeftPadding = mLeftPadding;
    }

    /**
     * The view area shifted by the paddings, unlike getCanvasRoi, which adds the paddings to the
     * size.
     */
    public Rect getBackgroundRoi() {
        final Rect retRect = new Rect( 0 + mLeftPadding, 0 + mTopPadding,
                mViewWidth + mLeftPadding, mViewHeight + mTopPadding );
        return retRect;
    }

	public int getTouchedIndex( MotionEvent event ) {
		if( event == null )
			return -1;

		return getTouchedIndex( event.getX(), event.getY() );
	}

	/**
	 * Scans from the last entry back, so where pixel rects overlap, the later entry wins. Returns
	 * -1 when no rect holds the point.
	 */
	public int getTouchedIndex( float x, float y ) {
		int touchedIndex = -1;
		for( int i = size() - 1; i >= 0; i-- ) {
			if( get( i ).contains( x, y ) ) {
				touchedIndex = i;
				break;
			}
		}

		return touchedIndex;
	}

    /*
     *  : Get Canvas' ROI including the paddings on both sides
     */
    public RectF getCanvasRoi() {
        final RectF retRect = new RectF( 0, 0,
                mViewWidth + mLeftPadding*2, mViewHeight + mTopPadding*2 );

        return retRect;
    }

	public int getCurrentStyleId() {
		return mCurrentStyleId;
	}

	public void setCurrentStyleId( int styleId ) {
		this.mCurrentStyleId = styleId;
	}

	public float getMaxRound() {
		return maxRound;
	}

	public void setMaxRound( float maxRound ) {
		this.maxRound = maxRound;
	}

}
