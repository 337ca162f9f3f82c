package com.google.android.appfunctions

import androidx.annotation.RestrictTo

/**
 * An annotation that adds more descriptive information to a parameter of method annotated with
 * `AppFunction`.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER)
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
annotation class AppParam(val description: String)
