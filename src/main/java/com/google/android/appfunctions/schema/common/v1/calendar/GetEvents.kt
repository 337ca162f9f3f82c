package com.google.android.appfunctions.schema.common.v1.calendar

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
    category = "calendar",
    name = "getEvents",
    version = 1,
)
/**
 * Looks up events by the same internal ids that DeleteEvents, ShowEvent and UpdateEventParams use,
 * and returns Event values.
 */
interface GetEvents {
    suspend fun getEvents(
        appFunctionContext: AppFunctionContext,
        /** The list of internal ids of the events in the calendar app. */
        eventIds: List<String>,
    ): List<Event>
}
