// Stand-in for the Samsung sensor-hub context framework: listener of context events.
package android.hardware.scontext;

public interface SContextListener {
    void onSContextChanged(SContextEvent event);
}
