/*
 * Holds one focus point's x and y as public ints, zero unless given.
 */
package com.samsung.android.media.portraitviewerinterface.model;

public class FocusPoints {
    public int point_x;
    public int point_y;

    public FocusPoints(int point_x, int point_y) {
        this.point_x = point_x;
        this.point_y = point_y;
    }

    public FocusPoints() {
    }
}
