package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Find a timer that was previously created. */
@AppFunctionSchemaDefinition(name = "findTimers", category = "clock", version = 1)
interface FindTimers {
  /** Find a timer that was previously created. */
  suspend fun findTimers(appFunctionContext: AppFunctionContext, findTimersParams: FindTimersParams)
}
