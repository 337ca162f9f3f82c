/*
 * Bridges OpenCV matrices and rectangles with the app's media types: element sizes of a Mat,
 * writing a Mat to an image file, scaling rectangles, switching between Android and OpenCV
 * rectangles, and mapping depth plus channel count both ways between CvType and DataType. save
 * first brings the Mat to 8-bit, then converts its colours, then encodes by file extension,
 * releasing each temporary Mat it made but never the receiver.
 */
package com.samsung.android.sum.ext.plugin

import android.graphics.Rect as AndroidRect
import android.util.Log

import com.samsung.android.sum.core.format.MediaFormat
import com.samsung.android.sum.core.types.ColorFormat
import com.samsung.android.sum.core.types.DataType

import java.security.InvalidParameterException
import java.util.Locale

import kotlin.math.roundToInt

import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.MatOfInt
import org.opencv.core.Rect
import org.opencv.core.Size
import org.opencv.imgcodecs.Imgcodecs
import org.opencv.imgproc.Imgproc

/**
 * Size of one channel value, not of a whole pixel; capacity multiplies by the channel count, and
 * an unknown depth counts as one byte.
 */
fun Mat.bytePerPixel(): Float =
    when (CvType.depth(this.type())) {
        CvType.CV_8S, CvType.CV_8U -> 1f
        CvType.CV_16S, CvType.CV_16U, CvType.CV_16F -> 2f
        CvType.CV_32S, CvType.CV_32F -> 4f
        CvType.CV_64F -> 8f
        else -> 1f
    }

/**
 * Example: a 100x50 CV_16U Mat with 3 channels gives 5000 * 3 * 2 = 30000.
 */
fun Mat.capacity(): Int = (total() * channels() * this.bytePerPixel()).roundToInt()

fun Mat.save(cf: ColorFormat, path: String): Boolean {
    val m = run {
        if (depth() != CvType.CV_8U) {
            Log.d("Sume@OpenCVPlugin", "convert data type")
            val croppedMat = Mat()
            // Keeps the channel count; with no scale given, values are saturated into 0..255
            // rather than rescaled.
            convertTo(croppedMat, CvType.makeType(CvType.CV_8U, channels()))
            croppedMat
        } else this
    }

    // The channel count alone decides the format the Mat is taken to be in.
    val cf0 = when (channels()) {
        4 -> ColorFormat.BGRA
        3 -> ColorFormat.BGR
        1 -> ColorFormat.GRAY
        else -> throw IllegalArgumentException("not supported channel: ${channels()}")
    }
    val m2 = if (cf != cf0) {
        val cropped = Mat()
        // The conversion code is whatever OpenCVPlugin gives for the pair (cf, cf0); the 8-bit
        // copy is released once the converted Mat exists.
        Imgproc.cvtColor(m, cropped, OpenCVPlugin.getCvtColorCode(cf, cf0))
        if (m != this) m.release()
        cropped
    } else m

    // The text after the last dot, lowercased: "a/b.PNG" gives "png"; a path with no dot yields
    // the whole path.
    val ext = path.substring(path.lastIndexOf('.') + 1).lowercase(Locale.ROOT)
    val mat =
        if (ext == "png" || ext == "apng") MatOfInt(Imgcodecs.IMWRITE_PNG_COMPRESSION, 2)
        else MatOfInt(Imgcodecs.IMWRITE_JPEG_QUALITY, 95)
    val ret = Imgcodecs.imwrite(path, m2, mat)

    if (m2 != this) m2.release()
    return ret
}

fun Int.isPositive() = this > 0

/**
 * Each value is truncated toward zero: Rect(3, 5, 10, 7) * 1.5 gives Rect(4, 7, 15, 10).
 */
operator fun Rect.times(ratio: Double) =
    Rect((this.x * ratio).toInt(), (this.y * ratio).toInt(), (this.width * ratio).toInt(), (this.height * ratio).toInt())

fun AndroidRect.toCvRect(): Rect = Rect(this.left, this.top, this.width(), this.height())
/**
 * OpenCV keeps width and height, while Android keeps right and bottom as exclusive edges.
 */
fun Rect.toAndroidRect(): AndroidRect {
    val x = this.x
    val y = this.y
    return AndroidRect(x, y, x + this.width, y + this.height)
}

fun MediaFormat.toCVSize() = Size(this.cols.toDouble(), this.rows.toDouble())

fun getColor(img: Mat): ColorFormat {
    return when (img.channels()) {
        4 -> ColorFormat.BGRA
        3 -> ColorFormat.BGR
        1 -> ColorFormat.GRAY
        else -> throw IllegalArgumentException("not support color")
    }
}

/**
 * Same mapping as toDataType, but the depth is read from type() and the error names the depth and
 * channel count.
 */
val Mat.dataType: DataType
    get() {
        return DataType.of(
            when (CvType.depth(type())) {
                CvType.CV_8U -> DataType.U8
                CvType.CV_8S -> DataType.S8
                CvType.CV_16U -> DataType.U16
                CvType.CV_16S -> DataType.S16
                CvType.CV_32S -> DataType.S32
                CvType.CV_32F -> DataType.F32
                CvType.CV_64F -> DataType.F64
                CvType.CV_16F -> DataType.F16
                else -> throw InvalidParameterException("not supported type: $this[depth=${CvType.depth(type())}, ch=${CvType.channels(type())}]")
            },
            CvType.channels(type())
        )
    }

fun Mat.toDataType(): DataType {
    return DataType.of(
        when (depth()) {
            CvType.CV_8U -> DataType.U8
            CvType.CV_8S -> DataType.S8
            CvType.CV_16U -> DataType.U16
            CvType.CV_16S -> DataType.S16
            CvType.CV_32S -> DataType.S32
            CvType.CV_32F -> DataType.F32
            CvType.CV_64F -> DataType.F64
            CvType.CV_16F -> DataType.F16
            else -> throw InvalidParameterException("not supported type")
        },
        channels()
    )
}

/**
 * Inverse of toDataType; a depth outside the eight known ones throws.
 */
fun DataType.toCvType(): Int {
    return CvType.makeType(
        when (this.depth()) {
            DataType.U8 -> CvType.CV_8U
            DataType.S8 -> CvType.CV_8S
            DataType.U16 -> CvType.CV_16U
            DataType.S16 -> CvType.CV_16S
            DataType.S32 -> CvType.CV_32S
            DataType.F32 -> CvType.CV_32F
            DataType.F64 -> CvType.CV_64F
            DataType.F16 -> CvType.CV_16F
            else -> throw InvalidParameterException("not supported type")
        },
        this.channels()
    )
}
