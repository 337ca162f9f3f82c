/*
 * Shrinks the view's text once, on its first draw, so it fits the view width. It measures the
 * whole text and its longest space-separated word with a private Paint at the current pixel size.
 * It then keeps the size, lowers it by 3px, or scales it by a width ratio; later draws go straight
 * to TextView.
 */
package com.sec.android.mimage.photoretouching.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class MultigridTextView extends TextView {

	/**
	 * Set on the first draw so the resize runs only once; setTextSize leads to another draw, which
	 * would otherwise shrink the text again.
	 */
	private boolean onDraw = false;
	private int mPhase = 0;
	private Paint mPaint = null;
	private float mTextSize = 1;
	private float mDensity = 1;
	
	private final int MID_TEXT_SIZE = 20;

	
	public MultigridTextView(Context context) {
		super(context);
		init(context);
	}

	public MultigridTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MultigridTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context){
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mDensity = context.getResources().getDisplayMetrics().density;
		mTextSize = getTextSize()/mDensity;
		mPaint.setTextSize(mTextSize);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(onDraw) {
			super.onDraw(canvas);
		}
		else{
			onDraw = true;
			Rect bounds = new Rect();
			Rect line_bounds = new Rect();
			final int viewWidth = this.getWidth();
			String text = this.getText().toString();
			
			float textSize = this.getTextSize();
			String[] list;
			String word=""; 
			this.getLineCount();
			
			// No layout yet: this frame draws nothing, and since the flag is already set, no
			// resize happens on later draws.
			if(this.getLineCount()==0){
			}
			else {
				list = text.split(" ");
				if(list.length==2) {
					if(list[1].length()>list[0].length()) word = list[1];	
					else word = list[0];
				}
				else if(list.length>2) {
					for(String s : list) {
						if(s.length()>word.length()) word = s;
					}
				} else {
					word = list[0];
				}
			
				mPaint.setTextSize(textSize);
				mPaint.getTextBounds(word,0,word.length(),line_bounds);
				mPaint.getTextBounds(text,0,text.length(),bounds);
				this.setSingleLine(false);
					// A 2px allowance is kept against the view width in both width checks.
					if(bounds.width()<(viewWidth-2)) {
						// Text already fits; keep the current size
					} else if(line_bounds.width()<(viewWidth-2)) {
						textSize -= 3f;
					} else {
						if(list.length>1) {
							// Example: a 200px-wide view, a 250px longest word and a 40px size
							// give ratio 198/250 = 0.792 and a new size of 38 × 0.792 ≈ 30.1px.
							float ratio = (float)(viewWidth-2)/(float)line_bounds.width();
							textSize = (textSize-2f)*ratio;
						}

						else {
							float ratio = (float)(viewWidth-2)/(float)line_bounds.width();
							textSize = (textSize-2f)*ratio;
						}
					}
					this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				super.onDraw(canvas);
			}
		}
	}
}
