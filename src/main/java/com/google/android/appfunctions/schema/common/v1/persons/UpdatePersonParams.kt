/*
 * Holds a partial update for one person as an AppSearch document, keyed by the required personId.
 * Every other property is an optional wrapper: a null wrapper means that property was not
 * supplied, while a present wrapper carries the new value, which for the Nullable wrapper types
 * may itself be null.
 */
package com.google.android.appfunctions.schema.common.v1.persons

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField
import com.google.android.appfunctions.schema.common.v1.types.SetUriNullableField
import java.util.Objects

/** Details of the updates associated with a person to be modified. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.persons.UpdatePersonParams")
public class UpdatePersonParams
/**
 * Namespace and id default to empty and are left out of equals and hashCode, so params differing
 * only in them compare equal.
 */
constructor(
  @field:Document.Namespace public val namespace: String = "",
  @field:Document.Id public val id: String = "",
  /** Id of the person to be modified. */
  @field:Document.StringProperty(required = true) public val personId: String,
  @field:Document.DocumentProperty public val displayName: SetStringField? = null,
  @field:Document.DocumentProperty public val givenName: SetStringNullableField? = null,
  @field:Document.DocumentProperty public val middleName: SetStringNullableField? = null,
  @field:Document.DocumentProperty public val familyName: SetStringNullableField? = null,
  /** External URI of the person. */
  @field:Document.DocumentProperty public val externalUri: SetUriNullableField? = null,
  @field:Document.DocumentProperty public val phoneNumbers: SetPersonPhoneNumberListField? = null,
  @field:Document.DocumentProperty
  public val emailAddresses: SetPersonEmailAddressListField? = null,
) {
  public override fun equals(other: Any?): Boolean {
    // The wrappers compare by their value, so two params whose phoneNumbers wrappers hold equal
    // lists are equal even as separate instances.
    return other is UpdatePersonParams &&
      personId == other.personId &&
      displayName == other.displayName &&
      givenName == other.givenName &&
      middleName == other.middleName &&
      familyName == other.familyName &&
      externalUri == other.externalUri &&
      phoneNumbers == other.phoneNumbers &&
      emailAddresses == other.emailAddresses
  }

  public override fun hashCode(): Int {
    // Hashes exactly the eight fields equals compares, keeping equal params' hashes equal; absent
    // wrappers contribute zero.
    return Objects.hash(
      personId,
      displayName,
      givenName,
      middleName,
      familyName,
      externalUri,
      phoneNumbers,
      emailAddresses,
    )
  }
}
