/*
 * Builds the String wrapper documents from plain values. Each factory leaves namespace and id at
 * their empty-string defaults.
 */
package com.google.android.appfunctions.schema.common.v1.types

public object StringField : SetFieldCompanion<String> {
    public override fun setField(value: String): SetStringField = SetStringField(value = value)

    public override fun setNullableField(value: String?): SetStringNullableField =
        SetStringNullableField(value = value)

    /**
     * Unlike the two methods above, this one is not part of SetFieldCompanion and exists only on
     * this object.
     */
    public fun setListField(value: List<String>): SetStringListField =
        SetStringListField(value = value)
}
