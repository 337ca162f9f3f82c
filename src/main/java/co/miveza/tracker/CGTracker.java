/*
 * Wraps a native tracking library: the static block loads it once when the class is initialised,
 * and every method is native, so images, box and frame values pass straight to native code.
 */
package co.miveza.tracker;

public class CGTracker {

	static {

		try {
			System.loadLibrary("Tracking.miveza");
		} catch (Exception | Error e) {
			e.printStackTrace();
		}
	}

	// Tracking

	public native void initialiseTracking();

	public native boolean beginTracking(byte[] image, double x, double y, double width, double height);

	public native CGTrackerResult updateTracking(byte[] image, int rotation);

	public native void setFrameSize(double leftOffset, double topOffset, double rightOffset, double bottomOffset,
									int frameWidth, int frameHeight);

	public native void endTracking();

}
