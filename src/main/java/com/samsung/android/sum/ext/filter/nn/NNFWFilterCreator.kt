/*
 * Builds neural-network filters lazily: newFilter returns a placeholder whose block, when run,
 * resolves the descriptor and creates the real filter. One model file yields a single adapter. Any
 * other count yields a group holding one adapter per file, each built on a cloned descriptor. The
 * adapter is chosen by the descriptor's framework and wrapped according to its load type.
 */
package com.samsung.android.sum.ext.filter.nn

import com.samsung.android.sum.core.Def
import com.samsung.android.sum.core.descriptor.MFDescriptor
import com.samsung.android.sum.core.descriptor.nn.NNDescriptor
import com.samsung.android.sum.core.descriptor.nn.NNFWDescriptor
import com.samsung.android.sum.core.filter.InstantFilter
import com.samsung.android.sum.core.filter.LazyFilter
import com.samsung.android.sum.core.filter.MediaFilter
import com.samsung.android.sum.core.filter.MediaFilterPlaceHolder
import com.samsung.android.sum.core.filter.NNFWFilterGroup
import com.samsung.android.sum.core.filter.factory.MediaFilterCreator
import com.samsung.android.sum.core.filter.factory.MediaFilterFactory
import com.samsung.android.sum.core.functional.PlaceHolder
import com.samsung.android.sum.core.types.LoadType
import com.samsung.android.sum.core.types.nn.NNFW

class NNFWFilterCreator : MediaFilterCreator {
    override fun newFilter(
        factory: MediaFilterFactory,
        descriptor: MFDescriptor,
        successor: MediaFilter?
    ): MediaFilter {
        // The filter is built only when the placeholder runs this block. Any exception is printed
        // and then propagated to the caller.
        return MediaFilterPlaceHolder(descriptor) {
            var filter: MediaFilter? = null
            try {
                val n = getNumberOfModelFile(descriptor)
                // A placeholder descriptor is reset to an NNFWDescriptor and given the first
                // NNDescriptor in its parameters, and first throws NoSuchElementException if there
                // is none.
                val newDescriptor = if (descriptor is PlaceHolder) {
                    val newNNDescriptor = descriptor.parameters.first { it is NNDescriptor } as NNDescriptor
                    (descriptor.reset() as NNFWDescriptor).apply { nnDescriptor = newNNDescriptor }
                } else descriptor as NNFWDescriptor
                // Only exactly one file takes the single path, so zero files build a group with no
                // filters.
                filter = if (n == 1) newSingleModelFilter(newDescriptor) else newMultiModelFilter(newDescriptor)
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            }
            filter
        }
    }

    companion object {
        private val TAG = Def.tagOf(NNFWDescriptor::class.java)
    }

    /**
     * The NNFWDescriptor branch is tested first and needs a non-null nnDescriptor, and any other
     * descriptor kind throws IllegalStateException.
     */
    private fun getNumberOfModelFile(descriptor: MFDescriptor) = when (descriptor) {
        is NNFWDescriptor -> descriptor.nnDescriptor!!.nnFileDescriptors.size
        is PlaceHolder -> (descriptor.parameters.first { it is NNDescriptor } as NNDescriptor).nnFileDescriptors.size
        else -> throw IllegalStateException()
    }

    private fun newMultiModelFilter(descriptor: NNFWDescriptor): MediaFilter {
        val fileDescriptors = descriptor.nnDescriptor!!.nnFileDescriptors
        // Each file gets its own clone, so each adapter carries its own nnFileDescriptor; three
        // files give a group of three separately wrapped adapters.
        val filters = fileDescriptors
            .map { it ->
                val newDesc = descriptor.clone()
                newDesc.nnFileDescriptor = it
                newSingleModelFilter(newDesc)
            }
            .toMutableList()
        return NNFWFilterGroup(descriptor, filters)
    }

    private fun newSingleModelFilter(descriptor: NNFWDescriptor): MediaFilter {
        // A descriptor with no chosen file defaults to the first file in its list, which throws if
        // the list is empty.
        if (descriptor.nnFileDescriptor == null)
            descriptor.nnFileDescriptor = descriptor.nnDescriptor!!.nnFileDescriptors[0]
        val mediaFilter = when (val fw = descriptor.nnFramework) {
            NNFW.TFLITE -> TfliteAdapter(descriptor)
            NNFW.SNAP -> SnapAdapter(descriptor)
            else -> throw UnsupportedOperationException("not supported fw: $fw")
        }
        // LAZY and INSTANT get wrappers, and any other load type returns the bare adapter.
        when (descriptor.loadType) {
            LoadType.LAZY -> return LazyFilter(mediaFilter)
            LoadType.INSTANT -> return InstantFilter(mediaFilter)
        }
        return mediaFilter
    }
}
