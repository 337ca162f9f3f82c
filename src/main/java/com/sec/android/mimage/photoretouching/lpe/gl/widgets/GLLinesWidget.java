/*
 * Draws a polyline over a rectangular screen area from a flat list of x,y values given in preview
 * pixel coordinates. setData maps each pair into the target rectangle, converts it to normalized
 * device coordinates and replaces the direct vertex buffer. draw, on the render thread, strokes
 * consecutive segments in alternating white and black. Both methods lock on the widget, so draw
 * never sees a buffer that setData is still filling.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.widgets;

import android.graphics.RectF;
import android.opengl.GLES20;

import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.GLProgram;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class GLLinesWidget
{
    private FloatBuffer mVertexBuffer;
    private GLContext mContext;

    private int mVertexCount;

    public GLLinesWidget(GLContext context)
    {
        mContext = context;
    }

    public void setData(ArrayList<Float> array, RectF endRect, int previewWidth, int previewHeight)
    {
        // convert array data to vertex buffer normalized coordinates
        synchronized(this) 
        {
            // An odd-length list loses its last value, because the integer division counts only
            // whole pairs. An empty list gives a zero-capacity buffer, and draw then issues no
            // draw calls.
            mVertexCount = array.size() / 2;

            mVertexBuffer = ByteBuffer.allocateDirect(mVertexCount * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

            for (int i = 0; i < mVertexCount * 2;)
            {
                // Each pair is scaled from the preview size into the rectangle and offset by its
                // corner before screenToNorm converts it against the screen size. For example,
                // left 100, width 500, preview width 1000 and x 200 give 100 + 200 * 500 / 1000 =
                // 200 screen pixels.
                mVertexBuffer.put(GLUtil.screenToNorm(
                    endRect.left + array.get(i++) * endRect.width() / previewWidth,
                    endRect.top + array.get(i++) * endRect.height() / previewHeight,
                    mContext.getScreenWidth(),
                    mContext.getScreenHeight()));
            }

            // Rewind so the attribute pointer in draw reads from the first vertex.
            mVertexBuffer.position(0);
            
            mContext.requestRender();
        }
    }

    public void draw()
    {
        synchronized(this)
        {
            if (mVertexBuffer != null)
            {
                GLProgram.ProgramInfo pi = mContext.getProgramInfo(0);

                GLES20.glUseProgram(pi.programId);

                // Line width
                GLES20.glLineWidth(4);

                // Vertex position
                int positionLoc = pi.getLocation("a_Position");

                GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
                GLES20.glEnableVertexAttribArray(positionLoc);

                // Line color
                int colorLoc = pi.getLocation("u_Color");
                int matrixLoc = pi.getLocation("u_Matrix");

                // Matrix
                GLES20.glUniformMatrix4fv(matrixLoc, 1, false, GLUtil.getIdentityMatrix(), 0);

                GLES20.glUniform4f(colorLoc, 0.0f, 1.0f, 0.0f, 1.0f);

                // Draw
                for (int i = 0, count = mVertexCount; i < count - 1; i += 2)
                {
                    GLES20.glUniform4f(colorLoc, 1.0f, 1.0f, 1.0f, 1.0f);
                    GLES20.glDrawArrays(GLES20.GL_LINES, i, 2);
                    if (i + 2 < count)
                    {
                        GLES20.glUniform4f(colorLoc, 0.0f, 0.0f, 0.0f, 1.0f);
                        GLES20.glDrawArrays(GLES20.GL_LINES, i+1, 2);
                    }
                }
            }
        }
    }
}
