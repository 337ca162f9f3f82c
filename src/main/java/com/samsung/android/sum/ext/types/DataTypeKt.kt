/*
 * Maps a DataType's depth to the Java number class of matching width, so unsigned depths share the
 * signed class of equal size.
 */
@file:JvmName("DataTypeKt")

package com.samsung.android.sum.ext.types

import com.samsung.android.sum.core.types.DataType
import com.samsung.android.sum.core.types.DataType.*

inline val DataType.numberClass: Class<out Number>
    inline get() = when(depth()) {
        S8, U8 -> Byte::class.java
        S16, U16 -> Short::class.java
        S32, U32 -> Int::class.java
        S64, U64 -> Long::class.java
        // Kotlin has no half-precision type, so F16 shares Float with F32.
        F16, F32 -> Float::class.java
        F64 -> Double::class.java
        else -> throw UnsupportedOperationException()
    }
