/*
 * Contract for the visual tasks: run starts one request and reports through the callback, and
 * cancel asks to stop a started request.
 */
package com.samsung.android.lvmmanager.ai.direct.visualcore;

import android.content.Context;

import androidx.annotation.NonNull;

import com.samsung.android.lvmmanager.ai.AIDelegate;
import com.samsung.android.lvmmanager.ai.type.ClientInfo;

public interface VCTask {
    void cancel();
    void run(@NonNull Context context, @NonNull ClientInfo clientInfo, @NonNull AIDelegate.RequestContent request, @NonNull AIDelegate.Callback callback);

}
