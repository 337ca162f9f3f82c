package com.google.android.appfunctions.schema.common.v1.email

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Provides a query string and returns matching accounts. */
@AppFunctionSchemaDefinition(category = "email", name = "findAccounts", version = 1)
public interface FindAccounts {

  /**
   * Returns matching [Account]s.
   *
   * @param findAccountsParams the parameters to specify search for accounts.
   */
  public suspend fun findAccounts(
    appFunctionContext: AppFunctionContext,
    findAccountsParams: FindAccountsParams,
  ): List<Account>
}
