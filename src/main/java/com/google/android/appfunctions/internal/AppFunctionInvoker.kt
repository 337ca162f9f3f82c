package com.google.android.appfunctions.internal

import androidx.annotation.RestrictTo

import com.google.android.appfunctions.AppFunctionContext

/**
 * Invokes appfunctions given the context, function identifier and parameters map.
 *
 * Implementations are collected through a [ClassRegistry].
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface AppFunctionInvoker {

    /**
     * Returns the set of app function IDs that are supported by this implementation.
     */
    public val supportedFunctionIds: Set<String>

    /**
     * Executes the app function with the given ID and parameters.
     *
     * @param appFunctionContext The execution context.
     * @param functionIdentifier The ID of the function to execute.
     * @param parameters A map containing the function's parameters.
     */
    public suspend fun unsafeInvoke(
        appFunctionContext: AppFunctionContext,
        functionIdentifier: String,
        parameters: Map<String, Any?>,
    ): Any
}
