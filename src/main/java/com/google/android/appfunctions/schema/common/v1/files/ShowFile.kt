/*
 * Declares the version 1 files-category schema that shows the file with a given id.
 */
package com.google.android.appfunctions.schema.common.v1.files

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/**
 * Shows a specific file.
 */
@AppFunctionSchemaDefinition(name = "showFile", category = "files", version = 1)
interface ShowFile {
  /**
   * Returns Unit, so completion is the only success signal.
   */
  suspend fun showFile(appFunctionContext: AppFunctionContext, fileId: String): Unit
}
