package com.google.android.appfunctions.schema.common.v1.email

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/**
 * Opens a UI surface for an e-mail. If the [emailId] is found, the email referenced by the [emailId]
 * will be shown in the e-mail UI.
 */
@AppFunctionSchemaDefinition(category = "email", name = "showEmail", version = 1)
public interface ShowEmail {

  /**
   * Takes the bare emailId rather than a params Document, and returns Unit.
   */
  public suspend fun showEmail(appFunctionContext: AppFunctionContext, emailId: String)
}
