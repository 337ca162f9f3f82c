package com.google.android.appfunctions.internal.utils

/** Finds the generated implementation of a library type by its class name. */
internal object KClassUtil {

  /**
   * Creates the class named like [type] followed by [suffix], in the same package, through its
   * no-argument constructor.
   */
  fun <T> findImpl(type: Class<T>, suffix: String = "_Impl"): T {
    val implClass = Class.forName(type.name + suffix, true, type.classLoader)
    return type.cast(implClass.getDeclaredConstructor().newInstance())
  }
}
