package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Field that implements [SetField] and wrap a [Boolean] scalar value.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetBooleanField")
public class SetBooleanField(

    @Document.Namespace
    public val namespace: String = "",

    @Document.Id
    public val id: String = "",

    @Document.BooleanProperty(required = true)
    override val value: Boolean,
) : SetField<Boolean> {

    // Only the wrapped value takes part in equality.
    override fun equals(other: Any?): Boolean {
        // The class is final, so a SetBooleanNullableField holding the same value never equals
        // this one.
        return other is SetBooleanField && value == other.value
    }

    /**
     * Objects.hash(true) is 31 + 1231 = 1262, and false gives 31 + 1237 = 1268.
     */
    override fun hashCode(): Int {
        return Objects.hash(value)
    }
}
