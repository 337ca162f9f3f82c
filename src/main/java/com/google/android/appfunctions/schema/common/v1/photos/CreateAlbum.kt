/*
 * Declares the version 1 photos schema function createAlbum. It is a suspending call that takes an
 * AppFunctionContext and a CreateAlbumParams and returns nothing.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(category = "photos", name = "createAlbum", version = 1)
public interface CreateAlbum {
  public suspend fun createAlbum(
    appFunctionContext: AppFunctionContext,
    createAlbumParams: CreateAlbumParams,
  ): Unit
}
