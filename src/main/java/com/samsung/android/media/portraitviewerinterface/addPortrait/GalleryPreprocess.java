/*
 * Loads an image file into a bitmap of bounded size, converts it into native NV21 buffers, and
 * records their address, size and EXIF-derived orientation in addPortraitInitParam for the
 * portrait editor. The constructor opens the BufferHandler handle that every native buffer call
 * here uses. setInputBitmap does the decode, downsampling, resizing and NV21 conversion, and fills
 * the size fields the getters return. getData asks SemPortraitEditor to fill addPortraitInitParam,
 * then replaces each returned map buffer with an 8-bit copy in new native memory. runPreprocess
 * starts the editor's preprocessing and passes its status back.
 */
package com.samsung.android.media.portraitviewerinterface.addPortrait;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.samsung.android.media.portraitviewerinterface.data.controllerdata.SingleBokehInitParam;
import com.samsung.android.media.portraitviewerinterface.data.singlebokeh.DOFSMetaBlock;
import com.samsung.android.media.portraitviewerinterface.data.singlebokeh.ImgaeUtil;
import com.samsung.android.media.semportraiteditor.SemPortraitEditor;
import com.samsung.app.focusshot.BufferHandler;

import java.io.ByteArrayOutputStream;

public class GalleryPreprocess {
    private static final String TAG = "PortraitGalleryPreprocess";

    private static final int PORTRAIT_SUPPORT_MIN_WIDTH = 28;
    private static final int PORTRAIT_SUPPORT_MIN_HEIGHT = 28;
    /**
     * Upper limit on width times height, checked against a long product in setInputBitmap; it is
     * public, static and not final, so other code can change it at run time.
     */
    public static int PORTRAIT_SUPPORT_MAX_PIXELS = 40000 * 5025;
    public static final float IMG_32MP_SIZE = 3.2E07F;
    /**
     * Set in setInputBitmap when rounding the decoded bitmap to multiples of 32 leaves more pixels
     * than the file has, e.g. a 30x30 file becomes 32x32, 1024 pixels against 900.
     */
    boolean isHighResInput = false;

    /**
     * Stay -1 until setInputBitmap succeeds; then they hold the even, 32-rounded size used for
     * every NV21 buffer.
     */
    private int srcWidthNV21 = -1;
    private int srcHeightNV21 = -1;
    /**
     * Native NV21 address, 0 until setInputBitmap runs; the same value goes into previewImgAddress
     * of the init param.
     */
    public long imgNV21AddressBlurred = 0;
    private long imgAddressNV21Preview = 0;
    private long imgAddressNV21Save = 0;
    public long outDataBuf = 0;

    String filepath;
    Bitmap inputBitmap = null;
    public SingleBokehInitParam addPortraitInitParam = null;

    public long bufferHandle = 0;

    /**
     * Java-side 8-bit copies of the maps returned by the editor, filled only by
     * decodeEncodedBuffer; each stays null while its address or size in the param is 0.
     */
    private byte[] segMap = null;
    private byte[] depthSWMap = null;
    private byte[] mattingMap = null;
    private byte[] bodyDepthMap = null;
    private byte[] finalMap = null;
    private byte[] metaData = null;
    private DOFSMetaBlock mDofMetaBlock = null;

    public static final int PORTRAIT_CONTROLLER_ERROR_CODE_NONE = 0;
    public static final int PORTRAIT_CONTROLLER_ERROR_CODE_ERROR = 1;
    public static final int PORTRAIT_CONTROLLER_ERROR_CODE_INVALID = 2;
    public static final int PORTRAIT_CONTROLLER_ERROR_CODE_INVALID_SIZE = 3;
    public static final int PORTRAIT_CONTROLLER_ERROR_CODE_NO_FACE = 11;
    public static final int PORTRAIT_CONTROLLER_ERROR_CODE_TOO_CLOSE = 12;
    public static final int PORTRAIT_CONTROLLER_ERROR_CODE_TOO_FAR = 13;

    public GalleryPreprocess(String filepath) {
        this.filepath = filepath;
        bufferHandle = BufferHandler.InitLib();
        addPortraitInitParam = new SingleBokehInitParam();
    }

    /**
     * Compresses the bitmap to JPEG at quality 100 and lets native code decode that JPEG into an
     * NV21 buffer of imgW by imgH; the native address comes back as a long.
     */
    private long bitmapToNV21Address(Bitmap bitmap, int imgW, int imgH) {

        Log.i(TAG, "bitmapToNV21Address: E, imgW: " + imgW + ", imgH: " + imgH);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] data = bos.toByteArray();

        long dataBufferAddress = BufferHandler.DecodeJpegBufferToNV21(bufferHandle, data, imgW, imgH);

        Log.i(TAG, "bitmapToNV21Address: X, buffer address: " + Long.toHexString(dataBufferAddress));
        return dataBufferAddress;
    }

    /**
     * Each map is handled the same way, and only when both its address and its size are nonzero:
     * size bytes are copied out of native memory, passed through ImgaeUtil.get8bit, and the result
     * is copied into a new native buffer whose address replaces the old one in the param. The
     * matching size fields are left as they were.
     */
    private void decodeEncodedBuffer() {
        Log.i(TAG, "decodeEncodedBuffer: E");
        if (addPortraitInitParam.segMapAddress != 0 && addPortraitInitParam.segMapSize != 0) {
            segMap = new byte[addPortraitInitParam.segMapSize];
            BufferHandler.GetBufferAsByteArray(bufferHandle, addPortraitInitParam.segMapAddress, segMap, segMap.length);
            segMap = ImgaeUtil.get8bit(segMap);
            addPortraitInitParam.segMapAddress = BufferHandler.AllocateBuffer(bufferHandle, segMap);
        }

        if (addPortraitInitParam.depthSWMapAddress != 0 && addPortraitInitParam.depthSWMapSize != 0) {
            depthSWMap = new byte[addPortraitInitParam.depthSWMapSize];
            BufferHandler.GetBufferAsByteArray(bufferHandle, addPortraitInitParam.depthSWMapAddress, depthSWMap, depthSWMap.length);
            depthSWMap = ImgaeUtil.get8bit(depthSWMap);
            addPortraitInitParam.depthSWMapAddress = BufferHandler.AllocateBuffer(bufferHandle, depthSWMap);
        }

        if (addPortraitInitParam.mattingMapAddress != 0 && addPortraitInitParam.mattingMapSize != 0) {
            mattingMap = new byte[addPortraitInitParam.mattingMapSize];
            BufferHandler.GetBufferAsByteArray(bufferHandle, addPortraitInitParam.mattingMapAddress, mattingMap, mattingMap.length);
            mattingMap = ImgaeUtil.get8bit(mattingMap);
            addPortraitInitParam.mattingMapAddress = BufferHandler.AllocateBuffer(bufferHandle, mattingMap);
        }

        if (addPortraitInitParam.bodyDepthMapAddress != 0 && addPortraitInitParam.bodyDepthMapSize != 0) {
            bodyDepthMap = new byte[addPortraitInitParam.bodyDepthMapSize];
            BufferHandler.GetBufferAsByteArray(bufferHandle, addPortraitInitParam.bodyDepthMapAddress, bodyDepthMap, bodyDepthMap.length);
            bodyDepthMap = ImgaeUtil.get8bit(bodyDepthMap);
            addPortraitInitParam.bodyDepthMapAddress = BufferHandler.AllocateBuffer(bufferHandle, bodyDepthMap);
        }

        if (addPortraitInitParam.finalMapAddress != 0 && addPortraitInitParam.finalMapSize != 0) {
            finalMap = new byte[addPortraitInitParam.finalMapSize];
            BufferHandler.GetBufferAsByteArray(bufferHandle, addPortraitInitParam.finalMapAddress, finalMap, finalMap.length);
            finalMap = ImgaeUtil.get8bit(finalMap);
            addPortraitInitParam.finalMapAddress = BufferHandler.AllocateBuffer(bufferHandle, finalMap);
        }

        // The metadata is parsed only to copy the header's e2eMode into the param; the bytes
        // themselves are copied unchanged into a new native buffer.
        if (addPortraitInitParam.metaBuffAddress != 0 && addPortraitInitParam.metaLength != 0) {
            metaData = new byte[addPortraitInitParam.metaLength];
            BufferHandler.GetBufferAsByteArray(bufferHandle, addPortraitInitParam.metaBuffAddress, metaData, metaData.length);
            mDofMetaBlock = new DOFSMetaBlock(metaData, true);
            addPortraitInitParam.e2eMode = mDofMetaBlock.mHeader.mE2eMode;
            addPortraitInitParam.metaBuffAddress = BufferHandler.AllocateBuffer(bufferHandle, metaData);
        }
        Log.i(TAG, "decodeEncodedBuffer: X");
    }

    /**
     * Integer RGB to YUV conversion into NV21 layout: a full Y plane of width*height bytes, then
     * interleaved V,U bytes starting at offset frameSize. For white (255,255,255), Y = (56228 >>
     * 8) + 16 = 235 and U = V = 128.
     */
    private void encodeYUV420SP(byte[] yuv420sp, int[] argb, int width, int height) {

        final int frameSize = width * height;

        int yIndex = 0;
        int uvIndex = frameSize;

        int R = 0;
        int G = 0;
        int B = 0;
        int Y = 0;
        int U = 0;
        int V = 0;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                R = (argb[index] & 0xFF0000) >> 16;
                G = (argb[index] & 0xFF00) >> 8;
                B = (argb[index] & 0xFF);

                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;  

                yuv420sp[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                // A V,U pair is written only on even rows and at an even running pixel index, so
                // chroma is subsampled; V comes before U, as NV21 requires.
                if (j % 2 == 0 && index % 2 == 0) {
                    yuv420sp[uvIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
                    yuv420sp[uvIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                }

                index ++;
            }
        }
    }

    /**
     * Reads inputWidth*inputHeight ARGB pixels and returns NV21 bytes at 1.5 per pixel; the bitmap
     * is recycled afterwards, so the caller must not use it again.
     */
    private byte[] getNV21(int inputWidth, int inputHeight, Bitmap scaled) {

        int[] argb = new int[inputWidth * inputHeight];

        Log.i(TAG, "imgH: "+inputHeight +" imgW: " + inputWidth +" bmp.H: "+scaled.getHeight()+"bmp.W: "+scaled.getWidth());

        scaled.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight);

        byte[] yuv = new byte[inputWidth * inputHeight * 3 / 2];
        encodeYUV420SP(yuv, argb, inputWidth, inputHeight);

        scaled.recycle();

        return yuv;
    }

    /**
     * The editor fills addPortraitInitParam in place; decodeEncodedBuffer then rewrites its map
     * addresses, so code reading the param afterwards sees the new 8-bit buffers.
     */
    public void getData() {
        Log.i(TAG, "getData: E");
        SemPortraitEditor.getParam(3000, addPortraitInitParam);
        Log.i(TAG, addPortraitInitParam.toString());

        decodeEncodedBuffer();

        Log.i(TAG, addPortraitInitParam.toString());
        Log.i(TAG, "getData: X");
    }

    public long getImgAddressNV21Preview() {
        return imgAddressNV21Preview;
    }

    public long getImgAddressNV21Save() {
        return imgAddressNV21Save;
    }

    /**
     * The original and preview getters all return the NV21 size set by setInputBitmap, not the
     * file's own size, and -1 before it has succeeded.
     */
    public int getImgOriginalHeight() {
        return srcHeightNV21;
    }

    public int getImgOriginalWidth() {
        return srcWidthNV21;
    }

    public int getPreviewHeight() {
        return srcHeightNV21;
    }

    public int getPreviewWidth() {
        return srcWidthNV21;
    }

    public int runPreprocess() {
        Log.i(TAG, "runPreprocess: E");
        int status = SemPortraitEditor.addPortraitPreprocess();
        Log.i(TAG, "runPreprocess: X, status: "+status);
        return status;
    }

    /**
     * Returns 0 on success and -1 on failures such as a null path, unreadable bounds, too many
     * pixels or a failed decode. On success, inputBitmap, the three NV21 addresses, the NV21 size
     * fields, and the image size, preview address and orientation in addPortraitInitParam are all
     * set.
     */
    public int setInputBitmap() {
        Log.i(TAG, "setInputBitmap: E");

        if (filepath == null) {
            return -1;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Decodes the bounds only. An unreadable file leaves outWidth/outHeight at -1, which is
        // rejected below.
        BitmapFactory.decodeFile(filepath, options);
        int imgOriginalWidth = options.outWidth;
        int imgOriginalHeight = options.outHeight;

        Log.i(TAG, "Add Portrait (imgOriginalWidth, imgOriginalHeight) = " + imgOriginalWidth + ":" + imgOriginalHeight);

        if (imgOriginalWidth <= 0 || imgOriginalHeight <= 0) {
            Log.e(TAG, "Bitmap bounds are invalid");
            return -1;
        }

        // SCALE DOWN IF BITMAP IS TOO BIG
        long imgOriginalSize = (long) imgOriginalWidth * imgOriginalHeight;

        // The product is formed as a long, so a large width times height cannot overflow int
        // before this check.
        if (imgOriginalSize > PORTRAIT_SUPPORT_MAX_PIXELS) {
            Log.e(TAG, "Bitmap is too big");
            return -1;
        }

        // The scale is relative to 32 million pixels, and factors between 1 and 2 are raised to 2.
        // For an 8000x6000 file, 48,000,000 / 32,000,000 = 1.5 is raised to 2.0, so the requested
        // size is 4000x3000. Files at or below 32 million pixels get a factor of at most 1, so the
        // requested size is no smaller than the file.
        float scaleFactor = (float) imgOriginalSize / IMG_32MP_SIZE;
        if (scaleFactor > 1.0f && scaleFactor < 2.0f) {
            scaleFactor = 2.0f;
        }
        Log.i(TAG, "setInputBitmap, scaleFactor: "+scaleFactor);
        // SCALE DOWN IF BITMAP IS TOO BIG END

        int reqWidth = (int) (imgOriginalWidth / scaleFactor);
        int reqHeight = (int) (imgOriginalHeight / scaleFactor);

        Log.i(TAG, "Add Portrait  reqWidth reqHeight" + reqWidth + ": " + reqHeight);

        // BITMAP DOWN SAMPLING
        int inSampleSize = 1;

        // Doubles inSampleSize while half the file's size divided by it still covers the requested
        // size. For 8000x6000 with 4000x3000 requested, 3000/1 >= 3000 and 4000/1 >= 4000 give 2,
        // then 1500 < 3000 stops, so the decode is 4000x3000.
        if (imgOriginalHeight > reqHeight || imgOriginalWidth > reqWidth) {

            final int halfHeight = imgOriginalHeight / 2;
            final int halfWidth = imgOriginalWidth / 2;

            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        Log.i(TAG, "inSampleSize: "+inSampleSize);

        options.inSampleSize = inSampleSize;

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        inputBitmap = BitmapFactory.decodeFile(filepath, options);

        if (inputBitmap == null) {
            Log.e(TAG, "Bitmap is null");
            return -1;
        }
        Log.i(TAG, "inputBitmap: " + inputBitmap);

        // Convert RGBA_F16 bitmaps to ARGB_8888 (in some cases bitmap config is RGBA_F16)
        if (inputBitmap.getConfig() == Bitmap.Config.RGBA_F16) {
            Log.i(TAG, "Bitmap Config : " + inputBitmap.getConfig());
            Log.i(TAG, "Forced Type Convert(RGBA_F16->ARGB_8888)");
            inputBitmap = inputBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

        // Each side goes to its nearest multiple of 32, never below 32: 4000 stays, and 3000
        // becomes (3016 / 32) * 32 = 3008. The old bitmap is recycled when a new one is made.
        inputBitmap = ImageResizer.resizeToNearest32Multiple(inputBitmap);
        int imgH = inputBitmap.getHeight();
        int imgW = inputBitmap.getWidth();

        Log.i(TAG, "SRC W:" + imgOriginalWidth + ", H:" + imgOriginalHeight);
        Log.i(TAG, "REQ W:" + imgW + ", H:" + imgH);

        if (imgH < 0 || imgW < 0) {
            return -1;
        }
        if (imgOriginalSize < (imgW * imgH)) {
            isHighResInput = true;
        }
        //Scaling up the inputBitmap if required as min inputBitmap height/width shall be >= 28 for portrait editor
        if ((imgOriginalWidth < PORTRAIT_SUPPORT_MIN_WIDTH) || (imgOriginalHeight < PORTRAIT_SUPPORT_MIN_HEIGHT)) {
            // This branch tests the file's original size, not the current bitmap; sides already at
            // least 28 are kept, and the old bitmap is recycled once the scaled copy exists.
            if (imgW < PORTRAIT_SUPPORT_MIN_WIDTH) {
                imgW = PORTRAIT_SUPPORT_MIN_WIDTH;
            }

            if (imgH < PORTRAIT_SUPPORT_MIN_HEIGHT) {
                imgH = PORTRAIT_SUPPORT_MIN_HEIGHT;
            }

            Bitmap resizedInputBitmap = Bitmap.createScaledBitmap(inputBitmap, imgW, imgH, false);
            Log.e(TAG, "LowRes Image, (Resized) W:" + resizedInputBitmap.getWidth() + ", H:" + resizedInputBitmap.getHeight());
            inputBitmap.recycle();
            inputBitmap = null;
            System.gc();
            inputBitmap = resizedInputBitmap;
        }
        //END Scaling up the inputBitmap if required as min inputBitmap height/width shall be >= 28 for portrait editor

        if (imgW % 2 != 0) {
            // NV21 needs even sides, since each V,U pair serves two columns and two rows; an odd
            // side is padded up by one.
            imgW = imgW + 1;
        }
        srcWidthNV21 = imgW;

        if (imgH % 2 != 0) {
            imgH = imgH + 1;
        }
        srcHeightNV21 = imgH;

        // Three NV21 buffers are decoded from the same bitmap at the same size. The first goes to
        // the init param as previewImgAddress; the other two are only exposed through
        // getImgAddressNV21Preview and getImgAddressNV21Save.
        imgNV21AddressBlurred = bitmapToNV21Address(inputBitmap, imgW, imgH);

        imgAddressNV21Preview = bitmapToNV21Address(inputBitmap, srcWidthNV21, srcHeightNV21);
        imgAddressNV21Save = bitmapToNV21Address(inputBitmap, srcWidthNV21, srcHeightNV21);

        // Read from the file's EXIF data, because BitmapFactory does not rotate the decoded
        // bitmap.
        int orientation = OrientationManager.getDeviceOrientationFromExif(filepath);

        addPortraitInitParam.imageWidth = srcWidthNV21;
        addPortraitInitParam.imageHeight = srcHeightNV21;
        addPortraitInitParam.previewImgAddress = imgNV21AddressBlurred;
        addPortraitInitParam.deviceOrientation = orientation;

        Log.i(TAG, "setInputBitmap: X");
        return 0;
    }
}
