package com.google.android.appfunctions.schema.common.v1.maps

import androidx.appsearch.annotation.Document

import com.google.android.appfunctions.schema.common.v1.types.Uri

import java.util.Objects

/**
 * Represents a location, which can be specified by a place identifier or latitude/longitude
 * coordinates.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.maps.Location")
class Location(
  /**
   * The namespace for this resource. Defaults to an empty string.
   */
  @Document.Namespace
  val namespace: String = "",
  /**
   * The unique identifier for this resource. Defaults to an empty string.
   */
  @Document.Id
  val id: String = "",
  /**
   * The URI of the place (e.g., a Google Maps place or address URI).
   */
  @Document.DocumentProperty
  val placeUri: Uri? = null,
  /**
   * The exact latitude and longitude coordinates of the location.
   */
  @Document.DocumentProperty
  val latLng: LatLng? = null,
) {
  /**
   * Equality uses only placeUri and latLng, and both may be null. Two locations with neither set
   * compare equal whatever their ids.
   */
  override fun equals(other: Any?): Boolean = (other is Location && placeUri == other.placeUri &&
      latLng == other.latLng)

  /**
   * Matches equals, so every location with neither field set shares one hash.
   */
  override fun hashCode(): Int = Objects.hash(placeUri, latLng)
}
