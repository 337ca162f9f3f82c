/*
 * Declares the getTasks contract, version 1 in the tasks category, for looking up tasks by a list
 * of ids.
 */
package com.google.android.appfunctions.schema.common.v1.tasks

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
  category = "tasks",name = "getTasks",version = 1
)
public interface GetTasks {
  /**
   * Returns Unit, so no Task objects come back from this call.
   */
  public suspend fun getTasks(appFunctionContext: AppFunctionContext, taskIds: List<String>)
}
