/*
 * Wraps a caller-supplied function as an IServiceFactory, so turning a bound service's IBinder
 * into a typed interface means applying that function.
 */
package com.samsung.android.sdk.scs.ai.gateway;

import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.function.Function;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class AiServiceFactory<T> implements IServiceFactory<T> {

    private final Function<IBinder, T> creator;

    public AiServiceFactory(@NonNull Function<IBinder, T> creator) {
        this.creator = creator;
    }

    @Override
    public T createService(@NonNull IBinder binder) {
        // The creator runs again on each call, and nothing is cached here.
        return creator.apply(binder);
    }

}
