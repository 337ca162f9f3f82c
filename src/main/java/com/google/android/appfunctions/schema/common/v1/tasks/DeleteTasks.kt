/*
 * Declares the deleteTasks contract that an app implements to remove the tasks named by a list of
 * ids.
 */
package com.google.android.appfunctions.schema.common.v1.tasks

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
  category = "tasks",name = "deleteTasks",version = 1
)
public interface DeleteTasks {
  /**
   * Takes raw ids rather than a params document and returns nothing.
   */
  public suspend fun deleteTasks(appFunctionContext: AppFunctionContext, taskIds: List<String>)
}
