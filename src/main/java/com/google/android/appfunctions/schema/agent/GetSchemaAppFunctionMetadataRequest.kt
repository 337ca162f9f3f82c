package com.google.android.appfunctions.schema.agent

import androidx.annotation.RestrictTo

import java.util.Objects

/**
 * Request used to get the metadata of an app function that matches the specified category, schema
 * name, and schema version.
 *
 * @property category The category of the function in the schema.
 * @property schemaName The name of the function in the schema
 * @property schemaVersion The version of the function in the schema.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class GetSchemaAppFunctionMetadataRequest(
    public val category: String,
    public val schemaName: String,
    public val schemaVersion: Int,
) {
    /**
     * Two requests are equal only when category, schema name and schema version all match, the
     * same fields SchemaFunctionKey compares.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetSchemaAppFunctionMetadataRequest) return false
        return category == other.category &&
            schemaName == other.schemaName &&
            schemaVersion == other.schemaVersion
    }

    /**
     * Hashes the same three fields as equals, so equal requests always share a hash code.
     */
    override fun hashCode(): Int = Objects.hash(category, schemaName, schemaVersion)

    override fun toString(): String =
        "GetSchemaAppFunctionMetadataRequest(category='$category', schemaName='$schemaName', schemaVersion=$schemaVersion)"
}
