/*
 * Declares the browser findBookmarks schema, version 1: a suspending call that takes
 * FindBookmarksParams filters and returns the matching Bookmark documents as a list.
 */
package com.google.android.appfunctions.schema.common.v1.browser

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
    category = "browser",
    name = "findBookmarks",
    version = 1
)
interface FindBookmarks {

    suspend fun findBookmarks(
        appFunctionContext: AppFunctionContext,
        findBookmarksParams: FindBookmarksParams
    ): List<Bookmark>
}
