/*
 * Wraps a required ByteArray as an AppSearch document property, comparing and hashing it by byte
 * content.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document

/**
 * Field that implements [SetField] and wrap a [ByteArray] scalar value.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetByteArrayField")
public class SetByteArrayField(

    @Document.Namespace
    public val namespace: String = "",

    @Document.Id
    public val id: String = "",

    @Document.BytesProperty(required = true)
    override val value: ByteArray,
) : SetField<ByteArray> {

    /**
     * Arrays compare by reference in Kotlin, so contentEquals is used to compare the bytes;
     * namespace and id are ignored.
     */
    override fun equals(other: Any?): Boolean {
        return this === other ||
            (other is SetByteArrayField && value.contentEquals(other.value))
    }

    /**
     * Hashes by content so that equal fields hash alike, such as two separate arrays holding the
     * same bytes.
     */
    override fun hashCode(): Int {
        return value.contentHashCode()
    }
}
