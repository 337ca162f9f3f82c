/*
 * Carries EXIF data past processing by keeping it beside the image. readMeta gives each buffer a
 * contents-id extra, taking a new one from a counter if it has none. It then takes EXIF from an
 * exif extra or from the file named by exif-path and stores it in exifMap under that id. writeMeta
 * later looks the id up on the processed buffer and attaches the stored EXIF as its exif extra.
 * Both ops put the input buffer itself into the output.
 */
package com.samsung.android.sum.ext.plugin

import android.media.ExifInterface
import android.util.Log

import com.samsung.android.sum.core.buffer.MediaBuffer
import com.samsung.android.sum.core.buffer.MutableMediaBuffer
import com.samsung.android.sum.core.descriptor.ImgpDescriptor
import com.samsung.android.sum.core.plugin.ImgpPlugin
import com.samsung.android.sum.core.plugin.Plugin
import com.samsung.android.sum.ext.format.mutableImageFormatOf
import com.samsung.android.sum.ext.tagOf

import java.io.FileInputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * A plugin to write meta information into the buffer.
 */
class MetadataPlugin : Plugin<ImgpPlugin> {

    companion object {
        private val TAG = tagOf(MetadataPlugin::class.java)
    }

    enum class OpType {
        READ_META,
        WRITE_META,
    }

    /**
     * Source of new contents-ids: incrementAndGet makes the first one 1 and keeps ids distinct
     * across threads within one plugin instance.
     */
    private val uniqueId = AtomicInteger(0)
    /**
     * EXIF per contents-id, filled by readMeta and emptied by writeMeta.
     */
    private val exifMap = ConcurrentHashMap<Int, ExifInterface>()

    override fun bindToFixture(fixture: ImgpPlugin) {
        fixture.setDescriptorLoader {
            ImgpDescriptor(ImgpPlugin.Type.CUSTOM).apply {
                pluginClass = MetadataPlugin::class.java
                format = mutableImageFormatOf()
            }
        }
        fixture.setImgProcessor(OpType.READ_META, ::readMeta)
        fixture.setImgProcessor(OpType.WRITE_META, ::writeMeta)
    }

    /**
     * ExifInterface parses the stream in its constructor, so closing the file through use on
     * return keeps the parsed tags; a missing file throws FileNotFoundException.
     */
    private fun readExif(path: String): ExifInterface {
        return FileInputStream(path).use {
            val ei = ExifInterface(it)
            ei
        }
    }

    private fun readMeta(ibuf: MediaBuffer, obuf: MutableMediaBuffer): MutableMediaBuffer {
        Log.d(TAG, "readMeta")
        val contentsId: Int =
            if (ibuf.containsExtra("contents-id")) {
                ibuf.getExtra("contents-id")
            } else {
                val newId = uniqueId.incrementAndGet()
                ibuf.setExtra("contents-id", newId)
                newId
            }

        Log.d(TAG, "read from id=$contentsId")

        // An EXIF object already on the buffer wins over the exif-path file; with neither, nothing
        // is stored for this id.
        val exif: ExifInterface? =
            if (ibuf.containsExtra("exif"))
                ibuf.getExtra("exif")
            else if (ibuf.containsExtra("exif-path"))
                readExif(ibuf.getExtra("exif-path"))
            else null

        if (exif != null)
            exifMap[contentsId] = exif

        obuf.put(ibuf)
        return obuf
    }

    private fun writeMeta(ibuf: MediaBuffer, obuf: MutableMediaBuffer): MutableMediaBuffer {
        Log.d(TAG, "writeMeta")
        val contentsId = ibuf.getExtra<Int>("contents-id")
        Log.d(TAG, "write to id=$contentsId")
        // remove, not get, so a stored EXIF is written once and not kept for the plugin's life.
        val ei = exifMap.remove(contentsId)
        if (ei != null)
            ibuf.setExtra("exif", ei)
        obuf.put(ibuf)
        return obuf
    }

}
