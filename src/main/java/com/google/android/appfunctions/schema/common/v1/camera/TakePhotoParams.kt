package com.google.android.appfunctions.schema.common.v1.camera

import androidx.appsearch.annotation.Document
import java.util.Objects

/** Describes a command to take a photo with the camera. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.camera.TakePhotoParams")
class TakePhotoParams(
  @Document.Namespace val namespace: String = "",
  @Document.Id val id: String = "",
  /** The delay in seconds before taking a photo. */
  @Document.LongProperty val delaySeconds: Int? = null,
) {
  /**
   * Only delaySeconds is compared; namespace and id are ignored, and two null delays count as
   * equal.
   */
  override fun equals(other: Any?): Boolean {
    return other is TakePhotoParams && delaySeconds == other.delaySeconds
  }

  /**
   * Hashes the one field equals compares, so equal objects hash alike.
   */
  override fun hashCode(): Int {
    return Objects.hash(delaySeconds)
  }
}
