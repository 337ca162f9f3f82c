package com.google.android.appfunctions.schema.common.v1.types

/**
 * Factories of the [SetField] wrappers of one value type: a field update that sets a value, or a
 * nullable one that may clear it.
 */
public interface SetFieldCompanion<T> {

    public fun setField(value: T): SetField<T>

    public fun setNullableField(value: T?): SetField<T?>
}
