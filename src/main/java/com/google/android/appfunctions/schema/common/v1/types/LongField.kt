/*
 * Builds Long set-field wrappers, in single, list and nullable forms, from plain values.
 */
package com.google.android.appfunctions.schema.common.v1.types

object LongField : SetFieldCompanion<Long> {
  override fun setField(value: Long): SetLongField = SetLongField(value = value)

  fun setListField(value: List<Long>): SetLongListField = SetLongListField(value = value)

  /**
   * A null argument still yields a wrapper, holding null.
   */
  override fun setNullableField(value: Long?): SetLongNullableField =
    SetLongNullableField(value = value)
}
