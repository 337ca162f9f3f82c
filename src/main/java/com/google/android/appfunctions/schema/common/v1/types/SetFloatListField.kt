package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Field that implements [SetField] and wrap a List of [Float] scalar values.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetFloatListField")
public class SetFloatListField(

    @Document.Namespace
    public val namespace: String = "",

    @Document.Id
    public val id: String = "",

    @Document.DoubleProperty
    override val value: List<Float>,
) : SetField<List<Float>> {

    // Only the wrapped value takes part in equality.
    override fun equals(other: Any?): Boolean {
        // Compares element by element, and order matters. Two empty lists are equal regardless of
        // namespace or id.
        return other is SetFloatListField && value == other.value
    }

    /**
     * Uses only the list, matching equals. An empty list hashes to 32.
     */
    override fun hashCode(): Int {
        return Objects.hash(value)
    }
}
