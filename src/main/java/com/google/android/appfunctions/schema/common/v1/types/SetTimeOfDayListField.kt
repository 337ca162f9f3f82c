/*
 * Wraps a list of TimeOfDay values as a repeated nested AppSearch document property. Namespace and
 * id default to empty strings.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetTimeOfDayListField")
public class SetTimeOfDayListField(
    @Document.Namespace public val namespace: String = "",
    @Document.Id public val id: String = "",
    @Document.DocumentProperty public override val value: List<TimeOfDay>
) : SetField<List<TimeOfDay>> {

    /**
     * Elements are compared in order with TimeOfDay's equals. Namespace and id play no part.
     */
    override fun equals(other: Any?): Boolean =
        other is SetTimeOfDayListField && value == other.value

    override fun hashCode(): Int = Objects.hash(value)
}
