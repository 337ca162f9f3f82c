package com.google.android.appfunctions.schema.common.v1.phone

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/**
 * Adds a manual, standalone entry to the user's personal call blocklist. The user simply tells the
 * assistant which number or contact to block, and it is added to the blocklist.
 *
 * Use this function when the user explicitly asks to block or "blacklist" a number or contact
 * directly, with or without a currently active call.
 */
@AppFunctionSchemaDefinition(category = "phone", name = "addToBlocklist", version = 1)
public interface AddToBlocklist {
  /** Adds a manual entry to the user's personal call blocklist. */
  public suspend fun addToBlocklist(
    appFunctionContext: AppFunctionContext,
    addToBlocklistParams: AddToBlocklistParams,
  )
}
