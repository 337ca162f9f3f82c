/*
 * Wraps a required DayPattern in an AppSearch document that implements SetField, with equality
 * based on that value alone.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetField
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.clock.SetDayPatternField")
public class SetDayPatternField(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String = "",
  @Document.DocumentProperty(required = true) public override val value: DayPattern,
) : SetField<DayPattern> {

  /**
   * Namespace and id are left out, so wrappers holding equal patterns are equal even when stored
   * under different ids.
   */
  override fun equals(other: Any?): Boolean {
    return other is SetDayPatternField && value == other.value
  }

  override fun hashCode(): Int {
    return Objects.hash(value)
  }
}
