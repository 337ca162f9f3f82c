/*
 * An AppSearch document holding the criteria passed to findMessages, whose results are Message
 * documents. The sender, recipients, start and end time, text query and read flag are all
 * optional, defaulting to null or an empty list. The required maxCount is a Kotlin Int stored
 * through a LongProperty.
 */
package com.google.android.appfunctions.schema.common.v1.messages

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/** Represents the parameters used to find messages. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.messages.FindMessagesParams")
class FindMessagesParams(
  @Document.Namespace val namespace: String = "",
  @Document.Id val id: String = "",
  @Document.StringProperty val senderId: String? = null,
  @Document.StringProperty val recipientsIds: List<String> = emptyList(),
  @Document.DocumentProperty val startTime: DateTime? = null,
  @Document.DocumentProperty val endTime: DateTime? = null,
  @Document.StringProperty val query: String? = null,
  @Document.BooleanProperty val read: Boolean? = null,
  @Document.LongProperty(required = true) val maxCount: Int,
) {
  /**
   * Namespace and id are ignored. Because read is a nullable Boolean, a null read and a false read
   * make two parameter sets unequal.
   */
  override fun equals(other: Any?): Boolean =
    other is FindMessagesParams &&
      senderId == other.senderId &&
      recipientsIds == other.recipientsIds &&
      startTime == other.startTime &&
      endTime == other.endTime &&
      query == other.query &&
      read == other.read &&
      maxCount == other.maxCount

  /**
   * Hashes the same seven fields equals compares.
   */
  override fun hashCode(): Int =
    Objects.hash(senderId, recipientsIds, startTime, endTime, query, read, maxCount)
}
