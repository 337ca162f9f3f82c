// Stand-in for the device-provided app-functions platform library (com.android.extensions.appfunctions): the Service the system binds to run an app's functions.
package com.android.extensions.appfunctions;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.CancellationSignal;
import android.os.IBinder;
import android.os.OutcomeReceiver;

public abstract class AppFunctionService extends Service {
    public static final String SERVICE_INTERFACE = "android.app.appfunctions.AppFunctionService";
    public static final String BIND_APP_FUNCTION_SERVICE = "android.permission.BIND_APP_FUNCTION_SERVICE";

    /** What a bound caller (the system) holds: it forwards each request to onExecuteFunction. */
    public final class AppFunctionBinder extends Binder {
        public void executeAppFunction(ExecuteAppFunctionRequest request, String callingPackage,
                CancellationSignal cancellationSignal,
                OutcomeReceiver<ExecuteAppFunctionResponse, AppFunctionException> callback) {
            onExecuteFunction(request, callingPackage, cancellationSignal, callback);
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return new AppFunctionBinder();
    }

    public abstract void onExecuteFunction(ExecuteAppFunctionRequest request, String callingPackage,
            CancellationSignal cancellationSignal,
            OutcomeReceiver<ExecuteAppFunctionResponse, AppFunctionException> callback);
}
