/*
 * Builds a one-node processing graph around MasteringNetPlugin and pairs it with a service handle
 * for MasteringNetLocalService, obtained through ServiceProxy. Each factory method makes its own
 * graph builder, adds the node, builds with the caller's Option, then wraps the graph in a client.
 * The companion object exposes custom option ids for callers.
 */
package com.samsung.android.masteringnet

import android.content.Context
import com.samsung.android.sum.core.Def
import com.samsung.android.sum.core.controller.SumClient
import com.samsung.android.sum.core.descriptor.ImgpDescriptor
import com.samsung.android.sum.core.graph.MFDescriptorGraph
import com.samsung.android.sum.core.service.ServiceProxy
import com.samsung.android.sum.solution.Option

class MasteringNetAPIDirector(context: Context) {
    private val context: Context = context

    private val graphBuilder = MFDescriptorGraph.Builder()

    fun newMasteringNet(opt: Option? = null): SumClient {
        // A new builder on each call means each returned graph holds only this call's single node.
        val graphBuilder = MFDescriptorGraph.Builder()
        val node = ImgpDescriptor(MasteringNetPlugin::class.java.name,"MasteringNet")
        graphBuilder.addNode(node)

        // A null opt falls back to a default Option, so callers can omit it.
        val graph = graphBuilder.build(opt ?: Option())
        return SumClient(ServiceProxy.of(context, MasteringNetLocalService::class.java).get(), graph)
    }

    fun newMasteringNetExt(opt: Option? = null): MasteringNetSumClient {
        val graphBuilder = MFDescriptorGraph.Builder()
        val node = ImgpDescriptor(MasteringNetPlugin::class.java.name,"MasteringNet")
        graphBuilder.addNode(node)

        val graph = graphBuilder.build(opt ?: Option())
        // Same graph as newMasteringNet, but the returned MasteringNetSumClient is also given the
        // context.
        return MasteringNetSumClient(ServiceProxy.of(context, MasteringNetLocalService::class.java).get(), graph, context)
    }


    companion object {
        private val TAG: String = Def.tagOf(MasteringNetPlugin::class.java)
        // Custom option ids for the plugin's parameters
        val OPTION_HIGHLIGHT = Option.makeCustomOption(1)
        val OPTION_SHADOW = Option.makeCustomOption(2)
        val OPTION_WIDTH = Option.makeCustomOption(3)
        val OPTION_HEIGHT = Option.makeCustomOption(4)
    }
}
