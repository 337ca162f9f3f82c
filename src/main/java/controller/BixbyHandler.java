package controller;

import com.samsung.android.sdk.bixby.BixbyApi;

/** Runs voice commands on the controller and sends the assistant the outcome. */
public final class BixbyHandler {
    public BixbyApi api;
    public EditorController controller;
    public BixbyCallback listener;

    public void onResponse(BixbyApi.ResponseResults results) {
        if (api != null) {
            api.sendResponse(results);
        }
    }
}
