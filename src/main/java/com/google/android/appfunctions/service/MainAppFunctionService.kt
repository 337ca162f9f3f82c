/*
 * Bridges the platform AppFunction service onto the library delegate. onCreate builds the delegate
 * with worker and main dispatchers and the aggregate invoker and inventory from Dependencies, and
 * onDestroy cancels its work. Each request is turned into the library type, run by the delegate,
 * and its response or error is turned back into the platform type. The platform cancellation
 * signal is tied to that request's Job.
 */
package com.google.android.appfunctions.service

import android.annotation.SuppressLint
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import androidx.annotation.RestrictTo
import com.android.extensions.appfunctions.AppFunctionException
import com.android.extensions.appfunctions.AppFunctionService
import com.android.extensions.appfunctions.ExecuteAppFunctionRequest
import com.android.extensions.appfunctions.ExecuteAppFunctionResponse
import com.google.android.appfunctions.internal.Dependencies
import com.google.android.appfunctions.internal.Dispatchers
import com.google.android.appfunctions.AppFunctionException as NativeAppFunctionException
import com.google.android.appfunctions.ExecuteAppFunctionRequest as NativeExecuteAppFunctionRequest
import com.google.android.appfunctions.ExecuteAppFunctionResponse as NativeExecuteAppFunctionResponse

/**
 * An [AppFunctionService] implementation that forwards AppFunction execution requests to an
 * [AppFunctionServiceDelegate], converting between the platform classes and the library classes.
 */
@SuppressLint("NewApi")
@RestrictTo(RestrictTo.Scope.LIBRARY)
class MainAppFunctionService : AppFunctionService() {
  /**
   * Assigned in onCreate, so it must not be used before the service has been created.
   */
  private lateinit var appFunctionServiceDelegate: AppFunctionServiceDelegate

  override fun onCreate() {
    super.onCreate()
    appFunctionServiceDelegate =
      AppFunctionServiceDelegate(
        context = applicationContext,
        workerCoroutineContext = Dispatchers.Worker,
        mainCoroutineContext = Dispatchers.Main,
        appFunctionInvoker = Dependencies.getInstance().aggregateAppFunctionInvoker,
        appFunctionInventory = Dependencies.getInstance().aggregateAppFunctionInventory,
      )
  }

  override fun onDestroy() {
    super.onDestroy()
    // Cancels any request still in flight when the service goes away.
    appFunctionServiceDelegate.onDestroy()
  }

  override fun onExecuteFunction(
    executeAppFunctionRequest: ExecuteAppFunctionRequest,
    callingPackage: String,
    cancellationSignal: CancellationSignal,
    callback: OutcomeReceiver<ExecuteAppFunctionResponse, AppFunctionException>,
  ) {
    // The anonymous receiver converts each library response or error back to the platform class
    // before forwarding it to the caller's callback.
    val appFunctionJob =
      appFunctionServiceDelegate.onExecuteFunction(
        NativeExecuteAppFunctionRequest.fromPlatformClass(executeAppFunctionRequest),
        object :
          OutcomeReceiver<NativeExecuteAppFunctionResponse, NativeAppFunctionException> {
          override fun onResult(result: NativeExecuteAppFunctionResponse) {
            callback.onResult(result.toPlatformClass())
          }

          override fun onError(error: NativeAppFunctionException) {
            callback.onError(error.toPlatformClass())
          }
        },
      )
    // Cancelling the signal cancels only this request's Job, which the delegate reports through
    // the caller's onError.
    cancellationSignal.setOnCancelListener { appFunctionJob.cancel() }
  }
}
