package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Sets alarms to go off at specific times. */
@AppFunctionSchemaDefinition(name = "createAlarms", category = "clock", version = 1)
interface CreateAlarms {
  /** Sets alarms to go off at specific times. */
  suspend fun createAlarms(appFunctionContext: AppFunctionContext, createAlarmParamsList: List<CreateAlarmParams>)
}
