package com.google.android.appfunctions.schema.common.v1.music

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Parameters for finding music items.
 *
 * @property query A natural language query for the music items search
 * @property type Type of the music items to find
 * @property maxCount Maximum number of music items to return
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.music.FindMusicItemsParams")
public class FindMusicItemsParams(
    @Document.Namespace
    public val namespace: kotlin.String = "",
    @Document.Id
    public val id: kotlin.String = "",
    @Document.StringProperty
    public val query: kotlin.String? = null,
    @Document.StringProperty
    public val type: kotlin.String? = null,
    @Document.LongProperty(required = true)
    public val maxCount: Int,
) {
    /**
     * namespace and id are ignored. query and type are nullable, and two absent values compare
     * equal.
     */
    public override fun equals(other: Any?): Boolean =
        other is FindMusicItemsParams &&
            this.query == other.query &&
            this.type == other.type &&
            this.maxCount == other.maxCount

    /**
     * maxCount is an Int though annotated as a LongProperty. Here it is boxed to Integer for
     * hashing.
     */
    public override fun hashCode(): Int = Objects.hash(this.query, this.type, this.maxCount)
}
