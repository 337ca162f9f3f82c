package com.google.android.appfunctions

import androidx.annotation.RestrictTo

/**
 * A request to run the app function [functionIdentifier] of [targetPackageName] with the
 * parameters in [functionParameters], each stored under the parameter's id.
 */
class ExecuteAppFunctionRequest(
  val targetPackageName: String,
  val functionIdentifier: String,
  val functionParameters: AppFunctionDocument,
) {
  override fun toString(): String =
    "ExecuteAppFunctionRequest(targetPackageName=$targetPackageName, " +
      "functionIdentifier=$functionIdentifier, functionParameters=$functionParameters)"

  companion object {
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun fromPlatformClass(
      request: com.android.extensions.appfunctions.ExecuteAppFunctionRequest
    ): ExecuteAppFunctionRequest =
      ExecuteAppFunctionRequest(
        request.targetPackageName,
        request.functionIdentifier,
        AppFunctionDocument.fromGenericDocument(request.parameters),
      )
  }
}
