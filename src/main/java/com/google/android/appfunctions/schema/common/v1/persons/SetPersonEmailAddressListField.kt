package com.google.android.appfunctions.schema.common.v1.persons

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetField
import java.util.Objects

/**
 * Represents a field that is explicitly set to a specific value, and the value is guaranteed to be
 * non-null.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.persons.SetPersonEmailAddressListField")
public class SetPersonEmailAddressListField
constructor(
  @field:Document.Namespace public val namespace: String = "",
  @field:Document.Id public val id: String = "",
  /** The value of the field. This is guaranteed to be non-null. */
  @field:Document.DocumentProperty public override val value: List<PersonEmailAddress>,
) : SetField<List<PersonEmailAddress>> {
  // Lists compare in order, element by element, so the same addresses in a different order are not
  // equal; namespace and id are ignored.
  public override fun equals(other: Any?): Boolean {
    return other is SetPersonEmailAddressListField && value == other.value
  }

  public override fun hashCode(): Int {
    return Objects.hash(value)
  }
}
