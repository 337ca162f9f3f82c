/*
 * Declares the browser deleteBookmarks schema, version 1: a suspending call that takes the app
 * function context and the ids of the bookmarks to delete.
 */
package com.google.android.appfunctions.schema.common.v1.browser

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
    category = "browser",
    name = "deleteBookmarks",
    version = 1
)
interface DeleteBookmarks {

    suspend fun deleteBookmarks(
        appFunctionContext: AppFunctionContext,
        bookmarkIds: List<String>
    )
}
