/*
 * Declares native bindings into the Feature.miveza library for frame-size setup, storing frame
 * data under a frame index, deleting stored data, and matching a new frame against what is stored.
 */
package co.miveza.cv.feature;

@SuppressWarnings("unused")
public class CGSceneSimilarity {
    public CGSceneSimilarity() {
    }

    public native void initialise(int frameWidth, int frameHeight);

    public native void release();

    public native void setFrameSize(int frameWidth, int frameHeight, int dataWidth, int dataHeight);

    public native int[] findPreviousTargetInNewFrame(int sceneCapacity, int maximumMatches, int distanceThreshold, byte[] data, int frameIndex, float scoreBar, float scoreGap);

    public native void storeData(byte[] data, int frameIndex);

    public native void deleteData();

    public native void deleteHead();

    static {
        try {
            // Catching Error as well as Exception keeps class loading alive if the library is
            // missing; the native methods then throw UnsatisfiedLinkError when called.
            System.loadLibrary("Feature.miveza");
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
