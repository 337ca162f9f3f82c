package com.google.android.appfunctions.schema.common.v1.notes

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/**
 * Update the properties of a folder in the note-taking app.
 *
 * @param appFunctionContext The context object for running in a managed execution environment.
 * @param updateFolderParams See the definition of UpdateFolderParams.
 */
@AppFunctionSchemaDefinition(
  category = "notes",
  name = "updateFolder",
  version = 1,
)
public interface UpdateFolder {
  /**
   * Suspends until done and returns no result; the folder to change is named by
   * updateFolderParams.folderId, not the params id.
   */
  public suspend fun updateFolder(
      appFunctionContext: AppFunctionContext,
      updateFolderParams: UpdateFolderParams,
  )
}
