/*
 * Declares a version 1 video schema function that takes nothing beyond the context and returns a
 * Boolean when it completes.
 */
package com.google.android.appfunctions.schema.common.v1.video

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(category = "video", name = "stopVideo", version = 1)
interface StopVideo {

    suspend fun stopVideo(appFunctionContext: AppFunctionContext): Boolean
}
