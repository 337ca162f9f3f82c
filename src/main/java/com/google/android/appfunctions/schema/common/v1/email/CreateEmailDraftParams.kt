package com.google.android.appfunctions.schema.common.v1.email

import androidx.appsearch.annotation.Document
import java.util.Objects

/** Represents params of the createEmailDraft function. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.email.CreateEmailDraftParams")
public class CreateEmailDraftParams(
  /** The unique identifier of the Document. */
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String = "",
  /** The subject of the email, typically concisely summarizing its content. */
  @Document.StringProperty public val subject: String? = null,
  /** The message of the email, the body of the message, or a short excerpt. */
  @Document.StringProperty public val message: String? = null,
  /** The ID of the Account sending this email. */
  @Document.StringProperty(required = true) public val senderAccountId: String,
  /** Recipient of the email. */
  @Document.StringProperty public val recipientIds: List<String> = listOf(),
  /** CC recipient of the email. */
  @Document.StringProperty public val ccRecipientIds: List<String> = listOf(),
  /** BCC recipient of the email. */
  @Document.StringProperty public val bccRecipientIds: List<String> = listOf(),
) {

  /**
   * Namespace and id are ignored, so two params with the same content but different ids compare
   * equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is CreateEmailDraftParams) {
      return false
    }

    // Recipient lists compare element by element in order, so the same recipients reordered are
    // unequal.
    return subject == other.subject &&
      message == other.message &&
      senderAccountId == other.senderAccountId &&
      recipientIds == other.recipientIds &&
      ccRecipientIds == other.ccRecipientIds &&
      bccRecipientIds == other.bccRecipientIds
  }

  /**
   * Objects.hash accepts a null subject or message; this field set must stay in step with equals.
   */
  override fun hashCode(): Int {
    return Objects.hash(
      subject,
      message,
      senderAccountId,
      recipientIds,
      ccRecipientIds,
      bccRecipientIds,
    )
  }
}
