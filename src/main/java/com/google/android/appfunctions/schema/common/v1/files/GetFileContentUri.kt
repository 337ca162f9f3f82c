/*
 * Declares the version 1 files-category schema that turns a file id string into a content Uri.
 */
package com.google.android.appfunctions.schema.common.v1.files

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition
import com.google.android.appfunctions.schema.common.v1.types.Uri

/**
 * Gets a content URI for a file.
 */
@AppFunctionSchemaDefinition(name = "getFileContentUri", category = "files", version = 1)
interface GetFileContentUri {
  /**
   * Suspends, so callers must be in a coroutine.
   */
  suspend fun getFileContentUri(
    appFunctionContext: AppFunctionContext,
    fileId: String,
  ): Uri
}
