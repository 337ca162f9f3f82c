/*
 * Declares the findTaskCategories contract, whose search takes an optional query and a required
 * maxCount from FindTaskCategoriesParams.
 */
package com.google.android.appfunctions.schema.common.v1.tasks

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
  category = "tasks",name = "findTaskCategories",version = 1
)
public interface FindTaskCategories {
  /**
   * Returns Unit, so matches are not returned from this method.
   */
  public suspend fun findTaskCategories(appFunctionContext: AppFunctionContext,
      findTaskCategoriesParams: FindTaskCategoriesParams)
}
