/*
 * Wraps a required String as an AppSearch document under a string property. Namespace and id
 * default to empty strings, and SetField callers read value.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetStringField")
public class SetStringField(
    @Document.Namespace public val namespace: String = "",
    @Document.Id public val id: String = "",
    @Document.StringProperty(required = true) public override val value: String
) : SetField<String> {

    /**
     * Equality and hashCode both depend only on value. Namespace and id never affect them.
     */
    override fun equals(other: Any?): Boolean = other is SetStringField && value == other.value

    override fun hashCode(): Int = Objects.hash(value)
}
