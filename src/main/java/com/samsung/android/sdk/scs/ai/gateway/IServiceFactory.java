/*
 * Contract for turning a bound service's IBinder into the typed service interface T that callers
 * work with.
 */
package com.samsung.android.sdk.scs.ai.gateway;

import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface IServiceFactory<T> {

    T createService(@NonNull IBinder binder);

}
