/*
 * Single-method callback reporting a change as an item and value pair.
 */
package com.sec.android.mimage.spe.states.stickers;

public interface IStyleChange {
	void onStyleChange(int item, int value);
}
