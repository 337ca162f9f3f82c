package com.samsung.app.video.editor.external;

import java.io.Serializable;

/**
 * This is Point params for x, y, pressure, xTan, yTan, timeStamp used internally in Video Editor
 * library.
 */
public class DoodlePoints implements Serializable {
    /**
     * Plain value holder with no range checks. Any float is accepted for position, pressure and
     * tangent, and any long for the timestamp.
     */
    private float mX;
    private float mY;
    private float mPressure;
    private float mTanX;
    private float mTanY;
    private long mTimeStamp;

    /**
     * Constructor to setup params for doodle processing.
     *
     * @param x    X-coordinate
     * @param y    Y- coordinate
     * @param p    1D pressure
     * @param xTan X-tan
     * @param yTan Y-tan
     * @param t    Timestamp
     */
    public DoodlePoints(float x, float y, float p, float xTan, float yTan, long t) {
        this.mX = x;
        this.mY = y;
        this.mPressure = p;
        this.mTanX = xTan;
        this.mTanY = yTan;
        this.mTimeStamp = t;
    }

    /**
     * Set the X,Y Coordinates.
     *
     * @param x X coordinate
     * @param y Y coordinate
     */
    public void setPos(float x, float y) {
        // Pressure, tangent and timestamp are left unchanged.
        mX = x;
        mY = y;
    }

    /**
     * Set the Tangent Coordinates
     *
     * @param x the x tangent
     * @param y the y tangent
     */
    public void setTan(float x, float y) {
        mTanX = x;
        mTanY = y;
    }

    /**
     * Constructor to setup <DoodlePoints, sets the X, Y, PRessure, Tangent Coordinates>
     *
     * @param points Input (x,y,pressure,tan) of doodle stroke point
     */
    public DoodlePoints(DoodlePoints points) {
        // Field-by-field copy. DoodleStroke's copy constructor uses it so that a copied stroke
        // shares no point objects with the original. A null argument throws.
        mX = points.mX;
        mY = points.mY;
        mPressure = points.mPressure;
        mTanX = points.mTanX;
        mTanY = points.mTanY;
        mTimeStamp = points.mTimeStamp;
    }

    /**
     * Gets the pressure.
     *
     * @return the pressure
     */
    public float getPressure() {
        return mPressure;
    }

    /**
     * Gets the tan x.
     *
     * @return the tan x
     */
    public float getTanX() {
        return mTanX;
    }

    /**
     * Gets the tan y.
     *
     * @return the tan y
     */
    public float getTanY() {
        return mTanY;
    }

    /**
     * Gets the timestamp.
     *
     * @return the timestamp value
     */
    public long getTimestamp() {
        return mTimeStamp;
    }

    /**
     * Gets the x.
     *
     * @return the x
     */
    public float getX() {
        return mX;
    }

    /**
     * Gets the y.
     *
     * @return the y
     */
    public float getY() {
        return mY;
    }

    /**
     * Sets the time stamp information
     *
     * @param timeStamp the timeStamp of the point
     */
    public void setTimeStamp(long timeStamp) {
        mTimeStamp = timeStamp;
    }

}
