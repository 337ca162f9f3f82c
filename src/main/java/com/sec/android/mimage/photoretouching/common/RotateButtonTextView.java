/*
 * Fits a button label to its width on its first draw. It picks the widest half of the label (the
 * longer of two words, the longer two-word pair, or the larger half of the word list) and measures
 * that half and the whole label. It then uses one line, two lines at a size derived from
 * MID_TEXT_SIZE, or two lines scaled by a width ratio. In upright and upside-down rotations the
 * two-line case also rewrites the text with a line break and sets a -5px top margin.
 */
package com.sec.android.mimage.photoretouching.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class RotateButtonTextView extends TextView
{

	/**
	 * Makes the fitting run only once; setText, setLines and setTextSize below cause further
	 * draws, which then go straight to TextView.
	 */
	private boolean onDraw = false;
	private Context mContext = null;
	private String curLanguage = null;
	private WindowManager wm = null;
	private Display display = null;
	private int mPhase = 0;
	private Paint mPaint = null;
	private float mTextSize = 1;
	private float mDensity = 1;
	private final int BIG_TEXT_SIZE = 13;
	private final int MID_TEXT_SIZE = Constants.getTextSize();

	public RotateButtonTextView(Context context)
	{
		super(context);
		init(context);
	}

	public RotateButtonTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public RotateButtonTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}
	private void init(Context context)
	{
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mDensity = context.getResources().getDisplayMetrics().density;
		mTextSize = getTextSize() / mDensity;
		mPaint.setTextSize(mTextSize);
		Locale systemLocale = getResources().getConfiguration().locale;
		curLanguage = systemLocale.getLanguage();
		mContext = context;
		wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
	}

	protected void onDraw(Canvas canvas)
	{
		if (onDraw)
		{
			super.onDraw(canvas);
		}
		else
		{
			onDraw = true;
			Rect bounds = new Rect();
			Rect line_bounds = new Rect();
			final int viewWidth = this.getWidth();
			String text = this.getText().toString();
			String temp1 = "";
			String temp2 = "";
			float textSize = this.getTextSize();
			String[] list;
			String tempString = "";
			String word = "";
			this.getLineCount();
			if (this.getLineCount() == 0)
			{
			}
			else
			{
				list = text.split(" ");
				if (list.length == 2)
				{
					if (list[1].length() > list[0].length())
						word = list[1];
					else
						word = list[0];
				}
				else if (list.length == 3)
				{
					// Three words: the candidate line is the longer of the first pair and the last
					// pair; on equal length the last pair wins.
					temp1 = list[0] + " " + list[1];
					temp2 = list[1] + " " + list[2];
					if (temp1.length() > temp2.length())
						word = temp1;
					else
						word = temp2;
				}
				else if (list.length > 3)
				{
					for (int i = 0; i < list.length; i++)
					{
						// Integer division happens before floor, so with 5 words the first 2 go to
						// temp1 and the last 3 go to temp2, each followed by a space.
						if (i < Math.floor(list.length / 2))
							temp1 += list[i] + " ";
						else
							temp2 += list[i] + " ";
					}
					temp1.trim();
					temp2.trim();
					if (temp1.length() > temp2.length())
						word = temp1;
					else
						word = temp2;
				}
				else
				{
					word = list[0];
				}
				mPaint.setTextSize(textSize);
				mPaint.getTextBounds(word, 0, word.length(), line_bounds);
				mPaint.getTextBounds(text, 0, text.length(), bounds);
				if (bounds.width() < viewWidth - 2)
				{
					this.setLines(1);
				}
				else if (line_bounds.width() < viewWidth - 2)
				{
					 // MID_TEXT_SIZE is scaled by density into pixels whatever the current size;
					 // if it were 15 at density 2, this gives 30 − 3 = 27px.
					 textSize = MID_TEXT_SIZE*mDensity - 3f;
					this.setLines(2);
					
					switch (display.getRotation())
					{
					case Surface.ROTATION_0: // This is display orientation
					case Surface.ROTATION_180:
						if (list.length == 3)
						{
							temp1 = list[0] + " " + list[1];
							temp2 = list[1] + " " + list[2];
							if (temp1.length() > temp2.length())
							{
								tempString = temp1 + "\n" + list[2];
							}
							else
							{
								tempString = list[0] + "\n" + temp2;
							}
						}
						else if (list.length > 3)
						{
							temp1 = "";
							temp2 = "";
							for (int i = 0; i < list.length; i++)
							{
								if (i < Math.floor(list.length / 2))
									temp1 += list[i] + " ";
								else
									temp2 += list[i] + " ";
							}
							tempString = temp1.trim() + "\n" + temp2.trim();
						}
						else
						{
							// Fewer than three words: each space becomes a line break, so each
							// word gets its own line.
							tempString = text.replace(" ", "\n");
						}
						this.setText(tempString);
						// Copies the current layout params so the size is kept, then adds a -5px
						// top margin.
						ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(getLayoutParams());
						margin.setMargins(0, -5, 0, 0);
						ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(margin);
						this.setLayoutParams(params);
						break;
					case Surface.ROTATION_90: // This is display orientation
					// Sideways rotations keep the original text; only the new size and the
					// two-line setting apply.
					case Surface.ROTATION_270:break;
					}
				}
				else
				{
					
					if (list.length > 1)
					{
						 // Several words: starts from the density-scaled MID_TEXT_SIZE rather than
						 // the current size, then shrinks it by how far the widest half overflows.
						 textSize = MID_TEXT_SIZE * mDensity;
						float ratio = (float) (viewWidth - 2) / (float) line_bounds.width();
						textSize = (textSize - 2f) * ratio;
						
						this.setLines(2);
					}
					else
					{
						// Single word too wide: shrinks the current size in proportion and leaves
						// the line setting unchanged.
						float ratio = (float) (viewWidth - 2) / (float) line_bounds.width();
						textSize = (textSize - 2f) * ratio;
						
					}
				}
				this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				super.onDraw(canvas);
			}
		}
	}
}
