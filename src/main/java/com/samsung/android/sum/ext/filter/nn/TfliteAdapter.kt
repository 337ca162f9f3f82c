/*
 * Runs a TensorFlow Lite model as a neural-network filter. prepare memory-maps the model region
 * named by the descriptor, sets up a GPU or NPU delegate or CPU settings from descriptor.hw, and
 * builds the Interpreter. runAdapter feeds the buffers' ByteBuffers through that interpreter, and
 * release closes it and its delegate. Both lock on the interpreter, so prepare must have created
 * it before either is called.
 */
package com.samsung.android.sum.ext.filter.nn

import android.util.Log
import com.samsung.android.sum.core.Def
import com.samsung.android.sum.core.buffer.MediaBuffer
import com.samsung.android.sum.core.buffer.MediaBufferGroup
import com.samsung.android.sum.core.descriptor.nn.NNFWDescriptor
import com.samsung.android.sum.core.filter.NNFWFilter
import com.samsung.android.sum.core.types.HwUnit
import com.samsung.android.sum.core.types.Status
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import npu.NpuDelegate
import npuconfig.NpuDelegateOptions
import org.tensorflow.lite.Delegate
import org.tensorflow.lite.Interpreter
import org.tensorflow.lite.TensorFlowLite
import org.tensorflow.lite.gpu.GpuDelegate
import tfliteconfig.InterpreterOptions

internal class TfliteAdapter(descriptor: NNFWDescriptor) : NNFWFilter(descriptor) {
    private lateinit var tflite: Interpreter
    /**
     * Kept so the delegate can be closed if interpreter creation fails and again in release; it
     * stays null for CPU.
     */
    private var delegator: Delegate? = null

    override fun prepare() {
        Log.d(TAG, "prepare: $descriptor")
        super.prepare()

        descriptor.nnFileDescriptor?.let {
            // The mapping covers length bytes from offset and stays usable after the stream is
            // closed at the end of this block.
            FileInputStream(it.fd!!.fileDescriptor).use { fis ->
                val mbb =
                    fis.channel.map(FileChannel.MapMode.READ_ONLY, it.offset, it.length)
                val options = InterpreterOptions()
                // Any other hardware unit throws IllegalArgumentException before an interpreter
                // exists.
                when (descriptor.hw) {
                    HwUnit.GPU -> {
                        GpuDelegate.Options().apply {
                            setPrecisionLossAllowed(true)
                        }.let { GpuDelegate(it) }.let {
                            delegator = it
                            options.addDelegate(it)
                        }
                    }

                    HwUnit.NPU -> {
                        val delegate = NpuDelegateOptions()
                        NpuDelegate().also {
                            TensorFlowLite.a()
                            it.options = delegate
                            delegator = it
                            options.addDelegate(it)
                        }
                    }

                    HwUnit.CPU -> {
                        options.numThreads = Runtime.getRuntime().availableProcessors()
                        options.cpuOptimizationEnabled = true
                    }

                    else -> throw IllegalArgumentException("not supported: ${descriptor.hw}")
                }
                // This is set after the branch for every hardware unit, so the GPU and NPU paths
                // also get one thread per available processor.
                options.numThreads = Runtime.getRuntime().availableProcessors()
                options.cpuOptimizationEnabled = true

                // If the Interpreter constructor throws IllegalArgumentException, the delegate
                // created above is closed and cleared, and the failure is rethrown as
                // OutOfMemoryError with the original message.
                try {
                    tflite = Interpreter(mbb, options)
                } catch (error: IllegalArgumentException) {
                    error.printStackTrace()
                    when (val d = delegator) {
                        is GpuDelegate -> d.close()
                        is NpuDelegate -> d.close()
                    }
                    delegator = null
                    throw OutOfMemoryError(error.message ?: "Out of memory")
                }
            }
        }
    }

    override fun release() {
        Log.d(TAG, "release: tflite=$tflite, delegator=$delegator")
        // This locks the same object as runAdapter, so closing cannot overlap a run in progress on
        // another thread; delegator is closed but not cleared.
        synchronized(tflite) {
            tflite.close()
            when (val d = delegator) {
                is GpuDelegate -> d.close()
                is NpuDelegate -> d.close()
            }
        }
    }

    override fun runAdapter(ibuf: MediaBuffer, obuf: MediaBuffer): Status {
        Log.d(TAG, "runAdapter: $ibuf")
        synchronized(tflite) {
            // For a group, each member's ByteBuffer becomes one model input in stream order, so a
            // group of three gives inputs 0 to 2. The single result goes to output index 0 in
            // obuf.
            if (ibuf is MediaBufferGroup) {
                ibuf.stream().map { it.getTypedData(ByteBuffer::class.java) }.toArray().let {
                    tflite.runForMultipleInputsOutputs(
                        it, mutableMapOf<Int, Any>(0 to obuf.getTypedData(ByteBuffer::class.java))
                    )
                }
            } else {
                val input = ibuf.getTypedData(ByteBuffer::class.java)
                val buffer = obuf.getTypedData(ByteBuffer::class.java)
                tflite.run(input, buffer)
            }
        }
        // OK is returned whenever the run returns; interpreter errors propagate as exceptions.
        return Status.OK
    }

    companion object {
        val TAG: String = Def.tagOf(TfliteAdapter::class.java)
    }
}
