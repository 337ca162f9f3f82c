package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Field that implements [SetField] and wrap a [Double] scalar value.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetDoubleField")
public class SetDoubleField(

    @Document.Namespace
    public val namespace: String = "",

    @Document.Id
    public val id: String = "",

    @Document.DoubleProperty(required = true)
    override val value: Double,
) : SetField<Double> {

    // Only the wrapped value takes part in equality.
    override fun equals(other: Any?): Boolean {
        // Only another SetDoubleField can match. A SetFloatField or SetDoubleNullableField holding
        // the same number is unequal.
        return other is SetDoubleField && value == other.value
    }

    /**
     * Objects.hash boxes value and returns 31 + its hash code.
     */
    override fun hashCode(): Int {
        return Objects.hash(value)
    }
}
