package com.google.android.appfunctions.schema.common.v1.persons

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/**
 * Given IDs return a list of people in the persons database.
 *
 * @param appFunctionContext The context object for running in a managed execution environment.
 * @param personIds IDs of the persons.
 */
@AppFunctionSchemaDefinition(
  category = "persons",
  name = "getPersons",
  version = 1,
)
public interface GetPersons {
  /**
   * Takes a list of ids in one call and returns no result, so the found persons are not handed
   * back here.
   */
  public suspend fun getPersons(appFunctionContext: AppFunctionContext, personIds: List<String>)
}
