/*
 * Runs an AppFunction request on a worker coroutine and reports the outcome through an
 * OutcomeReceiver. onExecuteFunction looks up the function's metadata by identifier in a lazily
 * built map. It reads and null-checks each parameter from the request document, then calls the
 * invoker on the main context. It checks the raw return value against the declared return type and
 * wraps it in a result document. Every failure is turned into an AppFunctionException passed to
 * onError, and onDestroy cancels the shared SupervisorJob and with it every launched request.
 */
package com.google.android.appfunctions.service

import android.annotation.SuppressLint
import android.content.Context
import android.os.OutcomeReceiver
import android.util.Log
import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.AppFunctionDocument
import com.google.android.appfunctions.AppFunctionException
import com.google.android.appfunctions.AppFunctionMetadata
import com.google.android.appfunctions.AppFunctionParameterMetadata
import com.google.android.appfunctions.ExecuteAppFunctionRequest
import com.google.android.appfunctions.ExecuteAppFunctionResponse
import com.google.android.appfunctions.internal.AppFunctionContextImpl
import com.google.android.appfunctions.internal.AppFunctionInventory
import com.google.android.appfunctions.internal.AppFunctionInvoker
import com.google.android.appfunctions.internal.utils.unsafeBuildListResultDocumentByType
import com.google.android.appfunctions.internal.utils.unsafeBuildResultDocumentByType
import com.google.android.appfunctions.internal.utils.unsafeGetProperty
import com.google.android.appfunctions.internal.utils.unsafeGetPropertyList
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

@SuppressLint("NewApi")
class AppFunctionServiceDelegate(
  context: Context,
  workerCoroutineContext: CoroutineContext,
  private val mainCoroutineContext: CoroutineContext,
  private val appFunctionInvoker: AppFunctionInvoker,
  private val appFunctionInventory: AppFunctionInventory,
) {
  /**
   * Parent of every request coroutine; being a SupervisorJob, one failed child does not cancel its
   * siblings, while cancelling it stops them all.
   */
  private val job = SupervisorJob()
  private val workerCoroutineScope = CoroutineScope(workerCoroutineContext + job)
  private val appContext = context.applicationContext
  /**
   * Built on first lookup from the inventory's values and keyed by metadata id, so two entries
   * sharing an id keep only the later one.
   */
  private val metadataCacheMap: Map<String, AppFunctionMetadata> by lazy {
    buildMap<String, AppFunctionMetadata> {
      for (appFunctionMetadata in appFunctionInventory.functionToMetadataMap.values) {
        put(appFunctionMetadata.id, appFunctionMetadata)
      }
    }
  }

  private fun extractAppFunctionMetadata(
    executeAppFunctionRequest: ExecuteAppFunctionRequest
  ): AppFunctionMetadata? {
    // A null result means the identifier has no metadata, which onExecuteFunction reports as
    // unavailable.
    return metadataCacheMap[executeAppFunctionRequest.functionIdentifier]
  }

  private fun extractParameter(
    appFunctionParameterMetadata: AppFunctionParameterMetadata,
    parametersDocument: AppFunctionDocument,
  ): Any? {
    // List parameters are read with unsafeGetPropertyList and single ones with unsafeGetProperty,
    // both keyed by the parameter id and typed by its dataType.
    return if (appFunctionParameterMetadata.parameterType.isList) {
        parametersDocument.unsafeGetPropertyList(
          appFunctionParameterMetadata.id,
          appFunctionParameterMetadata.parameterType.dataType,
          getParameterEntityClass(appFunctionParameterMetadata),
        )
      } else {
        parametersDocument.unsafeGetProperty(
          appFunctionParameterMetadata.id,
          appFunctionParameterMetadata.parameterType.dataType,
          getParameterEntityClass(appFunctionParameterMetadata),
        )
      }
      .also { parameter -> validateParameter(appFunctionParameterMetadata, parameter) }
  }

  private fun extractParameters(
    executeAppFunctionRequest: ExecuteAppFunctionRequest,
    appFunctionMetadata: AppFunctionMetadata,
  ): Map<String, Any?> {
    // Keys are parameter names while the document is read by parameter ids; this name-keyed map is
    // what the invoker receives.
    return buildMap<String, Any?> {
      for (appFunctionParameterMetadata in appFunctionMetadata.parameters) {
        put(
          appFunctionParameterMetadata.name,
          extractParameter(appFunctionParameterMetadata, executeAppFunctionRequest.functionParameters),
        )
      }
    }
  }

  @SuppressLint("BanUncheckedReflection")
  private fun getParameterEntityClass(
    appFunctionParameterMetadata: AppFunctionParameterMetadata
  ): Class<*>? {
    // Only the document data type yields a class; every other type passes null to the property
    // readers.
    return when (appFunctionParameterMetadata.parameterType.dataType) {
      // Document data type
      3 -> {
        // A missing document type throws IllegalStateException, which onExecuteFunction reports
        // through its Throwable branch.
        check(appFunctionParameterMetadata.parameterType.documentType != null) {
          "Document parameter must have document type"
        }
        try {
          Class.forName(appFunctionParameterMetadata.parameterType.documentType)
        } catch (e: ClassNotFoundException) {
          Log.w(
            TAG,
            "Unable to resolve java class for [${appFunctionParameterMetadata.parameterType.documentType}]",
            e,
          )
          // An unresolvable class is logged and treated as no class instead of failing the
          // request.
          null
        }
      }
      else -> null
    }
  }

  private suspend fun invokeFunctionInternal(
    executeAppFunctionRequest: ExecuteAppFunctionRequest,
    appFunctionMetadata: AppFunctionMetadata,
    paramList: Map<String, Any?>,
  ): ExecuteAppFunctionResponse {
    val rawFunctionResult: Any? =
      withContext(mainCoroutineContext) {
        appFunctionInvoker.unsafeInvoke(
          appFunctionContext = prepareAppFunctionContext(appContext),
          functionIdentifier = executeAppFunctionRequest.functionIdentifier,
          paramList,
        )
      }
    return ExecuteAppFunctionResponse(
      functionResult = prepareFunctionResult(appFunctionMetadata, rawFunctionResult)
    )
  }

  private fun prepareAppFunctionContext(applicationContext: Context): AppFunctionContext {
    return AppFunctionContextImpl(applicationContext)
  }

  private fun prepareFunctionResult(
    appFunctionMetadata: AppFunctionMetadata,
    rawFunctionResult: Any?,
  ): AppFunctionDocument {
    // For example, with isList true, isNullable false and a null result, the list check throws and
    // the request ends in the IllegalArgumentException branch.
    return if (appFunctionMetadata.returnType.isList) {
      validateListTypeFunctionResult(appFunctionMetadata, rawFunctionResult)
      // The cast is safe only because the check above has already rejected any non-List value.
      unsafeBuildListResultDocumentByType(
        appFunctionMetadata.returnType.dataType,
        rawFunctionResult as List<*>?,
      )
    } else {
      validateFunctionResult(appFunctionMetadata, rawFunctionResult)
      unsafeBuildResultDocumentByType(
        appFunctionMetadata.returnType.dataType,
        rawFunctionResult,
      )
    }
  }

  private fun validateFunctionResult(appFunctionMetadata: AppFunctionMetadata, result: Any?) {
    require(appFunctionMetadata.returnType.isNullable || result != null) {
      "[${appFunctionMetadata.id}] is specified to return non-null. But null is returned"
    }
  }

  private fun validateListTypeFunctionResult(
    appFunctionMetadata: AppFunctionMetadata,
    rawReturnedValue: Any?,
  ) {
    if (rawReturnedValue == null) {
      require(appFunctionMetadata.returnType.isNullable) {
        "[${appFunctionMetadata.id}] is specified to return non-null List. " +
          "But result is null"
      }
    } else {
      // A List of any element type passes; elements are not checked here.
      require(rawReturnedValue is List<*>) {
        "[${appFunctionMetadata.id}] is specified to return a List. But [${rawReturnedValue::class.java}] is returned"
      }
    }
  }

  private fun validateParameter(
    parameterMetadata: AppFunctionParameterMetadata,
    parameter: Any?,
  ) {
    require(parameterMetadata.parameterType.isNullable || parameter != null) {
      "Parameter [${parameterMetadata.name}] cannot be null"
    }
  }

  fun onDestroy() {
    // Cancels every request still running; a cancelled request ends in the CancellationException
    // branch.
    job.cancel()
  }

  fun onExecuteFunction(
    executeAppFunctionRequest: ExecuteAppFunctionRequest,
    callback: OutcomeReceiver<ExecuteAppFunctionResponse, AppFunctionException>,
  ): Job =
    workerCoroutineScope.launch {
      try {
        val appFunctionMetadata = extractAppFunctionMetadata(executeAppFunctionRequest)
        if (appFunctionMetadata == null) {
          Log.w(TAG, "${executeAppFunctionRequest.functionIdentifier} is not available.")
          callback.onError(
            AppFunctionException(
              1003,
              "${executeAppFunctionRequest.functionIdentifier} is not available",
            )
          )
          // Returns early after reporting so nothing is extracted or invoked for an unknown
          // function.
          return@launch
        }
        val parameters: Map<String, Any?> =
          extractParameters(
            executeAppFunctionRequest = executeAppFunctionRequest,
            appFunctionMetadata = appFunctionMetadata,
          )
        val executeAppFunctionResponse: ExecuteAppFunctionResponse =
          invokeFunctionInternal(
            executeAppFunctionRequest = executeAppFunctionRequest,
            appFunctionMetadata = appFunctionMetadata,
            paramList = parameters,
          )
        callback.onResult(executeAppFunctionResponse)
      } catch (e: CancellationException) {
        callback.onError(AppFunctionException(2001, e.message))
      } catch (e: AppFunctionException) {
        Log.w(TAG, "AppFunction invocation exception: ${executeAppFunctionRequest}", e)
        // Passes on the same error code and message in a new exception.
        callback.onError(AppFunctionException(e.errorCode, e.errorMessage))
      } catch (e: IllegalArgumentException) {
        // The require checks on parameters and results land here and are reported as an invalid
        // argument.
        Log.w(TAG, "Invalid request: ${executeAppFunctionRequest}", e)
        callback.onError(
          AppFunctionException(1001, e.message)
        )
      } catch (t: Throwable) {
        // Catches anything the earlier branches miss, including the IllegalStateException from a
        // missing document type.
        Log.w(TAG, "Something went wrong when processing request ${executeAppFunctionRequest}", t)
        callback.onError(
          AppFunctionException(3000, t.message)
        )
      }
    }

  companion object {
    private const val TAG = "AppFunction"
  }
}
