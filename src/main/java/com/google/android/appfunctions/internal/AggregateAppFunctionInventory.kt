package com.google.android.appfunctions.internal

import kotlin.reflect.KFunction

import com.google.android.appfunctions.AppFunctionMetadata

/**
 * Aggregates app function metadata from registered [AppFunctionInventory] sources.
 *
 * This inventory takes multiple [AppFunctionInventory] instances (provided by the
 * [ClassRegistry]) and merges their function-to-metadata maps into a single, lazily-initialized
 * map.
 *
 * @property classRegistry A [ClassRegistry] containing all [AppFunctionInventory] implementations
 *   to aggregate.
 */
public class AggregateAppFunctionInventory(
    private val classRegistry: ClassRegistry<AppFunctionInventory>
) : AppFunctionInventory {

  /**
   * Built once on first read; later reads reuse the same merged map. reduce throws if the registry
   * is empty, and on a duplicate key the later inventory's entry wins.
   */
  override val functionToMetadataMap: Map<KFunction<*>, AppFunctionMetadata> by lazy {
    classRegistry.registered
        .map { it.functionToMetadataMap }
        .reduce { left, right -> left + right }
  }
}
