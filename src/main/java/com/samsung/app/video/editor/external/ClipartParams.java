package com.samsung.app.video.editor.external;

import android.util.Log;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * This class holds information for clipart. Just an internal data holder. Can
 * be used to pass information across classes instead of individual parameters.
 */
public class ClipartParams
    implements Serializable {

    /**
     * A fixed UID lets serialized instances still load after compatible field changes.
     */
    private static final long                   serialVersionUID = 4084302450544543223L;

    private static final String                 TAG              = ClipartParams.class.getSimpleName();

    /** The animation list. */
    private List<TextAnimationData>             mAnimationList;

    /** The clipart height. */
    private int                                 clipart_height;

    /** The clipart width. */
    private int                                 clipart_width;

    /** The clipart x position. */
    private int                                 clipart_x_pos;

    /** The clipart y position. */
    private int                                 clipart_y_pos;

    /** The default alpha value. */
    private float                               mDefaultAlpha;

    /** The default rotation value. */
    private float                               mDefaultRotate;

    /** The default scale value. */
    private float                               mDefaultScale;

    /** The default translation value. */
    private float                               mDefaultTranslateX;
    /**
     * Shares the translation comment above; set together with the X value by both
     * setDefaultTranslate and setDefaultTransformations.
     */
    private float                               mDefaultTranslateY;

    /** The element end time. */
    private int                                 mElementEndTime;

    /** The element start time. */
    private int                                 mElementStartTime;

    /** The file path. */
    private String                              Filepath;

    /** The order layer. */
    private int                                 mOrderLayer;

    /** The pivot value. */
    private float                               mPivotX;
    /**
     * Written by both setPivot and setDefaultTransformations.
     */
    private float                               mPivotY;

    /** The storyboard end frame. */
    private int                                 mStoryboardEndFrame;
    /**
     * Storyboard times and frames are separate fields with separate setters; nothing here converts
     * one into the other.
     */
    private int                                 mStoryboardEndTime;

    /** The storyboard start frame. */
    private int                                 mStoryboardStartFrame;
    private int                                 mStoryboardStartTime;

    // CLIP_TEXT should be default type
    private ClipartType                         mClipartType     = ClipartType.CLIP_TEXT;
    /**
     * Integer mirror of mClipartType. The constructor, setClipartType and makeCopy all update the
     * two together, so any new writer must set both.
     */
    private int                                 clipartType      = 0;

    /** The scale factor. */
    private float                               mScaleFactor;

    /** The translation value. */
    private float                               mTransX          = Float.MAX_VALUE;
    /**
     * Both start at Float.MAX_VALUE rather than 0. makeCopy carries the value over unchanged.
     */
    private float                               mTransY          = Float.MAX_VALUE;

    /**
     * Just an internal data holder.
     */
    public ClipartParams() {

        // CLIP_TEXT should be default type
        mClipartType = ClipartType.CLIP_TEXT;
        // Derived from mClipartType so that the enum and its integer code start out in agreement.
        clipartType = mClipartType.getValue();
        mTransX = Float.MAX_VALUE;
        mTransY = Float.MAX_VALUE;
        // Scale factor, default alpha and default scale start at 1.0, and translations and
        // rotation start at 0, so a new clipart starts untransformed.
        mScaleFactor = 1.0f;
        // A fresh object always has an empty, non-null animation list.
        mAnimationList = new Vector<TextAnimationData>();
        mDefaultTranslateX = 0.0f;
        mDefaultTranslateY = 0.0f;
        mDefaultAlpha = 1.0f;
        mDefaultScale = 1.0f;
        mDefaultRotate = 0.0f;
    }

    /**
     * Copy Constructor.
     */
    public ClipartParams(ClipartParams copy) {

        // Runs first so that the fresh empty list from the default constructor is kept when the
        // source list is null.
        this();
        // With makeFrindCopy false, Filepath is copied too. copy must not be null.
        makeCopy(copy, this, false);
    }

    /**
     * Copies the Clipart parameters.
     * 
     * @param copy the copy
     * @param dest the dest
     * @param makeFrindCopy if true, the file path is not copied
     */
    private static void makeCopy(ClipartParams copy, ClipartParams dest, boolean makeFrindCopy) {

        // Copies every field from copy into dest. Only Filepath depends on makeFrindCopy, and only
        // the animation list depends on the source being non-null.
        dest.clipart_height = copy.clipart_height;
        dest.clipart_width = copy.clipart_width;
        dest.clipart_x_pos = copy.clipart_x_pos;
        dest.clipart_y_pos = copy.clipart_y_pos;
        dest.mDefaultTranslateX = copy.mDefaultTranslateX;
        dest.mDefaultTranslateY = copy.mDefaultTranslateY;
        dest.mDefaultAlpha = copy.mDefaultAlpha;
        dest.mDefaultScale = copy.mDefaultScale;
        dest.mDefaultRotate = copy.mDefaultRotate;
        dest.mPivotX = copy.mPivotX;
        dest.mPivotY = copy.mPivotY;
        dest.mClipartType = copy.mClipartType;
        dest.clipartType = copy.clipartType;
        dest.mStoryboardStartFrame = copy.mStoryboardStartFrame;
        dest.mStoryboardEndFrame = copy.mStoryboardEndFrame;
        // If the source list is null, dest keeps whatever list it already had.
        if (copy.mAnimationList != null) {

            // Dest gets a new Vector, so adding to or removing from one list never changes the
            // other.
            dest.mAnimationList = new Vector<TextAnimationData>();
            int i = 0;
            for (int length = copy.mAnimationList.size(); i < length; i++) {

                // Each entry is passed through the TextAnimationData copy constructor instead of
                // sharing the source instance.
                dest.mAnimationList.add(new TextAnimationData(copy.mAnimationList.get(i)));
            }
        }
        // A friend copy leaves dest's own Filepath in place.
        if (!makeFrindCopy) {

            dest.Filepath = copy.Filepath;
        }
        dest.mOrderLayer = copy.mOrderLayer;
        dest.mTransX = copy.mTransX;
        dest.mTransY = copy.mTransY;
        dest.mScaleFactor = copy.mScaleFactor;
        dest.mStoryboardStartTime = copy.mStoryboardStartTime;
        dest.mStoryboardEndTime = copy.mStoryboardEndTime;
        dest.mElementStartTime = copy.mElementStartTime;
        dest.mElementEndTime = copy.mElementEndTime;
    }

    /**
     * Adds an animation.
     * 
     * @param data the new animation
     */
    public void addAnimation(TextAnimationData data) {

        // Recreates the list if it is null, so adding never fails for lack of a list.
        if (mAnimationList == null) {
            mAnimationList = new Vector<TextAnimationData>();
        }

        // No duplicate or null check; the same data can be added more than once.
        mAnimationList.add(data);
    }

    /**
     * Sets the position of sticker.
     * 
     * @param x the x
     * @param y the y
     */
    public void setClipartPosition(int x, int y) {

        clipart_x_pos = x;
        clipart_y_pos = y;
    }

    /**
     * Sets the size of sticker.
     * 
     * @param width the width
     * @param height the height
     */
    public void setClipartSize(int width, int height) {

        clipart_width = width;
        clipart_height = height;

    }

    /**
     * Sets the type for the clipart.
     * 
     * @param type the type
     */
    public void setClipartType(ClipartType type) {

        mClipartType = type;
        // Keeps the integer mirror in step with the enum. A null type throws a
        // NullPointerException here, after mClipartType has already been set to null.
        clipartType = mClipartType.getValue();
        Log.d(TAG, " setClipartType : " + this.mClipartType);
    }

    /**
     * Sets the default values of properties.
     * 
     * @param alpha the alpha
     * @param scale the scale
     * @param translateX the tx factor
     * @param translateY the ty factor
     * @param rotate the rotate
     * @param pivotX pivot value in x
     * @param pivotY pivot value in y
     */
    public void setDefaultTransformations(float alpha, float scale, float translateX, float translateY, float rotate, float pivotX, float pivotY) {

        // Unlike setDefaultTranslate, this also sets alpha, rotation, scale and the pivot point.
        mDefaultAlpha = alpha;
        mDefaultRotate = rotate;
        mDefaultScale = scale;
        mDefaultTranslateX = translateX;
        mDefaultTranslateY = translateY;
        mPivotX = pivotX;
        mPivotY = pivotY;
    }

    /**
     * Sets the translation properties.
     * 
     * @param translateX the new default translate x
     * @param translateY the new default translate y
     */
    public void setDefaultTranslate(float translateX, float translateY) {

        // Leaves alpha, scale, rotation and the pivot unchanged.
        mDefaultTranslateX = translateX;
        mDefaultTranslateY = translateY;
    }

    /**
     * Sets the order layer indicate the Z order of clipart.
     * 
     * @param orderLayer the orderLayer factor
     */
    public void setOrderLayer(int orderLayer) {

        // The order layer is the Z order of the clipart.
        Log.d(TAG, "setOrderLayer : " + orderLayer);
        this.mOrderLayer = orderLayer;
    }

    /**
     * Sets the pivot value for the clipart.
     * 
     * @param pivotX the pivot x
     * @param pivotY the pivot y
     */
    public void setPivot(float pivotX, float pivotY) {

        mPivotX = pivotX;
        mPivotY = pivotY;
    }

    @Override
    public String toString() {

        StringBuffer dataStr = new StringBuffer(164);
        dataStr.append("ClipartParams: ----->").append("\n").append("clipart_width: 10").append("\n").append("clipart_height: " + 10).append("\n").append("itext_start_time: " + 0)
            .append("\n").append("itext_end_time: " + 90).append("\n").append("storyboardStartTime: " + 100).append("\n").append("storyboardEndTime: " + 100).append("\n")
            .append("Filepath: " + "filepath").append("\n").append("<---------").append("\n");
        return dataStr.toString();
    }

    /**
     * Gets the animation list.
     * 
     * @return List of {@link TextAnimationData}
     */
    public List<TextAnimationData> getAnimationList() {
        // Returns the live list, not a copy, so changes made by callers alter this object.
        return mAnimationList;
    }

    /**
     * Get the height value of sticker.
     * 
     * @return the clipart height
     */
    public int getClipartHeight() {
        return clipart_height;
    }

    /**
     * Get the type for the clipart.
     * 
     * @return ClipartType
     */
    public ClipartType getClipartType() {
        return mClipartType;
    }

    /**
     * Get the width value of sticker.
     * 
     * @return the clipart width
     */
    public int getClipartWidth() {
        return clipart_width;
    }

    /**
     * Get the x position value of sticker.
     * 
     * @return the clipart x pos
     */
    public int getClipartXPosition() {
        return clipart_x_pos;
    }

    /**
     * Get the y position value of sticker.
     * 
     * @return the clipart y pos
     */
    public int getClipartYPosition() {
        return clipart_y_pos;
    }

    /**
     * Gets the default alpha value.
     * 
     * @return the alpha
     */
    public float getDefaultAlpha() {
        return mDefaultAlpha;
    }

    /**
     * Gets the default rotate value.
     * 
     * @return the rotate
     */
    public float getDefaultRotate() {
        return mDefaultRotate;
    }

    /**
     * Gets the default scale value.
     * 
     * @return the scale
     */
    public float getDefaultScale() {
        return mDefaultScale;
    }

    /**
     * Gets the default translation x value.
     * 
     * @return the translate x
     */
    public float getDefaultTranslateX() {
        return mDefaultTranslateX;
    }

    /**
     * Gets the default translation y value.
     * 
     * @return the translate y
     */
    public float getDefaultTranslateY() {
        return mDefaultTranslateY;
    }

    /**
     * Gets the end time of element.
     * 
     * @return the element end time
     */
    public int getElementEndTime() {
        return mElementEndTime;
    }

    /**
     * Gets the start time of clipart in element.
     * 
     * @return the element start time
     */
    public int getElementStartTime() {
        return mElementStartTime;
    }

    /**
     * Get the file path.
     * 
     * @return String File path.
     */
    public String getFilePath() {
        return Filepath;
    }

    /**
     * Gets the order layer.
     * 
     * @return the order layer
     */
    public int getOrderLayer() {
        return mOrderLayer;
    }

    /**
     * Gets the pivot value in X.
     * 
     * @return the pivot x
     */
    public float getPivotX() {
        return mPivotX;
    }

    /**
     * Gets the pivot value in Y.
     * 
     * @return the pivot y
     */
    public float getPivotY() {
        return mPivotY;
    }

    /**
     * Gets the end time of sticker.
     * 
     * @return the story board end time
     */
    public int getStoryBoardEndTime() {
        return mStoryboardEndTime;
    }

    /**
     * Gets the start time of sticker.
     * 
     * @return the story board start time
     */
    public int getStoryBoardStartTime() {
        return mStoryboardStartTime;
    }

    /**
     * Gets the Storyboard end frame.
     * 
     * @return the storyboard end frame
     */
    public int getStoryboardEndFrame() {
        return mStoryboardEndFrame;
    }

    /**
     * Gets the Storyboard start frame.
     * 
     * @return the storyboard start frame
     */
    public int getStoryboardStartFrame() {
        return mStoryboardStartFrame;
    }

    /**
     * Sets the default alpha value.
     * 
     * @param factor the alpha
     */
    public void setDefaultAlpha(float factor) {
        mDefaultAlpha = factor;
    }

    /**
     * Sets the default rotation value.
     * 
     * @param factor the rotate
     */
    public void setDefaultRotate(float factor) {
        mDefaultRotate = factor;
    }

    /**
     * Sets the default scale value.
     * 
     * @param factor the scale
     */
    public void setDefaultScale(float factor) {
        mDefaultScale = factor;
    }

    /**
     * Sets the end time of element.
     * 
     * @param endTime the new element end time
     */
    public void setElementEndTime(int endTime) {
        mElementEndTime = endTime;
    }

    /**
     * Sets the start time element.
     * 
     * @param startTime the new element start time
     */
    public void setElementStartTime(int startTime) {
        mElementStartTime = startTime;
    }

    /**
     * Sets the file path of clipart.
     * 
     * @param path the path
     */
    public void setFilepath(String path) {
        Filepath = path;
    }

    /**
     * Sets the end time of sticker.
     * 
     * @param endTime the new story borad end time
     */
    public void setStoryBoardEndTime(int endTime) {
        mStoryboardEndTime = endTime;
    }

    /**
     * Sets the start time of sticker.
     * 
     * @param startTime the new story board start time
     */
    public void setStoryBoardStartTime(int startTime) {
        mStoryboardStartTime = startTime;
    }

    /**
     * Sets the Storyboard end frame.
     * 
     * @param storyboardEndFrame the new storyboard end frame
     */
    public void setStoryboardEndFrame(int storyboardEndFrame) {
        mStoryboardEndFrame = storyboardEndFrame;
    }

    /**
     * Sets the Storyboard start frame.
     * 
     * @param frame the new storyboard start frame
     */
    public void setStoryboardStartFrame(int frame) {
        mStoryboardStartFrame = frame;
    }

}
