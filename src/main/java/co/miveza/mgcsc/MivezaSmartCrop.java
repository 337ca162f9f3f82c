/*
 * Declares native smart-crop bindings into the BestComposition.miveza library, in two forms. The
 * plain initSC, getTopScoreCrops and releaseSC calls keep no handle on the Java side. The
 * WithInstance calls instead return a ByteBuffer from initSCWithInstance, which the caller passes
 * back to getTopScoreCropsWithInstance and releaseSCWithInstance.
 */
package co.miveza.mgcsc;

import co.miveza.mgcsc.entities.CropWindow;

import java.nio.ByteBuffer;

public class MivezaSmartCrop {
    public native void initSC(String modelPath, String weightPath);

    public native void initSC(byte[] modelData);

    public native CropWindow[] getTopScoreCrops(byte[] byteBuffer, int width, int height, int targetWidth, int targetHeight);

    /**
     * ptr is the ByteBuffer returned by one of the initSCWithInstance overloads.
     */
    public native CropWindow[] getTopScoreCropsWithInstance(byte[] byteBuffer, int width, int height, int targetWidth, int targetHeight, ByteBuffer ptr);

    public native void releaseSC();

    public native void releaseSCWithInstance(ByteBuffer ptr);

    public native ByteBuffer initSCWithInstance(String modelPath, String weightPath);

    public native ByteBuffer initSCWithInstance(byte[] modelData);

    public native void initSCTEST(String modelPath, String weightPath);

    public native ByteBuffer initSCTESTWithInstance(String modelPath, String weightPath);

    public static native void useGPU(boolean on);

    public static native String version();

    static {
        try {
            // Same library as MivezaObjectDetection; System.loadLibrary ignores a repeat load in
            // the same class loader. A link failure is only printed.
            System.loadLibrary("BestComposition.miveza");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }
}
