/*
 * An AppSearch document for a route, with a list of legs, an optional summary and three required
 * URIs for directions, navigation and a direction image. Equality and hashing cover these content
 * fields and leave out namespace and id.
 */
package com.google.android.appfunctions.schema.common.v1.maps

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.Uri
import java.util.Objects

/** Represents a route. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.maps.Route")
class Route(
  @Document.Namespace val namespace: String = "",
  @Document.Id val id: String = "",
  @Document.DocumentProperty val legs: List<Leg> = emptyList(),
  @Document.StringProperty val summary: String? = null,
  @Document.DocumentProperty(required = true) val directionUri: Uri,
  @Document.DocumentProperty(required = true) val navigationUri: Uri,
  @Document.DocumentProperty(required = true) val directionImageUri: Uri,
) {
  /**
   * Legs are compared as lists, so the same legs in a different order make two routes unequal.
   */
  override fun equals(other: Any?): Boolean =
    other is Route &&
      legs == other.legs &&
      summary == other.summary &&
      directionUri == other.directionUri &&
      navigationUri == other.navigationUri &&
      directionImageUri == other.directionImageUri

  /**
   * Uses exactly the fields equals compares, which keeps the hash consistent with equality.
   */
  override fun hashCode(): Int =
    Objects.hash(legs, summary, directionUri, navigationUri, directionImageUri)
}
