package com.google.android.appfunctions.schema.common.v1.tasks

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** The interface for updating task category. */
@AppFunctionSchemaDefinition(category = "tasks", name = "updateTaskCategory", version = 1)
interface UpdateTaskCategory {
  /** Updates a task category. */
  suspend fun updateTaskCategory(
    appFunctionContext: AppFunctionContext,
    updateTaskCategoryParams: UpdateTaskCategoryParams,
  )
}
