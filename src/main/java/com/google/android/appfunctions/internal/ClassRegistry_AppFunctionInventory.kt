package com.google.android.appfunctions.internal

import appfunctions_aggregated_deps._com_sec_android_mimage_photoretouching_crossapp_function_AppSchemaFunctions_AppFunctionInventory_Impl

/**
 * Holds the instances of AppFunctionInventory that are present on the runtime class path. It is
 * looked up as the ClassRegistry<AppFunctionInventory> named with `_AppFunctionInventory`.
 */
public class ClassRegistry_AppFunctionInventory : ClassRegistry<AppFunctionInventory> {

  /**
   * Created eagerly with the registry. List order sets which entry wins on duplicate keys when the
   * maps are merged.
   */
  override val registered: List<AppFunctionInventory> =
      listOf(
          _com_sec_android_mimage_photoretouching_crossapp_function_AppSchemaFunctions_AppFunctionInventory_Impl()
      )
}
