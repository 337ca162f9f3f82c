/*
 * A source-retained annotation whose companion holds the transportation type strings. Because it
 * is SOURCE-only, it is gone after compilation.
 */
package com.google.android.appfunctions.schema.common.v1.maps

/** The transportation type. */
@Retention(AnnotationRetention.SOURCE)
annotation class TransportationType {
  /**
   * Each constant's value is spelled the same as its name.
   */
  companion object {
    const val BICYCLING: String = "BICYCLING"
    const val DRIVING: String = "DRIVING"
    const val RAIL: String = "RAIL"
    const val BUS: String = "BUS"
    const val TRAIN: String = "TRAIN"
    const val TRAM: String = "TRAM"
    const val SUBWAY: String = "SUBWAY"
    const val WALKING: String = "WALKING"
    const val TWOWHEELER: String = "TWOWHEELER"
    const val PUBLIC_TRANSPORT: String = "PUBLIC_TRANSPORT"
  }
}
