/*
 * Runs resize, color and data-type conversion, rotation, crop, split, merge and PSNR on OpenCV
 * Mats, each bound to an ImgpPlugin fixture by op type. Loading the class loads the OpenCV native
 * library and registers with BufferExtension how Mats are described, freed, printed and converted
 * to and from ByteBuffer and Bitmap. The ops then read each buffer as a Mat through getTypedData.
 * Planar formats are cut into per-plane views by splitByPlanes, which tags each plane with its row
 * offset and height as fractions that mergeWithPlanes uses to reassemble them. Tiling cuts each
 * plane into overlapping blocks tagged with their valid region in the block and in the image, and
 * mergeWithBlocks copies those regions back.
 */
package com.samsung.android.sum.ext.plugin

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.samsung.android.sum.core.Def
import com.samsung.android.sum.core.buffer.BufferExtension
import com.samsung.android.sum.core.buffer.CollectBufferGroup
import com.samsung.android.sum.core.buffer.DeriveBufferGroup
import com.samsung.android.sum.core.buffer.MediaBuffer
import com.samsung.android.sum.core.buffer.MediaBufferGroup
import com.samsung.android.sum.core.buffer.MutableMediaBuffer
import com.samsung.android.sum.core.descriptor.ImgpDescriptor
import com.samsung.android.sum.core.descriptor.MFDescriptor
import com.samsung.android.sum.core.format.MediaFormat
import com.samsung.android.sum.core.format.Shape
import com.samsung.android.sum.core.plugin.ImgpPlugin
import com.samsung.android.sum.core.plugin.Plugin
import com.samsung.android.sum.core.types.ColorFormat
import com.samsung.android.sum.core.types.DataType
import com.samsung.android.sum.core.types.ImgpType
import com.samsung.android.sum.core.types.MediaType
import com.samsung.android.sum.core.types.PadType
import com.samsung.android.sum.core.types.SplitType
import com.samsung.android.sum.ext.buffer.mediaBufferOf
import com.samsung.android.sum.ext.format.imageFormatOf
import com.samsung.android.sum.ext.format.mutableImageFormatOf
import com.samsung.android.sum.ext.format.mutableMediaFormatOf
import com.samsung.android.sum.ext.format.plainsOf
import com.samsung.android.sum.ext.format.toMutableImageFormat
import com.samsung.android.sum.ext.zip
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.file.Paths
import java.util.Locale
import java.util.stream.Collectors
import kotlin.math.ceil
import kotlin.math.max
import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.Mat
import org.opencv.core.Range
import org.opencv.core.Rect
import org.opencv.core.Scalar
import org.opencv.imgcodecs.Imgcodecs
import org.opencv.imgproc.Imgproc

class OpenCVPlugin : Plugin<ImgpPlugin> {
    companion object {
        private val TAG = Def.tagOf(OpenCVPlugin::class.java)

        init {
            // Both names are tried and the loop goes on after a success; a failed load is only
            // logged, so a missing library shows up at the first native OpenCV call rather than
            // here.
            listOf("opencv_java3", "opencv_java4").forEach {
                try {
                    System.loadLibrary(it)
                    Log.i(TAG, "success to load $it")
                } catch (e: UnsatisfiedLinkError) {
                    Log.w(TAG, "fail to load $it, try next")
                }
            }
            // Registration happens once per class load, before any instance exists.
            init()
        }

        /**
         * Converts the bitmap to a Mat.
         */
        fun matOfBitmap(format: MediaFormat, bitmap: Bitmap): Mat {
            // For an ARGB_8888 bitmap, bitmapToMat allocates and fills a four-channel RGBA Mat.
            return Mat().also { Utils.bitmapToMat(bitmap, it) }
        }

        /**
         * Directly wraps the buffer as a Mat without considering stride.
         */
        fun matOfBuffer(format: MediaFormat, buffer: ByteBuffer): Mat {
            val w = format.cols
            var h = format.rows
            var t = format.dataType

            // YUV data is viewed as a single-channel Mat 1.5 times as tall as the image: a
            // 1920x1080 frame becomes 1620 rows of 1920 single-channel elements of the format's
            // depth.
            if (format.colorFormat.isYuv) {
                h = (format.rows * 1.5).toInt()
                t = DataType.of(t.depth(), 1)
            }
            val type = toCvType(t)

            // if buffer is direct byte buffer, mat also would have same address(zero copy).
            return Mat(h, w, type, buffer)
        }

        private fun readAnyImage(format: MediaFormat, path: String): MediaBuffer {
            Log.d(TAG, "readAnyImage E")

            // IMREAD_UNCHANGED keeps an alpha channel and the file's bit depth instead of forcing
            // 8-bit BGR, so the data type is read from the decoded Mat.
            val matFrame = Imgcodecs.imread(path, Imgcodecs.IMREAD_UNCHANGED)
            val mi = format.toMutableImageFormat().also {
                it.setMediaType(MediaType.RAW_IMAGE)
                it.setDataType(getDataType(matFrame))
                it.setColorFormat(
                    when (matFrame.channels()) {
                        1 -> ColorFormat.GRAY
                        3 -> ColorFormat.BGR
                        4 -> ColorFormat.BGRA
                        else -> {
                            throw IllegalArgumentException("not support")
                        }
                    }
                )
                it.setShape(Shape.mutableOf(1, matFrame.rows(), matFrame.cols(), matFrame.channels()))
            }

            return MediaBuffer.of(mi, matFrame).also {
                // Extension after the last dot, lowercased: "a/b.PNG" gives "png"; with no dot,
                // lastIndexOf is -1 and the whole path is stored.
                val ext = path.substring(path.lastIndexOf('.') + 1).lowercase()
                it.setExtra("ext", ext)
                Log.d(TAG, "readAnyImage X: $it")
            }
        }

        private fun readHeicImage(format: MediaFormat, path: String): MediaBuffer {
            Log.d(TAG, "readHeicImage E")

            // decodeFile returns null for a file it cannot decode, and the dimension reads below
            // then throw NullPointerException.
            val bitmap = BitmapFactory.decodeFile(path)
            var dataType = DataType.U8C3
            var colorFormat = ColorFormat.RGB
            // A byte count equal to ARGB's bytes per pixel times the pixel count marks a
            // four-channel bitmap, described as RGBA; any other count is described as
            // three-channel RGB.
            if ((ColorFormat.ARGB.bytePerPixel() * (bitmap.height * bitmap.width).toFloat()).toInt() == bitmap.byteCount) {
                dataType = DataType.U8C4
                colorFormat = ColorFormat.RGBA
            }

            val mi = format.toMutableImageFormat().also {
                it.setMediaType(MediaType.RAW_IMAGE)
                it.setShape(Shape.mutableOf(1, bitmap.height, bitmap.width, dataType.channels()))
            }

            // The data goes through a Mat and cvtColor only when the requested color format
            // differs; otherwise the bitmap's pixel bytes are copied unchanged into a direct
            // buffer.
            val buffer = if (colorFormat != mi.colorFormat) {
                Mat(bitmap.height, bitmap.width, toCvType(dataType)).let { mat ->
                    Utils.bitmapToMat(bitmap, mat) // it is RGBA
                    val convCode = getCvtColorCode(colorFormat, mi.colorFormat)
                    Imgproc.cvtColor(mat, mat, convCode)

                    mi.setDataType(getDataType(mat))
                    // Sized as element size times element count; the Mat built on this direct
                    // buffer shares its memory, so copyTo writes the converted pixels into it
                    // before the working Mat is released.
                    val buffer = ByteBuffer.allocateDirect((mi.dataType.size() * (mat.total() * mat.channels()).toFloat()).toInt())
                        .order(ByteOrder.nativeOrder())
                    mat.copyTo(Mat(mat.rows(), mat.cols(), mat.type(), buffer))
                    buffer.limit(buffer.capacity())

                    mat.release()
                    buffer
                }
            } else {
                val buffer = ByteBuffer.allocateDirect(bitmap.byteCount)
                bitmap.copyPixelsToBuffer(buffer)
                buffer
            }

            // The pixels now live in buffer, so the bitmap can be freed.
            bitmap.recycle()

            return MediaBuffer.of(mi, buffer).also {
                Log.d(TAG, "readHeicImage X")
            }
        }

        /**
         * One-line text for logs: trimMargin strips the margins and replace removes the line
         * breaks; size is elements times channels times bytes per pixel.
         */
        private fun stringfyMat(mat: Mat): String {
            val w = mat.cols()
            val h = mat.rows()
            val ch = mat.channels()
            val type = Integer.toHexString(mat.type())
            val dataType = getDataType(mat)
            val size = (mat.total() * mat.channels() * bytePerPixel(mat)).toInt()
            val data = java.lang.Long.toHexString(mat.dataAddr())
            val isContiguous = mat.isContinuous
            return """[MAT]{
            | w=$w, h=$h, ch=$ch, type=$type[$dataType]
            | size=$size, data=[addr=$data, isContinuous=$isContiguous]  
            |}
            """.trimMargin().replace("\n", "")
        }

        /**
         * Removes the Mat/ByteBuffer transforms, the Mat stringfy and the Mat dealloc from
         * BufferExtension.
         */
        fun deinit() {
            Log.d(TAG, "deinit opencv plugin")
            BufferExtension.newUnregistry()
                .removeTransform(Mat::class.java, ByteBuffer::class.java)
                .removeTransform(ByteBuffer::class.java, Mat::class.java)
                .removeStringfy(Mat::class.java)
                .removeDealloc(Mat::class.java)
                .unregister()
        }

        /**
         * Maps a (from, to) color pair to its Imgproc code; YUV420 uses the I420 codes. Any pair
         * not listed throws UnsupportedOperationException, e.g. GRAY to RGBA, or NV21 or NV12 as a
         * target, since they appear only as sources.
         */
        fun getCvtColorCode(from: ColorFormat, to: ColorFormat): Int {
            return when (from) {
                ColorFormat.RGBA -> when (to) {
                    ColorFormat.RGB -> Imgproc.COLOR_RGBA2RGB
                    ColorFormat.BGRA -> Imgproc.COLOR_RGBA2BGRA
                    ColorFormat.BGR -> Imgproc.COLOR_RGBA2BGR
                    ColorFormat.GRAY -> Imgproc.COLOR_RGBA2GRAY
                    ColorFormat.YUV420 -> Imgproc.COLOR_RGBA2YUV_I420
                    else -> throw UnsupportedOperationException()
                }

                ColorFormat.RGB -> when (to) {
                    ColorFormat.RGBA -> Imgproc.COLOR_RGB2RGBA
                    ColorFormat.BGRA -> Imgproc.COLOR_RGB2BGRA
                    ColorFormat.BGR -> Imgproc.COLOR_RGB2BGR
                    ColorFormat.GRAY -> Imgproc.COLOR_RGB2GRAY
                    ColorFormat.YUV420 -> Imgproc.COLOR_RGB2YUV_I420
                    else -> throw UnsupportedOperationException()
                }

                ColorFormat.BGRA -> when (to) {
                    ColorFormat.RGB -> Imgproc.COLOR_BGRA2RGB
                    ColorFormat.RGBA -> Imgproc.COLOR_BGRA2RGBA
                    ColorFormat.BGR -> Imgproc.COLOR_BGRA2BGR
                    ColorFormat.GRAY -> Imgproc.COLOR_BGRA2GRAY
                    ColorFormat.YUV420 -> Imgproc.COLOR_BGRA2YUV_I420
                    else -> throw UnsupportedOperationException()
                }

                ColorFormat.BGR -> when (to) {
                    ColorFormat.RGBA -> Imgproc.COLOR_BGR2RGBA
                    ColorFormat.RGB -> Imgproc.COLOR_BGR2RGB
                    ColorFormat.BGRA -> Imgproc.COLOR_BGR2BGRA
                    ColorFormat.GRAY -> Imgproc.COLOR_BGR2GRAY
                    ColorFormat.YUV420 -> Imgproc.COLOR_BGR2YUV_I420
                    else -> throw UnsupportedOperationException()
                }

                ColorFormat.GRAY -> when (to) {
                    ColorFormat.BGRA -> Imgproc.COLOR_GRAY2BGRA
                    ColorFormat.RGB -> Imgproc.COLOR_GRAY2RGB
                    ColorFormat.BGR -> Imgproc.COLOR_GRAY2BGR
                    else -> throw UnsupportedOperationException()
                }

                ColorFormat.NV21 -> when (to) {
                    ColorFormat.RGBA -> Imgproc.COLOR_YUV2RGBA_NV21
                    ColorFormat.BGRA -> Imgproc.COLOR_YUV2BGRA_NV21
                    ColorFormat.RGB -> Imgproc.COLOR_YUV2RGB_NV21
                    ColorFormat.BGR -> Imgproc.COLOR_YUV2BGR_NV21
                    ColorFormat.GRAY -> Imgproc.COLOR_YUV2GRAY_NV21
                    else -> throw UnsupportedOperationException()
                }

                ColorFormat.NV12 -> when (to) {
                    ColorFormat.RGBA -> Imgproc.COLOR_YUV2RGBA_NV12
                    ColorFormat.BGRA -> Imgproc.COLOR_YUV2BGRA_NV12
                    ColorFormat.RGB -> Imgproc.COLOR_YUV2RGB_NV12
                    ColorFormat.BGR -> Imgproc.COLOR_YUV2BGR_NV12
                    ColorFormat.GRAY -> Imgproc.COLOR_YUV2GRAY_NV12
                    else -> throw UnsupportedOperationException()
                }

                ColorFormat.YUV420 -> when (to) {
                    ColorFormat.RGBA -> Imgproc.COLOR_YUV2RGBA_I420
                    ColorFormat.BGRA -> Imgproc.COLOR_YUV2BGRA_I420
                    ColorFormat.RGB -> Imgproc.COLOR_YUV2RGB_I420
                    ColorFormat.BGR -> Imgproc.COLOR_YUV2BGR_I420
                    ColorFormat.GRAY -> Imgproc.COLOR_YUV2GRAY_I420
                    else -> throw UnsupportedOperationException()
                }

                else -> throw UnsupportedOperationException()
            }
        }

        fun init() {
            Log.d(TAG, "init opencv plugin: opencv ver=${Core.VERSION}")
            // The describe handler builds a format from the Mat's rows, cols and data type with
            // media type NONE; the dealloc handler frees the native Mat memory on release.
            BufferExtension.newRegistry()
                .addDescribe(Mat::class.java) { mat ->
                    mutableMediaFormatOf(
                        MediaType.NONE,
                        Shape.of(mat.rows(), mat.cols())
                    ).also {
                        it.setDataType(getDataType(mat))
                    }
                }
                .addDealloc(Mat::class.java) { mat -> mat.release() }
                .addTransform(Mat::class.java, ByteBuffer::class.java) { format, mat ->
                    val buffer =
                        ByteBuffer.allocateDirect(max(format.size().toInt(), mat.capacity()))
                            .order(ByteOrder.nativeOrder())
                    // The temporary Mat wraps the direct buffer, so copyTo writes the pixels
                    // straight into it; the buffer gets the larger of the format's size and
                    // mat.capacity(), in native byte order.
                    mat.copyTo(Mat(mat.rows(), mat.cols(), mat.type(), buffer))
                    buffer.limit(buffer.capacity())
                    buffer
                }
                .addTransform(ByteBuffer::class.java, Mat::class.java, ::matOfBuffer)
                .addTransform(Bitmap::class.java, Mat::class.java, ::matOfBitmap)
                .addTransform(Mat::class.java, Bitmap::class.java) { format, mat ->
                    val rgbaMat = if (format.colorFormat != ColorFormat.RGBA) {
                        Mat().also {
                            // Utils.matToBitmap reads a four-channel Mat as RGBA, so other color
                            // formats are converted first; a GRAY Mat throws here, since GRAY to
                            // RGBA is not listed.
                            val convCode = getCvtColorCode(format.colorFormat, ColorFormat.RGBA)
                            Imgproc.cvtColor(mat, it, convCode)
                        }
                    } else {
                        mat
                    }

                    val bmp = Bitmap.createBitmap(
                        rgbaMat.cols(), rgbaMat.rows(),
                        Bitmap.Config.ARGB_8888
                    )
                    Utils.matToBitmap(rgbaMat, bmp)
                    bmp
                }
                .addDealloc(Mat::class.java) { mat -> mat.release() }
                .addStringfy(Mat::class.java, ::stringfyMat)
                .register()
        }

        /**
         * Only the extension picks the decoder: heic, in any letter case, goes through
         * BitmapFactory, and anything else goes through imread.
         */
        fun readCompressedImage(mediaFormat: MediaFormat, path: String): MediaBuffer {
            Log.d(TAG, "readCompressedImage: $path")

            val subext = path.substring(path.lastIndexOf(".") + 1).lowercase(Locale.getDefault())
            return if (subext == "heic") {
                readHeicImage(mediaFormat, path)
            } else {
                readAnyImage(mediaFormat, path)
            }
        }

        fun writeCompressedImage(buf: MediaBuffer, path: String): Boolean {
            // Missing parent directories are created before the checks; only jpg, jpeg, png and
            // apng, compared lowercased, pass, others throw before pixels are read, and true is
            // returned once save returns.
            val outDir = File(Paths.get(path).parent.toAbsolutePath().toString())
            if (!outDir.exists()) {
                outDir.mkdirs()
            }
            val format = buf.format

            val ext = path.substring(path.lastIndexOf('.') + 1).lowercase()
            if (ext !in listOf("jpg", "png", "apng", "jpeg")) {
                throw UnsupportedOperationException("not supported yet")
            }

            val mat = buf.getTypedData(Mat::class.java)
            save(mat, format.colorFormat, path)

            Log.i(TAG, "success to save $path")
            return true
        }
    }

    /**
     * Each ImgpType op is bound to its method here; the descriptor marks the plugin as the OPENCV
     * type.
     */
    override fun bindToFixture(fixture: ImgpPlugin) {
        fixture.setDescriptorLoader { createDescriptor() }

        fixture.setImgProcessor(ImgpType.RESIZE, ::resize)
        fixture.setImgProcessor(ImgpType.CVT_COLOR, ::cvtColor)
        fixture.setImgProcessor(ImgpType.CVT_DATA, ::cvtData)
        fixture.setImgProcessor(ImgpType.ROTATE, ::rotate)
        fixture.setImgProcessor(ImgpType.SPLIT, ::split)
        fixture.setImgProcessor(ImgpType.MERGE, ::merge)
        fixture.setImgProcessor(ImgpType.CROP, ::crop)
        fixture.setImgProcessor(ImgpType.QUALITY_MEASURE, ::quality)
    }

    private fun createDescriptor(): MFDescriptor {
        return ImgpDescriptor(ImgpPlugin.Type.OPENCV)
    }

    /**
     * These getMatFor accessors all read the buffer as a Mat the same way; the plane loops pass
     * them as method references.
     */
    private fun getMatForResize(buffer: MediaBuffer): Mat {
        return buffer.getTypedData(Mat::class.java)
    }

    private fun getMatForResizeInput(buffer: MediaBuffer): Mat {
        return buffer.getTypedData(Mat::class.java)
    }

    private fun getMatForCropInput(buffer: MediaBuffer): Mat {
        return buffer.getTypedData(Mat::class.java)
    }

    private fun getMatForCropOutput(buffer: MediaBuffer): Mat {
        return buffer.getTypedData(Mat::class.java)
    }

    private fun getMatForRotateInput(buffer: MediaBuffer): Mat {
        return buffer.getTypedData(Mat::class.java)
    }

    private fun getMatForRotateOutput(buffer: MediaBuffer): Mat {
        return buffer.getTypedData(Mat::class.java)
    }

    /**
     * Both empty-buffer helpers make a placeholder holding only the buffer's media type, for
     * transpose slots that no real plane or block fills.
     */
    private fun emptyBufferLike(buffer: MediaBuffer): MediaBuffer {
        return MediaBuffer.mutableOf(MediaFormat.of(buffer.format.mediaType))
    }

    private fun emptyBufferLikeForSplit(buffer: MediaBuffer): MediaBuffer {
        return MediaBuffer.mutableOf(MediaFormat.of(buffer.format.mediaType))
    }

    private fun crop(ibuf: MediaBuffer, obuf: MutableMediaBuffer): MutableMediaBuffer {
        Log.d(TAG, "try to opencv crop: $ibuf => $obuf")

        // crop-rect is x, y, width, height in the input's coordinates, read from the output
        // format; a missing key throws NullPointerException through !!.
        val crop = obuf.format.get<IntArray>("crop-rect")!!
        val rect = Rect(crop[0], crop[1], crop[2], crop[3])
        val format = ibuf.format

        // An empty output gets the input's format with the rect's width and height.
        if (obuf.isEmpty) {
            val os = ibuf.format.toMutableFormat().also {
                it.setCols(rect.width)
                it.setRows(rect.height)
            }
            obuf.put(mediaBufferOf(os))
        }

        // For planar formats each plane is cropped with the rect passed through times with that
        // plane's rows over the input's rows, e.g. 0.5 for a plane with half the rows; submat is a
        // view, and copyTo fills the output plane.
        if (format.colorFormat.isPlanar) {
            val inputs = splitByPlanes(ibuf).stream().map(::getMatForCropInput).collect(Collectors.toList())
            val outputs = splitByPlanes(obuf).stream().map(::getMatForCropOutput).collect(Collectors.toList())

            (inputs zip outputs).forEach { (pi, po) ->
                pi.submat(
                    rect.times(
                        pi.rows().toDouble() / ibuf.rows
                    )
                )
                    .copyTo(po)
            }
        } else {
            val input = ibuf.getTypedData(Mat::class.java)
            val output = obuf.getTypedData(Mat::class.java)

            input.submat(
                rect.times(
                    input.rows().toDouble() / ibuf.rows
                )
            ).copyTo(output)
        }
        return obuf
    }

    private fun cvtColor(ibuf: MediaBuffer, obuf: MutableMediaBuffer): MutableMediaBuffer {
        Log.d(TAG, "try to opencv cvtColor: $ibuf => $obuf")

        val input = ibuf.getTypedData(Mat::class.java)

        // An empty output gets the input format with the requested color format and an empty Mat,
        // which Core.merge or Imgproc.cvtColor allocates when writing.
        if (obuf.isEmpty) {
            ibuf.format.toMutableFormat()
                .setColorFormat(obuf.format.colorFormat)
                .also {
                    obuf.put(MediaBuffer.of(it, Mat()))
                }
        }

        val output = obuf.getTypedData(Mat::class.java)
        val cc = ibuf.format.colorFormat to obuf.format.colorFormat
        // These four pairs differ only in where alpha sits, so the channels are rotated instead of
        // converted: an input with front alpha sends its first channel to the end, any other sends
        // its last to the front, e.g. [R,G,B,A] becomes [A,R,G,B].
        val reversible = listOf(
            (ColorFormat.RGBA to ColorFormat.ARGB),
            (ColorFormat.ARGB to ColorFormat.RGBA),
            (ColorFormat.BGRA to ColorFormat.ABGR),
            (ColorFormat.ABGR to ColorFormat.BGRA)
        ).contains(cc)

        if (reversible) {
            ArrayList<Mat>().also { captors ->
                Core.split(input, captors)
                // move the alpha channel to the other end
                if (ibuf.format.colorFormat.hasFrontAlpha()) {
                    captors.add(captors.removeAt(0))
                } else {
                    captors.add(0, captors.removeAt(captors.size - 1))
                }
                Core.merge(captors, output)
            }
        } else {
            // All other pairs go through getCvtColorCode, which throws for unlisted pairs.
            val code = getCvtColorCode(ibuf.format.colorFormat, obuf.format.colorFormat)
            Imgproc.cvtColor(input, output, code)
        }

        return obuf
    }

    private fun cvtData(ibuf: MediaBuffer, obuf: MutableMediaBuffer): MutableMediaBuffer {
        Log.d(TAG, "try to opencv cvtData: $ibuf => $obuf")

        // Trivial case
        if (ibuf.format.dataType == obuf.format.dataType) {
            obuf.put(ibuf)
            return obuf
        }

        val input = ibuf.getTypedData(Mat::class.java)

        // check output and fill if need
        if (obuf.isEmpty) {
            val os = ibuf.format.toMutableFormat().also {
                // Only the depth comes from the requested type and the channel count stays the
                // input's: a U8C3 input with F32 requested yields F32C3.
                it.setDataType(DataType.of(obuf.format.dataType.depth(), ibuf.format.channels))
            }
            val output = Mat(os.rows, os.cols, toCvType(os.dataType))
            obuf.put(MediaBuffer.of(os, output))
        }

        val output = obuf.getTypedData(Mat::class.java)
        // convertTo with just a type changes depth without scaling, so 255 in U8 becomes 255.0 in
        // F32, not 1.0; out-of-range values saturate for integer targets.
        input.convertTo(output, output.type())

        Log.d(TAG, "input=$input, output=$output")
        return obuf
    }

    /**
     * Corner pairs to x, y, width, height: (16, 0) and (240, 256) give Rect(16, 0, 224, 256).
     */
    private fun getRect(leftTop: Pair<Int, Int>, rightBottom: Pair<Int, Int>): Rect {
        return Rect(
            leftTop.first,
            leftTop.second,
            rightBottom.first - leftTop.first,
            rightBottom.second - leftTop.second
        )
    }

    /**
     * Needs an empty output, else check throws IllegalStateException. An output shape with
     * positive dimension means tiling into blocks of that shape; otherwise planar inputs are split
     * by plane and others by channel, with the output format passed on.
     */
    private fun split(ibuf: MediaBuffer, obuf: MutableMediaBuffer): MutableMediaBuffer {
        Log.d(TAG, "try to opencv split: $ibuf => $obuf")
        check(obuf.isEmpty)

        val iformat = ibuf.format
        val oshape = obuf.format.shape

        val output = if (oshape != null && isPositive(oshape.dimension)) {
            // Tiling
            val cols = when (ibuf) {
                is MediaBufferGroup -> ibuf.primaryBuffer?.cols
                else -> ibuf.cols
            }
            // The reference width is the primary buffer's for a group, else the buffer's own; with
            // no primary, cols is null and every input uses the output format unscaled.
            ibuf.asList().map { input ->
                splitByBlocks(
                    input,
                    cols?.let { mainCols ->
                        val targetCols = obuf.format.toMutableImageFormat().also { os ->
                            val scale = input.cols / mainCols
                            // scale is the integer ratio of this input's width to the reference:
                            // an input of 2000 cols against 1000 gives 2, doubling block cols,
                            // rows and pad-size for it.
                            os.get<Int?>("pad-size")?.let {
                                os.set("pad-size", it * scale)
                            }
                            os.setCols(os.cols * scale)
                            os.setRows(os.rows * scale)
                        }
                        // A null from toMediaFormat falls back to the unscaled output format.
                        targetCols.toMediaFormat() ?: obuf.format
                    } ?: obuf.format
                )
            }.let { blocks ->
                if (blocks.size == 1) {
                    blocks[0]
                } else {
                    // One input returns its block group as is; with several, zip builds one group
                    // per block index holding that block from every input, wrapped in the input's
                    // own group kind. A base that is neither group kind throws.
                    val base = when (ibuf) {
                        is MutableMediaBuffer -> ibuf.get()
                        else -> ibuf
                    }
                    // transposition, and then zip
                    MediaBuffer.groupOf(
                        zip(*blocks.map { it.asList() }.toTypedArray()).map { buffers ->
                            when (base) {
                                is DeriveBufferGroup -> MediaBuffer.groupOf(base, buffers)
                                is CollectBufferGroup -> MediaBuffer.groupOf(base.primaryId, buffers)
                                else -> throw IllegalArgumentException("not supported type")
                            }
                        }
                    )
                }
            }
        } else {
            // Channel splitting
            if (iformat.colorFormat.isPlanar)
                // Channel splitting passes the output format on, so split-type and the color
                // format reach splitByChannels.
                splitByPlanes(ibuf, obuf.format)
            else
                splitByChannels(ibuf, obuf.format)
        }
        obuf.put(output)
        Log.d(TAG, "obuf: $obuf")
        return obuf
    }

    /**
     * Only OVERLAP padding is supported (require throws IllegalArgumentException otherwise), and
     * pad-size must be present or !! throws.
     */
    private fun splitByBlocks(buffer: MediaBuffer, format: MediaFormat): MediaBuffer {
        Log.d(TAG, "splitByBlocks")

        require(format.get<Any>("pad-type") == PadType.OVERLAP) {
            "not support except overlap mode yet"
        }

        val padSize = format.get<Number>("pad-size")!!.toInt()

        // split each plane into overlapping blocks
        val blocksList = splitByPlanes(buffer).asList().map { plane ->
            val image = plane.getTypedData(Mat::class.java)
            // Plane width over image width scales blocks and padding per plane, e.g. 0.5 for a
            // half-width plane.
            val ratio = plane.cols.toDouble() / buffer.cols

            var cols = plane.format.cols
            var rows = plane.format.rows

            val targetBlockCols = (format.shape.cols * ratio).toInt()
            val targetBlockRows = (format.shape.rows * ratio).toInt()
            // Padding counts on both sides: pad-size 16 gives 32.
            val targetPaddingSize = (padSize * ratio).toInt() shl 1
            // Widens the plane so blocks tile it exactly: with 1000 cols, 256-col blocks and
            // padding 32, the step a is 224, b = ceil(968 / 224) = 5 blocks, and cols becomes 224
            // * 5 + 32 = 1152. A plane already as wide as a block keeps its size and yields one
            // block column.
            if (targetBlockCols != cols) {
                val a = targetBlockCols - targetPaddingSize
                val b = ceil((cols - targetPaddingSize).toFloat() / a).toInt()
                cols = a * b + targetPaddingSize

                Log.d(TAG, "block cols: #=$b, refined cols=$cols")
            }
            if (targetBlockRows != rows) {
                val a = targetBlockRows - targetPaddingSize
                val b = ceil((rows - targetPaddingSize).toFloat() / a).toInt()
                rows = a * b + targetPaddingSize
                Log.d(TAG, "block rows: #=$b, refined rows=$rows")
            }

            // Neighbouring blocks start one step apart and share the total padding; a step of zero
            // or less makes the loops' step throw IllegalArgumentException.
            val xIterStep = targetBlockCols - targetPaddingSize
            val yIterStep = targetBlockRows - targetPaddingSize
            // Single-side padding at plane scale, shadowing the outer pad-size.
            val padSize = targetPaddingSize shr 1
            Log.d(TAG, "split step cols/rows=$xIterStep/$yIterStep")

            // A zero-filled canvas of the refined size holds the plane at its top-left, so edge
            // blocks read zeros past the real image; a plane already of that size is used
            // directly.
            val input = if (cols != image.cols() || rows != image.rows()) {
                Mat(rows, cols, image.type()).also {
                    it.setTo(Scalar.all(0.0))
                    image.copyTo(it.submat(Range(0, image.rows()), Range(0, image.cols())))
                }
            } else {
                image
            }
            Log.d(TAG, "image : ${BufferExtension.stringfy(input)}")

            ArrayList<MediaBuffer>().also { results ->
                for (oy in 0..rows - targetBlockRows step yIterStep) {
                    for (ox in 0..cols - targetBlockCols step xIterStep) {
                        // submat gives a view into input; a non-continuous view is cloned so the
                        // block holds its own continuous data.
                        val block = input.submat(Range(oy, oy + targetBlockRows), Range(ox, ox + targetBlockCols)).let {
                            if (it.isContinuous) it else it.clone()
                        }

                        val fl = plane.format
                        val blockBuffer = MediaBuffer.of(fl.toMutableImageFormat().setCols(block.cols()).setRows(block.rows()), block).also {
                            it.addExtra(plane.extra)
                            // block-id is the block's index within this plane, counted row by row.
                            it.setExtra("block-id", results.size)

                            // roi-on-block is the part of the block that no neighbour also
                            // supplies: padSize is trimmed from each inner edge, and the last
                            // column or row of blocks ends at the real plane edge, not the zero
                            // fill. With the numbers above and padSize 16, x-ranges are 0..240 for
                            // the first block, 16..240 for middle ones and 16..104 for the last,
                            // at ox 896.
                            val roiOnBlock = getRect(
                                leftTop = when (ox) {
                                    0 -> 0 to if (oy == 0) 0 else padSize
                                    else -> padSize to if (oy == 0) 0 else padSize
                                },
                                rightBottom = when (ox + targetBlockCols) {
                                    cols -> plane.format.shape.cols - ox to when (oy + targetBlockRows) {
                                        rows -> plane.format.shape.rows - oy
                                        else -> targetBlockRows - padSize
                                    }

                                    else -> targetBlockCols - padSize to when (oy + targetBlockRows) {
                                        rows -> plane.format.shape.rows - oy
                                        else -> targetBlockRows - padSize
                                    }
                                }
                            )
                            // The same region in plane coordinates: blocks at ox 0, 224, 448, 672
                            // and 896 map to x 0, 240, 464, 688 and 912, so together they cover
                            // 0..1000 with no gap or overlap.
                            val roiOnImage = Rect(
                                when (ox) {
                                    0 -> 0
                                    else -> (ox + padSize)
                                },
                                when (oy) {
                                    0 -> 0
                                    else -> (oy + padSize)
                                },
                                roiOnBlock.width,
                                roiOnBlock.height
                            )
                            // Stored as android.graphics.Rect; mergeWithBlocks converts them back
                            // with toCvRect.
                            it.setExtra("roi-on-block", roiOnBlock.toAndroidRect())
                            it.setExtra("roi-on-image", roiOnImage.toAndroidRect())
                        }
                        results.add(blockBuffer)
                    }
                }

                plane.release()
            }
        }

        return if (buffer.format.colorFormat.isPlanar) {
            // transpose outer list and inner list; unfilled slots keep an empty buffer
            val captors = List(blocksList.first().size) {
                MutableList(blocksList.size) { emptyBufferLikeForSplit(buffer) }
            }
            blocksList.forEachIndexed { i, g: List<MediaBuffer> ->
                g.forEachIndexed { bi, j -> captors[bi][i] = j }
            }

            // Each block's planes are merged by mergeWithPlanes into one buffer of the input's
            // color format, so every block comes back whole.
            val merged = captors.map {
                mergeWithPlanes(
                    MediaBuffer.groupOf(it),
                    mutableImageFormatOf(buffer.format.colorFormat).toMediaFormat()
                )
            }

            MediaBuffer.groupOf(buffer, merged)
        } else {
            // Non-planar inputs give one flat list of blocks grouped under the input buffer.
            MediaBuffer.groupOf(buffer, blocksList.flatten())
        }
    }

    /**
     * Core.split gives one Mat per channel, each wrapped as a GRAY buffer of the input's depth and
     * size. With split-type ALPHA exactly two buffers come out: first the remaining channels
     * merged into one buffer of the opaque color format, then the alpha channel.
     */
    private fun splitByChannels(buffer: MediaBuffer, format: MediaFormat? = null): MediaBuffer {
        Log.d(TAG, "splitByChannels")

        val singleChannelFormat = imageFormatOf(
            DataType.of(buffer.format.dataType.depth(), 1),
            Shape.rectOf(buffer.format.cols, buffer.format.rows),
            ColorFormat.GRAY
        )

        val input = buffer.getTypedData(Mat::class.java)
        val captors = ArrayList<Mat>()
        Core.split(input, captors)

        return when (format?.get("split-type", SplitType.NONE) ?: SplitType.NONE) {
            SplitType.ALPHA -> {
                val rgb = Mat()
                // The passed format's color format decides where alpha sits: the first channel if
                // it has front alpha, else the last; ALPHA can only be read from a non-null
                // format, so !! holds.
                val alpha = with(format!!) {
                    if (colorFormat.hasFrontAlpha()) captors.first() else captors.last()
                }
                // Removes that very Mat, leaving the color channels in their order.
                captors.remove(alpha)
                Core.merge(captors, rgb)

                listOf(
                    buffer.format.let {
                        MediaBuffer.of(
                            mutableImageFormatOf(
                                it.dataType.depth(),
                                buffer.format.colorFormat.opaque,
                                Shape.rectOf(it.cols, it.rows)
                            ),
                            rgb
                        )
                    },
                    MediaBuffer.of(singleChannelFormat, alpha)
                )
            }

            else -> captors.map { MediaBuffer.of(singleChannelFormat, it) }
        }.let {
            MediaBuffer.groupOf(it)
        }
    }

    /**
     * Cuts the Mat into one view per plane listed by plainsOf: a plane spans shape.total / stride
     * rows, starts right after the previous one, and is reshaped to its own channels and rows. The
     * views share the source memory, so writing into them, as crop, resize and rotate do, fills
     * the buffer itself.
     */
    private fun splitByPlanes(buffer: MediaBuffer, format: MediaFormat? = null): MediaBuffer {
        val format = buffer.format
        val input = buffer.getTypedData(Mat::class.java)

        var row = 0
        return plainsOf(buffer.format).map { plain ->
            MediaBuffer.of(
                plain,
                input.submat(Rect(0, row, format.cols, plain.shape.total / buffer.stride))
                    .reshape(plain.channels, plain.rows)
            ).also {
                it.addExtra(buffer.extra)
                it.setExtra("row-offset", row.toDouble() / format.rows)
                it.setExtra(
                    "scan-lines",
                    it.format.shape.total.toDouble() / (format.rows * buffer.stride)
                )
                row += it.format.shape.total / buffer.stride
            }
        }.also {
            // A format with no planes fails require.
            require(it.isNotEmpty())
        }.let {
            MediaBuffer.groupOf(buffer, it)
        }
    }

    /**
     * Reassembles the output of splitByBlocks. Each block is split into planes and regrouped per
     * plane; each block's roi-on-block region is then copied into the roi-on-image region of the
     * matching output plane, and the block is released. The output format is the given one unless
     * it is null or of size zero, in which case the group's own format is used.
     */
    private fun mergeWithBlocks(buffer: MediaBuffer, format: MediaFormat? = null): MediaBuffer {
        val mOutFormat = if (format == null || format.size() == 0L) {
            buffer.format
        } else {
            format
        }
        Log.d(TAG, "mergeWithBlocks")

        val ret = MediaBuffer.of(mOutFormat)
        val blocks = ArrayList<List<MediaBuffer>>()
        buffer.stream().forEach {
            blocks.add(splitByPlanes(it).asList())
        }
        val blockSplitted = blocks.toList()

        // transpose blocks and planes; unfilled slots keep an empty buffer
        val chunkOfBlock = List(blockSplitted.first().size) {
            MutableList(blockSplitted.size) { emptyBufferLike(buffer) }
        }
        blockSplitted.forEachIndexed { i, planes ->
            planes.forEachIndexed { pi, plane -> chunkOfBlock[pi][i] = plane }
        }

        // Output planes are views into ret, so the copies below fill ret.
        val captors = splitByPlanes(ret).asList()

        captors.forEachIndexed { i, captor ->
            val mergee = captor.getTypedData(Mat::class.java)
            chunkOfBlock[i].forEach { block ->
                val roiOnBlock = block.getExtra<android.graphics.Rect>("roi-on-block")!!.toCvRect()
                // A block missing either ROI extra throws NullPointerException.
                val roiOnImage = block.getExtra<android.graphics.Rect>("roi-on-image")!!.toCvRect()
                block.getTypedData(Mat::class.java).submat(roiOnBlock)
                    .copyTo(mergee.submat(roiOnImage))
                block.release()
            }
        }
        Log.d(TAG, "ret=$ret")
        return ret
    }

    private fun mergeWithChannels(buffer: MediaBuffer, format: MediaFormat? = null): MediaBuffer {
        Log.d(TAG, "mergeWithChannels")

        // The output color format comes from the given format, then the group format's
        // color-format, then the group's extra; with none, require throws.
        val colorFormat = format?.colorFormat
            ?: buffer.format.get<ColorFormat>("color-format")
            ?: buffer.getExtra<ColorFormat>("color-format")
            ?: ColorFormat.NONE

        require(colorFormat != ColorFormat.NONE) { "no output color-format given" }

        // Multi-channel buffers sort ahead of single-channel ones, so color channels come before
        // alpha.
        val sortedBuffer = buffer.asList().sortedByDescending { it.channels }
        val captors = sortedBuffer.map {
            val mat = it.getTypedData(Mat::class.java)
            if (mat.channels() == 1) listOf(mat)
            else ArrayList<Mat>().apply {
                // A color buffer not already in the opaque target format is converted in place,
                // which also changes the Mat held by the input buffer.
                if (colorFormat.opaque != it.format.colorFormat) {
                    val code = getCvtColorCode(it.format.colorFormat, colorFormat.opaque)
                    Imgproc.cvtColor(mat, mat, code)
                }
                Core.split(mat, this)
            }
        }.let {
            // For a target with front alpha the list of per-buffer channel lists is reversed, not
            // the channels inside: a 3-channel color buffer and an alpha buffer give [alpha, c1,
            // c2, c3] instead of [c1, c2, c3, alpha].
            if (colorFormat.hasFrontAlpha()) it.reversed() else it
        }

        val merged = Mat()
        Core.merge(captors.flatten(), merged)

        return MediaBuffer.of(
            buffer.format.toMutableFormat().setColorFormat(colorFormat),
            merged
        )
    }

    private fun mergeWithPlanes(buffer: MediaBuffer, format: MediaFormat? = null): MediaBuffer {
        // A null format, or one without a color format, fails the require.
        val colorFormat = format?.colorFormat ?: ColorFormat.NONE

        require(colorFormat != ColorFormat.NONE)

        // Output size and depth come from the first plane; every plane is placed by its row-offset
        // and scan-lines extras.
        val ret = buffer.asList().let { planes ->
            val rows = planes.first().rows
            val cols = planes.first().cols

            MediaBuffer.of(
                mutableImageFormatOf(
                    planes.first().format.dataType.depth(),
                    Shape.rectOf(cols, rows),
                    colorFormat
                )
            ).also {
                val mat = it.getTypedData(Mat::class.java)
                planes.forEach { plane ->
                    val oryRatio = plane.getExtra<Number>("row-offset")!!.toDouble()
                    val targetRowSize = (plane.getExtra<Number>("scan-lines")!!.toDouble() * rows).toInt()
                    plane.getTypedData(Mat::class.java).reshape(mat.channels(), targetRowSize).copyTo(
                        mat.submat(
                            Rect(
                                0,
                                (oryRatio * rows).toInt(),
                                cols,
                                targetRowSize
                            )
                        )
                    )
                }
                // The merged buffer carries the first plane's extras.
                it.addExtra(planes.first().extra)
            }
        }

        return ret
    }

    private fun merge(ibuf: MediaBuffer, obuf: MutableMediaBuffer): MutableMediaBuffer {
        Log.d(TAG, "try to opencv merge: $ibuf => $obuf")
        check(obuf.isEmpty)

        val iformat = ibuf.format
        val oshape = obuf.format.shape

        // An explicit merge-type wins; otherwise it is inferred: TILE when the output shape's
        // dimension is positive, PLANES for a planar input, and CHANNELS for anything else.
        val mergeType =
            obuf.format.get("merge-type", SplitType.NONE).let { mergeType ->
                if (mergeType == SplitType.NONE) {
                    when {
                        oshape != null && isPositive(oshape.dimension) -> SplitType.TILE
                        iformat.colorFormat.isPlanar -> SplitType.PLANES
                        else -> SplitType.CHANNELS
                    }
                } else {
                    mergeType
                }
            }

        val output = when (mergeType) {
            SplitType.TILE ->
                mergeWithBlocks(ibuf, obuf.format)

            SplitType.PLANES ->
                mergeWithPlanes(ibuf, obuf.format)

            // ALPHA shares the channel path, which puts color before alpha by channel count.
            SplitType.CHANNELS, SplitType.ALPHA ->
                mergeWithChannels(ibuf, obuf.format)

            else ->
                throw java.lang.UnsupportedOperationException()
        }
        obuf.put(output)
        return obuf
    }

    private fun qualityPSNR(buffers: Pair<MediaBuffer, MediaBuffer>): MediaBuffer {
        val ret = Core.PSNR(
            buffers.first.getTypedData(Mat::class.java),
            buffers.second.getTypedData(Mat::class.java)
        )
        // Only U8 is supported and the result is capped at 48.0, so a larger PSNR, such as for
        // identical images, is reported as 48.0; other depths throw.
        val ubnd = when (val depth = buffers.first.format.dataType.depth()) {
            DataType.U8 -> 48.0
            else -> throw UnsupportedOperationException("not implemented for: $depth")
        }
        return MediaBuffer.of(MediaFormat.scalarOf(DataType.F32C1), minOf(ubnd, ret))
    }

    private fun quality(ibuf: MediaBuffer, obuf: MutableMediaBuffer): MutableMediaBuffer {
        // quality-metric 0 selects PSNR over a group of exactly two buffers; any other id, or
        // none, throws UnsupportedOperationException.
        when (val id = obuf.format.get<Int?>("quality-metric")) {
            0 -> {
                require(ibuf is MediaBufferGroup)
                val buffers = ibuf.asList()
                require(buffers.size == 2)
                obuf.put(qualityPSNR(buffers[0] to buffers[1]))
            }

            else ->
                throw UnsupportedOperationException("not support quality metric: $id")
        }
        return obuf
    }

    private fun resize(ibuf: MediaBuffer, obuf: MutableMediaBuffer): MutableMediaBuffer {
        Log.d(TAG, "try to opencv resize: $ibuf => $obuf")

        val inputList = ibuf.asList()
        // An empty output is built per input below; a filled one is resized into index by index.
        val output: MutableList<MediaBuffer> = if (obuf.isEmpty) ArrayList() else obuf.asList()
        inputList.forEachIndexed { i, buffer ->
            if (output.size != inputList.size) {
                // The per-input output size scales the requested size by the integer ratio of the
                // input's width to the group's: a requested 500x400 with an input twice as wide as
                // the group gives 1000x800.
                buffer.format.toMutableFormat().also { format ->
                    val scaleFactor = buffer.cols / ibuf.cols
                    format.setCols(obuf.format.cols * scaleFactor)
                    format.setRows(obuf.format.rows * scaleFactor)
                }.also { obf ->
                    output.add(MediaBuffer.of(obf))
                }
            }
            output[i].also { output ->
                if (buffer.format.colorFormat.isPlanar) {
                    val inputs =
                        splitByPlanes(buffer).stream().map(::getMatForResizeInput).collect(
                            Collectors.toList()
                        )
                    val outputs =
                        splitByPlanes(output).stream().map(::getMatForResize).collect(Collectors.toList())

                    // Planar inputs use an interpolation value from the output format when one is
                    // set; otherwise resize uses OpenCV's default, bilinear.
                    if (output.format.contains("interpolation")) {
                        val it = output.format.get<Number>("interpolation")!!.toInt()
                        (inputs zip outputs).forEach { (i, o) -> Imgproc.resize(i, o, o.size(), .0, .0, it) }
                    } else {
                        (inputs zip outputs).forEach { (i, o) -> Imgproc.resize(i, o, o.size()) }
                    }
                } else {
                    val input = buffer.getTypedData(Mat::class.java)
                    val outputCaptor = output.getTypedData(Mat::class.java)
                    Imgproc.resize(input, outputCaptor, outputCaptor.size())
                }

                // store the scale factor relative to the input into extras
                output.setExtra("scale-cols", output.cols.toFloat() / ibuf.cols)
                // E.g. an output of 500 cols from an input of 1000 cols gives scale-cols 0.5.
                output.setExtra("scale-rows", output.rows.toFloat() / ibuf.rows)
            }
        }
        // An output built here is put as a single buffer, or as a group keyed by the input's
        // primaryId; several outputs from anything but a CollectBufferGroup throw.
        if (obuf.isEmpty) {
            when (output.size) {
                1 -> output[0]
                else -> MediaBuffer.groupOf(
                    when (ibuf) {
                        is CollectBufferGroup -> ibuf.primaryId
                        else -> throw java.lang.IllegalArgumentException("not supported type")
                    },
                    output
                )
            }.let { obuf.put(it) }
        }

        return obuf
    }

    private fun rotate(ibuf: MediaBuffer, obuf: MutableMediaBuffer): MutableMediaBuffer {
        Log.d(TAG, "try to opencv rotate: $ibuf => $obuf")
        // Needs an empty output; rotation-degrees is required, and 0 passes each buffer through
        // unrotated.
        check(obuf.isEmpty)

        val degrees = obuf.format.get<Number>("rotation-degrees")!!.toInt()

        val output = ibuf.asList().map { buffer ->
            if (degrees != 0) {
                // 90 is clockwise and 270 counterclockwise; any other non-zero value throws.
                val rotateCode = when (degrees) {
                    90 -> Core.ROTATE_90_CLOCKWISE
                    180 -> Core.ROTATE_180
                    270 -> Core.ROTATE_90_COUNTERCLOCKWISE
                    else -> throw UnsupportedOperationException("unknown orientation given: $degrees")
                }
                val format = buffer.format.let { format ->
                    when (degrees) {
                        // Quarter turns swap width and height: 1920x1080 becomes 1080x1920.
                        90, 270 -> format.toMutableImageFormat().let { fmt ->
                            val cols = fmt.cols
                            fmt.setCols(fmt.rows)
                            fmt.setRows(cols)
                            fmt.toMediaFormat()
                        }
                        else -> format
                    }
                }
                val output = MediaBuffer.of(format)
                // Rotated plane by plane, each plane written into the matching view of the new
                // output buffer.
                val inputs =
                    splitByPlanes(buffer).stream().map(::getMatForRotateInput).collect(Collectors.toList())
                val outputs =
                    splitByPlanes(output).stream().map(::getMatForRotateOutput).collect(Collectors.toList())
                (inputs zip outputs).forEach { (i, o) -> Core.rotate(i, o, rotateCode) }
                output
            } else {
                buffer
            }
        }

        // A single result is put directly; several are grouped as in resize.
        if (output.size == 1) {
            obuf.put(output[0])
        } else {
            obuf.put(
                MediaBuffer.groupOf(
                    when (ibuf) {
                        is CollectBufferGroup -> ibuf.primaryId
                        else -> throw java.lang.IllegalArgumentException("not supported type")
                    },
                    output
                )
            )
        }

        return obuf
    }
}
