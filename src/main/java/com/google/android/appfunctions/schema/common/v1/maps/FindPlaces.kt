package com.google.android.appfunctions.schema.common.v1.maps

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/**
 * Finds places or points of interest (POIs) based on a query.
 */
@AppFunctionSchemaDefinition(name = "findPlaces", category = "maps", version = 1)
interface FindPlaces {
  suspend fun findPlaces(
    appFunctionContext: AppFunctionContext,
    findPlacesParams: FindPlacesParams,
  ): @JvmSuppressWildcards List<Place>
}
