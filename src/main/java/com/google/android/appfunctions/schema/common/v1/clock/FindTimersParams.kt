package com.google.android.appfunctions.schema.common.v1.clock

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Specifies the search criteria for matching our Timer
 *
 * @property label Label of the timer.
 * @property timerState State of the timer.
 * @property maxCount The maximum number of timers to be returned.
 * @property sortingOrder Sorting order by timer expiration time.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.clock.FindTimersParams")
public class FindTimersParams(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String = "",
  @Document.StringProperty public val label: String? = null,
  @Document.StringProperty public val timerState: String? = null,
  @Document.LongProperty(required = true) public val maxCount: Int,
  @Document.StringProperty public val sortingOrder: String? = null,
) {

  /**
   * Equality covers only the search criteria. Namespace and id are left out, so two params that
   * differ only in those compare equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other is FindTimersParams) {
      return label == other.label &&
        timerState == other.timerState &&
        maxCount == other.maxCount &&
        sortingOrder == other.sortingOrder
    }
    return false
  }

  /**
   * Uses the same four fields as equals, so equal params always hash alike.
   */
  override fun hashCode(): Int {
    return Objects.hash(label, timerState, maxCount, sortingOrder)
  }
}
