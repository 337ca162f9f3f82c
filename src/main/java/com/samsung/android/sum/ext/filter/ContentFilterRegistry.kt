/*
 * Typed entry points let any value be registered as a media type, data type or dimension filter on
 * a ContentFilterRegistry. Each one checks the runtime type and forwards to the registry's own
 * member, which takes precedence over these extensions once the value is smart-cast. A mismatch
 * throws IllegalArgumentException.
 */
package com.samsung.android.sum.ext.filter

import com.samsung.android.sum.core.filter.ContentFilterRegistry
import com.samsung.android.sum.core.types.DataType
import com.samsung.android.sum.core.types.MediaType

val DEFAULT_FILTERED_DATA_TYPE: List<DataType> = listOf(DataType.S16, DataType.U16, DataType.S32, DataType.U32, DataType.S64, DataType.U64)

inline fun <reified T : Any> ContentFilterRegistry.addDataTypeFilter(data: T) {
    when (data) {
        is DataType -> addDataTypeFilter(data)
        else -> throw IllegalArgumentException("not supported data type filter: ${T::class.java}")
    }
}

/**
 * Only an IntArray is accepted, so a List<Int> holding the same sizes is rejected.
 */
inline fun <reified T : Any> ContentFilterRegistry.addDimensionFilter(data: T) {
    when (data) {
        is IntArray -> addDimensionFilter(data)
        else -> throw IllegalArgumentException("not supported dimension filter: ${T::class.java}")
    }
}

// the first element selects the filter kind: 1 media type, 2 data type, 3 dimension
inline fun <reified T : Any> ContentFilterRegistry.addFilter(pair: Pair<Int, T>) {
    // For example, Pair(2, DataType.S32) reaches addDataTypeFilter, while Pair(2, someIntArray)
    // throws there because the value is not a DataType.
    when (pair.first) {
        1 -> {
            addMediaTypeFilter(pair.second)
        }
        2 -> {
            addDataTypeFilter(pair.second)
        }
        3 -> {
            addDimensionFilter(pair.second)
        }
        else -> throw IllegalArgumentException("unknown filter type: " + pair.first)
    }
}

inline fun <reified T : Any> ContentFilterRegistry.addMediaTypeFilter(data: T) {
    when (data) {
        is MediaType -> addMediaTypeFilter(data)
        else -> throw IllegalArgumentException("not supported media type filter: ${T::class.java}")
    }
}
