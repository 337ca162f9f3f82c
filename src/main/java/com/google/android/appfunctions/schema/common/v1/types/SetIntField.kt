/*
 * Wraps a required Int as an AppSearch document. The Int is stored under a long property.
 * Namespace and id default to empty strings.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetIntField")
public class SetIntField(
    @Document.Namespace public val namespace: String = "",
    @Document.Id public val id: String = "",
    @Document.LongProperty(required = true) public override val value: Int
) : SetField<Int> {

    /**
     * Equality ignores namespace and id and matches only value, which keeps it consistent with
     * hashCode below.
     */
    override fun equals(other: Any?): Boolean = other is SetIntField && value == other.value

    override fun hashCode(): Int = Objects.hash(value)
}
