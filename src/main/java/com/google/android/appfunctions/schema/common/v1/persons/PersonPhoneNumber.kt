package com.google.android.appfunctions.schema.common.v1.persons

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetFieldCompanion
import java.util.Objects

/** Details for persons phone number */
@Document(name = "com.google.android.appfunctions.schema.common.v1.persons.PersonPhoneNumber")
public class PersonPhoneNumber
/**
 * phoneNumber and type must always be given; namespace and id default to empty strings and
 * customType to null.
 */
constructor(
  @field:Document.Namespace public val namespace: String = "",
  @field:Document.Id public val id: String = "",
  /** Phone number of the person. */
  @field:Document.StringProperty(required = true) public val phoneNumber: String,
  /** The type of phone number that the phone number represents. */
  @field:Document.StringProperty(required = true) public val type: String,
  /** Custom phone number type that is free form. */
  @field:Document.StringProperty public val customType: String? = null,
) {
  // Equality ignores namespace and id, so two numbers with the same phoneNumber, type and
  // customType match even when stored under different ids.
  public override fun equals(other: Any?): Boolean {
    return other is PersonPhoneNumber &&
      phoneNumber == other.phoneNumber &&
      type == other.type &&
      customType == other.customType
  }

  // Hashes exactly the fields equals compares, so equal numbers share a hash; a field added to one
  // must be added to the other.
  public override fun hashCode(): Int {
    return Objects.hash(phoneNumber, type, customType)
  }

  /**
   * Companion object containing factory methods for creating set field instances of
   * [PersonPhoneNumber].
   */
  public companion object : SetFieldCompanion<PersonPhoneNumber> {
    /** Creates a [SetPersonPhoneNumberField] with the given [PersonPhoneNumber] value. */
    public override fun setField(value: PersonPhoneNumber): SetPersonPhoneNumberField =
      SetPersonPhoneNumberField(value = value)

    /** Creates a [SetPersonPhoneNumberListField] with the given [List] of [PersonPhoneNumber]s. */
    public fun setListField(value: List<PersonPhoneNumber>): SetPersonPhoneNumberListField =
      SetPersonPhoneNumberListField(value = value)

    /** Creates a [SetPersonPhoneNumberNullableField] with the given [PersonPhoneNumber] value. */
    public override fun setNullableField(value: PersonPhoneNumber?): SetPersonPhoneNumberNullableField =
      SetPersonPhoneNumberNullableField(value = value)
  }
}
