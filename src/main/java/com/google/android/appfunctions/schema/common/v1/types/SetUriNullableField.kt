/*
 * Wraps an optional Uri as a nested AppSearch document property. The property is not required, so
 * value may be null. Namespace and id default to empty strings.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetUriNullableField")
public class SetUriNullableField(
    @Document.Namespace public val namespace: String = "",
    @Document.Id public val id: String = "",
    @Document.DocumentProperty public override val value: Uri?
) : SetField<Uri?> {

    /**
     * Equality uses value alone, so two wrappers holding null are equal.
     */
    override fun equals(other: Any?): Boolean =
        other is SetUriNullableField && value == other.value

    override fun hashCode(): Int = Objects.hash(value)
}
