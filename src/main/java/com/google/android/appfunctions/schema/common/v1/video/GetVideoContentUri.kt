/*
 * Declares a version 1 video schema function that suspends and returns a Uri for one video id. The
 * nullable return type also allows it to return null.
 */
package com.google.android.appfunctions.schema.common.v1.video

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition
import com.google.android.appfunctions.schema.common.v1.types.Uri

@AppFunctionSchemaDefinition(category = "video", name = "getVideoContentUri", version = 1)
interface GetVideoContentUri {

    suspend fun getVideoContentUri(
        appFunctionContext: AppFunctionContext,
        videoId: String,
    ): Uri?
}
