package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Delete alarms that was previously instantiated. */
@AppFunctionSchemaDefinition(name = "deleteAlarms", category = "clock", version = 1)
interface DeleteAlarms {
  /** Delete alarms that was previously instantiated. */
  suspend fun deleteAlarms(appFunctionContext: AppFunctionContext, alarmIds: List<String>)
}
