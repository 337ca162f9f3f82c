/*
 * Declares the photos-category updateMediaItem contract, version 1, that an app implements to
 * change a media item's attributes.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
  category = "photos",name = "updateMediaItem",version = 1
)
public interface UpdateMediaItem {
  /**
   * Suspends and returns Unit, so callers get no updated item back.
   */
  public suspend fun updateMediaItem(appFunctionContext: AppFunctionContext,
      updateMediaItemParams: UpdateMediaItemParams)
}
