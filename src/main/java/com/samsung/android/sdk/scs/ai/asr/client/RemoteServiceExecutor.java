package com.samsung.android.sdk.scs.ai.asr.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.samsung.android.scs.ai.sdkcommon.asr.ISpeechRecognizerService;
import com.samsung.android.sdk.scs.base.connection.ServiceExecutor;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * The {@link RemoteServiceExecutor} class manages the connection to the
 * remote service {@code android.sec.speech.RecognitionService} using
 * {@link ServiceExecutor}.
 *
 * <p>This class is responsible for handling the service's lifecycle and
 * providing access to the {@link ISpeechRecognizerService} interface.
 * <p> getService() method provides instance of {@link ISpeechRecognizerService},
 * allowing communication with the remote service.
 *
 * <p> If the service is not connected, getService() will return null.
 *
 *
 * @see com.samsung.android.sdk.scs.base.connection.ServiceExecutor
 * @see ISpeechRecognizerService
 */
class RemoteServiceExecutor extends ServiceExecutor {

    /**
     * Tag for the service gateway, used in Logs.
     */
    private static final String TAG = "RemoteServiceManager";

    /**
     * The remote service interface representing the Recognition Service.
     */
    private ISpeechRecognizerService mService;

    /**
     * Retrieves the current {@link ISpeechRecognizerService} instance, if available.
     *
     * @return The {@link ISpeechRecognizerService} instance or null if not connected.
     */
    ISpeechRecognizerService getService() {
        // Returns null both before the first connection and after a disconnect.
        Log.d(TAG, "getService : " + mService);
        return mService;
    }

    /**
     * Provides the intent for connecting to the Recognition Service.
     *
     * @return The {@link Intent} to bind to the remote service.
     */
    @Override
    protected Intent getServiceIntent() {
        // The action plus setPackage make this an explicit intent limited to one package. Android
        // requires an explicit intent when binding to a service.
        Intent intent = new Intent("android.sec.speech.RecognitionService");
        intent.setPackage("com.samsung.android.scs");
        return intent;
    }

    /**
     * Handles the connection to the Recognition Service.
     *
     * @param name    The component name of the connected service.
     * @param service The binder interface of the service.
     */
    @Override
    public void onConnected(ComponentName name, IBinder service) {
        Log.d(TAG, "onConnected");
        // mService stays null until this callback runs. A task that reads the service earlier gets
        // null.
        mService = ISpeechRecognizerService.Stub.asInterface(service);
    }

    /**
     * Handles the disconnection from the Recognition Service.
     *
     * @param name The component name of the disconnected service.
     */
    @Override
    public void onDisconnected(ComponentName name) {
        Log.d(TAG, "onDisconnected");
        // Later getService calls return null. A SpeechRecognizerTask that already fetched the
        // proxy keeps that old reference.
        mService = null;
    }

    /**
     * Constructs a new {@link RemoteServiceExecutor}.
     *
     * @param context The context used to initialize the service executor.
     * Initializes the service executor with a core pool size of 1 and a maximum
     * pool size of 1, with a 60-second keep-alive time.
     */
    RemoteServiceExecutor(Context context) {
        // One core thread, one maximum thread and an unbounded deque mean submitted tasks run one
        // at a time, in order. A new SpeechRecognizerTask waits until the previous task's execute
        // loop has reached DESTROYED.
        super(context, 1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingDeque<>());
    }
}
