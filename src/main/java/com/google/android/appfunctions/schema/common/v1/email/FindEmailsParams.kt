package com.google.android.appfunctions.schema.common.v1.email

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/** Represents params of the findEmails function. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.email.FindEmailsParams")
public class FindEmailsParams(
  /** The unique identifier of the Document. */
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String = "",
  /** Query string to search for. */
  @Document.StringProperty public val query: String? = null,
  /** The start time for when to look for emails. */
  @Document.DocumentProperty public val startTime: DateTime? = null,
  /** The end time for when to look for emails. */
  @Document.DocumentProperty public val endTime: DateTime? = null,
  /** Return sent emails only. */
  @Document.BooleanProperty public val sent: Boolean? = null,
  /** Return read emails only. */
  @Document.BooleanProperty public val read: Boolean? = null,
  /** Senders to filter by. */
  @Document.StringProperty public val senderIds: List<String> = listOf(),
  /** Recipients to filter by. */
  @Document.StringProperty public val recipientIds: List<String> = listOf(),
  /** Labels to filter by. */
  @Document.StringProperty public val labels: List<String> = listOf(),
  /** The max number of results to return. */
  @Document.LongProperty(required = true) public val maxCount: Int,
) {

  /**
   * Namespace and id are ignored, so two searches with the same criteria compare equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is FindEmailsParams) {
      return false
    }

    // A null sent or read is not equal to false, and the senderIds, recipientIds and labels lists
    // must match in the same order.
    return query == other.query &&
      startTime == other.startTime &&
      endTime == other.endTime &&
      sent == other.sent &&
      read == other.read &&
      senderIds == other.senderIds &&
      recipientIds == other.recipientIds &&
      labels == other.labels &&
      maxCount == other.maxCount
  }

  /**
   * Covers the same nine fields as equals, so equal searches hash alike; keep the two in step.
   */
  override fun hashCode(): Int {
    return Objects.hash(
      query,
      startTime,
      endTime,
      sent,
      read,
      senderIds,
      recipientIds,
      labels,
      maxCount,
    )
  }
}
