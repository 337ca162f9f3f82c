package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Starts the stopwatch. */
@AppFunctionSchemaDefinition(category = "clock", name = "startStopwatch", version = 1)
public interface StartStopwatch {

  /** Starts the stopwatch. */
  public suspend fun startStopwatch(appFunctionContext: AppFunctionContext)
}
