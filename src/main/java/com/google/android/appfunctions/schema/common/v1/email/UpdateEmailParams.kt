/*
 * Describes a request to change one email as an AppSearch document. emailId picks the email and is
 * the only required property. Each other property is an optional nested Set*Field document that
 * stays null unless given. Equality and hashing both cover emailId plus the six nested fields, and
 * leave out namespace and id.
 */
package com.google.android.appfunctions.schema.common.v1.email

import androidx.appsearch.annotation.Document

import com.google.android.appfunctions.schema.common.v1.types.SetBooleanField
import com.google.android.appfunctions.schema.common.v1.types.SetStringListField
import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField

import java.util.Objects

@Document(
  name = "com.google.android.appfunctions.schema.common.v1.email.UpdateEmailParams"
)
class UpdateEmailParams(
  /**
   * The namespace for this resource. Defaults to an empty string.
   */
  @Document.Namespace
  val namespace: String = "",
  /**
   * The unique identifier for this resource. Defaults to an empty string.
   */
  @Document.Id
  val id: String = "",
  /**
   * The unique identifier of the email to be updated.
   */
  @Document.StringProperty(
    required = true
  )
  val emailId: String,
  @Document.DocumentProperty
  val subject: SetStringNullableField? = null,
  @Document.DocumentProperty
  val message: SetStringNullableField? = null,
  @Document.DocumentProperty
  val recipientIds: SetStringListField? = null,
  @Document.DocumentProperty
  val ccRecipientIds: SetStringListField? = null,
  @Document.DocumentProperty
  val bccRecipientIds: SetStringListField? = null,
  @Document.DocumentProperty
  val isRead: SetBooleanField? = null,
) {
  /**
   * Namespace and id are ignored, so two requests for the same email with equal fields compare
   * equal whatever their AppSearch identity.
   */
  override fun equals(other: Any?): Boolean = (other is UpdateEmailParams && emailId ==
      other.emailId && subject == other.subject && message == other.message && recipientIds ==
      other.recipientIds && ccRecipientIds == other.ccRecipientIds && bccRecipientIds ==
      other.bccRecipientIds && isRead == other.isRead)

  /**
   * Hashes exactly the values that equals compares, which keeps equal objects at equal hashes.
   */
  override fun hashCode(): Int = Objects.hash(emailId, subject, message, recipientIds,
      ccRecipientIds, bccRecipientIds, isRead)
}
