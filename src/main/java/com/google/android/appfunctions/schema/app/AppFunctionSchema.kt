package com.google.android.appfunctions.schema.app

import androidx.annotation.RestrictTo

/**
 * Declares an app function entry point and specifies the schema it implements.
 *
 * @property category The category of the function in the schema.
 * @property name The name of the function in the schema.
 * @property version The version of the function in the schema.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.BINARY)
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
annotation class AppFunctionSchema(
    public val category: String,
    public val name: String,
    public val version: Int,
)
