package com.google.android.appfunctions.schema.common.v1.persons

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Show details for a person with the given person id */
@AppFunctionSchemaDefinition(category = "persons", name = "showPerson", version = 1)
public interface ShowPerson {
  /**
   * @param personId Id of the person to show.
   */
  public suspend fun showPerson(appFunctionContext: AppFunctionContext, personId: String): Any
}
