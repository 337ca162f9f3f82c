package com.google.android.appfunctions.schema.common.v1.types

public object StringField : SetFieldCompanion {
    /**
     * Throws ClassCastException unless value is a String.
     */
    override fun setField(value: Any) = setField(value as String)
    /**
     * Null passes the cast. Any non-String value throws ClassCastException.
     */
    override fun setNullableField(value: Any?) = setNullableField(value as String?)

    public fun setField(value: String): SetStringField = SetStringField(value = value)

    public fun setNullableField(value: String?): SetStringNullableField =
        SetStringNullableField(value = value)

    public fun setListField(value: List<String>): SetStringListField =
        SetStringListField(value = value)
}
