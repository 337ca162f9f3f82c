/*
 * Wraps a list of Longs as an AppSearch document under a repeated long property. Namespace and id
 * default to empty strings.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetLongListField")
public class SetLongListField(
    @Document.Namespace public val namespace: String = "",
    @Document.Id public val id: String = "",
    @Document.LongProperty public override val value: List<Long>
) : SetField<List<Long>> {

    /**
     * Equality follows List equality: the same size and equal elements in the same order, with
     * namespace and id ignored.
     */
    override fun equals(other: Any?): Boolean = other is SetLongListField && value == other.value

    override fun hashCode(): Int = Objects.hash(value)
}
