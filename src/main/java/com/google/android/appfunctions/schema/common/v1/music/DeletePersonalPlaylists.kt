package com.google.android.appfunctions.schema.common.v1.music

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
    category = "music",
    name = "deletePersonalPlaylists",
    version = 1,
)
/**
 * Takes ids as a plain list, not a params document. The type allows an empty list or repeated ids.
 */
public interface DeletePersonalPlaylists {
    /**
     * Deletes a set of private playlists.
     *
     * @param playlistIds id of the playlists to delete
     */
    public suspend fun deletePersonalPlaylists(
        appFunctionContext: AppFunctionContext,
        playlistIds: kotlin.collections.List<kotlin.String>,
    ): kotlin.Any?
}
