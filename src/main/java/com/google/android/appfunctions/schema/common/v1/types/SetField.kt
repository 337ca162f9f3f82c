package com.google.android.appfunctions.schema.common.v1.types

/**
 * Wrapper interface to distinguish untouched properties from explicitly set to null values.
 */
public interface SetField<T> {

    /**
     * Null here means explicitly set to null. A property left unset is a null SetField instead.
     */
    public val value: T
}

/** Returns the wrapped value, even if null, or the result of [default] when this field is not set. */
public inline fun <T> SetField<T>?.valueOr(default: () -> T): T =
    if (this != null) value else default()
