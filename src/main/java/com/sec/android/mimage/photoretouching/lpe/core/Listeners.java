package com.sec.android.mimage.photoretouching.lpe.core;

public class Listeners {
	/**
	 * Receives the previous and new state values on each change.
	 */
	public interface StateChangeListener {
		public void onStateChange(int oldState, int newState);
	}

	/**
	 * Receives the effect previews as they are computed: a slot's image and title, and the
	 * progress of the current effect.
	 */
	public interface EffectCacheListener {
		public void onCacheUpdated(int id, String longName);

		public void onProgressUpdated(float progress);
	}
}
