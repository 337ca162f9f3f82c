package com.google.android.appfunctions.schema.common.v1.persons

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/**
 * Given a query string return a list of people in the persons database.
 *
 * @param appFunctionContext The context object for running in a managed execution environment.
 * @param findPersonsParams See the definition of FindPersonsParams.
 */
@AppFunctionSchemaDefinition(
  category = "persons",
  name = "findPersons",
  version = 1,
)
public interface FindPersons {
  /**
   * Suspends and returns no result, so the matching persons are not handed back through this
   * signature.
   */
  public suspend fun findPersons(
      appFunctionContext: AppFunctionContext,
      findPersonsParams: FindPersonsParams,
  )
}
