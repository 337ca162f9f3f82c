package com.google.android.appfunctions.schema.common.v1.email

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/**
 * Provides parameters for filtering and searching through stored emails based on specific criteria.
 */
@AppFunctionSchemaDefinition(category = "email", name = "findEmails", version = 1)
public interface FindEmails {

  /**
   * Returns matching [Email]s that satisfy the provided parameters.
   *
   * @param findEmailsParams the parameters used to filter the emails.
   */
  public suspend fun findEmails(
    appFunctionContext: AppFunctionContext,
    findEmailsParams: FindEmailsParams,
  ): List<Email>
}
