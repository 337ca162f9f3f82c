/*
 * Wraps a required Uri as a nested AppSearch document property. Namespace and id default to empty
 * strings, and SetField callers read value.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetUriField")
public class SetUriField(
    @Document.Namespace public val namespace: String = "",
    @Document.Id public val id: String = "",
    @Document.DocumentProperty(required = true) public override val value: Uri
) : SetField<Uri> {

    /**
     * Equality delegates to Uri's equals on value alone. Namespace and id are ignored.
     */
    override fun equals(other: Any?): Boolean = other is SetUriField && value == other.value

    override fun hashCode(): Int = Objects.hash(value)
}
