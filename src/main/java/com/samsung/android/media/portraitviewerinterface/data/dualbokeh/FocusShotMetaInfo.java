/*
 * Reads the whole meta block once, in the constructor, into two header objects, and afterwards
 * changes four of its fields: foreground touch position, blur level, bokeh type and effect.
 * Parsing walks a stream over the array field by field. Each update instead writes at a fixed byte
 * offset into that same array and sets the matching header field, so the offsets must follow the
 * parse order exactly. getMetaInfo hands back the edited array.
 */
package com.samsung.android.media.portraitviewerinterface.data.dualbokeh;

import com.samsung.android.media.portraitviewerinterface.utils.DataUtils;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Parses the binary dual-bokeh meta block into a FirstHeader (version) and a SecondHeader (capture
 * sizes, depth maps, focus, blur, effect, face and pet data) and keeps the buffer so single fields can be
 * rewritten in place. Fields sit back to back, little-endian: two shorts, then 4-byte ints; the
 * depth map sizes are 4 (width, height) pairs; the face and pet tables
 * are 6 rows of 13 ints each. Fields past the end of a short block stay 0.
 */
public class FocusShotMetaInfo {
    /**
     * Both the face table and the pet table are read in full, all six rows, whatever
     * mNumberOfFaces or mPetNum says, so the fields after them stay at fixed places.
     */
    public static final int MAX_FACES = 6;
    /**
     * Ints per table row; one table spans 6 × 13 = 78 ints, which is 312 bytes.
     */
    public static final int FACE_INFO_NUM = 13;
    public static final int BLUR_TABLE_SIZE = 8;
    public static final int DEPTH_MAPS = 4;

    /** Byte offsets of the fields that the update methods rewrite. */
    private static final int OFFSET_FG_POSITION = 4 + 4 * (10 + 2 * DEPTH_MAPS);
    /**
     * The touch position starts at 4 + 4 × 18 = 76: four bytes of version, then 6 size ints, 8
     * depth map ints, and 4 disparity and focus range ints. The blur level follows the two touch
     * ints at 76 + 8 = 84.
     */
    private static final int OFFSET_BLUR_LEVEL = OFFSET_FG_POSITION + 8;
    /**
     * Skips mBlurLevel and mBlurLevelVer: 84 + 8 = 92.
     */
    private static final int OFFSET_BOKEH_TYPE = OFFSET_BLUR_LEVEL + 8;
    /**
     * Right after bokeh type at 96, so the four rewritable fields end at byte 100.
     */
    private static final int OFFSET_EFFECT = OFFSET_BOKEH_TYPE + 4;

    public byte[] metaBuffer;
    public FirstHeader mDofHeader1;
    public SecondHeader mDofHeader2;

    public static class FirstHeader {
        public int ver_major;
        public int ver_minor;
    }

    public static class SecondHeader {
        public int mInputMainWidth;
        public int mInputMainHeight;
        public int mInputSubWidth;
        public int mInputSubHeight;
        public int mOutputWidth;
        public int mOutputHeight;
        public int[] mDepthMapWidth = new int[DEPTH_MAPS];
        public int[] mDepthMapHeight = new int[DEPTH_MAPS];
        public int mDepthMinDisparity;
        public int mDepthMaxDisparity;
        public int mDepthCalDisparity;
        public int mFocusRange;
        /**
         * updateTouchPos swaps in a new array, so a reference taken earlier keeps the old
         * position.
         */
        public int[] mFGPosition = new int[2];
        public int mBlurLevel;
        public int mBlurLevelVer;
        public int mBokehType;
        public int mEffect;
        public int mBokehThreshold;
        public int mCaptureMode;
        public int mDeviceOrientation;
        public int mObjectOrientation;
        public int mDepthCameraType;
        public int mDepthSolutionProvider;
        public int mSolutionModel;
        public int mSwitchInput;
        public int mImageFlip;
        public int mApplyBeautyFace;
        public int mRetouchLevel;
        public int mSkinColorLevel;
        public int mArtBokehParam0;
        public int[] mBlurLevelTable = new int[BLUR_TABLE_SIZE];
        public int mNumberOfFaces;
        public int[][] mFaceInfo = new int[MAX_FACES][FACE_INFO_NUM];
        public int mHiddenFocusLeft;
        public int mHiddenFocusTop;
        public int mHiddenFocusRight;
        public int mHiddenFocusBottom;
        public int mPetNum;
        public int[][] mPetInfo = new int[MAX_FACES][FACE_INFO_NUM];
        public String keyNames;
        public String keyTypes;
    }

    /**
     * The caller's array is kept, not copied, so the update methods write into it.
     */
    public FocusShotMetaInfo(byte[] metaInfo) {
        metaBuffer = metaInfo;
        // Each next call consumes the following 4 bytes, so the order of the reads below is the
        // block layout.
        ByteArrayInputStream in = new ByteArrayInputStream(metaInfo);
        mDofHeader1 = new FirstHeader();
        mDofHeader1.ver_major = DataUtils.readShort(in);
        mDofHeader1.ver_minor = DataUtils.readShort(in);
        SecondHeader h = new SecondHeader();
        mDofHeader2 = h;
        h.mInputMainWidth = next(in);
        h.mInputMainHeight = next(in);
        h.mInputSubWidth = next(in);
        h.mInputSubHeight = next(in);
        h.mOutputWidth = next(in);
        h.mOutputHeight = next(in);
        // Width and height alternate per map; the widths do not all come first.
        for (int i = 0; i < DEPTH_MAPS; i++) {
            h.mDepthMapWidth[i] = next(in);
            h.mDepthMapHeight[i] = next(in);
        }
        h.mDepthMinDisparity = next(in);
        h.mDepthMaxDisparity = next(in);
        h.mDepthCalDisparity = next(in);
        h.mFocusRange = next(in);
        h.mFGPosition[0] = next(in);
        h.mFGPosition[1] = next(in);
        h.mBlurLevel = next(in);
        h.mBlurLevelVer = next(in);
        h.mBokehType = next(in);
        h.mEffect = next(in);
        h.mBokehThreshold = next(in);
        h.mCaptureMode = next(in);
        h.mDeviceOrientation = next(in);
        h.mObjectOrientation = next(in);
        h.mDepthCameraType = next(in);
        h.mDepthSolutionProvider = next(in);
        h.mSolutionModel = next(in);
        h.mSwitchInput = next(in);
        h.mImageFlip = next(in);
        h.mApplyBeautyFace = next(in);
        h.mRetouchLevel = next(in);
        h.mSkinColorLevel = next(in);
        h.mArtBokehParam0 = next(in);
        for (int i = 0; i < BLUR_TABLE_SIZE; i++) {
            h.mBlurLevelTable[i] = next(in);
        }
        h.mNumberOfFaces = next(in);
        for (int i = 0; i < MAX_FACES; i++) {
            for (int j = 0; j < FACE_INFO_NUM; j++) {
                h.mFaceInfo[i][j] = next(in);
            }
        }
        h.mHiddenFocusLeft = next(in);
        h.mHiddenFocusTop = next(in);
        h.mHiddenFocusRight = next(in);
        h.mHiddenFocusBottom = next(in);
        h.mPetNum = next(in);
        for (int i = 0; i < MAX_FACES; i++) {
            for (int j = 0; j < FACE_INFO_NUM; j++) {
                h.mPetInfo[i][j] = next(in);
            }
        }
    }

    /**
     * Returns 0 once fewer than 4 bytes remain, so a short block never throws here. With 80 bytes,
     * the first touch coordinate is read from bytes 76 to 79 and every later field becomes 0; 1 to
     * 3 trailing bytes are ignored.
     */
    private static int next(ByteArrayInputStream in) {
        return in.available() >= 4 ? DataUtils.readInt(in) : 0;
    }

    public FirstHeader firstHeader() {
        return mDofHeader1;
    }

    public SecondHeader secondHeader() {
        return mDofHeader2;
    }

    /**
     * The buffer itself, with the in-place updates.
     */
    public byte[] getMetaInfo() {
        return metaBuffer;
    }

    public void updateTouchPos(int[] position) {
        write(OFFSET_FG_POSITION, position[0]);
        write(OFFSET_FG_POSITION + 4, position[1]);
        // Uses a fresh array, so the caller's position array is not kept; position must hold at
        // least two values.
        mDofHeader2.mFGPosition = new int[]{position[0], position[1]};
    }

    public void updateBlurLevel(int blurLevel) {
        write(OFFSET_BLUR_LEVEL, blurLevel);
        // The header field changes even when write leaves a too-short buffer untouched.
        mDofHeader2.mBlurLevel = blurLevel;
    }

    public void updateBokehType(int bokehType) {
        write(OFFSET_BOKEH_TYPE, bokehType);
        mDofHeader2.mBokehType = bokehType;
    }

    public void updateEffectmode(int effect) {
        write(OFFSET_EFFECT, effect);
        mDofHeader2.mEffect = effect;
    }

    /** A field past the end of the buffer is left alone. */
    private void write(int offset, int value) {
        // All four bytes must fit: a 90-byte block takes a blur level at bytes 84 to 87 but not a
        // bokeh type at 92 to 95.
        if (metaBuffer.length >= offset + 4) {
            // wrap shares metaBuffer and starts at offset, so putInt stores the value in place,
            // least significant byte first: blur level 5 becomes bytes 05 00 00 00 at 84.
            ByteBuffer.wrap(metaBuffer, offset, 4).order(ByteOrder.LITTLE_ENDIAN).putInt(value);
        }
    }
}
