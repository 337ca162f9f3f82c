package com.google.android.appfunctions.internal

import android.os.Handler
import android.os.Looper

import java.util.concurrent.Executors

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * A singleton to manage coroutine dispatchers used throughout the application.
 *
 * This object defers the creation of dispatchers until they are first needed. It provides two
 * primary dispatchers:
 * - [Main]: Dispatches work to the main UI thread.
 * - [Worker]: Dispatches work to a single background thread.
 */
internal object Dispatchers {
  /**
   * The dispatcher that places work on the main UI thread.
   *
   * The Handler is lazily created on the first access.
   */
  val Main: CoroutineContext by lazy {
    val mainLooper = Looper.getMainLooper()
    // Posting to a main-looper Handler runs work on the UI thread, so blocking calls here freeze
    // the UI.
    val mainHandler = Handler(mainLooper)
    mainHandler.asCoroutineDispatcher()
  }

  /**
   * The dispatcher that places work on a single background thread.
   *
   * This is suitable for background tasks. The Executor is lazily created on the first access.
   */
  val Worker: CoroutineContext by lazy {
    // With a single thread, tasks run one at a time in submission order, so a long task delays
    // every later one. lazy keeps this to one executor.
    val workerExecutor = Executors.newSingleThreadExecutor()
    workerExecutor.asCoroutineDispatcher()
  }
}
