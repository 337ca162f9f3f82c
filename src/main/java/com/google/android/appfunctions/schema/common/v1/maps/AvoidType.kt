/*
 * Defines a source-retained string annotation that lets lint limit a String to the four
 * route-avoidance constants below; nothing checks it at runtime.
 */
package com.google.android.appfunctions.schema.common.v1.maps

import androidx.annotation.StringDef

/**
 * The type of feature to avoid on a route.
 */
@Retention(AnnotationRetention.SOURCE)
@StringDef(value = [AvoidType.FERRIES, AvoidType.HIGHWAY, AvoidType.INDOOR, AvoidType.TOLLS])
annotation class AvoidType {
  companion object {
    const val FERRIES: String = "FERRIES"

    const val HIGHWAY: String = "HIGHWAY"

    const val INDOOR: String = "INDOOR"

    const val TOLLS: String = "TOLLS"
  }
}
