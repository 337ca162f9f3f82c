/*
 * Wraps a list of DayPattern values in an AppSearch document implementing SetField, so a whole
 * list is supplied as one value.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetField
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.clock.SetDayPatternListField")
public class SetDayPatternListField(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String = "",
  @Document.DocumentProperty public override val value: List<DayPattern>,
) : SetField<List<DayPattern>> {

  /**
   * Compares only the lists, element by element and in order; namespace and id are ignored.
   */
  override fun equals(other: Any?): Boolean {
    return other is SetDayPatternListField && value == other.value
  }

  override fun hashCode(): Int {
    return Objects.hash(value)
  }
}
