/*
 * Callback for adjustment controls, with one method per channel, each given a progress and a
 * value.
 */
package com.sec.android.mimage.photoretouching;

public interface IAdjustViewListener {
	void AdjustProgressChanged(int progress, int value);
	void AdjustProgressChanged_r(int progress, int value);
	void AdjustProgressChanged_g(int progress, int value);
	void AdjustProgressChanged_b(int progress, int value);
}
