/*
 * Declares the version 1 photos schema function straightenMediaItem. It takes a
 * StraightenMediaItemParams, suspends and returns nothing.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(category = "photos", name = "straightenMediaItem", version = 1)
public interface StraightenMediaItem {
  public suspend fun straightenMediaItem(
    appFunctionContext: AppFunctionContext,
    straightenMediaItemParams: StraightenMediaItemParams,
  ): Unit
}
