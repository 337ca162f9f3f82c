/*
 * Declares the browser showSite schema, version 1: a suspending call that takes ShowSiteParams,
 * which holds a URL and a new-tab flag.
 */
package com.google.android.appfunctions.schema.common.v1.browser

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
    category = "browser",
    name = "showSite",
    version = 1
)
interface ShowSite {

    suspend fun showSite(
        appFunctionContext: AppFunctionContext,
        showSiteParams: ShowSiteParams
    )
}
