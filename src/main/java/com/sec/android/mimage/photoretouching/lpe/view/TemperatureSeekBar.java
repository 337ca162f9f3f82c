/*
 * Seek bar that maps its 0..1000 progress onto a colour temperature in 100 K steps from 2300 K to
 * 2300 + 77*100 = 10000 K. Each progress change updates a stroked text view found three parents up
 * and reports the kelvin value to the listener, while setProgress and the accessibility scroll
 * actions take kelvin rather than raw progress. It also paints a gradient image behind the track
 * and sends a TalkBack announcement of the value.
 */
package com.sec.android.mimage.photoretouching.lpe.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.SeekBar;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

public class TemperatureSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener{


	private Context mContext;
	private Paint mPaint;
	private TemperatureSeekBarListener mListener;
	private final static String TAG = "PEDIT_TemperatureSeekBar";
	/**
	 * Number of 100 K steps across the full progress range.
	 */
	private static final int MAX_TEMPERATURE = 77;
	private CustomSeekBar.StrokedTextView mValueView;
	private final static int MAX = 1000;


	public TemperatureSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mPaint = new Paint();

		setOnSeekBarChangeListener(this);
		super.setMax(MAX);
		// round(1000 / 77) = 13, so each key press moves about one 100 K step.
		super.setKeyProgressIncrement(Math.round((float) super.getMax() / MAX_TEMPERATURE));
		defaultPadding = (float) getPaddingLeft() / getResources().getDisplayMetrics().density;
		setAccessibilityDelegate();
	}

	@Override
	public synchronized void setProgress(int progress) {
		if (mValueView != null) {
			mValueView.setText(Utils.formatCurrentStepText(progress) + "K");
		}
        // Converts kelvin to progress with integer division: 6200 gives 3900/100 = 39 and
        // 39*1000/77 = 506, which onProgressChanged rounds back to 6200; 6250 lands on step 39
        // too. The text changes only after onDraw has looked up mValueView.
        super.setProgress((progress - 2300)/100 * 1000 / 77);
	}
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		
		int rectLeft = getThumbOffset();
		
		// The gradient is decoded, scaled to the dimension-resource size, drawn at the thumb
		// offset centred vertically and recycled on every draw, before super paints the track and
		// thumb over it.
		int seekbar_width = mContext.getResources().getDimensionPixelSize( R.dimen.wb_temperature_seekbar_width );
		int seekbar_height = mContext.getResources().getDimensionPixelSize( R.dimen.wb_temperature_seekbar_height );
		Bitmap temperatureBackground = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tone_wb_ic_gradation);
		Bitmap scaledBackground = Bitmap.createScaledBitmap(temperatureBackground, seekbar_width, seekbar_height, false);
		
		canvas.drawBitmap(scaledBackground, rectLeft, (this.getHeight() - scaledBackground.getHeight())/2 , mPaint);
		
		temperatureBackground.recycle();
		scaledBackground.recycle();
		
		if( mValueView == null ){
			// Looked up on the first draw three levels up the hierarchy, which the enclosing
			// layout must provide; until then value text updates are skipped.
			ViewGroup vg = (ViewGroup) ((ViewGroup) getParent().getParent().getParent());
			mValueView = (CustomSeekBar.StrokedTextView)vg.findViewById(R.id.temperature_value);

			mValueView.setText(Utils.formatCurrentStepText(2300) + "K");
			mValueView.setStrokeColor(mContext.getColor(R.color.stroke_text_color_black));
			mValueView.setStrokeWidth(2);
		}
		
		super.onDraw(canvas);
	}
	
	@Override
	public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser) {
		// Progress 500 gives round(38.5) = 39 steps, so 39*100 + 2300 = 6200 K; progress 1000
		// gives 10000 K.
		int temperature = Math.round((float)progress * MAX_TEMPERATURE / MAX) * 100 + 2300;
		if (mValueView != null) {
			mValueView.setText(Utils.formatCurrentStepText(temperature) + "K");
		}
		if( mListener != null) {
			mListener.onTemperatureChanged(temperature);
		}
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// do nothing
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// do nothing
	}
	public void setListener( TemperatureSeekBarListener listener ) {
		mListener = listener;
	}

	public void updateThumb() {
		Drawable d = mContext.getDrawable( R.drawable.temperature_seekbar_thumb );
		setThumb(d);
	}

	public interface TemperatureSeekBarListener {
		void onTemperatureChanged( int temperature );
	}

	/**
	 * Left padding in dp, refreshed on configuration change; field initializers run before the
	 * constructor body, so the -1 does not overwrite the value set there.
	 */
	private float defaultPadding = -1;
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		defaultPadding = (float) getPaddingLeft() / getResources().getDisplayMetrics().density;
	}

	public float getDefaultPadding() {
		return defaultPadding;
	}

	@Override
	public boolean performAccessibilityAction(int action, Bundle arguments) {
		// With a minimum of 0 the increment is 1000/100 = 10 units. Forward from 506: 516*77/1000
		// = 39.7, rounded to 40 steps, 6300 K, which setProgress stores as 40*1000/77 = 519. Both
		// scroll actions report handled even at the ends.
		int range = (getMax() - getMin());
		int increment = range / 100;

		switch (action) {
		case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD:
			if (getProgress() < getMax()) {
				setProgress( Math.round((float)(getProgress() + increment) * MAX_TEMPERATURE / MAX) * 100 + 2300);
			}
			return true;
		case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD:
			if ((getProgress() > getMin())) {
				setProgress(Math.round((float)(getProgress() - increment) * MAX_TEMPERATURE / MAX) * 100 + 2300);
			}
			return true;
		default:
			break;
		}
		// Other actions reach the default handling only while TalkBack is on; otherwise they are
		// reported handled with no effect.
		if (Utils.isTalkBackEnabled(mContext)) {
            return super.performAccessibilityAction(action, arguments);
        }
		return true;
	}

	public void setAccessibilityDelegate()
	{
		 setAccessibilityDelegate(new View.AccessibilityDelegate()
		 {
		 @Override
		 public void onPopulateAccessibilityEvent(View host,
					AccessibilityEvent event) {
		 
		 super.onPopulateAccessibilityEvent(host, event);
		 if (Utils.isTalkBackEnabled(mContext)) {
		 
		  int eventType = event.getEventType();
					// On focus or selection one announcement is sent with the value text plus the
					// kelvin and slider strings, and the original event is rewritten to the
					// focus-cleared type.
					if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED
							|| eventType == AccessibilityEvent.TYPE_VIEW_SELECTED) {
			  AccessibilityManager mAccessibilityManager = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
			  final AccessibilityEvent mTalkbackEvent =
			  AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
			  mTalkbackEvent.getText().add(mValueView.getText() + ","
			  + Utils.getString(mContext, R.string.white_balance_kelvin) + ", "
			  + Utils.getString(mContext, R.string.slider));
			  mTalkbackEvent.setItemCount(0);
			  mTalkbackEvent.setSource(null);
			  if (mAccessibilityManager != null) {
			  mAccessibilityManager.sendAccessibilityEvent(mTalkbackEvent);
			  }
			  event.setEventType(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
			 } else if (eventType == AccessibilityEvent.TYPE_VIEW_SELECTED) {
			  event.setItemCount(0);
			 }
		 }
		 }
		 });
	 }
}
