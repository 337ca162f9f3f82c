package com.google.android.appfunctions.internal

import androidx.annotation.RestrictTo

/**
 * Lists the implementations of [T] that are built into the app. An implementation is found at
 * runtime by its class name: `ClassRegistry_<name of T>`.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface ClassRegistry<T> {

  /** The registered implementations, in the order they are merged. */
  public val registered: List<T>
}
