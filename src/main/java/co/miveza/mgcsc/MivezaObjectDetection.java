/*
 * Declares native bindings into the BestComposition.miveza library to load a detection model from
 * file paths or bytes, run detection on an image buffer, and release it.
 */
package co.miveza.mgcsc;

import co.miveza.mgcsc.entities.ObjectResult;

public class MivezaObjectDetection {
    public native void initOD(String modelPath, String weightPath);

    public native void initOD(byte[] modelData);

    public native ObjectResult[] objectDetection(byte[] byteBuffer, int width, int height);

    public native void releaseOD();

    public static native void useGPU(boolean on);

    public static native String version();

    static {
        try {
            System.loadLibrary("BestComposition.miveza");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }
}
