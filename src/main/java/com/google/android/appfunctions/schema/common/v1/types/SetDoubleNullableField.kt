package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Field that implements [SetField] and wrap a nullable [Double] scalar value.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetDoubleNullableField")
public class SetDoubleNullableField(

    @Document.Namespace
    public val namespace: String = "",

    @Document.Id
    public val id: String = "",

    @Document.DoubleProperty
    override val value: Double?,
) : SetField<Double?> {

    // Only the wrapped value takes part in equality.
    override fun equals(other: Any?): Boolean {
        // Null equals only null. A field set to null still differs from an absent field, which is
        // a null reference.
        return other is SetDoubleNullableField && value == other.value
    }

    /**
     * A null value hashes to 31.
     */
    override fun hashCode(): Int {
        return Objects.hash(value)
    }
}
