package com.google.android.appfunctions.schema.common.v1.phone

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Configuration parameters for initiating an outbound phone call.
 *
 * Either [phoneNumber] or [contactId] must be provided depending on the [type].
 *
 * @property type The method used to identify the callee. Allowed values are `"number"` or
 *   `"contact"`.
 * @property phoneNumber The specific phone number to call. Use this when [type] is `"number"`.
 * @property contactId The unique identifier of the contact to call. Use this when [type] is
 *   `"contact"`.
 * @property shouldRecord Indicates if the call should be recorded.
 * @property isSpeakerOn Indicates if the speakerphone should be activated for this call.
 * @property isVideoCall Whether the call is a video call.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.phone.MakeCallParams")
public class MakeCallParams(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String = "",
  @Document.StringProperty(
    required = true,
  )
  public val type: String,
  @Document.StringProperty
  public val phoneNumber: String? = null,
  @Document.StringProperty
  public val contactId: String? = null,
  @Document.BooleanProperty public val shouldRecord: Boolean? = null,
  @Document.BooleanProperty public val isSpeakerOn: Boolean? = null,
  @Document.BooleanProperty public val isVideoCall: Boolean? = null,
) {

  /**
   * All six call fields take part, and namespace and id do not. Strings compare exactly, and each
   * nullable flag treats null, true and false as three distinct states.
   */
  @Override
  override fun equals(other: Any?): Boolean {
    return when (other) {
      // Also catches a null other, returning false rather than throwing.
      !is MakeCallParams -> false
      else ->
        type == other.type &&
          phoneNumber == other.phoneNumber &&
          contactId == other.contactId &&
          shouldRecord == other.shouldRecord &&
          isSpeakerOn == other.isSpeakerOn &&
          isVideoCall == other.isVideoCall
    }
  }

  /**
   * Mirrors the fields in equals. A field added to one must be added to the other, or hash-based
   * lookups break.
   */
  @Override
  override fun hashCode(): Int =
    Objects.hash(type, phoneNumber, contactId, shouldRecord, isSpeakerOn, isVideoCall)
}
