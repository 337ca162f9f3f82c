/*
 * Holds the placement, timing, default transforms and keyframed animation entries of one sticker
 * as a mutable, serializable value object. Callers fill it through setters, read it back through
 * getters, and append TextAnimationData entries with addAnimation. The storyboard start and end
 * are kept both as times and as frames. The copy constructor goes through makeCopy, which
 * duplicates each animation entry so the copy and the source can be edited independently. No
 * setter validates its input.
 */
package com.samsung.app.video.editor.external;

import android.util.Log;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

public class StickerParams implements Serializable {

    /**
     * Position and size are plain ints with no range check. setClipartPosition and setClipartSize
     * each write one pair in a single call.
     */
    private int clipart_x_pos;
    private int clipart_y_pos;
    private int clipart_width;
    private int clipart_height;
    private int mOrderLayer;

    private int mStoryboardStartTime; // to hold the lower boundary of the clip
    // based on the storyboard.
    private int mStoryboardEndTime; // to hold the upper boundary of the clip
    // based on the storyboard.
    private int mElementStartTime; // to hold the start time of the current
    // animation
    private int mElementEndTime; // to hold the end time of the current
    // animation

    private float mTransX = Float.MAX_VALUE;
    private float mTransY = Float.MAX_VALUE;
    private float mScaleFactor = 1.0f;

    /**
     * Log tag used by setOrderLayer. It is an instance field, so makeCopy leaves it at this
     * initial value in the destination.
     */
    private String TAG = "StickerParams";

    /**
     * Integer code of mFileType. setFileType writes both together and makeCopy copies both, which
     * keeps them matching.
     */
    private int fileType;
    private int numOfFrames;
    private int frameRate;

    /**
     * Storyboard bounds counted in frames, held apart from mStoryboardStartTime and
     * mStoryboardEndTime. Setting one pair does not update the other.
     */
    private int mStoryboardStartFrame;
    private int mStoryboardEndFrame;

    /**
     * Starts as an empty Vector, so addAnimation only rebuilds it when it is null.
     * getAnimationList hands out this same list, so a caller that adds to or removes from the
     * result changes this object.
     */
    private List<TextAnimationData> mAnimationList = new Vector<TextAnimationData>();

    /*** Toolbar Defaults ***/
    private float mDefaultTranslateX = 0.0f;
    private float mDefaultTranslateY = 0.0f;
    private float mDefaultAlpha = 1.0f;
    private float mDefaultScale = 1.0f;
    private float mDefaultRotateX = 0;
    private float mDefaultRotateY = 0;
    private float mDefaultRotateZ = 0;
    /**
     * The pivot is written by setPivot and by both setDefaultTransformations overloads, so
     * whichever runs last decides it.
     */
    private float mPivotX;
    private float mPivotY;

    private String Filepath;

    private StickerFileType mFileType;

    /**
     * Leaves every field at its initializer: alpha and scale 1, translate and rotation 0, an empty
     * animation list, and a null file path and file type.
     */
    public StickerParams() {

    }

    /** Used by the Copy Constructor **/
    private static void makeCopy(StickerParams source, StickerParams dest, boolean skipFilepath) {

        // Copies every field except TAG from source into dest. Scalars are assigned directly,
        // while the animation list is rebuilt below.
        dest.clipart_height = source.clipart_height;
        dest.clipart_width = source.clipart_width;
        dest.clipart_x_pos = source.clipart_x_pos;
        dest.clipart_y_pos = source.clipart_y_pos;

        dest.mDefaultTranslateX = source.mDefaultTranslateX;
        dest.mDefaultTranslateY = source.mDefaultTranslateY;
        dest.mDefaultAlpha = source.mDefaultAlpha;
        dest.mDefaultScale = source.mDefaultScale;

        dest.mPivotX = source.mPivotX;
        dest.mPivotY = source.mPivotY;
        dest.mDefaultRotateX = source.mDefaultRotateX;
        dest.mDefaultRotateY = source.mDefaultRotateY;
        dest.mDefaultRotateZ = source.mDefaultRotateZ;

        dest.mStoryboardStartFrame = source.mStoryboardStartFrame;
        dest.mStoryboardEndFrame = source.mStoryboardEndFrame;

        dest.numOfFrames = source.numOfFrames;
        dest.fileType = source.fileType;
        dest.mFileType = source.mFileType;
        dest.frameRate = source.frameRate;

        // When source has a list, dest gets a fresh Vector of new TextAnimationData copies, so
        // later edits to an entry in one object do not reach the other. For example, a source with
        // two entries yields two distinct entries in dest that hold the same values. When source's
        // list is null, dest keeps the list it already had, which under the copy constructor is
        // its empty initial Vector.
        if (source.mAnimationList != null) {

            dest.mAnimationList = new Vector<TextAnimationData>();
            int nSize = source.mAnimationList.size();
            for (int nIndex = 0; nIndex < nSize; nIndex++) {
                dest.mAnimationList.add(new TextAnimationData(source.mAnimationList.get(nIndex)));
            }

        }

        // With skipFilepath true, dest keeps its own path. The copy constructor passes false, so a
        // copy gets the source's path string.
        if (skipFilepath == false)
            dest.Filepath = source.Filepath;

        dest.mOrderLayer = source.mOrderLayer;
        dest.mTransX = source.mTransX;
        dest.mTransY = source.mTransY;
        dest.mScaleFactor = source.mScaleFactor;

        dest.mStoryboardStartTime = source.mStoryboardStartTime;
        dest.mStoryboardEndTime = source.mStoryboardEndTime;
        dest.mElementStartTime = source.mElementStartTime;
        dest.mElementEndTime = source.mElementEndTime;

    }

    /**
     * Creates the list if it is null, then appends. Null and repeated entries are stored as given,
     * and the entry itself is kept, not copied, so later changes to anim show up here.
     */
    public void addAnimation(TextAnimationData anim) {
        if (mAnimationList == null)
            mAnimationList = new Vector<TextAnimationData>();

        mAnimationList.add(anim);
    }

    public void setClipartPosition(int xpos, int ypos) {
        this.clipart_x_pos = xpos;
        this.clipart_y_pos = ypos;
    }

    public void setClipartSize(int width, int height) {
        this.clipart_width = width;
        this.clipart_height = height;
    }

    /**
     * This nine-argument form sets all three default rotations, including X and Y.
     */
    public void setDefaultTransformations(float alpha, float scale, float tX, float tY, float rotateX,
            float rotateY, float rotateZ, float pivotX, float pivotY) {
        mDefaultAlpha = alpha;
        mDefaultScale = scale;
        mDefaultTranslateX = tX;
        mDefaultTranslateY = tY;

        mPivotX = pivotX;
        mPivotY = pivotY;
        mDefaultRotateX = rotateX;
        mDefaultRotateY = rotateY;
        mDefaultRotateZ = rotateZ;

    }

    public void setDefaultTranslate(float tX, float tY) {
        mDefaultTranslateX = tX;
        mDefaultTranslateY = tY;
    }

    /**
     * Stores the enum and its integer code together. A null fileType throws NullPointerException
     * after mFileType has already been set to null.
     */
    public void setFileType(StickerFileType fileType) {
        mFileType = fileType;
        this.fileType = mFileType.getValue();
    }

    /**
     * Logs each change at debug level before storing it.
     */
    public void setOrderLayer(int orderLayer) {
        Log.d(TAG, "setOrderLayer : " + orderLayer);
        this.mOrderLayer = orderLayer;
    }

    public void setPivot(float x, float y) {
        this.mPivotX = x;
        this.mPivotY = y;
    }

    @Override
    public String toString() {

        StringBuffer buff = new StringBuffer(164);
        buff.append("StickerParams: ----->");
        buff.append("\nclipart_width: " + 10);
        buff.append("\nclipart_height: " + 10);
        buff.append("\nitext_start_time: " + 0);
        buff.append("\nitext_end_time: " + 90);
        buff.append("\nstoryboardStartTime: " + 100);
        buff.append("\nstoryboardEndTime: " + 100);
        buff.append("\nFilepath: " + "filepath");
        buff.append("\n<---------\n");
        return buff.toString();

    }

    /**
     * This seven-argument form takes only the Z rotation and leaves mDefaultRotateX and
     * mDefaultRotateY as they were, unlike the nine-argument overload.
     */
    public void setDefaultTransformations(float mDefaultAlpha, float mDefaultScale,
            float mDefaultTranslateX, float mDefaultTranslateY, float mDefaultRotateZ,
            float mPivotX, float mPivotY) {
        this.mDefaultAlpha = mDefaultAlpha;
        this.mDefaultRotateZ = mDefaultRotateZ;
        this.mDefaultScale = mDefaultScale;
        this.mDefaultTranslateX = mDefaultTranslateX;
        this.mDefaultTranslateY = mDefaultTranslateY;
        this.mPivotX = mPivotX;
        this.mPivotY = mPivotY;

    }

    /**
     * Deep copy of rhs through makeCopy, with the file path included. A null rhs throws
     * NullPointerException.
     */
    public StickerParams(StickerParams rhs) {
        this();

        StickerParams.makeCopy(rhs, this, false);
    }

    public List<TextAnimationData> getAnimationList() {
        return mAnimationList;
    }

    public int getClipartHeight() {
        return clipart_height;
    }

    public int getClipartWidth() {
        return clipart_width;
    }

    public int getClipartXPosition() {
        return clipart_x_pos;
    }

    public int getClipartYPosition() {
        return clipart_y_pos;
    }

    public float getDefaultAlpha() {
        return mDefaultAlpha;
    }

    /**
     * Returns the Z rotation, the same value as getDefaultRotateZ. setDefaultRotate and
     * setDefaultRotateZ likewise write the same field.
     */
    public float getDefaultRotate() {
        return mDefaultRotateZ;
    }

    public float getDefaultRotateX() {
        return mDefaultRotateX;
    }

    public float getDefaultRotateY() {
        return mDefaultRotateY;
    }

    public float getDefaultRotateZ() {
        return mDefaultRotateZ;
    }

    public float getDefaultScale() {
        return mDefaultScale;
    }

    public float getDefaultTranslateX() {
        return mDefaultTranslateX;
    }

    public float getDefaultTranslateY() {
        return mDefaultTranslateY;
    }

    public int getElementEndTime() {
        return mElementEndTime;
    }

    public int getElementStartTime() {
        return mElementStartTime;
    }

    public String getFilePath() {
        return Filepath;
    }

    public StickerFileType getFileType() {
        return mFileType;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getNumOfFrames() {
        return numOfFrames;
    }

    public int getOrderLayer() {
        return mOrderLayer;
    }

    public float getPivotX() {
        return mPivotX;
    }

    public float getPivotY() {
        return mPivotY;
    }

    public int getStoryBoardEndTime() {
        return mStoryboardEndTime;
    }

    public int getStoryBoardStartTime() {
        return mStoryboardStartTime;
    }

    public int getStoryboardEndFrame() {
        return mStoryboardEndFrame;
    }

    public int getStoryboardStartFrame() {
        return mStoryboardStartFrame;
    }

    public void setDefaultAlpha(float alpha) {
        mDefaultAlpha = alpha;
    }

    public void setDefaultRotate(float degrees) {
        mDefaultRotateZ = degrees;
    }

    public void setDefaultRotateX(float degrees) {
        mDefaultRotateX = degrees;
    }

    public void setDefaultRotateY(float degrees) {
        mDefaultRotateY = degrees;
    }

    public void setDefaultRotateZ(float degrees) {
        mDefaultRotateZ = degrees;
    }

    public void setDefaultScale(float factor) {
        mDefaultScale = factor;
    }

    public void setElementEndTime(int time) {
        mElementEndTime = time;
    }

    public void setElementStartTime(int time) {
        mElementStartTime = time;
    }

    public void setFilepath(String path) {
        Filepath = path;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setNumOfFrames(int numOfFrames) {
        this.numOfFrames = numOfFrames;
    }

    public void setStoryBoardEndTime(int endTime) {
        mStoryboardEndTime = endTime;
    }

    public void setStoryBoardStartTime(int startTime) {
        mStoryboardStartTime = startTime;
    }

    public void setStoryboardEndFrame(int endFrame) {
        this.mStoryboardEndFrame = endFrame;
    }

    public void setStoryboardStartFrame(int startFrame) {
        this.mStoryboardStartFrame = startFrame;
    }

}
