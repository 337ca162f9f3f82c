/*
 * Wraps an optional Float as an AppSearch document for SetField callers. The Float is stored under
 * a double property. Namespace and id default to empty strings.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetFloatNullableField")
public class SetFloatNullableField(
    @Document.Namespace public val namespace: String = "",
    @Document.Id public val id: String = "",
    @Document.DoubleProperty public override val value: Float?
) : SetField<Float?> {

    /**
     * Only value is compared, so wrappers with different namespace or id are still equal.
     */
    override fun equals(other: Any?): Boolean =
        other is SetFloatNullableField && value == other.value

    /**
     * A null value hashes to 31, because Objects.hash wraps the one argument in an array.
     */
    override fun hashCode(): Int = Objects.hash(value)
}
