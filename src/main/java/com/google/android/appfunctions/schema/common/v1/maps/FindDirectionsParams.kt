package com.google.android.appfunctions.schema.common.v1.maps

import androidx.appsearch.annotation.Document

import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.maps.FindDirectionsParams")
class FindDirectionsParams(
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
  @Document.DocumentProperty(required = true)
  val origin: Location,
  @Document.DocumentProperty
  val destinations: List<Location> = emptyList(),
  @Document.StringProperty
  val transportationType: String? = null,
  @Document.StringProperty
  val avoidTypes: List<String> = emptyList(),
) {
  /**
   * Equality ignores namespace and id. destinations compares in order, and avoidTypes strings are
   * compared as-is, with no runtime check against AvoidType.
   */
  override fun equals(other: Any?): Boolean = (other is FindDirectionsParams && origin ==
      other.origin && destinations == other.destinations && transportationType ==
      other.transportationType && avoidTypes == other.avoidTypes)

  /**
   * Hashes the same four fields equals compares.
   */
  override fun hashCode(): Int = Objects.hash(origin, destinations, transportationType, avoidTypes)
}
