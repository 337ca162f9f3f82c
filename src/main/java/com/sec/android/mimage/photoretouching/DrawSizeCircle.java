/*
 * Draws a white anti-aliased circle that previews the current pen size. onDraw rebuilds the radius
 * from penSize each time, so the value from SetButtonTouchPen is replaced on the next draw.
 */
package com.sec.android.mimage.photoretouching;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sec.android.mimage.photoretouching.common.Constants;

public class DrawSizeCircle extends View {
	private Context context;
	private int  colorSelected;
	private float radius;
	private float cx;
	private float cy;
	private int penSize;
	
	public void SetButtonTouchPen(int  m_radius ){
		radius= m_radius;
	}
	public DrawSizeCircle(Context context) {
		super(context);
		this.context = context;
	}

	public DrawSizeCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;		
	}
	
	public DrawSizeCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;		
	}
	
	public void setpenSize(int size){
		penSize = size;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint mPaint;		
		colorSelected = Color.WHITE;
		
	
		// penSize 18 gives the full brush circle size; penSize 9 gives half of it, before
		// clamping.
		radius = ((float)penSize / 18.0F) * Constants.getBrushSizeCircle() * Constants.getDPForTarget() ;
		// The centre sits one maximum radius in from the left and top edges, so the largest circle
		// just touches them.
		cx = Constants.getBrushSizeCircle() * Constants.getDPForTarget();
		cy = Constants.getBrushSizeCircle() * Constants.getDPForTarget();
		
		// Enforces the minimum radius, so very small pen sizes still show a visible dot.
		if(radius < Constants.getBrushSizeCircleRadius() * Constants.getDPForTarget() ){
			radius = Constants.getBrushSizeCircleRadius() * Constants.getDPForTarget();
		}
		
		if(radius >  Constants.getBrushSizeCircle() * Constants.getDPForTarget()) {
			radius =  Constants.getBrushSizeCircle() * Constants.getDPForTarget();
		}
		
		if(radius >  Constants.getBrushSizeCircle() * Constants.getDPForTarget()) {
			radius =  Constants.getBrushSizeCircle() * Constants.getDPForTarget();
		}

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(colorSelected);
		canvas.drawCircle(cx, cy, radius, mPaint);
	}
  
}
