/*
 * Declares a version 1 video schema function that, given an AppFunctionContext and a list of
 * transcript id strings, suspends and returns a list of Transcript documents.
 */
package com.google.android.appfunctions.schema.common.v1.video

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(category = "video", name = "getTranscripts", version = 1)
interface GetTranscripts {

    suspend fun getTranscripts(
        appFunctionContext: AppFunctionContext,
        transcriptIds: List<String>,
    ): List<Transcript>
}
