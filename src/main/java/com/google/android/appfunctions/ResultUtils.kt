/*
 * Returns a failed Result's exception only when it is an AppFunctionException, otherwise null.
 */
@file:JvmName("ResultUtils")

package com.google.android.appfunctions

fun <T> Result<T>.appFunctionExceptionOrNull(): AppFunctionException? =
    exceptionOrNull() as? AppFunctionException
