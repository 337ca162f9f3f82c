/*
 * Base for cancellable request tasks: subclasses supply run(), and cancel() forwards to the
 * ConnectorSource passed in at construction.
 */
package com.samsung.android.lvmmanager.ai.runnable;

import com.samsung.android.lvmmanager.ai.connector.ConnectorSource;

abstract public class RequestRunnable implements Runnable {

    private ConnectorSource mConnectorSource;

    public RequestRunnable(ConnectorSource connectorSource) {
        mConnectorSource = connectorSource;
    }

    public void cancel() {
        mConnectorSource.cancel();
    }
}
