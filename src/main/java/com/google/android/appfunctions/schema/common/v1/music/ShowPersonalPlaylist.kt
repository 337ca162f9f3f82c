package com.google.android.appfunctions.schema.common.v1.music

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
    category = "music",
    name = "showPersonalPlaylist",
    version = 1,
)
/**
 * Has the same shape as PlayPersonalPlaylist. Only the schema name and the described intent
 * differ; both take one playlist id string.
 */
public interface ShowPersonalPlaylist {
    /**
     * Opens the music app to display the contents of a user playlist.
     *
     * @param playlistId identifier of the playlist to display
     */
    public suspend fun showPersonalPlaylist(appFunctionContext: AppFunctionContext, playlistId: kotlin.String): kotlin.Any?
}
