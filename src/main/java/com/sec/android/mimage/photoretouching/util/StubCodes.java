/*
 * String result codes for an update check and for a download URL request. The two groups reuse "0"
 * and "1", so a code only has meaning together with its group.
 */
package com.sec.android.mimage.photoretouching.util;

public class StubCodes {

	public static final String STUB_UPDATE_CHECK_NO_MATCHING_APPLICATION = "0";
	public static final String STUB_UPDATE_CHECK_UPDATE_NOT_NECESSARY = "1";
	public static final String STUB_UPDATE_CHECK_UPDATE_AVAILABLE = "2";

	public static final String STUB_DOWNLOAD_URI_NOT_AVAILABLE = "0";
	public static final String STUB_DOWNLOAD_URI_AVAILABLE = "1";
}
