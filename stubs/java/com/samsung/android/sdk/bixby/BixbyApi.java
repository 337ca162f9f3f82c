// Stand-in for the Bixby voice assistant SDK: stock Android has no Bixby service, so it is never supported, no path rule runs and requests go nowhere.
package com.samsung.android.sdk.bixby;

import android.content.Context;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.ParamFilling;
import com.samsung.android.sdk.bixby.data.PathRuleInfo;
import com.samsung.android.sdk.bixby.data.ScreenStateInfo;
import com.samsung.android.sdk.bixby.data.State;

public class BixbyApi {
    public enum ResponseResults { STATE_SUCCESS, STATE_FAILURE }

    public enum NlgParamMode { NONE, TARGETED, MULTIPLE }

    public interface InterimStateListener {
        void onStateReceived(State state);

        default boolean onParamFillingReceived(ParamFilling paramFilling) {
            return false;
        }

        default void onRuleCanceled(String ruleId) {
        }

        default ScreenStateInfo onScreenStatesRequested() {
            return ScreenStateInfo.STATE_NOT_APPLICABLE;
        }
    }

    public interface StartStateListener {
        void onStateReceived(State state);
    }

    private static BixbyApi sInstance;
    private InterimStateListener mInterimStateListener;
    private StartStateListener mStartStateListener;

    /**
     * Always false in this stub, unlike the SDK, which reports whether the device has the Bixby
     * service.
     */
    public static boolean isBixbySupported() {
        return false;
    }

    public static synchronized BixbyApi createInstance(Context context, String appName) {
        if (sInstance == null) sInstance = new BixbyApi();
        return sInstance;
    }

    public static synchronized BixbyApi getInstance() {
        return sInstance;
    }

    public void setInterimStateListener(InterimStateListener listener) {
        mInterimStateListener = listener;
    }

    public void clearInterimStateListener() {
        mInterimStateListener = null;
    }

    public void setStartStateListener(StartStateListener listener) {
        mStartStateListener = listener;
    }

    public PathRuleInfo getPathRuleInfo() {
        return null;
    }

    /**
     * Empty in this stub, so no spoken reply is produced; the SDK hands the request to Bixby.
     */
    public void requestNlg(NlgRequestInfo info, NlgParamMode mode) {
    }

    public void sendResponse(ResponseResults result) {
    }
}
