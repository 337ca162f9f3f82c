/*
 * Defines the version 1 email contract for updating an email through an UpdateEmailParams
 * document.
 */
package com.google.android.appfunctions.schema.common.v1.email

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Updates email parameters of email specified by [UpdateEmailParams]. */
@AppFunctionSchemaDefinition(category = "email", name = "updateEmail", version = 1)
public interface UpdateEmail {

  /**
   * A suspending call with no return value that also receives the caller's AppFunctionContext.
   */
  public suspend fun updateEmail(
    appFunctionContext: AppFunctionContext,
    updateEmailParams: UpdateEmailParams,
  )
}
