/*
 * Declares the version 1 "music"/"createPersonalPlaylist" schema contract, which hands
 * CreatePersonalPlaylistParams to the implementing app.
 */
package com.google.android.appfunctions.schema.common.v1.music

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
    category = "music",
    name = "createPersonalPlaylist",
    version = 1,
)
/**
 * Being suspend, implementations can await work without blocking, and they return an untyped,
 * nullable result.
 */
public interface CreatePersonalPlaylist {
    /**
     * Creates a user playlist.
     */
    public suspend fun createPersonalPlaylist(
        appFunctionContext: AppFunctionContext,
        createPersonalPlaylistParams: CreatePersonalPlaylistParams,
    ): kotlin.Any?
}
