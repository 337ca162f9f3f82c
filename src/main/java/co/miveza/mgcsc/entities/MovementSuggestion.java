/*
 * Result of one suggestion step: a status code from the constants below, zoom, move and rotation
 * amounts, a shutter timer, the SuggestionItem to show and benchmark timings. copy duplicates the
 * scalar fields and deep-copies the SuggestionItem, but the benchmark map and crop-rect list stay
 * shared with the source.
 */
package co.miveza.mgcsc.entities;

import co.miveza.mgcsc.utils.NotProguard;

import java.util.HashMap;
import java.util.List;

@NotProguard
public class MovementSuggestion {
    /**
     * Starts as STATUS_NOT_STABLE_AF (14) until a step sets it.
     */
    public int status = STATUS_NOT_STABLE_AF;
    public double zoomRatio;
    public float moveX;
    public float moveY;
    public float angle;
    /**
     * -1 is the unset default here and for suggestionMode.
     */
    public int shutterTimer = -1;
    public SuggestionItem suggestionItem;
    public HashMap<String, Long> benchmarkMap;
    public int suggestionMode = -1;
    public static final int STATUS_CHECK_STABLE_TO_RESET_AUTO_TAKING = 12;
    public static final int STATUS_CHECK_STABLE_TO_RESET_KEEP_HOLDING = 11;
    public static final int STATUS_CHECK_STABLE_TO_RESET_NO_SUGGESTION = 19;
    public static final int STATUS_NEED_RESET = 10;
    public static final int STATUS_NOT_STABLE_SENSOR_AND_BV = 1;
    public static final int STATUS_NO_TARGET_FOUND = 9;
    public static final int STATUS_TARGET_TRACKING = 18;
    public static final int STATUS_TARGET_LOST = 8;
    public static final int STATUS_TARGET_FOUND = 4;
    public static final int STATUS_TARGET_REACHED = 5;
    public static final int STATUS_MOVEMENT_REACHED = 6;
    public static final int STATUS_IN_PROCESSING = 20;
    public static final int STATUS_START_PROCESSING_NEXT_FRAME = 13;
    public static final int STATUS_ROTATION_REACHED = 7;
    public static final int STATUS_NOT_STABLE_AF = 14;
    public static final int STATUS_DETETCTING_MOVING_INTEREFERENCE = 21;
    public static final int STATUS_CHECK_STOP_MOVING_TO_RESET = 22;
    /**
     * Holds 5, the same value as STATUS_TARGET_REACHED, so a status check cannot tell the two
     * apart.
     */
    public static int STATUS_TARGET_REACHED_AF_FOCUSED = 5; // same as STATUS_TARGET_REACHED
    public List smartCropRects;

    public MovementSuggestion copy(){
        MovementSuggestion m = new MovementSuggestion();
        m.status = status;
        m.zoomRatio = zoomRatio;
        m.moveX = moveX;
        m.moveY = moveY;
        m.angle = angle;
        m.shutterTimer = shutterTimer;
        // Throws NullPointerException when suggestionItem is null, so copy needs an item to be
        // set.
        m.suggestionItem = suggestionItem.copy();
        // Shared by reference, so timings added through either object appear in both.
        m.benchmarkMap = benchmarkMap;
        m.suggestionMode = suggestionMode;
        m.smartCropRects = smartCropRects;
        return m;
    }
}
