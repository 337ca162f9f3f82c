// Stand-in for the Samsung sensor-hub context framework: base of listener attributes.
package android.hardware.scontext;

public class SContextAttribute {
}
