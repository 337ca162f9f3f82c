/*
 * Supplies fixed box layouts for three-image grids, with ten collage styles followed by four pile
 * styles. getDrawRects clamps the style code against getMaxStyleNum(3) and picks a table. For pile
 * styles, the proportion code then chooses between a 1:1 and a 9:16 version. Each table has three
 * four-float rows, one per image, and callers receive the shared static array. getRotate reports
 * no rotation for any image.
 */
package com.sec.android.mimage.photoretouching.multigrid.Interface.style;

public class Multigrid3StyleData extends MultigridStyleData {

	/**
	 * Tables are declared out of order (9, 8, 7, 6, then 0, 2, 3, 1, 5, 4). The switch in
	 * getDrawRects binds each style code to a table by name, so moving declarations changes
	 * nothing.
	 */
	final private static float[][] mCollagePreset9 = 
		{	{p0, p0, p375, p50},
			{p0, p50, p375, p100},
			{p375, p0, p100, p100}	};
	final private static float[][] mCollagePreset8 = 
		{	{p0, p0, p100, p625},
			{p0, p625, p50, p100},
			{p50, p625, p100, p100}	};
	final private static float[][] mCollagePreset7 = 
		{	{p0, p0, p625, p100},
			{p625, p0, p100, p50},
			{p625, p50, p100, p100}	};
	final private static float[][] mCollagePreset6 = 
		{	{p0, p0, p50, p375},
			{p50, p0, p100, p375},
			{p0, p375, p100, p100}	};
	
	final private static float[][] mCollagePreset0 = 
		{	{p0, p0, p50, p50},
			{p50, p0, p100, p50},
			{p0, p50, p100, p100}	};
	final private static float[][] mCollagePreset2 = 
		{	{p0, p0, p100, p50},
			{p0, p50, p50, p100},
			{p50, p50, p100, p100}	};
	final private static float[][] mCollagePreset3 = 
		{	{p0, p0, p50, p50},
			{p0, p50, p50, p100},
			{p50, p0, p100, p100}	};
	final private static float[][] mCollagePreset1 = 
		{	{p0, p0, p50, p100},
			{p50, p0, p100, p50},
			{p50, p50, p100, p100}	};
	/**
	 * Presets 5 and 4 each chain p0, p33, p66 and p100 through a single coordinate slot pair, so
	 * each row begins where the previous row ends.
	 */
	final private static float[][] mCollagePreset5 = 
		{	{p0, p0, p100, p33},
			{p0, p33, p100, p66},
			{p0, p66, p100, p100}	};
	final private static float[][] mCollagePreset4 = 
		{	{p0, p0, p33, p100},
			{p33, p0, p66, p100},
			{p66, p0, p100, p100}	};
	
	/**
	 * Pile values may pass the 0 to 1 range on purpose: here the first row's top is -0.025 and the
	 * third row's bottom is 1.0194.
	 */
	final private static float[][] mPilePreset0_1to1 = 
		{	{0.4278F, -0.025F, 0.9083F, 0.5722F},
			{-0.0056F, 0.0556F, 0.5611F, 0.7111F},
			{0.2444F, 0.5194F, 0.8583F, 1.0194F}	};
	final private static float[][] mPilePreset1_1to1 = 
		{	{0.4806F, 0.0806F, 0.9222F, 0.4361F},
			{0.3583F, 0.4833F, 0.7139F, 0.9389F},
			{0.1250F, 0.1611F, 0.5F, 0.6444F}	};
	final private static float[][] mPilePreset2_1to1 = 
		{	{0.6583F, 0.2889F, 0.9694F, 0.6833F},
			{0.3194F, 0.3222F, 0.7361F, 0.6472F},
			{0.0194F, 0.2806F, 0.3833F, 0.7389F}	};
	final private static float[][] mPilePreset3_1to1 = 
		{	{0.1361F, 0.1611F, 0.3861F, 0.4889F},
			{0.6056F, 0.3944F, 0.8861F, 0.5639F},
			{0.3194F, 0.7361F, 0.5167F, 0.8667F}	};

	/**
	 * These tables are chosen for every proportion code other than 508559360, not only one that
	 * reads as 9:16.
	 */
	final private static float[][] mPilePreset0_9to16 = 
		{	{0.3806F, 0.2594F, 1.0222F, 0.6984F},
			{-0.0944F, 0.0328F, 0.6306F, 0.5031F},
			{0.1333F, 0.6422F, 0.8194F, 0.9578F}	};
	final private static float[][] mPilePreset1_9to16 = 
		{	{0.4528F, 0.2922F, 1.0000F, 0.6828F},
			{0.1806F, 0.5422F, 0.6750F, 0.9016F},
			{0.0000F, 0.1328F, 0.6750F, 0.4391F}	};
	final private static float[][] mPilePreset2_9to16 = 
		{	{0.2361F, 0.5969F, 0.7111F, 0.8078F},
			{0.5222F, 0.1938F, 0.9556F, 0.5000F},
			{0.0556F, 0.1953F, 0.4778F, 0.5000F}	};
	final private static float[][] mPilePreset3_9to16 = 
		{	{0.1556F, 0.1313F, 0.4528F, 0.3516F},
			{0.5139F, 0.5422F, 0.8500F, 0.6578F},
			{0.1889F, 0.7813F, 0.4250F, 0.8688F}	};

	/**
	 * Returns null when the clamped code matches no case, for example any aType below 505413632.
	 * Example: aType 505413643 with aProportion 508559360 gives mPilePreset1_1to1, and with any
	 * other proportion it gives mPilePreset1_9to16. Writing to the returned array changes the
	 * preset for all later callers.
	 */
	public static float[][] getDrawRects(int aType, int aProportion) {		
		float[][] returnPreset = null;
		
		// Styles beyond the last available three-image style fall back to the last one
		switch(Math.min(aType, 505413632 + MultigridStyleData.getMaxStyleNum(3) - 1)) {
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
		// Pile styles: 508559360 is the 1:1 proportion, anything else uses the 9:16 layout
		case 505413642:
			if(aProportion == 508559360) returnPreset = mPilePreset0_1to1;
			else returnPreset = mPilePreset0_9to16;
			break;
		case 505413643:
			if(aProportion == 508559360) returnPreset = mPilePreset1_1to1;
			else returnPreset = mPilePreset1_9to16;
			break;
		case 505413644:
			if(aProportion == 508559360) returnPreset = mPilePreset2_1to1;
			else returnPreset = mPilePreset2_9to16;
			break;
		case 505413645:
			if(aProportion == 508559360) returnPreset = mPilePreset3_1to1;
			else returnPreset = mPilePreset3_9to16;
			break;
		}
		
		return returnPreset;
	}
	
	/**
	 * Every index gets 0, so callers never rotate an image in these three-image layouts.
	 */
	@Override
	public int getRotate(final int aIndex) {
		return 0;
	}
}
