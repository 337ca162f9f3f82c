/*
 * An AppSearch document for a map point whose two coordinates are required and whose equality and
 * hash rest on the coordinates alone.
 */
package com.google.android.appfunctions.schema.common.v1.maps

import androidx.appsearch.annotation.Document
import java.util.Objects

/** A point given by its latitude and longitude in degrees. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.maps.LatLng")
class LatLng(
  @Document.Namespace val namespace: String = "",
  @Document.Id val id: String = "",
  @Document.DoubleProperty(required = true) val latitude: Double,
  @Document.DoubleProperty(required = true) val longitude: Double,
) {
  /**
   * Namespace and id are ignored, so two stored copies of one point compare equal.
   */
  override fun equals(other: Any?): Boolean =
    other is LatLng && latitude == other.latitude && longitude == other.longitude

  override fun hashCode(): Int = Objects.hash(latitude, longitude)
}
