package com.google.android.appfunctions.schema.common.v1.maps

import androidx.appsearch.annotation.Document

import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.maps.FindPlacesParams")
class FindPlacesParams(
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
   * The free-text query for searching places (e.g., "gas stations near San Jose").
   */
  @Document.StringProperty
  val query: String? = null,
  /**
   * Optional geographical location to bias search results towards.
   */
  @Document.DocumentProperty
  val locationBias: Location? = null,
  /**
   * The maximum number of results to return.
   */
  @Document.LongProperty(required = true)
  val maxCount: Int,
) {
  /**
   * Equality ignores namespace and id. A null query or locationBias equals only another null, so
   * two empty searches with the same maxCount are equal.
   */
  override fun equals(other: Any?): Boolean = (other is FindPlacesParams && query == other.query &&
      locationBias == other.locationBias && maxCount == other.maxCount)

  /**
   * Hashes exactly the fields equals compares.
   */
  override fun hashCode(): Int = Objects.hash(query, locationBias, maxCount)
}
