/*
 * Wraps Double values in the set-field documents a request uses to assign a Double property.
 */
package com.google.android.appfunctions.schema.common.v1.types

object DoubleField : SetFieldCompanion<Double> {
  override fun setField(value: Double): SetDoubleField = SetDoubleField(value = value)

  fun setListField(value: List<Double>): SetDoubleListField = SetDoubleListField(value = value)

  /**
   * Unlike setField, it accepts null and keeps it as the wrapped value.
   */
  override fun setNullableField(value: Double?): SetDoubleNullableField =
    SetDoubleNullableField(value = value)
}
