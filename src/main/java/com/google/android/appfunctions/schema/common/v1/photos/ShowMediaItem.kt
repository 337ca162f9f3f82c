/*
 * Declares the version 1 photos schema function showMediaItem. It takes a media item id string,
 * suspends and returns nothing.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(category = "photos", name = "showMediaItem", version = 1)
public interface ShowMediaItem {
  public suspend fun showMediaItem(
    appFunctionContext: AppFunctionContext,
    mediaItemId: String,
  ): Unit
}
