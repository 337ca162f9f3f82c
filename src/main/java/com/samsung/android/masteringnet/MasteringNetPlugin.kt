/*
 * Connects an image-processing plugin framework to a native library: bindToFixture registers three
 * processors that apply the native adjustment, report whether an input file is accepted, and
 * produce a histogram. Constructing the class loads the JNI library and hands native init a
 * descriptor for a kernel binary file, creating that file first if it is missing. All processors
 * share companion state: the last file path read, the native read status in ret_stat, and one
 * MasteringNetControls object. A file named by the input extras is read natively only when its
 * path changes, and later calls reuse the stored status.
 */
package com.samsung.android.masteringnet

import android.content.Context
import android.graphics.Bitmap
import android.hardware.HardwareBuffer
import android.os.ParcelFileDescriptor
import android.util.Log
import com.samsung.android.sum.core.buffer.MediaBuffer
import com.samsung.android.sum.core.buffer.MutableMediaBuffer
import com.samsung.android.sum.core.descriptor.ImgpDescriptor
import com.samsung.android.sum.core.format.MediaFormat
import com.samsung.android.sum.core.format.Shape
import com.samsung.android.sum.core.plugin.ImgpPlugin
import com.samsung.android.sum.core.plugin.Plugin
import com.samsung.android.sum.core.types.ColorFormat
import com.samsung.android.sum.core.types.DataType
import com.samsung.android.sum.ext.tagOf
import com.samsung.android.sum.ext.buffer.mediaBufferOf
import com.samsung.android.sum.ext.format.mutableImageFormatOf
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.ByteBuffer

/**
 * Apart from context, every value the processors read or write lives in the companion object, so
 * all instances share it.
 */
class MasteringNetPlugin : Plugin<ImgpPlugin> {
    lateinit var context: Context

    companion object {
        private val TAG = tagOf(MasteringNetPlugin::class.java)
        /**
         * Status from the most recent native read. 0 passes every validator, each of -1 to -7
         * fails one, and the value stays in place while the path is unchanged.
         */
        var ret_stat: Int = 0
        /**
         * Cache key for the native read: a later call with the same path skips read, even if it
         * carries different target sizes.
         */
        private var prev_path: String = ""
        private var prev_denoise: Boolean = true
        private var default_kernel_binary_path: String = "/data/data/com.sec.android.mimage.photoretouching/kernelBinary.bin"
        /**
         * One controls object shared by every call; applyMasteringNet overwrites its fields from
         * each input before passing it to execute.
         */
        private var mn_controls: MasteringNetControls = MasteringNetControls()

        private external fun init(kernel_binary_path_fd: Int)
        private external fun deinit()
        private external fun read(inp_fp: Int, target_width: Int, target_height: Int, denoise: Boolean): Int
        /**
         * auto_mode receives is_exp_dev, which applyMasteringNet sets from out-of-range highlight
         * or shadow values.
         */
        private external fun execute(output: HardwareBuffer, mn_controls: MasteringNetControls, target_width: Int, target_height: Int, auto_mode: Boolean)
        private external fun execute(output: ByteBuffer, mn_controls: MasteringNetControls, target_width: Int, target_height: Int, auto_mode: Boolean)
        private external fun computehistogram(hist_output: ByteBuffer, num_channels: Int, hist_bins: Int, target_width: Int, target_height: Int)

        private fun set_highlight_shadow(highlight_arg: Float, shadow_arg: Float, contrast_arg: Float, vibrance_arg: Float, temperature_arg: Float) {
            mn_controls.highlight = highlight_arg
            mn_controls.shadow = shadow_arg
            mn_controls.contrast = contrast_arg
            mn_controls.vibrance = vibrance_arg
            mn_controls.temperature = temperature_arg
        }
    }

    init {
        // Must run before any external function below is called.
        System.loadLibrary("jni-wrapper")
        // The first open only checks that the file exists and is closed at once;
        // FileNotFoundException leads to creating an empty file.
        try {
            Log.d(TAG, "Opening kernel binary $default_kernel_binary_path")
            val pfd_kernel_binary_file = ParcelFileDescriptor.open(File(default_kernel_binary_path), ParcelFileDescriptor.MODE_READ_WRITE)
            val kernel_binary_path_fd = pfd_kernel_binary_file.fd
            Log.d(TAG, "Opened kernel binary $kernel_binary_path_fd")
            pfd_kernel_binary_file.close()
        } catch (e: FileNotFoundException) {
            Log.d(TAG, "Kernel binary file not present. Creating... " + e.message)
            try {
                // createNewFile returns false when the file already exists and throws IOException
                // when it cannot be created, for example if the parent directory is missing.
                val new_file = File(default_kernel_binary_path).createNewFile()
                if (!new_file) Log.d(TAG, "Couldn't create file")
            } catch (e: IOException) {
                Log.d(TAG, "Can't call MODE_CREATE with file $default_kernel_binary_path")
            }
        }

        // detachFd passes ownership of the raw descriptor out of the ParcelFileDescriptor, so it
        // stays open for native init; -1 marks a failed open and is still passed to init.
        val kernel_binary_path_fd = try {
            val pfd = ParcelFileDescriptor.open(File(default_kernel_binary_path), ParcelFileDescriptor.MODE_READ_WRITE)
            pfd.detachFd()
        } catch (e: FileNotFoundException) {
            Log.d(TAG, "Can't create/obtain fd to kernelBinaryPathfd with error " + e.message)
            -1
        }

        Log.d(TAG, "Initialize masteringnet with kb_path $kernel_binary_path_fd")
        init(kernel_binary_path_fd)

        // Only a real descriptor is wrapped and closed; -1 skips this step.
        if (kernel_binary_path_fd != -1) {
            val pfd = ParcelFileDescriptor.fromFd(kernel_binary_path_fd)
            pfd.close()
        }
    }

    /**
     * Reads the input file natively when needed, clamps the control extras, runs execute into a
     * new hardware buffer, and returns obuf with the resulting bitmap and a subset of control
     * extras.
     */
    private fun applyMasteringNet(ibuf: MediaBuffer, obuf: MutableMediaBuffer): MutableMediaBuffer {
        Log.d(TAG, "applyMasteringNet E: $ibuf -> $obuf")
        // Sizes fall back to the input format, e.g. a 4000-column by 3000-row buffer with no
        // extras gives target_width 4000 and target_height 3000.
        val target_width = ibuf.getExtra("mastering-target-width", ibuf.format.cols)
        val target_height = ibuf.getExtra("mastering-target-height", ibuf.format.rows)
        Log.d(TAG, "width=$target_width, height=$target_height")
        var new_path = ibuf.getExtra<String>("mastering-target-dng")
        // The raw descriptor stays owned by the ParcelFileDescriptor, which is closed after read.
        val pfd_file = ParcelFileDescriptor.open(File(new_path), ParcelFileDescriptor.MODE_READ_ONLY)
        val fd = pfd_file.fd
        Log.d(TAG, "input-fd: " + fd)

        if (prev_path != new_path || !prev_denoise) {
            Log.d(TAG, "prev_path=$prev_path, updating to new_path=$new_path")
            prev_path = new_path
            val denoise = true
            prev_denoise = denoise
            ret_stat = read(fd, target_width, target_height, denoise)
        }
        pfd_file.close()

        // A negative status returns obuf untouched and without extras; a positive status continues
        // like 0.
        if (ret_stat < 0) {
            Log.d(TAG, "not a valid file ")
            return obuf
        }
        // A missing highlight or shadow defaults to Int.MAX_VALUE, about 2.147e9 as a float, which
        // is far above 100 and so selects auto mode below.
        mn_controls.highlight = ibuf.getExtra<Int>("mastering-target-highlight", Int.MAX_VALUE).toFloat()
        mn_controls.shadow = ibuf.getExtra<Int>("mastering-target-shadow", Int.MAX_VALUE).toFloat()
        mn_controls.local_contrast = ibuf.getExtra<Int>("mastering-target-local_contrast", 0).toFloat()
        mn_controls.denoise = ibuf.getExtra<Int>("mastering-target-denoise", 0).toFloat()
        mn_controls.sharpness = ibuf.getExtra<Int>("mastering-target-sharpness", 0).toFloat()
        mn_controls.texture = ibuf.getExtra<Int>("mastering-target-texture", 0).toFloat()
        mn_controls.definition = ibuf.getExtra<Int>("mastering-target-definition", 0).toFloat()
        mn_controls.brightness = ibuf.getExtra<Int>("mastering-target-brightness", 0).toFloat()
        mn_controls.exposure = ibuf.getExtra<Int>("mastering-target-exposure", 0).toFloat()
        mn_controls.contrast = ibuf.getExtra<Int>("mastering-target-contrast", 0).toFloat()
        mn_controls.darkness = ibuf.getExtra<Int>("mastering-target-darkness", 0).toFloat()
        mn_controls.saturation = ibuf.getExtra<Int>("mastering-target-saturation", 0).toFloat()
        mn_controls.vibrance = ibuf.getExtra<Int>("mastering-target-vibrance", 0).toFloat()
        mn_controls.temperature = ibuf.getExtra<Int>("mastering-target-temperature", 0).toFloat()
        mn_controls.tint = ibuf.getExtra<Int>("mastering-target-tint", 0).toFloat()

        Log.d(TAG, "highlight=" + mn_controls.highlight + ", shadow=" + mn_controls.shadow + ", local_contrast=" + mn_controls.local_contrast + ", denoise=" + mn_controls.denoise + ", sharpness=" + mn_controls.sharpness + ", texture=" + mn_controls.texture + ", definition=" + mn_controls.definition + ", brightness=" + mn_controls.brightness + ", exposure=" + mn_controls.exposure +
            ", contrast=" + mn_controls.contrast + ", darkness=" + mn_controls.darkness + ", saturation=, " + mn_controls.saturation + ", vibrance=" + mn_controls.vibrance + ", temperature=" + mn_controls.temperature + ", tint=" + mn_controls.tint)


        // Out-of-range highlight/shadow requests the native auto mode
        var is_exp_dev = false
        // E.g. highlight -150 or an absent highlight sets is_exp_dev, while 100 and -100 do not;
        // highlight and shadow keep their values, unlike the fields below.
        if (mn_controls.highlight > 100.0f || mn_controls.highlight < -100.00f) {
            is_exp_dev = true
        }

        if (mn_controls.shadow > 100.0f || mn_controls.shadow < -100.00f) {
            is_exp_dev = true
        }


        // Values outside 0..100 are reset to 0, not clamped to the nearest bound: local_contrast
        // 120 becomes 0, not 100.
        if (mn_controls.local_contrast > 100.0f || mn_controls.local_contrast < 0.00f) {
            mn_controls.local_contrast = 0.0f
        }

        if (mn_controls.denoise > 100.0f || mn_controls.denoise < 0.00f) {
            mn_controls.denoise = 0.0f
        }


        if (mn_controls.sharpness > 100.0f || mn_controls.sharpness < 0.00f) {
            mn_controls.sharpness = 0.0f
        }


        if (mn_controls.texture > 100.0f || mn_controls.texture < 0.00f) {
            mn_controls.texture = 0.0f
        }


        if (mn_controls.definition > 100.0f || mn_controls.definition < 0.00f) {
            mn_controls.definition = 0.0f
        }


        // Signed controls accept -100..100; e.g. brightness -101 becomes 0, and -100 is kept.
        if (mn_controls.brightness > 100.0f || mn_controls.brightness < -100.00f) {
            mn_controls.brightness = 0.0f
        }

        if (mn_controls.exposure > 100.0f || mn_controls.exposure < -100.00f) {
            mn_controls.exposure = 0.0f
        }

        if (mn_controls.contrast > 100.0f || mn_controls.contrast < -100.00f) {
            mn_controls.contrast = 0.0f
        }

        if (mn_controls.darkness > 100.0f || mn_controls.darkness < -100.00f) {
            mn_controls.darkness = 0.0f
        }


        if (mn_controls.saturation > 100.0f || mn_controls.saturation < -100.00f) {
            mn_controls.saturation = 0.0f
        }


        if (mn_controls.vibrance > 100.0f || mn_controls.vibrance < -100.00f) {
            mn_controls.vibrance = 0.0f
        }


        if (mn_controls.temperature > 100.0f || mn_controls.temperature < -100.00f) {
            mn_controls.temperature = 0.0f
        }


        if (mn_controls.tint > 100.0f || mn_controls.tint < -100.00f) {
            mn_controls.tint = 0.0f
        }

        // One RGBA_8888 layer at the target size, allocated on every call and filled by execute.
        val ibuf2 = HardwareBuffer.create(target_width, target_height, HardwareBuffer.RGBA_8888, 1, HardwareBuffer.USAGE_CPU_WRITE_OFTEN or HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE)

        execute(ibuf2, mn_controls, target_width, target_height, is_exp_dev)


        // Only an empty obuf receives the image; a non-empty obuf keeps its contents and gets only
        // the extras below.
        if (obuf.isEmpty()) {


            val bitmap = Bitmap.wrapHardwareBuffer(ibuf2, null)
            // Shape takes rows then columns, so height comes before width.
            val obuf_temp = MediaBuffer.imageOf(DataType.U8C4, ColorFormat.RGBA, Shape.of(bitmap!!.height, bitmap.width), bitmap)
            obuf.put(obuf_temp)
        }

        Log.d(TAG, "target-highlight=" + mn_controls.highlight + ", target-shadow=" + mn_controls.shadow + ", target-contrast=" + mn_controls.contrast + ", target-vibrance=" + mn_controls.vibrance + ", target-temperature=" + mn_controls.temperature + " ")


        // Values are read back from mn_controls after execute and truncated to Int; in auto mode
        // highlight and shadow still hold their out-of-range input values at this point.
        obuf.setExtra("mastering-target-highlight", mn_controls.highlight.toInt())
        obuf.setExtra("mastering-target-shadow", mn_controls.shadow.toInt())
        obuf.setExtra("mastering-target-contrast", mn_controls.contrast.toInt())
        obuf.setExtra("mastering-target-vibrance", mn_controls.vibrance.toInt())
        obuf.setExtra("mastering-target-temperature", mn_controls.temperature.toInt())

        Log.d(TAG, "applyMasteringNet X")
        return obuf
    }

    /**
     * Reports in an extra whether the file's read status passes all three validators; the image
     * put into obuf is only a 1x1 RGB format over a zero-capacity buffer.
     */
    private fun availableMasteringNet(ibuf: MediaBuffer, obuf: MutableMediaBuffer): MutableMediaBuffer {
        Log.d(TAG, "availableMasteringNet E: $ibuf -> $obuf")
        var new_path = ibuf.getExtra<String>("mastering-target-dng")
        val pfd_file = ParcelFileDescriptor.open(File(new_path), ParcelFileDescriptor.MODE_READ_ONLY)
        val fd = pfd_file.fd
        Log.d(TAG, "input-fd: $fd")

        if (prev_path != new_path) {
            Log.d(TAG, "prev_path=$prev_path, updating to new_path=$new_path")
            prev_path = new_path
            val denoise_arg = true


            // Zero target sizes are passed here, and because the cache keys only on path, a later
            // applyMasteringNet on the same path reuses this status without reading again.
            ret_stat = read(fd, 0, 0, denoise_arg)
        }
        pfd_file.close()

        val obufFormat = mutableImageFormatOf().apply {
            rows = 1; cols = 1; colorFormat = ColorFormat.RGB; dataType = DataType.U8C3
        }
        val obuf_temp = MediaBuffer.of(obufFormat.toMediaFormat() as MediaFormat, ByteBuffer.allocateDirect(0))

        obuf.put(obuf_temp)
        // Written false first so the extra is always present, then overwritten with true only when
        // every check passes.
        obuf.setExtra("matering-avaliable-result", false)

        // Checks run device, then DNG, then CCM, and stop at the first failure; e.g. status -5
        // passes the first two and fails validateCCM, leaving the result false.
        if (validateDevice(ret_stat) && validateDNG(ret_stat) && validateCCM(ret_stat)) {
            Log.d(TAG, "True dng detected")
            obuf.setExtra("matering-avaliable-result", true)
        }

        Log.d(TAG, "availableMasteringNet X")
        return obuf
    }


    /**
     * Only the width and height extras of obuf reach native code; no pixels are read from it, and
     * the histogram lengths are written back to obuf as extras.
     */
    private fun histogramMasteringNet(obuf: MediaBuffer, histbuf: MutableMediaBuffer): MutableMediaBuffer {
        Log.d(TAG, "histogramMasteringnet E: $obuf")
        val target_width = obuf.getExtra("mastering-target-width", obuf.format.cols)
        val target_height = obuf.getExtra("mastering-target-height", obuf.format.rows)
        val hist_bins = 256
        Log.d(TAG, "width=" + target_width)
        Log.d(TAG, "height=" + target_height)

        // 4096 bytes: 256 bins times 4 channels gives 1024 entries at 4 bytes each.
        val hist_bin_buffer = ByteBuffer.allocateDirect(1024 * 4);


        Log.d(TAG, "buffer allocated")

        Log.d(TAG, "buffer of image obtained")


        val channels = 4
        computehistogram(hist_bin_buffer, channels, hist_bins, target_width, target_height)
        obuf.setExtra("mastering-hist-channels", channels)
        // 256 times 4 gives a length of 1024.
        obuf.setExtra("mastering-hist-length", hist_bins * channels)

        if (histbuf.isEmpty()) {
            // A 256x4 ARGB_8888 bitmap holds exactly 256*4*4 = 4096 bytes, so the raw histogram
            // bytes fill it one to one.
            val bmp = Bitmap.createBitmap(256, channels, Bitmap.Config.ARGB_8888)
            bmp.copyPixelsFromBuffer(hist_bin_buffer)



            histbuf.put(mediaBufferOf(bmp))
        }
        Log.d(TAG, "histogramMasteringnet X")

        return histbuf
    }

    /**
     * Returns false for statuses -4 to -7 and true otherwise, using the shared ret_stat.
     */
    private fun validateCCM(ret_from_read: Int): Boolean {
        var ret_fail = true
        Log.d(TAG, "validateCCM E")
        if (ret_stat == -7) {
            Log.d(TAG, "ccm is corrupted")
            ret_fail = false


        }

        if (ret_stat == -6) {
            Log.d(TAG, "file pointer not valid")
            ret_fail = false


        }

        if (ret_stat == -5) {
            Log.d(TAG, "CCM not found")
            ret_fail = false


        }

        if (ret_stat == -4) {
            Log.d(TAG, "unknown parsing error")
            ret_fail = false


        }

        if (ret_stat == 0) {
            Log.d(TAG, "a valid DNG info")
            ret_fail = true
        }

        return ret_fail
    }

    /**
     * Returns false only for statuses -3 and -2, based on ret_stat.
     */
    private fun validateDNG(ret_from_read: Int): Boolean {
        var ret_fail = true
        Log.d(TAG, "validateDNG E")
        if (ret_stat == -3) {
            Log.d(TAG, "not a valid dng")
            ret_fail = false


        }

        if (ret_stat == -2) {
            Log.d(TAG, "not a valid linear RGB format")
            ret_fail = false



        }

        if (ret_stat == 0) {
            Log.d(TAG, "a valid linear RGB format")
            ret_fail = true
        }

        return ret_fail
    }

    /**
     * Returns false only for status -1; 0, other negatives and positives all return true.
     */
    private fun validateDevice(ret_from_read: Int): Boolean {
        var ret_fail: Boolean
        Log.d(TAG, "validateDevice E")
        if (ret_stat == -1) {
            Log.d(TAG, "not a Samsung Device")
            ret_fail = false


        } else if (ret_stat == 0) {
            Log.d(TAG, "a valid  Samsung Device")
            ret_fail = true
        } else {
            ret_fail = true
        }

        return ret_fail
    }

    fun finalize() {
        Log.d(TAG, "CMasteringnet finalize is called")
    }

    /**
     * Runs through the fixture's deinitializer: frees native state and resets prev_path.
     */
    fun release() {

        Log.d(TAG, "CMasteringnet release is called")
        deinit()

        prev_path = ""
    }

    enum class OpType {
        MasteringNet,
        AvailableMasteringNet,
        HistogramMasteringNet
    }

    /**
     * Registers a custom descriptor with an empty image format, maps each OpType to its processor,
     * stores the context on init and calls release on deinit.
     */
    override fun bindToFixture(fixture: ImgpPlugin) = fixture.run {
        setDescriptorLoader {
            ImgpDescriptor(ImgpPlugin.Type.CUSTOM).apply {
                setPluginClass(MasteringNetPlugin::class.java)
                setFormat(mutableImageFormatOf())
            }
        }
        setImgProcessor(OpType.MasteringNet) { ibuf, obuf -> applyMasteringNet(ibuf, obuf) }
        setImgProcessor(OpType.AvailableMasteringNet) { ibuf, obuf -> availableMasteringNet(ibuf, obuf) }
        setImgProcessor(OpType.HistogramMasteringNet) { ibuf, obuf -> histogramMasteringNet(ibuf, obuf) }

        setInitializer { this@MasteringNetPlugin.context = it }
        setDeInitializer { this@MasteringNetPlugin.release() }
    }

}
