/*
 * Declares the browser getHistories schema, version 1: a suspending call that takes
 * GetHistoriesParams and returns history entries as ShowSiteParams, each a URL with a new-tab
 * flag.
 */
package com.google.android.appfunctions.schema.common.v1.browser

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
    category = "browser",
    name = "getHistories",
    version = 1
)
interface GetHistories {

    suspend fun getHistories(
        appFunctionContext: AppFunctionContext,
        getHistoriesParams: GetHistoriesParams
    ): List<ShowSiteParams>
}
