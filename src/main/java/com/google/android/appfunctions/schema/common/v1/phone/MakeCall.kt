package com.google.android.appfunctions.schema.common.v1.phone

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Initiates a new outbound call. */
@AppFunctionSchemaDefinition(category = "phone", name = "makeCall", version = 1)
public interface MakeCall {
  /** Initiates an outbound call. */
  public suspend fun makeCall(
    appFunctionContext: AppFunctionContext,
    makeCallParams: MakeCallParams,
  )
}
