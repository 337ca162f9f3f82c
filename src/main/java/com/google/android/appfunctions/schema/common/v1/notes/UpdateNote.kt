package com.google.android.appfunctions.schema.common.v1.notes

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/**
 * Update the properties of a note in the note-taking app.
 *
 * @param appFunctionContext The context object for running in a managed execution environment.
 * @param updateNoteParams See the definition of UpdateNoteParams.
 */
@AppFunctionSchemaDefinition(
  category = "notes",
  name = "updateNote",
  version = 1,
)
public interface UpdateNote {
  /**
   * Suspends until done and returns no result; the note to change is named by
   * updateNoteParams.noteId, not the params id.
   */
  public suspend fun updateNote(
      appFunctionContext: AppFunctionContext,
      updateNoteParams: UpdateNoteParams,
  )
}
