package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Returns a list of all alarms that match the given IDs. */
@AppFunctionSchemaDefinition(category = "clock", name = "getAlarms", version = 1)
public interface GetAlarms {

  /** [alarmIds] a list of all alarms IDs to return. */
  public suspend fun getAlarms(
    appFunctionContext: AppFunctionContext,
    alarmIds: List<String>,
  ): List<Alarm>
}
