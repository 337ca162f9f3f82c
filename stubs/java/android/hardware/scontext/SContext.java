// Stand-in for the Samsung sensor-hub context framework (android.hardware.scontext): a context type.
package android.hardware.scontext;

public class SContext {
    public static final int TYPE_AUTO_ROTATION = 6;
    private final int mType;

    public SContext(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
