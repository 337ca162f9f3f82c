package com.google.android.appfunctions.schema.common.v1.phone

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Class representing a phone call.
 *
 * @property contactId The identifier of the contact being called.
 * @property isVideoCall Whether this is a video call. Null if unspecified.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.phone.Call")
public class Call(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String = "",
  @Document.StringProperty(required = true)
  public val contactId: String,
  @Document.BooleanProperty public val isVideoCall: Boolean? = null,
) {

  /**
   * Identity is contactId plus isVideoCall, and namespace and id are ignored. A null isVideoCall
   * is unequal to false.
   */
  @Override
  override fun equals(other: Any?): Boolean {
    return when (other) {
      !is Call -> false
      else -> contactId == other.contactId && isVideoCall == other.isVideoCall
    }
  }

  /**
   * Kept in step with equals so that equal calls hash alike.
   */
  @Override override fun hashCode(): Int = Objects.hash(contactId, isVideoCall)
}
