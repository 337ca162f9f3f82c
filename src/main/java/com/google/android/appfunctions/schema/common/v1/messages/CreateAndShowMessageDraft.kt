/*
 * Declares version 1 of the messages app function that creates a draft and shows it. It takes the
 * same SendMessageParams used for sending and returns nothing.
 */
package com.google.android.appfunctions.schema.common.v1.messages

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(category = "messages", name = "createAndShowMessageDraft", version = 1)
interface CreateAndShowMessageDraft {
  /** Show a message draft */
  suspend fun createAndShowMessageDraft(
    appFunctionContext: AppFunctionContext,
    createAndShowMessageDraftParams: SendMessageParams,
  )
}
