// Stand-in for the Samsung sensor-hub context framework: an auto-rotation reading.
package android.hardware.scontext;

public class SContextAutoRotation {
    private final int mAngle;

    public SContextAutoRotation(int angle) {
        mAngle = angle;
    }

    public int getAngle() {
        return mAngle;
    }
}
