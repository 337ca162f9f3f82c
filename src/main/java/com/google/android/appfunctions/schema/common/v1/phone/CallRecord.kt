package com.google.android.appfunctions.schema.common.v1.phone

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/**
 * Class representing a phone call record.
 *
 * A list of these records can be retrieved with `findCallRecords`.
 *
 * @property id The unique identifier of the call record.
 * @property contactId The unique identifier of the corresponding contact.
 * @property callType The logical type of the call. Allowed values: `"missed"` or `"incoming"` or
 *   `"outgoing"` or `"rejected"`.
 * @property isVideoCall Whether this was a video call. Null if unspecified.
 * @property startTime The date and time when the call started.
 * @property durationMillis The length of the call in milliseconds. Null if the call was missed,
 *   rejected, or unspecified.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.phone.CallRecord")
public class CallRecord(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String,
  @Document.StringProperty(required = true)
  public val contactId: String,
  @Document.StringProperty(required = true)
  public val callType: String,
  @Document.BooleanProperty public val isVideoCall: Boolean? = null,
  @Document.DocumentProperty(required = true) public val startTime: DateTime,
  @Document.LongProperty public val durationMillis: Long? = null,
) {

  /**
   * Unlike the params classes, id takes part in equality, so records with identical call details
   * but different ids are distinct. Namespace is still ignored.
   */
  @Override
  override fun equals(other: Any?): Boolean {
    // startTime is compared through DateTime's own equals. A null durationMillis equals only
    // another null.
    return when (other) {
      !is CallRecord -> false
      else ->
        id == other.id &&
          contactId == other.contactId &&
          callType == other.callType &&
          isVideoCall == other.isVideoCall &&
          startTime == other.startTime &&
          durationMillis == other.durationMillis
    }
  }

  /**
   * Uses the same six fields as equals, so records can be keyed by value in hash sets.
   */
  @Override
  override fun hashCode(): Int =
    Objects.hash(id, contactId, callType, isVideoCall, startTime, durationMillis)
}
