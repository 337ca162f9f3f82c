/*
 * Listens for battery and headset-plug broadcasts on behalf of a camera fragment implementation
 * and passes what it learns to that provider. registerReceivers attaches one anonymous receiver to
 * the stored context and unregisterReceivers detaches it, so the pair brackets the period in which
 * the provider gets updates. Battery intents are handed over whole, while headset intents are
 * reduced to a single microphone-plugged flag.
 */
package com.samsung.android.sdk.rclcamera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.widget.Toast;

public class CameraBroadcastReceiver {
  private static final String TAG = "RCL/" + RclCameraFragment.VERSION + "/" + CameraBroadcastReceiver.class.getSimpleName();

  private BroadcastReceiver mReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      Log.v(TAG, "onReceive [" + action + "]");

      if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
        mProvider.handleBatteryChanged(intent);
      } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
        // Both extras default to 0 when absent, so a missing extra reads as no microphone or
        // unplugged; for example state 1 with microphone 0 reports false, just as an unplug does.
        int headSet = intent.getIntExtra("microphone", 0);
        int state = intent.getIntExtra("state", 0);
        if (state == 1) {
          mProvider.setMicrophonePlugged(headSet == 1);
          if (headSet == 1) {
            Log.v(TAG, "Headset with microphone is plugged");
            if (mProvider.getEngine().isRecording()) {
              Log.v(TAG, "Headset with microphone is plugged during recording");
              // The toast uses the stored context rather than the one passed to onReceive.
              Toast.makeText(mContext, R.string.__cp__recording_using_earphone_mic, Toast.LENGTH_SHORT).show();
            }
          }
        } else {
          mProvider.setMicrophonePlugged(false);
        }
      }
    }
  };
  private Context mContext = null;
  private RclCameraFragmentImpl mProvider = null;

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

    try {
      mContext.unregisterReceiver(mReceiver);
    } catch (Exception ignored) {
      // receiver was not registered
    }
  }
}
