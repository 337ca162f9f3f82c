package com.google.android.appfunctions.schema.common.v1.music

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Parameters for creating a playlist.
 *
 * @property title The playlist title
 * @property itemIds List of music item IDs in the playlist
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.music.CreatePersonalPlaylistParams")
public class CreatePersonalPlaylistParams(
    @Document.Namespace
    public val namespace: kotlin.String = "",
    @Document.Id
    public val id: kotlin.String = "",
    @Document.StringProperty(required = true)
    public val title: kotlin.String,
    @Document.StringProperty
    public val itemIds: kotlin.collections.List<kotlin.String> = emptyList(),
) {
    /**
     * Ignores namespace and id. itemIds compare in order, so the same items reordered make unequal
     * params.
     */
    public override fun equals(other: Any?): Boolean =
        other is CreatePersonalPlaylistParams && this.title == other.title && this.itemIds == other.itemIds

    /**
     * Works out to 961 + 31*title.hashCode() + itemIds.hashCode(), wrapping on Int overflow.
     */
    public override fun hashCode(): Int = Objects.hash(this.title, this.itemIds)
}
