package com.google.android.appfunctions

/**
 * Creates an [AppFunctionDocument] using the given [block].
 */
fun appFunctionDocument(block: AppFunctionDocument.Builder.() -> Unit): AppFunctionDocument =
  AppFunctionDocument.Builder().apply(block).build()

/**
 * Creates an [AppFunctionDocument] using the given suspending [block].
 *
 * This is a convenience overload of [appFunctionDocument] that allows the builder lambda to
 * invoke suspending functions.
 */
suspend fun suspendAppFunctionDocument(
  block: suspend AppFunctionDocument.Builder.() -> Unit
): AppFunctionDocument = AppFunctionDocument.Builder().apply { block() }.build()
