/*
 * Thin factories wrap the core MediaBuffer constructors, taking the format from the data itself,
 * from a MediaFormat or MediaType, or from the fixed image type. Format arguments are checked at
 * run time, and unsupported kinds throw IllegalArgumentException naming the reified type argument.
 */
package com.samsung.android.sum.ext.buffer

import com.samsung.android.sum.core.buffer.BufferExtension
import com.samsung.android.sum.core.buffer.MediaBuffer
import com.samsung.android.sum.core.buffer.MutableMediaBuffer
import com.samsung.android.sum.core.format.MediaFormat
import com.samsung.android.sum.core.types.MediaType

inline fun <reified T : Any> mediaBufferOf(data: T): MediaBuffer {
    return MediaBuffer.of(BufferExtension.describe(data), data)
}

fun mutableBufferOf(): MutableMediaBuffer {
    return MediaBuffer.mutableOf()
}

/**
 * The message reports T1 as inferred at the call site, so passing a String names java.lang.String.
 */
inline fun <reified T1 : Any, reified T2 : Any> mediaBufferOf(format: T1, data: T2): MediaBuffer {
    return when (format) {
        is MediaFormat -> MediaBuffer.of(format, data)
        is MediaType -> MediaBuffer.of(format, data)
        else -> throw IllegalArgumentException("not supported format: ${T1::class.java}")
    }
}

inline fun <reified T : Any> mutableBufferOf(format: T): MutableMediaBuffer {
    return when (format) {
        is MediaFormat -> MediaBuffer.mutableOf(format)
        else -> throw IllegalArgumentException("not supported format: ${T::class.java}")
    }
}

inline fun <reified T : Any> imageBufferOf(data: T): MediaBuffer {
    return MediaBuffer.of(MediaType.IMAGE, data)
}
