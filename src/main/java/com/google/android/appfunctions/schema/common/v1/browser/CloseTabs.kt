/*
 * Declares the browser closeTabs schema, version 1: a suspending call that takes the app function
 * context and a list of tab ids and returns nothing.
 */
package com.google.android.appfunctions.schema.common.v1.browser

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
    category = "browser",
    name = "closeTabs",
    version = 1
)
interface CloseTabs {

    suspend fun closeTabs(
        appFunctionContext: AppFunctionContext,
        tabIds: List<String>
    )
}
