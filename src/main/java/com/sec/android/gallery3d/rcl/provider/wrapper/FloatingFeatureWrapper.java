/*
 * Lazily creates one process-wide wrapper that forwards feature-status lookups to an
 * implementation picked once at construction. PlatformChecker decides between the Sem and Sdl
 * backends.
 */
package com.sec.android.gallery3d.rcl.provider.wrapper;

import android.content.Context;

import com.sec.android.gallery3d.rcl.provider.libinterface.FloatingFeatureInterface;
import com.sec.android.gallery3d.rcl.provider.sdllibrary.SdlFloatingFeatureWrapper;
import com.sec.android.gallery3d.rcl.provider.util.PlatformChecker;

import sec.android.gallery3d.rcl.provider.selibrary.SemFloatingFeatureWrapper;

public class FloatingFeatureWrapper {
	private static FloatingFeatureWrapper floatingFeatureWrapper = null;

	/**
	 * Synchronized so concurrent first calls build only one instance; only the first caller's
	 * Context picks the backend, and later Contexts are ignored.
	 */
	public static synchronized FloatingFeatureWrapper getInstance(Context context) {
		if (floatingFeatureWrapper == null) {
			floatingFeatureWrapper = new FloatingFeatureWrapper(context);
		}
		return floatingFeatureWrapper;
	}

	private FloatingFeatureInterface floatingFeatureInterface = null;

	private FloatingFeatureWrapper(Context context) {
		if (PlatformChecker.isSemAvailable(context)) {
			floatingFeatureInterface = new SemFloatingFeatureWrapper();
		} else {
			floatingFeatureInterface = new SdlFloatingFeatureWrapper();
		}
	}

	/**
	 * Key and default value pass through unchanged to the chosen backend.
	 */
	public boolean getEnableStatus(String key, boolean value) {
		return floatingFeatureInterface.getEnableStatus(key, value);
	}
}
