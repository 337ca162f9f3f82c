package com.samsung.android.lvmmanager.ai.direct;

import android.content.Context;

import com.samsung.android.lvmmanager.ai.AIDelegate;
import com.samsung.android.lvmmanager.ai.connector.ConnectorSource;
import com.samsung.android.lvmmanager.ai.type.ClientInfo;

/**
 * Connector source that is given a ClientInfo on top of the shared request contract.
 */
public class SCSAccessServer implements ConnectorSource {
    public void setClientInfo(ClientInfo clientInfo) {

    }
    @Override
    public void request(Context context, AIDelegate.REQ_TYPE reqType, AIDelegate.RequestContent content, AIDelegate.Callback callback) {

    }
    @Override
    public void setTimeoutTime(int timeoutInSec) {

    }
}
