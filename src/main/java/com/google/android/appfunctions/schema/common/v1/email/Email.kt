package com.google.android.appfunctions.schema.common.v1.email

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/** Represents an Email. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.email.Email")
public class Email(
  /** The unique identifier of the Document. */
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String,
  /** The subject of the email, typically concisely summarizing its content. */
  @Document.StringProperty public val subject: String? = null,
  /** The message of the email, the body of the message, or a short excerpt. */
  @Document.StringProperty public val message: String? = null,
  /** The ID of the sender of this email. */
  @Document.StringProperty public val senderId: String? = null,
  /** A list of recipient IDs associated with this email. */
  @Document.StringProperty public val recipientIds: List<String> = listOf(),
  /** A list of CC recipient IDs associated with this email. */
  @Document.StringProperty public val ccRecipientIds: List<String> = listOf(),
  /** A list of BCC recipient IDs associated with this email. */
  @Document.StringProperty public val bccRecipientIds: List<String> = listOf(),
  /** Indicates whether the email is a draft. */
  @Document.BooleanProperty public val isDraft: Boolean? = null,
  /** The date and time when the email was sent. */
  @Document.DocumentProperty public val dateSent: DateTime? = null,
  /** The date and time when the email was received. */
  @Document.DocumentProperty public val dateReceived: DateTime? = null,
  /** The date and time when the email was read by the user. */
  @Document.DocumentProperty public val dateRead: DateTime? = null,
) {

  /**
   * Unlike the params classes, id takes part in equality here; only namespace is ignored, so the
   * same email read from two namespaces compares equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is Email) {
      return false
    }

    // A null isDraft is not equal to false, recipient lists must match in the same order, and the
    // three dates compare through DateTime's own equals.
    return id == other.id &&
      subject == other.subject &&
      message == other.message &&
      senderId == other.senderId &&
      recipientIds == other.recipientIds &&
      ccRecipientIds == other.ccRecipientIds &&
      bccRecipientIds == other.bccRecipientIds &&
      isDraft == other.isDraft &&
      dateSent == other.dateSent &&
      dateReceived == other.dateReceived &&
      dateRead == other.dateRead
  }

  /**
   * Hashes the same eleven fields equals compares, null ones included; a new property has to be
   * added to both.
   */
  override fun hashCode(): Int {
    return Objects.hash(
      id,
      subject,
      message,
      senderId,
      recipientIds,
      ccRecipientIds,
      bccRecipientIds,
      isDraft,
      dateSent,
      dateReceived,
      dateRead,
    )
  }
}
