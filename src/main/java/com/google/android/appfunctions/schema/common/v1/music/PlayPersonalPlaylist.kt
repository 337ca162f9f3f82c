package com.google.android.appfunctions.schema.common.v1.music

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
    category = "music",
    name = "playPersonalPlaylist",
    version = 1,
)
/**
 * Takes one playlist id directly, as ShowPersonalPlaylist does. The Any? result type fixes no
 * return shape.
 */
public interface PlayPersonalPlaylist {
    /**
     * Starts playing a user playlist.
     *
     * @param playlistId identifier of the playlist to play
     */
    public suspend fun playPersonalPlaylist(appFunctionContext: AppFunctionContext, playlistId: kotlin.String): kotlin.Any?
}
