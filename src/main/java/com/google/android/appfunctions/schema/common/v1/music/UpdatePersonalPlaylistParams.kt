package com.google.android.appfunctions.schema.common.v1.music

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import com.google.android.appfunctions.schema.common.v1.types.SetStringListField
import java.util.Objects

/**
 * Parameters for updating a playlist.
 *
 * @property playlistId Identifier of a playlist
 * @property title Playlist title setter
 * @property itemIds List of music item IDs in the playlist setter
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.music.UpdatePersonalPlaylistParams")
public class UpdatePersonalPlaylistParams(
    @Document.Namespace
    public val namespace: kotlin.String = "",
    @Document.Id
    public val id: kotlin.String = "",
    @Document.StringProperty(required = true)
    public val playlistId: kotlin.String,
    @Document.DocumentProperty
    public val title: SetStringField? = null,
    @Document.DocumentProperty
    public val itemIds: SetStringListField? = null,
) {
    /**
     * Ignores namespace and id. A null setter never equals a present one, so an absent title
     * differs from any set title.
     */
    public override fun equals(other: Any?): Boolean =
        other is UpdatePersonalPlaylistParams &&
            this.playlistId == other.playlistId &&
            this.title == other.title &&
            this.itemIds == other.itemIds

    /**
     * Hashes exactly the fields equals compares. A null setter adds 0 at its step of the hash.
     */
    public override fun hashCode(): Int = Objects.hash(this.playlistId, this.title, this.itemIds)
}
