/*
 * Callbacks that report, by position, a changed collage bitmap or draw item.
 */
package com.sec.android.mimage.photoretouching.multigrid;

public interface IMultiGridDataObserver {
	void collageImageChanged(int pos);
	
	void drawItemChanged(int pos);
}
