/*
 * Lets an app query and change the enabled state of its own app functions through the platform
 * AppFunctionManager, exposed as suspend calls. Each call first maps the function reference to the
 * id in its indexed metadata, throwing if the function is not found, then starts the platform call
 * and resumes the coroutine from the OutcomeReceiver callback with the result or the error. The
 * inventory is built only when the first call needs it.
 */
package com.google.android.appfunctions

import android.content.Context

import androidx.annotation.RequiresApi

import com.android.extensions.appfunctions.AppFunctionManager
import com.google.android.appfunctions.internal.AggregateAppFunctionInventory
import com.google.android.appfunctions.internal.Dependencies

import android.os.OutcomeReceiver

import java.util.concurrent.Executor

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.suspendCancellableCoroutine

/** Global singleton class providing APIs for controlling app functions. */
@RequiresApi(31)
object AppFunctions {
    /**
     * Created on first access and then shared by both calls; its map from function references to
     * metadata supplies the id the platform call needs.
     */
    private val inventory: AggregateAppFunctionInventory by lazy {
        Dependencies.getInstance().aggregateAppFunctionInventory
    }

    /** Checks if an app function is enabled, considering both the default and user-set state. */
    suspend fun isAppFunctionEnabled(context: Context, function: Function<*>): Boolean =
        suspendCancellableCoroutine { cont ->
            val functionId =
                inventory
                    .functionToMetadataMap[function]
                    ?.id
                    ?: throw IllegalArgumentException(
                        "[$function] is not indexed. Is it annotated with @AppFunction or @AppSchemaImpl?"
                    )
            // The inline executor runs the callback on whichever thread delivers it, and the query
            // is scoped to this app's own package name.
            AppFunctionManager(context)
                .isAppFunctionEnabled(
                    functionId,
                    context.packageName,
                    Executor { it.run() },
                    object : OutcomeReceiver<Boolean, Exception> {
                        override fun onResult(result: Boolean?) {
                            // A null Boolean from the platform is raised as a failure instead of
                            // being read as false.
                            if (result == null) {
                                cont.resumeWithException(IllegalStateException("Result is null"))
                            } else {
                                cont.resume(result)
                            }
                        }

                        override fun onError(error: Exception) {
                            cont.resumeWithException(error)
                        }
                    },
                )
        }

    /** Sets the enabled state of an app function. */
    suspend fun setAppFunctionEnabled(
        context: Context,
        function: Function<*>,
        enabledState: EnabledState,
    ) =
        suspendCancellableCoroutine<Unit> { cont ->
            val functionId =
                inventory
                    .functionToMetadataMap[function]
                    ?.id
                    ?: throw IllegalArgumentException(
                        "[$function] is not indexed. Is it annotated with @AppFunction or @AppSchemaImpl?"
                    )
            AppFunctionManager(context)
                .setAppFunctionEnabled(
                    functionId,
                    toPlatformEnabledState(enabledState),
                    Executor { it.run() },
                    object : OutcomeReceiver<Void, Exception> {
                        // The Void result carries no data, so reaching this callback simply means
                        // the change succeeded.
                        override fun onResult(result: Void?) {
                            cont.resume(Unit)
                        }

                        override fun onError(error: Exception) {
                            cont.resumeWithException(error)
                        }
                    },
                )
        }

    /**
     * Maps the library enum to the platform's integer state, so for example
     * APP_FUNCTION_STATE_DISABLED is passed as 2.
     */
    private fun toPlatformEnabledState(enabledState: EnabledState): Int =
        when (enabledState) {
            EnabledState.APP_FUNCTION_STATE_DEFAULT -> 0
            EnabledState.APP_FUNCTION_STATE_ENABLED -> 1
            EnabledState.APP_FUNCTION_STATE_DISABLED -> 2
        }
}
