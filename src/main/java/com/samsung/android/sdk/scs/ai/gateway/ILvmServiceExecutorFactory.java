/*
 * Declares how callers get an image-editing service executor for a given service type and executor
 * key.
 */
package com.samsung.android.sdk.scs.ai.gateway;

import android.os.IInterface;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface ILvmServiceExecutorFactory {

    AiServiceExecutor<? extends IInterface> createImageEditor(
            @NonNull AiServiceExecutorFactory.ServiceType serviceType,
            @NonNull String executorKey);

}
