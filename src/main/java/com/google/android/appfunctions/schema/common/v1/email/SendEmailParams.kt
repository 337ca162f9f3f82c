package com.google.android.appfunctions.schema.common.v1.email

import androidx.appsearch.annotation.Document
import java.util.Objects

/** Represents params of the sendEmail function. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.email.SendEmailParams")
public class SendEmailParams(
  /** The unique identifier of the Document. */
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String = "",
  /** The ID of the email to send. */
  @Document.StringProperty(required = true) public val emailId: String,
) {

  /**
   * Equality rests on emailId alone; namespace and id are ignored, so params for the same email
   * compare equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is SendEmailParams) {
      return false
    }

    return emailId == other.emailId
  }

  override fun hashCode(): Int {
    return Objects.hash(emailId)
  }
}
