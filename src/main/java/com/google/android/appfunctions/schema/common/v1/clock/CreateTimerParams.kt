package com.google.android.appfunctions.schema.common.v1.clock

import androidx.appsearch.annotation.Document
import java.util.Objects

/** Describes a command to create a timer to count down from a specific duration. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.clock.CreateTimerParams")
class CreateTimerParams(
  @Document.Namespace val namespace: String = "",
  @Document.Id val id: String = "",
  /** The label of the timer, as given by the user. */
  @Document.StringProperty val label: String? = null,
  /** The original duration of the timer, measured in milliseconds. */
  @Document.LongProperty(required = true) val originalDurationMillis: Long,
  /**
   * Indicates the status of the timer, such as whether it is running, paused, or has finished. For
   * example, it might be "RUNNING" or "PAUSED".
   */
  @Document.StringProperty val timerState: String? = null,
  /** A unique identifier for the timer. */
  @Document.StringProperty val externalId: String? = null,
) {
  /**
   * Namespace and id are ignored. originalDurationMillis is compared by value, so two 90 second
   * timers (90000 ms) with matching other fields are equal.
   */
  override fun equals(other: Any?): Boolean {
    return other is CreateTimerParams &&
      label == other.label &&
      originalDurationMillis == other.originalDurationMillis &&
      timerState == other.timerState &&
      externalId == other.externalId
  }

  /**
   * Same four fields as equals; originalDurationMillis is boxed to be passed to Objects.hash.
   */
  override fun hashCode(): Int {
    return Objects.hash(label, originalDurationMillis, timerState, externalId)
  }
}
