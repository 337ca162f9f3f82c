/*
 * Describes one video as an AppSearch document of the kind findVideos returns: title, duration,
 * thumbnail with its size, categories, attribution text and the id of its transcript. Unlike
 * namespace, id has no default, so callers must supply it. Equality and hashing use every field
 * except namespace.
 */
package com.google.android.appfunctions.schema.common.v1.video

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.Uri

/**
 * thumbnailWidth and thumbnailHeight are declared as Int but stored as AppSearch long properties.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.video.VideoItem")
class VideoItem(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String,
    @Document.StringProperty(required = true) val title: String,
    @Document.LongProperty(required = true) val durationInSecond: Long,
    @Document.DocumentProperty(required = true) val thumbnailUri: Uri,
    @Document.LongProperty(required = true) val thumbnailWidth: Int,
    @Document.LongProperty(required = true) val thumbnailHeight: Int,
    @Document.StringProperty val categories: List<String> = emptyList(),
    @Document.StringProperty(required = true) val attributionText: String,
    @Document.StringProperty(required = true) val transcriptId: String,
) {

    /**
     * Categories compare as lists, so the same strings in a different order make two items
     * unequal. hashCode uses the same nine fields, so equal items hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (other != null && other is VideoItem) {
            return this.id == other.id &&
                this.title == other.title &&
                this.durationInSecond == other.durationInSecond &&
                this.thumbnailUri == other.thumbnailUri &&
                this.thumbnailWidth == other.thumbnailWidth &&
                this.thumbnailHeight == other.thumbnailHeight &&
                this.categories == other.categories &&
                this.attributionText == other.attributionText &&
                this.transcriptId == other.transcriptId
        }
        return false
    }

    override fun hashCode(): Int {
        return java.util.Objects.hash(
            this.id,
            this.title,
            this.durationInSecond,
            this.thumbnailUri,
            this.thumbnailWidth,
            this.thumbnailHeight,
            this.categories,
            this.attributionText,
            this.transcriptId,
        )
    }
}
