/*
 * Bridges an NNFWFilter to a native library through JNI, passing the descriptor and the buffer
 * formats as JSON strings. prepare sets up native state, runAdapter feeds the input and output
 * buffers to it, and release frees it. One lock keeps these native calls from overlapping.
 */
package com.samsung.android.sum.ext.filter.nn

import android.util.Log

import com.samsung.android.sum.core.Def
import com.samsung.android.sum.core.buffer.MediaBuffer
import com.samsung.android.sum.core.descriptor.nn.NNFWDescriptor
import com.samsung.android.sum.core.filter.NNFWFilter
import com.samsung.android.sum.core.types.Status
import com.samsung.android.sum.ext.GsonSerializer

import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class SnapAdapter(descriptor: NNFWDescriptor) : NNFWFilter(descriptor) {

    companion object {
        private val TAG = Def.tagOf(SnapAdapter::class.java)

        /**
         * Runs once, when the class is first initialized, so the library is loaded before any
         * native method on this class is called.
         */
        init {
            System.loadLibrary("sume_ext_jni.media.samsung")
            nativeClassInit()
        }

        @JvmStatic
        private external fun nativeClassInit(): String
    }

    private val lock = ReentrantLock()
    /**
     * release and runAdapter reach native code only when this is non-zero.
     */
    private var nativeContext: Long = 0

    private external fun nativeInit(jsonDescriptor: String): Int

    private external fun nativeRelease(): Int

    private external fun nativeRun(ifmt: Array<String>, ibuf: Array<Buffer>, isize: Int, ofmt: Array<String>, obuf: Array<Buffer>, osize: Int): Int

    override fun prepare() {
        super.prepare()
        val tmp = GsonSerializer.stringfy(descriptor)
        Log.d(TAG, "desc=${tmp}")
        lock.withLock {
            this.nativeInit(tmp)
        }
    }

    override fun release() {
        lock.withLock {
            if (nativeContext != 0L)
                this.nativeRelease()
        }
    }

    override fun runAdapter(ibuf: MediaBuffer, obuf: MediaBuffer): Status {
        val inputList = ibuf.asList()
        val outputList = obuf.asList()
        lock.withLock {
            if (nativeContext == 0L)
                return@withLock
            // Formats and data go as parallel arrays, so index i of each format array describes
            // the ByteBuffer at the same index, and the counts are passed alongside.
            this.nativeRun(inputList.map { GsonSerializer.stringfy(it.format) }.toTypedArray(),
                inputList.map<MediaBuffer, Buffer> { it.getTypedData(ByteBuffer::class.java) }.toTypedArray(), inputList.size,
                outputList.map { GsonSerializer.stringfy(it.format) }.toTypedArray(),
                outputList.map<MediaBuffer, Buffer> { it.getTypedData(ByteBuffer::class.java) }.toTypedArray(), outputList.size)
        }
        return Status.OK
    }
}
