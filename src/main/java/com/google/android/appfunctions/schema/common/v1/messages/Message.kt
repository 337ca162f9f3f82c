/*
 * An AppSearch document for one message, and the element type that findMessages returns. It holds
 * a required type, body and sender id, along with recipient ids, optional sent, received and read
 * times, and attachments. Unlike the parameter documents, its id has no default and takes part in
 * equality.
 */
package com.google.android.appfunctions.schema.common.v1.messages

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.Attachment
import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/** Represents an instance of a message. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.messages.Message")
class Message(
  @Document.Namespace val namespace: String = "",
  @Document.Id val id: String,
  @Document.StringProperty(required = true) val messageType: String,
  @Document.StringProperty(required = true) val body: String,
  @Document.StringProperty(required = true) val senderId: String,
  @Document.StringProperty val recipientsIds: List<String> = emptyList(),
  @Document.DocumentProperty val dateSent: DateTime? = null,
  @Document.DocumentProperty val dateReceived: DateTime? = null,
  @Document.DocumentProperty val dateRead: DateTime? = null,
  @Document.DocumentProperty val messageAttachments: List<Attachment> = emptyList(),
) {
  /**
   * Includes id but not namespace. Two messages with the same content but different ids are
   * unequal, while the same message under two namespaces can be equal.
   */
  override fun equals(other: Any?): Boolean =
    other is Message &&
      id == other.id &&
      messageType == other.messageType &&
      body == other.body &&
      senderId == other.senderId &&
      recipientsIds == other.recipientsIds &&
      dateSent == other.dateSent &&
      dateReceived == other.dateReceived &&
      dateRead == other.dateRead &&
      messageAttachments == other.messageAttachments

  /**
   * Hashes exactly the fields equals compares, id included, so equal messages hash alike.
   */
  override fun hashCode(): Int =
    Objects.hash(
      id,
      messageType,
      body,
      senderId,
      recipientsIds,
      dateSent,
      dateReceived,
      dateRead,
      messageAttachments,
    )
}
