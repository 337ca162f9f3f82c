package com.google.android.appfunctions.schema.common.v1.persons

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/**
 * Delete the persons with the given IDs.
 *
 * @param appFunctionContext The context object for running in a managed execution environment.
 * @param personIds IDs of the persons.
 */
@AppFunctionSchemaDefinition(
  category = "persons",
  name = "deletePersons",
  version = 1,
)
public interface DeletePersons {
  /**
   * Takes a list of ids in one call and returns no result, so per-id outcomes are not reported
   * back.
   */
  public suspend fun deletePersons(appFunctionContext: AppFunctionContext, personIds: List<String>)
}
