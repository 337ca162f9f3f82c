/*
 * Declares version 1 of the messages app function that replies to a message, given
 * ReplyMessageParams, and returns nothing.
 */
package com.google.android.appfunctions.schema.common.v1.messages

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(category = "messages", name = "replyMessage", version = 1)
interface ReplyMessage {
  /** Reply to a message */
  suspend fun replyMessage(appFunctionContext: AppFunctionContext, replyMessageParams: ReplyMessageParams)
}
