/*
 * Wraps a required Long as an AppSearch document under a long property. Namespace and id default
 * to empty strings, and SetField callers read value.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetLongField")
public class SetLongField(
    @Document.Namespace public val namespace: String = "",
    @Document.Id public val id: String = "",
    @Document.LongProperty(required = true) public override val value: Long
) : SetField<Long> {

    /**
     * Only value takes part in equality. Namespace and id are ignored, matching hashCode.
     */
    override fun equals(other: Any?): Boolean = other is SetLongField && value == other.value

    override fun hashCode(): Int = Objects.hash(value)
}
