/*
 * Wraps an optional DayPattern in an AppSearch document implementing SetField, where the value
 * itself may be null.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetField
import java.util.Objects

@Document(
  name = "com.google.android.appfunctions.schema.common.v1.clock.SetDayPatternNullableField"
)
public class SetDayPatternNullableField(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String = "",
  @Document.DocumentProperty public override val value: DayPattern?,
) : SetField<DayPattern?> {

  /**
   * Two wrappers that both hold null are equal; namespace and id take no part in equality or
   * hashing.
   */
  override fun equals(other: Any?): Boolean {
    return other is SetDayPatternNullableField && value == other.value
  }

  override fun hashCode(): Int {
    return Objects.hash(value)
  }
}
