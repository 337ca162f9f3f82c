package com.google.android.appfunctions.schema.common.v1.persons

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetField
import java.util.Objects

/**
 * Represents a field that is explicitly set to a specific value, or `null`.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.persons.SetPersonPhoneNumberNullableField")
public class SetPersonPhoneNumberNullableField
constructor(
  @field:Document.Namespace public val namespace: String = "",
  @field:Document.Id public val id: String = "",
  /** The value to set, or null. */
  @field:Document.DocumentProperty public override val value: PersonPhoneNumber?,
) : SetField<PersonPhoneNumber?> {
  // Only value is compared, so two wrappers holding null are equal; namespace and id are ignored.
  public override fun equals(other: Any?): Boolean {
    return other is SetPersonPhoneNumberNullableField && value == other.value
  }

  // Objects.hash accepts a null value, so a wrapper holding null hashes without error.
  public override fun hashCode(): Int {
    return Objects.hash(value)
  }
}
