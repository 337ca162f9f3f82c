package com.google.android.appfunctions.schema.common.v1.persons

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/**
 * Create a new person.
 *
 * @param appFunctionContext The context object for running in a managed execution environment.
 * @param createPersonParams See the definition of CreatePersonParams.
 */
@AppFunctionSchemaDefinition(
  category = "persons",
  name = "createPerson",
  version = 1,
)
public interface CreatePerson {
  /**
   * Suspends until done and returns no result, so the new person's id is not handed back to the
   * caller.
   */
  public suspend fun createPerson(
      appFunctionContext: AppFunctionContext,
      createPersonParams: CreatePersonParams,
  )
}
