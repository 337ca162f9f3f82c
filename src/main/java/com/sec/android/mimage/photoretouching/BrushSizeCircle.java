/*
 * Draws a filled white anti-aliased circle whose radius shows the pen size as a share of the
 * maximum size. Callers set setpenSize and setMaxSize, and each onDraw recomputes the circle from
 * those two values and the scale factors in Constants.
 */
package com.sec.android.mimage.photoretouching;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sec.android.mimage.photoretouching.common.Constants;

public class BrushSizeCircle extends View{
	/** Brush Size 버튼에 Circle로 표현하기 위한 View **/

	private float radius;
	private float cx;
	private float cy;
	private int penSize;
	private int maxSize;
	private int colorSelected;
	private Context context;
	
	public void SetButtonTouchPen(int m_radius){
		radius = m_radius;
	}
	
	public BrushSizeCircle(Context context)
	{
		super(context);
		this.context = context;		
	}

	public BrushSizeCircle (Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}

	public BrushSizeCircle (Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
	}

	public void setpenSize(int size){
		penSize = size;

	}
	public void setMaxSize(int size){
		maxSize = size;
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		colorSelected = Color.WHITE;
		
		// The radius is the pen-to-maximum ratio times the full circle size in pixels, so penSize
		// 5 with maxSize 10 gives half the full size. The float cast keeps integer division from
		// turning every ratio below one into zero.
		radius = (float)penSize/maxSize*Constants.getBrushSizeCircle()*Constants.getDPForTarget();
		// The centre sits at the full size on both axes, so the largest circle spans from 0 to
		// twice that size.
		cx = Constants.getBrushSizeCircle()*Constants.getDPForTarget();
		cy = Constants.getBrushSizeCircle()*Constants.getDPForTarget();
		
		// Clamps the radius between the getBrushSizeCircleRadius value and the full circle size. A
		// maxSize of 0 with a positive penSize gives infinity, which the upper bound caps.
		if(radius < Constants.getBrushSizeCircleRadius()*Constants.getDPForTarget())
    	{
    		radius = Constants.getBrushSizeCircleRadius()*Constants.getDPForTarget();
    	}
		if(radius > Constants.getBrushSizeCircle()*Constants.getDPForTarget())
		{
			radius = Constants.getBrushSizeCircle()*Constants.getDPForTarget();
		}
		
		if(radius > Constants.getBrushSizeCircle()*Constants.getDPForTarget())
		{
			radius = Constants.getBrushSizeCircle()*Constants.getDPForTarget();
		}

		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		mPaint.setColor(colorSelected);
		canvas.drawCircle(cx, cy, radius, mPaint);
	}

}
