/*
 * Carries a URL and a flag for opening it in a new tab as an AppSearch document, and getHistories
 * also returns its entries in this type.
 */
package com.google.android.appfunctions.schema.common.v1.browser

import androidx.appsearch.annotation.Document

import com.google.android.appfunctions.schema.common.v1.types.Uri

import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.browser.ShowSiteParams")
class ShowSiteParams(
    @field:Document.Namespace
    val namespace: String = "",

    @field:Document.Id
    val id: String = "",

    @field:Document.DocumentProperty(required = true)
    val url: Uri,

    @field:Document.BooleanProperty(required = true)
    @JvmField
    val shouldShowInNewTab: Boolean
) {
    /**
     * Only url and the new-tab flag decide equality and hashing, so namespace and id are ignored.
     */
    override fun equals(other: Any?): Boolean =
        other is ShowSiteParams && url == other.url && shouldShowInNewTab == other.shouldShowInNewTab

    override fun hashCode(): Int = Objects.hash(url, shouldShowInNewTab)
}
