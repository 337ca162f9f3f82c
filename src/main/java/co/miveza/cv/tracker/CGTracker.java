/*
 * Declares native bindings into the Tracking.miveza library for frame geometry, starting tracking
 * on a region of a frame, per-frame updates that return a CGTrackerResult, and ending tracking.
 */
package co.miveza.cv.tracker;

@SuppressWarnings("unused")
public class CGTracker {

    public CGTracker() {
    }

    public native void initialiseTracking();

    public native void endTracking();

    public native CGTrackerResult updateTracking(byte[] data, int bytesPerRow);

    public native boolean beginTracking(byte[] data, double frameX, double frameY, double frameWidth, double frameHeight);

    public native void setFrameSize(double frameWidth, double frameHeight, double dataWidth, double dataHeight, int bytesPerRow, int dataSize);

    static {
        try {
            // A load failure is only printed, so later native calls fail instead of class loading.
            System.loadLibrary("Tracking.miveza");
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
