package com.google.android.appfunctions.schema.common.v1.maps

import androidx.appsearch.annotation.Document
import java.util.Objects

/** One leg of a [Route]; nothing reads its parts, so it holds only its identity. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.maps.Leg")
class Leg(
  @Document.Namespace val namespace: String = "",
  @Document.Id val id: String = "",
) {
  override fun equals(other: Any?): Boolean = other is Leg && id == other.id

  override fun hashCode(): Int = Objects.hash(id)
}
