/*
 * Small shared helpers. The zip functions pair up list elements by index and stop at the shortest
 * list. transpose swaps the rows and columns of a list of rows, and unwrap turns an empty Optional
 * into a thrown exception.
 */
package com.samsung.android.sum.ext

import com.samsung.android.sum.core.Def

import java.util.Optional
import java.util.function.Supplier

val extVersion = "3.2.7"
val NONE = -1

fun <T> zip(vararg lists: List<T>): List<List<T>> {
    // With no lists passed, minOrNull() is null and the result is empty; otherwise
    // zip([1,2,3],[4,5]) gives [[1,4],[2,5]].
    val minSize = lists.map { it.size }.minOrNull() ?: return listOf()
    return ArrayList<List<T>>(minSize).apply {
        lists.map { it.iterator() }.let { iterators ->
            for (i in 0 until minSize) {
                add(iterators.map { it.next() })
            }
        }
    }
}

/**
 * Same walk as the zip above, but each row is passed to transform; for example, a transform of {
 * it.sum() } on [1,2],[3,4] gives [4,6].
 */
fun <T, V> zip(vararg lists: List<T>, transform: (List<T>) -> V): List<V> {
    val minSize = lists.map { it.size }.minOrNull() ?: return listOf()
    return ArrayList<V>(minSize).apply {
        lists.map { it.iterator() }.let { iterators ->
            for (i in 0 until minSize) {
                add(transform(iterators.map { it.next() }))
            }
        }
    }
}

fun tagOf(clazz: Class<*>): String = Def.tagOf(clazz)

/**
 * The column count comes from the first row, so an empty outer list throws NoSuchElementException.
 * Cells missing from shorter rows are filled from initializer.
 */
fun <T> List<List<T>>.transpose(initializer: Supplier<T> = Supplier { throw NullPointerException() }): List<List<T>> {
    // A row longer than the first row makes the second pass index beyond dst and throw
    // IndexOutOfBoundsException.
    val nx = this.first().size
    val ny = this.size

    val dst: MutableList<MutableList<T>> = mutableListOf()
    // With an initializer supplying 0, [[1,2],[3]] becomes [[1,3],[2,0]], and the default
    // initializer throws NullPointerException for that short row.
    repeat(nx) { x ->
        dst.add(MutableList(ny) { y -> this[y].getOrElse(x) { initializer.get() } })
    }

    this.forEachIndexed { y, list ->
        list.forEachIndexed { x, value ->
            dst[x][y] = value
        }
    }

    return dst
}

/**
 * Each call without an argument creates a new IllegalStateException to throw.
 */
fun <T> Optional<T>.unwrap(throwable: Throwable = IllegalStateException()): T = this.orElseThrow { throw throwable }
