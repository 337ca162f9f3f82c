package com.google.android.appfunctions.schema.common.v1.files

import androidx.appsearch.annotation.Document

import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.files.FindFilesParams")
class FindFilesParams(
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
   * A free-text search query to filter files.
   */
  @Document.StringProperty
  val query: String? = null,
  /**
   * The type of the files to find.
   */
  @Document.StringProperty
  val fileType: String? = null,
  /**
   * The maximum number of files to return.
   */
  @Document.LongProperty(required = true)
  val maxCount: Int,
) {
  /**
   * Equality ignores namespace and id. maxCount is an Int kept in a long property, so any stored
   * value fits.
   */
  override fun equals(other: Any?): Boolean = (other is FindFilesParams && query ==
      other.query && fileType == other.fileType && maxCount == other.maxCount)

  /**
   * Covers the same fields as equals, keeping hashes consistent with equality.
   */
  override fun hashCode(): Int = Objects.hash(query, fileType, maxCount)
}
