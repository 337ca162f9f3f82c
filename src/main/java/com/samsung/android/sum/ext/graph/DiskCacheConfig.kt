/*
 * Holds a cache directory and a maximum size as an immutable value.
 */
package com.samsung.android.sum.ext.graph

import java.io.File

data class DiskCacheConfig(
    val cacheDir: File,

    val maxSize: Long
)
