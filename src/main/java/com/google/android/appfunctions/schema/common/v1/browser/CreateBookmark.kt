/*
 * Declares the browser createBookmark schema, version 1: a suspending call that takes a
 * CreateBookmarkParams with the new bookmark's name and URL and returns nothing.
 */
package com.google.android.appfunctions.schema.common.v1.browser

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
    category = "browser",
    name = "createBookmark",
    version = 1
)
interface CreateBookmark {

    suspend fun createBookmark(
        appFunctionContext: AppFunctionContext,
        createBookmarkParams: CreateBookmarkParams
    )
}
