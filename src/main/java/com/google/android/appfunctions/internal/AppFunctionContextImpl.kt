package com.google.android.appfunctions.internal

import android.content.Context

import com.google.android.appfunctions.AppFunctionContext

/** The default implementation of [AppFunctionContext]. */
public class AppFunctionContextImpl(public override val context: Context) : AppFunctionContext
