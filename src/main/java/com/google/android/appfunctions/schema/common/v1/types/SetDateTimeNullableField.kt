package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Field that implements [SetField] and wrap a nullable [DateTime].
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetDateTimeNullableField")
public class SetDateTimeNullableField(

    @Document.Namespace
    public val namespace: String = "",

    @Document.Id
    public val id: String = "",

    @Document.DocumentProperty
    override val value: DateTime?,
) : SetField<DateTime?> {

    // Only the wrapped value takes part in equality.
    override fun equals(other: Any?): Boolean {
        // Null equals only null. Non-null values use DateTime's equals.
        return other is SetDateTimeNullableField && value == other.value
    }

    /**
     * Objects.hash gives 31 for null, otherwise 31 + value.hashCode().
     */
    override fun hashCode(): Int {
        return Objects.hash(value)
    }
}
