/*
 * Wraps an optional Long as an AppSearch document. Its long property is not required, so value may
 * be null. Namespace and id default to empty strings.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetLongNullableField")
public class SetLongNullableField(
    @Document.Namespace public val namespace: String = "",
    @Document.Id public val id: String = "",
    @Document.LongProperty public override val value: Long?
) : SetField<Long?> {

    /**
     * Equality uses value alone, so a null value equals any other null-valued wrapper of this
     * type.
     */
    override fun equals(other: Any?): Boolean =
        other is SetLongNullableField && value == other.value

    override fun hashCode(): Int = Objects.hash(value)
}
