package com.google.android.appfunctions

import android.os.Bundle
import androidx.annotation.RestrictTo

/**
 * The result of an app function: the returned value is stored in [functionResult] under
 * "androidAppfunctionsReturnValue".
 */
class ExecuteAppFunctionResponse(val functionResult: AppFunctionDocument) {

  /** A returned pending intent has no place in the platform document, so it travels in the extras. */
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  fun toPlatformClass(): com.android.extensions.appfunctions.ExecuteAppFunctionResponse {
    val extras = Bundle()
    for (name in functionResult.propertyNames) {
      functionResult.getPendingIntent(name)?.let { extras.putParcelable(name, it) }
    }
    return com.android.extensions.appfunctions.ExecuteAppFunctionResponse(
      functionResult.toGenericDocument(),
      extras,
    )
  }
}
