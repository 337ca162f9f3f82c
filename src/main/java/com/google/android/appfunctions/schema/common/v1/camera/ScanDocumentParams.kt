package com.google.android.appfunctions.schema.common.v1.camera

import androidx.appsearch.annotation.Document
import java.util.Objects

/** Describes a command to scan with the camera to create a document. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.camera.ScanDocumentParams")
class ScanDocumentParams(
  @Document.Namespace val namespace: String = "",
  @Document.Id val id: String = "",
) {
  /**
   * Namespace and id are left out, so any two ScanDocumentParams are equal.
   */
  override fun equals(other: Any?): Boolean {
    return other is ScanDocumentParams
  }

  /**
   * Objects.hash with no arguments always returns 1, which matches equals.
   */
  override fun hashCode(): Int {
    return Objects.hash()
  }
}
