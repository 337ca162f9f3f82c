package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/**
 * Modifies the duration, state, and label of an existing timer.
 */
@AppFunctionSchemaDefinition(category = "clock", name = "updateTimer", version = 1)
public interface UpdateTimer {

  /**
   * @param updateTimerParams Contains the details of the timer update.
   */
  public suspend fun updateTimer(
    appFunctionContext: AppFunctionContext,
    updateTimerParams: UpdateTimerParams,
  ): Timer
}
