package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Field that implements [SetField] and wrap a [DateTime].
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetDateTimeField")
public class SetDateTimeField(

    @Document.Namespace
    public val namespace: String = "",

    @Document.Id
    public val id: String = "",

    @Document.DocumentProperty(required = true)
    override val value: DateTime,
) : SetField<DateTime> {

    // Only the wrapped value takes part in equality.
    override fun equals(other: Any?): Boolean {
        // Delegates to DateTime's equals. A SetDateTimeNullableField holding the same value never
        // matches because the classes differ.
        return other is SetDateTimeField && value == other.value
    }

    /**
     * Objects.hash gives 31 + value.hashCode().
     */
    override fun hashCode(): Int {
        return Objects.hash(value)
    }
}
