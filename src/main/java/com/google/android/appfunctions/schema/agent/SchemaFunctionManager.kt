package com.google.android.appfunctions.schema.agent

import androidx.annotation.RestrictTo

import com.google.android.appfunctions.AppFunctionMetadata
import com.google.android.appfunctions.internal.utils.KClassUtil
import com.google.android.appfunctions.schema.agent.internal.SchemaFunctionInventory

/**
 * Manager class for schema functions.
 *
 * Provides a singleton instance to access schema-related functionalities.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SchemaFunctionManager(
    private val schemaFunctionInventory: SchemaFunctionInventory,
) {
    /**
     * Retrieves the app function metadata associated with the schema.
     *
     * @param request The request containing the metadata of the app function to retrieve.
     * @return The [AppFunctionMetadata] associated with the specified schema, or null if not
     *   found.
     */
    public fun getSchemaAppFunctionMetadata(
        request: GetSchemaAppFunctionMetadataRequest
    ): AppFunctionMetadata? {
        // The key is rebuilt field by field because the map is keyed by SchemaFunctionKey; the
        // request object itself never matches an entry.
        val functionKey =
            SchemaFunctionInventory.SchemaFunctionKey(
                category = request.category,
                schemaName = request.schemaName,
                schemaVersion = request.schemaVersion,
            )
        // Null when no entry matches all three fields, including a known name under a different
        // version.
        return schemaFunctionInventory.schemaFunctionMap[functionKey]
    }

    public companion object {
        /**
         * Volatile so a thread that reads a non-null instance outside the lock also sees it fully
         * constructed.
         */
        @Volatile private var instance: SchemaFunctionManager? = null

        /** Returns a singleton instance of the [SchemaFunctionManager] class. */
        @JvmStatic
        public fun getInstance(): SchemaFunctionManager =
            instance
                ?: synchronized(this) {
                    // Checked again under the lock so that two threads racing past the first check
                    // create only one manager.
                    instance
                        ?: SchemaFunctionManager(
                            schemaFunctionInventory = KClassUtil.findImpl(SchemaFunctionInventory::class.java)
                        ).also {
                            instance = it
                        }
                }
    }
}
