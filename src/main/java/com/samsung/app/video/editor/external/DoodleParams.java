package com.samsung.app.video.editor.external;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * This is Parameter class for Doodle creation used internally in Video Editor library.
 */
public class DoodleParams implements Serializable {
    /**
     * A Vector, so each single add or get is synchronized, but a loop over the list as a whole is
     * not.
     */
    private List<DoodleStroke> mStrokeList = new Vector<DoodleStroke>();

    private int width; // Width
    private int height; // height
    private int mOrderLayer; // layer order
    private int startTime;
    private int endTime;

    private int storyboardStartTime;
    private int storyboardEndTime;
    private DoodleType mDoodleType = DoodleType.DOODLE_LIVE;

    /**
     * Int mirror of mDoodleType, kept in step by setDoodleType and the copy constructor. Its
     * starting value 0 is DOODLE_LIVE's value, matching the default enum.
     */
    private int doodletype = 0;
    private static final String TAG = DoodleParams.class.getSimpleName();

    /**
     * Creates empty doodle params.
     */
    public DoodleParams() {
    }

    /**
     * Returns the Strokelist of doodle.
     *
     * @return the Strokelist
     */
    public List<DoodleStroke> getStrokeList() {
        if (mStrokeList == null) {
            mStrokeList = new ArrayList<DoodleStroke>();
        }

        // Returns the live list, not a copy, so strokes added through it skip addStroke's null
        // check.
        return mStrokeList;
    }

    /**
     * Pushes the type to every stroke already in the list; strokes added later keep their own
     * type. A null type throws at the first getValue, after mDoodleType, and the first stroke if
     * there is one, are already set to null.
     */
    public void setDoodleType(DoodleType doodleType) {
        mDoodleType = doodleType;
        for (int i = 0; i < mStrokeList.size(); i++) {
            mStrokeList.get(i).setDoodleType(mDoodleType);
        }

        doodletype = mDoodleType.getValue();
    }

    /**
     * Order of the Layer.
     *
     * @param order the z-order of the Doodle object
     */
    public void setOrderLayer(int order) {
        Log.d(TAG, "setOrderLayer : " + order);
        mOrderLayer = order;
    }

    /**
     * Constructor to copy the Strokelist and settings of another doodleParams Object
     *
     * @param doodleParams the params to copy
     */
    public DoodleParams(DoodleParams doodleParams) {
        // Deep copy: each stroke is rebuilt by DoodleStroke's copy constructor, which also copies
        // its points, so edits to the copy never reach the source. Enum fields are shared, as enum
        // constants are.
        List<DoodleStroke> strokeList = doodleParams.mStrokeList;

        if (strokeList != null) {
            for (DoodleStroke doodleStroke : strokeList) {
                mStrokeList.add(new DoodleStroke(doodleStroke));
            }
        }

        startTime = doodleParams.startTime;
        endTime = doodleParams.endTime;
        mDoodleType = doodleParams.mDoodleType;
        doodletype = doodleParams.doodletype;
        width = doodleParams.width;
        height = doodleParams.height;
        mOrderLayer = doodleParams.mOrderLayer;
        storyboardStartTime = doodleParams.storyboardStartTime;
        storyboardEndTime = doodleParams.storyboardEndTime;
    }

    /**
     * Add doodle stroke.
     *
     * @param stroke the doodle stroke
     * @return boolean - True if stroke is added otherwise false
     */
    public boolean addStroke(DoodleStroke stroke) {
        // A null stroke is refused. Duplicates are not checked, so the same stroke object can be
        // added twice.
        if (stroke == null) {
            return false;
        }
        mStrokeList.add(stroke);
        return true;
    }

    /**
     * Gets the doodle type.
     *
     * @return the doodle type
     */
    public DoodleType getDoodleType() {
        return mDoodleType;
    }

    /**
     * Gets the end time in ms.
     *
     * @return the End time
     */
    public int getEndTime() {
        return endTime;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Return the z order of the Doodle object in that.
     *
     * @return int - The z order of the object
     */
    public int getOrderLayer() {
        return mOrderLayer;
    }

    /**
     * Gets the start time in ms.
     *
     * @return the Start time
     */
    public int getStartTime() {
        return startTime;
    }

    /**
     * Gets the storyboard end time in ms.
     *
     * @return the Storyboard End time
     */
    public int getStoryboardEndTime() {
        return storyboardEndTime;
    }

    /**
     * Gets the storyboard start time in ms.
     *
     * @return the Storyboard Start time
     */
    public int getStoryboardStartTime() {
        return storyboardStartTime;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Sets the end time for the doodle.
     *
     * @param endTime the time in ms
     */
    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    /**
     * Set the height of the Doodle
     *
     * @param height
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Sets the start time for the doodle.
     *
     * @param startTime the time in ms
     */
    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    /**
     * Sets the Storyboard endTime.
     *
     * @param storyboardEndTime the time in ms
     */
    public void setStoryboardEndTime(int storyboardEndTime) {
        this.storyboardEndTime = storyboardEndTime;
    }

    /**
     * Sets the Storyboard startTime.
     *
     * @param storyboardStartTime the time in ms
     */
    public void setStoryboardStartTime(int storyboardStartTime) {
        this.storyboardStartTime = storyboardStartTime;
    }

    /**
     * Set the Width of the Doodle
     *
     * @param width
     */
    public void setWidth(int width) {
        this.width = width;
    }

}
