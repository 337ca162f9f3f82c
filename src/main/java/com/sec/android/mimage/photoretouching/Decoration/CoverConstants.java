/*
 * Holds the twenty sticker cover resource ids in one shared static table, indexed by position.
 */
package com.sec.android.mimage.photoretouching.Decoration;

import com.sec.android.mimage.photoretouching.R;

/**
 * @brief
 * 		Sticker cover background drawable resource ids
 */

public class CoverConstants {

	/**
	 * Index i holds cover number i + 1, so valid indices run from 0 to 19; final fixes the array
	 * reference, not its elements.
	 */
	protected static final int[] mCoverRes = { R.dimen.sticker_cover_01_res, R.dimen.sticker_cover_02_res,
			R.dimen.sticker_cover_03_res, R.dimen.sticker_cover_04_res, R.dimen.sticker_cover_05_res, R.dimen.sticker_cover_06_res,
			R.dimen.sticker_cover_07_res, R.dimen.sticker_cover_08_res, R.dimen.sticker_cover_09_res, R.dimen.sticker_cover_10_res,
			R.dimen.sticker_cover_11_res, R.dimen.sticker_cover_12_res, R.dimen.sticker_cover_13_res, R.dimen.sticker_cover_14_res,
			R.dimen.sticker_cover_15_res, R.dimen.sticker_cover_16_res, R.dimen.sticker_cover_17_res, R.dimen.sticker_cover_18_res,
			R.dimen.sticker_cover_19_res, R.dimen.sticker_cover_20_res };
}
