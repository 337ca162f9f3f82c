package com.google.android.appfunctions.schema.common.v1.messages

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/**
 * Category, name and version together label this schema. The result is typed Any?, so no return
 * shape is fixed here.
 */
@AppFunctionSchemaDefinition(
    category = "messages",
    name = "showMessage",
    version = 1,
)
public interface ShowMessage {
    /**
     * This opens a message thread in a chat app.
     *
     * @param messageId Message thread identifier
     */
    public suspend fun showMessage(appFunctionContext: AppFunctionContext, messageId: kotlin.String): kotlin.Any?
}
