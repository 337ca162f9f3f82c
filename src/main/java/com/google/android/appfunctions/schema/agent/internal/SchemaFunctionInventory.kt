/*
 * Maps a schema function's category, name and version to its app function metadata.
 * SchemaFunctionKey is the map key. It is built field by field from a request and matched by
 * value, so a newly made key finds the stored entry.
 */
package com.google.android.appfunctions.schema.agent.internal

import com.google.android.appfunctions.AppFunctionMetadata

import java.util.Objects

interface SchemaFunctionInventory {
    val schemaFunctionMap: Map<SchemaFunctionKey, AppFunctionMetadata>

    class SchemaFunctionKey(
        val category: String,
        val schemaName: String,
        val schemaVersion: Int,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SchemaFunctionKey) return false
            return category == other.category &&
                schemaName == other.schemaName &&
                schemaVersion == other.schemaVersion
        }

        // Hashes exactly the fields that equals compares, which keeps map lookups consistent.
        override fun hashCode(): Int = Objects.hash(category, schemaName, schemaVersion)

        override fun toString(): String =
            "SchemaFunctionKey(category='$category', schemaName='$schemaName', schemaVersion=$schemaVersion)"
    }
}
