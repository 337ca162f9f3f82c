/*
 * Answers whether the device is busy with a call and reads related call-time settings. isCalling
 * ORs four independent probes: the off-hook state of two SIM slots, the audio mode, a system
 * service named voip, and a video-call check that always yields false. The other helpers read a
 * feature flag for camera use during a call, query a content provider for an RMS connected flag,
 * and attach or detach a PhoneStateListener for call-state changes.
 */
package com.samsung.android.sdk.rclcamera.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.IVoIPInterface;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.samsung.android.telephony.MultiSimManager;
import com.sec.android.app.CscFeature;

public class CallState {
    private static final String TAG = "RCL/1.0.97/" + CallState.class.getSimpleName();

    /**
     * Every probe runs even after one reports true, because |= does not short-circuit, so each one
     * still logs its own result.
     */
    public static boolean isCalling(Context context) {
        boolean bIsCalling = false;

        bIsCalling |= isOffHook();
        bIsCalling |= isOtherVTCallOngoing(context);
        bIsCalling |= isVoIPCallOngoing();
        bIsCalling |= isVTCallOngoing(context);

        return bIsCalling;
    }

    public static boolean isCameraEnabledDuringCall(boolean isForcedShutterSound) {
        boolean bIsCameraEnabledDuringCall = false;

        if (CscFeature.getInstance().getEnableStatus("CscFeature_Camera_EnableCameraDuringCall", true)) {
            bIsCameraEnabledDuringCall = true;
        }

        // A forced shutter sound overrides the feature flag, so the result is false whenever
        // isForcedShutterSound is true.
        if (isForcedShutterSound) {
            bIsCameraEnabledDuringCall = false;
        }

        return bIsCameraEnabledDuringCall;
    }

    public static boolean isOffHook() {
        boolean bIsCalling = false;

        // SIM slot 1
        bIsCalling = MultiSimManager.isOffhook(0);
        Log.v(TAG, "isOffHook_sim1 = " + bIsCalling);

        // Slot 2 is checked only when slot 1 is not off-hook, so its log line appears only in that
        // case.
        if (bIsCalling == false) {
            // SIM slot 2
            bIsCalling = MultiSimManager.isOffhook(1);
            Log.v(TAG, "isOffHook_sim2 = " + bIsCalling);
        }

        return bIsCalling;
    }

    public static boolean isOtherVTCallOngoing(Context context) {
        boolean bIsVTCall = false;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int nAudioMode = audioManager.getMode();
        // Only MODE_IN_COMMUNICATION counts here; MODE_IN_CALL, MODE_NORMAL and any other mode
        // return false.
        if (nAudioMode == AudioManager.MODE_IN_COMMUNICATION) {
            Log.v(TAG, "isOtherVTCallOngoing = " + nAudioMode);
            bIsVTCall = true;
        }
        return bIsVTCall;
    }

    public static boolean isRmsConnected(Context context) {
        int rmsStatus = 0;
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver != null) {
                // Only the first row is read. A missing provider, an empty cursor or any exception
                // (for example from a missing connected column) leaves the status at 0 and gives
                // false, and the finally block closes the cursor on every path.
                cursor = contentResolver.query(Uri.parse("content://com.lguplus.rms/service"), null, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    rmsStatus = cursor.getInt(cursor.getColumnIndex("connected"));
                }
            }
        } catch (Exception e) {
            Log.e("RMS", Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Only a stored value of exactly 1 counts as connected.
        return rmsStatus == 1;
    }

    public static boolean isVoIPCallOngoing() {
        boolean bIsVoipCall = false;
        try {
            // checkService gives null when no voip service is registered, which leaves the result
            // false; a RemoteException from isVoIPIdle also gives false.
            IVoIPInterface iVoipService = IVoIPInterface.Stub.asInterface(ServiceManager.checkService("voip"));
            if (iVoipService != null) {
                bIsVoipCall = !iVoipService.isVoIPIdle();
                Log.v(TAG, "isVoIPCallOngoing = " + bIsVoipCall);
            }
        } catch (RemoteException e) {
            Log.w(TAG, "isVoIPIdle() failed");
        }
        return bIsVoipCall;
    }

    /**
     * Always returns false; the TelephonyManager lookup only decides whether the result is logged.
     */
    public static boolean isVTCallOngoing(Context context) {
        boolean bIsVTCall = false;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            bIsVTCall = false; // stock TelephonyManager has no video-call query
            Log.v(TAG, "isVTCallOngoing = " + bIsVTCall);
        }
        return bIsVTCall;
    }

    /**
     * Does nothing when the listener is null or the telephony service is missing; the same
     * listener instance must later go to unregisterCallstateListener.
     */
    public static void registerCallStateListener(Context context, PhoneStateListener callStateListener) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && callStateListener != null) {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public static void unregisterCallstateListener(Context context, PhoneStateListener callStateListener) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && callStateListener != null) {
            // LISTEN_NONE stops every event for this listener, not just call-state events.
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }
}
