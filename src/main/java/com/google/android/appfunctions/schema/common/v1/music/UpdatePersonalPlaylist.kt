/*
 * Declares the version 1 "music"/"updatePersonalPlaylist" schema contract, which passes
 * UpdatePersonalPlaylistParams to the implementer.
 */
package com.google.android.appfunctions.schema.common.v1.music

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
    category = "music",
    name = "updatePersonalPlaylist",
    version = 1,
)
/**
 * Being suspend, implementations may await work, and they return a nullable Any? result.
 */
public interface UpdatePersonalPlaylist {
    /**
     * Update a user playlist.
     */
    public suspend fun updatePersonalPlaylist(
        appFunctionContext: AppFunctionContext,
        updatePersonalPlaylistParams: UpdatePersonalPlaylistParams,
    ): kotlin.Any?
}
