package com.google.android.appfunctions.schema.common.v1.music

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.Date
import com.google.android.appfunctions.schema.common.v1.types.Uri
import java.util.Objects

/**
 * Music content which can be played.
 *
 * @property id An app-specific unique ID of the music item
 * @property type The type of the object.
 * @property deeplink URI to launch the music item in the application
 * @property title The name of the music video, recording, album, etc.
 * @property artistNames list of names of the artists associated with the entity
 * @property publishDate the publish date of the music item
 * @property lengthInSeconds the length of the video or audio in seconds
 * @property description A general description of the object
 * @property thumbnail displayable image or logo for the object
 * @property childMusicItemIds list of IDs of the child music items
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.music.MusicItem")
public class MusicItem(
    @Document.Namespace
    public val namespace: kotlin.String = "",
    @Document.Id
    public val id: kotlin.String,
    @Document.StringProperty(required = true)
    public val type: kotlin.String,
    @Document.DocumentProperty
    public val deeplink: Uri? = null,
    @Document.StringProperty
    public val title: kotlin.String? = null,
    @Document.StringProperty
    public val artistNames: kotlin.collections.List<kotlin.String> = emptyList(),
    @Document.DocumentProperty
    public val publishDate: Date? = null,
    @Document.LongProperty
    public val lengthInSeconds: kotlin.Long? = null,
    @Document.StringProperty
    public val description: kotlin.String? = null,
    @Document.DocumentProperty
    public val thumbnail: Uri? = null,
    @Document.StringProperty
    public val childMusicItemIds: kotlin.collections.List<kotlin.String> = emptyList(),
) {
    /**
     * Unlike the params classes, equality includes id, which has no default and must be given.
     * Only namespace is left out. Nullable fields match when both are null, and list fields must
     * match in order.
     */
    public override fun equals(other: Any?): Boolean =
        other is MusicItem &&
            this.id == other.id &&
            this.type == other.type &&
            this.deeplink == other.deeplink &&
            this.title == other.title &&
            this.artistNames == other.artistNames &&
            this.publishDate == other.publishDate &&
            this.lengthInSeconds == other.lengthInSeconds &&
            this.description == other.description &&
            this.thumbnail == other.thumbnail &&
            this.childMusicItemIds == other.childMusicItemIds

    /**
     * Hashes exactly the fields equals compares, in the same order. Objects.hash starts at 1 and
     * folds each value as 31*result + hash, with null counting 0. A field added to one method must
     * go into the other too.
     */
    public override fun hashCode(): Int =
        Objects.hash(
            this.id,
            this.type,
            this.deeplink,
            this.title,
            this.artistNames,
            this.publishDate,
            this.lengthInSeconds,
            this.description,
            this.thumbnail,
            this.childMusicItemIds,
        )
}
