package com.google.android.appfunctions.schema.common.v1.calendar

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
    category = "calendar",
    name = "showEvent",
    version = 1,
)
/**
 * Takes a single internal event id, unlike GetEvents and DeleteEvents, which take lists. Returns
 * nothing.
 */
interface ShowEvent {
    suspend fun showEvent(
        appFunctionContext: AppFunctionContext,
        /** The internal id of the event in the calendar app. */
        eventId: String,
    )
}
