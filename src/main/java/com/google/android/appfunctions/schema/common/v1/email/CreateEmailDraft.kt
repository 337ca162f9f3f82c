/*
 * Defines the version 1 email contract that apps implement to create an unsent draft.
 */
package com.google.android.appfunctions.schema.common.v1.email

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Creates an unsent e-mail draft from the given arguments. */
@AppFunctionSchemaDefinition(category = "email", name = "createEmailDraft", version = 1)
public interface CreateEmailDraft {

  /**
   * Suspends and returns nothing, and only senderAccountId has no default in its params.
   */
  public suspend fun createEmailDraft(
    appFunctionContext: AppFunctionContext,
    createEmailDraftParams: CreateEmailDraftParams,
  )
}
