package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Field that implements [SetField] and wrap a List of [ByteArray] scalar values.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetByteArrayListField")
public class SetByteArrayListField(

    @Document.Namespace
    public val namespace: String = "",

    @Document.Id
    public val id: String = "",

    @Document.BytesProperty
    override val value: List<ByteArray>,
) : SetField<List<ByteArray>> {

    // Only the wrapped value takes part in equality.
    override fun equals(other: Any?): Boolean {
        // Two empty lists are equal whatever the namespace and id.
        return other is SetByteArrayListField &&
            value.size == other.value.size &&
            value.indices.all { value[it].contentEquals(other.value[it]) }
    }

    /**
     * Objects.hash gives 31 + the list hash of the content hashes, so an empty list hashes to 32.
     */
    override fun hashCode(): Int {
        return Objects.hash(value.map { it.contentHashCode() })
    }
}
