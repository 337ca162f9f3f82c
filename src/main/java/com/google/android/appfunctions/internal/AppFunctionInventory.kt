package com.google.android.appfunctions.internal

import kotlin.reflect.KFunction

import androidx.annotation.RestrictTo

import com.google.android.appfunctions.AppFunctionMetadata

/**
 * Provides access to a map of app functions to their [AppFunctionMetadata].
 *
 * Implementations are collected through a [ClassRegistry]; [AggregateAppFunctionInventory] merges
 * the maps of all registered implementations.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface AppFunctionInventory {

  /** A map of app functions to their respective [AppFunctionMetadata]. */
  public val functionToMetadataMap: Map<KFunction<*>, AppFunctionMetadata>
}
