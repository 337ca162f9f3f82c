package com.google.android.appfunctions.schema.common.v1.notes

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/**
 * Show the note with the given ID to the user.
 *
 * @param appFunctionContext The context object for running in a managed execution environment.
 * @param noteId ID of the note.
 */
@AppFunctionSchemaDefinition(
  category = "notes",
  name = "showNote",
  version = 1,
)
public interface ShowNote {
  /**
   * Returns no result and is a suspend function, so it must be called from a coroutine.
   */
  public suspend fun showNote(appFunctionContext: AppFunctionContext, noteId: String)
}
