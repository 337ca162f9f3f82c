package com.sec.android.mimage.photoretouching.lpe.core;

public class Listeners {
	/**
	 * Receives the previous and new state values on each change.
	 */
	public interface StateChangeListener {
		public void onStateChange(int oldState, int newState);
	}
}
