/*
 * Carries the name and URL for a new bookmark as an AppSearch document, and the namespace and id
 * default to empty strings.
 */
package com.google.android.appfunctions.schema.common.v1.browser

import androidx.appsearch.annotation.Document

import com.google.android.appfunctions.schema.common.v1.types.Uri

import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.browser.CreateBookmarkParams")
class CreateBookmarkParams(
    @field:Document.Namespace
    val namespace: String = "",

    @field:Document.Id
    val id: String = "",

    @field:Document.StringProperty(required = true)
    val name: String,

    @field:Document.DocumentProperty(required = true)
    val url: Uri
) {
    /**
     * Only name and url decide equality and hashing, so namespace and id are ignored.
     */
    override fun equals(other: Any?): Boolean =
        other is CreateBookmarkParams && name == other.name && url == other.url

    override fun hashCode(): Int = Objects.hash(name, url)
}
