/*
 * Declares version 1 of the messages app function that sends a message built from
 * SendMessageParams and returns a Uri, which may be null.
 */
package com.google.android.appfunctions.schema.common.v1.messages

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition
import com.google.android.appfunctions.schema.common.v1.types.Uri

@AppFunctionSchemaDefinition(category = "messages", name = "sendMessage", version = 1)
interface SendMessage {
  /** Send a message */
  suspend fun sendMessage(
    appFunctionContext: AppFunctionContext,
    sendMessageParams: SendMessageParams,
  ): Uri?
}
