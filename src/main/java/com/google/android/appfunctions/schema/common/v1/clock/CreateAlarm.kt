package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Sets an alarm to go off at a specific time. */
@AppFunctionSchemaDefinition(name = "createAlarm", category = "clock", version = 1)
interface CreateAlarm {
  /** Sets an alarm to go off at a specific time. */
  suspend fun createAlarm(appFunctionContext: AppFunctionContext, createAlarmParams: CreateAlarmParams)
}
