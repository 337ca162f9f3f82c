package com.google.android.appfunctions

/**
 * An enumeration of possible enabled states for an app function. This is used to control and query
 * whether a function is available for use.
 */
enum class EnabledState {
    /** The app function is in its default enabled state as defined by the app. */
    APP_FUNCTION_STATE_DEFAULT,
    /** The app function is explicitly enabled. */
    APP_FUNCTION_STATE_ENABLED,
    /** The app function is explicitly disabled. */
    APP_FUNCTION_STATE_DISABLED,
}
