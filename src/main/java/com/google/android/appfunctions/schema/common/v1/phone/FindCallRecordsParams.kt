package com.google.android.appfunctions.schema.common.v1.phone

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/**
 * Search parameters for querying a user's phone call logs and communication history.
 *
 * @property query A natural language search query used to filter call logs. For example, a user
 *   asking for calls from "mom yesterday" or "missed calls".
 * @property contactId The unique identifier of a specific contact to filter by. Use this if the
 *   user requests all interactions with a specific person, as recorded in Contacts.
 * @property startTime The start of the search time window representing the earliest date/time to
 *   search from.
 * @property endTime The end of the search time window representing the latest date/time to search
 *   up to.
 * @property callType The type of call to filter by. Allowed values: `"missed"`, `"incoming"`, or
 *   `"rejected"`.
 * @property maxCount The maximum number of records to return.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.phone.FindCallRecordsParams")
public class FindCallRecordsParams(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String = "",
  @Document.StringProperty
  public val query: String? = null,
  @Document.StringProperty
  public val contactId: String? = null,
  @Document.DocumentProperty public val startTime: DateTime? = null,
  @Document.DocumentProperty public val endTime: DateTime? = null,
  @Document.StringProperty
  public val callType: String? = null,
  @Document.LongProperty(required = true)
  public val maxCount: Int,
) {

  /**
   * Two queries are equal when every filter matches, including maxCount, and namespace and id are
   * ignored. Unset filters are null and equal only to null, so an empty query string differs from
   * no query.
   */
  @Override
  override fun equals(other: Any?): Boolean {
    return when (other) {
      // A null or foreign-typed other falls here and yields false.
      !is FindCallRecordsParams -> false
      else ->
        query == other.query &&
          contactId == other.contactId &&
          startTime == other.startTime &&
          endTime == other.endTime &&
          callType == other.callType &&
          maxCount == other.maxCount
    }
  }

  /**
   * Hashes the six filter fields equals uses. maxCount is boxed to Integer, and nulls hash without
   * error.
   */
  @Override
  override fun hashCode(): Int =
    Objects.hash(query, contactId, startTime, endTime, callType, maxCount)
}
