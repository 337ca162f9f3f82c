package com.samsung.android.lvmmanager.ai.direct;

import android.content.Context;

import com.samsung.android.lvmmanager.ai.AIDelegate;
import com.samsung.android.lvmmanager.ai.connector.ConnectorSource;

/**
 * Connector source that adds cancel to the shared request contract.
 */
public class LvmOnDevicePackage implements ConnectorSource {
    public void cancel() {
    }
    @Override
    public void request(Context context, AIDelegate.REQ_TYPE reqType, AIDelegate.RequestContent content, AIDelegate.Callback callback) {

    }
    @Override
    public void setTimeoutTime(int timeoutInSec) {

    }
}
