package com.google.android.appfunctions.schema.common.v1.phone

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Configuration parameters for handling an accepted incoming call.
 *
 * @property shouldRecord Indicates if the call should be recorded.
 * @property isSpeakerOn Indicates if the speakerphone should be activated for this call.
 * @property isVideoCall Whether the call is a video call.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.phone.AcceptCallParams")
public class AcceptCallParams(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String = "",
  @Document.BooleanProperty public val shouldRecord: Boolean? = null,
  @Document.BooleanProperty public val isSpeakerOn: Boolean? = null,
  @Document.BooleanProperty public val isVideoCall: Boolean? = null,
) {

  /**
   * Equality ignores namespace and id, so params that differ only in document id compare equal. A
   * null flag is not equal to an explicit false.
   */
  @Override
  override fun equals(other: Any?): Boolean {
    return when (other) {
      !is AcceptCallParams -> false
      else ->
        shouldRecord == other.shouldRecord &&
          isSpeakerOn == other.isSpeakerOn &&
          isVideoCall == other.isVideoCall
    }
  }

  /**
   * Hashes exactly the fields equals reads, so equal params always hash alike.
   */
  @Override override fun hashCode(): Int = Objects.hash(shouldRecord, isSpeakerOn, isVideoCall)
}
