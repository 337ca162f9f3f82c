/*
 * Declares the version 1 "music"/"findMusicItems" schema contract, which gives the implementer the
 * call context plus FindMusicItemsParams.
 */
package com.google.android.appfunctions.schema.common.v1.music

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
    category = "music",
    name = "findMusicItems",
    version = 1,
)
/**
 * The result is Any?, so callers must check its actual type themselves.
 */
public interface FindMusicItems {
    /**
     * Finds a set of music items based on criteria.
     */
    public suspend fun findMusicItems(
        appFunctionContext: AppFunctionContext,
        findMusicItemsParams: FindMusicItemsParams,
    ): kotlin.Any?
}
