/*
 * Declares the browser showTab schema, version 1: a suspending call that takes the app function
 * context and a single tab id as a String.
 */
package com.google.android.appfunctions.schema.common.v1.browser

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
    category = "browser",
    name = "showTab",
    version = 1
)
interface ShowTab {

    suspend fun showTab(
        appFunctionContext: AppFunctionContext,
        tabId: String
    )
}
