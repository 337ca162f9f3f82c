/*
 * An AppSearch document that names the message to forward by its required messageId and lists
 * recipient ids, which are empty by default.
 */
package com.google.android.appfunctions.schema.common.v1.messages

import androidx.appsearch.annotation.Document
import java.util.Objects

/** Represents the message to be forwarded. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.messages.ForwardMessageParams")
class ForwardMessageParams(
  @Document.Namespace val namespace: String = "",
  @Document.Id val id: String = "",
  @Document.StringProperty(required = true) val messageId: String,
  @Document.StringProperty val recipientsIds: List<String> = emptyList(),
) {
  /**
   * Compares only messageId and recipientsIds, with recipients in list order. Namespace and id are
   * ignored.
   */
  override fun equals(other: Any?): Boolean =
    other is ForwardMessageParams &&
      messageId == other.messageId &&
      recipientsIds == other.recipientsIds

  override fun hashCode(): Int = Objects.hash(messageId, recipientsIds)
}
