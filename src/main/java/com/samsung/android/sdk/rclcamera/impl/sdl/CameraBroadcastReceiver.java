/*
 * Listens for battery and headset-plug broadcasts on the given context and forwards them to the
 * camera fragment implementation. Battery intents go straight to handleBatteryChanged. Headset
 * intents update whether a microphone is plugged, and show a toast if a microphone headset arrives
 * during recording. registerReceivers must run before unregisterReceivers has anything to remove.
 */
package com.samsung.android.sdk.rclcamera.impl.sdl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.widget.Toast;

public class CameraBroadcastReceiver {

    private static final String TAG = "RCL/2.0.78/" + CameraBroadcastReceiver.class.getSimpleName();

    private RclCameraFragmentImpl mProvider;
    private Context mContext;

    /**
     * One receiver instance is kept in a field, so unregisterReceivers removes exactly the object
     * that registerReceivers added.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.v(TAG, "onReceive [" + action + "]");
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                mProvider.handleBatteryChanged(intent);
            } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                // Both extras default to 0 when absent, so a plug intent without them counts as
                // unplugged with no microphone.
                int microphone = intent.getIntExtra("microphone", 0);
                int state = intent.getIntExtra("state", 0);
                // Only state 1 counts as plugged; any other state clears the microphone flag
                // instead of keeping its previous value.
                if (state == 1) {
                    mProvider.setMicrophonePlugged(microphone == 1);
                    if (microphone == 1) {
                        Log.v(TAG, "Headset with microphone is plugged");
                        // The toast needs all three conditions: state 1, microphone 1 and an
                        // engine that is already recording.
                        if (mProvider.getEngine().isRecording()) {
                            Log.v(TAG, "Headset with microphone is plugged during recording");
                            Toast.makeText(mContext, R.string.__cp__recording_using_earphone_mic,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    mProvider.setMicrophonePlugged(false);
                }
            }
        }
    };

    protected CameraBroadcastReceiver(Context context, RclCameraFragmentImpl provider) {
        mContext = context;
        mProvider = provider;
    }

    protected void registerReceivers() {
        Log.v(TAG, "registerReceivers");
        IntentFilter cameraIntentFilter = new IntentFilter();
        cameraIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        cameraIntentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        mContext.registerReceiver(mReceiver, cameraIntentFilter);
    }

    protected void unregisterReceivers() {
        Log.v(TAG, "unregisterReceivers");
        // Unregistering a receiver that was never registered, or was already removed, throws
        // IllegalArgumentException; catching every exception here lets a second teardown call
        // simply return.
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (Exception ignored) {
        }
    }

}
