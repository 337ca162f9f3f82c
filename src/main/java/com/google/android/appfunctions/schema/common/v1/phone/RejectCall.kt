package com.google.android.appfunctions.schema.common.v1.phone

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Rejects the currently active, ringing call. */
@AppFunctionSchemaDefinition(category = "phone", name = "rejectCall", version = 1)
public interface RejectCall {
  /** Rejects an incoming call. */
  public suspend fun rejectCall(appFunctionContext: AppFunctionContext)
}
