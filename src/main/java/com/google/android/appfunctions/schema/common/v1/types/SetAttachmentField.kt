/*
 * Stores one required Attachment as an AppSearch document, so an attachment can be assigned
 * through the wrapper that Attachment.setField produces.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(
  name = "com.google.android.appfunctions.schema.common.v1.types.SetAttachmentField",
)
class SetAttachmentField(
    @Document.Namespace
    val namespace: String = "",
    @Document.Id
    val id: String = "",
    @Document.DocumentProperty(required = true)
    override val value: Attachment,
) : SetField<Attachment> {
    // Only the value is part of the identity.
    override fun equals(other: Any?): Boolean =
        other is SetAttachmentField && value == other.value

    /**
     * Hashes only value, matching equals, so wrappers that differ only in namespace or id act as
     * the same key in sets and maps.
     */
    override fun hashCode(): Int = Objects.hash(value)
}
