// Stand-in for the SUM core service proxy (Samsung media framework, not available): runs graphs in this process.
package com.samsung.android.sum.core.service;

import android.content.Context;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class ServiceProxy {
    public final Context context;
    public final Class<?> serviceClass;

    private ServiceProxy(Context context, Class<?> serviceClass) {
        this.context = context;
        this.serviceClass = serviceClass;
    }

    public static Future<ServiceProxy> of(Context context, Class<?> serviceClass) {
        return CompletableFuture.completedFuture(new ServiceProxy(context, serviceClass));
    }
}
