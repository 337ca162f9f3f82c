package com.google.android.appfunctions.schema.common.v1.persons

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetField
import java.util.Objects

/**
 * Represents a field that is explicitly set to a specific value, and the value is guaranteed to be
 * non-null.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.persons.SetPersonEmailAddressField")
public class SetPersonEmailAddressField
constructor(
  @field:Document.Namespace public val namespace: String = "",
  @field:Document.Id public val id: String = "",
  /** The value of the field. This is guaranteed to be non-null. */
  @field:Document.DocumentProperty(required = true) public override val value: PersonEmailAddress,
) : SetField<PersonEmailAddress> {
  // Only value is compared; namespace and id are ignored, so wrappers around equal addresses match
  // whatever id they carry.
  public override fun equals(other: Any?): Boolean {
    return other is SetPersonEmailAddressField && value == other.value
  }

  // Hashes the same single field equals compares.
  public override fun hashCode(): Int {
    return Objects.hash(value)
  }
}
