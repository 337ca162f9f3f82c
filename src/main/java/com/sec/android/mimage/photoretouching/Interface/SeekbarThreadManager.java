/*
 * Collapses a burst of step changes into effect applications run one after another on a single
 * worker thread. setStep stores the newest step and starts the thread only when none is running.
 * The thread calls applyEffect and then invalidate on the callback, and stops once the step it
 * last applied is still the current one. setOnCallback must be called before the first setStep.
 */
package com.sec.android.mimage.photoretouching.Interface;

public class SeekbarThreadManager {

	private int mStep = -1;
	private ApplyEffectThread mApplyEffectThread = null;
	private boolean isDoingThread = false;
	private OnCallBack myCallback = null;
	
	
	public void init() {
		
	}
	
	public synchronized void setStep(int step) {
		mStep = step;
		if (isDoingThread == false) {
			isDoingThread = true;
			mApplyEffectThread = null;
			mApplyEffectThread = new ApplyEffectThread();
			mApplyEffectThread.start();
		}
	}
	
	public void stop() {
		
	}
	
	public interface OnCallBack {
		void invalidate();
		void applyEffect(int step);
	}
	
	public void setOnCallback( OnCallBack myOnCallback ) {
		myCallback = myOnCallback;
	}
	
	/**
	 * The flag is cleared inside this synchronized check, so a setStep that arrives after it
	 * returns false starts a fresh thread instead of being missed.
	 */
	private synchronized boolean hasNewStep(int applyingStep) {
		if (applyingStep != mStep) {
			return true;
		}
		isDoingThread = false;
		return false;
	}
	
	/* Keeps applying the latest step until no newer step has been set. */
	private class ApplyEffectThread extends Thread {
	 	@Override
		public void run() {
			super.run();
			int applyingStep = -1;
	 		isDoingThread = true;
			while (hasNewStep(applyingStep)) {
				applyingStep = mStep;
				myCallback.applyEffect(applyingStep);
				myCallback.invalidate();
			}
		}
	}
}
