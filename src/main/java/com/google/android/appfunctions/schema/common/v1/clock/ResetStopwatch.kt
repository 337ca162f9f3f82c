package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Resets the stopwatch. */
@AppFunctionSchemaDefinition(category = "clock", name = "resetStopwatch", version = 1)
public interface ResetStopwatch {

  /** Resets the stopwatch. */
  public suspend fun resetStopwatch(appFunctionContext: AppFunctionContext)
}
