/*
 * Declares the version 1 photos schema function showMediaItemStraightenEditor. It takes the same
 * StraightenMediaItemParams used by straightenMediaItem and returns nothing.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
  category = "photos",
  name = "showMediaItemStraightenEditor",
  version = 1
)
public interface ShowMediaItemStraightenEditor {
  public suspend fun showMediaItemStraightenEditor(
    appFunctionContext: AppFunctionContext,
    straightenMediaItemParams: StraightenMediaItemParams,
  ): Unit
}
