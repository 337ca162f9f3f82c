/*
 * Turns the platform phone-state callback into a narrower one that passes only the call state,
 * dropping the incoming number, to a single listener stored by the setter.
 */
package com.samsung.android.sdk.rclcamera.impl.sdl;

import android.telephony.PhoneStateListener;

public class CallStateListener extends PhoneStateListener {
    public onCallStateChangedListener mCallStateChangedListener;

    public CallStateListener() {
    }

    public CallStateListener(int subscriptionID) {
        super(subscriptionID);
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // With no listener set, call-state changes are silently dropped.
        if (mCallStateChangedListener != null) {
            mCallStateChangedListener.onCallStateChanged(state);
        }
    }

    public void setOnCallStateChangedListener(onCallStateChangedListener listener) {
        mCallStateChangedListener = listener;
    }

    public interface onCallStateChangedListener {
        void onCallStateChanged(int state);
    }
}
