package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Find an alarm that was previously created. */
@AppFunctionSchemaDefinition(name = "findAlarms", category = "clock", version = 1)
interface FindAlarms {
  /** Find an alarm that was previously created. */
  suspend fun findAlarms(appFunctionContext: AppFunctionContext, findAlarmsParams: FindAlarmsParams)
}
