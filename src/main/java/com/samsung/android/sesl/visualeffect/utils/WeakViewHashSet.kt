package com.samsung.android.sesl.visualeffect.utils

import android.os.Build
import android.view.View
import androidx.annotation.RequiresApi
import java.lang.ref.WeakReference
import java.util.HashSet
import java.util.function.Consumer

/**
 * [View] Hash Set based on [HashSet] but it will calculate based not on `hashCode()` of [View]
 * but on `hashCode()` of keep [View.hashCode] Weak Reference. That could help us avoid
 * holding [View] hard reference.
 */
@RequiresApi(Build.VERSION_CODES.N)
class WeakViewHashSet : HashSet<WeakReference<View>>() {

    /**
     * A WeakReference compares by identity, so each view must map to one reused reference for add
     * and remove to match.
     */
    private val weakRefManager = VUID()

    fun remove(v: View): Boolean {
        // Returns false when the view has no stored reference.
        return weakRefManager.forget(v)?.let { reference ->
            super.remove(reference)
        } ?: false
    }

    fun add(v: View): Boolean {
        return add(weakRefManager.getOrCreateMemoized(v))
    }

    override fun clear() {
        weakRefManager.clear()
        super.clear()
    }

    fun forEachAlive(action: Consumer<View>) {
        // References whose view is gone are skipped but stay in the set.
        super.forEach { reference ->
            reference.get()?.let { action.accept(it) }
        }
    }

    fun get(v: View): WeakReference<View>? {
        return weakRefManager.get(v)
    }
}
