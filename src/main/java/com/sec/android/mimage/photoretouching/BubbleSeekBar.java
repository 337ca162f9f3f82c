/*
 * A SeekBar that shows its value in a small translucent dialog floating above the thumb whenever
 * message 0 reaches its handler. initWidget builds the dialog and window parameters once. setMax
 * and onSizeChanged measure the bar's on-screen rectangle and how many pixels one progress step
 * covers. The handler returned by getHandler places and fills the bubble on message 0 and closes
 * it on message 4. Touch handling keeps a drag flag and switches the text paint between pressed,
 * focused and normal colours, and setFlagPause stops all touch input.
 */
package com.sec.android.mimage.photoretouching;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.SeekBar;
import android.widget.TextView;

///////////////////////////////////////////
// BubbleSeekBar
// this is custom seekbar which shows number when touches
///////////////////////////////////////////
public class BubbleSeekBar extends SeekBar {

	/**
	 * Set on ACTION_DOWN and cleared on ACTION_UP or by sendStopMsg.
	 */
	private boolean bDrag = false;

	private WindowManager.LayoutParams mLayoutParams;
	private View mContentView;
	private LayoutInflater mLayoutInflater;
	private Window mWindow;
	private Dialog mDialog;

	private DisplayMetrics mDispMetrics = new DisplayMetrics();
	private int mProgressWidth;
	/**
	 * Pixels per progress unit, used to place the bubble over the thumb.
	 */
	private float mProgressScale;
	private boolean isPaused = false;

	/**
	 * Source image size used by the pixel-mode readout, where it is scaled by the progress.
	 */
	private int mWidthOrg = 0;
	private int mHeightOrg = 0;
	private boolean mIsPixelMode = false;
	
	private Paint mPaint = new Paint();
	private int mNormalTextColor = 0xDD009003;
	private int mNormalShadowColor = 0xDDFFFFFF;
	private int mFocusedTextColor = 0xDDFFFFFF;
	private int mFocusedShadowColor = 0xDD000000;
	private int mPressedTextColor = 0xDDFFFFFF;
	private int mPressedShadowColor = 0xDD000000;
	private float mTextSize = 30;

	private float mBaseLine;
	private Rect mVisibleRect = new Rect();
	
	/**
	 * Subtracted from the raw progress before display, so progress 120 with base 100 reads as 20.
	 */
	private int mBaseValue = 0;
	private String mFormat = "%d";

	public BubbleSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initWidget(context);
	}

	public BubbleSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		initWidget(context);
	}

	public BubbleSeekBar(Context context) {
		super(context);

		initWidget(context);
	}
	
	/**
	 * Returns the bubble handler instead of the view's own, so code that posts to getHandler()
	 * drives the bubble messages.
	 */
	@Override
	 public Handler getHandler(){
		return mHandler;
	 }
	
	private void initWidget(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The display metrics are read once here and supply the density for the 16dp offset and
		// the screen width for the bubble's x position.
		windowManager.getDefaultDisplay().getMetrics(mDispMetrics);

		mDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		mWindow = mDialog.getWindow();
		mLayoutInflater = LayoutInflater.from(context);

		mLayoutParams = new WindowManager.LayoutParams();
		mLayoutParams.gravity = Gravity.TOP;
		mLayoutParams.format = PixelFormat.TRANSLUCENT;
		mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		// These flags leave touches and focus with the windows underneath the bubble while it is
		// visible.
		mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mLayoutParams.windowAnimations = android.R.style.Animation;

		mPaint.setTextSize(mTextSize);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setFilterBitmap(true);
		mPaint.setAntiAlias(true);
		mPaint.setFakeBoldText(true);
		
		// Starts in the normal colours.
		changePaint(android.R.attr.state_enabled);
	}

	public int getBaseValue() {
		return mBaseValue;
	}
	
	public void setBaseValue(int baseValue) {
		mBaseValue = baseValue;
	}

	public String getFormat() {
		return mFormat;
	}
	
	public void setFormat(String strFormat){
		mFormat = strFormat;
	}
	
	public float getTextSize() {
		return mTextSize;
	}
	
	/**
	 * Only the text size reaches the paint at once. The colour setters below only store values,
	 * which take effect at the next changePaint call, that is, the next focus or touch change.
	 */
	public void setTextSize(float textSize) {
		mPaint.setTextSize(textSize);
		mTextSize = textSize;
	}
	
	public int getNormalTextColor() {
		return mNormalTextColor;
	}
	
	public void setNormalTextColor(int textColor) {
		mNormalTextColor = textColor;
	}

	public int getNormalShadowColor() {
		return mNormalShadowColor;
	}
	
	public void setNormalShadowColor(int shadowColor) {
		mNormalShadowColor = shadowColor;
	}
	
	public int getFocusedTextColor() {
		return mFocusedTextColor;
	}
	
	public void setFocusedTextColor(int textColor) {
		mFocusedTextColor = textColor;
	}
	
	public int getFocusedShadowColor() {
		return mFocusedShadowColor;
	}
	
	public void setFocusedShadowColor(int shadowColor) {
		mFocusedShadowColor = shadowColor;
	}
	
	public int getPressedTextColor() {
		return mPressedTextColor;
	}
	
	public void setPressedTextColor(int textColor) {
		mPressedTextColor = textColor;
	}
	
	public int getPressedShadowColor() {
		return mPressedShadowColor;
	}
	
	public void setPressedShadowColor(int shadowColor) {
		mPressedShadowColor = shadowColor;
	}
	
	/**
	 * Maps one of three state attributes to a text colour plus a one-pixel shadow offset by (1,1).
	 * Any other value leaves the paint unchanged.
	 */
	private void changePaint(int state) {
		switch(state) {
			case android.R.attr.state_enabled:
				mPaint.setColor(mNormalTextColor);
				mPaint.setShadowLayer(1, 1, 1, mNormalShadowColor);
				break;
			case android.R.attr.state_focused:
				mPaint.setColor(mFocusedTextColor);
				mPaint.setShadowLayer(1, 1, 1, mFocusedShadowColor);
				break;
			case android.R.attr.state_pressed:
				mPaint.setColor(mPressedTextColor);
				mPaint.setShadowLayer(1, 1, 1, mPressedShadowColor);
				break;
			default:
				break;
		}
	}
	
	public synchronized int getProgressFromBaseValue() {		
		return this.getProgress() - mBaseValue;
	}
	
	@Override
	public synchronized void setMax(int max) {
		super.setMax(max);

		// The null check guards a call that comes during the superclass constructor, before this
		// class's field initializers have set mVisibleRect.
		if(mVisibleRect != null) {
			getGlobalVisibleRect(mVisibleRect);
			mProgressWidth = mVisibleRect.width() - getPaddingLeft()
					- getPaddingRight();
			// For example, a visible width of 400 with 20 padding on each side gives 360 px, and
			// with max 180 that is 2 px per step.
			mProgressScale = (float) mProgressWidth / this.getMax();
			// Places the bubble one bar height plus 16dp above the bar's top. At density 2 the
			// extra gap is 32 px.
			mLayoutParams.y = (mVisibleRect.top - mVisibleRect.height() - (int) (mDispMetrics.density * 16));
			mBaseLine = (mVisibleRect.height() - mPaint.ascent() - 12.0f) / 2.0f;
		}		
	}
	
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		getProgress();
		if(!bDrag)
		{
			canvas.save();
			canvas.restore();
		}
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		if(gainFocus) {			
			changePaint(android.R.attr.state_focused);
		} else {
			changePaint(android.R.attr.state_enabled);
		}
		
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		getGlobalVisibleRect(mVisibleRect);
		mProgressWidth = mVisibleRect.width() - getPaddingLeft() - getPaddingRight();
		mProgressScale = (float) mProgressWidth / this.getMax();
		mLayoutParams.y = mVisibleRect.top - mVisibleRect.height() - (int) (mDispMetrics.density * 16);
		// The baseline here uses the new height h, while setMax uses the measured rectangle's
		// height.
		mBaseLine = (h - mPaint.ascent() - 12.0f) / 2.0f;
		
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		
		// While paused, the event never reaches SeekBar but true is still returned, so the touch
		// is consumed and the progress stays unchanged.
		if(!isPaused)
		{
			switch (event.getAction()) {
				// There is no break, so ACTION_DOWN continues into the ACTION_MOVE case.
				case MotionEvent.ACTION_DOWN:
					bDrag = true;
					setPressed(true);
					changePaint(android.R.attr.state_pressed);
				case MotionEvent.ACTION_MOVE:
					setPressed(true);
					break;
				case MotionEvent.ACTION_UP:
					if(bDrag) {
						changePaint(android.R.attr.state_enabled);
						
						bDrag = false;
					}
					setPressed(false);
				default:
					break;
	
			}
			
			// SeekBar's own handling then moves the thumb and updates the progress.
			result = super.onTouchEvent(event);
		}

		return result;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					int progress = getProgress();
					// The thumb's x on screen minus half the screen width. With left 0, padding
					// 20, progress 50, scale 2 and a 720 px wide screen: 0 + 20 + 100 - 360 =
					// -240.
					mLayoutParams.x = (int) (mVisibleRect.left + getPaddingLeft()
							+ progress * mProgressScale - (mDispMetrics.widthPixels >> 1));
					// A fixed 180 px above the bar's top, which replaces the y computed in setMax
					// and onSizeChanged.
					mLayoutParams.y = (mVisibleRect.top - 180);
					mWindow.setAttributes(mLayoutParams);
					
					// The bubble is filled and shown only when Mode.get() returns 2305. Otherwise
					// only the window attributes change.
					if(Mode.get() == 2305)
					{
						// A new view is inflated only when the dialog is hidden, so a bubble
						// already showing updates its existing TextView.
						if (!mDialog.isShowing()) {
							mContentView = mLayoutInflater.inflate(
									R.layout.bubble_seekbar, null);
						}
						
						TextView txtView = (TextView) mContentView.findViewById(R.id.TextViewBubble);
						if(Mode.get() == 2305)
						{
							if(mIsPixelMode)
							{
								// Example: progress 50, base 0 and an original 2000x1500 image
								// give scale 0.5, which reads "1000 X750px".
								float scale = (float)(progress - mBaseValue) / 100;
								int nWidth = (int)(mWidthOrg * scale);
								int nHeight = (int)(mHeightOrg * scale);
								
								String value;
								// Above 85, the width and height are padded to four characters
								// each.
								if((progress - mBaseValue) > 85)
									value = String.format("%4d X%4d", nWidth, nHeight);
								else
									value = String.format("%d X%d", nWidth, nHeight);
								
								txtView.setText(value + "px");
								txtView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
								
								// The size set here stays in mTextSize for later calls and
								// getTextSize, but mPaint keeps its earlier size.
								mTextSize = 20.0f;
							}						
							else
							{
								String value = String.format(mFormat, progress - mBaseValue);
								txtView.setText(value + "%");
								txtView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
								
								mTextSize = 30.0f;
							}
						}
						
						txtView.setTextSize(mTextSize);
						txtView.setPadding(20, 0, 20, 0);
						
						mDialog.setContentView(mContentView);
						mDialog.show();
					}
					
					break;
				// Message 4 cancels the bubble dialog.
				case 4:
					mDialog.cancel();
					break;
			}
		}
	};
	
	/**
	 * Closes the bubble through the handler, then returns the paint and drag state to normal and
	 * redraws.
	 */
	public void sendStopMsg() {
		mHandler.sendEmptyMessage(4);
		changePaint(android.R.attr.state_enabled);
		bDrag = false;
		invalidate();
	}
	
	public void setFlagPause(boolean isPause)
	{
		isPaused = isPause;
	}
	
	public void setOrgSize(int orgWidth, int orgHeight)
	{
		mWidthOrg = orgWidth;
		mHeightOrg = orgHeight;
	}
	
	/**
	 * Returns the value just stored.
	 */
	public boolean setPixelMode(boolean isPixelMode)
	{
		mIsPixelMode = isPixelMode;
		
		return mIsPixelMode;
	}
}
