/*
 * Decodes one picture, given as a file path, a content URI or a ready bitmap, into ARGB int
 * buffers stored in an ImageData, running on its own thread. A path or URI source first gets a
 * size-capped preview decode that also builds a square thumbnail and loads any depth map; the
 * listener is told, the buffers are set, and a second full-size decode is queued on
 * OriginalThreadManager unless the task is a superimpose one. decode() chooses between
 * QrBitmapFactory, QuramDngBitmap and the Android BitmapFactory, first by file extension and then
 * by MIME type, and records the choice in the static Constants.isPngImage and Constants.isDngImage
 * flags, which other code shares. The listener's isExited() is polled between stages so an
 * abandoned decode stops early.
 */
package com.sec.android.mimage.photoretouching.lpe.layer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.obrovio.images.QrBitmapFactory;
import com.obrovio.images.QuramDngBitmap;
import com.obrovio.images.QuramDngJavaExif;
import com.samsung.android.media.SemExtendedFormat;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.agif.util.DecodeUtil;
import com.sec.android.mimage.photoretouching.lpe.core.ImageData;
import com.sec.android.mimage.photoretouching.lpe.core.OriginalThreadManager;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class DecodeTask extends Thread {
    private ImageData mImageData;
    private String mFilePath;
    private Uri mUri;
    /**
     * Supplies the app context, the context for the content resolver, and the resources used for
     * the thumbnail size.
     */
    private GLContext mContext;
    private boolean mIssuperimpose;
    /**
     * Set only by the bitmap constructor; when set, run() copies its pixels and never decodes from
     * a file.
     */
    private Bitmap mBitmap;
    private int mThumbnailSize;

    private OnDecodeListener mDecodeListener;
    /**
     * Written by the preview decode in decode() and passed to setBuffers() in run(), so the
     * preview decode must come first.
     */
    private Bitmap mThumbnail;

    public DecodeTask(String filePath, ImageData imageData, OnDecodeListener listener, GLContext context, boolean isSuperImpose) {
        this.mFilePath = filePath;
        this.mImageData = imageData;
        this.mDecodeListener = listener;
        this.mContext = context;
        this.mIssuperimpose = isSuperImpose;
    }

    public DecodeTask(String filePath, Uri uri, ImageData imageData, OnDecodeListener listener, GLContext context, boolean isSuperImpose) {
        this.mFilePath = filePath;
        this.mUri = uri;
        this.mImageData = imageData;
        this.mDecodeListener = listener;
        this.mContext = context;
        this.mIssuperimpose = isSuperImpose;
    }

    public DecodeTask(Uri uri, ImageData imageData, OnDecodeListener listener, GLContext context, boolean isSuperImpose) {
        this.mUri = uri;
        this.mImageData = imageData;
        this.mDecodeListener = listener;
        this.mContext = context;
        this.mIssuperimpose = isSuperImpose;
    }


    /**
     * This form takes no listener, so run() fires no callbacks for it.
     */
    public DecodeTask(Bitmap bitmap, ImageData imageData, GLContext context, boolean isSuperImpose) {
        this.mBitmap = bitmap;
        this.mImageData = imageData;
        this.mContext = context;
        this.mIssuperimpose = isSuperImpose;
    }

    @Override
    public void run() {
        // With no app context the task ends silently, and the listener gets neither success nor
        // failure.
        if (mContext.getAppContext() == null) {
            return;
        }

        // Bitmap source: its pixels are read once and the same array is given to ImageData as
        // preview, original buffer and original data, all at the bitmap's own size.
        if ((mFilePath == null && mUri == null) || mImageData == null || mBitmap != null) {
            int[] buffer = new int[mBitmap.getWidth() * mBitmap.getHeight()];
            mBitmap.getPixels(buffer, 0, mBitmap.getWidth(), 0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            if (mImageData != null) {
                mImageData.setPreviewData(buffer, mBitmap.getWidth(), mBitmap.getHeight());
                mImageData.setOriginalBuffer(buffer, mBitmap.getWidth(), mBitmap.getHeight());
                mImageData.setOriginalData(buffer, mBitmap.getWidth(), mBitmap.getHeight());
            }
        } else {
            long st = System.currentTimeMillis();

            DecodeObject preObj;
            if (mIssuperimpose) {
                // The argument is a pixel budget for the preview; superimpose tasks get the
                // smaller one.
                preObj = decode(737280, true);
            } else {
                preObj = decode(2097152, true);
            }

            // Failure codes: 1 when the decode worked but a side is under 100 pixels, 3 when
            // nothing decoded and the path is a cloud folder, otherwise 0.
            if (preObj == null || preObj.argb == null || preObj.width < 100 || preObj.height < 100) {
                if (mDecodeListener != null) {
                    if (preObj != null && (preObj.width < 100 || preObj.height < 100)) {
                        mDecodeListener.onDecodeFailed(1);
                    } else {
                        if (mFilePath != null) {
                            if (Utils.isCloudFolder(mFilePath)) {
                                mDecodeListener.onDecodeFailed(3);
                            } else {
                                mDecodeListener.onDecodeFailed(0);
                            }
                        } else {
                            mDecodeListener.onDecodeFailed(0);
                        }
                    }
                }
            } else {
                final int preWidth = preObj.width;
                final int preHeight = preObj.height;
                final int[] preData = preObj.argb;

                // A superimpose task never runs the full-size decode, so its preview pixels also
                // serve as the original data.
                if(mIssuperimpose == true) {
                    mImageData.setPreviewData(preData, preWidth, preHeight);
                    mImageData.setOriginalData(preObj.argb, preObj.width, preObj.height);
                }

                if (mDecodeListener != null) {
                    // The listener gets the preview bitmap before the buffers are set. For
                    // superimpose tasks that bitmap is recycled right after the call, so the
                    // listener must not keep it.
                    mDecodeListener.onDecodeFinished(preObj.bmp);
                }
                if (mIssuperimpose) {
                    preObj.bmp.recycle();
                }

                // If the listener has gone away, the preview bitmap is freed and no buffers or
                // original job are set up.
                if (mDecodeListener != null && mDecodeListener.isExited()) {
                    if (preObj != null && !preObj.bmp.isRecycled()) {
                        preObj.bmp.recycle();
                    }
                    return;
                }

                // mThumbnail was built inside decode(..., true) just above.
                mImageData.setBuffers(preData, preWidth, preHeight, mThumbnail);

                Utils.l("DecodeTask end: " + mFilePath + ": " + System.currentTimeMillis());
                Utils.l("DecodeTask::setBuffers time: " + (System.currentTimeMillis() - st) + " ms");

                // The full-size decode runs later on the OriginalThreadManager's queue, not on
                // this thread. It checks isExited() before and after the slow decode so a closed
                // screen gets no late updates.
                OriginalThreadManager.addJob(new Runnable() {
                    @Override
                    public void run() {
                        if (mDecodeListener == null || mDecodeListener.isExited()) {
                            return;
                        }
                        if (mIssuperimpose) {
                            return;
                        }

                        // With isPreview false, decode() recycles its bitmap and skips the
                        // thumbnail and depth map, so only argb, width and height are used here.
                        DecodeObject oriObj = decode(Constants.MAX_ORIGINAL_SIZE, false);
                        if (mDecodeListener.isExited()) {
                            return;
                        }

                        if (oriObj != null) {
                            if(mIssuperimpose == false) {
                                mImageData.onOriginalDecode(oriObj.argb, oriObj.width, oriObj.height);
                                mImageData.setFilePath(mFilePath);
                                mImageData.updatePrivateFolderDetails();
                            }
                        } else {
                            mDecodeListener.onDecodeFailed(0);
                        }
                    }
                }, null);
            }
        }
    }

    /**
     * Returns pixels scaled so width*height fits within resolution, rotated per EXIF, or null on
     * any failure. Steps: resolve the path, read the bounds, pick the decoder, work out the target
     * size, decode, trim odd sides, rotate, copy pixels. A preview call also builds the thumbnail
     * and the depth map.
     */
    private DecodeObject decode(int resolution, boolean isPreview) {
        if ((mFilePath == null && mUri == null) || mImageData == null)
            return null;
        Utils.l("DecodeTask start: " + System.currentTimeMillis());

        long st = System.currentTimeMillis();

        InputStream is = null;
        boolean bQuram = false;
        ParcelFileDescriptor imageFileDescriptor = null;

        // Resolving the URI writes the field, so the later full-size decode and setFilePath()
        // reuse the same path.
        if (mFilePath == null) {
            mFilePath = Utils.getPath(mContext.getContext(), mUri);
        }
        Log.d("dbg","decode here 0 ");
        if (mFilePath != null) {
            // ObroVio  Supported format : JPEG, PNG, DNG, WBMP and GIF
            if (mFilePath.toLowerCase().endsWith("jpg") ||
                    mFilePath.toLowerCase().endsWith("jpeg")) {
                bQuram = true;
                Constants.isPngImage = false; // initialization
                Constants.isDngImage = false; // initialization
            } else if (mFilePath.toLowerCase().endsWith("png")) {
                bQuram = true;
                Constants.isPngImage = true;
                Constants.isDngImage = false; // initialization
            } else if (mFilePath.toLowerCase().endsWith("dng")) {
                bQuram = true;
                Constants.isPngImage = false; // initialization
                Constants.isDngImage = true;
            } else if (mFilePath.toLowerCase().endsWith("wbmp")) {
                bQuram = true;
                Constants.isPngImage = false; // initialization
                Constants.isDngImage = false; // initialization
            } else if (mFilePath.toLowerCase().endsWith("gif")) {
                bQuram = true;
                Constants.isPngImage = false; // initialization
                Constants.isDngImage = false; // initialization
            }

            // The stream is opened to check that the file can be read and to feed the SDK bounds
            // fallback. The Quram calls read by path.
            try {
                is = new FileInputStream(mFilePath);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.d("dbg","decode FileNotFoundException");
                // For cloud-folder paths that can't be opened as files, the content URI is opened
                // read-only through the resolver instead.
                if (Utils.isCloudFolder(mFilePath)) {
                    Log.d("dbg"," isCloudFolder ");
                    try {
                        imageFileDescriptor = mContext.getContext().getContentResolver().openFileDescriptor(mUri,"r");
                        if (imageFileDescriptor != null) {
                            is = new FileInputStream(imageFileDescriptor.getFileDescriptor());
                        }
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        if (is == null) {
            return null;
        }

        String mimetype = "";
        int owidth = 0, oheight = 0;

        if( bQuram ) {
            QrBitmapFactory.Options qoptions = new QrBitmapFactory.Options(0);
            qoptions.inJustDecodeBounds = true; // only the out... fields are filled, no pixels are allocated
            QrBitmapFactory.decodeFile(mFilePath, qoptions);
            owidth = qoptions.outWidth;
            oheight = qoptions.outHeight;
            mimetype = qoptions.outMimeType;
        }

        // Fall back to the Android SDK when the Quram header parsing gives no size
        if (!bQuram || owidth <= 0 || oheight <= 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            BitmapFactory.decodeStream(is, null, options);
            owidth = options.outWidth;
            oheight = options.outHeight;
            mimetype = options.outMimeType;
        }

        // The MIME type from the bounds pass overrides the extension guess. JPEG, WBMP, BMP and
        // GIF go to Quram, PNG and DNG set their flags, and anything else falls to the SDK
        // decoder.
        if (mimetype != null && (mimetype.contains("jpg") || mimetype.contains("jpeg") || mimetype.contains("wbmp") || mimetype.contains("/bmp") || mimetype.contains("gif"))) {
            bQuram = true;
            Constants.isPngImage = false; // initialization
            Constants.isDngImage = false; // initialization
        } else if (mimetype != null && mimetype.contains("png")) {
            bQuram = true;
            Constants.isPngImage = true;
            Constants.isDngImage = false; // initialization
        } else if (mimetype != null && mimetype.contains("dng")) {
            bQuram = true;
            Constants.isPngImage = false; // initialization
            Constants.isDngImage = true;
        } else {
            bQuram = false;
            Constants.isPngImage = false; // initialization
            Constants.isDngImage = false; // initialization
        }

        String strMake = null;
        String strModel = null;

        // For DNG files the camera make and model are read from EXIF. A read failure leaves both
        // null, so the RAW check below leaves the decoder choice alone.
        if (Constants.isDngImage) {
            try {
                QuramDngJavaExif dngExif = new QuramDngJavaExif();
                QuramDngBitmap.getExifInfoFromFile(mFilePath, dngExif);
                strMake = dngExif.getMake();
                strModel = dngExif.getModel();

            }catch (IOException e) {
                strMake = null;
                strModel = null;
                e.printStackTrace();
            }
        }

        // For a supported RAW file with both make and model known, the Quram DNG path is used only
        // if either contains the maker name checked here. Otherwise the SDK decoder is used. PNG
        // is always ruled out.
        if ( mFilePath != null &&  Utils.isRAWImageSupported(mFilePath)) {
            Constants.isPngImage = false;
            if ( strMake != null && strModel != null) {
                if (strMake.toLowerCase().contains("samsung") || strModel.toLowerCase().contains("samsung")) {
                    Constants.isDngImage = true;
                    bQuram = true;
                } else {
                    Constants.isDngImage = false;
                    bQuram = false;
                }
            }
        }

        // The probe stream and descriptor are closed before decoding, because each decoder below
        // opens the file again by path.
        try {
            is.close();
            if(imageFileDescriptor !=null ){
                imageFileDescriptor.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Odd sides are trimmed by one, keeping 1 as is; for example 4001x3001 becomes 4000x3000.
        if (owidth % 2 != 0 && owidth > 1) {
            owidth--;
        }
        if (oheight % 2 != 0 && oheight > 1) {
            oheight--;
        }

        if (owidth <= 0 || oheight <= 0) {
            return null;
        }

        // Both sides are divided by this ratio; for example a ratio of 2.0 turns 4000x3000 into
        // 2000x1500.
        float ratio = Utils.getResizeRatio(owidth * oheight, resolution);


        // On low-resolution devices the preview is sized from the screen, not from the pixel
        // budget.
        if (Utils.isLowResolutionDevice(mContext.getAppContext()) && isPreview) {
            ratio = Utils.getScreenRatio(owidth, oheight, mContext.getAppContext());
        }

        int width = Math.round(owidth / ratio);
        int height = Math.round(oheight / ratio);

        // A side pushed under 100 is scaled back up to 100, and the other side keeps the aspect.
        // Example: 50x200 gives ratio 2.0, so 100x400. This only happens when the source side was
        // at least 100.
        if (width < 100 && owidth >= 100) {
            ratio = 100.0f / width;
            width = Math.round(width * ratio);
            height = Math.round(height * ratio);
        }

        if (height < 100 && oheight >= 100) {
            ratio = 100.0f / height;
            height = Math.round(height * ratio);
            width = Math.round(width * ratio);
        }

        if (isPreview) {
            Utils.l("DecodeTask:: preview resolution : width: " + width + ", height: "
                    + height + ", w*h: " + (width * height));
        } else {
            Utils.l("DecodeTask:: original resolution : width: " + width + ", height: "
                    + height + ", w*h: " + (width * height));
        }

        Bitmap bitmap = null;
        int orientation = ExifInterface.ORIENTATION_NORMAL;

        // If the EXIF read fails, the orientation stays NORMAL and no rotation is applied.
        try {
            ExifInterface exif = new ExifInterface(mFilePath);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Quram decodes straight to the target width and height. A thrown or null result falls
        // through to the next block.
        if( bQuram ) {
            QrBitmapFactory.Options qoptions = new QrBitmapFactory.Options();

            qoptions.inJustDecodeBounds = false;
            qoptions.inPreferredConfig = 7;

            FileInputStream fis = null;
            try {
                fis = new FileInputStream(mFilePath);
                bitmap = QrBitmapFactory.decodeStream(fis, width, height, qoptions);
                fis.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Fallback path, taken when Quram was not chosen or returned null. Only bitmaps from this
        // path get the odd-side trim below.
        if( !bQuram || bitmap == null) {
            if( Constants.isDngImage ) {

                try {

                    QrBitmapFactory.Options qoptions = new QrBitmapFactory.Options(0);
                    qoptions.count_nr = 1;
                    qoptions.inJustDecodeBounds = false;

                    // For the full-size DNG decode only this sample size limits the result. A
                    // preview overrides it and then scales to the exact size.
                    qoptions.inSampleSize = Utils.getSampleSize(owidth * oheight, resolution);

                    if (isPreview) {
                        float tmpRatio = Utils.getResizeRatio(owidth * oheight, resolution);
                        int tmpWidth = Math.round(owidth / tmpRatio);
                        int tmpHeight = Math.round(oheight / tmpRatio);

                        // The whole-number part of the ratio is used as the sample size, at least
                        // 1, and the exact size comes from the scale that follows. Example: ratio
                        // 2.6 gives sample size 2.
                        qoptions.inSampleSize = Math.max((int) Math.floor(tmpRatio), 1);

                        Bitmap tmpBitmap =  QuramDngBitmap.decodeFile(mFilePath, qoptions);
                        if (tmpBitmap != null) {
                            bitmap = Bitmap.createScaledBitmap(tmpBitmap, tmpWidth, tmpHeight, false);
                            // createScaledBitmap can return its input when the size already
                            // matches, so the source is recycled only if a new bitmap came back.
                            if (bitmap != tmpBitmap) {
                                tmpBitmap.recycle();
                            }
                        }

                    } else {
						
						bitmap =  QuramDngBitmap.decodeFile(mFilePath, qoptions);
                    }
                } catch (IOException e) {
                  e.printStackTrace();

                }

            } else {
                BitmapFactory.Options bmpoptions = new BitmapFactory.Options();
                bmpoptions.inJustDecodeBounds = false;

                // Superimpose tasks sample against their own fixed budget here instead of the one
                // passed in.
                int resizeValue = mIssuperimpose ? 2073600 : resolution;
                bmpoptions.inSampleSize = Utils.getSampleSize(owidth * oheight, resizeValue);

                if (Utils.isLowResolutionDevice(mContext.getAppContext()) && isPreview) {
                    float tmpRatio = Utils.getScreenRatio(owidth, oheight, mContext.getAppContext());
                    int tmpWidth = Math.round(owidth / tmpRatio);
                    int tmpHeight = Math.round(oheight / tmpRatio);

                    bmpoptions.inSampleSize = Math.max((int) Math.floor(tmpRatio), 1);

                    Bitmap tmpBitmap = BitmapFactory.decodeFile(mFilePath, bmpoptions);
                    if (tmpBitmap != null) {
                        bitmap = Bitmap.createScaledBitmap(tmpBitmap, tmpWidth, tmpHeight, true);
                        if (bitmap != tmpBitmap) {
                            tmpBitmap.recycle();
                        }
                    }
                } else {
                    bitmap = BitmapFactory.decodeFile(mFilePath, bmpoptions);
                }
            }

            // A last try for cloud-folder files, decoding through the content resolver and the
            // URI.
            if (bitmap == null && Utils.isCloudFolder(mFilePath)) {
                Log.d("dbg"," isCloudFolder ");
                bitmap = DecodeUtil.getBitmapFromUri(mContext.getContext().getContentResolver() ,mUri, mFilePath);
            }

            if (bitmap == null) {
                    return null;
            }
            
            int bmp_width = bitmap.getWidth();
            int bmp_height = bitmap.getHeight();
            if (bmp_width <= 0 || bmp_height <= 0)
                return null;

            // The sampled decode can give odd sides, so they are trimmed again by one pixel; 1 is
            // kept as is.
            if (bitmap.getWidth() % 2 != 0 && bitmap.getWidth() != 1) {
                bmp_width--;
            }

            if (bitmap.getHeight() % 2 != 0 && bitmap.getHeight() != 1) {
                bmp_height--;
            }

            Bitmap bmp = Bitmap.createScaledBitmap(bitmap, bmp_width, bmp_height, true);

            if (bmp != null && !bmp.equals(bitmap)) {
                bitmap.recycle();
            }
            bitmap = bmp;
        }

        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return null;
        }

        // Only plain 90, 180 and 270 degree rotations are applied; mirrored orientation values
        // leave the bitmap as decoded.
        if (bitmap != null && orientation != ExifInterface.ORIENTATION_NORMAL) {
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_180
                    || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                Bitmap oldBitmap = bitmap;
                Matrix matrix = new Matrix();
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    matrix.postRotate(90);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix.postRotate(270);
                }
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                        matrix, true);
                oldBitmap.recycle();
            }
        }

        // Read again because a 90 or 270 degree rotation swaps the sides.
        width = bitmap.getWidth();
        height = bitmap.getHeight();

        int[] buffer = new int[width * height];
        bitmap.getPixels(buffer, 0, width, 0, 0, width, height);

        // The thumbnail is a square of this dimension resource's pixel size.
        mThumbnailSize = mContext.getResources().getDimensionPixelSize(R.dimen.layer_icon_thumb_size);

        if (isPreview) {
            mThumbnail = Bitmap.createBitmap(mThumbnailSize, mThumbnailSize, Bitmap.Config.ARGB_8888);
            Canvas can = new Canvas(mThumbnail);

            // Centre-square crop of the shorter side. Example: 400x300 gives size 300 and source
            // rect (50,0)-(350,300), which is drawn scaled into the whole thumbnail.
            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Rect srcRect = new Rect((bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2,
                    (bitmap.getWidth() + size) / 2, (bitmap.getHeight() + size) / 2);
            Rect dstRect = new Rect(0, 0, mThumbnail.getWidth(), mThumbnail.getHeight());

            can.drawBitmap(bitmap, srcRect, dstRect, null);

            Utils.l("DecodeTask:: DecodeTask end: " + System.currentTimeMillis());

            long end = System.currentTimeMillis();
            long time = end - st;
            Utils.l("DecodeTask:: $$$$$$$$$$  Decode time: " + time);

        } else {
            // The full-size caller only reads the int buffer, so the bitmap is freed here and the
            // returned object holds a recycled bitmap.
            Utils.recycleBitmap(bitmap);
        }

        // Depth loading is only for previews. Any exception from it is caught, so a bad depth
        // block never fails the image decode.
        if (isPreview) {
            try {
                decodeDepthBitmap(mFilePath);
                mImageData.initDepthMap();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return new DecodeObject(buffer, width, height, bitmap);
    }

    /**
     * decode depth bitmap from SEF file
     */
    private void decodeDepthBitmap(String sefFilePath) {
        // Scans the file's extended-format entries for the depth key and stores its raw bytes and
        // the dual-camera flag. It then builds a bitmap from those bytes, rotates it like the main
        // image, and stores it. IOExceptions are logged and skipped.
        File sefFile = new File(sefFilePath);
        try {
            int count = SemExtendedFormat.getDataCount(sefFile);

            String[] keyNames = SemExtendedFormat.getKeyNameArray(sefFile);
            if (keyNames == null) {
                Log.e("~Sample 3D", " ----- keyNames are null ");
                return;
            }
            // Indexing relies on keyNames holding at least count entries. Data is fetched for
            // every key, but only the DualShot_DepthMap_1 entry is kept.
            for (int i = 0; i < count; ++i) {
                Log.e("~Sample 3D", keyNames[i]);
                byte[] data = SemExtendedFormat.getData(sefFile, keyNames[i]);
                if (keyNames[i].equals("DualShot_DepthMap_1")) {
                    mImageData.setDepthData(data);
                    mImageData.setDualCameraImage(true);
                }
            }
            if (mImageData.getDepthData() != null) {
                Bitmap bmp;
                BitmapFactory.Options op = new BitmapFactory.Options();
                op.inMutable = true;
                // First the depth bytes are tried as an encoded image. A null result means they
                // are taken as a raw 8-bit map below.
                bmp = BitmapFactory.decodeByteArray(mImageData.getDepthData(), 0, mImageData.getDepthData().length, op);

                if (bmp == null) {
                    Log.e("~Sample 3D", "depath map .y");


                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Bounds only: this call returns no bitmap and fills just outWidth and
                    // outHeight, whose aspect guides the depth-grid size.
                    options.inJustDecodeBounds = true;
                    Bitmap t_dephthmap = BitmapFactory.decodeFile(sefFilePath, options);

                    byte[] depthMap = mImageData.getDepthData(); // same format

                    int imgWidth = 0;
                    int imgHeight = 0;

                    Log.i("DecodeTask", "options.outWidth, options.outHeight :: " + options.outWidth + "," + options.outHeight);
                    int depthResolution[];
                    depthResolution = getDepthResolution(options.outWidth, options.outHeight, depthMap.length);
                    imgWidth = depthResolution[0];
                    imgHeight = depthResolution[1];

                    // The grid from getDepthResolution must hold exactly one byte per pixel before
                    // the pixel array is built.
                    if (depthMap.length != imgWidth * imgHeight) {
                        return;
                    }

                    int pixels[] = new int[imgWidth * imgHeight];
                    for (int i = 0; i < pixels.length; i++) {
                        // The masked byte is an unsigned 0 to 255 depth, copied into R, G and B
                        // under full alpha. Example: byte 0x40 becomes 0xFF404040.
                        int depth = depthMap[i] & 0xFF;
                        pixels[i] = (0xff << 24) | (depth << 16) | (depth << 8) | depth;

                    }
                    t_dephthmap = Bitmap.createBitmap(pixels, imgWidth, imgHeight, Bitmap.Config.ARGB_8888);

                    bmp = t_dephthmap;
                }

                // When Utils.isJadeChina() returns true the grey levels are inverted before
                // rotation.
                if(Utils.isJadeChina()) reverseDepthMap(bmp);
                int orientation = ExifInterface.ORIENTATION_NORMAL;

                try {
                    ExifInterface exif = new ExifInterface(sefFilePath);
                    orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Same rotation rule as the main image, so the depth map lines up with the rotated
                // pixels.
                if (orientation != ExifInterface.ORIENTATION_NORMAL) {
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_180
                            || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        Bitmap oldBitmap = bmp;
                        Matrix matrix = new Matrix();
                        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                            matrix.postRotate(90);
                        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                            matrix.postRotate(180);
                        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                            matrix.postRotate(270);
                        }
                        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
                                matrix, true);
                        oldBitmap.recycle();
                    }
                }
                mImageData.setDepthBitmap(bmp);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes the bitmap as a PNG into the editor's temp folder (Constants.FILE_DIRECTORY), named
     * by the time of writing.
     */
    public static void saveImage(Bitmap bmp) {
        // If the directory is missing and can't be created, nothing is written. The quality
        // argument has no effect on lossless PNG output, and write errors are logged, not thrown.
        File dir = new File(Constants.FILE_DIRECTORY);
        if (!dir.exists() && !dir.mkdirs())
            return;
        File file = new File(dir, "depth_" + System.currentTimeMillis() + ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("DecodeTask", "saveImage failed: " + e);
        }
    }

    /**
     * reverse depth map values into an inverted grey scale
     */
    public static void reverseDepthMap(Bitmap bmp) {
        // Only the blue channel is read as depth, then written back inverted to all three colour
        // channels at full alpha. Example: 0xFF404040 has depth 64 and becomes 191, so 0xFFBFBFBF.
        // The bitmap must be mutable for setPixels.
        int pixels[] = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(pixels, 0, bmp.getWidth(), 0,0, bmp.getWidth(), bmp.getHeight());

        for(int i =0;i<pixels.length;i++)  {
            int depth = (255 - (pixels[i] & 0xFF));
            pixels[i] = (0xff << 24) | (depth << 16) | (depth << 8) | depth;
        }
        bmp.setPixels(pixels, 0, bmp.getWidth(), 0,0,bmp.getWidth(), bmp.getHeight());

    }


    /***
     * get depth map resolution whose aspect ratio is closest to the image's
     */
    public static int[] getDepthResolution(int imgWidth, int imgHeight, int map_size) {
        // Tries each divisor i up to sqrt(map_size) as the short side and keeps the pair whose
        // ratio is nearest the image's. The long side goes first for landscape; square or portrait
        // images put it second. Example: map_size 12 with a 4:3 image tries 12x1, 6x2 and 4x3, and
        // returns 4x3 with error 0. A map_size of 0 runs no loop and returns {0, 0}.
        int x = (int) Math.sqrt(map_size);

        float actualFactor = (float) imgWidth / (float) imgHeight;

        int[] resolution = new int[2];
        float minErr = Float.MAX_VALUE;
        boolean isLandscape = (imgWidth > imgHeight ? true : false);

        for (int i = 1; i <= x; ++i) {
            if (map_size % i == 0) {
                int a = isLandscape ? map_size / i : i;
                int b = isLandscape ? i : map_size / i;

                float err = Math.abs((float) a / (float) b - actualFactor);

                // Strict less-than, so on a tie the smaller divisor, tried first, is kept.
                if (err < minErr) {
                    minErr = err;
                    resolution[0] = a;
                    resolution[1] = b;
                }
            }
        }

        return resolution;
    }

    /**
     * Result of decode(): the pixel array, its sides after trimming and rotation, and the bitmap
     * they came from, which is already recycled for full-size decodes.
     */
    public static class DecodeObject {
        int[] argb;
        int width;
        int height;
        Bitmap bmp;

        public DecodeObject(int[] argb, int width, int height, Bitmap bmp) {
            super();
            this.argb = argb;
            this.width = width;
            this.height = height;
            this.bmp = bmp;
        }
    }

    /**
     * Callbacks come on the decode thread or the OriginalThreadManager job, not the main thread.
     * isExited() is polled between stages so work stops once the caller is gone.
     */
    public interface OnDecodeListener {
        void onDecodeFinished(Bitmap bmp);

        void onDecodeFailed(int errCode);

        boolean isExited();
    }

}
