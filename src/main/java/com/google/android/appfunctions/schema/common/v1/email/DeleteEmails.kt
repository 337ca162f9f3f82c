/*
 * Defines the version 1 email contract for deleting emails identified by their IDs.
 */
package com.google.android.appfunctions.schema.common.v1.email

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Deletes the provided emails specified by [emailIds]. */
@AppFunctionSchemaDefinition(category = "email", name = "deleteEmails", version = 1)
public interface DeleteEmails {

  /**
   * Takes plain ID strings, not a params document, and returns nothing.
   */
  public suspend fun deleteEmails(appFunctionContext: AppFunctionContext, emailIds: List<String>)
}
