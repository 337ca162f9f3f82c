/*
 * Declares the version 1 photos schema function showAlbum. It takes an album id string, suspends
 * and returns nothing.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(category = "photos", name = "showAlbum", version = 1)
public interface ShowAlbum {
  public suspend fun showAlbum(appFunctionContext: AppFunctionContext, albumId: String): Unit
}
