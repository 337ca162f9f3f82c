/*
 * Declares the version 1 photos schema function getMediaItemContentUri. It takes a media item id
 * string and returns an untyped AppSearch GenericDocument rather than a typed class.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import androidx.appsearch.app.GenericDocument
import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
  category = "photos",
  name = "getMediaItemContentUri",
  version = 1
)
public interface GetMediaItemContentUri {
  public suspend fun getMediaItemContentUri(
    appFunctionContext: AppFunctionContext,
    mediaItemId: String,
  ): GenericDocument
}
