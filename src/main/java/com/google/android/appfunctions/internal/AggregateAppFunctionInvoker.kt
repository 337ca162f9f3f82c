/*
 * The supported id set is the union over the registry's invokers, computed once on first access. A
 * call goes to the first invoker in registry order that lists the id.
 */
package com.google.android.appfunctions.internal

import com.google.android.appfunctions.AppFunctionContext

/**
 * Invokes a function through whichever registered [AppFunctionInvoker] supports its id.
 */
public class AggregateAppFunctionInvoker(
    private val classRegistry: ClassRegistry<AppFunctionInvoker>
) : AppFunctionInvoker {

  override val supportedFunctionIds: Set<String> by lazy {
    classRegistry.registered.flatMap { it.supportedFunctionIds }.toSet()
  }

  override suspend fun unsafeInvoke(
      appFunctionContext: AppFunctionContext,
      functionIdentifier: String,
      parameters: Map<String, Any?>,
  ): Any {
    // When two invokers list the same id, the earlier one wins. An id no invoker lists throws
    // IllegalArgumentException before any invoker runs.
    val invoker =
        classRegistry.registered.firstOrNull { functionIdentifier in it.supportedFunctionIds }
            ?: throw IllegalArgumentException("[$functionIdentifier] is not supported")
    return invoker.unsafeInvoke(appFunctionContext, functionIdentifier, parameters)
  }
}
