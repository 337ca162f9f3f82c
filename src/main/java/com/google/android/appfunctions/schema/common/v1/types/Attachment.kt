package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Attachment resource.
 *
 * @property displayName The name of the attachment.
 * @property mimeType The mime type of the attachment.
 * @property uri The reference of the attachment.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.Attachment")
class Attachment(
  @Document.Namespace val namespace: String = "",
  @Document.Id val id: String = "",
  @Document.StringProperty(required = true) val displayName: String,
  @Document.StringProperty val mimeType: String? = null,
  @Document.DocumentProperty(required = true) val uri: Uri,
) {
  // Namespace and id are not part of the identity.
  override fun equals(other: Any?): Boolean {
    if (other !is Attachment) return false
    // A null mimeType is unequal to any given mime type. uri is compared with its own equals.
    return displayName == other.displayName && mimeType == other.mimeType && uri == other.uri
  }

  override fun hashCode(): Int = Objects.hash(displayName, mimeType, uri)

  /**
   * Lets callers write Attachment.setField(a) when building update params. setListField is not
   * part of SetFieldCompanion, so it can only be reached through this companion directly.
   */
  companion object : SetFieldCompanion<Attachment> {
    override fun setField(value: Attachment): SetAttachmentField = SetAttachmentField(value = value)

    fun setListField(value: List<Attachment>): SetAttachmentListField =
      SetAttachmentListField(value = value)

    // Passing null still returns a wrapper, which differs from passing no wrapper at all.
    override fun setNullableField(value: Attachment?): SetAttachmentNullableField =
      SetAttachmentNullableField(value = value)
  }
}
