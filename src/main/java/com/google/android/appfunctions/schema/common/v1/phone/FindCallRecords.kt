package com.google.android.appfunctions.schema.common.v1.phone

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/**
 * Retrieves recent call logs and history records.
 *
 * Can filter by `callType` or other criteria. - If the user asks for a specific day or time
 * period, you MUST set the [startTime] and [endTime] fields. - If the user asks for a specific type
 * of call, you MUST set the [callType] field.
 */
@AppFunctionSchemaDefinition(category = "phone", name = "findCallRecords", version = 1)
public interface FindCallRecords {
  /** View recent call logs and history records. */
  public suspend fun findCallRecords(
    appFunctionContext: AppFunctionContext,
    findCallRecordsParams: FindCallRecordsParams,
  ): List<CallRecord>
}
