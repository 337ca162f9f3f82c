/*
 * Top-level Kotlin wrappers over the core MediaFormat factories and converters, each making a
 * single delegating call. The audio and image conversion pairs share one generic body, so
 * toMutableAudioFormat behaves exactly like toMutableImageFormat, and toAudioFormat like
 * toImageFormat. videoFormatOf fixes the type to COMPRESSED_VIDEO. The vararg args are spread
 * through unchanged, so their meaning is whatever the core factories accept.
 */
package com.samsung.android.sum.ext.format

import com.samsung.android.sum.core.format.MediaFormat
import com.samsung.android.sum.core.format.MutableMediaFormat
import com.samsung.android.sum.core.types.MediaType

fun MediaFormat.toMutableAudioFormat(): MutableMediaFormat {
    return toMutableFormat()
}

fun MediaFormat.toMutableImageFormat(): MutableMediaFormat {
    return toMutableFormat()
}

fun MutableMediaFormat.toAudioFormat(): MediaFormat {
    return toMediaFormat()
}

fun MutableMediaFormat.toImageFormat(): MediaFormat {
    return toMediaFormat()
}

fun audioFormatOf(vararg args: Any): MediaFormat {
    return MediaFormat.audioOf(*args)
}

fun imageFormatOf(vararg args: Any): MediaFormat {
    return MediaFormat.imageOf(*args)
}

fun videoFormatOf(vararg args: Any): MediaFormat {
    return MediaFormat.of(MediaType.COMPRESSED_VIDEO, *args)
}

fun mediaFormatOf(mediaType: MediaType, vararg args: Any): MediaFormat {
    return MediaFormat.of(mediaType, *args)
}

fun mutableAudioFormatOf(vararg args: Any): MutableMediaFormat {
    return MediaFormat.mutableAudioOf(*args)
}

fun mutableImageFormatOf(vararg args: Any): MutableMediaFormat {
    return MediaFormat.mutableImageOf(*args)
}

fun mutableMediaFormatOf(mediaType: MediaType, vararg args: Any): MutableMediaFormat {
    return MediaFormat.mutableOf(mediaType, *args)
}

/**
 * Returns the core getPlanes result for the given format as is.
 */
fun plainsOf(mediaFormat: MediaFormat): List<MediaFormat> {
    return MediaFormat.getPlanes(mediaFormat)
}
