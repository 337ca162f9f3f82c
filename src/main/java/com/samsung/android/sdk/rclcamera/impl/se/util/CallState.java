/*
 * Answers whether the device is busy with a call by combining four checks: each active SIM's
 * telephony call state, the audio mode, the VoIP service and the video-call flag. isCalling is the
 * combined entry point, and each check is also public on its own. Other helpers read a feature
 * flag that allows camera use during calls, query a content provider for a connection flag, and
 * attach or detach a PhoneStateListener for call-state changes. All methods are static and keep no
 * state.
 */
package com.samsung.android.sdk.rclcamera.impl.se.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.samsung.android.feature.SemCscFeature;
import com.samsung.android.voip.SemVoipInterfaceManager;

import java.util.List;

public class CallState {
    private static final String TAG = "RCL/2.0.78/" + CallState.class.getSimpleName();

    public static boolean isCalling(Context context) {
        boolean callState = false;

        // The |= form runs all four checks even when an earlier one is already true, so each one
        // runs and logs every time; the result is true if any of them reports a call.
        callState |= isOffHook(context);
        callState |= isOtherVTCallOngoing(context);
        callState |= isVoIPCallOngoing();
        callState |= isVTCallOngoing(context);

        return callState;
    }

    public static boolean isCameraEnabledDuringCall(boolean mDisabledForcefully) {
        boolean bIsCameraEnabledDuringCall = false;
        // The feature flag defaults to true when it is absent, and the forced-disable argument
        // below overrides it whatever the flag says.
        bIsCameraEnabledDuringCall = SemCscFeature.getInstance().getBoolean("CscFeature_Camera_EnableCameraDuringCall", true);
        if(mDisabledForcefully)
        bIsCameraEnabledDuringCall = false;
        return bIsCameraEnabledDuringCall;
    }

    public static boolean isOffHook(Context context) {
        boolean callState = false;

        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        SubscriptionManager manager = SubscriptionManager.from(context);
        // The list is null when no subscription is active, and the method then reports no call.
        // Each subscription is checked separately, so an off-hook call on either SIM of a dual-SIM
        // device gives true.
        List<SubscriptionInfo> list = manager.getActiveSubscriptionInfoList();
        if (list != null) {
            for (SubscriptionInfo info : list) {
                if (mTelephonyManager.semGetCallState(info.getSubscriptionId()) == TelephonyManager.CALL_STATE_OFFHOOK)
                    callState = true;
            }
        }

        return callState;
    }

    public static boolean isOtherVTCallOngoing(Context context) {
        boolean value = false;

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int mode = audioManager.getMode();
        // Any other audio mode, including MODE_IN_CALL, leaves this false; regular calls are
        // caught by isOffHook instead.
        if (mode == AudioManager.MODE_IN_COMMUNICATION) {
            Log.v(TAG, "isOtherVTCallOngoing = " + mode);
            value = true;
        }

        return value;
    }

    public static boolean isRmsConnected(Context context) {
        int result = 0;

        Cursor cursor = null;
        try {
                ContentResolver cr = context.getContentResolver();
                if (cr != null) {
                    cursor = cr.query(Uri.parse("content://com.lguplus.rms/service"), null, null, null, null);
                    // Only the first row is read; an empty cursor, a null cursor or a null
                    // resolver leave result at 0.
                    if (cursor != null && cursor.moveToNext())
                        result = cursor.getInt(cursor.getColumnIndex("connected"));
                }
        } catch (Exception e) {
            // Any failure, such as a missing provider or column, is logged and the method falls
            // back to false.
            Log.e("RMS", Log.getStackTraceString(e));
        } finally {
                if (cursor != null)
                    cursor.close();
        }

        // Only a stored value of exactly 1 counts as connected; 0 or any other number gives false.
        return result == 1;
    }

    public static boolean isVoIPCallOngoing() {
        boolean value = false;

        SemVoipInterfaceManager manager = new SemVoipInterfaceManager();
        if(manager != null){
            // Reports a call whenever the VoIP service is not idle.
            value = !manager.isVoipIdle();
            Log.v(TAG, "isVoIPCallOngoing = " + value);
        }

        return value;
    }

    public static boolean isVTCallOngoing(Context context) {
        boolean value = false;

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            value = telephonyManager.semIsVideoCall();
            Log.v(TAG, "isVTCallOngoing = " + value);
        }

        return value;
    }

    public static void registerCallStateListener(Context context, PhoneStateListener phoneStateListener) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyManager != null && phoneStateListener != null) {
            // LISTEN_CALL_STATE makes the system call onCallStateChanged on this listener. The
            // same listener instance must later be passed to unregisterCallstateListener to stop
            // it.
            mTelephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public static void unregisterCallstateListener(Context context, PhoneStateListener phoneStateListener) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyManager != null && phoneStateListener != null) {
            // LISTEN_NONE stops all callbacks for this listener. If the listener or the telephony
            // service is null, both register and unregister do nothing.
            mTelephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }
}
