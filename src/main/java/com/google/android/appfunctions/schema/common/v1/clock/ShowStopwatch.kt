/*
 * Declares the clock schema function, version 1, that shows the stopwatch; it takes only the call
 * context and returns nothing.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Shows the alarm app stopwatch. */
@AppFunctionSchemaDefinition(category = "clock", name = "showStopwatch", version = 1)
public interface ShowStopwatch {

  public suspend fun showStopwatch(appFunctionContext: AppFunctionContext)
}
