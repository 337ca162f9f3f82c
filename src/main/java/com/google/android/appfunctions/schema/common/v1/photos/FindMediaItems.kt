/*
 * Declares the version 1 photos schema function findMediaItems. It suspends and maps a
 * FindMediaItemsParams to a list of MediaItem documents.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(category = "photos", name = "findMediaItems", version = 1)
public interface FindMediaItems {
  public suspend fun findMediaItems(
    appFunctionContext: AppFunctionContext,
    findMediaItemsParams: FindMediaItemsParams,
  ): List<MediaItem>
}
