package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Field that implements [SetField] and wrap a nullable [Boolean] scalar value.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetBooleanNullableField")
public class SetBooleanNullableField(

    @Document.Namespace
    public val namespace: String = "",

    @Document.Id
    public val id: String = "",

    @Document.BooleanProperty
    override val value: Boolean?,
) : SetField<Boolean?> {

    // Only the wrapped value takes part in equality.
    override fun equals(other: Any?): Boolean {
        // Null equals only null, so neither true nor false ever matches a null value.
        return other is SetBooleanNullableField && value == other.value
    }

    /**
     * Null hashes to 31, true to 1262 and false to 1268.
     */
    override fun hashCode(): Int {
        return Objects.hash(value)
    }
}
