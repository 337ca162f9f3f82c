/*
 * Holds one file as an AppSearch document with a required id, name and creation DateTime; equality
 * and hashing use those three and ignore namespace.
 */
package com.google.android.appfunctions.schema.common.v1.files

import androidx.appsearch.annotation.Document

import com.google.android.appfunctions.schema.common.v1.types.DateTime

import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.files.File")
class File(
  /**
   * The namespace for this resource. Defaults to an empty string.
   */
  @Document.Namespace
  val namespace: String = "",
  @Document.Id
  val id: String,
  @Document.StringProperty(required = true)
  val name: String,
  @Document.DocumentProperty(required = true)
  val dateCreated: DateTime,
) {
  /**
   * Unlike the request types, id is part of equality here.
   */
  override fun equals(other: Any?): Boolean = (other is File && id == other.id && name == other.name &&
      dateCreated == other.dateCreated)

  override fun hashCode(): Int = Objects.hash(id, name, dateCreated)
}
