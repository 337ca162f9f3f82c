package com.google.android.appfunctions

import android.content.Context

/** A context object used by the AppFunction SDK. */
interface AppFunctionContext {

    /** The underlying Android [Context] of the function. */
    public val context: Context
}
