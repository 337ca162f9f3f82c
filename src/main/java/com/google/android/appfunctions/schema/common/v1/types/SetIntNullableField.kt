/*
 * Wraps an optional Int as an AppSearch document. The long property is not required, so value may
 * be null. Namespace and id default to empty strings.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetIntNullableField")
public class SetIntNullableField(
    @Document.Namespace public val namespace: String = "",
    @Document.Id public val id: String = "",
    @Document.LongProperty public override val value: Int?
) : SetField<Int?> {

    /**
     * Two wrappers holding null are equal, whatever their namespace or id.
     */
    override fun equals(other: Any?): Boolean =
        other is SetIntNullableField && value == other.value

    override fun hashCode(): Int = Objects.hash(value)
}
