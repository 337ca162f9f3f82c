/*
 * Lazily finds the inventory and invoker class registries by name suffix, wraps each in its
 * aggregate, and shares one process-wide instance; no registry lookup happens until an aggregate
 * is first read.
 */
package com.google.android.appfunctions.internal

import com.google.android.appfunctions.internal.utils.KClassUtil

public class Dependencies {
  private val appFunctionInventoryRegistry by lazy {
    KClassUtil.findImpl(ClassRegistry::class.java, "_AppFunctionInventory") as ClassRegistry<AppFunctionInventory>
  }
  private val appFunctionInvokerRegistry by lazy {
    KClassUtil.findImpl(ClassRegistry::class.java, "_AppFunctionInvoker") as ClassRegistry<AppFunctionInvoker>
  }
  internal val aggregateAppFunctionInventory by lazy {
    AggregateAppFunctionInventory(appFunctionInventoryRegistry)
  }
  internal val aggregateAppFunctionInvoker by lazy {
    AggregateAppFunctionInvoker(appFunctionInvokerRegistry)
  }
  internal companion object {
    @Volatile private var instance: Dependencies? = null
    fun getInstance(): Dependencies {
      return instance
          ?: synchronized(this) {
            // Re-checking under the lock stops two threads that both saw null from creating
            // separate instances.
            instance
              ?: Dependencies().also {
                instance = it
              }
          }
    }
  }
}
