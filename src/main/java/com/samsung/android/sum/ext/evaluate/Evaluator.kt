/*
 * Logs the given value, then returns it as an Evaluator if it is one, and otherwise throws
 * IllegalArgumentException.
 */
package com.samsung.android.sum.ext.evaluate

import android.util.Log

import com.samsung.android.sum.core.evaluate.Evaluator

inline fun <reified T> evaluatorOf(data: T): Evaluator {
    Log.d("Sume@EValuator", "value=$data")
    return when (data) {
        is Evaluator -> data
        else -> throw IllegalArgumentException("not supported type: ${T::class.java}")
    }
}
