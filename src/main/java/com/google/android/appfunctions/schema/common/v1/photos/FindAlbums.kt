/*
 * Declares the version 1 photos schema function findAlbums. It suspends and turns a
 * FindAlbumsParams into a list of Album documents.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(category = "photos", name = "findAlbums", version = 1)
public interface FindAlbums {
  public suspend fun findAlbums(
    appFunctionContext: AppFunctionContext,
    findAlbumsParams: FindAlbumsParams,
  ): List<Album>
}
