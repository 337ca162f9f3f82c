/*
 * Declares version 1 of the messages app function that forwards an existing message, described by
 * ForwardMessageParams, and returns nothing.
 */
package com.google.android.appfunctions.schema.common.v1.messages

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(category = "messages", name = "forwardMessage", version = 1)
interface ForwardMessage {
  /** Forward a message */
  suspend fun forwardMessage(
    appFunctionContext: AppFunctionContext,
    forwardMessageParams: ForwardMessageParams,
  )
}
