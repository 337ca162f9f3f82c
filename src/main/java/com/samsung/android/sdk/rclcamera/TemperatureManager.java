/*
 * Tracks device thermal limits and reports them to a single listener. isOverHeatedBySIOP reads a
 * system property on demand, while registering a listener also starts listening for SIOP
 * level-change broadcasts, whose extras decide whether the listener must stop the camera or only
 * limit flash and recording. Unregistering the listener is what removes the receiver from the
 * context, so the two calls pair up.
 */
package com.samsung.android.sdk.rclcamera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemProperties;
import android.util.Log;

public class TemperatureManager {
  private static final String TAG = "RCL/" + RclCameraFragment.VERSION + "/" + TemperatureManager.class.getSimpleName();
  private static final String SIOP_SYS_PROP = "sys.siop.curlevel";

  private TemperatureManagerListener mTemperatureManagerListener = null;

  public interface TemperatureManagerListener {
    void onTemperatureManagerChanged(boolean isFlashLimited, boolean isRecordingLimited);
    void onTemperatureManagerStopCamera();
  }

  private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      Log.v(TAG, "onReceive [" + action + "]");
      if ("android.intent.action.SIOP_LEVEL_CHANGED".equals(action)) {
        handleSIOPLevelChanged(intent);
      }
    }
  };
  private Context mContext = null;

  public TemperatureManager(Context context) {
    mContext = context;
  }

  public boolean isOverHeatedBySIOP() {
    int siopLevel = SystemProperties.getInt(SIOP_SYS_PROP, 0);
    Log.e(TAG, "isOverHeatedBySIOP: " + siopLevel);
    // An absent property reads as 0; level 1 returns false, and level 2 or any higher value
    // returns true.
    return (siopLevel >= 2);
  }

  public void registerTemperatureManagerListener(TemperatureManagerListener listener) {
    mTemperatureManagerListener = listener;
    addIntentFilter();
  }

  public void unregisterTemperatureManagerListener() {
    // With no listener registered, this call does nothing instead of unregistering the receiver,
    // so a repeated call is harmless.
    if (mTemperatureManagerListener != null) {
      removeIntentFilter();
      mTemperatureManagerListener = null;
    }
  }

  private void addIntentFilter() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("android.intent.action.SIOP_LEVEL_CHANGED");
    mContext.registerReceiver(mBroadcastReceiver, intentFilter);
  }

  private void handleSIOPLevelChanged(Intent intent) {
    Bundle myExtras = intent.getExtras();
    boolean isLimitCamera = myExtras.getBoolean("camera_start_disable", false);
    boolean isLimitFlash = myExtras.getBoolean("flash_led_disable", false);
    boolean isLimitRecording = myExtras.getBoolean("camera_recording_disable", false);
    // Disabling the camera takes priority: when it is set, the flash and recording flags are not
    // reported at all; otherwise both are passed on, each defaulting to false when missing.
    if (isLimitCamera) {
      mTemperatureManagerListener.onTemperatureManagerStopCamera();
    } else {
      mTemperatureManagerListener.onTemperatureManagerChanged(isLimitFlash, isLimitRecording);
    }
  }

  private void removeIntentFilter() {
    mContext.unregisterReceiver(mBroadcastReceiver);
  }

}
