package com.google.android.appfunctions.schema.common.v1.music

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
    category = "music",
    name = "playMusicItem",
    version = 1,
)
/**
 * Takes a bare id string rather than a params document. The type does not exclude an empty string.
 */
public interface PlayMusicItem {
    /**
     * Starts playing a music item.
     *
     * @param musicItemId identifier of the music item to play
     */
    public suspend fun playMusicItem(appFunctionContext: AppFunctionContext, musicItemId: kotlin.String): kotlin.Any?
}
