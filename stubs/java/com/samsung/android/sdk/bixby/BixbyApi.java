// Stand-in for the voice assistant SDK's BixbyApi: an app-side handle that keeps the last response
// the app sent; no assistant runs here.
package com.samsung.android.sdk.bixby;

import android.content.Context;

public class BixbyApi {
    public enum ResponseResults {
        STATE_SUCCESS,
        STATE_FAILURE
    }

    private final String appName;
    private ResponseResults lastResponse;

    private BixbyApi(String appName) {
        this.appName = appName;
    }

    public static BixbyApi createInstance(Context context, String appName) {
        return new BixbyApi(appName);
    }

    public String getAppName() {
        return appName;
    }

    public void sendResponse(ResponseResults result) {
        lastResponse = result;
    }

    public ResponseResults getLastResponse() {
        return lastResponse;
    }
}
