/*
 * Converts between packed colour pixels and NV21 with integer arithmetic. The bitmap and
 * byte-array entry points both turn their input into one ARGB int per pixel and share toNV21, and
 * convertNV21toARGB reverses that conversion. Saving goes through the platform YuvImage JPEG
 * encoder. The NV21 layout is a full Y plane of width × height bytes, followed by V,U byte pairs,
 * one pair per 2 × 2 block, in rows of width bytes.
 */
package com.samsung.android.portrait.imagehandler;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image conversions of the portrait image handler: bitmaps and 4-byte pixels (in a bitmap's memory
 * order R, G, B, A) to NV21 and back, and an NV21 image saved as a JPEG file. Each returns 0, or 1
 * when a buffer is too small.
 */
public class ImageHandlerJNI {

    public static int convertBitmaptoNV21(Bitmap bitmap, byte[] nv21) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        return toNV21(argb, nv21, w, h);
    }

    public static int convertARGBtoNV21(byte[] pixels, byte[] nv21, int width, int height) {
        if (pixels.length < width * height * 4) {
            return 1;
        }
        int[] argb = new int[width * height];
        for (int i = 0; i < argb.length; i++) {
            // Bytes R, G, B, A of pixel i become the int A<<24 | R<<16 | G<<8 | B that toNV21
            // expects.
            argb[i] = ((pixels[4 * i + 3] & 0xff) << 24) | ((pixels[4 * i] & 0xff) << 16)
                    | ((pixels[4 * i + 1] & 0xff) << 8) | (pixels[4 * i + 2] & 0xff);
        }
        return toNV21(argb, nv21, width, height);
    }

    public static int convertNV21toARGB(byte[] nv21, byte[] pixels, int width, int height) {
        int n = width * height;
        if (nv21.length < n + 2 * ((width + 1) / 2) * ((height + 1) / 2) - 1 || pixels.length < 4 * n) {
            return 1;
        }
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // Pixels 2k and 2k+1 of rows 2m and 2m+1 share one pair, with V at ci and U at
                // ci+1; for width 4, pixel (3, 3) reads from n + 4 + 2.
                int ci = n + (j / 2) * width + (i & ~1);
                int y = nv21[j * width + i] & 0xff;
                int v = (nv21[ci] & 0xff) - 128;
                // The last column of an odd width has no U byte, so U counts as 0 there.
                int u = (i | 1) < width ? (nv21[ci + 1] & 0xff) - 128 : 0;
                int k = 4 * (j * width + i);
                // Fixed-point inverse with weights over 256 (359/256 ≈ 1.40). The output is R, G,
                // B and opaque alpha, the byte order convertARGBtoNV21 reads.
                pixels[k] = (byte) clamp(y + ((359 * v) >> 8));
                pixels[k + 1] = (byte) clamp(y - ((88 * u + 183 * v) >> 8));
                pixels[k + 2] = (byte) clamp(y + ((454 * u) >> 8));
                pixels[k + 3] = (byte) 0xff;
            }
        }
        return 0;
    }

    /** Saves the top-left width x height part of the w x h NV21 image as a JPEG file. */
    public static int saveNV21ToFile(String path, byte[] nv21, int w, int h, int width, int height) {
        YuvImage image = new YuvImage(nv21, ImageFormat.NV21, w, h, null);
        try (FileOutputStream out = new FileOutputStream(path)) {
            // The crop is clamped to the image and the quality is 95; a false from compressToJpeg
            // or an IOException gives 1.
            return image.compressToJpeg(new Rect(0, 0, Math.min(w, width), Math.min(h, height)), 95, out) ? 0 : 1;
        } catch (IOException e) {
            return 1;
        }
    }

    private static int toNV21(int[] argb, byte[] nv21, int w, int h) {
        int n = w * h;
        if (nv21.length < n + 2 * ((w + 1) / 2) * ((h + 1) / 2) - 1) {
            return 1;
        }
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int c = argb[j * w + i];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                // The weights sum to 256, so white (255, 255, 255) gives luma 255.
                nv21[j * w + i] = (byte) clamp((77 * r + 150 * g + 29 * b) >> 8);
                // Chroma comes from the top-left pixel of each 2 × 2 block, not from an average.
                if ((i & 1) == 0 && (j & 1) == 0) {
                    int ci = n + (j / 2) * w + i;
                    nv21[ci] = (byte) clamp(((128 * r - 107 * g - 21 * b) >> 8) + 128);
                    if (i + 1 < w) {
                        nv21[ci + 1] = (byte) clamp(((-43 * r - 85 * g + 128 * b) >> 8) + 128);
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Keeps results in 0..255 before the byte cast, so they never wrap.
     */
    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
