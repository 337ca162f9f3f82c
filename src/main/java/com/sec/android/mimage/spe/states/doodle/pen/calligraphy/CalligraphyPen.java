/*
 * Turns touch events into calligraphy strokes and supplies the GL program they draw with. A down
 * event closes any stroke still open, then starts a new one. Move events extend it, and up or
 * cancel finishes it and hands it to the doodle. getProgramId builds the shader program on first
 * use and caches its attribute and uniform locations. Strokes call getProgramId before
 * getLocations, because the locations are filled only when the program is built.
 */
package com.sec.android.mimage.spe.states.doodle.pen.calligraphy;

import android.content.Context;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.spe.states.doodle.BaseDoodle;
import com.sec.android.mimage.spe.states.doodle.GLBaseContext;
import com.sec.android.mimage.spe.states.doodle.pen.Pen;
import com.sec.android.mimage.spe.states.doodle.util.DoodleUtils;
import com.sec.android.mimage.spe.states.doodle.util.PenConstants;

public class CalligraphyPen extends Pen {
    protected CalligraphyStroke mCurrStroke;

    /**
     * Indexed by the constants below; all entries stay 0 until getProgramId builds the program.
     */
    private int[] mShaderLocations = new int[6];
    /**
     * -1 marks the program as not yet built, so the next getProgramId compiles and links it.
     */
    protected int mProgramId = -1;

    /**
     * Refreshed by setStrokeColor and passed to every new stroke as its second shader color.
     */
    private int mSecondaryColor;

    /**
     * Slots in mShaderLocations shared with CalligraphyStroke, which reads them through
     * getLocations.
     */
    public final static int POSITION = 0;
    public final static int STROKE_0 = 1;
    public final static int STROKE_1 = 2;
    public final static int EDGE = 3;
    public final static int MATRIX = 4;
    public final static int ALPHA_MARGIN = 5;

    public CalligraphyPen(Context context, GLBaseContext glContext, BaseDoodle doodle) {
        super(context, glContext, doodle);
    }

    @Override
    public int getId() {
        return PenConstants.PEN_CALLIGRAPHY;
    }

    @Override
    public void onTouch(MotionEvent event) {
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A stroke still open here never got an up event; it is finished at the new down
                // point and added without the isValid check used on up.
                if (mCurrStroke != null) {
                    mCurrStroke.onUp(event.getX(), event.getY());
                    mDoodle.addStroke(mCurrStroke);
                    mCurrStroke = null;
                }

                // The stroke copies the current colors and size, so later setStrokeColor calls do
                // not change a stroke already started.
                mCurrStroke = new CalligraphyStroke(mContext, mGLContext, mDoodle, this, mStrokeColor, mSecondaryColor, mStrokeSize);
                mCurrStroke.onDown(event.getX(), event.getY());

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurrStroke != null) {
                    mCurrStroke.onUp(event.getX(), event.getY());

                    // Strokes that fail isValid are dropped, yet the pen still clears its
                    // reference.
                    if (mCurrStroke.isValid()) {
                        mDoodle.addStroke(mCurrStroke);
                    }
                    mCurrStroke = null;
                }
                break;
            default:
                // A second pointer cancels the stroke in progress without adding it to the doodle.
                if (event.getPointerCount() == 2) {
                    mCurrStroke = null;
                } else {
                    if (mCurrStroke != null)
                        mCurrStroke.onMove(event.getX(), event.getY());
                }
                break;
        }
    }

    @Override
    public void setStrokeColor(int color, int index) {
        super.setStrokeColor(color, index);

        // The index picks a color pair from the doodle; element 1 becomes the secondary color.
        mSecondaryColor = mDoodle.getCalligraphyColors(index)[1];
    }

    @Override
    public void onSurfaceChanged() {
        // Forces the next getProgramId to rebuild the program and query every location again.
        mProgramId = -1;
    }

    @Override
    public void release() {

    }

    @Override
    public void draw() {
        // Only the stroke being drawn right now is rendered here.
        if (mCurrStroke != null) {
            mCurrStroke.drawStroke();
        }
    }

    @Override
    public void onExit() {

    }

    @Override
    public void onEnter() {

    }

    @Override
    public int getProgramId() {
        // Built lazily so the program is created on the thread and surface that first asks for it.
        if (mProgramId == -1) {
            mProgramId = DoodleUtils.getProgram(mContext, R.raw.caligraphy_ver, R.raw.caligraphy_frag);
            mShaderLocations[POSITION] = GLES20.glGetAttribLocation(mProgramId, "a_Position");
            mShaderLocations[STROKE_0] = GLES20.glGetUniformLocation(mProgramId, "u_StrokeColor");
            mShaderLocations[STROKE_1] = GLES20.glGetUniformLocation(mProgramId, "u_StrokeColor2");
            mShaderLocations[EDGE] = GLES20.glGetAttribLocation(mProgramId, "a_Edge");
            mShaderLocations[MATRIX] = GLES20.glGetUniformLocation(mProgramId, "u_Matrix");
            mShaderLocations[ALPHA_MARGIN] = GLES20.glGetUniformLocation(mProgramId, "u_AlphaMargin");
        }
        return mProgramId;
    }

    @Override
    public int[] getLocations() {
        return mShaderLocations;
    }
}
