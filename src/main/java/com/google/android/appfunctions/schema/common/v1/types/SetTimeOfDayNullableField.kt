/*
 * Wraps an optional TimeOfDay as a nested AppSearch document property. The property is not
 * required, so value may be null. Namespace and id default to empty strings.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetTimeOfDayNullableField")
public class SetTimeOfDayNullableField(
    @Document.Namespace public val namespace: String = "",
    @Document.Id public val id: String = "",
    @Document.DocumentProperty public override val value: TimeOfDay?
) : SetField<TimeOfDay?> {

    /**
     * Only value is compared, so any two null-valued wrappers of this type are equal.
     */
    override fun equals(other: Any?): Boolean =
        other is SetTimeOfDayNullableField && value == other.value

    override fun hashCode(): Int = Objects.hash(value)
}
