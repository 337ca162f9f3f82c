package com.google.android.appfunctions.schema.common.v1.phone

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Accepts an incoming call. */
@AppFunctionSchemaDefinition(category = "phone", name = "acceptCall", version = 1)
public interface AcceptCall {
  /** Answers an incoming call. */
  public suspend fun acceptCall(
    appFunctionContext: AppFunctionContext,
    acceptCallParams: AcceptCallParams,
  )
}
