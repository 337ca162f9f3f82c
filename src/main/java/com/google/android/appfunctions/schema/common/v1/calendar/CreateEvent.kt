/*
 * Declares the version 1 calendar createEvent contract, a suspending call that takes a
 * CreateEventParams document and returns a String.
 */
package com.google.android.appfunctions.schema.common.v1.calendar

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
    category = "calendar",
    name = "createEvent",
    version = 1,
)
interface CreateEvent {
    /**
     * Because it suspends, it can only be called from a coroutine or another suspend function.
     */
    suspend fun createEvent(
        appFunctionContext: AppFunctionContext,
        createEventParams: CreateEventParams,
    ): String
}
