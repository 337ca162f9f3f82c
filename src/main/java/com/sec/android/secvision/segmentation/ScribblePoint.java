package com.sec.android.secvision.segmentation;

import java.io.Serializable;

/**
 * One point of a ScribblePath; ScribblePath.offset moves it in place.
 */
public class ScribblePoint implements Serializable {
    private static final long serialVersionUID = 1L;

    public float x;
    public float y;

    public ScribblePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
