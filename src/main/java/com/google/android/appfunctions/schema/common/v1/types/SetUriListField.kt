/*
 * Wraps a list of Uri values as a repeated nested AppSearch document property. Namespace and id
 * default to empty strings.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetUriListField")
public class SetUriListField(
    @Document.Namespace public val namespace: String = "",
    @Document.Id public val id: String = "",
    @Document.DocumentProperty public override val value: List<Uri>
) : SetField<List<Uri>> {

    /**
     * Lists must hold equal Uris in the same order. Namespace and id are not compared.
     */
    override fun equals(other: Any?): Boolean = other is SetUriListField && value == other.value

    override fun hashCode(): Int = Objects.hash(value)
}
