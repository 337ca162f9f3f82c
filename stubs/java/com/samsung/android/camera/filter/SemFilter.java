// Stand-in for the camera app's shared filter type (Samsung framework): a named filter the camera app provides.
package com.samsung.android.camera.filter;

public class SemFilter {
    private final String mName;

    public SemFilter(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
