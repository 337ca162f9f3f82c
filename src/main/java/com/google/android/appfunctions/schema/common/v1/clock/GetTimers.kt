package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Returns a list of all timers that match the given IDs. */
@AppFunctionSchemaDefinition(category = "clock", name = "getTimers", version = 1)
public interface GetTimers {

  /**
   * @param timerIds a list of timer IDs to return.
   */
  public suspend fun getTimers(
    appFunctionContext: AppFunctionContext,
    timerIds: List<String>,
  ): List<Timer>
}
