package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Create a timer to count down from a specific duration. */
@AppFunctionSchemaDefinition(name = "createTimer", category = "clock", version = 1)
interface CreateTimer {
  /** Create a timer to count down from a specific duration. */
  suspend fun createTimer(appFunctionContext: AppFunctionContext, createTimerParams: CreateTimerParams)
}
