package com.sec.android.mimage.photoretouching.lpe.perspective;

/**
 * A point of the image plane: a corner or the centre of a decoration, or a vector between two
 * points.
 */
public class Point {
    public float x;
    public float y;

    public Point() {
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
