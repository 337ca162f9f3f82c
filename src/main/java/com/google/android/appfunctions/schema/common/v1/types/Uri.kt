package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/** A URI in its string form, stored as a nested document. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.Uri")
class Uri(
  @Document.Namespace val namespace: String = "",
  @Document.Id val id: String = "",
  @Document.StringProperty(required = true) val uri: String,
) {
  override fun equals(other: Any?): Boolean = other is Uri && uri == other.uri

  override fun hashCode(): Int = Objects.hash(uri)
}
