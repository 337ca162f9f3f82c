// Stand-in for the Samsung multi-SIM framework class, over stock SubscriptionManager and TelephonyManager.
package com.samsung.android.telephony;

import android.app.Application;
import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

public class MultiSimManager {
    private static Context context() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** The subscription ids of the SIM in the slot, or null when the slot is empty. */
    public static int[] getSubscriptionId(int slotId) {
        Context c = context();
        if (c == null) {
            return null;
        }
        SubscriptionManager sm = c.getSystemService(SubscriptionManager.class);
        try {
            SubscriptionInfo info = sm == null ? null : sm.getActiveSubscriptionInfoForSimSlotIndex(slotId);
            return info == null ? null : new int[]{info.getSubscriptionId()};
        } catch (SecurityException e) {
            return null;
        }
    }

    /** Whether a call is off-hook; a stock phone reports one call state for all slots. */
    public static boolean isOffhook(int slotId) {
        Context c = context();
        TelephonyManager tm = c == null ? null : c.getSystemService(TelephonyManager.class);
        try {
            return tm != null && tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK;
        } catch (SecurityException e) {
            return false;
        }
    }
}
