/*
 * Declares a version 1 video schema function that takes a video id and suspends until it returns a
 * Boolean result.
 */
package com.google.android.appfunctions.schema.common.v1.video

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(category = "video", name = "playVideo", version = 1)
interface PlayVideo {

    suspend fun playVideo(appFunctionContext: AppFunctionContext, videoId: String): Boolean
}
