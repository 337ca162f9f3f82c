/*
 * Describes a tab search as an AppSearch document with an optional text query and a required
 * maximum count, which is stored as a long property.
 */
package com.google.android.appfunctions.schema.common.v1.browser

import androidx.appsearch.annotation.Document

import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.browser.FindTabsParams")
class FindTabsParams(
    @field:Document.Namespace
    val namespace: String = "",

    @field:Document.Id
    val id: String = "",

    @field:Document.StringProperty
    val query: String? = null,

    @field:Document.LongProperty(required = true)
    val maxCount: Int
) {
    /**
     * Only query and maxCount decide equality and hashing.
     */
    override fun equals(other: Any?): Boolean =
        other is FindTabsParams && query == other.query && maxCount == other.maxCount

    override fun hashCode(): Int = Objects.hash(query, maxCount)
}
