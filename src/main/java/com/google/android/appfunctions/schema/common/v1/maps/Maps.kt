package com.google.android.appfunctions.schema.common.v1.maps

/**
 * The category for all common maps app function schemas.
 */
private const val MAPS_CATEGORY: String = "maps"
