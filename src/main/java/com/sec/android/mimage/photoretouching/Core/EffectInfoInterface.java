/*
 * Declares the lifecycle an effect mode implements: construction with a context, two callbacks and
 * image data, then init, drawing, touch handling, configuration changes, applying results to
 * preview or original, and destroy.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class EffectInfoInterface {

	/**
	 * The base constructor ignores its arguments, so each subclass must keep its own references to
	 * them.
	 */
	public EffectInfoInterface(Context context, EffectEffect.OnCallback onCallback, EffectEffect.OnActionbarCallback onActionbarCallback, ImageData imageData)
	{
		
	}
	public abstract void init(int col);
	public abstract void draw(Canvas canvas);
	public abstract void configurationChange();
	public abstract void destroy();	
	public abstract boolean touch(MotionEvent event);
	public abstract int[] applyOriginal();
	public abstract int applyPreview();
	public abstract void setStep(int step);
	public abstract boolean getMutexOn();
	public abstract boolean isStartInitializing();
}
