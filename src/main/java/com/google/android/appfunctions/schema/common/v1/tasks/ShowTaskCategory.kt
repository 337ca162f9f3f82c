/*
 * Declares the showTaskCategory contract that an app implements to display one task category
 * picked by its id.
 */
package com.google.android.appfunctions.schema.common.v1.tasks

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
  category = "tasks",name = "showTaskCategory",version = 1
)
public interface ShowTaskCategory {
  /**
   * Suspends, takes a single category id and returns nothing.
   */
  public suspend fun showTaskCategory(appFunctionContext: AppFunctionContext, taskCategoryId:
      String)
}
