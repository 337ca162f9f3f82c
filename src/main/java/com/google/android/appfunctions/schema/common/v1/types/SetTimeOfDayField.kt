/*
 * Wraps a required TimeOfDay as a nested AppSearch document property. Namespace and id default to
 * empty strings, and SetField callers read value.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetTimeOfDayField")
public class SetTimeOfDayField(
    @Document.Namespace public val namespace: String = "",
    @Document.Id public val id: String = "",
    @Document.DocumentProperty(required = true) public override val value: TimeOfDay
) : SetField<TimeOfDay> {

    /**
     * Equality rests on TimeOfDay's own equals. Namespace and id are ignored.
     */
    override fun equals(other: Any?): Boolean = other is SetTimeOfDayField && value == other.value

    override fun hashCode(): Int = Objects.hash(value)
}
