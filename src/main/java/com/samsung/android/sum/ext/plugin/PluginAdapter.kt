/*
 * Builds a PluginAdapter from just a lambda, taking the fixture class from the reified type
 * argument.
 */
package com.samsung.android.sum.ext.plugin

import com.samsung.android.sum.core.plugin.PluginAdapter
import com.samsung.android.sum.core.plugin.PluginFixture

inline fun <reified T : PluginFixture<*>> PluginAdapter(noinline function: (T) -> Unit): PluginAdapter<T> =
    PluginAdapter(T::class.java, function)
