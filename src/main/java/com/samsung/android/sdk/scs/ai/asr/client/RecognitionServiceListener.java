package com.samsung.android.sdk.scs.ai.asr.client;

import android.os.Bundle;

import com.samsung.android.scs.ai.sdkcommon.asr.IRecognitionListener;

/**
 * The {@link RecognitionServiceListener} class wraps the user-provided {@link RecognitionListener}
 * and extends {@link IRecognitionListener.Stub} to provide concrete implementations of the
 * listener's methods.
 *
 * This class is used internally to handle communication between the service layer and the
 * user-provided {@link RecognitionListener} implementation. It simplifies interactions with
 * communication infrastructure by handling the Binder stub/skeleton layer, allowing the user
 * to focus on implementing the core logic of their {@link RecognitionListener}.
 *
 * <p>By using this class, the inter-process communication (IPC) overhead is abstracted away,
 * enabling the user to write cleaner and more maintainable code without needing to handle
 * the complexity of IPC.</p>
 */
class RecognitionServiceListener extends IRecognitionListener.Stub {

    /**
     * The reference to the user-provided {@link RecognitionListener}, which receives
     * recognition results and errors from the service layer.
     */
    private RecognitionListener mClientListener;

    /**
     * Constructor for {@link RecognitionServiceListener}.
     *
     * @param listener The user-provided {@link RecognitionListener} implementation
     *                 that will be notified of recognition events.
     */
    RecognitionServiceListener(RecognitionListener listener) {
        // The listener is stored as given. Every callback below calls it directly.
        mClientListener = listener;
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        // The text is read from the "result" key, and getString returns null if that key is
        // absent. The whole bundle is still passed on, so any extra keys reach the client.
        String resultText = partialResults.getString("result");
        mClientListener.onPartialResults(resultText, partialResults);
    }

    @Override
    public void onResults(Bundle results) {
        String resultText = results.getString("result");
        mClientListener.onResults(resultText, results);
    }

    @Override
    public void onError(int error) {
        // The service sends only an error code, so the client always gets the fixed message
        // "Service Error" alongside it.
        mClientListener.onError(error, "Service Error");
    }
}
