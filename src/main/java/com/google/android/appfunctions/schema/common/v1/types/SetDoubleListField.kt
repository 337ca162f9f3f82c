package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Field that implements [SetField] and wrap a List of [Double] scalar values.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetDoubleListField")
public class SetDoubleListField(

    @Document.Namespace
    public val namespace: String = "",

    @Document.Id
    public val id: String = "",

    @Document.DoubleProperty
    override val value: List<Double>,
) : SetField<List<Double>> {

    // Only the wrapped value takes part in equality.
    override fun equals(other: Any?): Boolean {
        // Compares boxed elements in order, so [1.0, 2.0] differs from [2.0, 1.0].
        return other is SetDoubleListField && value == other.value
    }

    /**
     * Uses only the list, matching equals. An empty list hashes to 32.
     */
    override fun hashCode(): Int {
        return Objects.hash(value)
    }
}
