// Stand-in for the vendor S Pen SDK description of one installed pen type.
package com.samsung.android.sdk.pen.pen;

public class SpenPenInfo {
    public String name;
    public String className;

    public SpenPenInfo(String name, String className) {
        this.name = name;
        this.className = className;
    }
}
