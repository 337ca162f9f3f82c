package bixby;

import com.samsung.android.sdk.bixby.BixbyApi;

/** Screen side of a voice command: the response it sends back. */
public interface BixbyListener {
    void onBixbyResponse(BixbyApi.ResponseResults responseResults);
}
