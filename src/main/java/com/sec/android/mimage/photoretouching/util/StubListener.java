/*
 * Callbacks for an application update flow, each reporting its own outcome: the update check, the
 * download URL request and the APK download.
 */
package com.sec.android.mimage.photoretouching.util;

public interface StubListener {
	void onUpdateAvailable(StubData data);

	void onNoMatchingApplication(StubData data);

	void onUpdateNotNecessary(StubData data);

	void onUpdateCheckFail(StubData data);

	void onGetDownloadUrlSuccess(StubData data);

	void onGetDownloadUrlFail(StubData data);

	void onDownloadApkSuccess(String path);

	void onDownloadApkFail();
}
