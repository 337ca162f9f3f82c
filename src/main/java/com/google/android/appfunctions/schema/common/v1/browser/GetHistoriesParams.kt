/*
 * Describes a history request as an AppSearch document with an optional start and end DateTime, an
 * optional text query and a required maximum count. The namespace and id default to empty strings.
 */
package com.google.android.appfunctions.schema.common.v1.browser

import androidx.appsearch.annotation.Document

import com.google.android.appfunctions.schema.common.v1.types.DateTime

import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.browser.GetHistoriesParams")
class GetHistoriesParams(
    @field:Document.Namespace
    val namespace: String = "",

    @field:Document.Id
    val id: String = "",

    @field:Document.DocumentProperty
    val startTime: DateTime? = null,

    @field:Document.DocumentProperty
    val endTime: DateTime? = null,

    @field:Document.StringProperty
    val query: String? = null,

    @field:Document.LongProperty(required = true)
    val maxCount: Int
) {
    /**
     * Equality and the hash below use only the two times, the query and maxCount, so namespace and
     * id are ignored.
     */
    override fun equals(other: Any?): Boolean =
        other is GetHistoriesParams &&
            startTime == other.startTime &&
            endTime == other.endTime &&
            query == other.query &&
            maxCount == other.maxCount

    override fun hashCode(): Int = Objects.hash(startTime, endTime, query, maxCount)
}
