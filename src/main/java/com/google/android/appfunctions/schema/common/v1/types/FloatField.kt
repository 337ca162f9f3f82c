/*
 * Builds Float set-field wrappers from plain values, one factory per wrapper kind.
 */
package com.google.android.appfunctions.schema.common.v1.types

object FloatField : SetFieldCompanion<Float> {
  override fun setField(value: Float): SetFloatField = SetFloatField(value = value)

  /**
   * Wraps the whole list as one value rather than one wrapper per element.
   */
  fun setListField(value: List<Float>): SetFloatListField = SetFloatListField(value = value)

  override fun setNullableField(value: Float?): SetFloatNullableField =
    SetFloatNullableField(value = value)
}
