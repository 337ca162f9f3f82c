/*
 * Holds a bookmark as an AppSearch document with an id, a required name and a required URL, and
 * findBookmarks returns lists of it.
 */
package com.google.android.appfunctions.schema.common.v1.browser

import androidx.appsearch.annotation.Document

import com.google.android.appfunctions.schema.common.v1.types.Uri

import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.browser.Bookmark")
class Bookmark(
    @field:Document.Namespace
    val namespace: String = "",

    @field:Document.Id
    val id: String,

    @field:Document.StringProperty(required = true)
    val name: String,

    @field:Document.DocumentProperty(required = true)
    val url: Uri
) {
    // The namespace takes no part in equality.
    override fun equals(other: Any?): Boolean =
        other is Bookmark && id == other.id && name == other.name && url == other.url

    /**
     * Hashes the same three fields that equals compares, so bookmarks that differ only by
     * namespace get the same hash.
     */
    override fun hashCode(): Int = Objects.hash(id, name, url)
}
