package com.google.android.appfunctions.schema.common.v1.phone

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** A function that should delete call records. */
@AppFunctionSchemaDefinition(category = "phone", name = "deleteCallRecords", version = 1)
public interface DeleteCallRecords {
  /**
   * Deletes phone call records from a list of call record IDs.
   *
   * @param callRecordIds A list of string IDs identifying the call records to delete. Callers
   *   should obtain these IDs via a corresponding `findCallRecords` AppFunction.
   */
  public suspend fun deleteCallRecords(
    appFunctionContext: AppFunctionContext,
    callRecordIds: List<String>,
  )
}
