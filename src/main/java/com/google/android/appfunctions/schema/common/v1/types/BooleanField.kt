/*
 * Turns plain Boolean values into their single, list and nullable set-field wrappers through one
 * shared object.
 */
package com.google.android.appfunctions.schema.common.v1.types

object BooleanField : SetFieldCompanion<Boolean> {
  override fun setField(value: Boolean): SetBooleanField = SetBooleanField(value = value)

  /**
   * Has no override, so code typed only as SetFieldCompanion cannot call it.
   */
  fun setListField(value: List<Boolean>): SetBooleanListField = SetBooleanListField(value = value)

  override fun setNullableField(value: Boolean?): SetBooleanNullableField =
    SetBooleanNullableField(value = value)
}
