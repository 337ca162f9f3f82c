package com.google.android.appfunctions.schema.common.v1.email

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.email.Account")
public class Account(
  /** The unique identifier of the Document. */
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String,
  /** The name of the Account. */
  @Document.StringProperty(required = true) public val name: String,
  /** The email address of the Account. */
  @Document.StringProperty(required = true) public val emailAddress: String,
) {

  /**
   * Namespace is ignored, so Accounts differing only in namespace compare equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is Account) {
      return false
    }

    return id == other.id && name == other.name && emailAddress == other.emailAddress
  }

  /**
   * Hashes the same fields equals compares, so equal Accounts hash alike.
   */
  override fun hashCode(): Int {
    return Objects.hash(id, name, emailAddress)
  }
}
