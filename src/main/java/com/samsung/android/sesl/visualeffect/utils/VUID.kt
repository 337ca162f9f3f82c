package com.samsung.android.sesl.visualeffect.utils

import android.view.View
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * Keeps one [WeakReference] per view (the view itself held weakly), so the same reference is
 * handed out each time a view is added or removed.
 */
class VUID {
    private val references = WeakHashMap<View, WeakReference<View>>()

    fun getOrCreateMemoized(v: View): WeakReference<View> =
        references.getOrPut(v) { WeakReference(v) }

    fun get(v: View): WeakReference<View>? = references[v]

    fun forget(v: View): WeakReference<View>? = references.remove(v)

    fun clear() = references.clear()
}
