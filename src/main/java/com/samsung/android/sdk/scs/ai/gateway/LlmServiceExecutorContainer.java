/*
 * Base container for language-model executors keyed by AppInfo. It maps each request to a backing
 * service type, and on release it passes every held executor to releaseExecutors.
 */
package com.samsung.android.sdk.scs.ai.gateway;

import static androidx.annotation.RestrictTo.Scope.LIBRARY;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.samsung.android.sdk.scs.ai.gateway.AiServiceExecutorFactory.ServiceType;
import com.samsung.android.sdk.scs.ai.gateway.executor.VoidContainer;
import com.samsung.android.sdk.scs.ai.language.AppInfo;

@RestrictTo(LIBRARY)
public abstract class LlmServiceExecutorContainer extends AiServiceExecutorContainer<AppInfo> implements VoidContainer {

    @NonNull
    @Override
    public ServiceType getServiceType(@NonNull AppInfo appInfo) {
        // A null AppInfo falls back to SIVS instead of failing.
        if (appInfo == null) {
            return ServiceType.SIVS;
        }
        // Only ONDEVICE requests route to AI_CORE. Every other request type goes to SIVS through
        // the default branch.
        switch (appInfo.getRequestType()) {
            case ONDEVICE:
                return ServiceType.AI_CORE;
            default:
                return ServiceType.SIVS;
        }
    }

    public LlmServiceExecutorContainer(@NonNull Context context) {
        super(context);
    }

    @Override
    public void release() {
        // mServiceExecutorMap is inherited from the base container.
        releaseExecutors(mServiceExecutorMap);
    }

}
