package com.google.android.appfunctions.schema.common.v1.clock

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Represents a single timer instance to play sounds or vibrate to alert the user.
 *
 * @property id Unique identifier for this timer.
 * @property label Custom name for this timer.
 * @property originalDurationMillis Original duration in milliseconds of this timer as it was
 *   created.
 * @property durationMillis Total duration in milliseconds of this timer.
 * @property timerState Current state of this timer.
 * @property remainingDurationMillis Remaining time before timer expires.
 * @property expireTimeEpochMillis Time when this timer will expire.
 * @property isFiring Whether this timer is currently in the firing state.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.clock.Timer")
public class Timer(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String,
  @Document.StringProperty public val label: String? = null,
  @Document.LongProperty(required = true) public val originalDurationMillis: Long,
  @Document.LongProperty(required = true) public val durationMillis: Long,
  @Document.StringProperty(required = true) public val timerState: String,
  @Document.LongProperty(required = true) public val remainingDurationMillis: Long,
  @Document.LongProperty public val expireTimeEpochMillis: Long? = null,
  @Document.BooleanProperty public val isFiring: Boolean? = null,
) {

  /**
   * Unlike the params classes, id takes part in equality; only namespace is left out. Because
   * remainingDurationMillis is included, two snapshots of one running timer taken at different
   * moments compare unequal. A null isFiring is not equal to false.
   */
  override fun equals(other: Any?): Boolean {
    if (other is Timer) {
      return id == other.id &&
        label == other.label &&
        originalDurationMillis == other.originalDurationMillis &&
        durationMillis == other.durationMillis &&
        timerState == other.timerState &&
        remainingDurationMillis == other.remainingDurationMillis &&
        expireTimeEpochMillis == other.expireTimeEpochMillis &&
        isFiring == other.isFiring
    }
    return false
  }

  /**
   * Must hash exactly the fields equals compares. Adding a field to one without the other breaks
   * use as a map key.
   */
  override fun hashCode(): Int {
    return Objects.hash(
      id,
      label,
      originalDurationMillis,
      durationMillis,
      timerState,
      remainingDurationMillis,
      expireTimeEpochMillis,
      isFiring,
    )
  }
}
