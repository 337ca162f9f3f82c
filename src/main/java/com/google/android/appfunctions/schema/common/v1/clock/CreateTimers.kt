package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Create timers to count down from a specific duration. */
@AppFunctionSchemaDefinition(name = "createTimers", category = "clock", version = 1)
interface CreateTimers {
  /** Create timers to count down from a specific duration. */
  suspend fun createTimers(appFunctionContext: AppFunctionContext, createTimerParamsList: List<CreateTimerParams>)
}
