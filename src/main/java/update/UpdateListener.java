package update;

import info.ResultInfo;

/** Screen side of the store update check and download. */
public interface UpdateListener {
    void onUpdateMessage(String message);

    boolean isUpdateSuppressed();

    boolean isPermissionGranted();

    void onUpdateStarted();

    void onUpdateStopped();

    void onUpdateAvailable(UpdateInfo info);

    void onUpdateNotNecessary(UpdateInfo info);

    void onUpdateCheckFail(UpdateInfo info);

    void onNoMatchingApplication(UpdateInfo info);

    void onUpdateDownload(UpdateInfo info);

    /** The download ended; resultInfo names the file or the failure. */
    void onResult(boolean success, ResultInfo resultInfo);
}
