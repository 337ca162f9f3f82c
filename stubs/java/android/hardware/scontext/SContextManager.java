// Stand-in for the Samsung sensor-hub context framework: the "scontext" service; stock devices have no sensor hub, so no type is available.
package android.hardware.scontext;

public class SContextManager {
    public boolean isAvailableService(int type) {
        return false;
    }

    public boolean registerListener(SContextListener listener, int type, SContextAttribute attribute) {
        return false;
    }

    public void unregisterListener(SContextListener listener, int type) {
    }
}
