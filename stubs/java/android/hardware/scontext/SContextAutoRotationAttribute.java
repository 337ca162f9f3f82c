// Stand-in for the Samsung sensor-hub context framework: auto-rotation attribute (device type).
package android.hardware.scontext;

public class SContextAutoRotationAttribute extends SContextAttribute {
    private final int mDeviceType;

    public SContextAutoRotationAttribute(int deviceType) {
        mDeviceType = deviceType;
    }

    public int getDeviceType() {
        return mDeviceType;
    }
}
