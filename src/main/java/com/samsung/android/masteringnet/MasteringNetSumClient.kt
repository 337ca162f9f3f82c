/*
 * Wraps a SumClient that checks whether a DNG file can be mastered. The constructor connects two
 * service proxies to MasteringNetLocalService, builds two descriptor graphs from one shared
 * builder and creates an inner SumClient for each. isValid sends the DNG path through the first
 * inner client and reads back a Boolean, while release shuts down this client and both inner
 * clients.
 */
package com.samsung.android.masteringnet

import android.content.Context
import android.util.Log

import com.samsung.android.sum.core.Def
import com.samsung.android.sum.core.buffer.MediaBuffer
import com.samsung.android.sum.core.controller.SumClient
import com.samsung.android.sum.core.descriptor.ImgpDescriptor
import com.samsung.android.sum.core.graph.MFDescriptorGraph
import com.samsung.android.sum.core.message.Response
import com.samsung.android.sum.core.service.ServiceProxy
import com.samsung.android.sum.core.types.ColorFormat
import com.samsung.android.sum.solution.Option

class MasteringNetSumClient(
    serviceProxy: ServiceProxy,
    graph: MFDescriptorGraph,
    context: Context
) : SumClient(serviceProxy, graph) {

    private val TAG = Def.tagOf(MasteringNetSumClient::class.java)

    /**
     * Shared by both graph builds in init, so nodes added for the first graph are still in the
     * builder when the second node is added.
     */
    private val availableGraphBuilder = MFDescriptorGraph.Builder()

    /**
     * The six nullable fields below are all assigned in init, so the !! uses in isValid and
     * release rely on init having completed.
     */
    @Volatile
    private var validServiceProxy: ServiceProxy? = null

    @Volatile
    private var histServiceProxy: ServiceProxy? = null

    @Volatile
    private var validGraph: MFDescriptorGraph? = null

    @Volatile
    private var histvalidGraph: MFDescriptorGraph? = null

    @Volatile
    private var validSumClient: SumClient? = null

    @Volatile
    private var histSumClient: SumClient? = null

    init {
        Log.d(TAG, "init E")

        // Each call to ServiceProxy.of(...).get() makes its own proxy, one per inner client.
        validServiceProxy =
            ServiceProxy.of(context, MasteringNetLocalService::class.java).get()
        histServiceProxy =
            ServiceProxy.of(context, MasteringNetLocalService::class.java).get()

        availableGraphBuilder.addNode(
            ImgpDescriptor(
                MasteringNetPlugin::class.java.name,
                "AvailableMasteringNet"
            )
        )
        val availableGraph =
            availableGraphBuilder.build(Option())

        // This node goes into the builder that already holds the "AvailableMasteringNet" node.
        availableGraphBuilder.addNode(
            ImgpDescriptor(
                MasteringNetPlugin::class.java.name,
                "HistogramMasteringNet"
            )
        )
        val histGraph = availableGraphBuilder.build(Option())

        validGraph = availableGraph
        histvalidGraph = histGraph

        // Each inner client pairs one proxy with one graph, and release() frees both.
        validSumClient = SumClient(validServiceProxy!!, validGraph!!)
        histSumClient = SumClient(histServiceProxy!!, histvalidGraph!!)

        Log.d(TAG, "init X")
    }

    /**
     * Returns false both when the service reports false and when anything fails, such as a missing
     * response buffer or a missing or non-Boolean result extra, because every Exception is caught
     * below.
     */
    fun isValid(pathDNG: String) : Boolean {
        Log.d(TAG, "isValid E:" + pathDNG)

        var bool = false

        val inputBuffer = MediaBuffer.imageOf(ColorFormat.RGB)
        // dummy input buffer
        inputBuffer.setExtra("mastering-target-dng", pathDNG)
        inputBuffer.setExtra("freezed", true)
        val dummyBuffer =
            MediaBuffer.mutableImageOf(ColorFormat.RGBA)

        try {
            // get() blocks the calling thread until the service answers.
            val response = validSumClient!!.run(inputBuffer, dummyBuffer).get()
            val responseBuffer = (response as Response).getBuffer()!!
            // This key must match, character for character, the extra the responding side sets, or
            // the cast of a null value throws and isValid returns false.
            val flag: Boolean = responseBuffer.getExtra("matering-avaliable-result") as Boolean
            bool = flag
        } catch (exception: Exception) {
            Log.e(TAG, "runWithBuffer: exception occurs")
            exception.printStackTrace()
        }

        Log.d(TAG, "isValid X : " + bool)

        return bool
    }

    /**
     * The parent client is released first, then the two inner clients.
     */
    override fun release() {
        super.release()
        this.validSumClient!!.release()
        this.histSumClient!!.release()
    }
}
