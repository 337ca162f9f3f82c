package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Shows the given timer in the alarm app. */
@AppFunctionSchemaDefinition(category = "clock", name = "showTimer", version = 1)
public interface ShowTimer {

  /** Shows the given timer in the alarm app. */
  public suspend fun showTimer(appFunctionContext: AppFunctionContext, timerId: String)
}
