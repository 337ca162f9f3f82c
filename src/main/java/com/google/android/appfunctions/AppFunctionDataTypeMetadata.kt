package com.google.android.appfunctions

import androidx.appsearch.annotation.Document

/**
 * AppSearch document that describes a data type definition.
 *
 * Not meant for use by third party developers
 */
@Document
class AppFunctionDataTypeMetadata(
    /** The id of this type definition. */
    @Document.Id val id: String,
    /** The namespace of this type definition. */
    @Document.Namespace val namespace: String,
    /** The type of data this metadata describes. */
    @AppFunctionDataType @Document.LongProperty val dataType: Int,
    @Document.BooleanProperty val isList: Boolean,
    @Document.BooleanProperty val isNullable: Boolean,
    /**
     * If DataType is DOCUMENT, then this field should contain the identifier of the schema this
     * type represents
     */
    @Document.StringProperty val documentType: String? = null,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AppFunctionDataTypeMetadata) {
            return false
        } else {
            // Equality covers every constructor property. When a property is added, update this,
            // hashCode and toString together, or equal objects could hash differently.
            return (namespace == other.namespace &&
                id == other.id &&
                dataType == other.dataType &&
                documentType == other.documentType &&
                isList == other.isList &&
                isNullable == other.isNullable)
        }
    }

    /**
     * Must hash exactly the fields equals compares. The order here only affects the hash value,
     * not correctness.
     */
    override fun hashCode(): Int {
        return java.util.Objects.hash(namespace, id, dataType, documentType, isList, isNullable)
    }

    /**
     * A null documentType prints as "null", so non-DOCUMENT types stay readable.
     */
    override fun toString(): String {
        return ("AppFunctionDataTypeMetadata(" +
            "namespace=" +
            namespace +
            ", " +
            "id=" +
            id +
            ", " +
            "dataType=" +
            dataType +
            ", " +
            "documentType=" +
            documentType +
            ", " +
            "isList=" +
            isList +
            ", " +
            "isNullable=" +
            isNullable +
            ")")
    }
}
