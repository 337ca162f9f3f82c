package com.google.android.appfunctions.schema.common.v1.calendar

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
    category = "calendar",
    name = "deleteEvents",
    version = 1,
)
/**
 * Takes the internal event ids as a plain list rather than a params document, and returns nothing.
 */
interface DeleteEvents {
    suspend fun deleteEvents(
        appFunctionContext: AppFunctionContext,
        /** The list of internal ids of the events in the calendar app. */
        eventIds: List<String>,
    )
}
