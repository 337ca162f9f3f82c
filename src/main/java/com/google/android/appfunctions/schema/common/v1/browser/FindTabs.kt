/*
 * Declares the browser findTabs schema, version 1: a suspending call that takes FindTabsParams and
 * returns a list of Int values.
 */
package com.google.android.appfunctions.schema.common.v1.browser

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
    category = "browser",
    name = "findTabs",
    version = 1
)
interface FindTabs {

    suspend fun findTabs(
        appFunctionContext: AppFunctionContext,
        findTabsParams: FindTabsParams
    ): List<Int>
}
