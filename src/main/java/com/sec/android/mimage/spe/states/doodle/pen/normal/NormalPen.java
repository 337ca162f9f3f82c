/*
 * Turns touch events into strokes and owns the GL program they draw with. onTouch keeps at most
 * one open stroke: a down starts it, moves extend it, and an up or cancel closes it and hands it
 * to the doodle. A second finger throws it away. After each event it asks for a render. draw shows
 * only the open stroke. getProgramId compiles the program lazily and fills the location array
 * indexed by the constants below; onSurfaceChanged drops the program so it is rebuilt.
 */
package com.sec.android.mimage.spe.states.doodle.pen.normal;

import android.content.Context;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.sec.android.mimage.spe.states.doodle.BaseDoodle;
import com.sec.android.mimage.spe.states.doodle.GLBaseContext;
import com.sec.android.mimage.spe.states.doodle.pen.Pen;
import com.sec.android.mimage.spe.states.doodle.util.PenConstants;

/**
 * Plain round pen (id 1). Its strokes share one program; the stroke geometry carries an edge value
 * per vertex (0 on the centre line, 1 on the border) that the fragment shader fades over the alpha
 * margin.
 */
public class NormalPen extends Pen {
    /**
     * Indexes into the array from getLocations; attributes and uniforms share one array.
     */
    public static final int POSITION = 0;
    public static final int COLOR = 1;
    public static final int EDGE = 2;
    public static final int ALPHA_MARGIN = 3;
    public static final int MATRIX = 4;

    private static final String VERTEX_SHADER = "uniform mat4 u_Matrix; attribute vec4 a_Position; attribute float a_Edge;"
            + " varying float v_Edge; void main() { v_Edge = a_Edge; gl_Position = u_Matrix * a_Position; }";
    /**
     * Alpha is one minus the absolute edge value, divided by the margin and clamped. With margin
     * 0.25, edge 0.9 gives 0.4 and edge 0.5 gives 1, so only the outer quarter fades. The 0.0001
     * floor avoids dividing by zero.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float; uniform vec4 u_StrokeColor; uniform float u_AlphaMargin;"
            + " uniform float u_AlphaLocation; uniform int u_IgnoreAlpha; varying float v_Edge;"
            + " void main() { float margin = max(u_AlphaMargin, u_AlphaLocation);"
            + " float a = u_IgnoreAlpha == 1 ? 1.0 : clamp((1.0 - abs(v_Edge)) / max(margin, 0.0001), 0.0, 1.0);"
            + " gl_FragColor = vec4(u_StrokeColor.rgb, u_StrokeColor.a * a); }";

    /**
     * The stroke being drawn. It is null between touches, after a second finger and after release.
     */
    protected NormalStroke mCurrStroke;
    private int mProgramId = -1;
    private final int[] mLocations = new int[5];

    public NormalPen(Context context, GLBaseContext glContext, BaseDoodle doodle) {
        super(context, glContext, doodle);
    }

    @Override
    public int getId() {
        return PenConstants.PEN_NORMAL;
    }

    /** Creates this pen's stroke; subclasses give their own stroke type. */
    protected NormalStroke newStroke() {
        // The current colour and size are passed at creation, so later changes affect only new
        // strokes.
        return new NormalStroke(mContext, mGLContext, mDoodle, this, mStrokeColor, mStrokeSize);
    }

    @Override
    public void onTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch while a stroke is still open keeps the open one.
                if (mCurrStroke != null) {
                    // The open stroke is closed at the new down position and added without the
                    // validity check made on up.
                    mCurrStroke.onUp(event.getX(), event.getY());
                    mDoodle.addStroke(mCurrStroke);
                }
                mCurrStroke = newStroke();
                mCurrStroke.onDown(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel is handled like up, so a cancelled stroke that has points is still kept.
                if (mCurrStroke != null) {
                    mCurrStroke.onUp(event.getX(), event.getY());
                    if (mCurrStroke.isValid()) {
                        mDoodle.addStroke(mCurrStroke);
                    }
                    // Clearing the field stops draw from showing the stroke; the doodle holds it
                    // from here on.
                    mCurrStroke = null;
                }
                break;
            // Move events land here, and so do the pointer down and up events of extra fingers.
            default:
                // A second finger drops the open stroke.
                if (event.getPointerCount() == 2) {
                    // The dropped stroke is not added to the doodle.
                    mCurrStroke = null;
                } else if (mCurrStroke != null) {
                    mCurrStroke.onMove(event.getX(), event.getY());
                }
                break;
        }
        // Every event asks for a new frame, even one that changed nothing.
        mGLContext.requestRender();
    }

    @Override
    public void draw() {
        // The field is read once, so the null check and the draw use the same stroke even if
        // onTouch clears it meanwhile.
        NormalStroke stroke = mCurrStroke;
        if (stroke != null) {
            stroke.drawStroke();
        }
    }

    @Override
    public void onSurfaceChanged() {
        // Deleting needs the GL context current; getProgramId rebuilds the program on next use.
        if (mProgramId != -1) {
            GLES20.glDeleteProgram(mProgramId);
        }
        mProgramId = -1;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    @Override
    public int getProgramId() {
        if (mProgramId == -1) {
            mProgramId = GLES20.glCreateProgram();
            int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
            int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
            GLES20.glAttachShader(mProgramId, vertexShader);
            GLES20.glAttachShader(mProgramId, fragmentShader);
            GLES20.glLinkProgram(mProgramId);
            // The linked program keeps working; GL frees the shaders once the program itself is
            // deleted.
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            mLocations[POSITION] = GLES20.glGetAttribLocation(mProgramId, "a_Position");
            mLocations[COLOR] = GLES20.glGetUniformLocation(mProgramId, "u_StrokeColor");
            mLocations[EDGE] = GLES20.glGetAttribLocation(mProgramId, "a_Edge");
            mLocations[ALPHA_MARGIN] = GLES20.glGetUniformLocation(mProgramId, "u_AlphaMargin");
            mLocations[MATRIX] = GLES20.glGetUniformLocation(mProgramId, "u_Matrix");
        }
        return mProgramId;
    }

    @Override
    public int[] getLocations() {
        return mLocations;
    }

    @Override
    public void release() {
        // Only the open stroke is dropped; the program is deleted in onSurfaceChanged, not here.
        mCurrStroke = null;
    }
}
