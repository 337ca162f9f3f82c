/*
 * Describes one app function as an AppSearch document: its id and namespace, whether it is enabled
 * by default, a description, its parameter list and its return type, with the nested entries
 * stored as document properties. Equality, hashing and toString all use the same six fields.
 */
package com.google.android.appfunctions

import androidx.appsearch.annotation.Document

import java.util.Objects

@Document
class AppFunctionMetadata(
    @Document.Id val id: String,
    @Document.Namespace val namespace: String,
    @Document.BooleanProperty val enabledByDefault: Boolean,
    @Document.StringProperty val description: String,
    @Document.DocumentProperty val parameters: List<AppFunctionParameterMetadata>,
    @Document.DocumentProperty val returnType: AppFunctionDataTypeMetadata,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppFunctionMetadata) return false
        // Lists compare element by element in order, so the same parameters listed in a different
        // order make two metadata objects unequal.
        return Objects.equals(namespace, other.namespace) &&
            Objects.equals(id, other.id) &&
            enabledByDefault == other.enabledByDefault &&
            Objects.equals(description, other.description) &&
            Objects.equals(parameters, other.parameters) &&
            Objects.equals(returnType, other.returnType)
    }

    override fun hashCode(): Int =
        Objects.hash(namespace, id, enabledByDefault, description, parameters, returnType)

    override fun toString(): String =
        "AppFunctionMetadata(namespace='$namespace', id='$id', enabledByDefault=$enabledByDefault, " +
            "description='$description', parameters=$parameters, returnType=$returnType)"
}
