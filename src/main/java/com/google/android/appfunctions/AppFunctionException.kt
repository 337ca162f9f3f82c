package com.google.android.appfunctions

import android.os.Bundle
import androidx.annotation.IntDef
import androidx.annotation.RequiresApi
import androidx.annotation.RestrictTo
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * An exception describing an app function invocation error.
 *
 * @property errorCode Error code representing the app function invocation error.
 * @property errorCategory Error category identifies the class of error code.
 * @property errorMessage Error message associated with the error code.
 * @property extras Additional information about the error.
 */
class AppFunctionException(
  val errorCode: Int,
  val errorMessage: String? = null,
  val extras: Bundle = Bundle.EMPTY,
) :
  Exception(
    errorMessage,
  ) {
  /**
   * The categories for app function errors.
   *
   * The category provides a higher-level classification of the error, which can be used by the
   * caller to determine the general nature of the failure (e.g. invalid input, system issue,
   * application logic error).
   *
   * @suppress
   */
  @Retention(AnnotationRetention.RUNTIME)
  @IntDef(
    flag = false,
    value =
      [
        ErrorCategory.ERROR_CATEGORY_UNKNOWN,
        ErrorCategory.ERROR_CATEGORY_REQUEST_ERROR,
        ErrorCategory.ERROR_CATEGORY_SYSTEM,
        ErrorCategory.ERROR_CATEGORY_APP,
      ],
  )
  /**
   * errorCategory only ever produces these values. Any code outside 1000..3999 maps to
   * ERROR_CATEGORY_UNKNOWN. With flag = false, these are exclusive values, not bits to combine.
   */
  annotation class ErrorCategory {
    companion object {
      /** An unknown failure. */
      const val ERROR_CATEGORY_UNKNOWN = 0

      /** The request is invalid. */
      const val ERROR_CATEGORY_REQUEST_ERROR = 1

      /** The request failed due to a system error. */
      const val ERROR_CATEGORY_SYSTEM = 2

      /** The request failed due to an error during app execution. */
      const val ERROR_CATEGORY_APP = 3
    }
  }

  /**
   * The error codes that indicate what happened when invoking an AppFunction.
   *
   * @suppress
   */
  @Retention(AnnotationRetention.RUNTIME)
  @IntDef(
    flag = false,
    value =
      [
        ErrorCode.ERROR_DENIED,
        ErrorCode.ERROR_INVALID_ARGUMENT,
        ErrorCode.ERROR_DISABLED,
        ErrorCode.ERROR_FUNCTION_NOT_FOUND,
        ErrorCode.ERROR_APP_UNKNOWN_ERROR,
        ErrorCode.ERROR_SYSTEM_ERROR,
        ErrorCode.ERROR_CANCELLED,
        ErrorCode.ERROR_PERMISSION_REQUIRED,
        ErrorCode.ERROR_NOT_FOUND,
        ErrorCode.ERROR_LIMIT_EXCEEDED,
        ErrorCode.ERROR_ALREADY_EXISTS,
      ],
  )
  /**
   * errorCategory takes the category from the code's thousands range: 1000..1999 is a request
   * error, 2000..2999 is a system error and 3000..3999 is an app error. A new code must sit inside
   * the range of the category it belongs to. For example, ERROR_PERMISSION_REQUIRED (3500) counts
   * as an app error, and ERROR_NOT_FOUND (1500) counts as a request error.
   */
  annotation class ErrorCode {
    companion object {
      /**
       * AppFunction is in the block list. For instance, an enterprise admin has blocked access to
       * some AppFunction.
       */
      const val ERROR_DENIED = 1000

      /**
       * The request provided invalid or inconsistent AppFunction inputs. This means that the
       * invocation was malformed (ID unknown, argument/response schema mismatch) or the agent is
       * unaware of what constitutes a valid set of inputs to this AppFunction. Should not be used
       * for validation errors that can be corrected on retry.
       */
      const val ERROR_INVALID_ARGUMENT = 1001

      /** Agent is disabled by the user. */
      const val ERROR_DISABLED = 1002

      /** Requested AppFunction does not exist. */
      const val ERROR_FUNCTION_NOT_FOUND = 1003

      /**
       * An app-defined error occurring while executing an AppFunction, where the invocation itself
       * is correctly scoped.
       */
      const val ERROR_APP_UNKNOWN_ERROR = 3000

      /** An unknown, system-level error occurred while trying to call an AppFunction. */
      const val ERROR_SYSTEM_ERROR = 2000

      /** The operation was cancelled before completion. */
      const val ERROR_CANCELLED = 2001

      /** The operation was denied due to missing or insufficient permissions. */
      const val ERROR_PERMISSION_REQUIRED = 3500

      /** The requested resource was not found (e.g. HTTP 404). */
      const val ERROR_NOT_FOUND = 1500

      /** A resource quota, rate limit, or storage limit was exceeded */
      const val ERROR_LIMIT_EXCEEDED = 1501

      /**
       * The operation could not be performed because it would duplicate or conflict with an
       * existing resource or state
       */
      const val ERROR_ALREADY_EXISTS = 1502
    }
  }

  /**
   * Callers must check that the SDK is BAKLAVA or later before calling this, because it uses the
   * platform class directly.
   */
  @RequiresApi(36)
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  fun toPlatformClass(): com.android.extensions.appfunctions.AppFunctionException {
    // Only the code, message and extras are passed across. This class derives the category from
    // the code rather than storing it.
    return com.android.extensions.appfunctions.AppFunctionException(errorCode, errorMessage, extras)
  }

  companion object {
    @RequiresApi(36)
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun fromPlatformClass(
      exception: com.android.extensions.appfunctions.AppFunctionException
    ): AppFunctionException {
      // The category is not copied from the platform exception. errorCategory recomputes it from
      // errorCode, so a platform code outside 1000..3999 reads as ERROR_CATEGORY_UNKNOWN.
      return AppFunctionException(
        exception.errorCode,
        exception.errorMessage,
        exception.extras,
      )
    }
  }

  /**
   * The category of the app function error. See [AppFunctionException.ErrorCategory] for more
   * information.
   */
  @ErrorCategory
  val errorCategory: Int =
    when (errorCode) {
      in 1000..1999 -> ErrorCategory.ERROR_CATEGORY_REQUEST_ERROR
      in 2000..2999 -> ErrorCategory.ERROR_CATEGORY_SYSTEM
      in 3000..3999 -> ErrorCategory.ERROR_CATEGORY_APP
      else -> ErrorCategory.ERROR_CATEGORY_UNKNOWN
    }
}
