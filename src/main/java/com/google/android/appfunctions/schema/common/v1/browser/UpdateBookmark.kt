/*
 * Declares the browser updateBookmark schema, version 1: a suspending call that takes an
 * UpdateBookmarkParams and returns nothing.
 */
package com.google.android.appfunctions.schema.common.v1.browser

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
    category = "browser",
    name = "updateBookmark",
    version = 1
)
interface UpdateBookmark {

    suspend fun updateBookmark(
        appFunctionContext: AppFunctionContext,
        updateBookmarkParams: UpdateBookmarkParams
    )
}
