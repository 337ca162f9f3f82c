/*
 * Declares the version 1 "music"/"stopMusic" schema contract.
 */
package com.google.android.appfunctions.schema.common.v1.music

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
    category = "music",
    name = "stopMusic",
    version = 1,
)
/**
 * Takes only the call context, with no further input, and returns a nullable untyped result.
 */
public interface StopMusic {
    /**
     * Stops playing any music.
     */
    public suspend fun stopMusic(appFunctionContext: AppFunctionContext): kotlin.Any?
}
