/*
 * Declares the version 1 maps-category findDirections schema: FindDirectionsParams go in, and one
 * DirectionsResult holding its routes comes out.
 */
package com.google.android.appfunctions.schema.common.v1.maps

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/**
 * Finds directions between two locations.
 */
@AppFunctionSchemaDefinition(name = "findDirections", category = "maps", version = 1)
interface FindDirections {
  /**
   * Suspends, and yields a single non-null result rather than a list.
   */
  suspend fun findDirections(
    appFunctionContext: AppFunctionContext,
    findDirectionsParams: FindDirectionsParams,
  ): @JvmSuppressWildcards DirectionsResult
}
