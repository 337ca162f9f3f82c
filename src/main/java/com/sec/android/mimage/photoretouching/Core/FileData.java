/*
 * Writes edited images and raw pixel buffers to storage and reads raw buffers back, using only
 * static helpers with no instance state. An ARGB int array is turned into a Bitmap, optionally
 * rotated or downscaled, and compressed to a file. The JPEG path of saveToImage first builds a
 * reduced EXIF set from the source file with copyExif. Both saveToImage overloads then copy any
 * audio embedded in the source JPEG, register the file through Image.addImage and ask the media
 * scanner to scan it. saveData and loadData are paired: the int overloads share one row-by-row
 * big-endian layout, and the byte overloads move raw bytes.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.sec.android.mimage.photoretouching.exif.ExifTag;
import com.sec.android.mimage.photoretouching.exif.GalleryExifInterface;
import com.sec.android.mimage.photoretouching.util.QuramUtil;
import com.sec.android.secvision.sef.QdioJNI;
import com.sec.android.simageis.SImageis;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class FileData
{
    /**
     * Source tags that copyExif carries into a saved JPEG, checked in this order. DATE_TIME is
     * overwritten with the save time and ORIENTATION is reset to 0; the other tags keep their
     * source values.
     */
    private static final int[] EXIF_TAGS = {
        GalleryExifInterface.TAG_DATE_TIME,
        GalleryExifInterface.TAG_MAKE,
        GalleryExifInterface.TAG_MODEL,
        GalleryExifInterface.TAG_FLASH,
        GalleryExifInterface.TAG_GPS_LATITUDE,
        GalleryExifInterface.TAG_GPS_LONGITUDE,
        GalleryExifInterface.TAG_GPS_LATITUDE_REF,
        GalleryExifInterface.TAG_GPS_LONGITUDE_REF,
        GalleryExifInterface.TAG_GPS_ALTITUDE,
        GalleryExifInterface.TAG_GPS_ALTITUDE_REF,
        GalleryExifInterface.TAG_GPS_TIME_STAMP,
        GalleryExifInterface.TAG_GPS_DATE_STAMP,
        GalleryExifInterface.TAG_WHITE_BALANCE,
        GalleryExifInterface.TAG_FOCAL_LENGTH,
        GalleryExifInterface.TAG_GPS_PROCESSING_METHOD,
        GalleryExifInterface.TAG_F_NUMBER,
        GalleryExifInterface.TAG_EXPOSURE_BIAS_VALUE,
        GalleryExifInterface.TAG_EXPOSURE_TIME,
        GalleryExifInterface.TAG_ISO_SPEED_RATINGS,
        GalleryExifInterface.TAG_ORIENTATION
    };

    private static boolean mIsPng = false;


    /**
     * Builds a preview: the EXIF orientation string becomes a rotation, the pixels are rotated
     * upright, scaled to fit inside nDestWidth by nDestHeight, and written under a timestamped
     * name. The full path is returned even when writing fails. strOrientation must parse as an
     * integer, or NumberFormatException is thrown before anything is created.
     */
    public static String saveScalePreviewBitmap(String strSaveDirectory, String strSaveFilename, int[] pPixelArray,
                                                int originWidth, int originHeight,
                                                int nDestWidth, int nDestHeight, String strOrientation)
    {
        int mRotation = 0;

        // Only the 90, 180 and 270 rotation codes change mRotation; normal, flipped or unknown
        // codes leave it at 0.
        if (Integer.parseInt(strOrientation) == ExifInterface.ORIENTATION_ROTATE_90)
        {
            mRotation = 90;
        } else if (Integer.parseInt(strOrientation) == ExifInterface.ORIENTATION_ROTATE_180)
        {
            mRotation = 180;
        } else if (Integer.parseInt(strOrientation) == ExifInterface.ORIENTATION_ROTATE_270)
        {
            mRotation = 270;
        }

        Matrix matrixRotate = new Matrix();
        // The angle is negated, so ORIENTATION_ROTATE_90 becomes a rotation of -90 degrees.
        matrixRotate.postRotate(-mRotation);

        // The millisecond prefix keeps names apart between calls made at different times with the
        // same strSaveFilename.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String strSaveFileFullName;
        // The extension follows the Image.isPng flag, which callers set elsewhere, for example
        // through loadData.
        if (Image.isPng())
            strSaveFileFullName = timeStamp + strSaveFilename + ".png";
        else
            strSaveFileFullName = timeStamp + strSaveFilename + ".jpg";

        // Temp bitmap with original dimension without rotation
        Bitmap temp = Bitmap.createBitmap(pPixelArray, originWidth, originHeight, Bitmap.Config.ARGB_8888);
        // After a 90 or 270 degree rotation, width and height swap, so a 400 by 300 array becomes
        // a 300 by 400 bitmap.
        Bitmap tempBitmap = Bitmap.createBitmap(temp, 0, 0, originWidth, originHeight, matrixRotate, true);

        float widthScale = (float)nDestWidth / tempBitmap.getWidth();
        float heightScale = (float)nDestHeight / tempBitmap.getHeight();
        // The smaller factor keeps the aspect ratio inside the box. For example, 300 by 400 into
        // 150 by 150 gives factors 0.5 and 0.375, so 0.375 is used and the result is about 112 by
        // 150.
        float scale = Math.min(widthScale, heightScale);

        Matrix matrix2 = new Matrix();
        matrix2.postScale(scale, scale);
        Bitmap bitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), matrix2, true);

        QuramUtil.recycleBitmap(tempBitmap);
        QuramUtil.recycleBitmap(temp);

        // save to file
        FileOutputStream fOut = null;
        try
        {
            // The directory and the name are joined without a separator, so strSaveDirectory must
            // already end with one.
            fOut = new FileOutputStream(strSaveDirectory + strSaveFileFullName);

            // When QuramUtil.isMass() is false, the JPEGSQ encoder is used with 0 as its third
            // argument; otherwise the platform JPEG encoder runs at quality 100.
            if (QuramUtil.isMass() == false)
            {
                SImageis.compress(bitmap, SImageis.SImageisCompressFormat.JPEGSQ, 0, fOut);
            }
            else
            {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            }
            QuramUtil.recycleBitmap(bitmap);
            try
            {
                fOut.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        } catch (Exception e)
        {
            // A failure is only logged and the stream is closed; the caller still gets the path.
            e.printStackTrace();
            closeSilently(fOut);
        }

        return strSaveDirectory + strSaveFileFullName;
    }

    /**
     * Saves an ARGB pixel array as strSaveFilename in strSaveDirectory, shrinking it when asked,
     * and carries source EXIF tags for JPEG. It copies embedded audio, registers the file with the
     * media store, and returns that Uri, or null when the bitmap, directory or write fails.
     */
    public static Uri saveToImage(Context context, String strOriginSaveFilePath, String strSaveDirectory, String strSaveFilename, int[] pPixelArray, int nSaveWidth, int nSaveHeight, CompressFormat eCompressFormat, int nEditedRatio)
    {
        OutputStream out = null;
        GalleryExifInterface resultExif = null;
        FileOutputStream fOut = null;
        Bitmap mNewSaveBitmap = null;
        String strSaveFileFullName = null;

        // Reconstruct the image as Bitmap instance!
        try
        {
            // Throws when the array is shorter than nSaveWidth times nSaveHeight or a dimension is
            // not positive; the exception is caught and null is returned.
            mNewSaveBitmap = Bitmap.createBitmap(pPixelArray, nSaveWidth, nSaveHeight, Bitmap.Config.ARGB_8888);
        } catch (Exception e)
        {
            QuramUtil.LogE("FileData - saveToImage() : " + e.toString());
            return null;
        }

        // scale image if needed
        if (nEditedRatio == QuramUtil.SAVE_GOOD_SIZE)
        {
            // Shrinking happens only when nEditedRatio equals SAVE_GOOD_SIZE and the pixel count
            // exceeds that same limit.
            if ((nSaveWidth * nSaveHeight) > QuramUtil.SAVE_GOOD_SIZE)
            {
                // Dividing both sides by the square root of area over limit brings the area down
                // to about the limit with the aspect ratio kept. An image with four times the
                // limit's pixels gives a factor of 2, so each side halves.
                float mScaleSize = (float)Math.sqrt(((float)(nSaveWidth * nSaveHeight)) / QuramUtil.SAVE_GOOD_SIZE);
                // The casts truncate, so the new area lands at or just under the limit.
                int newSaveWidth = (int) (nSaveWidth/mScaleSize);
                int newSaveHeight = (int) (nSaveHeight/mScaleSize);
                //Resize as Bitmap instance.
                Bitmap tmpBitmap = Bitmap.createScaledBitmap(mNewSaveBitmap, newSaveWidth, newSaveHeight, true);
                // The full-size bitmap is freed once the scaled copy exists. The stored width and
                // height are updated so addImage receives the saved size.
                mNewSaveBitmap.recycle();
                mNewSaveBitmap = tmpBitmap;
                nSaveWidth = newSaveWidth;
                nSaveHeight = newSaveHeight;
            }
        }

        // A null directory falls back to QuramUtil.SAVE_DIR instead of failing.
        if (strSaveDirectory == null)
        {
            QuramUtil.LogE("directory null, saveToImage");
            strSaveDirectory = QuramUtil.SAVE_DIR;
        }

        // make directory if not exist!
        File nf = new File(strSaveDirectory);
        if (nf.exists() == false)
        {
            try
            {
                // mkdirs also creates missing parents; a false result stops the save with null.
                if (nf.mkdirs() == false)
                {
                    QuramUtil.LogE("make directory!!, fail");
                    return null;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
        }

        // The File constructor inserts the separator, so this overload does not need a trailing
        // separator on the directory.
        File saveFile = new File(strSaveDirectory, strSaveFilename);
        String savePath = saveFile.getPath();

        // EXIF is only prepared for JPEG; other formats are written without copied metadata.
        if (eCompressFormat == CompressFormat.JPEG)
        {
            if (strOriginSaveFilePath != null)
            {
                // copyExif can return null, and then the plain FileOutputStream branch below is
                // taken.
                resultExif = copyExif(strOriginSaveFilePath);
            }

            // Make readable and writable!
            saveFile.setReadable(true, false);
            // A failed permission change is only logged and the save continues.
            if (saveFile.setWritable(true, false) == false)
            {
                QuramUtil.LogE("setWritable Failed");
            }
        }

        try
        {
            if (resultExif != null)
            {
                // The image is compressed into the stream that resultExif supplies, rather than
                // into a plain file stream.
                out = resultExif.getExifWriterStream(saveFile.getAbsolutePath());

                // The JPEGSQ encoder is chosen when QuramUtil.isDevice reports "tr", or "tb" with
                // JPEG format; otherwise Bitmap.compress runs at quality 100 in the requested
                // format.
                if (QuramUtil.isDevice("tr")
                    || (QuramUtil.isDevice("tb")
                        && (eCompressFormat == CompressFormat.JPEG)))
                {
                    saveCompressedBitmapToOutputStream(mNewSaveBitmap, out);
                }
                else
                {
                    saveBitmapToOutputStream(mNewSaveBitmap, eCompressFormat, out);
                }
            }
            else
            {
                fOut = new FileOutputStream(saveFile);
                if (QuramUtil.isDevice("tr")
                    || (QuramUtil.isDevice("tb")
                        && (eCompressFormat == CompressFormat.JPEG)))
                {
                    SImageis.compress(mNewSaveBitmap, SImageis.SImageisCompressFormat.JPEGSQ, 0, fOut);
                }
                else
                {
                    mNewSaveBitmap.compress(eCompressFormat, 100, fOut);
                }

            }
        }
        catch (Exception e)
        {
            // Any exception frees the bitmap and returns null. The finally block below still runs
            // first and closes whichever stream was opened.
            e.printStackTrace();
            QuramUtil.recycleBitmap(mNewSaveBitmap);
            return null;
        }

        finally
        {
            // Only one of the two streams was opened, chosen by whether resultExif is null. The
            // file stream is passed to Image.sync before it is closed.
            if (resultExif != null)
            {
                closeSilently(out);
            }
            else
            {
                if (fOut != null)
                {

                    try{
                        Image.sync(fOut);
                        fOut.close();
                    }
                     catch (IOException e)
                     {
                        e.printStackTrace();
                    }

                }
            }
        }

        // Recycle!
        QuramUtil.recycleBitmap(mNewSaveBitmap);

        // Copy audio data of the source JPEG to the saved file
        if ((strOriginSaveFilePath != null)
            && (checkPathValidDirectory(strOriginSaveFilePath) == true)
            && (QdioJNI.checkAudioInJPEG(strOriginSaveFilePath) != null))
        {
            // Audio is copied only when the source path exists, does not contain "/picasa/", and
            // checkAudioInJPEG returns non-null; Image.isSEFFlag is raised first.
            Image.isSEFFlag = true;
            QdioJNI.copyAdioInJPEGtoPNG(strOriginSaveFilePath, savePath);
        }

        // The returned Uri also becomes the data of the scan broadcast that follows.
        Uri newCaptureURI = Image.addImage(context.getContentResolver(),
                                                            strSaveFileFullName,
                                                            QuramUtil.getDateTaken(),
                                                            null,
                                                            0,
                                                            strSaveDirectory,
                                                            strSaveFilename,
                                                            nSaveWidth,
                                                            nSaveHeight);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newCaptureURI));

        QuramUtil.LogD("saveToImage End");
        return newCaptureURI;
    }

    /**
     * Saves a Bitmap the caller already holds, in eFormat at quality 100, with no scaling or EXIF.
     * The bitmap is not recycled here, so the caller still owns it. A null bitmap returns null.
     * When media-store registration yields null, a file Uri is returned instead.
     */
    public static Uri saveToImage(Context context, String strOriginSaveFilePath, String strSaveDirectory, String strSaveFilename, Bitmap mNewSaveBitmap, CompressFormat eFormat)
    {
        QuramUtil.LogE("FileData : saveToImage : "+"00");
        int nSaveWidth;
        int nSaveHeight;
        File            saveFile;
        FileOutputStream        fOut = null;
        String strSaveFileFullName = null;
        Uri newCaptureURI = null;
        boolean bNewFlag = true;

        if (mNewSaveBitmap != null)
        {
            QuramUtil.LogE("FileData : saveToImage : "+"01");
            nSaveWidth  = mNewSaveBitmap.getWidth();
            nSaveHeight = mNewSaveBitmap.getHeight();

            // The File constructor joins directory and name with a separator, so the directory
            // needs no trailing one.
            saveFile        = new File(strSaveDirectory, strSaveFilename);
            String savePath = saveFile.getPath();

            // make directory if not exist!
            File nf = new File(strSaveDirectory);
            if (!nf.exists()) {
            	QuramUtil.LogE("FileData : saveToImage : "+"02");
                try {
                    if (!nf.mkdirs() ) {
                        QuramUtil.LogE("make directory!!, fail");
                        return null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    QuramUtil.LogE("FileData : saveToImage : "+"error 02");
                    return null;
                }
            }

            QuramUtil.LogE("FileData : saveToImage : "+"03");
            try
            {
                fOut = new FileOutputStream(saveFile);
                // An exception from opening or compressing closes the stream and returns null,
                // leaving any partial file in place.
                mNewSaveBitmap.compress(eFormat, 100, fOut);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                QuramUtil.LogE("FileData : saveToImage : "+"error 03");
                closeSilently(fOut);
                return null;
            }

            // The stream is passed to Image.sync before closing. A failed close returns null even
            // though the bytes were already written.
            Image.sync(fOut);
            QuramUtil.LogE("FileData : saveToImage : "+"04");
            try
            {
                fOut.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                QuramUtil.LogE("FileData : saveToImage : "+"error 04");
                return null;
            }

            QuramUtil.LogE("FileData : saveToImage : "+"05");
            if ((strOriginSaveFilePath != null) && (checkPathValidDirectory(strOriginSaveFilePath) == true)
            	&&(QdioJNI.checkAudioInJPEG(strOriginSaveFilePath) != null))
            {
            	// Audio copying uses the same three checks as the pixel overload, but
            	// Image.isSEFFlag is left untouched here.
            	QdioJNI.copyAdioInJPEGtoPNG(strOriginSaveFilePath, savePath);
            }

            QuramUtil.LogE("FileData : saveToImage : "+"06");
            if (Image.isPng())
            {
                Image.setPng(true);
            }
            else
            {
                Image.setPng(false);
            }
            QuramUtil.LogE("FileData : saveToImage : "+"07");
            try
            {
	            // An exception from registration returns null before the scan broadcast is sent.
	            newCaptureURI = Image.addImage(context.getContentResolver(),
	                                                                strSaveFileFullName,
	                                                                QuramUtil.getDateTaken(),
	                                                                null,
	                                                                0,
	                                                                strSaveDirectory,
	                                                                strSaveFilename,
	                                                                nSaveWidth,
	                                                                nSaveHeight);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                QuramUtil.LogE("FileData : saveToImage : "+"error 06");
                return null;
            }
            QuramUtil.LogE("FileData : saveToImage : "+"08");

            try
            {
            	context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newCaptureURI));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                QuramUtil.LogE("FileData : saveToImage : "+"error 07");
                return null;
            }

            QuramUtil.LogD("saveToImage End");
            QuramUtil.LogE("FileData : saveToImage : "+"success");
            if (newCaptureURI == null && bNewFlag)
            {
            	 newCaptureURI = Uri.fromFile(saveFile);
            }
            QuramUtil.LogE("FileData : saveToImage : "+"success : " + newCaptureURI);

        }

        return newCaptureURI;
    }


    /**
     * Writes nHeight rows of nWidth ints as raw bytes with no header, 4 bytes per int in
     * ByteBuffer's default big-endian order. A 100 by 2 array gives an 800 byte file that loadData
     * with the int array reads back. pData needs at least nWidth times nHeight entries; a shorter
     * array throws IndexOutOfBoundsException, which is not caught here.
     */
    public static boolean saveData(String strDirectory, String strFileName, int[] pData, int nWidth, int nHeight)
    {
        FileOutputStream fos = null;
        ByteBuffer      byteBuff;
        IntBuffer       intBuff;
        FileChannel     fc;
        boolean              bSuccess = true;

        QuramUtil.LogD("Edit Done Start");

        // make directory if not exist!
        File nf = new File(strDirectory);
        if (nf.exists() == false)
        {
            try
            {
                if (nf.mkdirs() == false)
                {
                    QuramUtil.LogE("make directory!!, fail");
                    return false;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // An exception from mkdirs marks the result false but still tries to open the
                // file.
                bSuccess = false;
            }
        }

        try
        {
            fos = new FileOutputStream(strDirectory + strFileName);
        }
        catch (FileNotFoundException e)
        {
            QuramUtil.LogE(e.getMessage());
            return false;
        }

        for (int i = 0; i < nHeight; i++)
        {
            try
            {
                // A fresh buffer of 4 bytes per pixel is allocated for each row.
                byteBuff = ByteBuffer.allocate(4 * nWidth);
                intBuff = byteBuff.asIntBuffer();
                // The int view writes into byteBuff's storage and leaves byteBuff's own position
                // at 0 and limit at 4 times nWidth. That is why the whole row goes out in the
                // write below.
                intBuff.put(pData, (i * nWidth), nWidth);
                intBuff.flip();
                // The channel shares the stream's file position, so each row is appended after the
                // previous one.
                fc = fos.getChannel();
                fc.write(byteBuff);

                byteBuff.clear();
                intBuff.clear();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                // The first row that fails to write ends the loop; the stream is still closed
                // afterwards.
                break;
            }

        }

        try
        {
            fos.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return bSuccess;
    }

    /**
     * Writes the whole byte array to strFileName in strDirectory and syncs it to storage before
     * closing. It returns false only when the directory cannot be made, the file cannot be opened,
     * or the write throws. loadData with width and height reads the bytes back.
     */
    public static boolean saveData(String strDirectory, String strFileName, byte[] data, int nWidth, int nHeight)
    {

        FileOutputStream fos = null;
        File file;

        // make directory if not exist!
        File nf = new File(strDirectory);
        if (nf.exists() == false)
        {
            try
            {
                if (nf.mkdirs() == false)
                {
                    QuramUtil.LogE("make directory!!, fail");
                    return false;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
        }


            file = new File(strDirectory, strFileName);
            try
            {
                fos = new FileOutputStream(file);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
                return false;
            }

            try
            {
                fos.write(data);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                closeSilently(fos);
                return false;
            }

             if(fos!=null)
             {
                 try
                 {
                     // A failed sync is ignored and the method still closes the stream and reports
                     // success.
                     fos.getFD().sync();//Write file on storage
                 }
                 catch (IOException e)
                 {

                 }
             }

            try
            {
                fos.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            return true;

    }

    /**
     * Reads the layout that saveData with the int array writes: each row of 4 times nWidth bytes
     * is decoded big-endian into pData at offset i times nWidth. It also sets Image's PNG flag
     * from the file extension. The path is concatenated directly, so strDirectory needs a trailing
     * separator.
     */
    public static boolean loadData(String strDirectory, String strFileName, int[] pData, int nWidth, int nHeight)
    {
        FileInputStream fin = null;
        ByteBuffer      byteBuffer;
        IntBuffer       intBuffer;
        int                       i;
        boolean              bSuccess = true;

        // Only the exact endings ".jpg" and ".JPG" count as JPEG; "a.jpeg" or "a.Jpg" set the PNG
        // flag to true.
        if ((strFileName.endsWith(".jpg") == true) || (strFileName.endsWith(".JPG") == true))
            Image.setPng(false);
        else
            Image.setPng(true);

        try
        {
            fin = new FileInputStream(strDirectory + strFileName);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return false;
        }

        // One row buffer is reused for every row.
        byte[] buff = new byte[4 * nWidth];

        try
        {
            for (i = 0; i < nHeight; i++)
            {

                // Once read returns -1 at end of file, the remaining rows of pData keep their
                // earlier contents.
                if (fin.read(buff) > 0)
                {
                    byteBuffer = ByteBuffer.wrap(buff);
                    intBuffer = byteBuffer.asIntBuffer();
                    // With nWidth 100, row 2 fills pData indices 200 through 299.
                    intBuffer.get(pData, (i * nWidth), nWidth);
                    byteBuffer.clear();
                    intBuffer.clear();
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                fin.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return bSuccess;
    }

    /**
     * Returns null when the file is missing or cannot be opened. Otherwise it returns an array of
     * nWidth times nHeight bytes filled by one read call. A shorter file leaves the trailing bytes
     * zero.
     */
    public static byte[] loadData(String strDirectory, String strFileName, int nWidth, int nHeight)
    {
        byte[] ret = null;
        FileInputStream fis = null;
        File file;

        file = new File(strDirectory, strFileName);

        if (file.exists())
        {
            try
            {
                fis = new FileInputStream(file);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }

            if (fis != null)
            {
                ret = new byte[nWidth * nHeight];

                try
                {
                    fis.read(ret);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

                if(fis!=null)
                {
                    try
                    {
                        // A sync failure on the input descriptor is ignored, and the stream is
                        // closed afterwards.
                        fis.getFD().sync();
                    }
                    catch (IOException e)
                    {

                    }
                }

                try
                {
                    fis.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

        }

        return ret;
    }


    /**
     * The path is concatenated directly. A delete that fails, including on a missing file, is only
     * logged.
     */
    public static void deleteFile(String strDirectory, String strFileName)
    {
        boolean bRetury = false;
        File file = new File(strDirectory+strFileName);
        bRetury = file.delete();

        if(!bRetury)
        {
        	QuramUtil.LogE("Delete File failed");
        }
    }

    // This function check that valid string path of video or picture
    private static boolean checkPathValidDirectory(String inputPath)
    {
        // Returns true for a non-null path that does not contain "/picasa/" and exists, whether it
        // is a file or a directory.
        boolean bIsDirectory = false;

        // check picasa. /@picasa
        if ((inputPath != null) && (!inputPath.contains("/picasa/")))
        {
            File nf = new File(inputPath);
            if ((nf.exists() == true))
            {
                bIsDirectory = true;
            }
        }

        return bIsDirectory;
    }

    /**
     * Builds a new EXIF set from the source image: each tag in EXIF_TAGS that the source has is
     * copied, the date is set to now and orientation to 0. An orientation tag of 0 is added when
     * the source has none. Read failures are only logged, and copying goes on with whatever
     * oldexif holds. The result is null when getAllTags returns null.
     */
    private static GalleryExifInterface copyExif(String srcimage)
    {
        GalleryExifInterface oldexif = new GalleryExifInterface();
        try
        {
             oldexif.readExif(srcimage);
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        GalleryExifInterface newexif = new GalleryExifInterface();
        ArrayList<ExifTag> mExifTag = new ArrayList<ExifTag>();

        ExifTag mTmpExifTag;
        boolean bOrientationExist = false;

        for (int i = 0; i < EXIF_TAGS.length; i++)
        {
            mTmpExifTag = oldexif.getTag(EXIF_TAGS[i]);

            if (mTmpExifTag != null)
            {

                if(EXIF_TAGS[i] == GalleryExifInterface.TAG_DATE_TIME)
                {
                    // The copied date is replaced with the save time in milliseconds, not kept
                    // from the source.
                    mTmpExifTag.setTimeValue(System.currentTimeMillis());
                }
                if(EXIF_TAGS[i] == GalleryExifInterface.TAG_ORIENTATION)
                {
                    mTmpExifTag.setValue(0);
                    bOrientationExist = true;
                }
                mExifTag.add(mTmpExifTag);
            }

        }

        // An orientation tag of 0 ends up in the list whether or not the source had one.
        if (bOrientationExist == false)
        {
            mExifTag.add(newexif.buildTag(GalleryExifInterface.TAG_ORIENTATION, 0));
            QuramUtil.LogD("XY orientation set");
        }

        newexif.setTags(mExifTag);
        QuramUtil.LogI("GallerExifInterface end:" + newexif.getAllTags());

        if (newexif.getAllTags() == null)
        {
            newexif = null;
        }

        return newexif;
    }

    /**
     * Returns what compress reports at quality 100. An exception is logged and gives false, and
     * the caller still closes the stream.
     */
    private static boolean saveBitmapToOutputStream(Bitmap image, CompressFormat format, OutputStream out)
    {
        boolean success = false;

        try
        {
            success = image.compress(format, 100, out);
            if (!success)
            {
                QuramUtil.LogE("Bitmap write errror!");
            }
        }
        catch (Exception ex)
        {
            QuramUtil.LogE(ex.toString());
        }
        return success;
    }

    /**
     * Same contract as saveBitmapToOutputStream, but it encodes with JPEGSQ and passes 0 as the
     * third argument.
     */
    private static boolean saveCompressedBitmapToOutputStream(Bitmap image, OutputStream out)
    {
        boolean success = false;

        try
        {
            success = SImageis.compress(image, SImageis.SImageisCompressFormat.JPEGSQ, 0, out);
            if (!success)
            {
                QuramUtil.LogE("Bitmap write errror!");
            }
        }
        catch (Exception ex)
        {
            QuramUtil.LogE(ex.toString());
        }
        return success;
    }

    /**
     * Null is ignored and any Throwable from close is only logged, so callers can use it inside
     * catch and finally blocks.
     */
    private static void closeSilently(Closeable c)
    {
        if (c == null){
            return;
        }

        try
        {
            c.close();
        }
        catch (Throwable t)
        {
            QuramUtil.LogE("close fail");
        }
    }

}
