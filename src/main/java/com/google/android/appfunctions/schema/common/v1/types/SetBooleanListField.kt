package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Field that implements [SetField] and wrap a List of [Boolean] scalar values.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetBooleanListField")
public class SetBooleanListField(

    @Document.Namespace
    public val namespace: String = "",

    @Document.Id
    public val id: String = "",

    @Document.BooleanProperty
    override val value: List<Boolean>,
) : SetField<List<Boolean>> {

    // Only the wrapped value takes part in equality.
    override fun equals(other: Any?): Boolean {
        // Order matters, so [true, false] differs from [false, true]. Empty lists are equal.
        return other is SetBooleanListField && value == other.value
    }

    /**
     * Uses only the list, matching equals. An empty list hashes to 32.
     */
    override fun hashCode(): Int {
        return Objects.hash(value)
    }
}
