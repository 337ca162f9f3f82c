/*
 * Builds plain Gson instances that write NaN and infinite values, with an optional block for extra
 * GsonBuilder setup before creation.
 */
package com.samsung.android.sum.ext

import com.google.gson.Gson
import com.google.gson.GsonBuilder

fun makeGson() : Gson = GsonBuilder().serializeSpecialFloatingPointValues().create()
fun makeGson(func: GsonBuilder.() -> Unit) : Gson {
    val gsb = GsonBuilder()
    func(gsb)
    return gsb.serializeSpecialFloatingPointValues().create()
}
