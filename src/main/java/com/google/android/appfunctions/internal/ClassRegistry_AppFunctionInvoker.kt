package com.google.android.appfunctions.internal

import appfunctions_aggregated_deps._com_sec_android_mimage_photoretouching_crossapp_function_AppSchemaFunctions_AppFunctionInvoker_Impl

/**
 * Holds the instances of AppFunctionInvoker that are present on the runtime class path. It is
 * looked up as the ClassRegistry<AppFunctionInvoker> named with `_AppFunctionInvoker`.
 */
public class ClassRegistry_AppFunctionInvoker : ClassRegistry<AppFunctionInvoker> {

  /**
   * The invoker instance is built when this registry is constructed, not when a function is first
   * invoked.
   */
  override val registered: List<AppFunctionInvoker> =
      listOf(
          _com_sec_android_mimage_photoretouching_crossapp_function_AppSchemaFunctions_AppFunctionInvoker_Impl()
      )
}
