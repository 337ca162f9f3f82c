/*
 * Runs a native image filter whose integer id is fixed when the object is built, plus a native
 * converter from bitmap pixels to other layouts. The static initializer loads the native library,
 * the constructor creates the native filter, setValue and getValue tune it, and doEffect runs it.
 * A Bitmap input is first turned into NV21 bytes through Image and convertBitmapData, while raw
 * preview frames go straight to the native side with a format code. The native result is an ARGB
 * int array that is wrapped in a new ARGB_8888 Bitmap. clear() frees the native object, and
 * finalize() does the same if clear() was never called.
 */
package com.sec.android.secimaging;

import android.graphics.Bitmap;
import android.util.Log;

/**
 * SecImaging applies a native image filter, selected by its id, to bitmaps
 * or raw preview frames.
 */
public class SecImaging {

    /**
     * Filter ids; one of them is passed to the constructor, which hands it unchanged to
     * native_create.
     */
    public static final int FILTER_TRANSFER = 0x000000C8;
    public static final int FILTER_TOGRAY = 0x000000D7;
    public static final int FILTER_SATURATE = 0x000000DB;
    public static final int FILTER_CONTRAST = 0x000000D6;
    public static final int FILTER_BRIGHTNESS = 0x000000D4;

    public static final int FILTER_CRAYON_DRAWING = 0x000000E8;
    public static final int FILTER_PASTEL_DRAWING = 0x000000E6;
    public static final int FILTER_DOCUMENTARY = 0x000000D1;
    public static final int FILTER_PENCIL_SKETCH = 0x000000E1;
    public static final int FILTER_COMICBOOM = 0x0000010B;
    public static final int FILTER_SKETCHUP = 0x0000010C;
    public static final int FILTER_GOTHAMNOIR = 0x0000010D;
    public static final int FILTER_PASTELPERFECT = 0x0000010F;
    public static final int FILTER_GRANNYPAPER = 0x0000010E;
    public static final int FILTER_CONTOUR = 0x0000010A;
    public static final int FILTER_HALFTONE = 0x00000113;
    public static final int FILTER_OLDPRINTER = 0x00000111;
    public static final int FILTER_BLEACHING = 0x00000110;
    public static final int FILTER_NEONCOLA = 0x00000112;

    public static final int FILTER_FACE_GROW = 0x0000012c;
    public static final int FILTER_FACE_SHRINK = 0x0000012d;
    public static final int FILTER_FACE_BEAUTY = 0x0000012e;
    public static final int FILTER_MOSAIC = 0x0000012f;
    public static final int FILTER_CHEEK_MAKEUP = 0x00000131;
    public static final int FILTER_DARK_CIRCLE = 0x00000133;
    public static final int FILTER_FACE_STRETCH = 0x00000132;
    public static final int FILTER_CONCEALEYES = 0x00000130;

    public static final int SI_IMAGE_ARGB8888 = 0x42475241;
    public static final int SI_IMAGE_ANDROID_BITMAP = 0x41524742;
    public static final int SI_IMAGE_BGRA8888 = SI_IMAGE_ANDROID_BITMAP;
    /**
     * These codes pack four ASCII characters with the first one in the lowest byte, so
     * SI_IMAGE_RGB888 has 'R' in bits 0-7 and '8' in bits 24-31. The character-built codes use the
     * same expressions as the matching Image.FORMAT_* values.
     */
    public static final int SI_IMAGE_RGB888 = 'R' | ('G' << 8) | ('B' << 16) | ('8' << 24);
    public static final int SI_IMAGE_BGR888 = 'B' | ('G' << 8) | ('R' << 16) | ('8' << 24);
    public static final int SI_IMAGE_YUV420P = 'Y' | ('U' << 8) | ('V' << 16) | ('P' << 24);
    public static final int SI_IMAGE_NV12 = 'N' | ('V' << 8) | ('1' << 16) | ('2' << 24);
    public static final int SI_IMAGE_NV21 = 'N' | ('V' << 8) | ('2' << 16) | ('1' << 24);
    public static final int SI_IMAGE_YUYV = 'Y' | ('U' << 8) | ('Y' << 16) | ('V' << 24);
    public static final int SI_IMAGE_YVYU = 'Y' | ('V' << 8) | ('Y' << 16) | ('U' << 24);
    public static final int SI_IMAGE_Y = 'G' | ('R' << 8) | ('E' << 16) | ('Y' << 24);
    public static final int SI_IMAGE_GREY = 'G' | ('R' << 8) | ('E' << 16) | ('Y' << 24);
    public static final int SI_IMAGE_JPEG = 'J' | ('P' << 8) | ('E' << 16) | ('G' << 24);

    public static final int SI_KEY_FACE_FILTER = 0x6A;
    public static final int SI_KEY_FACE_FILTER_VALUE_FACE = 0x00000190;
    public static final int SI_KEY_FACE_FILTER_VALUE_LEFT_EYE = 0x00000191;
    public static final int SI_KEY_FACE_FILTER_VALUE_RIGHT_EYE = 0x00000192;
    public static final int SI_KEY_FACE_FILTER_VALUE_EYES = 0x00000193;
    public static final int SI_KEY_FACE_FILTER_VALUE_NOSE = 0x00000194;
    public static final int SI_KEY_FACE_FILTER_VALUE_MOUTH = 0x00000195;
    public static final int SI_KEY_FACE_FILTER_VALUE_WIDE_FACE = 0x00000196;

    public static final int SI_KEY_FACE_STRETCH_TYPE = 0x70;
    public static final int SI_KEY_FACE_STRETCH_VALUE_CORN_HEAD = 0x000001F4;
    public static final int SI_KEY_FACE_STRETCH_VALUE_LONG = 0x000001F5;
    public static final int SI_KEY_FACE_STRETCH_VALUE_WIDE = 0x000001F6;
    public static final int SI_KEY_FACE_STRETCH_VALUE_DISTANT_EYES = 0x000001F7;
    public static final int SI_KEY_FACE_STRETCH_VALUE_SMALL = 0x000001F8;

    public static final int FILTER_LOMO = 0x000000CB;
    public static final int FILTER_PASTEL = 0x000000CA;
    public static final int FILTER_CARTOON = 0x000000C9;
    public static final int FILTER_CROSS = 0x000000CC;

    public static final int FILTER_SHARPEN = 0x000000D3;
    public static final int FILTER_FISHEYE = 0x000000D0;

    public static final int FILTER_RAIN = 0x000000FA;
    public static final int FILTER_FOG = 0x000000FB;
    public static final int FILTER_FUME = 0x000000FC;
    public static final int FILTER_WATER_REFLECTION = 0x000000FD;
    public static final int FILTER_WATER_WAVE = 0x000000FE;
    public static final int FILTER_MIRROR = 0x000000FF;

    public static final int FILTER_KALEIDOSCOPE = 0x000000F0;
    public static final int FILTER_ROTATE = 0x000000F2;

    public static final int FILTER_CHALK_DRAWING = 0x000000E4;
    public static final int FILTER_PENCIL_DRAWING = 0x000000E5;
    public static final int FILTER_ENGRAVING = 0x000000E7;

    public static final int FILTER_PUZZLE_IMAGE = 0x000000F4;

    public static final int FILTER_INFRARED = 0x000000E9;
    public static final int FILTER_NEON = 0x00000108;
    public static final int FILTER_WATER = 0x000000EC;

    public static final int FILTER_POINTILLIZE = 0x00000103;
    public static final int FILTER_CRYSTALLIZE = 0x00000102;
    public static final int FILTER_POSTERIZE = 0x000000CD;

    public static final int FILTER_SEPIA = 0x000000DD;
    public static final int FILTER_DUOTONE = 0x000000DE;
    public static final int FILTER_THERMAL = 0x000000EA;

    public static final int FILTER_AUTOFIX = 0x000000D9;
    public static final int FILTER_BLACKANDWHITE = 0x000000DC;
    public static final int FILTER_BLUEPRINT = 0x000000EB;
    public static final int FILTER_BUMP = 0x000000EE;
    public static final int FILTER_COLORTEMPERATURE = 0x000000DA;
    public static final int FILTER_CROP = 0x000000D8;
    public static final int FILTER_DECRYPTION = 0x00000107;
    public static final int FILTER_ENCRYPTION = 0x00000106;
    public static final int FILTER_FILLLIGHT = 0x000000D5;
    public static final int FILTER_GLASS_CRACK = 0x000000F8;
    public static final int FILTER_GRAIN = 0x000000CF;
    public static final int FILTER_LIGHT = 0x00000104;
    public static final int FILTER_LOMOISH = 0x000000D2;
    public static final int FILTER_MARBLE = 0x000000EF;
    public static final int FILTER_MOSAIC_DRAWING = 0x000000F5;
    public static final int FILTER_MULTIPLE_EFFECT = 0x00000105;
    public static final int FILTER_NEGATIVE = 0x000000DF;
    public static final int FILTER_NIGHT_VISION = 0x00000109;
    public static final int FILTER_OIL = 0x000000F1;
    public static final int FILTER_REDEYE = 0x000000E2;
    public static final int FILTER_SCALE = 0x00000100;
    public static final int FILTER_SHEAR = 0x00000101;
    public static final int FILTER_SNOW = 0x000000F9;
    public static final int FILTER_SWIM = 0x000000ED;
    public static final int FILTER_TEXTURE = 0x000000F7;
    public static final int FILTER_TINT = 0x000000E0;
    public static final int FILTER_VIGNETTE = 0x000000CE;
    public static final int FILTER_WALL_CRACK = 0x000000F6;
    public static final int FILTER_WARP = 0x000000F3;
    public static final int FILTER_WATER_COLOR = 0x000000E3;

    private static final String TAG = "SecImaging";

    private static boolean sLibraryLoaded = false;

    static {
        // The library is required and must be loaded.
        try {
            // A load failure is only logged, so the class still loads. Any native method called
            // afterwards then throws UnsatisfiedLinkError instead of failing here.
            System.loadLibrary("secimaging");
            sLibraryLoaded = true;
        } catch (UnsatisfiedLinkError ule) {
            Log.e(TAG, "Unable to load the native library: " + ule);
            sLibraryLoaded = false;
        }
    }

    /**
     * clear() and finalize() treat a nonzero value as a native object that is still held.
     */
    private int mNativeObject; // Native object handle do not remove this.
    private int mEffectId = 0;

    public SecImaging(int type) throws IllegalStateException {
        mEffectId = type;
        // The result of native_create is ignored, so the IllegalArgumentException declared there
        // is the only failure a caller can see.
        init();
    }

    private void init() throws IllegalStateException {
        native_create(mEffectId);
    }

    /**
     * Releases the combined filter from the memory and will make it invalid to
     * use this instance of the class anymore should recreate it instead.
     */
    public void clear() {
        // The zero check keeps clear() from reaching the native side when there is nothing to
        // release.
        if (mNativeObject != 0) {
            native_clear();
        }
    }

    /**
     * Releases the native object if clear() was not called before.
     */
    @Override
    protected void finalize() {
        if (mNativeObject != 0) {
            Log.w(TAG, "Finalize called and object is not released yet!");
            // Used only as a fallback, because finalization timing is not guaranteed; callers
            // should call clear() themselves.
            clear();
        }
    }

    public int getValue(int valueCode) {
        // Uses -1 as the default value handed to the native lookup.
        return getValue(valueCode, -1);
    }

    public void setValue(int key, int value) throws IllegalArgumentException, IllegalStateException {
        // The int returned by setInt is dropped, so any failure has to arrive as an exception.
        setInt(key, value);
    }

    public Bitmap doEffect(Bitmap bitmap) {
        // A null input is rejected up front rather than reaching the Image wrapper or the native
        // code.
        if (bitmap == null) {
            throw new NullPointerException("Input image is null");
        }
        Bitmap.Config cfg = bitmap.getConfig();
        // Only ARGB_8888 passes. Image gives that config FORMAT_ANDROID_BITMAP, and
        // convertBitmapData reads the pixels as packed ARGB ints.
        if (cfg != Bitmap.Config.ARGB_8888) {
            throw new IllegalArgumentException("Invalid input format: " + cfg);
        }
        Image image = new Image(bitmap);
        // The Image already holds a bitmap, so asBitmap(true) inside convert returns it at once
        // without starting a decode thread.
        byte[] input = image.convert(Image.FORMAT_NV21);
        // The width and height come from the wrapped bitmap, because this Image has no JPEG source
        // to read dimensions from.
        int[] output = native_doEffect(input, image.getWidth(), image.getHeight(), Image.FORMAT_NV21);
        // The native output is taken as one ARGB int per pixel at the input's size, so a 640x480
        // input must give back 307200 ints.
        return convertToBitmap(output, image.getWidth(), image.getHeight());
    }

    public Bitmap doEffect(byte[] previewData, int width, int height) {
        // Uses NV21 as the frame format when none is given.
        return doEffect(previewData, width, height, Image.FORMAT_NV21);
    }

    public Bitmap doEffect(byte[] previewData, int width, int height, int format) {
        int[] data = native_doEffect(previewData, width, height, format);
        // A null result from the native filter is passed on as null instead of making an empty
        // bitmap.
        return data == null ? null : convertToBitmap(data, width, height);
    }

    private Bitmap convertToBitmap(int[] argbData, int width, int height) {
        // Bitmap.createBitmap throws if argbData has fewer than width*height entries.
        return Bitmap.createBitmap(argbData, width, height, Bitmap.Config.ARGB_8888);
    }

    public static byte[] convertBitmapData(Bitmap bmp, int destFormat) throws RuntimeException {
        byte[] data;
        // A null bitmap yields null data, which Image.convert passes on when asBitmap(true) gets
        // no decoded bitmap.
        if (bmp == null) {
            data = null;
        } else {
            int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
            // A stride equal to the width packs the rows with no gaps. For a 4x3 bitmap, the
            // 12-entry array holds row r at indices r*4 to r*4+3, which is the layout the native
            // converter gets along with the width and height.
            bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
            data = native_convertBitmapData(pixels, bmp.getWidth(), bmp.getHeight(), destFormat);
        }
        return data;
    }

    /**
     * Native reads return defVal when the key has no value. The public getValue(int) always passes
     * -1.
     */
    private native int getValue(int keyCode, int defVal);

    private native void native_clear();

    static native byte[] native_convertBitmapData(int[] pixels, int width, int height,
                                                          int destFormat);

    private native int native_create(int filterId) throws IllegalArgumentException;

    /**
     * Returns ARGB pixels for the whole frame, or null. Only the four-argument doEffect checks for
     * null before building a Bitmap.
     */
    private native int[] native_doEffect(byte[] inputImage, int width, int height, int inputFormat)
            throws IllegalStateException;

    private native int setInt(int key, int value) throws IllegalStateException;

    /**
     * Name-keyed option access, separate from the integer keys used by setValue. There is one
     * setter for each value type: float, int and String.
     */
    native Object native_getOptionValue(String optionCode) throws RuntimeException;

    native EffectOption[] native_getOptions() throws RuntimeException;

    native void native_setOptionF(String optionCode, float value) throws RuntimeException;

    native void native_setOptionI(String optionCode, int value) throws RuntimeException;

    native void native_setOptionS(String optionCode, String value) throws RuntimeException;

}
