/*
 * Wraps an optional ByteArray as an AppSearch document property, comparing and hashing it by byte
 * content.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document

/**
 * Field that implements [SetField] and wrap a nullable [ByteArray] scalar value.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetByteArrayNullableField")
public class SetByteArrayNullableField(

    @Document.Namespace
    public val namespace: String = "",

    @Document.Id
    public val id: String = "",

    @Document.BytesProperty
    override val value: ByteArray?,
) : SetField<ByteArray?> {

    /**
     * The nullable contentEquals treats two null values as equal, and a null value as unequal to
     * any array; namespace and id are ignored.
     */
    override fun equals(other: Any?): Boolean {
        return this === other ||
            (other is SetByteArrayNullableField && value.contentEquals(other.value))
    }

    /**
     * A null value hashes to 0, so every field holding null gets the same hash, which agrees with
     * equals.
     */
    override fun hashCode(): Int {
        return value.contentHashCode()
    }
}
