/*
 * Wraps ByteArray values in single, list and nullable set-field documents, mirroring the
 * companions on Attachment and DateTime.
 */
package com.google.android.appfunctions.schema.common.v1.types

object ByteArrayField : SetFieldCompanion<ByteArray> {
  override fun setField(value: ByteArray): SetByteArrayField = SetByteArrayField(value = value)

  fun setListField(value: List<ByteArray>): SetByteArrayListField =
    SetByteArrayListField(value = value)

  /**
   * Passing null still builds a wrapper, one holding null.
   */
  override fun setNullableField(value: ByteArray?): SetByteArrayNullableField =
    SetByteArrayNullableField(value = value)
}
