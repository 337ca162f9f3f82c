/*
 * Declares the version 1 calendar updateEvent contract, a suspending call that takes an
 * UpdateEventParams document and returns nothing.
 */
package com.google.android.appfunctions.schema.common.v1.calendar

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
    category = "calendar",
    name = "updateEvent",
    version = 1,
)
interface UpdateEvent {
    /**
     * The event to change is named by eventId inside the params, not by a separate argument.
     */
    suspend fun updateEvent(
        appFunctionContext: AppFunctionContext,
        updateEventParams: UpdateEventParams,
    )
}
