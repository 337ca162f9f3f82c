/*
 * Supplies fixed box layouts for two-image grids. getDrawRects clamps the style code, then returns
 * one of six collage tables, or one of four pile tables whose version depends on the proportion
 * code. Each table holds one four-float row per image, and the array handed back is the shared
 * static table. getRotate gives no rotation to any image.
 */
package com.sec.android.mimage.photoretouching.multigrid.Interface.style;

public class Multigrid2StyleData extends MultigridStyleData {

	final private static float[][] mCollagePreset0 = 
		{	{p0, p0, p50, p100},
			{p50, p0, p100, p100}	};
	final private static float[][] mCollagePreset2 = 
		{	{p0, p0, p375, p100},
			{p375, p0, p100, p100}	};
	final private static float[][] mCollagePreset4 = 
		{	{p0, p0, p625, p100},
			{p625, p0, p100, p100}	};			
	final private static float[][] mCollagePreset1 = 
		{	{p0, p0, p100, p50},
			{p0, p50, p100, p100}	};
	final private static float[][] mCollagePreset3 = 
		{	{p0, p0, p100, p375},
			{p0, p375, p100, p100}	};
	final private static float[][] mCollagePreset5 = 
		{	{p0, p0, p100, p625},
			{p0, p625, p100, p100}	};
	
	/**
	 * Unlike the collage rows, pile rows are literal values, and some lie below 0 or above 1, such
	 * as -0.0694 and 1.0833, so these boxes are not kept within the same range.
	 */
	final private static float[][] mPilePreset0_1to1 = 
		{	{0.3806F, 0.05F, 1.0833F, 0.8556F},
			{-0.0694F, 0.1472F, 0.6028F, 0.9333F}	};
	final private static float[][] mPilePreset1_1to1 = 
		{	{0.4639F, 0.2611F, 0.9917F, 0.6833F},
			{0.0667F, 0.2083F, 0.5111F, 0.7806F}	};
	final private static float[][] mPilePreset2_1to1 = 
		{	{0.0417F, 0.2556F, 0.4694F, 0.7917F},
			{0.4889F, 0.2639F, 0.9667F, 0.6417F}	};
	final private static float[][] mPilePreset3_1to1 = 
		{	{0.125F, 0.325F, 0.3722F, 0.6528F},
			{0.6111F, 0.325F, 0.8611F, 0.6528F}	};

	/**
	 * These are the same four pile styles with different values, used when aProportion is anything
	 * other than 508559360.
	 */
	final private static float[][] mPilePreset0_9to16 = 
		{	{0.3111F, 0.3234F, 1.2028F, 0.9047F},
			{-0.1222F, 0.0594F, 0.7139F, 0.6203F}	};
	final private static float[][] mPilePreset1_9to16 = 
		{	{0.3194F, 0.5203F, 1.0444F, 0.8500F},
			{0.0028F, 0.1563F, 0.6667F, 0.6203F}	};
	final private static float[][] mPilePreset2_9to16 = 
		{	{0.0139F, 0.2953F, 0.5444F, 0.6734F},
			{0.4944F, 0.2875F, 0.9611F, 0.6266F}	};
	final private static float[][] mPilePreset3_9to16 = 
		{	{0.2667F, 0.1813F, 0.7333F, 0.3813F},
			{0.2667F, 0.6125F, 0.7333F, 0.8125F}	};
	
	/**
	 * Returns null when the clamped code matches no case, for example any aType below 505413632.
	 * The result is the static table itself, so writing to it changes every later call. Example:
	 * aType 505413640 with aProportion 508559360 gives mPilePreset2_1to1, and with any other
	 * proportion it gives mPilePreset2_9to16.
	 */
	public static float[][] getDrawRects(int aType, int aProportion) {
		float[][] returnPreset = null;
		
		// Styles beyond the last available two-image style fall back to the last one
		switch(Math.min(aType, 505413632 + MultigridStyleData.getMaxStyleNum(2) - 1)) {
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
		// Pile styles: 508559360 is the 1:1 proportion, anything else uses the 9:16 layout
		case 505413638:
			if(aProportion == 508559360) returnPreset = mPilePreset0_1to1;
			else returnPreset = mPilePreset0_9to16;
			break;
		case 505413639:
			if(aProportion == 508559360) returnPreset = mPilePreset1_1to1;
			else returnPreset = mPilePreset1_9to16;
			break;
		case 505413640:
			if(aProportion == 508559360) returnPreset = mPilePreset2_1to1;
			else returnPreset = mPilePreset2_9to16;
			break;
		case 505413641:
			if(aProportion == 508559360) returnPreset = mPilePreset3_1to1;
			else returnPreset = mPilePreset3_9to16;
			break;
		}
		
		return returnPreset;
	}
	
	/**
	 * Every index gets 0, whatever aIndex is, so no image in these layouts is turned.
	 */
	@Override
	public int getRotate(final int aIndex) {
		return 0;
	}
}
