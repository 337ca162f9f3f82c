package com.google.android.appfunctions.schema.common

import androidx.annotation.RestrictTo

/**
 * Marks an interface as the definition of a schema function: its [category], [name] and
 * [version], the key under which agents look it up.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
annotation class AppFunctionSchemaDefinition(
    val category: String,
    val name: String,
    val version: Int,
)
