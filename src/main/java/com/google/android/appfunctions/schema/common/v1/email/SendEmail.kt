package com.google.android.appfunctions.schema.common.v1.email

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Sends the given e-mail. */
@AppFunctionSchemaDefinition(category = "email", name = "sendEmail", version = 1)
public interface SendEmail {

  /** Sends the email specified by [sendEmailParams]. */
  public suspend fun sendEmail(
    appFunctionContext: AppFunctionContext,
    sendEmailParams: SendEmailParams,
  )
}
