/*
 * Removes an image's alpha plane so the color part can be processed on its own, then puts the
 * alpha back. extractAlpha splits an input that has alpha through UniImgp's split, sends the color
 * buffer on, and keeps the alpha buffer in alphaMap under the input's contents-id extra.
 * mergeAlpha looks the alpha up by the same id on the processed color buffer, resizes it if the
 * color size changed, and merges the two through UniImgp's merge. The id therefore has to travel
 * with the color buffer between the two ops.
 */
package com.samsung.android.sum.ext.plugin

import android.util.Log

import com.samsung.android.sum.core.Def
import com.samsung.android.sum.core.buffer.MediaBuffer
import com.samsung.android.sum.core.buffer.MutableMediaBuffer
import com.samsung.android.sum.core.descriptor.ImgpDescriptor
import com.samsung.android.sum.core.format.MediaFormat
import com.samsung.android.sum.core.format.MutableMediaFormat
import com.samsung.android.sum.core.plugin.ImgpPlugin
import com.samsung.android.sum.core.plugin.Plugin
import com.samsung.android.sum.core.types.DataType
import com.samsung.android.sum.core.types.SplitType
import com.samsung.android.sum.ext.format.mutableImageFormatOf
import com.samsung.android.sum.ext.format.toMutableImageFormat
import com.samsung.android.sum.solution.filter.UniImgp

import java.util.concurrent.ConcurrentHashMap

class AlphaChannelPlugin : Plugin<ImgpPlugin> {

    companion object {
        private val TAG: String = Def.tagOf(AlphaChannelPlugin::class.java)
    }

    enum class OpType {
        EXTRACT_ALPHA,
        MERGE_ALPHA,
    }

    /**
     * Alpha buffers waiting for their merge, keyed by contents-id; an entry stays until mergeAlpha
     * removes it, and a second extract with the same id replaces the first.
     */
    private val alphaMap = ConcurrentHashMap<Int, MediaBuffer>()

    override fun bindToFixture(fixture: ImgpPlugin) {
        fixture.setDescriptorLoader {
            ImgpDescriptor(ImgpPlugin.Type.CUSTOM).apply {
                pluginClass = AlphaChannelPlugin::class.java
                format = mutableImageFormatOf()
            }
        }
        fixture.setImgProcessor(OpType.EXTRACT_ALPHA, ::extractAlpha)
        fixture.setImgProcessor(OpType.MERGE_ALPHA) { ibuf, obuf -> mergeAlpha(ibuf, obuf) }
    }

    private fun extractAlpha(ibuf: MediaBuffer, obuf: MutableMediaBuffer): MutableMediaBuffer {
        Log.d(TAG, "extractAlpha E: $ibuf -> ${obuf.format}")

        val oColorFormat = ibuf.format.colorFormat
        // Without alpha the input passes straight through and nothing is stored, so a later
        // mergeAlpha finds no entry and passes through as well.
        if (oColorFormat.hasAlpha()) {
            // split-type ALPHA asks the split for the color channels as one buffer and the alpha
            // as a single-channel buffer.
            val tmpFmt = mutableImageFormatOf().set("split-type", SplitType.ALPHA)
            val tmpBuf: MutableMediaBuffer = when (MutableMediaFormat::class) {
                MutableMediaFormat::class -> MediaBuffer.mutableOf(tmpFmt as MutableMediaFormat)
                MediaFormat::class -> MediaBuffer.mutableOf(tmpFmt as MediaFormat)
                else -> throw UnsupportedOperationException()
            }
            UniImgp.ofSplit().run(ibuf, tmpBuf)
            // first single-channel buffer is the alpha plane, first other buffer the color planes
            val src =
                tmpBuf.asList().partition { it.channels == 1 }.toList().map { it.first() }
            // partition gives (single-channel, others), so the destructuring yields alpha then
            // color; first() throws NoSuchElementException when either list is empty.
            val (alphaBuf, colorBuf) = src

            // Kept on the alpha buffer so mergeAlpha can restore the input's color format, alpha
            // included.
            alphaBuf.setExtra("original-color-format", oColorFormat)
            alphaMap[ibuf.getExtra("contents-id")] = alphaBuf
            // Giving the color buffer the input's extras carries contents-id downstream, which
            // mergeAlpha needs to find the alpha again.
            colorBuf.addExtra(ibuf.extra)
            obuf.put(colorBuf)
        } else {
            obuf.put(ibuf)
        }

        Log.d(TAG, "extractAlpha X: $obuf")
        return obuf
    }

    private fun mergeAlpha(ibuf: MediaBuffer, obuf: MutableMediaBuffer): MutableMediaBuffer {
        Log.d(TAG, "mergeAlpha E: $ibuf -> ${obuf.format}")

        // Removed rather than read, so an alpha plane is merged at most once; a buffer whose id
        // has no entry passes through unchanged.
        val alphaBuf = alphaMap.remove(ibuf.getExtra("contents-id"))
        if (alphaBuf == null) {
            obuf.put(ibuf)
        } else {
            var alphaChannel: MediaBuffer = alphaBuf
            // Handles a color buffer resized between extract and merge: alpha 4000x3000 with color
            // 2000x1500 is resized to 2000x1500, keeping the alpha's channel count but taking the
            // color buffer's depth.
            if (alphaChannel.format.shape.dimension != ibuf.format.shape.dimension) {
                val reszFmt = alphaChannel.format.toMutableImageFormat().apply {
                    cols = ibuf.cols
                    rows = ibuf.rows
                    dataType = DataType.of(ibuf.format.dataType.depth(), channels)
                    set("interpolation", 2)
                }

                val reszPtr: MutableMediaBuffer = when (MutableMediaFormat::class) {
                    MutableMediaFormat::class -> MediaBuffer.mutableOf(reszFmt)
                    MediaFormat::class -> MediaBuffer.mutableOf(reszFmt as MediaFormat)
                    else -> throw UnsupportedOperationException()
                }
                UniImgp.ofUnified(UniImgp.Option().apply {
                    setUsePersistentFormat(true)
                    latestPluginsOrder()
                }).run(alphaChannel, reszPtr)

                alphaChannel = reszPtr.reset()
            }

            // merge-type ALPHA plus the recorded color format; OpenCVPlugin routes that type
            // through mergeWithChannels.
            val mergeFmt =
                mutableImageFormatOf().setColorFormat(alphaChannel.getExtra("original-color-format")).set(
                    "merge-type",
                    SplitType.ALPHA
                )
            val mergeBuf: MutableMediaBuffer = when (MutableMediaFormat::class) {
                MutableMediaFormat::class -> MediaBuffer.mutableOf(mergeFmt as MutableMediaFormat)
                MediaFormat::class -> MediaBuffer.mutableOf(mergeFmt as MediaFormat)
                else -> throw UnsupportedOperationException()
            }
            UniImgp.ofMerge().run(MediaBuffer.groupOf(ibuf, alphaChannel), mergeBuf)
            mergeBuf.moveTo(obuf)
        }

        Log.d(TAG, "mergeAlpha X: $obuf")
        return obuf
    }

}
