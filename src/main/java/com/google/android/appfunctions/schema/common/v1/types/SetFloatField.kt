package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Field that implements [SetField] and wrap a [Float] scalar value.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetFloatField")
public class SetFloatField(

    @Document.Namespace
    public val namespace: String = "",

    @Document.Id
    public val id: String = "",

    @Document.DoubleProperty(required = true)
    override val value: Float,
) : SetField<Float> {

    // Only the wrapped value takes part in equality.
    override fun equals(other: Any?): Boolean {
        // Only another SetFloatField can match, even though the value is stored as a double
        // property.
        return other is SetFloatField && value == other.value
    }

    /**
     * Objects.hash boxes value as a Float, giving 31 + its Float hash code.
     */
    override fun hashCode(): Int {
        return Objects.hash(value)
    }
}
