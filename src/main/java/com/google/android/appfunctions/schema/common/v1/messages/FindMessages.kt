package com.google.android.appfunctions.schema.common.v1.messages

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/**
 * The return type is a non-null List, so finding no messages gives an empty list rather than null.
 */
@AppFunctionSchemaDefinition(category = "messages", name = "findMessages", version = 1)
interface FindMessages {
  /**
   * Finds messages based on the provided parameters.
   *
   * @param appFunctionContext The app function context.
   * @param findMessagesParams The parameters for finding messages.
   * @return A list of [Message] objects matching the criteria.
   */
  suspend fun findMessages(
    appFunctionContext: AppFunctionContext,
    findMessagesParams: FindMessagesParams,
  ): List<Message>
}
