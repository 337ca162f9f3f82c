/*
 * Declares the version 1 files-category findFiles schema: FindFilesParams go in, and a list of
 * File documents comes out.
 */
package com.google.android.appfunctions.schema.common.v1.files

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/**
 * Finds files.
 */
@AppFunctionSchemaDefinition(name = "findFiles", category = "files", version = 1)
interface FindFiles {
  /**
   * Java callers see List<File>, not List<? extends File>.
   */
  suspend fun findFiles(
    appFunctionContext: AppFunctionContext,
    findFilesParams: FindFilesParams,
  ): @JvmSuppressWildcards List<File>
}
