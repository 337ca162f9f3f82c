/*
 * Holds the input for findVideos as an AppSearch document: an optional text query and a required
 * maxCount.
 */
package com.google.android.appfunctions.schema.common.v1.video

import androidx.appsearch.annotation.Document

@Document(name = "com.google.android.appfunctions.schema.common.v1.video.FindVideosParams")
class FindVideosParams(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    @Document.StringProperty val query: String? = null,
    @Document.LongProperty(required = true) val maxCount: Int,
) {

    /**
     * Equality covers only query and maxCount. A null query equals only another null query.
     */
    override fun equals(other: Any?): Boolean {
        if (other != null && other is FindVideosParams) {
            return this.query == other.query && this.maxCount == other.maxCount
        }
        return false
    }

    override fun hashCode(): Int {
        return java.util.Objects.hash(this.query, this.maxCount)
    }
}
