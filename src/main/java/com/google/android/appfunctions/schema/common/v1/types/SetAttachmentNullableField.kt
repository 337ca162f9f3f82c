package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Field that implements [SetField] and wrap a nullable [Attachment].
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetAttachmentNullableField")
public class SetAttachmentNullableField(

    @Document.Namespace
    public val namespace: String = "",

    @Document.Id
    public val id: String = "",

    @Document.DocumentProperty
    override val value: Attachment?,
) : SetField<Attachment?> {

    // Only the wrapped value takes part in equality.
    override fun equals(other: Any?): Boolean {
        // Two null values are equal. Otherwise Attachment's own equals decides.
        return other is SetAttachmentNullableField && value == other.value
    }

    /**
     * Objects.hash gives 31 + value.hashCode(), or 31 when value is null.
     */
    override fun hashCode(): Int {
        return Objects.hash(value)
    }
}
