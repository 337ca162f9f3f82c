/*
 * On the Knox restrictions-changed broadcast, and only when gen AI is supported, logs the event
 * and reapplies KnoxPolicy for the given context. Every other action is ignored.
 */
package com.sec.android.mimage.photoretouching.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import feature.FeatureSupport;

import knox.KnoxConstants;
import knox.KnoxPolicy;

public class KnoxRestrictionsReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // The support check runs first, so on unsupported devices the intent action is never read.
        if (FeatureSupport.isGenAiSupported() && "com.samsung.android.knox.intent.action.KNOX_RESTRICTIONS_CHANGED_INTERNAL".equals(intent.getAction())) {
            Log.i("PhotoEditor_KnoxRestrictionsReceiver", "onReceive : com.samsung.android.knox.intent.action.KNOX_RESTRICTIONS_CHANGED_INTERNAL");
            boolean knoxEnabled = KnoxConstants.enabled;
            KnoxPolicy.instance.apply(context, true);
        }
    }
}
