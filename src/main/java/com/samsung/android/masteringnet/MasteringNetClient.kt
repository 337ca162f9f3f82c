/*
 * Wraps a one-node media processing graph that runs the MasteringNet plugin on buffers the caller
 * supplies. Construction gets a service proxy for MasteringNetLocalService, builds the graph from
 * the given option and keeps one client for it. run hands each input and output buffer pair to
 * that client and returns the pending response.
 */
package com.samsung.android.masteringnet

import android.content.Context
import com.samsung.android.sum.core.buffer.MediaBuffer
import com.samsung.android.sum.core.controller.MediaController
import com.samsung.android.sum.core.controller.SumClient
import com.samsung.android.sum.core.descriptor.ImgpDescriptor
import com.samsung.android.sum.core.graph.MFDescriptorGraph
import com.samsung.android.sum.core.message.Response
import com.samsung.android.sum.core.service.ServiceProxy
import com.samsung.android.sum.solution.Option
import java.util.concurrent.Future

class MasteringNetClient(context: Context, option: Option): MediaController.OnEventListener {
    // main mastering SUMClient
    private val mainSumClient: SumClient

    init {
        val proxy = ServiceProxy.of(context, MasteringNetLocalService::class.java).get()
        val graphBuilder = MFDescriptorGraph.Builder()
        graphBuilder.addNode(ImgpDescriptor("com.samsung.android.masteringnet.MasteringNetPlugin", "MasteringNet"))
        // The option passed to the constructor configures the built graph.
        val graph = graphBuilder.build(option)
        mainSumClient = makeClient(proxy, graph)
    }

    private fun makeClient(
        serviceProxy: ServiceProxy,
        graph: MFDescriptorGraph
    ): SumClient {
        return SumClient(
            serviceProxy,
            graph
        )
    }

    fun isSupportMasteringEngine(): Boolean {
        return false
    }

    fun isValid(pathDNG:String): Boolean {
        return false
    }

    fun gethist(inBuffer: MediaBuffer, outBuffer: MediaBuffer): Future<Response>? {
        return null
    }

    fun run(inBuffer: MediaBuffer, outBuffer: MediaBuffer): Future<Response> {
        // The client's future is returned as is, so callers wait on it to get the Response.
        val future = mainSumClient.run(inBuffer, outBuffer)

        return future
    }

    fun release() {
    }
}
