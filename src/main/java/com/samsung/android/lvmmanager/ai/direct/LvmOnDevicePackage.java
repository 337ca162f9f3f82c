package com.samsung.android.lvmmanager.ai.direct;

import android.content.Context;

import com.samsung.android.lvmmanager.ai.AIDelegate;
import com.samsung.android.lvmmanager.ai.connector.ConnectorSource;
import com.samsung.android.lvmmanager.utils.Utils;

/**
 * Connector source that adds cancel to the shared request contract. The on-device model package
 * is a separate install; where it is missing, every request ends with an error.
 */
public class LvmOnDevicePackage implements ConnectorSource {
    private static final String TAG = "LvmOnDevicePackage";
    private volatile boolean mIsCanceled = false;

    public void cancel() {
        mIsCanceled = true;
    }
    @Override
    public void request(Context context, AIDelegate.REQ_TYPE reqType, AIDelegate.RequestContent content, AIDelegate.Callback callback) {
        if (mIsCanceled) {
            callback.onResponse(AIDelegate.Callback.RESULT_CODE.CANCEL, null);
            return;
        }
        Utils.sendErrorCallback(TAG, callback, AIDelegate.ERROR_TYPE.ERROR_UNSUPPORTED_INPUT_CONTENTS, "on-device package is not installed", "0000");
    }
    @Override
    public void setTimeoutTime(int timeoutInSec) {

    }
}
