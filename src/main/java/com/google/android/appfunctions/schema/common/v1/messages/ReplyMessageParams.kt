/*
 * An AppSearch document for a reply, holding the id of the message being answered, the required
 * reply body and attachments that are empty by default.
 */
package com.google.android.appfunctions.schema.common.v1.messages

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.Attachment
import java.util.Objects

/** Represents a message to be sent. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.messages.ReplyMessageParams")
class ReplyMessageParams(
  @Document.Namespace val namespace: String = "",
  @Document.Id val id: String = "",
  @Document.StringProperty(required = true) val originalMessageId: String,
  @Document.StringProperty(required = true) val body: String,
  @Document.DocumentProperty val messageAttachments: List<Attachment> = emptyList(),
) {
  /**
   * Namespace and id are ignored. Attachments are compared as an ordered list, so the same
   * attachments in another order make the params unequal.
   */
  override fun equals(other: Any?): Boolean =
    other is ReplyMessageParams &&
      originalMessageId == other.originalMessageId &&
      body == other.body &&
      messageAttachments == other.messageAttachments

  override fun hashCode(): Int = Objects.hash(originalMessageId, body, messageAttachments)
}
