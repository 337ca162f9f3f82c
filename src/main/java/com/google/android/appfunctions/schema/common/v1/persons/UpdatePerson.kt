package com.google.android.appfunctions.schema.common.v1.persons

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Update details of a person with the given person id */
@AppFunctionSchemaDefinition(category = "persons", name = "updatePerson", version = 1)
public interface UpdatePerson {
  /**
   * @param updatePersonParams Set of updated details for a person.
   */
  public suspend fun updatePerson(
    appFunctionContext: AppFunctionContext,
    updatePersonParams: UpdatePersonParams,
  ): Any
}
