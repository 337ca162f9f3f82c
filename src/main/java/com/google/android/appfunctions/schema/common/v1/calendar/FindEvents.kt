/*
 * Declares the version 1 calendar findEvents contract, a suspending call that takes a
 * FindEventsParams filter document and returns a list of strings.
 */
package com.google.android.appfunctions.schema.common.v1.calendar

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
    category = "calendar",
    name = "findEvents",
    version = 1,
)
interface FindEvents {
    /**
     * Because it suspends, it can only be called from a coroutine or another suspend function.
     */
    suspend fun findEvents(
        appFunctionContext: AppFunctionContext,
        findEventsParams: FindEventsParams,
    ): List<String>
}
