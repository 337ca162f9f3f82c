/*
 * An AppSearch document for a place, with a required uri and name and an optional address,
 * description and opening hours. Equality and hashing are built from these content fields only.
 */
package com.google.android.appfunctions.schema.common.v1.maps

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.Uri
import java.util.Objects

/** Represents a place. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.maps.Place")
class Place(
  @Document.Namespace val namespace: String = "",
  @Document.Id val id: String = "",
  @Document.DocumentProperty(required = true) val uri: Uri,
  @Document.StringProperty(required = true) val name: String,
  @Document.StringProperty val address: String? = null,
  @Document.StringProperty val description: String? = null,
  @Document.DocumentProperty val openingHours: OpeningHours? = null,
) {
  /**
   * Namespace and id are skipped, so two places with equal content but different ids still count
   * as equal.
   */
  override fun equals(other: Any?): Boolean =
    other is Place &&
      uri == other.uri &&
      name == other.name &&
      address == other.address &&
      description == other.description &&
      openingHours == other.openingHours

  /**
   * Hashes the same five fields that equals compares, so equal places get equal hashes.
   */
  override fun hashCode(): Int = Objects.hash(uri, name, address, description, openingHours)
}
