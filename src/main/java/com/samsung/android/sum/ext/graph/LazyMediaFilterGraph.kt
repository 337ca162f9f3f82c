/*
 * Wraps a descriptor graph and a unit factory as a Graph of filters whose real graph is built only
 * when one of its methods is first called. Every method then forwards to that single built graph.
 */
package com.samsung.android.sum.ext.graph

import com.samsung.android.sum.core.buffer.MediaBuffer
import com.samsung.android.sum.core.filter.MediaFilter
import com.samsung.android.sum.core.graph.Graph
import com.samsung.android.sum.core.graph.MFDescriptorGraph
import com.samsung.android.sum.core.graph.MFGraphUnitFactory
import com.samsung.android.sum.core.message.MessageSubscriber

/**
 * The lazy delegate uses Kotlin's default synchronized mode, so concurrent first calls build the
 * graph only once.
 */
class LazyMediaFilterGraph(
    descriptorGraph: MFDescriptorGraph,
    unitFactory: MFGraphUnitFactory
) : Graph<MediaFilter> {
    // The filter graph is built on first access.
    private val graph: Graph<MediaFilter> by lazy { descriptorGraph.toMediaFilterGraph(unitFactory) }

    override fun pause() {
        graph.pause()
    }

    /**
     * Calling release before any other method still builds the graph first and then releases it.
     */
    override fun release() {
        graph.release()
    }

    override fun resume() {
        graph.resume()
    }

    override fun run(buffer: List<MediaBuffer>, outBuffers: List<MediaBuffer>) {
        graph.run(buffer, outBuffers)
    }

    override fun setMessageSubscriber(messageSubscriber: MessageSubscriber) {
        graph.setMessageSubscriber(messageSubscriber)
    }
}
