package com.google.android.appfunctions.schema.common.v1.phone

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/**
 * Show the call record. Only display the call record, do not play it.
 *
 * Common use cases: "Show ***'s call history" or "Show me the Call records"
 */
@AppFunctionSchemaDefinition(category = "phone", name = "showCallRecord", version = 1)
public interface ShowCallRecord {
  /**
   * Show the screen of a specific call record.
   *
   * @param callRecordId The ID of the call record to view. Callers should obtain these IDs via a
   *   corresponding function that retrieves call history. e.g. `findCallRecords`
   */
  public suspend fun showCallRecord(appFunctionContext: AppFunctionContext, callRecordId: String)
}
