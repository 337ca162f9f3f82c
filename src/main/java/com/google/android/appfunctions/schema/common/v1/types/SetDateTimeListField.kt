package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Field that implements [SetField] and wrap a List of [DateTime].
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetDateTimeListField")
public class SetDateTimeListField(

    @Document.Namespace
    public val namespace: String = "",

    @Document.Id
    public val id: String = "",

    @Document.DocumentProperty
    override val value: List<DateTime>,
) : SetField<List<DateTime>> {

    // Only the wrapped value takes part in equality.
    override fun equals(other: Any?): Boolean {
        // Compares element by element through DateTime's equals. Order matters, and empty lists
        // are equal.
        return other is SetDateTimeListField && value == other.value
    }

    /**
     * Uses only the list, matching equals. An empty list hashes to 32.
     */
    override fun hashCode(): Int {
        return Objects.hash(value)
    }
}
