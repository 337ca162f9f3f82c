/*
 * Declares a version 1 video schema function that takes FindVideosParams with an
 * AppFunctionContext and suspends until it returns a list of VideoItem.
 */
package com.google.android.appfunctions.schema.common.v1.video

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(category = "video", name = "findVideos", version = 1)
interface FindVideos {

    suspend fun findVideos(
        appFunctionContext: AppFunctionContext,
        findVideosParams: FindVideosParams,
    ): List<VideoItem>
}
