package com.google.android.appfunctions.schema.common.v1.persons

import androidx.appsearch.annotation.Document
import androidx.appsearch.annotation.Document.Id
import androidx.appsearch.annotation.Document.Namespace
import androidx.appsearch.annotation.Document.StringProperty
import com.google.android.appfunctions.schema.common.v1.types.SetFieldCompanion
import java.util.Objects

/**
 * Represents an email address for a person.
 *
 * @param namespace The namespace of the document.
 * @param id Unique identifier for this email address.
 * @param emailAddress The details of this email address.
 * @param type Type of the email address.
 * @param customType Custom type of the email address.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.persons.PersonEmailAddress")
public class PersonEmailAddress(
    @Namespace public val namespace: String = "",
    @Id public val id: String = "",
    @StringProperty(required = true)
    public val emailAddress: String,
    @StringProperty(required = true)
    public val type: String,
    @StringProperty
    public val customType: String? = null,
) {
  /**
   * Compares emailAddress, type and customType only; namespace and id are ignored.
   */
  override fun equals(other: Any?): Boolean = other is PersonEmailAddress &&
      this.emailAddress == other.emailAddress &&
      this.type == other.type &&
      this.customType == other.customType

  override fun hashCode(): Int = Objects.hash(emailAddress, type, customType)

  /**
   * Builds the update-field wrappers for PersonEmailAddress: a single value, a list, or a value
   * that may be null.
   */
  public companion object : SetFieldCompanion<PersonEmailAddress> {
    override fun setField(value: PersonEmailAddress): SetPersonEmailAddressField =
        SetPersonEmailAddressField(value = value)

    // Not an override, unlike its two siblings, so it is reachable only through PersonEmailAddress
    // directly, not through SetFieldCompanion.
    public fun setListField(value: List<PersonEmailAddress>): SetPersonEmailAddressListField =
        SetPersonEmailAddressListField(value = value)

    // Accepts null and wraps it as well.
    override fun setNullableField(value: PersonEmailAddress?): SetPersonEmailAddressNullableField =
        SetPersonEmailAddressNullableField(value = value)
  }
}
