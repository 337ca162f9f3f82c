package update;

/** Results of an app update check and of the download steps that may follow it. */
public interface StateChangeListener {
    void onUpdateAvailable(ChangeEvent event);

    void onUpdateNotNecessary(ChangeEvent event);

    void onUpdateCheckFail(ChangeEvent event);

    void onNoMatchingApplication(ChangeEvent event);

    void onGetDownloadUrlSuccess(ChangeEvent event);

    void onGetDownloadUrlFail();

    void onDownloadApkSuccess(String msg);

    void onDownloadApkFail();
}
