/*
 * Declares version 1 of the messages app function that deletes messages. It is given only their
 * ids and returns nothing.
 */
package com.google.android.appfunctions.schema.common.v1.messages

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(category = "messages", name = "deleteMessages", version = 1)
interface DeleteMessages {
  /** Delete one or more messages */
  suspend fun deleteMessages(appFunctionContext: AppFunctionContext, messageIds: List<String>)
}
