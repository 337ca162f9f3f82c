/*
 * Static helpers that convert between packed ARGB pixels and NV21 bytes, write bitmaps as HEIC,
 * JPEG or PNG files, and derive dump file names. Both converters use a width*height luma plane
 * followed by interleaved chroma pairs at quarter resolution, so buffers hold width*height*3/2
 * bytes. The save methods catch every exception and only log it, so callers get no failure signal.
 */
package com.samsung.android.portrait.imagehandler;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.heifwriter.HeifWriter;

import java.io.File;
import java.io.FileOutputStream;

public class Utils {

    /**
     * nv21 needs at least width*height*3/2 bytes and argb at least width*height pixels; the alpha
     * byte of each pixel is dropped.
     */
    public static void bitmapToNV21(byte[] nv21, int[] argb, int width, int height) {
        final int frameSize = width * height;

        int yIndex = 0;
        int uvIndex = frameSize;

        int R, G, B, Y, U, V;
        int index = 0;
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                R = (argb[index] & 0x00FF0000) >> 16;
                G = (argb[index] & 0x0000FF00) >> 8;
                B = (argb[index] & 0x000000FF);

                // RGB to YUV
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                // For white (255,255,255), Y = ((220*255+128)>>8)+16 = 235 and U = V =
                // ((0+128)>>8)+128 = 128.
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                // NV21 has a plane of Y and interleaved planes of VU each sampled by a factor of 2
                //    meaning for every 4 Y pixels there are 1 V and 1 U.  Note the sampling is every other
                //    pixel AND every other scanline.
                nv21[yIndex++] = (byte)((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                // With an even width the running index has the same parity as x, so each 2x2 block
                // receives exactly one V,U pair.
                if (y % 2 == 0 && index % 2 == 0) {
                    nv21[uvIndex++] = (byte)((V<0) ? 0 : ((V > 255) ? 255 : V));
                    nv21[uvIndex++] = (byte)((U<0) ? 0 : ((U > 255) ? 255 : U));
                }
                index ++;
            }
        }
    }

    /**
     * "a/b.jpg" with extension "_d" gives "a/b_d.jpg" when keepOrigin is true and "a/b_d"
     * otherwise; "a/b.png" gives "a/b.png_d", and null returns null. The suffix test is
     * case-sensitive.
     */
    public static String dumpPath(String imagePath, String extension, boolean keepOrigin) {
        String target = imagePath;
        if (target == null) {
            return target;
        }
        if (target.endsWith(".jpg")) {
            if (keepOrigin) {
                target = target.substring(0, target.length() - ".jpg".length()) + extension + ".jpg";
            } else {
                target = target.substring(0, target.length() - ".jpg".length()) + extension;
            }
        } else {
            target = target + extension;
        }
        return target;
    }

    static public void saveAsHEIC(String path, Bitmap outputBitmap) {
        try {
            Log.i("saveAsHEIC", "width : " + outputBitmap.getWidth());
            Log.i("saveAsHEIC", "height : " + outputBitmap.getHeight());
            HeifWriter writer = new HeifWriter.Builder(path, outputBitmap.getWidth(), outputBitmap.getHeight(), HeifWriter.INPUT_MODE_BITMAP)
                    .setQuality(100)
                    .build();

            // start must precede addBitmap, and stop must run before close for the file to be
            // finished.
            writer.start();
            // Add Bitmap.
            writer.addBitmap(outputBitmap);
            // A zero timeout makes stop wait until encoding completes.
            writer.stop(0);
            writer.close();
        }
        catch (Exception e) {
            Log.i("saveAsHEIC", "file write fail");
        }
    }

    static public void saveAsJpg(String path, Bitmap bitmap) {
        File file = new File(path);
        // create an output stream for saving the file
        try {
            FileOutputStream out = new FileOutputStream(file);
            // compress the bitmap and save in jpg format
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        }
        catch (Exception e) {
            Log.i("saveAsJpg", "file write fail");
        }
    }

    static public void saveAsPng(String path, Bitmap bitmap) {
        File file = new File(path);
        // create an output stream for saving the file
        try {
            FileOutputStream out = new FileOutputStream(file);
            // compress the bitmap and save in png format
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        catch (Exception e) {
            Log.i("saveAsPng", "file write fail");
        }
    }

    static public Bitmap yuvToBitmap(byte [] yuv, int width, int height) {

        final int frameSize = width * height;

        int[] rgb=new int[frameSize];

        for(int y=0;y<height;y++) {
            for(int x=0;x<width;x++) {
                int yIndex=(y*width)+x;
                // Each 2x2 block shares one pair: with width 4 and height 4, pixel (3,3) reads uvp
                // = 16 + 1*4 + 1*2 = 22.
                int uvp=frameSize+(y>>1)*width+(x>>1)*2;
                int u=yuv[uvp]&0xff;
                int v=yuv[uvp+1]&0xff;
                float r,g,b;
                //由于之前得到的是U,V 范围都在0-255之间，而换算公式里是正负0.5之间，所以减了一个128
                u=u-128;
                v=v-128;
                int Y = yuv[yIndex] & 0xff;
                //Y的值在0-255之间，而公式里是16-235之间，所以需要减16
                if(Y<16)
                    Y=16;
                // For Y = 235 and u = v = 0, each channel is 1.164*219 ≈ 254.9, which rounds to
                // 255.
                r=1.164f*(Y-16)+1.596f*v;
                g=1.164f*(Y-16)-0.813f*v-0.391f*u;
                b=1.164f*(Y-16)+2.018f*u;
                int ri=Math.round(r);
                int gi=Math.round(g);
                int bi=Math.round(b);
                if(ri<0)
                    ri=0;
                else if(ri>255)
                    ri=255;
                if(gi<0)
                    gi=0;
                else if(gi>255)
                    gi=255;
                // After clamping each channel fits in 8 bits, so subtracting 0x1000000 when
                // packing sets the top byte to 0xFF, an opaque alpha.
                if(bi<0)
                    bi=0;
                else if(bi>255)
                    bi=255;

                // Create ARGB Value
                rgb[yIndex] = (bi << 16) - 0x1000000 + (gi << 8) + ri;
            }
        }

        // Return bitmap.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(rgb, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
