package com.google.android.appfunctions.schema.common.v1.maps

import androidx.appsearch.annotation.Document

import java.util.Objects

/**
 * Represents the result of a directions request, containing a list of routes.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.maps.DirectionsResult")
class DirectionsResult(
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
   * A list of possible routes resulting from the directions request.
   */
  @Document.DocumentProperty
  val routes: List<Route> = emptyList(),
) {
  /**
   * Equality uses only routes, and list equality depends on order, so the same routes in another
   * order compare unequal.
   */
  override fun equals(other: Any?): Boolean = (other is DirectionsResult && routes == other.routes)

  /**
   * Hashes routes alone to match equals. Two results with no routes and different ids have equal
   * hashes.
   */
  override fun hashCode(): Int = Objects.hash(routes)
}
