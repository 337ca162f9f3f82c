/*
 * Bridges Java callers to a native image-processing library. The library is loaded once when the
 * class is initialized, and each private native routine is reached through exactly one public
 * method that passes its arguments unchanged and returns the native result as is. Inputs are
 * Bitmaps or raw byte buffers with an explicit width and height. Results come back in
 * caller-supplied output Bitmaps, as new Bitmaps, byte arrays or int crop arrays, or as a boolean
 * or int status. The Java side holds no state and checks nothing, so validation and output
 * ownership are decided by the native code.
 */
package com.samsung.android.visual.lvmutility;

import android.graphics.Bitmap;

public class LVMUtilityInterface {

    static {
        // Runs once, before the first instance or call. If the library cannot be found, the
        // UnsatisfiedLinkError escapes class initialization and no method of this class can be
        // used.
        System.loadLibrary("SRIBLVMUtilityInterface");
    }

    /**
     * Holds no fields; an instance is needed only because the native routines are instance
     * methods.
     */
    public LVMUtilityInterface() {
    }

    /**
     * The natives are private, so the public wrappers below are the only entry points. The native
     * side binds to these exact names and parameter types, so renaming or retyping one breaks that
     * binding even though the wrapper still compiles.
     */
    private native void bitmapPatching(Bitmap input, Bitmap mask, Bitmap reference, Bitmap output, int mode);

    private native void colorCorrect(Bitmap input, Bitmap mask, Bitmap reference, Bitmap output);

    private native boolean dumpfacelandmarks(byte[] image, int width, int height);

    private native boolean facefilteraidraw(Bitmap input, Bitmap output, int width, int height, float firstFactor, float secondFactor);

    private native Bitmap genPortraitOnlyFaceCropPreProcess(Bitmap input, String option, int left, int top, int right, int bottom);

    private native byte[] genPortraitPostProcess(byte[] image, String option, int value, boolean firstFlag, boolean secondFlag);

    private native byte[] genPortraitPostProcessImageGen3(byte[] image, String option, boolean flag);

    private native Bitmap genPortraitPreProcess(Bitmap input, String option, int left, int top, int right, int bottom);

    private native Bitmap genPortraitPreProcessImageGen3(Bitmap input, String option, int left, int top, int right, int bottom, String extraOption);

    private native Bitmap getFaceCropImage(Bitmap input, int left, int top, int right, int bottom);

    private native int[] getFaceCrops(Bitmap input);

    private native int[] getPetBodyCrops(Bitmap input);

    private native int[][] getPetFaceBodyCropPair(Bitmap input);

    private native int[][] getPetFaceBodyCrops(Bitmap input);

    private native int[] getPetFaceCrops(Bitmap input);

    private native boolean humansegfacefilter(byte[] image, byte[] mask, int width, int height);

    private native boolean ishumanseg(byte[] image, int width, int height);

    private native void makeAdaptiveMask(Bitmap input, Bitmap output);

    private native void maskExtensionPatch(Bitmap input, Bitmap mask, Bitmap reference, Bitmap output);

    private native boolean onlyfacefilter(byte[] image, byte[] mask, int width, int height, float firstFactor, float secondFactor, float thirdFactor, int mode);

    private native void padImageBackground(Bitmap input, Bitmap output, int left, int top, int right, int bottom, int width, int height);

    private native Bitmap petPortraitPreProcess(Bitmap input, String option, int left, int top, int right, int bottom, String extraOption);

    private native boolean posthumanfacefilter(byte[] image, byte[] mask, int width, int height);

    private native void rgbaToGray(Bitmap input, Bitmap output);

    private native int sketchToImagePreProcess(Bitmap input, Bitmap output);

    private native void superResolution(Bitmap input, Bitmap output, int scale);

    /**
     * Void routines like this return nothing, so anything they produce can reach the caller only
     * through the Bitmap objects passed in; mode goes through untouched.
     */
    public void BitmapPatching(Bitmap input, Bitmap mask, Bitmap reference, Bitmap output, int mode) {
        this.bitmapPatching(input, mask, reference, output, mode);
    }

    public void ColorCorrect(Bitmap input, Bitmap mask, Bitmap reference, Bitmap output) {
        this.colorCorrect(input, mask, reference, output);
    }

    /**
     * Nothing here ties image.length to width and height; a mismatched buffer goes straight to
     * native code.
     */
    public boolean DumpFaceLandmarks(byte[] image, int width, int height) {
        return this.dumpfacelandmarks(image, width, height);
    }

    public boolean FaceFilterAIDraw(Bitmap input, Bitmap output, int width, int height, float firstFactor, float secondFactor) {
        return this.facefilteraidraw(input, output, width, height, firstFactor, secondFactor);
    }

    public Bitmap GenPortraitOnlyFaceCropPreProcess(Bitmap input, String option, int left, int top, int right, int bottom) {
        return this.genPortraitOnlyFaceCropPreProcess(input, option, left, top, right, bottom);
    }

    public byte[] GenPortraitPostProcess(byte[] image, String option, int value, boolean firstFlag, boolean secondFlag) {
        return this.genPortraitPostProcess(image, option, value, firstFlag, secondFlag);
    }

    /**
     * The public Version2 name forwards to the ImageGen3 native, and the ServiceVersion2
     * pre-process wrapper below does the same, so a search by either name must check both.
     */
    public byte[] GenPortraitPostProcessVersion2(byte[] image, String option, boolean flag) {
        return this.genPortraitPostProcessImageGen3(image, option, flag);
    }

    public Bitmap GenPortraitPreProcess(Bitmap input, String option, int left, int top, int right, int bottom) {
        return this.genPortraitPreProcess(input, option, left, top, right, bottom);
    }

    public Bitmap GenPortraitPreProcessServiceVersion2(Bitmap input, String option, int left, int top, int right, int bottom, String extraOption) {
        return this.genPortraitPreProcessImageGen3(input, option, left, top, right, bottom, extraOption);
    }

    /**
     * Forwards to getFaceCropImage with the four ints in left, top, right, bottom order, as the
     * native declares them.
     */
    public Bitmap GetFaceCropBitmap(Bitmap input, int left, int top, int right, int bottom) {
        return this.getFaceCropImage(input, left, top, right, bottom);
    }

    /**
     * The array comes straight from native code; its layout, and what an empty or null array
     * means, are set there and not here.
     */
    public int[] GetFaceCrops(Bitmap input) {
        return this.getFaceCrops(input);
    }

    public int[] GetPetBodyCrops(Bitmap input) {
        return this.getPetBodyCrops(input);
    }

    /**
     * Returns the native int[][] untouched. The Pair and Crops variants are separate native
     * routines that take the same input.
     */
    public int[][] GetPetFaceBodyCropPair(Bitmap input) {
        return this.getPetFaceBodyCropPair(input);
    }

    public int[][] GetPetFaceBodyCrops(Bitmap input) {
        return this.getPetFaceBodyCrops(input);
    }

    public int[] GetPetFaceCrops(Bitmap input) {
        return this.getPetFaceCrops(input);
    }

    public boolean HumanSegFaceFilter(byte[] image, byte[] mask, int width, int height) {
        return this.humansegfacefilter(image, mask, width, height);
    }

    /**
     * The wrapper and native names differ. The eight ints go through in the same order: left, top,
     * right, bottom, then width and height.
     */
    public void ImageBackgroundPadding(Bitmap input, Bitmap output, int left, int top, int right, int bottom, int width, int height) {
        this.padImageBackground(input, output, left, top, right, bottom, width, height);
    }

    public boolean IsHumanSeg(byte[] image, int width, int height) {
        return this.ishumanseg(image, width, height);
    }

    public void MakeAdaptiveMask(Bitmap input, Bitmap output) {
        this.makeAdaptiveMask(input, output);
    }

    public void MaskExtension(Bitmap input, Bitmap mask, Bitmap reference, Bitmap output) {
        this.maskExtensionPatch(input, mask, reference, output);
    }

    public boolean OnlyFaceFilter(byte[] image, byte[] mask, int width, int height, float firstFactor, float secondFactor, float thirdFactor, int mode) {
        return this.onlyfacefilter(image, mask, width, height, firstFactor, secondFactor, thirdFactor, mode);
    }

    public Bitmap PetPortraitPreProcess(Bitmap input, String option, int left, int top, int right, int bottom, String extraOption) {
        return this.petPortraitPreProcess(input, option, left, top, right, bottom, extraOption);
    }

    public boolean PostHumanFaceFilter(byte[] image, byte[] mask, int width, int height) {
        return this.posthumanfacefilter(image, mask, width, height);
    }

    public void RgbaToGray(Bitmap input, Bitmap output) {
        this.rgbaToGray(input, output);
    }

    /**
     * Returns the native int unchanged; its meaning is defined only on the native side.
     */
    public int SketchToImagePreProcess(Bitmap input, Bitmap output) {
        return this.sketchToImagePreProcess(input, output);
    }

    /**
     * The scale value is not checked against the two Bitmap sizes before the native call.
     */
    public void SuperResolution(Bitmap input, Bitmap output, int scale) {
        this.superResolution(input, output, scale);
    }
}
