/*
 * Describes one parameter of an app function as an AppSearch document: its id, namespace, name,
 * description and nested data type. Equality, hashing and toString all cover the same five fields,
 * which keeps parameter lists comparable inside the metadata that holds them.
 */
package com.google.android.appfunctions

import androidx.appsearch.annotation.Document

import java.util.Objects

@Document
class AppFunctionParameterMetadata(
    @Document.Id val id: String,
    @Document.Namespace val namespace: String,
    @Document.StringProperty val name: String,
    @Document.StringProperty val description: String,
    @Document.DocumentProperty val parameterType: AppFunctionDataTypeMetadata,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppFunctionParameterMetadata) return false
        // The nested type is compared through its own equals, so parameter equality depends on how
        // AppFunctionDataTypeMetadata defines it.
        return Objects.equals(namespace, other.namespace) &&
            Objects.equals(id, other.id) &&
            Objects.equals(name, other.name) &&
            Objects.equals(description, other.description) &&
            Objects.equals(parameterType, other.parameterType)
    }

    override fun hashCode(): Int = Objects.hash(namespace, id, name, description, parameterType)

    override fun toString(): String =
        "AppFunctionParameterMetadata(namespace=$namespace, id=$id, name=$name, " +
            "description=$description, parameterType=$parameterType)"
}
