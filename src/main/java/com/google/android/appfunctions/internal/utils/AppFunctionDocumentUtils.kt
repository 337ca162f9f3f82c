/*
 * Turns a function's return value into an AppFunctionDocument stored under the single key
 * "androidAppfunctionsReturnValue", and reads typed property lists back out of a document. An
 * integer type code picks the element kind. Codes 1 to 8 are boolean, byte array, document,
 * double, float, long, int and string, and 9 is a pending intent on the write side only. A single
 * value is wrapped in a one-element list and takes the list path. That path first converts the
 * list into a matching array, then casts it and stores it. Reading goes the other way, and the
 * single-value getter requires exactly one element.
 */
@file:JvmName("AppFunctionDocumentUtils")

package com.google.android.appfunctions.internal.utils

import android.annotation.SuppressLint
import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionDocument
import com.google.android.appfunctions.appFunctionDocument

/**
 * Unsafely builds an [AppFunctionDocument] for the return value based on the [functionResultType] && [result]
 *
 * Throw exception in case of failure.
 */
@SuppressLint("NewApi")
fun unsafeBuildListResultDocumentByType(
    functionResultType: Int,
    result: List<Any?>?
): AppFunctionDocument {
    // A null result returns the empty document before the type code is looked at, so even an
    // unsupported code does not throw here.
    if (result == null) {
        return AppFunctionDocument.EMPTY
    }
    // The conversion runs before the branch is chosen, so an unsupported code throws inside the
    // helper. Elements that do not match the code fail with ClassCastException there or in the
    // casts below.
    val resultListGroupByType =
        unsafeCastResultValuesToTypedArray(functionResultType, result)
    return when (functionResultType) {
        0 -> AppFunctionDocument.EMPTY

        // Boolean
        1 ->
            appFunctionDocument {
                // Each cast expects the exact array kind the helper builds for the same code, for
                // example a BooleanArray for code 1.
                setBooleanArray(
                    "androidAppfunctionsReturnValue",
                    resultListGroupByType as BooleanArray,
                )
            }

        // ByteArray
        2 ->
            appFunctionDocument {
                setBytesArray(
                    "androidAppfunctionsReturnValue",
                    resultListGroupByType as Array<ByteArray>,
                )
            }

        // AppFunctionDocument
        3 ->
            appFunctionDocument {
                setDocumentArray(
                    "androidAppfunctionsReturnValue",
                    resultListGroupByType as Array<AppFunctionDocument>,
                )
            }

        // Double
        4 ->
            appFunctionDocument {
                setDoubleArray(
                    "androidAppfunctionsReturnValue",
                    resultListGroupByType as DoubleArray,
                )
            }

        // Float
        5 ->
            appFunctionDocument {
                setFloatArray(
                    "androidAppfunctionsReturnValue",
                    resultListGroupByType as FloatArray,
                )
            }

        // Long
        6 ->
            appFunctionDocument {
                setLongArray(
                    "androidAppfunctionsReturnValue",
                    resultListGroupByType as LongArray,
                )
            }

        // Int
        7 ->
            appFunctionDocument {
                setIntArray(
                    "androidAppfunctionsReturnValue",
                    resultListGroupByType as IntArray,
                )
            }

        // String
        8 ->
            appFunctionDocument {
                setStringArray(
                    "androidAppfunctionsReturnValue",
                    resultListGroupByType as Array<String>,
                )
            }

        // PendingIntent
        9 -> {
            // A one-element array yields its intent, while any other size throws. For example, two
            // intents give the message "But 2 were provided."
            val array = resultListGroupByType as Array<PendingIntent>
            // There is no way to return more than one pending intent from the function.
            val pendingIntent =
                (if (array.size == 1) array[0] else null)
                    ?: throw IllegalArgumentException(
                        "Only one pending intent can be returned. But ${array.size} were provided."
                    )

            // This return leaves the function directly rather than giving a value to the enclosing
            // when.
            return appFunctionDocument {
                setPendingIntent("androidAppfunctionsReturnValue", pendingIntent)
            }
        }

        else -> {
            throw IllegalArgumentException("Unsupported AppFunctionDataType: $functionResultType")
        }
    }
}

/**
 * Unsafely builds an [AppFunctionDocument] for the return value based on the [functionResultType] && [result]
 *
 * Throw exception in case of failure.
 */
@SuppressLint("NewApi")
fun unsafeBuildResultDocumentByType(
    functionResultType: Int,
    result: Any?
): AppFunctionDocument {
    if (result == null) {
        return AppFunctionDocument.EMPTY
    }
    // The value becomes a one-element list, so an Int 5 with code 7 is stored as IntArray [5].
    return unsafeBuildListResultDocumentByType(
        functionResultType,
        listOf(result)
    )
}

private fun unsafeCastResultValuesToTypedArray(
    dataType: Int,
    valueList: List<Any?>
): Any {
    return when (dataType) {
        // The caller returns the empty document for code 0 and never uses this list.
        0 -> emptyList<Any>()

        1 -> {
            // The cast is unchecked, so a wrong or null element only fails when it is unboxed in
            // the loop below.
            val booleanList = valueList as List<Boolean>
            val booleans = BooleanArray(booleanList.size)
            var index = 0
            for (value in booleanList) {
                booleans[index] = value
                index++
            }
            booleans
        }

        2 ->
            (valueList as List<ByteArray>).toTypedArray()

        3 ->
            buildList {
                for (value in valueList) {
                    // Each element is converted through fromDocumentClass, and a null element
                    // throws NullPointerException at the non-null assertion.
                    add(AppFunctionDocument.fromDocumentClass(value!!))
                }
            }.toTypedArray()

        4 ->
            (valueList as List<Double>).toDoubleArray()

        5 ->
            (valueList as List<Float>).toFloatArray()

        6 ->
            (valueList as List<Long>).toLongArray()

        7 ->
            (valueList as List<Int>).toIntArray()

        8 ->
            (valueList as List<String>).toTypedArray()

        9 ->
            (valueList as List<PendingIntent>).toTypedArray()

        else -> {
            throw IllegalArgumentException("Unsupported AppFunctionDataType: $dataType")
        }
    }
}

/**
 * Returns null when the list lookup gives null, and returns the element when the list holds
 * exactly one. Any other size, including zero, throws IllegalArgumentException.
 */
fun AppFunctionDocument.unsafeGetProperty(
    path: String,
    type: Int,
    documentClass: Class<*>? = null
): Any? {
    return unsafeGetPropertyList(path, type, documentClass)?.let {
        if (it.size == 1) {
            it.first()
        } else {
            throw IllegalArgumentException("Properties under [$path] contains more than one element")
        }
    }
}

/**
 * Type codes 1 to 8 follow the same numbering as the build side, and any other code throws
 * IllegalStateException through error.
 */
fun AppFunctionDocument.unsafeGetPropertyList(
    path: String,
    type: Int,
    documentClass: Class<*>? = null
): List<Any?>? {
    return when (type) {
        // asList wraps the primitive array as a boxed list.
        1 -> getBooleanArray(
            path
        )?.asList()

        2 -> getBytesArray(
            path
        )?.asList()

        3 ->
            getDocumentArray(path)?.map {
                // The document class is checked only once per element, so an empty document array
                // returns an empty list even without a class.
                it.toDocumentClass(
                    checkNotNull(documentClass) {
                        "Require document class when getting document property"
                    }
                )
            }

        4 -> getDoubleArray(
            path
        )?.asList()

        5 -> getFloatArray(
            path
        )?.asList()

        6 -> getLongArray(
            path
        )?.asList()

        7 -> getIntArray(
            path
        )?.asList()

        8 -> getStringArray(
            path
        )?.asList()

        else -> error("Unsupported data type $type")
    }
}
