package com.google.android.appfunctions.schema.common.v1.browser

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import com.google.android.appfunctions.schema.common.v1.types.SetUriField
import java.util.Objects

/**
 * Describes a partial bookmark update. A null name or url leaves that field unchanged. Renaming
 * the schema string changes the AppSearch schema type that stored documents refer to.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.browser.UpdateBookmarkParams")
class UpdateBookmarkParams(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    /**
     * A bookmark is identified by its ID. Use the ID of a bookmark to uniquely identify it, rather
     * than using its url. For example, to update the URL of a bookmark, provide the previous URL of
     * the bookmark in bookmarkId, and the new URL in url.
     */
    @Document.StringProperty(required = true) val bookmarkId: String,
    /** If set, the name of the bookmark will be updated. */
    @Document.DocumentProperty val name: SetStringField? = null,
    /** If set, the URL of the bookmark will be updated. */
    @Document.DocumentProperty val url: SetUriField? = null,
) {
    // Namespace and id are not part of equality.
    override fun equals(other: Any?): Boolean {
        if (other !is UpdateBookmarkParams) return false
        return bookmarkId == other.bookmarkId && name == other.name && url == other.url
    }

    /**
     * Hashes the same three fields that equals compares, so params that differ only in namespace
     * or id share a hash code.
     */
    override fun hashCode(): Int = Objects.hash(bookmarkId, name, url)
}
