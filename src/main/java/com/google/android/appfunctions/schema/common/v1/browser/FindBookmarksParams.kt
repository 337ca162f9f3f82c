/*
 * Describes a bookmark search as an AppSearch document with an optional text query, an optional
 * start and end DateTime, and a required maximum count. The namespace and id default to empty
 * strings.
 */
package com.google.android.appfunctions.schema.common.v1.browser

import androidx.appsearch.annotation.Document

import com.google.android.appfunctions.schema.common.v1.types.DateTime

import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.browser.FindBookmarksParams")
class FindBookmarksParams(
    @field:Document.Namespace
    val namespace: String = "",

    @field:Document.Id
    val id: String = "",

    @field:Document.StringProperty
    val query: String? = null,

    @field:Document.DocumentProperty
    val startDate: DateTime? = null,

    @field:Document.DocumentProperty
    val endDate: DateTime? = null,

    @field:Document.LongProperty(required = true)
    val maxCount: Int
) {
    /**
     * Equality and the hash below use only query, both dates and maxCount, so namespace and id are
     * ignored.
     */
    override fun equals(other: Any?): Boolean =
        other is FindBookmarksParams &&
            query == other.query &&
            startDate == other.startDate &&
            endDate == other.endDate &&
            maxCount == other.maxCount

    override fun hashCode(): Int = Objects.hash(query, startDate, endDate, maxCount)
}
