package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Delete timers that were previously instantiated. */
@AppFunctionSchemaDefinition(name = "deleteTimers", category = "clock", version = 1)
interface DeleteTimers {
  /** Delete timers that were previously instantiated. */
  suspend fun deleteTimers(appFunctionContext: AppFunctionContext, timerIds: List<String>)
}
