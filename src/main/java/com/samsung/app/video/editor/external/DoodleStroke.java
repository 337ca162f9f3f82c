package com.samsung.app.video.editor.external;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * This is Single-Stroke of Doodle internally used in Video Editor library.
 */
public class DoodleStroke implements Serializable {
    /**
     * A Vector like DoodleParams' stroke list. getPointList hands out this same list.
     */
    private List<DoodlePoints> mPointList = new Vector<DoodlePoints>();

    // For native layer (pen type, color, width, time length)
    private PenType mPenType = PenType.PEN_NORMAL;
    /**
     * pentype and doodletype are int mirrors of mPenType and mDoodleType. The constructors and
     * setDoodleType always update both halves together. doodletype starts at 0, DOODLE_LIVE's
     * value.
     */
    private int pentype = 0;
    private int mStrokeWidth = 0;
    /**
     * The colours and width set here are overwritten by both constructors, so these defaults never
     * reach a constructed stroke.
     */
    private int mStrokeColor1 = -65536;
    private int mStrokeColor2 = -65536;
    private int mKeepTime = 1000;
    private DoodleType mDoodleType = DoodleType.DOODLE_LIVE;
    private int doodletype = 0;

    private String mPatternURI = null;
    private float mTransX = Float.MAX_VALUE;
    private float mTransY = Float.MAX_VALUE;
    private float mScaleFactor = 1.0f;

    // Mosaic Params
    private int mMosaicStrength = 0;

    /**
     * Instantiates a new DoodleStroke object, and sets the mStrokeColor1, mStrokeColor2,
     * mStrokeWidth, mPenType, mDoodleType
     *
     * @param color1   stores the stroke 1st color as input
     * @param color2   stores the stroke 2nd color as input
     * @param width    The stroke width value as input
     * @param penType  The pen type option as input
     * @param type     The doodle type option as input
     */

    public DoodleStroke(final int color1, final int color2, final int width, final PenType penType,
                        final DoodleType type) {
        // The colours and width are assigned first. A null penType or type then throws at
        // getValue, so the stroke is never built.
        mStrokeColor1 = color1;
        mStrokeColor2 = color2;
        mStrokeWidth = width;
        mPenType = penType;
        pentype = mPenType.getValue();
        mDoodleType = type;
        doodletype = mDoodleType.getValue();
    }

    /**
     * setDoodle mDoodleType
     *
     * @param type the type of doodle
     */
    public void setDoodleType(final DoodleType type) {
        // Keeps doodletype in step with the enum. DoodleParams.setDoodleType calls this for each
        // stroke it holds. A null type is stored, and then getValue throws.
        mDoodleType = type;
        doodletype = mDoodleType.getValue();
    }

    /**
     * Set the doodle strokes colors.
     *
     * @param color1 stores the stroke 1st color as input
     * @param color2 stores the stroke 2nd color as input
     */
    public void setStrokeColor(int color1, int color2) {
        mStrokeColor1 = color1;
        mStrokeColor2 = color2;
    }

    /** Copy the <DoodleStroke>. */
    public DoodleStroke(DoodleStroke doodleStroke) {
        // Points are rebuilt one by one, so the new stroke can be edited without touching the
        // source. mPatternURI is shared, as strings are immutable.
        List<DoodlePoints> pointList = doodleStroke.mPointList;

        if (pointList != null) {
            for (DoodlePoints doodlePoints : pointList) {
                mPointList.add(new DoodlePoints(doodlePoints));
            }
        }

        mStrokeColor1 = doodleStroke.mStrokeColor1;
        mStrokeColor2 = doodleStroke.mStrokeColor2;
        mStrokeWidth = doodleStroke.mStrokeWidth;
        mKeepTime = doodleStroke.mKeepTime;
        mPenType = doodleStroke.mPenType;
        pentype = doodleStroke.pentype;
        mDoodleType = doodleStroke.mDoodleType;
        doodletype = doodleStroke.doodletype;
        mPatternURI = doodleStroke.mPatternURI;
        mTransX = doodleStroke.mTransX;
        mTransY = doodleStroke.mTransY;
        mScaleFactor = doodleStroke.mScaleFactor;
        mMosaicStrength = doodleStroke.mMosaicStrength;
    }

    /**
     * Add doodle stroke point into Pointlist.
     *
     * @param doodlePoints <DoodlePoints>
     * @return true - doodle stroke point is added to point List otherwise return false
     */
    public boolean addPoint(final DoodlePoints doodlePoints) {
        // A null point is refused and returns false. The given point is stored itself, not copied.
        if (doodlePoints == null) {
            return false;
        }

        mPointList.add(doodlePoints);
        return true;
    }

    /**
     * Gets the doodle type.
     *
     * @return the current doodle type
     */
    public DoodleType getDoodleType() {
        return mDoodleType;
    }

    /**
     * Get the Mosaic strength
     *
     * @return the integer mMosaicStrength value
     */
    public int getMosaicStrength() {
        return mMosaicStrength;
    }

    /**
     * Get the PatternURI
     *
     * @return the PatternURI string path
     */
    public String getPatternURI() {
        return mPatternURI;
    }

    /**
     * Get the type of pen object
     *
     * @return the pentype
     */
    public PenType getPenType() {
        return mPenType;
    }

    /**
     * Get the doodle stroke points.
     *
     * @return mPointList
     */
    public List<DoodlePoints> getPointList() {
        // Returns the live list, so points added through it skip addPoint's null check.
        return mPointList;
    }

    /**
     * Get the doodle stroke color.
     *
     * @return the integer mStrokeColor1 value
     */
    public int getStrokeColor1() {
        return mStrokeColor1;
    }

    /**
     * Get the doodle stroke color.
     *
     * @return the integer mStrokeColor2 value
     */
    public int getStrokeColor2() {
        return mStrokeColor2;
    }

    /**
     * Get the doodle stroke width.
     *
     * @return the integer mStrokeWidth
     */
    public int getStrokeWidth() {
        return mStrokeWidth;
    }

    /**
     * Sets the keep time.
     *
     * @param keepTime the time in ms
     */
    public void setKeepTime(int keepTime) {
        mKeepTime = keepTime;
    }

    /**
     * Sets the mosaic strength
     *
     * @param mosaicStrength
     */
    public void setMosaicStrength(int mosaicStrength) {
        mMosaicStrength = mosaicStrength;
    }

    /**
     * Sets the PatternURI
     *
     * @param patternURI the PatternURI string path
     */
    public void setPatternURI(String patternURI) {
        mPatternURI = patternURI;
    }

    /**
     * Sets the stroke width.
     *
     * @param strokewidth the new stroke width
     */
    public void setStrokeWidth(int strokewidth) {
        mStrokeWidth = strokewidth;
    }

}
