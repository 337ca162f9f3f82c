/*
 * Stores a viewport as an origin (x, y) and a size (width, height), with no checks, so zero or
 * negative values are kept as given.
 */
package com.samsung.app.video.editor.external;

import java.io.Serializable;

public class ViewPortInfo implements Serializable {
    /**
     * Package-private, so code in this package can read or change these fields without the
     * accessors.
     */
    int viewPortWidth, viewPortHeight, viewPortY, viewPortX;

    /**
     * Arguments come in x, y, width, height order; e.g. (0, 0, 1920, 1080) gives a 1920 by 1080
     * viewport at the origin.
     */
    public ViewPortInfo(int viewPortX, int viewPortY, int viewPortWidth, int viewPortHeight) {
        this.viewPortWidth = viewPortWidth;
        this.viewPortHeight = viewPortHeight;
        this.viewPortX = viewPortX;
        this.viewPortY = viewPortY;
    }

    public int getViewPortHeight() {
        return viewPortHeight;
    }

    public int getViewPortWidth() {
        return viewPortWidth;
    }

    public int getViewportX() {
        return viewPortX;
    }


    public int getViewportY() {
        return viewPortY;
    }

    public void setViewPortHeight(int viewPortHeight) {
        this.viewPortHeight = viewPortHeight;
    }

    public void setViewPortWidth(int viewPortWidth) {
        this.viewPortWidth = viewPortWidth;
    }

    /**
     *
     * @param viewPortX viewport X
     */
    public void setViewportX(int viewPortX) {
        this.viewPortX = viewPortX;
    }
    /**
     *
     * @param viewPortY viewport Y
     */
    public void setViewportY(int viewPortY) {
        this.viewPortY = viewPortY;
    }
}
