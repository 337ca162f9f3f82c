package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Stops the stopwatch. */
@AppFunctionSchemaDefinition(category = "clock", name = "stopStopwatch", version = 1)
public interface StopStopwatch {

  /** Stops the stopwatch. */
  public suspend fun stopStopwatch(appFunctionContext: AppFunctionContext)
}
