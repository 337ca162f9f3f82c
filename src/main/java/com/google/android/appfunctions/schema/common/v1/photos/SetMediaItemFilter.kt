/*
 * Declares the version 1 photos schema function setMediaItemFilter. It takes a
 * SetMediaItemFilterParams, suspends and returns nothing.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(category = "photos", name = "setMediaItemFilter", version = 1)
public interface SetMediaItemFilter {
  public suspend fun setMediaItemFilter(
    appFunctionContext: AppFunctionContext,
    setMediaItemFilterParams: SetMediaItemFilterParams,
  ): Unit
}
