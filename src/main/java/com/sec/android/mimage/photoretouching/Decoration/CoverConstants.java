package com.sec.android.mimage.photoretouching.Decoration;

/**
 * @brief
 * 		Sticker cover background drawable resource ids
 */

public class CoverConstants {

	/**
	 * Being protected static, this is readable only from this package and subclasses.
	 */
	protected static final int[] mCoverRes = { 2131166273, 2131166274,
			2131166275, 2131166276, 2131166277, 2131166268,
			2131166269, 2131166270, 2131166271, 2131166272,
			2131165385, 2131165386, 2131165387, 2131165388,
			2131165389, 2131165380, 2131165381, 2131165382,
			2131165383, 2131165384 };
}
