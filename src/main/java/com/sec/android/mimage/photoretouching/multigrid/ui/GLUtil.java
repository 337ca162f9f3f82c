/*
 * Builds OpenGL ES 2.0 vertex data for plain rectangles, tiled rectangles and rotated quads,
 * converting pixel positions (origin top-left, y growing downward) into normalized device
 * coordinates (both axes from -1 to 1, y growing upward). Every coordinate method starts from the
 * same mapping x' = 2x/W - 1 and y' = 1 - 2y/H. The methods differ in vertex order (six points for
 * two triangles, four points for a strip, or a closed outline), in whether texture or reference
 * coordinates are interleaved after each position, and in whether they return a new array or fill
 * a caller's array. Static state includes a texture-coordinate buffer that matches the six-point
 * triangle order, and an identity matrix. The two methods that call GLES20 need a GL context
 * current on the calling thread.
 */
package com.sec.android.mimage.photoretouching.multigrid.ui;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GLUtil {
    private static final String TAG = "PEDIT_GLUtil";
    /**
     * A 4x4 identity matrix stored as sixteen floats. getIdentityMatrix returns this same array
     * each time, so a write through any returned reference is seen by every later caller.
     */
    private static final float[] sIdentityMatrix = new float[]{1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f};
    /**
     * Six (u,v) pairs in the vertex order of the six-point getNormalizedCoordinates layout:
     * left-bottom (0,1), right-top (1,0), left-top (0,0), then left-bottom, right-bottom (1,1),
     * right-top. Because v is 0 at the top edge, an image drawn with it appears upright. The
     * buffer below copies these values once at class load, so later edits to this array do not
     * reach it.
     */
    public static float[] sTextureCoordinates = new float[]{0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f};
    /**
     * The buffer is direct and in native byte order, which GL needs to read client-side vertex
     * data: 12 floats × 4 bytes = 48 bytes. After put, its position is at 12, so the static block
     * rewinds it to 0.
     */
    public static FloatBuffer sTextureBuffer = ByteBuffer.allocateDirect(sTextureCoordinates.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(sTextureCoordinates);

    static {
        ((Buffer) GLUtil.sTextureBuffer).position(0);
    }

    /**
     * Returns a new texture name configured with four float parameters, or 0 if GL produced no
     * name. The texture is left unbound and has no storage, so callers must bind it again before
     * uploading pixels.
     */
    public static int createTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        // The array starts at zero, so a zero entry means no usable name was written. In that case
        // nothing is bound or configured.
        if (textures[0] == 0) {
            return 0;
        }
        // Selects a texture unit and binds the new name so that the parameter calls below act on
        // this texture and not on whatever was bound before.
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, textures[0]);
        GLES20.glTexParameterf(3553, 10241, 9729.0f);
        GLES20.glTexParameterf(3553, 10240, 9729.0f);
        GLES20.glTexParameterf(3553, 10242, 33071.0f);
        GLES20.glTexParameterf(3553, 10243, 33071.0f);
        // Binding 0 here stops later calls on this target from changing the new texture by
        // accident.
        GLES20.glBindTexture(3553, 0);
        return textures[0];
    }

    /**
     * Reads a single GL integer limit into a one-element array. The value comes from the current
     * context, so it is only meaningful once a context is current on this thread.
     */
    public static final int getMaxTextureSize() {
        int[] maxSize = new int[1];
        GLES20.glGetIntegerv(3379, maxSize, 0);
        return maxSize[0];
    }

    /**
     * Returns 12 floats, six (x,y) points forming two triangles: (left,bottom), (right,top),
     * (left,top) and (left,bottom), (right,bottom), (right,top). This order pairs with
     * sTextureCoordinates. For example, with left 270, width 540 and total width 1080, x spans
     * 2·270/1080 − 1 = −0.5 to 2·810/1080 − 1 = 0.5. Multiplying and dividing by 1.0f leaves the y
     * values unchanged.
     */
    public static float[] getNormalizedCoordinates(float mMarginLeft, float mMarginTop, float mViewWidth, float mViewHeight, int totalWidth, int totalHeight) {
        float[] aVertices = new float[]{((2.0f * mMarginLeft) / ((float) totalWidth)) - 1.0f, ((1.0f - (((mMarginTop + mViewHeight) * 2.0f) / ((float) totalHeight))) * 1.0f) / 1.0f, (((mMarginLeft + mViewWidth) * 2.0f) / ((float) totalWidth)) - 1.0f, ((1.0f - ((2.0f * mMarginTop) / ((float) totalHeight))) * 1.0f) / 1.0f, ((2.0f * mMarginLeft) / ((float) totalWidth)) - 1.0f, ((1.0f - ((2.0f * mMarginTop) / ((float) totalHeight))) * 1.0f) / 1.0f, ((2.0f * mMarginLeft) / ((float) totalWidth)) - 1.0f, ((1.0f - (((mMarginTop + mViewHeight) * 2.0f) / ((float) totalHeight))) * 1.0f) / 1.0f, (((mMarginLeft + mViewWidth) * 2.0f) / ((float) totalWidth)) - 1.0f, ((1.0f - (((mMarginTop + mViewHeight) * 2.0f) / ((float) totalHeight))) * 1.0f) / 1.0f, (((mMarginLeft + mViewWidth) * 2.0f) / ((float) totalWidth)) - 1.0f, ((1.0f - ((2.0f * mMarginTop) / ((float) totalHeight))) * 1.0f) / 1.0f};
        return aVertices;
    }

    /**
     * Returns 16 floats, four interleaved (x, y, u, v) vertices in triangle-strip order: top-left
     * (0,0), bottom-left (0,1), top-right (1,0), bottom-right (1,1). The stride is 4 floats, or 16
     * bytes.
     */
    public static float[] getNormalizedCoordinatesWithTextureBuff(float mMarginLeft, float mMarginTop, float mViewWidth, float mViewHeight, int totalWidth, int totalHeight) {
        float[] aVertices = new float[]{((2.0f * mMarginLeft) / ((float) totalWidth)) - 1.0f, ((1.0f - ((2.0f * mMarginTop) / ((float) totalHeight))) * 1.0f) / 1.0f, 0.0f, 0.0f, ((2.0f * mMarginLeft) / ((float) totalWidth)) - 1.0f, ((1.0f - (((mMarginTop + mViewHeight) * 2.0f) / ((float) totalHeight))) * 1.0f) / 1.0f, 0.0f, 1.0f, (((mMarginLeft + mViewWidth) * 2.0f) / ((float) totalWidth)) - 1.0f, ((1.0f - ((2.0f * mMarginTop) / ((float) totalHeight))) * 1.0f) / 1.0f, 1.0f, 0.0f, (((mMarginLeft + mViewWidth) * 2.0f) / ((float) totalWidth)) - 1.0f, ((1.0f - (((mMarginTop + mViewHeight) * 2.0f) / ((float) totalHeight))) * 1.0f) / 1.0f, 1.0f, 1.0f};
        return aVertices;
    }

    /**
     * Writes the same twelve values as the six-point array version into aVertices[startIndex ..
     * startIndex+11], so several rectangles can share one array. The array must have at least
     * startIndex + 12 slots, or an ArrayIndexOutOfBoundsException is thrown partway through and
     * earlier slots stay written.
     */
    public static void getNormalizedCoordinates(float[] aVertices, int startIndex, float mMarginLeft, float mMarginTop, float mViewWidth, float mViewHeight, int totalWidth, int totalHeight) {
        // index and startIndex take turns as the write cursor, each jumping ahead of the other by
        // one, so the writes land on consecutive slots. Both are locals, so the caller's start
        // index is not advanced.
        int index = startIndex + 1;
        aVertices[startIndex] = ((2.0f * mMarginLeft) / ((float) totalWidth)) - 1.0f;
        startIndex = index + 1;
        aVertices[index] = ((1.0f - (((mMarginTop + mViewHeight) * 2.0f) / ((float) totalHeight))) * 1.0f) / 1.0f;
        index = startIndex + 1;
        aVertices[startIndex] = (((mMarginLeft + mViewWidth) * 2.0f) / ((float) totalWidth)) - 1.0f;
        startIndex = index + 1;
        aVertices[index] = ((1.0f - ((2.0f * mMarginTop) / ((float) totalHeight))) * 1.0f) / 1.0f;
        index = startIndex + 1;
        aVertices[startIndex] = ((2.0f * mMarginLeft) / ((float) totalWidth)) - 1.0f;
        startIndex = index + 1;
        aVertices[index] = ((1.0f - ((2.0f * mMarginTop) / ((float) totalHeight))) * 1.0f) / 1.0f;
        index = startIndex + 1;
        aVertices[startIndex] = ((2.0f * mMarginLeft) / ((float) totalWidth)) - 1.0f;
        startIndex = index + 1;
        aVertices[index] = ((1.0f - (((mMarginTop + mViewHeight) * 2.0f) / ((float) totalHeight))) * 1.0f) / 1.0f;
        index = startIndex + 1;
        aVertices[startIndex] = (((mMarginLeft + mViewWidth) * 2.0f) / ((float) totalWidth)) - 1.0f;
        startIndex = index + 1;
        aVertices[index] = ((1.0f - (((mMarginTop + mViewHeight) * 2.0f) / ((float) totalHeight))) * 1.0f) / 1.0f;
        index = startIndex + 1;
        aVertices[startIndex] = (((mMarginLeft + mViewWidth) * 2.0f) / ((float) totalWidth)) - 1.0f;
        startIndex = index + 1;
        aVertices[index] = ((1.0f - ((2.0f * mMarginTop) / ((float) totalHeight))) * 1.0f) / 1.0f;
    }

    /**
     * Writes the sixteen interleaved (x, y, u, v) strip values, the same ones the
     * strip-with-texture array methods return, into aVertices[startIndex .. startIndex+15]. The
     * array needs at least startIndex + 16 slots.
     */
    public static void getNormalizedCoordinatesForStrip(float[] aVertices, int startIndex, float mMarginLeft, float mMarginTop, float mViewWidth, float mViewHeight, int totalWidth, int totalHeight) {
        int index = startIndex + 1;
        aVertices[startIndex] = ((2.0f * mMarginLeft) / ((float) totalWidth)) - 1.0f;
        startIndex = index + 1;
        aVertices[index] = ((1.0f - ((2.0f * mMarginTop) / ((float) totalHeight))) * 1.0f) / 1.0f;
        index = startIndex + 1;
        aVertices[startIndex] = 0.0f;
        startIndex = index + 1;
        aVertices[index] = 0.0f;
        index = startIndex + 1;
        aVertices[startIndex] = ((2.0f * mMarginLeft) / ((float) totalWidth)) - 1.0f;
        startIndex = index + 1;
        aVertices[index] = ((1.0f - (((mMarginTop + mViewHeight) * 2.0f) / ((float) totalHeight))) * 1.0f) / 1.0f;
        index = startIndex + 1;
        aVertices[startIndex] = 0.0f;
        startIndex = index + 1;
        aVertices[index] = 1.0f;
        index = startIndex + 1;
        aVertices[startIndex] = (((mMarginLeft + mViewWidth) * 2.0f) / ((float) totalWidth)) - 1.0f;
        startIndex = index + 1;
        aVertices[index] = ((1.0f - ((2.0f * mMarginTop) / ((float) totalHeight))) * 1.0f) / 1.0f;
        index = startIndex + 1;
        aVertices[startIndex] = 1.0f;
        startIndex = index + 1;
        aVertices[index] = 0.0f;
        index = startIndex + 1;
        aVertices[startIndex] = (((mMarginLeft + mViewWidth) * 2.0f) / ((float) totalWidth)) - 1.0f;
        startIndex = index + 1;
        aVertices[index] = ((1.0f - (((mMarginTop + mViewHeight) * 2.0f) / ((float) totalHeight))) * 1.0f) / 1.0f;
        index = startIndex + 1;
        aVertices[startIndex] = 1.0f;
        startIndex = index + 1;
        aVertices[index] = 1.0f;
    }

    /**
     * Returns exactly the same sixteen values, in the same order, as
     * getNormalizedCoordinatesWithTextureBuff.
     */
    public static float[] getNormalizedCoordinatesForStripWithTextures(float mMarginLeft, float mMarginTop, float mViewWidth, float mViewHeight, int totalWidth, int totalHeight) {
        float[] aVertices = new float[]{((2.0f * mMarginLeft) / ((float) totalWidth)) - 1.0f, ((1.0f - ((2.0f * mMarginTop) / ((float) totalHeight))) * 1.0f) / 1.0f, 0.0f, 0.0f, ((2.0f * mMarginLeft) / ((float) totalWidth)) - 1.0f, ((1.0f - (((mMarginTop + mViewHeight) * 2.0f) / ((float) totalHeight))) * 1.0f) / 1.0f, 0.0f, 1.0f, (((mMarginLeft + mViewWidth) * 2.0f) / ((float) totalWidth)) - 1.0f, ((1.0f - ((2.0f * mMarginTop) / ((float) totalHeight))) * 1.0f) / 1.0f, 1.0f, 0.0f, (((mMarginLeft + mViewWidth) * 2.0f) / ((float) totalWidth)) - 1.0f, ((1.0f - (((mMarginTop + mViewHeight) * 2.0f) / ((float) totalHeight))) * 1.0f) / 1.0f, 1.0f, 1.0f};
        return aVertices;
    }

    /**
     * Returns four strip vertices. Each has its NDC position followed by a second pair that spans
     * the quad with the shorter side mapped to ±1 and the longer side to ±(long/short), which
     * keeps that pair's units square regardless of the quad's shape.
     */
    public static float[] getNormalizedCoordinatesForStripWithReferences(float mMarginLeft, float mMarginTop, float mViewWidth, float mViewHeight, int totalWidth, int totalHeight) {
        // Wider than tall: for a 200×100 view the second pair runs x from −2 to 2 and y from 1
        // (top) to −1 (bottom).
        if (mViewWidth > mViewHeight) {
            float[] aVertices = new float[]{((2.0f * mMarginLeft) / ((float) totalWidth)) - 1.0f, ((1.0f - ((2.0f * mMarginTop) / ((float) totalHeight))) * 1.0f) / 1.0f, (-mViewWidth) / mViewHeight, 1.0f, ((2.0f * mMarginLeft) / ((float) totalWidth)) - 1.0f, ((1.0f - (((mMarginTop + mViewHeight) * 2.0f) / ((float) totalHeight))) * 1.0f) / 1.0f, (-mViewWidth) / mViewHeight, -1.0f, (((mMarginLeft + mViewWidth) * 2.0f) / ((float) totalWidth)) - 1.0f, ((1.0f - ((2.0f * mMarginTop) / ((float) totalHeight))) * 1.0f) / 1.0f, mViewWidth / mViewHeight, 1.0f, (((mMarginLeft + mViewWidth) * 2.0f) / ((float) totalWidth)) - 1.0f, ((1.0f - (((mMarginTop + mViewHeight) * 2.0f) / ((float) totalHeight))) * 1.0f) / 1.0f, mViewWidth / mViewHeight, -1.0f};
            return aVertices;
        }
        // Taller than wide or square: x runs from −1 to 1 and y from ±height/width, so a square
        // gets ±1 on both axes. If both sizes are zero, 0/0 yields NaN, because float division
        // does not throw.
        float[] aVertices = new float[]{((2.0f * mMarginLeft) / ((float) totalWidth)) - 1.0f, ((1.0f - ((2.0f * mMarginTop) / ((float) totalHeight))) * 1.0f) / 1.0f, -1.0f, mViewHeight / mViewWidth, ((2.0f * mMarginLeft) / ((float) totalWidth)) - 1.0f, ((1.0f - (((mMarginTop + mViewHeight) * 2.0f) / ((float) totalHeight))) * 1.0f) / 1.0f, -1.0f, (-mViewHeight) / mViewWidth, (((mMarginLeft + mViewWidth) * 2.0f) / ((float) totalWidth)) - 1.0f, ((1.0f - ((2.0f * mMarginTop) / ((float) totalHeight))) * 1.0f) / 1.0f, 1.0f, mViewHeight / mViewWidth, (((mMarginLeft + mViewWidth) * 2.0f) / ((float) totalWidth)) - 1.0f, ((1.0f - (((mMarginTop + mViewHeight) * 2.0f) / ((float) totalHeight))) * 1.0f) / 1.0f, 1.0f, (-mViewHeight) / mViewWidth};
        return aVertices;
    }

    /**
     * Returns 8 floats, position only, for a four-point strip: top-left, bottom-left, top-right,
     * bottom-right.
     */
    public static float[] getNormalizedCoordinatesForStrip(float mMarginLeft, float mMarginTop, float mViewWidth, float mViewHeight, int totalWidth, int totalHeight) {
        float[] aVertices = new float[]{((2.0f * mMarginLeft) / ((float) totalWidth)) - 1.0f, ((1.0f - ((2.0f * mMarginTop) / ((float) totalHeight))) * 1.0f) / 1.0f, ((2.0f * mMarginLeft) / ((float) totalWidth)) - 1.0f, ((1.0f - (((mMarginTop + mViewHeight) * 2.0f) / ((float) totalHeight))) * 1.0f) / 1.0f, (((mMarginLeft + mViewWidth) * 2.0f) / ((float) totalWidth)) - 1.0f, ((1.0f - ((2.0f * mMarginTop) / ((float) totalHeight))) * 1.0f) / 1.0f, (((mMarginLeft + mViewWidth) * 2.0f) / ((float) totalWidth)) - 1.0f, ((1.0f - (((mMarginTop + mViewHeight) * 2.0f) / ((float) totalHeight))) * 1.0f) / 1.0f};
        return aVertices;
    }

    /**
     * Converts four arbitrary pixel-space corners to NDC and arranges them as two triangles, using
     * the same corner order as the six-point rectangle layout: bottom-left, top-right, top-left,
     * bottom-left, bottom-right, top-right. Any quad built here can therefore be textured with
     * sTextureCoordinates.
     */
    private static float[] getNormalizedCoordinates(float topLeftX, float topLeftY, float topRightX, float topRightY, float bottomLeftX, float bottomLeftY, float bottomRightX, float bottomRightY, float totalWidth, float totalHeight) {
        float[] aVertices = new float[]{((2.0f * bottomLeftX) / totalWidth) - 1.0f, ((1.0f - ((2.0f * bottomLeftY) / totalHeight)) * 1.0f) / 1.0f, ((2.0f * topRightX) / totalWidth) - 1.0f, ((1.0f - ((2.0f * topRightY) / totalHeight)) * 1.0f) / 1.0f, ((2.0f * topLeftX) / totalWidth) - 1.0f, ((1.0f - ((2.0f * topLeftY) / totalHeight)) * 1.0f) / 1.0f, ((2.0f * bottomLeftX) / totalWidth) - 1.0f, ((1.0f - ((2.0f * bottomLeftY) / totalHeight)) * 1.0f) / 1.0f, ((2.0f * bottomRightX) / totalWidth) - 1.0f, ((1.0f - ((2.0f * bottomRightY) / totalHeight)) * 1.0f) / 1.0f, ((2.0f * topRightX) / totalWidth) - 1.0f, ((1.0f - ((2.0f * topRightY) / totalHeight)) * 1.0f) / 1.0f};
        return aVertices;
    }

    // Corners of a rectangle rotated around its center; either two triangles or a closed outline of five points.
    public static float[] getNormalizedCoordinates(float translateX, float translateY, float mViewWidth, float mViewHeight, float mRotationAngle, float totalWidth, float totalHeight, boolean forEdit) {
        // Each corner is the offset (±w/2, ±h/2) rotated by the angle in radians as (dx·cos −
        // dy·sin, dx·sin + dy·cos), then shifted by the translation. The math runs in double
        // before the cast to float. Example: w=100, h=50, centre (100,100), angle π/2 moves the
        // −w/2, −h/2 corner to (125, 50).
        if (forEdit) {
            // With y growing downward, the offsets with −h/2 are the top corners. They are passed
            // in the private method's top-left, top-right, bottom-left, bottom-right order.
            float[] aVertices = getNormalizedCoordinates(
                    (float) ((((-mViewWidth) / 2.0d) * Math.cos((double) mRotationAngle)) - (((-mViewHeight) / 2.0d) * Math.sin((double) mRotationAngle)) + translateX),
                    (float) ((((-mViewWidth) / 2.0d) * Math.sin((double) mRotationAngle)) + (((-mViewHeight) / 2.0d) * Math.cos((double) mRotationAngle)) + translateY),
                    (float) (((mViewWidth / 2.0d) * Math.cos((double) mRotationAngle)) - (((-mViewHeight) / 2.0d) * Math.sin((double) mRotationAngle)) + translateX),
                    (float) (((mViewWidth / 2.0d) * Math.sin((double) mRotationAngle)) + (((-mViewHeight) / 2.0d) * Math.cos((double) mRotationAngle)) + translateY),
                    (float) ((((-mViewWidth) / 2.0d) * Math.cos((double) mRotationAngle)) - ((mViewHeight / 2.0d) * Math.sin((double) mRotationAngle)) + translateX),
                    (float) ((((-mViewWidth) / 2.0d) * Math.sin((double) mRotationAngle)) + ((mViewHeight / 2.0d) * Math.cos((double) mRotationAngle)) + translateY),
                    (float) (((mViewWidth / 2.0d) * Math.cos((double) mRotationAngle)) - ((mViewHeight / 2.0d) * Math.sin((double) mRotationAngle)) + translateX),
                    (float) (((mViewWidth / 2.0d) * Math.sin((double) mRotationAngle)) + ((mViewHeight / 2.0d) * Math.cos((double) mRotationAngle)) + translateY),
                    totalWidth, totalHeight);
            return aVertices;
        }
        // The same rotated corners are converted to NDC inline and listed as top-left, top-right,
        // bottom-right, bottom-left, with top-left repeated at the end. That gives 10 floats, and
        // each consecutive pair of points is one side of the quad.
        float[] aVertices = new float[]{
                ((2.0f * ((float) ((((-mViewWidth) / 2.0d) * Math.cos((double) mRotationAngle)) - (((-mViewHeight) / 2.0d) * Math.sin((double) mRotationAngle)) + translateX))) / totalWidth) - 1.0f,
                1.0f - ((2.0f * ((float) ((((-mViewWidth) / 2.0d) * Math.sin((double) mRotationAngle)) + (((-mViewHeight) / 2.0d) * Math.cos((double) mRotationAngle)) + translateY))) / totalHeight),
                ((2.0f * ((float) (((mViewWidth / 2.0d) * Math.cos((double) mRotationAngle)) - (((-mViewHeight) / 2.0d) * Math.sin((double) mRotationAngle)) + translateX))) / totalWidth) - 1.0f,
                1.0f - ((2.0f * ((float) (((mViewWidth / 2.0d) * Math.sin((double) mRotationAngle)) + (((-mViewHeight) / 2.0d) * Math.cos((double) mRotationAngle)) + translateY))) / totalHeight),
                ((2.0f * ((float) (((mViewWidth / 2.0d) * Math.cos((double) mRotationAngle)) - ((mViewHeight / 2.0d) * Math.sin((double) mRotationAngle)) + translateX))) / totalWidth) - 1.0f,
                1.0f - ((2.0f * ((float) (((mViewWidth / 2.0d) * Math.sin((double) mRotationAngle)) + ((mViewHeight / 2.0d) * Math.cos((double) mRotationAngle)) + translateY))) / totalHeight),
                ((2.0f * ((float) ((((-mViewWidth) / 2.0d) * Math.cos((double) mRotationAngle)) - ((mViewHeight / 2.0d) * Math.sin((double) mRotationAngle)) + translateX))) / totalWidth) - 1.0f,
                1.0f - ((2.0f * ((float) ((((-mViewWidth) / 2.0d) * Math.sin((double) mRotationAngle)) + ((mViewHeight / 2.0d) * Math.cos((double) mRotationAngle)) + translateY))) / totalHeight),
                ((2.0f * ((float) ((((-mViewWidth) / 2.0d) * Math.cos((double) mRotationAngle)) - (((-mViewHeight) / 2.0d) * Math.sin((double) mRotationAngle)) + translateX))) / totalWidth) - 1.0f,
                1.0f - ((2.0f * ((float) ((((-mViewWidth) / 2.0d) * Math.sin((double) mRotationAngle)) + (((-mViewHeight) / 2.0d) * Math.cos((double) mRotationAngle)) + translateY))) / totalHeight)};
        return aVertices;
    }

    /**
     * Maps one pixel point to NDC. Example: (540, 480) in a 1080×1920 view gives (0, 0.5). A zero
     * width or height gives infinite or NaN results instead of an exception.
     */
    public static float[] screenToNorm(float x, float y, float width, float height) {
        float normX = ((2.0f * x) / width) - 1.0f;
        float normY = 1.0f - ((2.0f * y) / height);
        return new float[]{normX, normY};
    }

    /**
     * Like screenToNorm, but the longer axis is stretched by the aspect ratio so that one unit
     * means the same distance on both axes. This matches the scaling applied by
     * getOrthoNormalizedCoordinates.
     */
    public static float[] screenToOrthoNorm(float x, float y, float width, float height) {
        float[] norm = new float[2];
        // Landscape: for 1920×1080, a touch at x=1920 gives (1·1920)/1080 ≈ 1.778, while y stays
        // in −1..1. When width equals height, the else branch runs and its scale factor is 1.
        if (width > height) {
            norm[0] = ((((2.0f * x) / width) - 1.0f) * width) / height;
            norm[1] = 1.0f - ((2.0f * y) / height);
        } else {
            norm[0] = ((2.0f * x) / width) - 1.0f;
            norm[1] = ((1.0f - ((2.0f * y) / height)) * height) / width;
        }
        return norm;
    }

    /**
     * Same six-point, two-triangle layout as getNormalizedCoordinates, but the longer axis of the
     * total area is multiplied by the aspect ratio. Points from screenToOrthoNorm, given the same
     * total size, therefore share this coordinate space.
     */
    public static float[] getOrthoNormalizedCoordinates(float mMarginLeft, float mMarginTop, float mViewWidth, float mViewHeight, int totalWidth, int totalHeight) {
        float[] aVertices;
        float ratio;
        // Landscape scales every x by totalWidth/totalHeight. Otherwise, including a square, every
        // y is scaled by totalHeight/totalWidth, which is 1 for a square.
        if (totalWidth > totalHeight) {
            ratio = ((float) totalWidth) / ((float) totalHeight);
            aVertices = new float[]{((((2.0f * mMarginLeft) / ((float) totalWidth)) - 1.0f) * ratio) / 1.0f, ((1.0f - (((mMarginTop + mViewHeight) * 2.0f) / ((float) totalHeight))) * 1.0f) / 1.0f, (((((mMarginLeft + mViewWidth) * 2.0f) / ((float) totalWidth)) - 1.0f) * ratio) / 1.0f, ((1.0f - ((2.0f * mMarginTop) / ((float) totalHeight))) * 1.0f) / 1.0f, ((((2.0f * mMarginLeft) / ((float) totalWidth)) - 1.0f) * ratio) / 1.0f, ((1.0f - ((2.0f * mMarginTop) / ((float) totalHeight))) * 1.0f) / 1.0f, ((((2.0f * mMarginLeft) / ((float) totalWidth)) - 1.0f) * ratio) / 1.0f, ((1.0f - (((mMarginTop + mViewHeight) * 2.0f) / ((float) totalHeight))) * 1.0f) / 1.0f, (((((mMarginLeft + mViewWidth) * 2.0f) / ((float) totalWidth)) - 1.0f) * ratio) / 1.0f, ((1.0f - (((mMarginTop + mViewHeight) * 2.0f) / ((float) totalHeight))) * 1.0f) / 1.0f, (((((mMarginLeft + mViewWidth) * 2.0f) / ((float) totalWidth)) - 1.0f) * ratio) / 1.0f, ((1.0f - ((2.0f * mMarginTop) / ((float) totalHeight))) * 1.0f) / 1.0f};
        } else {
            ratio = ((float) totalHeight) / ((float) totalWidth);
            aVertices = new float[]{((2.0f * mMarginLeft) / ((float) totalWidth)) - 1.0f, (((1.0f - (((mMarginTop + mViewHeight) * 2.0f) / ((float) totalHeight))) * 1.0f) * ratio) / 1.0f, (((mMarginLeft + mViewWidth) * 2.0f) / ((float) totalWidth)) - 1.0f, (((1.0f - ((2.0f * mMarginTop) / ((float) totalHeight))) * 1.0f) * ratio) / 1.0f, ((2.0f * mMarginLeft) / ((float) totalWidth)) - 1.0f, (((1.0f - ((2.0f * mMarginTop) / ((float) totalHeight))) * 1.0f) * ratio) / 1.0f, ((2.0f * mMarginLeft) / ((float) totalWidth)) - 1.0f, (((1.0f - (((mMarginTop + mViewHeight) * 2.0f) / ((float) totalHeight))) * 1.0f) * ratio) / 1.0f, (((mMarginLeft + mViewWidth) * 2.0f) / ((float) totalWidth)) - 1.0f, (((1.0f - (((mMarginTop + mViewHeight) * 2.0f) / ((float) totalHeight))) * 1.0f) * ratio) / 1.0f, (((mMarginLeft + mViewWidth) * 2.0f) / ((float) totalWidth)) - 1.0f, (((1.0f - ((2.0f * mMarginTop) / ((float) totalHeight))) * 1.0f) * ratio) / 1.0f};
        }
        return aVertices;
    }

    /**
     * Rewinds the shared buffer to position 0 before returning it, because GL reads from the
     * buffer's current position and earlier reads may have moved it. The same instance is returned
     * to every caller.
     */
    public static FloatBuffer getTextureBuffer() {
        return (FloatBuffer) ((Buffer) sTextureBuffer).position(0);
    }

    public static float[] getIdentityMatrix() {
        return sIdentityMatrix;
    }

    /**
     * Splits a rectangle into tiles[0] columns by tiles[1] rows. Each tile becomes 16 floats in
     * the interleaved (x, y, u, v) strip layout, and every tile carries the full 0..1 texture
     * range rather than a slice. tiles must have at least two entries. A zero count gives an empty
     * array, and a negative count throws NegativeArraySizeException.
     */
    public static float[] getNormalizedCoordinatesForTiles(float leftX, float topY, float concreteMaskRectWidth, float concreteMaskRectHeight, int totalWidth, int totalHeight, int[] tiles) {
        int horTiles = tiles[0];
        int verTiles = tiles[1];
        // Example: 3 columns × 2 rows needs 3·16·2 = 96 floats.
        float[] aVertices = new float[((horTiles * 16) * verTiles)];
        int index = 0;
        // Example: a width of 300 split into 3 columns gives tiles 100 pixels wide, so column i=1
        // starts at leftX + 100.
        float concreteMaskRectTileWidth = concreteMaskRectWidth / ((float) horTiles);
        float concreteMaskRectTileHeight = concreteMaskRectHeight / ((float) verTiles);
        // The outer loop walks columns and the inner loop walks rows, so tiles are stored column
        // by column. Tile (i, j) begins at offset (i·verTiles + j)·16, and each draw call must
        // step through the array in that order.
        for (int i = 0; i < horTiles; i++) {
            for (int j = 0; j < verTiles; j++) {
                float l = leftX + (((float) i) * concreteMaskRectTileWidth);
                float t = topY + (((float) j) * concreteMaskRectTileHeight);
                aVertices[index++] = (2.0f * (l / ((float) totalWidth))) - 1.0f;
                aVertices[index++] = 1.0f - ((2.0f * t) / ((float) totalHeight));
                aVertices[index++] = 0.0f;
                aVertices[index++] = 0.0f;
                aVertices[index++] = (2.0f * (l / ((float) totalWidth))) - 1.0f;
                aVertices[index++] = 1.0f - ((2.0f * (t + concreteMaskRectTileHeight)) / ((float) totalHeight));
                aVertices[index++] = 0.0f;
                aVertices[index++] = 1.0f;
                aVertices[index++] = ((2.0f * (l + concreteMaskRectTileWidth)) / ((float) totalWidth)) - 1.0f;
                aVertices[index++] = 1.0f - ((2.0f * t) / ((float) totalHeight));
                aVertices[index++] = 1.0f;
                aVertices[index++] = 0.0f;
                aVertices[index++] = ((2.0f * (l + concreteMaskRectTileWidth)) / ((float) totalWidth)) - 1.0f;
                aVertices[index++] = 1.0f - ((2.0f * (t + concreteMaskRectTileHeight)) / ((float) totalHeight));
                aVertices[index++] = 1.0f;
                aVertices[index++] = 1.0f;
            }
        }
        return aVertices;
    }
}
