/*
 * Forwards detector calls to native code: loading the class loads the JNI library and runs
 * nativeSetup once, and each instance then hands initialize, run and release straight to their
 * native counterparts.
 */
package com.samsung.android.sum.ext.imgp

import com.samsung.android.sum.core.Def

import java.nio.ByteBuffer

class FaceDetector {
    companion object {
        private val TAG: String = Def.tagOf(FaceDetector::class.java)

        init {
            System.loadLibrary("sume_ext_jni.media.samsung")
            nativeSetup()
        }

        @JvmStatic
        private external fun nativeSetup()
    }

    // Handle of the native detector, managed by the native side.
    @Suppress("UNUSED")
    private var nativeContext: Long = 0

    external private fun nativeInit()
    external private fun nativeRelease()
    external private fun nativeRun(buffer: ByteBuffer, params: String): String

    fun initialize() {
        nativeInit()
    }

    fun release() {
        nativeRelease()
    }

    /**
     * Passes the buffer and parameter string to the native side and returns the string it
     * produces.
     */
    fun run(buffer: ByteBuffer, params: String): String = nativeRun(buffer, params)


}
