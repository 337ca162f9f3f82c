package com.google.android.appfunctions.schema.common.v1.clock

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetLongField
import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField
import java.util.Objects

/**
 * Specifies the fields that can be modified when editing a Timer.
 *
 * @property timerId Timer id.
 * @property label Update for the label of the timer.
 * @property durationMs Update for the duration of the timer.
 * @property timerState Update for the state of the timer.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.clock.UpdateTimerParams")
public class UpdateTimerParams(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String = "",
  @Document.StringProperty(required = true) public val timerId: String,
  @Document.DocumentProperty public val label: SetStringNullableField? = null,
  @Document.DocumentProperty public val durationMs: SetLongField? = null,
  @Document.DocumentProperty public val timerState: SetStringField? = null,
) {

  /**
   * Namespace and id are left out, so identical edits to the same timerId are equal. A null
   * wrapper never equals a wrapper that holds a null value.
   */
  override fun equals(other: Any?): Boolean {
    if (other is UpdateTimerParams) {
      return timerId == other.timerId &&
        label == other.label &&
        durationMs == other.durationMs &&
        timerState == other.timerState
    }
    return false
  }

  /**
   * Hashes exactly the fields equals compares; changing one list means changing the other.
   */
  override fun hashCode(): Int {
    return Objects.hash(timerId, label, durationMs, timerState)
  }
}
