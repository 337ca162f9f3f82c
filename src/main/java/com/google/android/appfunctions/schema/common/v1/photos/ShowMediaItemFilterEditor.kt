/*
 * Declares the version 1 photos schema function showMediaItemFilterEditor. It reuses
 * SetMediaItemFilterParams as its argument and returns nothing.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(category = "photos", name = "showMediaItemFilterEditor", version = 1)
public interface ShowMediaItemFilterEditor {
  public suspend fun showMediaItemFilterEditor(
    appFunctionContext: AppFunctionContext,
    setMediaItemFilterParams: SetMediaItemFilterParams,
  ): Unit
}
