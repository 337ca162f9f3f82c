package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Field that implements [SetField] and wrap a List of [Attachment].
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetAttachmentListField")
public class SetAttachmentListField(

    @Document.Namespace
    public val namespace: String = "",

    @Document.Id
    public val id: String = "",

    @Document.DocumentProperty
    override val value: List<Attachment>,
) : SetField<List<Attachment>> {

    // Only the wrapped value takes part in equality.
    override fun equals(other: Any?): Boolean {
        // Compares element by element, and order matters. Two empty lists are equal.
        return other is SetAttachmentListField && value == other.value
    }

    /**
     * Objects.hash(value) is 31 + value.hashCode(), so an empty list hashes to 32.
     */
    override fun hashCode(): Int {
        return Objects.hash(value)
    }
}
