/*
 * Defines the integer codes 0 through 9 that name a schema field's data type, with IntDef letting
 * lint flag Int values outside them.
 */
package com.google.android.appfunctions

import androidx.annotation.IntDef

/** Valid data types for fields within AppFunction schema components. */
@IntDef(
    AppFunctionDataType.UNIT,
    AppFunctionDataType.BOOLEAN,
    AppFunctionDataType.BYTES,
    AppFunctionDataType.DOCUMENT,
    AppFunctionDataType.DOUBLE,
    AppFunctionDataType.FLOAT,
    AppFunctionDataType.LONG,
    AppFunctionDataType.INT,
    AppFunctionDataType.STRING,
    AppFunctionDataType.PENDING_INTENT,
)
/**
 * Source retention keeps the annotation out of compiled classes, so the check is static only and
 * dataType stays a plain Int at runtime.
 */
@Retention(AnnotationRetention.SOURCE)
internal annotation class AppFunctionDataType {
    /**
     * AppFunctionDataTypeMetadata stores these codes in a long property, so renumbering one would
     * change how saved documents read.
     */
    companion object {
        const val UNIT = 0
        const val BOOLEAN = 1
        const val BYTES = 2
        const val DOCUMENT = 3
        const val DOUBLE = 4
        const val FLOAT = 5
        const val LONG = 6
        const val INT = 7
        const val STRING = 8
        const val PENDING_INTENT = 9
    }
}
