/*
 * Turns pixel rectangles, rotated rectangles and corner points into float arrays for GLES20
 * drawing. Positions map into normalized device coordinates with x = 2*px/width - 1 and y = 1 -
 * 2*py/height, so y is flipped because screen y grows downward. Layouts come as six-vertex
 * triangle lists, four-vertex strips with or without interleaved u,v, and closed outlines or
 * grids, and the texture-coordinate helpers use the same corner orders so their pairs line up. The
 * class also creates textures, queries the GPU texture limit, and builds shader programs from raw
 * resources through readRawTextFile. sTextureCoordinates and sTextureBuffer are shared static
 * state for every caller.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.util;

import android.content.Context;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.util.Log;

import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Utility class for OpenGL in LPE.
 */
public class GLUtil {
    
    private static final String TAG = "PEDIT_GLUtil";
    private static final float[] sIdentityMatrix = {1.0f, 0.0f, 0.0f, 0.0f,
        0.0f, 1.0f, 0.0f, 0.0f,
        0.0f, 0.0f, 1.0f, 0.0f,
        0.0f, 0.0f, 0.0f, 1.0f};
    
    /**
     * Six u,v pairs that match, in order, the six vertices written by getNormalizedCoordinates:
     * bottom-left (0,1), top-right (1,0), top-left (0,0), bottom-left, bottom-right (1,1),
     * top-right. So v = 0 sits at the top edge of the quad. Static fields initialize in textual
     * order, so this array must stay declared before sTextureBuffer, which reads its length.
     */
    public static float[] sTextureCoordinates = {0.0f, 1.0f, 1.0f, 0.0f,
        0.0f, 0.0f, 0.0f, 1.0f,
        1.0f, 1.0f, 1.0f, 0.0f};
    
    // 4 bytes per float
    public static FloatBuffer sTextureBuffer = ByteBuffer
        .allocateDirect(sTextureCoordinates.length * 4).order(ByteOrder.nativeOrder())
        .asFloatBuffer().put(sTextureCoordinates);
    
    /**
     * RGBA clear colours; the two differ only in alpha, opaque versus fully transparent.
     */
    public static final float BACKGROUND_BLACK[] = new float[] {0.0f, 0.0f, 0.0f, 1.0f};
    public static final float BACKGROUND_TRANSPARENT[] = new float[] {0.0f, 0.0f, 0.0f, 0.0f};
    
    static {
        // put() leaves the buffer position at 12, the end of the data. Resetting it to 0 lets the
        // first GL read start at the first coordinate and not past the data.
        sTextureBuffer.position(0);
    }
    
    /**
     * Creates an OpenGL texture with linear filtering and edge clamping.
     * 
     * @return generated texture id, or 0 if generation failed
     */
    public static int createTexture() {

        // Stays 0 on failure; 0 is never a valid GL texture name, so callers can test for it.
        int textureId = 0;
        int[] textureHandle = new int[1];

        // make only one texture
        GLES20.glGenTextures(1, textureHandle, 0);

        // glGenTextures writes 0 when no name was produced, for example without a current GL
        // context.
        if (textureHandle[0] == 0) {
            Utils.gl("texture generation failed...");
        } else {

            // activate active texture unit. we only, simply use one texture
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // Bind to the texture in OpenGL
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);
            // Set filtering
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_LINEAR);
            // Linear min and mag filters with clamp-to-edge on S and T, so sampling outside 0..1
            // repeats the border texels and does not wrap.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_LINEAR);
            // Set wrapping mode
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_CLAMP_TO_EDGE);
            
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
            
            // unbind texture after generation.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            Utils.gl("generating texture: " + textureHandle[0]);
            textureId = textureHandle[0];
        }
        return textureId;

    }
    
    /** Get maximum texture size of device GPU */
    public static final int getMaxTextureSize() {
        // Needs a current GL context on the calling thread. The value bounds the width and height
        // of any texture the caller creates.
        int[] maxTextureSize = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        return maxTextureSize[0];
    }

    // these will be normalized coordinates to be used in the vertex shader.
    public static float[] getNormalizedCoordinates(float marginLeft, float marginTop, float viewWidth, float viewHeight, int width, int height) {
        // Two triangles in the order bottom-left, top-right, top-left, then bottom-left,
        // bottom-right, top-right, which matches sTextureCoordinates. Example: width 1000, height
        // 2000, margins 100 and 200, view 500x800 give left x -0.8, right x 0.2, top y 0.8, bottom
        // y 0.0.
        float[] normalizedCoords = new float[] {
                // x, y
                marginLeft / width * 2 - 1, (float) (1.0 - (marginTop + viewHeight) * 2 / height),
                (float) ((marginLeft + viewWidth) * 2 / width) - 1, (float) (1.0 - (float) (marginTop) * 2 / height),
                marginLeft / width * 2 - 1, (float) (1.0 - (float) (marginTop) * 2 / height),
                marginLeft / width * 2 - 1, (float) (1.0 - (marginTop + viewHeight) * 2 / height),
                (float) ((marginLeft + viewWidth) * 2 / width) - 1, (float) (1.0 - (marginTop + viewHeight) * 2 / height),
                (float) ((marginLeft + viewWidth) * 2 / width) - 1, (float) (1.0 - (float) (marginTop) * 2 / height), };

        return normalizedCoords;
    }
    
    /**
     * Sixteen floats interleaved as x, y, u, v for four strip vertices: top-left, bottom-left,
     * top-right, bottom-right. The stride is 16 bytes, and v = 0 is the top edge.
     */
    public static float[] getNormalizedCoordinatesWithTextureBuff(float marginLeft, float marginTop, float viewWidth, float viewHeight, int width, int height) {
        float[] normalizedCoords = new float[] {
                // x, y, u, v
                marginLeft / width * 2 - 1, (float) (1.0 - (float) (marginTop) * 2 / height), 0.0f, 0.0f,
                marginLeft / width * 2 - 1, (float) (1.0 - (marginTop + viewHeight) * 2 / height), 0.0f, 1.0f,
                (float) ((marginLeft + viewWidth) * 2 / width) - 1, (float) (1.0 - (float) (marginTop) * 2 / height), 1.0f, 0.0f,
                (float) ((marginLeft + viewWidth) * 2 / width) - 1, (float) (1.0 - (marginTop + viewHeight) * 2 / height), 1.0f, 1.0f, };

        return normalizedCoords;
    }
    
    /**
     * Writes the same twelve values as the array-returning overload into the caller's array from
     * offset. The array must hold offset + 12 floats, or an ArrayIndexOutOfBoundsException is
     * thrown. Several quads can share one array at offsets 0, 12, 24, and so on.
     */
    public static void getNormalizedCoordinates(float[] normalizedCoords, int offset, float marginLeft, float marginTop, float viewWidth, float viewHeight, int width, int height) {
        normalizedCoords[offset] = marginLeft / width * 2 - 1; // x
        normalizedCoords[offset + 1] = (float) (1.0 - (marginTop + viewHeight) * 2 / height); // y
        normalizedCoords[offset + 2] = (float) ((marginLeft + viewWidth) * 2 / width) - 1; // x
        normalizedCoords[offset + 3] = (float) (1.0 - (float) (marginTop) * 2 / height); // y
        normalizedCoords[offset + 4] = marginLeft / width * 2 - 1; // x
        normalizedCoords[offset + 5] = (float) (1.0 - (float) (marginTop) * 2 / height); // y
        normalizedCoords[offset + 6] = marginLeft / width * 2 - 1; // x
        normalizedCoords[offset + 7] = (float) (1.0 - (marginTop + viewHeight) * 2 / height); // y
        normalizedCoords[offset + 8] = (float) ((marginLeft + viewWidth) * 2 / width) - 1; // x
        normalizedCoords[offset + 9] = (float) (1.0 - (marginTop + viewHeight) * 2 / height); // y
        normalizedCoords[offset + 10] = (float) ((marginLeft + viewWidth) * 2 / width) - 1; // x
        normalizedCoords[offset + 11] = (float) (1.0 - (float) (marginTop) * 2 / height); // y
    }
    
    /**
     * In-place version of the strip layout: sixteen floats from offset, so the array must hold
     * offset + 16. The fixed u,v values cover the whole texture.
     */
    public static void getNormalizedCoordinatesForStrip(float[] normalizedCoords, int offset, float marginLeft, float marginTop, float viewWidth, float viewHeight, int width, int height) {
        normalizedCoords[offset] = marginLeft / width * 2 - 1; // x
        normalizedCoords[offset + 1] = (float) (1.0 - (float) (marginTop) * 2 / height); // y
        normalizedCoords[offset + 2] = 0.0f; // u
        normalizedCoords[offset + 3] = 0.0f; // v
        
        normalizedCoords[offset + 4] = marginLeft / width * 2 - 1; // x
        normalizedCoords[offset + 5] = (float) (1.0 - (marginTop + viewHeight) * 2 / height); // y
        normalizedCoords[offset + 6] = 0.0f; // u
        normalizedCoords[offset + 7] = 1.0f; // v
        
        normalizedCoords[offset + 8] = (float) ((marginLeft + viewWidth) * 2 / width) - 1; // x
        normalizedCoords[offset + 9] = (float) (1.0 - (float) (marginTop) * 2 / height); // y
        normalizedCoords[offset + 10] = 1.0f; // u
        normalizedCoords[offset + 11] = 0.0f; // v

        normalizedCoords[offset + 12] = (float) ((marginLeft + viewWidth) * 2 / width) - 1; // x
        normalizedCoords[offset + 13] = (float) (1.0 - (marginTop + viewHeight) * 2 / height); // y
        normalizedCoords[offset + 14] = 1.0f; // u
        normalizedCoords[offset + 15] = 1.0f; // v
    }
    
    /**
     * Produces the same values and order as getNormalizedCoordinatesWithTextureBuff.
     */
    public static float[] getNormalizedCoordinatesForStrip(float marginLeft, float marginTop, float viewWidth, float viewHeight, int width, int height) {
        float[] normalizedCoords = new float[] {
                // x, y, u, v
                marginLeft / width * 2 - 1, (float) (1.0 - (float) (marginTop) * 2 / height), 0.0f, 0.0f, // top left
                marginLeft / width * 2 - 1, (float) (1.0 - (marginTop + viewHeight) * 2 / height), 0.0f, 1.0f, // bottom left
                (float) ((marginLeft + viewWidth) * 2 / width) - 1, (float) (1.0 - (float) (marginTop) * 2 / height), 1.0f, 0.0f, // top right
                (float) ((marginLeft + viewWidth) * 2 / width) - 1, (float) (1.0 - (marginTop + viewHeight) * 2 / height), 1.0f, 1.0f, // bottom right
                };

        return normalizedCoords;
    }
    
    /**
     * Positions only, eight floats in strip order. It is meant to pair with a separate texture
     * array such as the one from getTextureCoordinatesForStrip.
     */
    public static float[] getNormalizedVertexCoordinatesForStrip(float marginLeft, float marginTop, float viewWidth, float viewHeight, int width, int height) {
        float[] normalizedCoords = new float[] {
                // x, y
                marginLeft / width * 2 - 1, (float) (1.0 - (float) (marginTop) * 2 / height), // top left
                marginLeft / width * 2 - 1, (float) (1.0 - (marginTop + viewHeight) * 2 / height), // bottom left
                (float) ((marginLeft + viewWidth) * 2 / width) - 1, (float) (1.0 - (float) (marginTop) * 2 / height), // top right
                (float) ((marginLeft + viewWidth) * 2 / width) - 1, (float) (1.0 - (marginTop + viewHeight) * 2 / height), // bottom right
                };

        return normalizedCoords;
    }

    
    /**
     * a, b, c and d are the corners that sit at top-left, top-right, bottom-left and bottom-right
     * when there is no rotation. The output order c, b, a, c, d, b repeats the axis-aligned
     * two-triangle order, so sTextureCoordinates still fits.
     */
    private static float[] getNormalizedCoordinates(float ax, float ay, float bx, float by,
            float cx, float cy, float dx, float dy, float viewWidth, float viewHeight) {
        
        float[] normalizedCoords = new float[] {
                // x, y
                cx / viewWidth * 2 - 1, (float) (1.0 - cy * 2 / viewHeight), // bottom left
                bx / viewWidth * 2 - 1, (float) (1.0 - by * 2 / viewHeight), // top right
                ax / viewWidth * 2 - 1, (float) (1.0 - ay * 2 / viewHeight), // top left
                
                cx / viewWidth * 2 - 1, (float) (1.0 - cy * 2 / viewHeight), // bottom left
                dx / viewWidth * 2 - 1, (float) (1.0 - dy * 2 / viewHeight), // bottom right
                bx / viewWidth * 2 - 1, (float) (1.0 - by * 2 / viewHeight), // top right
        };
        return normalizedCoords;
    }
    
    // corners of a rotated rectangle; two triangles when uiVisible is set, otherwise a closed outline
    public static float[] getNormalizedCoordinates(float centerX, float centerY,
            float viewWidth, float viewHeight, float rotation, float totalWidth,
            float totalHeight, boolean uiVisible) {
        
        // Each corner offset (±w/2, ±h/2) is rotated by the angle in radians, with x' = ox·cos −
        // oy·sin and y' = ox·sin + oy·cos, and then moved by the center. Example: center (50,50),
        // size 20x10. At rotation 0, a = (40,45) and d = (60,55). At π/2, a = (55,40).
        float ax = (float) (-viewWidth / 2 * Math.cos(rotation) -
                -viewHeight / 2 * Math.sin(rotation) + centerX);
        float ay = (float) (-viewWidth / 2 * Math.sin(rotation) +
                -viewHeight / 2 * Math.cos(rotation) + centerY);
        float bx = (float) (viewWidth / 2 * Math.cos(rotation) -
                -viewHeight / 2 * Math.sin(rotation) + centerX);
        float by = (float) (viewWidth / 2 * Math.sin(rotation) +
                -viewHeight / 2 * Math.cos(rotation) + centerY);
        float cx = (float) (-viewWidth / 2 * Math.cos(rotation) -
                viewHeight / 2 * Math.sin(rotation) + centerX);
        float cy = (float) (-viewWidth / 2 * Math.sin(rotation) +
                viewHeight / 2 * Math.cos(rotation) + centerY);
        float dx = (float) (viewWidth / 2 * Math.cos(rotation) -
                viewHeight / 2 * Math.sin(rotation) + centerX);
        float dy = (float) (viewWidth / 2 * Math.sin(rotation) +
                viewHeight / 2 * Math.cos(rotation) + centerY);
        
        // True returns twelve floats for two filled triangles. Otherwise ten floats trace a, b, d,
        // c and back to a, a closed path around the rectangle.
        if (uiVisible) {
            return getNormalizedCoordinates(ax, ay, bx, by, cx, cy, dx, dy, totalWidth, totalHeight);
        }
        else {
            float[] normalizedCoords = new float[] {
                    ax / totalWidth * 2 - 1, (float) (1.0 - (ay * 2 / totalHeight)),
                    bx / totalWidth * 2 - 1, (float) (1.0 - (by * 2 / totalHeight)),
                    dx / totalWidth * 2 - 1, (float) (1.0 - (dy * 2 / totalHeight)),
                    cx / totalWidth * 2 - 1, (float) (1.0 - (cy * 2 / totalHeight)),
                    ax / totalWidth * 2 - 1, (float) (1.0 - (ay * 2 / totalHeight)),
            };
            return normalizedCoords;
        }
    }
    
    /**
     * Maps each corner [x, y] to its fraction inside viewRect and returns eight floats in the
     * order c, a, d, b. Example: viewRect (100,100)-(300,500) and a = (150,200) give 0.25, 0.25.
     * The division is in floats, so a zero-width or zero-height rect gives Infinity or NaN and
     * does not throw.
     */
    public static float[] getTextureCoordinatesForStrip(float[] ax, float[] bx, float[] cx, float[] dx, RectF viewRect) {
        float tx, ty;
        tx = (ax[0] - viewRect.left) / viewRect.width();
        ty = (ax[1] - viewRect.top) / viewRect.height();
        float tx1 = (bx[0] - viewRect.left) / viewRect.width();
        float ty2 = (bx[1] - viewRect.top) / viewRect.height();
        float tx2 = (cx[0] - viewRect.left) / viewRect.width();
        float ty1 = (cx[1] - viewRect.top) / viewRect.height();
        float tx3 = (dx[0] - viewRect.left) / viewRect.width();
        float ty3 = (dx[1] - viewRect.top) / viewRect.height();

        float[] textureCoords = new float[] { tx2, ty1, tx, ty, tx3, ty3, tx1, ty2 };
        return textureCoords;
    }
    
    /**
     * Adds a second step that places the fraction f inside bgViewRect within a texture of width by
     * height: u = (bg.left + bg.width·f) / width. Example: width 1000, bg left 200 and width 400,
     * f 0.25 gives 0.2 + 0.1 = 0.3.
     */
    public static float[] getTextureCoordinatesForStrip(float[] ax, float[] bx, float[] cx, float[] dx, float width, float height, RectF viewRect, RectF bgViewRect) {
        float tx, ty;
        tx = (ax[0] - viewRect.left) / viewRect.width();
        tx = bgViewRect.left / width + bgViewRect.width() * tx / width;
        ty = (ax[1] - viewRect.top) / viewRect.height();
        ty = bgViewRect.top / height + bgViewRect.height() * ty / height;
        
        float tx1 = (bx[0] - viewRect.left) / viewRect.width();
        tx1 = bgViewRect.left / width + bgViewRect.width() * tx1 / width;
        float ty2 = (bx[1] - viewRect.top) / viewRect.height();
        ty2 = bgViewRect.top / height + bgViewRect.height() * ty2 / height;
        float tx2 = (cx[0] - viewRect.left) / viewRect.width();
        tx2 = bgViewRect.left / width + bgViewRect.width() * tx2 / width;
        float ty1 = (cx[1] - viewRect.top) / viewRect.height();
        ty1 = bgViewRect.top / height + bgViewRect.height() * ty1 / height;
        float tx3 = (dx[0] - viewRect.left) / viewRect.width();
        tx3 = bgViewRect.left / width + bgViewRect.width() * tx3 / width;
        float ty3 = (dx[1] - viewRect.top) / viewRect.height();
        ty3 = bgViewRect.top / height + bgViewRect.height() * ty3 / height;

        float[] textureCoords = new float[] { tx2, ty1, tx, ty, tx3, ty3, tx1, ty2 };
        return textureCoords;
    }
    
    /**
     * Twelve floats in the order c, b, a, c, d, b, the same corner order as the two-triangle
     * vertex helper, so each u,v pair lines up with its vertex.
     */
    public static float[] getTextureCoordinates(float[] ax, float[] bx, float[] cx, float[] dx, RectF viewRect) {
        float tx, ty;
        tx = (ax[0] - viewRect.left) / viewRect.width();
        ty = (ax[1] - viewRect.top) / viewRect.height();
        float tx1 = (bx[0] - viewRect.left) / viewRect.width();
        float ty2 = (bx[1] - viewRect.top) / viewRect.height();
        float tx2 = (cx[0] - viewRect.left) / viewRect.width();
        float ty1 = (cx[1] - viewRect.top) / viewRect.height();
        float tx3 = (dx[0] - viewRect.left) / viewRect.width();
        float ty3 = (dx[1] - viewRect.top) / viewRect.height();

        float[] textureCoords = new float[] { tx2, ty1, tx1, ty2, tx, ty, tx2, ty1, tx3, ty3, tx1, ty2 };
        return textureCoords;
    }
    
    /**
     * Triangle-order version of the background mapping: viewRect fractions are rescaled into
     * bgViewRect over a texture of width by height, then emitted as c, b, a, c, d, b.
     */
    public static float[] getTextureCoordinates(float[] ax, float[] bx, float[] cx, float[] dx, float width, float height, RectF viewRect, RectF bgViewRect) {
        float tx, ty;
        tx = (ax[0] - viewRect.left) / viewRect.width();
        tx = bgViewRect.left / width + bgViewRect.width() * tx / width;
        ty = (ax[1] - viewRect.top) / viewRect.height();
        ty = bgViewRect.top / height + bgViewRect.height() * ty / height;
        
        float tx1 = (bx[0] - viewRect.left) / viewRect.width();
        tx1 = bgViewRect.left / width + bgViewRect.width() * tx1 / width;
        float ty2 = (bx[1] - viewRect.top) / viewRect.height();
        ty2 = bgViewRect.top / height + bgViewRect.height() * ty2 / height;
        float tx2 = (cx[0] - viewRect.left) / viewRect.width();
        tx2 = bgViewRect.left / width + bgViewRect.width() * tx2 / width;
        float ty1 = (cx[1] - viewRect.top) / viewRect.height();
        ty1 = bgViewRect.top / height + bgViewRect.height() * ty1 / height;
        float tx3 = (dx[0] - viewRect.left) / viewRect.width();
        tx3 = bgViewRect.left / width + bgViewRect.width() * tx3 / width;
        float ty3 = (dx[1] - viewRect.top) / viewRect.height();
        ty3 = bgViewRect.top / height + bgViewRect.height() * ty3 / height;

        float[] textureCoords = new float[] { tx2, ty1, tx1, ty2, tx, ty, tx2, ty1, tx3, ty3, tx1, ty2 };
        return textureCoords;
    }
    
    /**
     * Recomputes the same rotated corners as the rotated getNormalizedCoordinates and expresses
     * each as a fraction of viewRect. With the same center, size and rotation, each pair lines up
     * with the triangles from that method when uiVisible is true.
     */
    public static float[] getTextureCoordinates(float centerX, float centerY, float viewWidth, float viewHeight, float rotation, RectF viewRect) {
        float ax, ay, bx, by, cx, cy, dx, dy, tx, ty;
        
        ax = (float) (-viewWidth / 2 * Math.cos(rotation)
                - -viewHeight / 2 * Math.sin(rotation) + centerX);
        ay = (float) (-viewWidth / 2 * Math.sin(rotation)
                + -viewHeight / 2 * Math.cos(rotation) + centerY);
        // Example: viewRect (0,0)-(200,100) with corner a at (50,25) gives tx 0.25 and ty 0.25.
        tx = (ax - viewRect.left) / viewRect.width(); 
        ty = (ay - viewRect.top) / viewRect.height();
        
        bx = (float) (viewWidth / 2 * Math.cos(rotation)
                - -viewHeight / 2 * Math.sin(rotation) + centerX);
        by = (float) (viewWidth / 2 * Math.sin(rotation)
                + -viewHeight / 2 * Math.cos(rotation) + centerY);
        float tx1 = (bx - viewRect.left) / viewRect.width();
        float ty2 = (by - viewRect.top) / viewRect.height();
        
        cx = (float) (-viewWidth / 2 * Math.cos(rotation)
                - viewHeight / 2 * Math.sin(rotation) + centerX);
        cy = (float) (-viewWidth / 2 * Math.sin(rotation)
                + viewHeight / 2 * Math.cos(rotation) + centerY);
        float tx2 = (cx - viewRect.left) / viewRect.width();
        float ty1 = (cy - viewRect.top) / viewRect.height();

        dx = (float) (viewWidth / 2 * Math.cos(rotation)
                - viewHeight / 2 * Math.sin(rotation) + centerX);
        dy = (float) (viewWidth / 2 * Math.sin(rotation)
                + viewHeight / 2 * Math.cos(rotation) + centerY);
        float tx3 = (dx - viewRect.left) / viewRect.width();
        float ty3 = (dy - viewRect.top) / viewRect.height();

        float[] textureCoords = new float[] {
                tx2, ty1, tx1, ty2, tx, ty,
                tx2, ty1, tx3, ty3, tx1, ty2,
        };
        return textureCoords;
    }

    /**
     * The first five points outline tl, tr, br, bl and back to tl. Eight more points form four
     * pairs, each joining matching third-points on opposite edges, which gives a 3x3 grid inside
     * any quadrilateral. All 26 floats are in normalized device coordinates.
     */
    public static float[] getPerspectiveGridArray(float tlx, float tly, float trx, float try_,
            float brx, float bry,
            float blx, float bly, int width, int height) {
        
        // a third of each edge, used to place the grid lines
        float[] lineTR = { (tlx - trx) / 3, (tly - try_) / 3 };
        // Because each vector is the earlier corner minus the later one, corner − vector sits one
        // third of the way along the edge and corner − 2·vector sits two thirds. Example: tl (0,0)
        // and tr (300,0) give lineTR (−100,0), points (100,0) and (200,0).
        float[] lineRB = { (trx - brx) / 3, (try_ - bry) / 3 };
        float[] lineBL = { (brx - blx) / 3, (bry - bly) / 3 };
        float[] lineLT = { (blx - tlx) / 3, (bly - tly) / 3 };
        
        float[] vertexArray = new float[] {
                2 * tlx / width - 1, 1 - (2 * tly / height),
                2 * trx / width - 1, 1 - (2 * try_ / height),
                2 * brx / width - 1, 1 - (2 * bry / height),
                2 * blx / width - 1, 1 - (2 * bly / height),
                2 * tlx / width - 1, 1 - (2 * tly / height),
                2 * (tlx - lineTR[0]) / width - 1, 1 - (2 * (tly - lineTR[1]) / height),
                2 * (brx - 2 * lineBL[0]) / width - 1, 1 - (2 * (bry - 2 * lineBL[1]) / height),
                2 * (tlx - 2 * lineTR[0]) / width - 1,
                1 - (2 * (tly - 2 * lineTR[1]) / height),
                2 * (brx - lineBL[0]) / width - 1, 1 - (2 * (bry - lineBL[1]) / height),
                2 * (trx - lineRB[0]) / width - 1, 1 - (2 * (try_ - lineRB[1]) / height),
                2 * (blx - 2 * lineLT[0]) / width - 1,
                1 - (2 * (bly - 2 * lineLT[1]) / height),
                2 * (trx - 2 * lineRB[0]) / width - 1, 1 - (2 * (try_ - 2 * lineRB[1]) / height),
                2 * (blx - lineLT[0]) / width - 1, 1 - (2 * (bly - lineLT[1]) / height), };

        return vertexArray;
    }

    public static float[] getLineVertexArray(float tlx, float tly, float trx, float try_,
            float brx, float bry,
            float blx, float bly, int width, int height) {

        // Only the closed outline of the quadrilateral: five points and ten floats, with the first
        // corner repeated at the end.
        float[] vertexArray = new float[] {
                2 * tlx / width - 1, 1 - (2 * tly / height),
                2 * trx / width - 1, 1 - (2 * try_ / height),
                2 * brx / width - 1, 1 - (2 * bry / height),
                2 * blx / width - 1, 1 - (2 * bly / height),
                2 * tlx / width - 1, 1 - (2 * tly / height), };

        return vertexArray;
    }
    
    public static float[] screenToNorm(float tx, float ty, float width, float height){
        float x, y;
        // Example: on a 1080x1920 surface, a touch at (540,480) gives x 0 and y 1 − 0.5 = 0.5.
        x = (2 * tx / width) - 1;
        y = 1 - (2 * ty / height);
        
        float normalizedCoords[] = new float[] { x, y };
        return normalizedCoords;
    }
    
    // ortho normalization so that x and y share one scale (1:1), stretching the longer side.
    public static float[] screenToOrthoNorm(float tx, float ty, float width, float height){
        float x, y;
        // Example: width 2000, height 1000, touch at x 2000 gives x = 1·2 = 2. So x spans −2..2
        // while y keeps −1..1.
        if (width > height) {
            x = (2 * tx / width - 1) * (width / height);
            y = 1 - (2 * ty / height);
        }
        else {
            x = 2 * tx / width - 1;
            y = (1 - (2 * ty / height)) * (height / width);
        }
        
        float normalizedCoords[] = new float[] { x, y };
        return normalizedCoords;
    }
    
    // orthogonal normalization: the longer side is scaled by the aspect ratio.
    public static float[] getOrthoNormalizedCoordinates(float marginLeft, float marginTop, float viewWidth, float viewHeight, int width, int height) {
        // Scales the same six-vertex triangle layout by width/height, or height/width, on the
        // longer axis only. Example: width 2000, height 1000 gives ratio 2, so a full-width quad
        // spans x −2..2.
        float[] normalizedCoords;
        
        if (width > height) {
            float ratio = (float) width / (float) height;
            normalizedCoords = new float[] {
                    // x, y
                    (marginLeft / width * 2 - 1) * ratio, (float) (1.0 - (marginTop + viewHeight) * 2 / height), // bottom left
                    ((float) ((marginLeft + viewWidth) * 2 / width) - 1) * ratio, (float) (1.0 - (float) (marginTop) * 2 / height), // top right
                    (marginLeft / width * 2 - 1) * ratio, (float) (1.0 - (float) (marginTop) * 2 / height), // top left
                    
                    (marginLeft / width * 2 - 1) * ratio, (float) (1.0 - (marginTop + viewHeight) * 2 / height), // bottom left
                    ((float) ((marginLeft + viewWidth) * 2 / width) - 1) * ratio, (float) (1.0 - (marginTop + viewHeight) * 2 / height), // bottom right
                    ((float) ((marginLeft + viewWidth) * 2 / width) - 1) * ratio, (float) (1.0 - (float) (marginTop) * 2 / height), // top right
            };
        } else {
            float ratio = (float) height / (float) width;
            normalizedCoords = new float[] {
                    // x, y
                    marginLeft / width * 2 - 1, ((float) (1.0 - (marginTop + viewHeight) * 2 / height)) * ratio, // bottom left
                    (float) ((marginLeft + viewWidth) * 2 / width) - 1, ((float) (1.0 - (float) (marginTop) * 2 / height)) * ratio, // top right
                    marginLeft / width * 2 - 1, ((float) (1.0 - (float) (marginTop) * 2 / height)) * ratio, // top left
                    
                    marginLeft / width * 2 - 1, ((float) (1.0 - (marginTop + viewHeight) * 2 / height)) * ratio, // bottom left
                    (float) ((marginLeft + viewWidth) * 2 / width) - 1, ((float)(1.0 - (marginTop + viewHeight) * 2 / height)) * ratio, // bottom right
                    (float) ((marginLeft + viewWidth) * 2 / width) - 1, ((float) (1.0 - (float) (marginTop) * 2 / height)) * ratio, // top right
            };
        }
        
        return normalizedCoords;
    }
    
    /**
     * Returns the shared buffer itself, not a copy, after rewinding it to 0. A position left
     * elsewhere by another reader cannot shift where this caller's GL read starts.
     */
    public static FloatBuffer getTextureBuffer() {
        return (FloatBuffer) sTextureBuffer.position(0);
    }

    /**
     * Direct, native-order buffer holding number_of_texture copies of the twelve coordinates back
     * to back. This matches quads packed by the offset overload at 12·i. Example: 3 gives 36
     * floats or 144 bytes. Zero gives an empty buffer, and a negative count makes allocateDirect
     * throw IllegalArgumentException.
     */
    public static FloatBuffer getTextureBuffer(int number_of_texture) {

        FloatBuffer fb = ByteBuffer
                .allocateDirect(sTextureCoordinates.length * number_of_texture * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();

        for (int i = 0; i < number_of_texture; i++) {
            fb.put(sTextureCoordinates);
        }

        // Rewinds after the puts so drawing starts at the first coordinate.
        return (FloatBuffer) fb.position(0);

    }
    
    /**
     * Returns the shared array itself, so a caller that writes into it changes the matrix every
     * later caller gets.
     */
    public static float[] getIdentityMatrix() {
        return sIdentityMatrix;
    }
    
    /**
     * The two ints are raw resource ids for shader source text. The fragment shader is compiled
     * only if the vertex shader compiled, and the program is created and linked only if both did.
     * Any failure returns 0, so callers must test for 0 before use. A GL context must be current.
     */
    public static int getProgram(Context context, int vertexShader, int fragmentShader) {
        String vertexShaderSrc = readRawTextFile(context, vertexShader);
        String fragmentShaderSrc = readRawTextFile(context, fragmentShader);
        
        int v_shader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        int f_shader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        int program = 0;
        
        int[] compileStatus = new int[1];

        GLES20.glShaderSource(v_shader, vertexShaderSrc);
        GLES20.glShaderSource(f_shader, fragmentShaderSrc);

        // compile vertex shader
        GLES20.glCompileShader(v_shader);
        GLES20.glGetShaderiv(v_shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

        // A status of 0 means compile failure; the info log holds the driver's error text.
        if (compileStatus[0] == 0) {
            Log.e(TAG, "vertex shader compilation failed....");
            Log.e(TAG, GLES20.glGetShaderInfoLog(v_shader));
        } else {
            Log.i(TAG, "vertex shader compilation successful");

            // compile fragment shader
            GLES20.glCompileShader(f_shader);
            GLES20.glGetShaderiv(f_shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

            if (compileStatus[0] == 0) {
                Log.e(TAG, "fragment shader compilation failed....");
                Log.e(TAG, GLES20.glGetShaderInfoLog(f_shader));
            } else {
                Log.i(TAG, "fragment shader compilation successful");

                // attach shaders to the program.
                program = GLES20.glCreateProgram();
                GLES20.glAttachShader(program, v_shader);
                GLES20.glAttachShader(program, f_shader);
                GLES20.glLinkProgram(program);

                // The compileStatus array is reused here to receive the link status.
                GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, compileStatus, 0);
                if (compileStatus[0] == 0) {
                    Log.e(TAG, "program link error...");
                    Log.e(TAG, GLES20.glGetProgramInfoLog(program));
                    // Reset to 0 so a link failure looks to callers the same as a compile failure.
                    program = 0;
                } else {
                    Log.i(TAG, "program link successful");
                }
            }
        }
        
        return program;
    }
    
    /**
     * Reads the whole raw resource line by line and adds '\n' after every line, the last one too.
     * This keeps the line structure shader compilers need for directives and error logs.
     */
    public static String readRawTextFile(Context ctx, int resId) {
        InputStream inputStream = ctx.getResources().openRawResource(resId);
        
        InputStreamReader inputreader = new InputStreamReader(inputStream);
        BufferedReader buffreader = new BufferedReader(inputreader);
        String line;
        StringBuilder text = new StringBuilder();
        
        try {
            while ((line = buffreader.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
        } catch (IOException e) {
            // Returns null on a read error. The finally block still closes the stream before the
            // return completes.
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    // Closing the underlying stream is enough, since the reader wrappers hold no
                    // other resource.
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return text.toString();
    }
}
