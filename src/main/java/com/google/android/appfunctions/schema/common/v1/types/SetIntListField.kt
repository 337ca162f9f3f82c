/*
 * Wraps a list of Ints as an AppSearch document whose repeated long property holds the list.
 * Namespace and id default to empty strings.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetIntListField")
public class SetIntListField(
    @Document.Namespace public val namespace: String = "",
    @Document.Id public val id: String = "",
    @Document.LongProperty public override val value: List<Int>
) : SetField<List<Int>> {

    /**
     * Lists compare element by element in order, so [1, 2] and [2, 1] are not equal.
     */
    override fun equals(other: Any?): Boolean = other is SetIntListField && value == other.value

    override fun hashCode(): Int = Objects.hash(value)
}
