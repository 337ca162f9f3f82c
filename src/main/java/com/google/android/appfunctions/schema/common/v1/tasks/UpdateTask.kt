/*
 * Declares version 1 of the tasks updateTask schema: one method an app implements to apply
 * UpdateTaskParams to an existing task.
 */
package com.google.android.appfunctions.schema.common.v1.tasks

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** The interface for Update task. */
@AppFunctionSchemaDefinition(category = "tasks", name = "updateTask", version = 1)
interface UpdateTask {
  /**
   * Returns Unit, so callers get no updated task back; being suspend, it must be called from a
   * coroutine or another suspend function.
   */
  suspend fun updateTask(appFunctionContext: AppFunctionContext, updateTaskParams: UpdateTaskParams)
}
