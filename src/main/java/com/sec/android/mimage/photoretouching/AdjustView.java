/*
 * Shows a slider panel for image adjustments and forwards slider changes to an EffectController.
 * The constructor uses the type code to pick base, starting and maximum values, then builds one of
 * three layouts: a single seek bar with minus and plus buttons, three seek bars each with their
 * own buttons (type 261), or a resize bar (type 2305). For the single colour bar, an
 * ApplyEffectThread merges rapid changes so only the newest step reaches change_step. When a drag
 * ends, its start and end progress go to the IAdjustViewListener. Touch, key and focus events stop
 * or restart a MyThread timer that hides the panel after 5000 ms, and setVisibility slides the
 * panel in or out. Call clear, resume and destroy on an instance built with a type code. endThread
 * stops the apply worker.
 */
package com.sec.android.mimage.photoretouching;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.sec.android.mimage.photoretouching.util.QuramUtil;

/**
 * The seekbar layout is inflated into this FrameLayout. The init methods finish by installing a
 * touch listener that consumes every touch on the panel, so taps on its background never reach
 * views underneath.
 */
public class AdjustView extends FrameLayout {

	private ImageButton bt_minus;
	private ImageButton bt_plus;
	private LinearLayout seekbar_layout; 
	/**
	 * The single bar used by every layout except type 261. It stays null for type 261, for type
	 * codes the constructor does not handle, and after destroy.
	 */
	private BubbleSeekBar mSeekbar;
	/**
	 * The three bars exist only for type 261. Their listeners pass channel 0, 1 and 2 to
	 * change_step_RGB.
	 */
	private BubbleSeekBar mSeekbar_1;
	private BubbleSeekBar mSeekbar_2;
	private BubbleSeekBar mSeekbar_3;
	
	private LinearLayout seekbar_layout_rgb;
	private LinearLayout seekbar_layout_1;
	private LinearLayout seekbar_layout_2;
	private LinearLayout seekbar_layout_3;
	
	private ImageButton mBt_minus_r;
	private ImageButton mBt_minus_g;
	private ImageButton mBt_minus_b;
	private ImageButton mBt_plus_r;
	private ImageButton mBt_plus_g;
	private ImageButton mBt_plus_b;
	
	private LinearLayout seekbar3x;
	/**
	 * Chosen at construction. It selects the init path and the branches in SettingInitValue,
	 * clear, resume and destroy. destroy resets it to -1, so later calls to those three methods
	 * fall to their default cases.
	 */
	private int mType;
	private EffectController mEffect;
	
	/**
	 * The progress captured when a drag starts. All four colour listeners share this field and
	 * hand it, together with the end progress, to mAdjustListener when the drag stops.
	 */
	private int mStartProgress = -1;
	private IAdjustViewListener mAdjustListener = null;
	
	/**
	 * While true, the resize layout's minus button does not lower the progress. The plus button
	 * and dragging are unaffected.
	 */
	private boolean seekbarEnalbeForMinimunCheck = false;
	
	/**
	 * Sends message 4 to the single bar's handler. The resize listener removes and re-posts it on
	 * every change, so it fires only once, 500 ms after the last change.
	 */
	public Runnable killBubble=new Runnable() {
		 public void run() {
			 if(mSeekbar != null)
				 mSeekbar.getHandler().sendEmptyMessage(4);
		 }
	 };
	
	/**
	 * Static, so every AdjustView shares it, and constructing a new instance overwrites the value
	 * an older one used. The init methods apply it as the initial progress.
	 */
	private static int mProgressValue;
	private int mBaseValue;
	private int mMax;
	
	/**
	 * mStep holds the newest progress, written on the UI thread. mApplyingStep holds the last
	 * value the worker passed to change_step. The worker loops until the two are equal. Both start
	 * at -1, so the first change always differs.
	 */
	private int mApplyingStep = -1;
	private int mStep = -1;
	
	/**
	 * isDoingThread is true while an ApplyEffectThread is responsible for catching up. It is set
	 * and cleared under the AdjustView.this lock, so at most one worker is started per pending
	 * change. isEndEffect is set only by endThread.
	 */
	private boolean isDoingThread = false;
	private boolean isEndEffect = false;
	
	/**
	 * Listener for every single-bar type except 2305. Progress changes are not applied here; they
	 * are handed to the background worker.
	 */
	SeekBar.OnSeekBarChangeListener listener_color_normal = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Reports the whole drag as one change, from the progress saved in
			// onStartTrackingTouch to the final progress.
			int end = seekBar.getProgress();
			mAdjustListener.AdjustProgressChanged(mStartProgress, end);
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			 AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        	 audio.playSoundEffect(AudioManager.FX_KEY_CLICK);	
			// Saved so that onStopTrackingTouch can report where the drag began.
			mStartProgress = seekBar.getProgress();
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			
			if (Mode.isHiddenMode()) {
				Mode.setSub(0);
			}
			QuramUtil.LogD("onProgressChanged mStep:" + mStep);
			// Sets the content description to the progress number, so that accessibility services
			// announce the value.
			seekBar.setContentDescription("" + progress);		//TTS
			// Stored before the worker check. A newly started worker, or the running worker's next
			// loop test, then sees this value.
			mStep = progress;
			
			// The check and the set happen under the same lock the worker holds while clearing the
			// flag, so a change cannot slip between the worker's exit and the next start. Example:
			// changes 16, 17 and 18 arrive while change_step(16) runs. No new thread starts, and
			// the next loop pass applies 18 directly, skipping 17.
			synchronized (AdjustView.this) {
				if (!isDoingThread) {
					isDoingThread = true;
					ApplyEffectThread myThread = new ApplyEffectThread();
					myThread.start();
				}
			}
			
			// Restarts the hide timer only when the bar is actually on screen. A setProgress call
			// made while the panel is hidden does not schedule a hide.
			if(AdjustView.this.mSeekbar.isShown()){
				startHidingThread();
			}
		}
	};
	
	
	/**
	 * Applies the newest mStep through mEffect.change_step until the applied step catches up.
	 * Intermediate values that arrive during a slow change_step call are skipped.
	 */
	private class ApplyEffectThread extends Thread {
		@Override
		public void run() {
			isDoingThread = true;
			super.run();
			
			while (mApplyingStep != mStep) {
				if (isEndEffect)
					break;
				// If the effect is still drawing, the worker waits 50 ms once and then applies the
				// step.
				if (mEffect.IsOnDrawing())  {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
				// Copies mStep first, so the loop test compares against the value actually passed
				// to change_step, even if mStep changes during the call.
				mApplyingStep = mStep;
				mEffect.change_step(mApplyingStep);
			}
			// Cleared only after the loop ends. A step that arrived after the loop check is
			// picked up here by starting a new thread.
			synchronized (AdjustView.this) {
				isDoingThread = false;
				if (!isEndEffect && mApplyingStep != mStep) {
					isDoingThread = true;
					new ApplyEffectThread().start();
				}
			}
		}
	}
	
	/**
	 * Used only by the resize layout (type 2305). Each change calls resize_seekbar_scale directly
	 * on the UI thread, with no worker thread.
	 */
	SeekBar.OnSeekBarChangeListener listener_resize_normal = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The hide timer is stopped while a drag is in progress and restarted when it ends, so
			// the panel stays visible during the drag.
			startHidingThread();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			 AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        	 audio.playSoundEffect(AudioManager.FX_KEY_CLICK);	
			 killHidingThread();
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			int end = progress;
			
			mEffect.resize_seekbar_scale(end);
			
			// Message 0 goes to the bar's handler on every change. killBubble is then pushed back
			// to 500 ms after this change.
			mSeekbar.getHandler() .sendEmptyMessage(0);
			mSeekbar.getHandler().removeCallbacks(AdjustView.this.killBubble);
			mSeekbar.getHandler().postDelayed(AdjustView.this.killBubble,500);	
		}
		
	};
	
	/**
	 * Resets progress to a default chosen per type. setProgress notifies the attached listener
	 * when the value changes, so a reset also reaches the effect through the normal change path.
	 * These defaults are chosen separately from the constructor's starting values; for example,
	 * type 1794 starts at 10 but resets to 13.
	 */
	public void SettingInitValue()
	{
		switch (mType) {
		case 258:
		case 259:
		case 260:
		case 262:
		case 263:
		case 264:
		case 267:
		case 268:
			if(mSeekbar != null){
				mSeekbar.setProgress(15);
			}
			break;
		case 261:
			if(mSeekbar_1 != null && mSeekbar_2 != null && mSeekbar_3 != null )
			{
				mSeekbar_1.setProgress(10);
				mSeekbar_2.setProgress(10);
				mSeekbar_3.setProgress(10);
			}
			break;
		case 265:
		case 266:
		case 521:
		case 565:
		case 567:
			if(mSeekbar != null){
				mSeekbar.setProgress(20);
			}
			break;
		case 1794:
			if(mSeekbar != null){
				mSeekbar.setProgress(13);
			}
			break;
		case 1795:
		case 1796:
			if(mSeekbar != null){
				mSeekbar.setProgress(3);
			}
			break;	
		case 1828:
			mSeekbar.setProgress(10);
			break;
		default:
			break;
		
		}
		
		
		
	}
	
	/**
	 * Returns the same object as getBubbleSeekBar, typed as a plain SeekBar.
	 */
	public SeekBar getSeekbar()
	{
		return (SeekBar)mSeekbar;
	}	
	
	public BubbleSeekBar getBubbleSeekBar()
	{
		return mSeekbar;
	}	
	
	/**
	 * True only when an effect is set and all three bars exist and are shown. This happens only
	 * for type 261 before destroy, while the panel is on screen.
	 */
	public boolean isShownSeekbarRGB()
	{
		if(mEffect != null && mSeekbar_1 != null && mSeekbar_2 != null && mSeekbar_3!= null && mSeekbar_1.isShown() && mSeekbar_2.isShown() && mSeekbar_3.isShown())
		{
			return true;
		}
		
		return false;
		
	}

	/**
	 * Copies the effect's current step into the single bar. If the value differs, the bar's
	 * listener fires and the step goes back through the apply path.
	 */
	public void getSeekbarModeChange() {

		if (mEffect != null && mSeekbar != null) {
			mSeekbar.setProgress(mEffect.getStep());
		}
	}
	
	/**
	 * Does nothing when the effect has been cleared by destroy or when there is no single bar.
	 */
	public void setSeekbarProgress(int value) {

		if (mEffect != null && mSeekbar != null) {
			mSeekbar.setProgress(value);
		}
	}
	
	/**
	 * Same as getSeekbarModeChange, but copies the effect's red, green and blue steps into the
	 * three bars.
	 */
	public void getSeekbarModeChangeRGB() {

		if (mEffect != null && mSeekbar_1 != null && mSeekbar_2 != null && mSeekbar_3!= null) {
			mSeekbar_1.setProgress(mEffect.getStep_r());
			mSeekbar_2.setProgress(mEffect.getStep_g());
			mSeekbar_3.setProgress(mEffect.getStep_b());
		}
	}
	
	public void setSeekbarModeChangeRGB(int r,int g,int b) {

		if (mEffect != null && mSeekbar_1 != null && mSeekbar_2 != null && mSeekbar_3!= null) {
			mSeekbar_1.setProgress(r);
			mSeekbar_2.setProgress(g);
			mSeekbar_3.setProgress(b);
		}
	}
	
	/**
	 * Applies every red change immediately on the UI thread through change_step_RGB with channel
	 * 0. There is no merging worker for the three bars.
	 */
	SeekBar.OnSeekBarChangeListener listener_color_R = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			int end = seekBar.getProgress();
			// Reports the drag's start and end progress for the red channel.
			mAdjustListener.AdjustProgressChanged_r(mStartProgress, end);
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			 AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        	 audio.playSoundEffect(AudioManager.FX_KEY_CLICK);	
			mStartProgress = seekBar.getProgress();
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			
			seekBar.setContentDescription("" + progress); // TTS
			mEffect.change_step_RGB(0, progress);
			
			startHidingThread();
		}
	};
	
	/**
	 * Same as the red listener, with channel 1 and the _g callback.
	 */
	SeekBar.OnSeekBarChangeListener listener_color_G = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			int end = seekBar.getProgress();
			mAdjustListener.AdjustProgressChanged_g(mStartProgress, end);
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			 AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        	 audio.playSoundEffect(AudioManager.FX_KEY_CLICK);	
			mStartProgress = seekBar.getProgress();
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			
			seekBar.setContentDescription("" + progress); // TTS
			mEffect.change_step_RGB(1, progress);
			
			startHidingThread();
		}
	};
	
	/**
	 * Same as the red listener, with channel 2 and the _b callback.
	 */
	SeekBar.OnSeekBarChangeListener listener_color_B = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			int end = seekBar.getProgress();
			mAdjustListener.AdjustProgressChanged_b(mStartProgress, end);
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			 AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        	 audio.playSoundEffect(AudioManager.FX_KEY_CLICK);	
			mStartProgress = seekBar.getProgress();
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			
			seekBar.setContentDescription("" + progress); // TTS
			mEffect.change_step_RGB(2, progress);
			
			startHidingThread();
		}
	};
		
	private final int DURATION = 600;
	/**
	 * The hide timeout. MyThread counts it in 100 ms ticks, so 5000 ms is 50 ticks.
	 */
	private final int DURATION_INVISIBLE = 5000;
	/**
	 * The measured height at the last setVisibility call, used as the slide distance.
	 */
	private int mHeight = 0;
	/**
	 * The current hide timer. Each restart replaces it with a new thread.
	 */
	private MyThread mThreadForInvisible = null;
	
	/**
	 * Only sets the kill flag. The timer notices it after its current 100 ms sleep and returns
	 * without hiding the panel.
	 */
	public void killHidingThread(){
		if (mThreadForInvisible != null) {
			mThreadForInvisible.kill(true);
		}
	}
	
	/**
	 * Stops the old timer before starting a new one, so only the newest timer can hide the panel,
	 * a full 5000 ms after the last interaction.
	 */
	public void startHidingThread(){
		killHidingThread();
		mThreadForInvisible = null;
		mThreadForInvisible = new MyThread();
		mThreadForInvisible.start();
	}

	// Hides the view after DURATION_INVISIBLE ms unless killed first
	private class MyThread extends Thread{
		boolean isKill = false;
		int countForInvisible = 0;
		
		public MyThread(){
			countForInvisible = 0;
		}
		
		/**
		 * The timer sleeps rather than waits, so notify does not wake it. The flag stops it, at
		 * the next tick.
		 */
		public void kill(boolean kill){
			isKill = kill;
			synchronized (this) {
				notify();
			}
		}
		
		private void endThread(){
			synchronized (this) {
				interrupt();
			}
		}
		
		@Override
		public void run() {
			
			// Counts 50 ticks of 100 ms. An interrupted sleep still counts as a full tick.
			while (countForInvisible < DURATION_INVISIBLE) {
				try {
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				countForInvisible += 100;
				
				if (isKill) {
					endThread();
					return;
				}

			}
			
			// Posted to the view's thread because setVisibility changes the view and starts the
			// slide-out animation.
			post(new Runnable() {
				
				@Override
				public void run() {
					setVisibility(INVISIBLE);
				}
			});
			endThread();
			
		}
	}
	
	/**
	 * Records whether it is running and disables the whole AdjustView from animation start until
	 * animation end, so input is ignored during a slide.
	 */
	private class MyAnimationSet extends AnimationSet {

		private boolean mIsRunning = false;

		public MyAnimationSet(boolean shareInterpolator) {
			super(shareInterpolator);
			init();
		}

		public MyAnimationSet(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}
		
		public boolean getIsRunning(){
			return mIsRunning;
		}

		private void init() {
			setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					mIsRunning = false;
					AdjustView.this.setEnabled(true);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					mIsRunning = true;
					 AdjustView.this.setEnabled(false);
				}

				@Override
				public void onAnimationStart(Animation animation) {
					mIsRunning = true;
					 AdjustView.this.setEnabled(false);
				}
			});
		}
	}
	
	/**
	 * Returns false when no animation is attached. Otherwise it returns the running flag kept by
	 * the MyAnimationSet listener.
	 */
	public boolean isAniRunning() {
		boolean ret = false;
		MyAnimationSet ani = (MyAnimationSet) getAnimation();
		if (ani != null) {
			ret = ani.getIsRunning();
		}

		return ret;
	}
	
	public void stopAnimation(){
		MyAnimationSet ani = (MyAnimationSet) getAnimation();
		if (ani != null) {
			ani.cancel();
		}
	}
	
	/**
	 * Builds the single-bar layout with no seek-bar listener and type -1. Base, progress and max
	 * come from the field defaults and the shared static progress.
	 */
	public AdjustView(Context context) {
		super(context);
		initWidget(context, null, -1,-1);
	}
	
	public AdjustView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The attribute set is not passed on. initWidget receives null as its listener.
		initWidget(context, null, -1,-1);
	}
	
	/**
	 * The last progress seen by listener_color_normal, or -1 before any change.
	 */
	public int getCurrentStep()
	{
		return mStep;
	}
	
	/**
	 * setAction runs before any widget is built. This matters because initWidget attaches the
	 * listener before setProgress, so the starting progress already reaches the effect. For
	 * example, type 258 sets progress 15 while the default max is 100, which starts a worker that
	 * calls change_step(15); setMax(20) follows.
	 */
	public AdjustView(Context context, EffectController Effect, int type, IAdjustViewListener listener, int subMode) {
		super(context);
		
		mType = type;
		mEffect = Effect;
		mAdjustListener = listener;
		
		if(mEffect != null)
		{	
			mEffect.setAction(type);
		}
		
		switch (mType) {
		case 258:
		case 259:
		case 260:
		case 262:
		case 263:
		{
			mBaseValue = 10;
			mProgressValue = 15;
			mMax = 20;
			initWidget(context, listener_color_normal, mType,subMode);
		}
		break;
		case 264:
		{
			mBaseValue = 10;
			mProgressValue = 15;
			mMax = 20;
			initWidget(context, listener_color_normal, mType,subMode);
		}
		break;
		case 261:
		{
			mBaseValue = 10;
			mProgressValue = 10;
			mMax = 20;
			init3Widget(context);
		}
		break;
		
		case 1794:
		{
			mBaseValue = 10;
			mProgressValue = 10;
			mMax = 20;
			initWidget(context, listener_color_normal, mType,subMode);	
		}
		break;
		case 1795:
			mBaseValue = 3;
			mProgressValue = 3;
			mMax = 5;
			initWidget(context, listener_color_normal, mType,subMode);		
			break;
		case 1796:
			mBaseValue = 3;
			mProgressValue = 3;
			mMax = 7;
			initWidget(context, listener_color_normal, mType,subMode);
			break;
		case 267:
		case 268:
		case 521:
		case 565:
		case 1828:
		{
			mBaseValue = 10;
			mProgressValue = 10;
			mMax = 20;
			initWidget(context, listener_color_normal, mType,subMode);
		}
		break;		
		
		// The resize bar takes its starting progress from the effect, or 75 when there is none,
		// with base -10 and max 90.
		case 2305:
		{
			mBaseValue = -10;
			
			if( mEffect != null){
			mProgressValue = mEffect.getProgressStep();
			}else{
				mProgressValue = 75;
			}
			mMax = 90;
			initWidgetForResize(context, listener_resize_normal);
		}	
		break;
			
		// Type codes not listed here, such as 265 and 266, inflate nothing and leave every bar
		// null.
		default:
			break;
		}//End switch
		
		
	}
	
	/**
	 * super runs first, so the visibility change takes effect at once and the translate only
	 * animates it. VISIBLE slides up from mHeight to 0 over 300 ms and starts a fresh hide timer.
	 * INVISIBLE slides down from 0 to mHeight. Both animations are MyAnimationSet, so input is
	 * disabled while they run.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		
		// Read on every call. If the view has not been measured, this is 0 and the slide covers no
		// distance.
		mHeight = getMeasuredHeight();
      switch (visibility) {
      
		case View.VISIBLE:
			{
				MyAnimationSet animationSet = new MyAnimationSet(true);
				animationSet.setInterpolator(new LinearInterpolator());
				TranslateAnimation ta = new TranslateAnimation(	
					0, 0, mHeight, 0);
				ta.setDuration(300);
				animationSet.addAnimation(ta);
				setAnimation(animationSet);
				killHidingThread();
				mThreadForInvisible = null;
				mThreadForInvisible = new MyThread();
				mThreadForInvisible.start();
			}
			break;

		case View.INVISIBLE:
			{
				MyAnimationSet animationSet = new MyAnimationSet(true);
				animationSet.setInterpolator(new LinearInterpolator());
				TranslateAnimation ta = new TranslateAnimation(	
					0, 0, 0, mHeight);
				ta.setDuration(300);
				animationSet.addAnimation(ta);
				setAnimation(animationSet);	
			}
			break;
			
			
		default:
			break;
		}//End switch
      
      
		
	}
	
	/**
	 * If inflation throws, the error is logged and the method returns early, leaving mSeekbar null
	 * and no listeners installed. The listener is attached before setProgress, so the initial
	 * progress passes through it. setProgress also runs before setMax, so it is clamped against
	 * the bar's previous max.
	 */
	private void initWidget(Context context, SeekBar.OnSeekBarChangeListener listener, int type, int subMode)
	{
		
		QuramUtil.LogD("kyc, in initWidget");
		
		try {
			View.inflate(context, R.layout.seekbar, this);
		}
		catch (Exception e) {
			QuramUtil.LogE(e.toString());
			return;
		}

		// Fills the parent's width and wraps its content's height.
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		seekbar_layout = (LinearLayout)findViewById(R.id.seekbar_layout);
		seekbar_layout.setVisibility(VISIBLE);
		
		mSeekbar = (BubbleSeekBar)findViewById(R.id.seekbar);
	
		setOnSeekBarChangeListener(listener);
		

		mSeekbar.setBaseValue(mBaseValue);
		QuramUtil.LogD("initWidget mSeekbar.setProgress(" + mProgressValue + ")");
		mSeekbar.setProgress(mProgressValue);
		mSeekbar.setMax(mMax);
		
		// Only type 264 replaces the progress track with the hue background.
		if (mType == 264) {
			mSeekbar.setProgressDrawable(context.getResources().getDrawable(R.drawable.edit_colour_hue_bg));
		}
		
		mSeekbar.setThumb(context.getResources().getDrawable(R.drawable.seekbar_thumb));
		// Pads both ends by the thumb offset so the thumb is not cut off at the minimum or
		// maximum.
		mSeekbar.setPadding(mSeekbar.getThumbOffset(), 0, mSeekbar.getThumbOffset(), 0);
		
		bt_minus = (ImageButton)findViewById(R.id.seekbar_minus);
		final AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		// Tracks the pressed state by hand. ACTION_DOWN presses the button, plays a click and
		// stops the hide timer. ACTION_MOVE keeps it pressed only while QuramUtil.isInButton
		// holds. ACTION_UP steps the bar only if the button is still pressed, then restarts the
		// timer. Returning true consumes the whole gesture.
		bt_minus.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (Mode.isHiddenMode()) {
					Mode.setSub(0);
				}
				switch(event.getAction()){
				case MotionEvent.ACTION_UP:
					if(v.isPressed())
					{
						v.sendAccessibilityEvent(AccessibilityEvent.TYPES_ALL_MASK);
						// Steps through the bar, so the change reaches the effect through the same
						// listener as a drag. The bar clamps the value at 0.
						mSeekbar.incrementProgressBy(-1);
					}
					v.setPressed(false);
					startHidingThread();
					break;
				case MotionEvent.ACTION_DOWN:
					QuramUtil.LogD("minus down");
					v.setPressed(true);
					audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);					
					killHidingThread();
					break;
					
				case MotionEvent.ACTION_MOVE:
					if (QuramUtil.isInButton(v, event))
						v.setPressed(true);
					else
						v.setPressed(false);
					break;
				}
				

				return true;
			}
		});

		// Handles only DPAD_CENTER and ENTER. The step happens on key up, if the button is still
		// pressed from key down. Returning false leaves the event unconsumed.
		bt_minus.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter key pressed
                if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                        || (keyCode == KeyEvent.KEYCODE_ENTER)) {
					if (Mode.isHiddenMode()) {
						Mode.setSub(0);
					}
                	
                	
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_UP:
                            killHidingThread();
                            if(v.isPressed())
                            {
                            	v.sendAccessibilityEvent(AccessibilityEvent.TYPES_ALL_MASK);
                            	mSeekbar.incrementProgressBy(-1);                           
                            }
                            startHidingThread();
                            v.setPressed(false);
                            break;

                        case KeyEvent.ACTION_DOWN:
                            v.setPressed(true);
                            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
                            break;
                    }
                }
                return false;
            }
        });
		
		// The panel stays visible while the button has focus. Losing focus restarts the 5000 ms
		// timer.
		bt_minus.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(arg1){
					killHidingThread();
				}else{
					startHidingThread();
				}
			}
		});
		
		// The plus button mirrors the minus button's touch, key and focus handling, with a step of
		// +1.
		bt_plus = (ImageButton)findViewById(R.id.seekbar_plus);
		bt_plus.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (Mode.isHiddenMode()) {
					Mode.setSub(0);
				}
				
				switch(event.getAction()){
				case MotionEvent.ACTION_UP:
					if(v.isPressed())
					{
						v.sendAccessibilityEvent(AccessibilityEvent.TYPES_ALL_MASK);
						mSeekbar.incrementProgressBy(1);
					}
					v.setPressed(false);
					
					startHidingThread();
					break;
				case MotionEvent.ACTION_DOWN:
					v.setPressed(true);
					 audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
					killHidingThread();
					break;
					
				case MotionEvent.ACTION_MOVE:
					if (QuramUtil.isInButton(v, event))
						v.setPressed(true);
					else
						v.setPressed(false);
					break;
				}
				return true;
			}
		});
		bt_plus.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter key pressed
                if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                        || (keyCode == KeyEvent.KEYCODE_ENTER)) {
					if (Mode.isHiddenMode()) {
						Mode.setSub(0);
					}
                	
                	
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_UP:
                            killHidingThread();
                            if(v.isPressed())
                            {
                            	v.sendAccessibilityEvent(AccessibilityEvent.TYPES_ALL_MASK);
                            	mSeekbar.incrementProgressBy(1);                           
                            }
                            startHidingThread();
                            v.setPressed(false);
                            break;

                        case KeyEvent.ACTION_DOWN:
                            v.setPressed(true);
                            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
                            break;
                    }
                }
                return false;
            }
        });
		
		bt_plus.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(arg1){
					killHidingThread();
				}else{
					startHidingThread();
				}
			}
		});
		// Measures first so setVisibility has a height to slide by. setVisibility(VISIBLE) then
		// starts the slide-in and the first hide timer.
		measure(getWidth(),getHeight());
		setVisibility(VISIBLE);
		
		// Consumes every touch on the panel itself.
		setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}
	/**
	 * Differs from initWidget in several ways: no exception guard, no click sounds, and no key or
	 * focus listeners. The listener is attached after setProgress, so the starting value does not
	 * call resize_seekbar_scale. mEffect must be non-null, because setOrgSize reads the image size
	 * from it. There is no setVisibility call here, so no hide timer starts yet.
	 */
	private void initWidgetForResize(Context context, SeekBar.OnSeekBarChangeListener listener)
	{
		
		View.inflate(context, R.layout.seekbar, this);
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		seekbar_layout = (LinearLayout)findViewById(R.id.seekbar_layout);
		seekbar_layout.setVisibility(VISIBLE);
		
		mSeekbar = (BubbleSeekBar)findViewById(R.id.seekbar);
		
		mSeekbar.setBaseValue(mBaseValue);
		mSeekbar.setProgress(mProgressValue);
		mSeekbar.setMax(mMax);
		
		mSeekbar.setThumb(context.getResources().getDrawable(R.drawable.seekbar_thumb));
		mSeekbar.setPadding(mSeekbar.getThumbOffset(), 0, mSeekbar.getThumbOffset(), 0);
		
		bt_minus = (ImageButton)findViewById(R.id.seekbar_minus);
		bt_minus.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch(event.getAction()){
				case MotionEvent.ACTION_UP:
					if(v.isPressed())
					{
						v.sendAccessibilityEvent(AccessibilityEvent.TYPES_ALL_MASK);
						// While the minimum check is on, releasing minus sends the accessibility
						// event but leaves the progress unchanged.
						if(!seekbarEnalbeForMinimunCheck)
						{
							mSeekbar.incrementProgressBy(-1);
						}
					}
					v.setPressed(false);
					startHidingThread();
					break;
				case MotionEvent.ACTION_DOWN:
					v.setPressed(true);
					killHidingThread();
					break;
					
				case MotionEvent.ACTION_MOVE:
					if (QuramUtil.isInButton(v, event))
						v.setPressed(true);
					else
						v.setPressed(false);
					break;
				}
			
				return true;
			}
		});
		
		bt_plus = (ImageButton)findViewById(R.id.seekbar_plus);
		bt_plus.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch(event.getAction()){
				case MotionEvent.ACTION_UP:
					if(v.isPressed())
					{
						v.sendAccessibilityEvent(AccessibilityEvent.TYPES_ALL_MASK);
						mSeekbar.incrementProgressBy(1);
					}
					v.setPressed(false);
					startHidingThread();
					break;
				case MotionEvent.ACTION_DOWN:
					v.setPressed(true);
					killHidingThread();
					break;
					
				case MotionEvent.ACTION_MOVE:
					if (QuramUtil.isInButton(v, event))
						v.setPressed(true);
					else
						v.setPressed(false);
					break;
				}
				
				return true;
			}
		});
		
		setOnSeekBarChangeListener(listener);
		mSeekbar.setOrgSize(mEffect.getImageWidth(), mEffect.getImageHeight());
		
	}
	
	
	/**
	 * The three bars share base, progress and max. Each gets its colour track. Listeners are
	 * attached before setProgress, so each bar's initial value reaches change_step_RGB.
	 */
	private void init3Widget(Context context)
	{
		View.inflate(context, R.layout.seekbar, this);
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		seekbar_layout_rgb = (LinearLayout)findViewById(R.id.seekbar_layout_rgb);
		seekbar_layout_1 = (LinearLayout)findViewById(R.id.seekbar_layout_1);
		seekbar_layout_2 = (LinearLayout)findViewById(R.id.seekbar_layout_2);
		seekbar_layout_3 = (LinearLayout)findViewById(R.id.seekbar_layout_3);
		
		seekbar_layout_rgb.setVisibility(VISIBLE);
		seekbar_layout_1.setVisibility(VISIBLE);
		seekbar_layout_2.setVisibility(VISIBLE);
		seekbar_layout_3.setVisibility(VISIBLE);
		
		mSeekbar_1 = (BubbleSeekBar)findViewById(R.id.seekbar_1);
		mSeekbar_2 = (BubbleSeekBar)findViewById(R.id.seekbar_2);
		mSeekbar_3 = (BubbleSeekBar)findViewById(R.id.seekbar_3);
		
		mSeekbar_1.setOnSeekBarChangeListener(listener_color_R);
		mSeekbar_2.setOnSeekBarChangeListener(listener_color_G);
		mSeekbar_3.setOnSeekBarChangeListener(listener_color_B);
		
		mSeekbar_1.setBaseValue(mBaseValue);
		mSeekbar_1.setProgress(mProgressValue);
		mSeekbar_1.setMax(mMax);
		mSeekbar_1.setProgressDrawable(context.getResources().getDrawable(R.drawable.edit_adjust_rgb_red_bg));
		mSeekbar_1.setThumb(context.getResources().getDrawable(R.drawable.seekbar_thumb));
		mSeekbar_1.setPadding(mSeekbar_1.getThumbOffset(), 0, mSeekbar_1.getThumbOffset(), 0);
		
		mSeekbar_2.setBaseValue(mBaseValue);
		mSeekbar_2.setProgress(mProgressValue);
		mSeekbar_2.setMax(mMax);
		mSeekbar_2.setProgressDrawable(context.getResources().getDrawable(R.drawable.edit_adjust_rgb_green_bg));
		mSeekbar_2.setThumb(context.getResources().getDrawable(R.drawable.seekbar_thumb));
		mSeekbar_2.setPadding(mSeekbar_2.getThumbOffset(), 0, mSeekbar_2.getThumbOffset(), 0);
		
		mSeekbar_3.setBaseValue(mBaseValue);
		mSeekbar_3.setProgress(mProgressValue);
		mSeekbar_3.setMax(mMax);
		mSeekbar_3.setProgressDrawable(context.getResources().getDrawable(R.drawable.edit_adjust_rgb_blue_bg));
		mSeekbar_3.setThumb(context.getResources().getDrawable(R.drawable.seekbar_thumb));
		mSeekbar_3.setPadding(mSeekbar_3.getThumbOffset(), 0, mSeekbar_3.getThumbOffset(), 0);
		
		mBt_minus_r = (ImageButton)findViewById(R.id.seekbar_minus_r);
		mBt_minus_g = (ImageButton)findViewById(R.id.seekbar_minus_g);
		mBt_minus_b = (ImageButton)findViewById(R.id.seekbar_minus_b);
		
		mBt_plus_r = (ImageButton)findViewById(R.id.seekbar_plus_r);
		mBt_plus_g = (ImageButton)findViewById(R.id.seekbar_plus_g);
		mBt_plus_b = (ImageButton)findViewById(R.id.seekbar_plus_b);
		final AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		// Each button is checked for null separately and wired only if the layout contains it.
		// Minus r, g and b step bars 1, 2 and 3 down by one.
		if (mBt_minus_r != null) {
		mBt_minus_r.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (Mode.isHiddenMode()) {
					Mode.setSub(0);
				}
				switch(event.getAction()){
				case MotionEvent.ACTION_UP:
					if(v.isPressed())
					{
						v.sendAccessibilityEvent(AccessibilityEvent.TYPES_ALL_MASK);
						mSeekbar_1.incrementProgressBy(-1);
					}
					v.setPressed(false);
					 startHidingThread();
					break;
				case MotionEvent.ACTION_DOWN:
					v.setPressed(true);
					 audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
					killHidingThread();
					break;
					
				case MotionEvent.ACTION_MOVE:
					if (QuramUtil.isInButton(v, event))
						v.setPressed(true);
					else
						v.setPressed(false);
					break;
				}
				
				return true;
			}
		});
		
		
		mBt_minus_r.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter key pressed
                if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                        || (keyCode == KeyEvent.KEYCODE_ENTER)) {
					if (Mode.isHiddenMode()) {
						Mode.setSub(0);
					}
                	
                	
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_UP:
                            killHidingThread();
                            if(v.isPressed())
                            {
                            	v.sendAccessibilityEvent(AccessibilityEvent.TYPES_ALL_MASK);
                            	mSeekbar_1.incrementProgressBy(-1);                           
                            }
                            startHidingThread();
                            v.setPressed(false);
                            break;

                        case KeyEvent.ACTION_DOWN:
                            v.setPressed(true);
                            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
                            break;
                    }
                }
                return false;
            }
        });
		
		
		mBt_minus_r.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(arg1){
					killHidingThread();
				}else{
					startHidingThread();
				}
			}
		});
		
		}
		if (mBt_minus_g != null) {
		mBt_minus_g.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (Mode.isHiddenMode()) {
					Mode.setSub(0);
				}
				switch(event.getAction()){
				case MotionEvent.ACTION_UP:
					if(v.isPressed())
					{
						v.sendAccessibilityEvent(AccessibilityEvent.TYPES_ALL_MASK);
						mSeekbar_2.incrementProgressBy(-1);
					}
					v.setPressed(false);
					 startHidingThread();
					break;
				case MotionEvent.ACTION_DOWN:
					v.setPressed(true);
					 audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
					killHidingThread();
					break;
					
				case MotionEvent.ACTION_MOVE:
					if (QuramUtil.isInButton(v, event))
						v.setPressed(true);
					else
						v.setPressed(false);
					break;
				}
				
				return true;
			}
		});
		
		
		mBt_minus_g.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter key pressed
                if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                        || (keyCode == KeyEvent.KEYCODE_ENTER)) {
					if (Mode.isHiddenMode()) {
						Mode.setSub(0);
					}
                	
                	
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_UP:
                            killHidingThread();
                            if(v.isPressed())
                            {
                            	v.sendAccessibilityEvent(AccessibilityEvent.TYPES_ALL_MASK);
                            	mSeekbar_2.incrementProgressBy(-1);                           
                            }
                            startHidingThread();
                            v.setPressed(false);
                            break;

                        case KeyEvent.ACTION_DOWN:
                            v.setPressed(true);
                            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
                            break;
                    }
                }
                return false;
            }
        });
				
		mBt_minus_g.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(arg1){
					killHidingThread();
				}else{
					startHidingThread();
				}
			}
		});
		
		}
		if (mBt_minus_b != null) {
		mBt_minus_b.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (Mode.isHiddenMode()) {
					Mode.setSub(0);
				}
				switch(event.getAction()){
				case MotionEvent.ACTION_UP:
					if(v.isPressed())
					{
						v.sendAccessibilityEvent(AccessibilityEvent.TYPES_ALL_MASK);
						mSeekbar_3.incrementProgressBy(-1);
					}
					v.setPressed(false);
					 startHidingThread();
					break;
				case MotionEvent.ACTION_DOWN:
					v.setPressed(true);
					 audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
					killHidingThread();
					break;
					
				case MotionEvent.ACTION_MOVE:
					if (QuramUtil.isInButton(v, event))
						v.setPressed(true);
					else
						v.setPressed(false);
					break;
				}
				
				return true;
			}
		});
		
		mBt_minus_b.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter key pressed
                if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                        || (keyCode == KeyEvent.KEYCODE_ENTER)) {
					if (Mode.isHiddenMode()) {
						Mode.setSub(0);
					}
                	
                	
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_UP:
                            killHidingThread();
                            if(v.isPressed())
                            {
                            	v.sendAccessibilityEvent(AccessibilityEvent.TYPES_ALL_MASK);
                            	mSeekbar_3.incrementProgressBy(-1);
                            }
                            startHidingThread();
                            v.setPressed(false);
                            break;

                        case KeyEvent.ACTION_DOWN:
                            v.setPressed(true);
                            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
                            break;
                    }
                }
                return false;
            }
        });
		
		mBt_minus_b.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(arg1){
					killHidingThread();
				}else{
					startHidingThread();
				}
			}
		});
		
		}
		// Plus r, g and b step bars 1, 2 and 3 up by one, with the same touch, key and focus
		// handling as the minus buttons.
		if (mBt_plus_r != null) {
		mBt_plus_r.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (Mode.isHiddenMode()) {
					Mode.setSub(0);
				}
				switch(event.getAction()){
				case MotionEvent.ACTION_UP:
					if(v.isPressed())
					{
						v.sendAccessibilityEvent(AccessibilityEvent.TYPES_ALL_MASK);
						mSeekbar_1.incrementProgressBy(1);
					}
					v.setPressed(false);
					 startHidingThread();
					break;
				case MotionEvent.ACTION_DOWN:
					v.setPressed(true);
					 audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
					killHidingThread();
					break;
					
				case MotionEvent.ACTION_MOVE:
					if (QuramUtil.isInButton(v, event))
						v.setPressed(true);
					else
						v.setPressed(false);
					break;
				}
				
				return true;
			}
		});
		
		
		mBt_plus_r.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter key pressed
                if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                        || (keyCode == KeyEvent.KEYCODE_ENTER)) {
					if (Mode.isHiddenMode()) {
						Mode.setSub(0);
					}
                	
                	
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_UP:
                            killHidingThread();
                            if(v.isPressed())
                            {
                            	v.sendAccessibilityEvent(AccessibilityEvent.TYPES_ALL_MASK);
                            	mSeekbar_1.incrementProgressBy(1);
                            }
                            startHidingThread();
                            v.setPressed(false);
                            break;

                        case KeyEvent.ACTION_DOWN:
                            v.setPressed(true);
                            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
                            break;
                    }
                }
                return false;
            }
        });
		
		mBt_plus_r.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(arg1){
					killHidingThread();
				}else{
					startHidingThread();
				}
			}
		});
		
		}
		if (mBt_plus_g != null) {
		mBt_plus_g.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (Mode.isHiddenMode()) {
					Mode.setSub(0);
				}
				switch(event.getAction()){
				case MotionEvent.ACTION_UP:
					if(v.isPressed())
					{
						v.sendAccessibilityEvent(AccessibilityEvent.TYPES_ALL_MASK);
						mSeekbar_2.incrementProgressBy(1);
					}
					v.setPressed(false);
					 startHidingThread();
					break;
				case MotionEvent.ACTION_DOWN:
					v.setPressed(true);
					 audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
					killHidingThread();
					break;
					
				case MotionEvent.ACTION_MOVE:
					if (QuramUtil.isInButton(v, event))
						v.setPressed(true);
					else
						v.setPressed(false);
					break;
				}
				
				return true;
			}
		});
		
		mBt_plus_g.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter key pressed
                if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                        || (keyCode == KeyEvent.KEYCODE_ENTER)) {
					if (Mode.isHiddenMode()) {
						Mode.setSub(0);
					}
                	
                	
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_UP:
                            killHidingThread();
                            if(v.isPressed())
                            {
                            	v.sendAccessibilityEvent(AccessibilityEvent.TYPES_ALL_MASK);
                            	mSeekbar_2.incrementProgressBy(1);
                            }
                            startHidingThread();
                            v.setPressed(false);
                            break;

                        case KeyEvent.ACTION_DOWN:
                            v.setPressed(true);
                            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
                            break;
                    }
                }
                return false;
            }
        });
		
		mBt_plus_g.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(arg1){
					killHidingThread();
				}else{
					startHidingThread();
				}
			}
		});
		
		}
		if (mBt_plus_b != null) {
		mBt_plus_b.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (Mode.isHiddenMode()) {
					Mode.setSub(0);
				}
				switch(event.getAction()){
				case MotionEvent.ACTION_UP:
					if(v.isPressed())
					{
						v.sendAccessibilityEvent(AccessibilityEvent.TYPES_ALL_MASK);
						mSeekbar_3.incrementProgressBy(1);
					}
					v.setPressed(false);
					 startHidingThread();
					break;
				case MotionEvent.ACTION_DOWN:
					v.setPressed(true);
					 audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
					killHidingThread();
					break;
					
				case MotionEvent.ACTION_MOVE:
					if (QuramUtil.isInButton(v, event))
						v.setPressed(true);
					else
						v.setPressed(false);
					break;
				}
				
				return true;
			}
		});
		
		mBt_plus_b.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter key pressed
                if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                        || (keyCode == KeyEvent.KEYCODE_ENTER)) {
					if (Mode.isHiddenMode()) {
						Mode.setSub(0);
					}
                	
                	
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_UP:
                            killHidingThread();
                            if(v.isPressed())
                            {
                            	v.sendAccessibilityEvent(AccessibilityEvent.TYPES_ALL_MASK);
                            	mSeekbar_3.incrementProgressBy(1);
                            }
                            startHidingThread();
                            v.setPressed(false);
                            break;

                        case KeyEvent.ACTION_DOWN:
                            v.setPressed(true);
                            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
                            break;
                    }
                }
                return false;
            }
        });
		
		mBt_plus_b.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(arg1){
					killHidingThread();
				}else{
					startHidingThread();
				}
			}
		});
		
		}
		// Measures and shows the panel, as at the end of initWidget. This starts the slide-in and
		// the first hide timer.
		measure(getWidth(),getHeight());
		setVisibility(VISIBLE);
		
		setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});	
	}
	
	/**
	 * Always targets the single bar, so mSeekbar must have been built.
	 */
	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l)
	{
		mSeekbar.setOnSeekBarChangeListener(l);
	}
	
	/**
	 * Turning the check on also moves the bar to limitProgress, which fires its listener. Turning
	 * it off only clears the flag.
	 */
	public void setSeekbarEnalbeForMinimunCheck(boolean result, int limitProgress)
	{
		seekbarEnalbeForMinimunCheck = result;
		if(seekbarEnalbeForMinimunCheck)
		{
			mSeekbar.setProgress(limitProgress);
		}
	}
	
	/**
	 * Sends each bar a stop message and sets its pause flag, depending on the type code. The
	 * single-bar cases check for null only in the first group. Type 261 requires all three bars to
	 * exist.
	 */
	public void clear()
	{
		switch (mType) {
			case 256:
			case 257:
			case 258:
			case 259:
			case 260:
			case 262:
			case 263:
			case 265:
			case 266:
			case 521:
			case 529:
			case 530:
			case 565:
			case 2305:
			case 2561:
				if (mSeekbar != null) {
					mSeekbar.sendStopMsg();
					mSeekbar.setFlagPause(true);
				}
				break;
			case 261:
				mSeekbar_1.sendStopMsg();
				mSeekbar_1.setFlagPause(true);
				
				mSeekbar_2.sendStopMsg();
				mSeekbar_2.setFlagPause(true);
				
				mSeekbar_3.sendStopMsg();
				mSeekbar_3.setFlagPause(true);
				break;
			case 264:
			case 267:
			case 268:
				mSeekbar.sendStopMsg();
				mSeekbar.setFlagPause(true);
				break;
		
			default:
				break;
		}
		
	}
	
	/**
	 * Only clears the pause flags that clear set. No message is sent to the bars.
	 */
	public void resume()
	{
		switch (mType) {
			case 256:
			case 257:
			case 258:
			case 259:
			case 260:
			case 262:
			case 263:
			case 521:
			case 529:
			case 530:
			case 565:
			case 2305:
			case 2561:
				mSeekbar.setFlagPause(false);
				break;
			case 261:
				mSeekbar_1.setFlagPause(false);
				mSeekbar_2.setFlagPause(false);
				mSeekbar_3.setFlagPause(false);
				break;
			case 264:
			case 267:
			case 268:
				mSeekbar.setFlagPause(false);
				break;
		
			default:
				break;
		}
	}
	
	/**
	 * Drops the widget references and hides their layouts. It then sets mType to -1 and mEffect to
	 * null, so a repeated destroy, clear or resume does nothing, and the setters guarded by
	 * mEffect become no-ops. The hide timer and the apply worker are not touched here.
	 */
	public void destroy()
	{
		switch (mType) {
		case 256:
		case 257:
		case 258:
		case 259:
		case 260:
		case 262:
		case 263:
		case 265:
		case 266:
		case 521:
		case 529:
		case 530:
		case 565:
		case 2305:
		case 2561:
		{
			mSeekbar = null;
			
			bt_minus = null;
			bt_plus = null;
			if (seekbar_layout != null) {
				seekbar_layout.setVisibility(GONE);
			}
			seekbar_layout = null;
			
		}
		break;
		case 261:
		{
			mBt_minus_r = null;
			mBt_minus_g = null;
			mBt_minus_b = null;
			
			mBt_plus_r = null;
			mBt_plus_g = null;
			mBt_plus_b = null;
			
			mSeekbar_1 = null;
			mSeekbar_2 = null;
			mSeekbar_3 = null;
			
			seekbar_layout_rgb.setVisibility(GONE);
			seekbar_layout_1.setVisibility(GONE);
			seekbar_layout_2.setVisibility(GONE);
			seekbar_layout_3.setVisibility(GONE);
			
			seekbar_layout_rgb = null;
			seekbar_layout_1 = null;
			seekbar_layout_2 = null;
			seekbar_layout_3 = null;
			
		}
		break;
		case 264:
		case 267:
		case 268:
		{
			mSeekbar = null;
			
			bt_minus = null;
			bt_plus = null;
			seekbar_layout.setVisibility(GONE);
			seekbar_layout = null;
		}
		break;

		default:
			break;
		}
		 
		mType = -1;
		mEffect = null;
	}
	
	/**
	 * The running worker breaks out at its next loop check and does not restart itself. Any worker
	 * started later breaks out before applying anything. Nothing in this class clears the flag.
	 */
	public void endThread()
	{
		 isEndEffect = true; 
	}
	
	/**
	 * Reads the flag without taking the lock.
	 */
	public boolean isDoingThread()
	{
		return isDoingThread;
	}

}
