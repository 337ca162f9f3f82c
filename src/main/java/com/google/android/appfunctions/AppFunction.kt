package com.google.android.appfunctions

import androidx.annotation.RestrictTo

/**
 * Annotation for methods that should be exposed as AppFunctions.
 *
 * Not meant for use by third party developers
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.BINARY)
annotation class AppFunction(
    /** Description for the AppFunction. */
    val description: String,
    /** String resource id for a user visible title of the function. */
    val displayNameStringRes: Int = 0,
    /** Whether to expose this function by default. */
    val enabledByDefault: Boolean = true,
    /**
     * Whether to only allow callers that are granted the permission to execute app functions to
     * call this function.
     */
    val restrictCallersWithExecuteAppFunctions: Boolean = false,
)
