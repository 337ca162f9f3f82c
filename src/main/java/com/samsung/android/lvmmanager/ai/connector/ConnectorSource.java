/*
 * The contract each backend implements. request reports its outcome through the callback instead
 * of a return value, and setTimeoutTime takes seconds, which some implementations ignore.
 */
package com.samsung.android.lvmmanager.ai.connector;

import android.content.Context;

import com.samsung.android.lvmmanager.ai.AIDelegate;

public interface ConnectorSource {
    void request(Context context, AIDelegate.REQ_TYPE reqType, AIDelegate.RequestContent content,
                 AIDelegate.Callback callback);
    void setTimeoutTime(int timeoutInSec);

    /**
     * Stops the running request.
     */
    void cancel();
}
