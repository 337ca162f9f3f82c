/*
 * Turns Int values into set-field wrappers, as the Int counterpart of LongField.
 */
package com.google.android.appfunctions.schema.common.v1.types

object IntField : SetFieldCompanion<Int> {
  override fun setField(value: Int): SetIntField = SetIntField(value = value)

  fun setListField(value: List<Int>): SetIntListField = SetIntListField(value = value)

  override fun setNullableField(value: Int?): SetIntNullableField =
    SetIntNullableField(value = value)
}
