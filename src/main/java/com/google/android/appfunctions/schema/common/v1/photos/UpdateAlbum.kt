/*
 * Declares the version 1 photos schema function updateAlbum. It takes an UpdateAlbumParams,
 * suspends and returns nothing.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(category = "photos", name = "updateAlbum", version = 1)
public interface UpdateAlbum {
  public suspend fun updateAlbum(
    appFunctionContext: AppFunctionContext,
    updateAlbumParams: UpdateAlbumParams,
  ): Unit
}
