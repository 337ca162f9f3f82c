/*
 * Declares the clock schema function that shows one alarm, picked by its id, in the alarm app.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Shows the given alarm in the alarm app. */
@AppFunctionSchemaDefinition(category = "clock", name = "showAlarm", version = 1)
public interface ShowAlarm {

  public suspend fun showAlarm(appFunctionContext: AppFunctionContext, alarmId: String)
}
