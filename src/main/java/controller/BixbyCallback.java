package controller;

import com.samsung.android.sdk.bixby.BixbyApi;

/** A voice command's outcome, handed to the handler that answers the assistant. */
public final class BixbyCallback {
    private final BixbyHandler handler;

    public BixbyCallback(BixbyHandler handler) {
        this.handler = handler;
    }

    public void onCommandDone(boolean success) {
        handler.onResponse(success ? BixbyApi.ResponseResults.STATE_SUCCESS : BixbyApi.ResponseResults.STATE_FAILURE);
    }
}
