package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/**
 * Update the state of an existing alarm, turning it on or off or changing easily mutable attributes
 * like its label, day pattern, and time. This function call can only alter one alarm per call.
 */
@AppFunctionSchemaDefinition(category = "clock", name = "updateAlarm", version = 1)
public interface UpdateAlarm {

  /**
   * @param updateAlarmParams Contains the details of the alarm update.
   */
  public suspend fun updateAlarm(
    appFunctionContext: AppFunctionContext,
    updateAlarmParams: UpdateAlarmParams,
  ): List<Alarm>
}
