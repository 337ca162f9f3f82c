/*
 * Declares the browser showBookmark schema, version 1: a suspending call that takes the app
 * function context and a single bookmark id.
 */
package com.google.android.appfunctions.schema.common.v1.browser

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
    category = "browser",
    name = "showBookmark",
    version = 1
)
interface ShowBookmark {

    suspend fun showBookmark(
        appFunctionContext: AppFunctionContext,
        bookmarkId: String
    )
}
