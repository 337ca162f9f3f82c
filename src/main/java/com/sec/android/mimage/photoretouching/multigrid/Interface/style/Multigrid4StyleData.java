/*
 * Supplies the frame rectangles for four-photo grid layouts. getDrawRects maps a layout type to
 * one of eleven tiled collage presets or, for the next four types, to a scattered pile preset
 * chosen by photo proportion. Each preset holds four rects, one for each frame index 0 to 3.
 * getRotate gives zero rotation for every frame. All preset tables are static and shared, so no
 * instance state is involved.
 */
package com.sec.android.mimage.photoretouching.multigrid.Interface.style;

public class Multigrid4StyleData extends MultigridStyleData {
	// Each rect is { left, top, right, bottom } as a fraction of the canvas
	private static final float[][] mCollagePreset10 = { { p0, p0, p33, p100 }, { p33, p0, p66, p50 }, { p33, p50, p66, p100 }, { p66, p0, p100, p100 } };
	private static final float[][] mCollagePreset9 = { { p0, p0, p100, p33 }, { p0, p33, p50, p66 }, { p50, p33, p100, p66 }, { p0, p66, p100, p100 } };
	private static final float[][] mCollagePreset8 = { { p0, p0, p33, p33 }, { p0, p33, p33, p66 }, { p0, p66, p33, p100 }, { p33, p0, p100, p100 } };
	private static final float[][] mCollagePreset7 = { { p0, p0, p100, p66 }, { p0, p66, p33, p100 }, { p33, p66, p66, p100 }, { p66, p66, p100, p100 } };
	private static final float[][] mCollagePreset6 = { { p0, p0, p66, p100 }, { p66, p0, p100, p33 }, { p66, p33, p100, p66 }, { p66, p66, p100, p100 } };
	private static final float[][] mCollagePreset5 = { { p0, p0, p33, p33 }, { p33, p0, p66, p33 }, { p66, p0, p100, p33 }, { p0, p33, p100, p100 } };
	private static final float[][] mCollagePreset4 = { { p0, p0, p100, p25 }, { p0, p25, p100, p50 }, { p0, p50, p100, p75 }, { p0, p75, p100, p100 } };
	private static final float[][] mCollagePreset3 = { { p0, p0, p25, p100 }, { p25, p0, p50, p100 }, { p50, p0, p75, p100 }, { p75, p0, p100, p100 } };
	private static final float[][] mCollagePreset2 = { { p0, p0, p375, p50 }, { p375, p0, p100, p50 }, { p0, p50, p625, p100 }, { p625, p50, p100, p100 } };
	private static final float[][] mCollagePreset1 = { { p0, p0, p50, p625 }, { p50, p0, p100, p375 }, { p0, p625, p50, p100 }, { p50, p375, p100, p100 } };
	/**
	 * Preset0 splits at p50 in both directions into a two-by-two grid. The other collage presets
	 * also share edges, so their four rects cover the canvas without overlapping.
	 */
	private static final float[][] mCollagePreset0 = { { p0, p0, p50, p50 }, { p50, p0, p100, p50 }, { p0, p50, p50, p100 }, { p50, p50, p100, p100 } };
	
	/**
	 * Pile rects overlap and may run past the canvas edges, for example a top of -0.1028 or a
	 * right of 1.0278, so the frames look scattered rather than tiled. This 1to1 set is used only
	 * for the 1:1 proportion.
	 */
	private static final float[][] mPilePreset0_1to1 = { { 0.1111F, -0.1028F, 0.5861F, 0.4583F }, { 0.4111F, 0.125F, 1.0278F, 0.8389F }, { -0.025F, 0.25F, 0.5333F, 0.8944F }, { 0.3944F, 0.6111F, 0.9361F, 1.0472F } };
	private static final float[][] mPilePreset1_1to1 = { { 0.5028F, 0.5028F, 0.8389F, 0.9333F }, { 0.1F, 0.5306F, 0.5444F, 0.8806F }, { 0.4833F, 0.0889F, 0.9278F, 0.4417F }, { 0.1361F, 0.1444F, 0.4972F, 0.6083F } };
	private static final float[][] mPilePreset2_1to1 = { { 0.1028F, 0.5444F, 0.4972F, 0.8528F }, { 0.5444F, 0.5306F, 0.8889F, 0.9694F }, { 0.125F, 0.1F, 0.4389F, 0.5056F }, { 0.5167F, 0.1028F, 0.9194F, 0.4139F } };
	private static final float[][] mPilePreset3_1to1 = { { 0.1083F, 0.3361F, 0.3917F, 0.5056F }, { 0.6F, 0.2444F, 0.85F, 0.5722F }, { 0.2056F, 0.6694F, 0.3833F, 0.8222F }, { 0.5444F, 0.8F, 0.6889F, 0.9139F } };
	
	/**
	 * The 9to16 pile set is taken for every proportion other than 1:1, and its frame order matches
	 * the 1to1 preset with the same number.
	 */
	private static final float[][] mPilePreset0_9to16 = { { -0.0444F, -0.0047F, 0.5861F, 0.4141F }, { 0.4278F, 0.1781F, 1.1417F, 0.6453F }, { -0.0583F, 0.3609F, 0.6194F, 0.7969F }, { 0.3278F, 0.6781F, 0.9694F, 0.9734F } };
	private static final float[][] mPilePreset1_9to16 = { { 0.5556F, 0.4297F, 1.0889F, 0.8F }, { 0.0639F, 0.6266F, 0.6556F, 0.8906F }, { 0.3722F, 0.0891F, 1.0167F, 0.3813F }, { -0.0111F, 0.2391F, 0.5167F, 0.6188F } };
	private static final float[][] mPilePreset2_9to16 = { { 0.0167F, 0.5672F, 0.5194F, 0.7891F }, { 0.5778F, 0.5656F, 0.95F, 0.8313F }, { 0.0306F, 0.1859F, 0.4444F, 0.4813F }, { 0.4694F, 0.2047F, 0.9917F, 0.4328F } };
	private static final float[][] mPilePreset3_9to16 = { { 0.1833F, 0.0625F, 0.4778F, 0.1734F }, { 0.3361F, 0.3656F, 0.6528F, 0.6F }, { 0.1389F, 0.7984F, 0.3639F, 0.9078F }, { 0.6333F, 0.7984F, 0.8583F, 0.9078F } };

	/**
	 * Every frameNum, including values outside 0 to 3, yields a rotation of zero, so frames in
	 * this style are drawn unrotated.
	 */
	@Override
	public int getRotate(int frameNum) {
		switch (frameNum) {
		case 0:
			return 0;
		case 1:
			return 0;
		case 2:
			return 0;
		case 3:
			return 0;
		}
		return 0;
	}
	
	/**
	 * Returns the shared static array itself rather than a copy, so a caller that writes into it
	 * changes that preset for all later calls.
	 */
	public static float[][] getDrawRects(int layoutType, int photoProportion) {
		float[][] returnPreset = null;
		
		// Styles beyond the last one fall back to the last one
		int index = Math.min(layoutType, 505413632 + getMaxStyleNum(4) - 1);
		
		// The clamp only caps the value from above. A layoutType below 505413632 matches no case,
		// and the method returns null. For example, if getMaxStyleNum(4) returns 15, the cap is
		// 505413646, which is the last pile case.
		switch (index) {
		case 505413632:
			returnPreset = mCollagePreset0;
			break;
		case 505413633:
			returnPreset = mCollagePreset1;
			break;
		case 505413634:
			returnPreset = mCollagePreset2;
			break;
		case 505413635:
			returnPreset = mCollagePreset3;
			break;
		case 505413636:
			returnPreset = mCollagePreset4;
			break;
		case 505413637:
			returnPreset = mCollagePreset5;
			break;
		case 505413638:
			returnPreset = mCollagePreset6;
			break;
		case 505413639:
			returnPreset = mCollagePreset7;
			break;
		case 505413640:
			returnPreset = mCollagePreset8;
			break;
		case 505413641:
			returnPreset = mCollagePreset9;
			break;
		case 505413642:
			returnPreset = mCollagePreset10;
			break;
		// From this case on, the layout also depends on photoProportion. Any value other than
		// 508559360 selects the 9to16 table.
		case 505413643:
			// 508559360 is the 1:1 proportion
			if (photoProportion == 508559360)
				returnPreset = mPilePreset0_1to1;
			else 
				returnPreset = mPilePreset0_9to16;
			break;
		case 505413644:
			if (photoProportion == 508559360)
				returnPreset = mPilePreset1_1to1;
			else 
				returnPreset = mPilePreset1_9to16;
			break;
		case 505413645:
			if (photoProportion == 508559360)
				returnPreset = mPilePreset2_1to1;
			else 
				returnPreset = mPilePreset2_9to16;
			break;
		case 505413646:
			if (photoProportion == 508559360)
				returnPreset = mPilePreset3_1to1;
			else 
				returnPreset = mPilePreset3_9to16;
			break;
		}
		// Null here means the clamped index matched none of the cases.
		return returnPreset;
	}
}
