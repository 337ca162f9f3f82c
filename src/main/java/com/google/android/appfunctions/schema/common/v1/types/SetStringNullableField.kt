/*
 * Wraps an optional String as an AppSearch document. The string property is not required, so value
 * may be null. Namespace and id default to empty strings.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField")
public class SetStringNullableField(
    @Document.Namespace public val namespace: String = "",
    @Document.Id public val id: String = "",
    @Document.StringProperty public override val value: String?
) : SetField<String?> {

    /**
     * Only value is compared. Two wrappers holding null are equal.
     */
    override fun equals(other: Any?): Boolean =
        other is SetStringNullableField && value == other.value

    /**
     * A null value hashes to 31, because Objects.hash wraps the argument in a one-element array.
     */
    override fun hashCode(): Int = Objects.hash(value)
}
