package com.google.android.appfunctions.schema.common.v1.phone

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Configuration parameters for adding a manual entry to the call blocklist.
 *
 * Either [phoneNumber] or [contactId] must be provided depending on the [type].
 *
 * @property type The method used to identify the entry. Allowed values are `"number"` or
 *   `"contact"`.
 * @property phoneNumber The specific phone number to block. Use this when [type] is `"number"`.
 * @property contactId The unique identifier of the contact to block. Use this when [type] is
 *   `"contact"`.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.phone.AddToBlocklistParams")
public class AddToBlocklistParams(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String = "",
  @Document.StringProperty(
    required = true,
  )
  public val type: String,
  @Document.StringProperty
  public val phoneNumber: String? = null,
  @Document.StringProperty
  public val contactId: String? = null,
) {

  /**
   * Compares type, phoneNumber and contactId as exact, case-sensitive strings and ignores
   * namespace and id. Two copies of one number written in different formats are therefore not
   * equal.
   */
  @Override
  override fun equals(other: Any?): Boolean {
    return when (other) {
      !is AddToBlocklistParams -> false
      else ->
        type == other.type && phoneNumber == other.phoneNumber && contactId == other.contactId
    }
  }

  /**
   * Must hash the same fields equals compares. Any new compared field has to be added here too.
   */
  @Override override fun hashCode(): Int = Objects.hash(type, phoneNumber, contactId)
}
