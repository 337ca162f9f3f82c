/*
 * Wraps a list of Strings as an AppSearch document under a repeated string property. Namespace and
 * id default to empty strings.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetStringListField")
public class SetStringListField(
    @Document.Namespace public val namespace: String = "",
    @Document.Id public val id: String = "",
    @Document.StringProperty public override val value: List<String>
) : SetField<List<String>> {

    /**
     * The lists must match in size, order and contents. Namespace and id are not compared.
     */
    override fun equals(other: Any?): Boolean = other is SetStringListField && value == other.value

    override fun hashCode(): Int = Objects.hash(value)
}
