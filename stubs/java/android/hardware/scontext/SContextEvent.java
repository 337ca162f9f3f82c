// Stand-in for the Samsung sensor-hub context framework: an event of a context type.
package android.hardware.scontext;

public class SContextEvent {
    public SContext scontext;
    private final SContextAutoRotation mAutoRotation;

    public SContextEvent(SContext scontext, SContextAutoRotation autoRotation) {
        this.scontext = scontext;
        mAutoRotation = autoRotation;
    }

    public SContextAutoRotation getAutoRotationContext() {
        return mAutoRotation;
    }
}
