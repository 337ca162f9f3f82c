/*
 * Renders an OpenGL tone-curve editor and turns touches into curve edits. initViewParams lays out
 * two screen rectangles from dimension resources: a parametric frame with three threshold lines,
 * and a grid frame that holds draggable handlers. It then fills client-side vertex buffers and
 * marks them for upload. draw later uploads those buffers on the GL thread and draws the lines, a
 * scissored full-screen curve quad and textured handler quads. onTouchEvent either maps vertical
 * drags in the parametric frame to zone values clamped to ±100, or picks and moves interior
 * handlers of a curve object, calling UpdateCurveInterface.applyDraggingValue after each change;
 * on rotation or surface change, handler positions are rescaled from the old grid to the new one
 * before the layout is recomputed.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.view.MotionEvent;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.GLProgram;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil;
import com.sec.android.mimage.photoretouching.lpe.states.Advance;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

/**
 * Keeps its layout in screen pixels and converts to normalized device coordinates only when
 * filling vertex buffers or uniforms. Handler positions live in the curve objects passed in, not
 * in this class.
 */
public class GLToneCurve {
    /**
     * A vertex count, not a line count: three vertical threshold lines of two vertices each, drawn
     * with GL_LINES.
     */
    private final int THRESHOLD_BAR_COUNT = 6;
    /**
     * Also a vertex count: five horizontal and five vertical lines of two vertices each.
     * getGridNormCoordinates relies on 20 also being the float count of the horizontal half.
     */
    private final int GRID_LINES_COUNT = 20;
    private final int COORDS_PER_VERTEX = 2;
    /**
     * Parametric zone values are clamped to the range -100..100 in updateParametricInfo.
     */
    private final int MAX_SEEKBAR_RANGE = 100;
    /**
     * A horizontal margin on a 0..256 scale. For an 800 px grid it becomes (int)(20 * 800 / 256) =
     * 62 px, kept clear of each neighbour or grid edge.
     */
    private final int POINT_X_LIMIT = 20;

    private float screenWidth;
    private float screenHeight;
    /**
     * Pixel sizes read from dimension resources in initViewParams. Halving them uses integer
     * division, so an odd 45 px handler is offset by 22 px.
     */
    private int active_handler_width;
    private int active_handler_height;
    private int inactive_handler_width;
    private int inactive_handler_height;
    private int fixed_handler_width;
    private int fixed_handler_height;
    private int grid_width;
    private int stroke_width;
    private int line_width;
    /**
     * Vertical drag distance in pixels for one step of a parametric zone value.
     */
    private int drag_range;
    /**
     * Side of the square hit area around each handler, used by touchDownHandler.
     */
    private int inside_area;

    /**
     * True once loadHandlerTexture has run since the last layout; initViewParams uses it to decide
     * whether the three fixed texture names exist and must be deleted.
     */
    private boolean handlerLoaded;
    /**
     * Texture names, -1 when not created. The active and inactive ones are deleted at the end of
     * each handler draw, while the fixed ones persist until the next layout.
     */
    private int inactiveRedHandlerId;
    private int activeRedHandlerId;
    private int inactiveGreenHandlerId;
    private int activeGreenHandlerId;
    private int inactiveBlueHandlerId;
    private int activeBlueHandlerId;
    private int fixedRedHandlerId;
    private int fixedGreenHandlerId;
    private int fixedBlueHandlerId;

    /**
     * Client-side vertex data. Grid and threshold data are copied into GL buffers in draw, while
     * the curve quad and handler quads are passed as client arrays.
     */
    private FloatBuffer gridVertexBuffer;
    private FloatBuffer thresholdVertexBuffer;
    private FloatBuffer drawingVertexBuffer;
    private FloatBuffer handlerVertexBuffer;
    /**
     * -1 means no GL buffer exists yet, and draw generates one on the GL thread. The Updated flags
     * mark client data that draw must upload with glBufferData.
     */
    private int gridVertexBufferId = -1;
    private int thresholdVertexBufferId = -1;
    private boolean gridVertexBufferUpdated = true;
    private boolean thresholdVertexBufferUpdated = true;

    /**
     * Twenty floats uploaded as five vec4 uniforms; fitting points are x,y pairs uploaded as vec2
     * values.
     */
    private float[] curveParameters;
    private float[] fittingPoints;

    /**
     * Index of the handler being dragged in the current curve, or -1. It also selects the active
     * texture and the active size.
     */
    private int currentHandler = -1;

    /**
     * Screen-pixel rectangles stored as left, top, right, bottom. In RTL the left and right
     * entries are swapped, so index 0 is the right edge.
     */
    private float[] parametricBound;
    private float[] gridBound;

    GLContext mContext;

    /**
     * Snapshot taken at ACTION_DOWN on the threshold path: the zone touched, the touch y and the
     * four zone values. Moves are applied relative to this start, not accumulated.
     */
    private Advance.PARAMETRIC_ZONE mCurrZone;
    private float startTouchY;
    private boolean isTouchDownProcessing;
    private int startShadows;
    private int startDarks;
    private int startLights;
    private int startHighLights;

    private UpdateCurveInterface curveInterface;

    /**
     * mCurveObjects needs at least four entries, with slots 1 to 3 holding PointCurveObject
     * instances, because the loop below casts those slots.
     */
    public GLToneCurve(GLContext context, Advance.ParametricCurveInfo thresholdBar, UpdateCurveInterface mUpdateCurveInterface, Advance.CurveObject[] mCurveObjects) {
        mContext = context;
        curveInterface = mUpdateCurveInterface;

        curveParameters = new float[20];
        fittingPoints = new float[12];
        parametricBound = new float[4];
        gridBound = new float[4];

        // Computes gridBound, which the handler spread below reads, so this call must come first.
        initViewParams(thresholdBar);

        // spread the handlers of the red, green and blue curves along the grid diagonal
        for(int state = 589842; state <= 589844; state++) {
            // state - 589841 maps the three handled indices to array slots 1, 2 and 3.
            int number_of_fittingPoints = mCurveObjects[state - 589841].getNumberOfFittingPoints();
            float[] handlerPos = new float[number_of_fittingPoints * 2];
            for(int i = 0; i < number_of_fittingPoints; i++) {
                // A single point sits at (gridBound[0], bottom). n points are spaced evenly from
                // there to (gridBound[2], top): three points on a grid spanning x 140..940 and y
                // 200..1000 land at (140,1000), (540,600) and (940,200). Zero points leave an
                // empty array.
                if(number_of_fittingPoints == 1) {
                    handlerPos[i * 2] = gridBound[0];
                    handlerPos[i * 2 + 1] = gridBound[3];
                } else {
                    handlerPos[i * 2] = gridBound[0] + i * (gridBound[2] - gridBound[0]) / (number_of_fittingPoints - 1);
                    handlerPos[i * 2 + 1] = gridBound[3] + i * (gridBound[1] - gridBound[3]) / (number_of_fittingPoints - 1);
                }
            }
            ((Advance.PointCurveObject)mCurveObjects[state - 589841]).updateHandlerPos(handlerPos);
        }
    }

    /**
     * init view related parameters
     *
     * @param thresholdBar parametric curve information
     */
    private void initViewParams(Advance.ParametricCurveInfo thresholdBar) {
        // Without a context every field keeps its default and no buffers are created.
        if (mContext == null) {
            return;
        }

        // Every size below is in pixels, taken from the app's dimension resources.
        line_width = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.curve_line_width);
        grid_width = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.curve_grid_width);
        stroke_width = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.curve_stroke_width);
        inactive_handler_width = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.inactive_curve_handler_width);
        inactive_handler_height = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.inactive_curve_handler_height);
        active_handler_width = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.active_curve_handler_width);
        active_handler_height = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.active_curve_handler_height);
        fixed_handler_width = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.fixed_curve_handler_width);
        fixed_handler_height = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.fixed_curve_handler_height);
        drag_range = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.curve_drag_range);
        inside_area = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.curve_parametric_inside_area);

        screenWidth = mContext.getScreenWidth();
        screenHeight = mContext.getScreenHeight();

        int parametric_frame_width = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.parametric_frame_width);
        int parametric_frame_height = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.parametric_frame_height);
        // In RTL the sign flips so that bound[0] becomes the right edge. With a screen width of
        // 1080 and a frame of 800, LTR gives 140 and 940, and RTL gives 940 and 140.
        int margin = Utils.isRTL(mContext.getAppContext())? -1: 1;
        parametricBound[0] = (screenWidth - margin * parametric_frame_width) / 2;
        parametricBound[2] = (screenWidth + margin * parametric_frame_width) / 2;
        // The frame is anchored to the screen bottom. When it is taller than the space above, its
        // top is replaced by a minimum margin, so the frame gets shorter rather than leaving the
        // screen.
        parametricBound[3] = screenHeight - mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.parametric_frame_margin_bottom);
        parametricBound[1] = parametricBound[3] - parametric_frame_height;
        if(parametricBound[1] < 0) {
            parametricBound[1] = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.minimum_frame_margin_top);
        }

        // The grid frame uses the same centring, RTL swap and top clamp as the parametric frame.
        int grid_frame_width = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.grid_frame_width);
        int grid_frame_height = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.grid_frame_height);
        gridBound[0] = (screenWidth - margin * grid_frame_width) / 2;
        gridBound[2] = (screenWidth + margin * grid_frame_width) / 2;
        gridBound[3] = screenHeight - mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.grid_frame_margin_bottom);
        gridBound[1] = gridBound[3] - grid_frame_height;
        if(gridBound[1] < 0) {
            gridBound[1] = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.minimum_frame_margin_top);
        }

        // Callers run this on the UI thread, so the old names are deleted on the GL thread.
        final int[] oldBuffers = {thresholdVertexBufferId, gridVertexBufferId};
        // Only the fixed textures are queued here, because the active and inactive handler
        // textures are already deleted after each draw.
        final int[] oldTextures = handlerLoaded ? new int[]{fixedRedHandlerId, fixedGreenHandlerId, fixedBlueHandlerId} : null;
        // The captured arrays keep the old names after the fields are reset below, so the queued
        // deletion acts on those names, not on whatever the fields hold later.
        mContext.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (oldBuffers[0] != -1) GLES20.glDeleteBuffers(1, oldBuffers, 0);
                if (oldBuffers[1] != -1) GLES20.glDeleteBuffers(1, oldBuffers, 1);
                if (oldTextures != null) GLES20.glDeleteTextures(3, oldTextures, 0);
            }
        });
        // Resetting to -1 with the Updated flags set makes the next draw generate and fill fresh
        // buffers from the new layout.
        thresholdVertexBufferId = -1;
        gridVertexBufferId = -1;
        thresholdVertexBufferUpdated = true;
        gridVertexBufferUpdated = true;

        // With every texture id at -1, loadHandlerTexture creates new names on its next run.
        inactiveRedHandlerId = -1;
        activeRedHandlerId = -1;
        inactiveGreenHandlerId = -1;
        activeGreenHandlerId = -1;
        inactiveBlueHandlerId = -1;
        activeBlueHandlerId = -1;
        fixedRedHandlerId = -1;
        fixedGreenHandlerId = -1;
        fixedBlueHandlerId = -1;
        handlerLoaded = false;

        // Any gesture in progress is dropped, so a move after relayout does nothing until the next
        // ACTION_DOWN.
        mCurrZone = Advance.PARAMETRIC_ZONE.NONE;
        startTouchY = -1;
        isTouchDownProcessing = false;
        currentHandler = -1;

        // createBuffer allocates the threshold buffer that updateThresholdBuffer then fills, so
        // this order is required.
        createBuffer();
        updateThresholdBuffer(thresholdBar);
    }

    /**
     * Reads the old layout from gridBound, so it must run before initViewParams overwrites that
     * field. Each handler is mapped linearly: an old x range of 140..940 and a new one of
     * 240..1040 move x 540 to (540-140)*800/800+240 = 640. Slots whose object is null are skipped.
     */
    private void updateHandlerPosOnOrientationChange(Advance.CurveObject[] mCurveObjects) {
        if(mCurveObjects != null) {
            int screenWidth = mContext.getScreenWidth();
            int screenHeight = mContext.getScreenHeight();
            float[] normalizedGridBound = new float[4];
            int grid_frame_width = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.grid_frame_width);
            int grid_frame_height = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.grid_frame_height);
            int margin = Utils.isRTL(mContext.getAppContext())? -1: 1;
            // The same layout formula as initViewParams, computed here without touching the
            // fields.
            normalizedGridBound[0] = (screenWidth - margin * grid_frame_width) / 2;
            normalizedGridBound[2] = (screenWidth + margin * grid_frame_width) / 2;
            normalizedGridBound[3] = screenHeight - mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.grid_frame_margin_bottom);
            normalizedGridBound[1] = normalizedGridBound[3] - grid_frame_height;
            if(normalizedGridBound[1] < 0) {
                normalizedGridBound[1] = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.minimum_frame_margin_top);
            }

            // map the handlers from the old grid bound onto the new one
            for(int state = 589842; state <= 589844; state++) {
                Advance.PointCurveObject curveObject = (Advance.PointCurveObject)mCurveObjects[state - 589841];
                if (curveObject != null) {
                    int number_of_fittingPoints = curveObject.getNumberOfFittingPoints();
                    // The array is changed in place and then passed back through updateHandlerPos.
                    float[] handlerPos = curveObject.getHandlerPos();
                    for(int i = 0; i < number_of_fittingPoints; i++) {
                        float x = (handlerPos[i * 2] - gridBound[0]) * (normalizedGridBound[2] - normalizedGridBound[0]) / (gridBound[2] - gridBound[0]) + normalizedGridBound[0];
                        float y = (handlerPos[i * 2 + 1] - gridBound[1]) * (normalizedGridBound[3] - normalizedGridBound[1]) / (gridBound[3] - gridBound[1]) + normalizedGridBound[1];
                        handlerPos[i * 2]    = x;
                        handlerPos[i * 2 + 1] = y;
                    }
                    curveObject.updateHandlerPos(handlerPos);
                }
            }
        }
    }

    /**
     * create vertex buffers of threshold bars, grid and curve drawing area
     */
    private void createBuffer() {
        // set vertex buffers of threshold bar
        thresholdVertexBuffer = ByteBuffer.allocateDirect(THRESHOLD_BAR_COUNT * COORDS_PER_VERTEX * Float.BYTES)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        // set vertex buffer of grid
        float[] vertices = getGridNormCoordinates(gridBound);
        // Grid vertices are fixed for a given layout, so they are written once here and uploaded
        // by draw while gridVertexBufferUpdated is set.
        gridVertexBuffer = ByteBuffer.allocateDirect(vertices.length * Float.BYTES)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(vertices);
        // Rewinds after put so that glBufferData reads the whole buffer from the start.
        gridVertexBuffer.position(0);

        // A quad covering the whole screen. draw passes it as six client-side vertices, together
        // with uniforms that describe the curve, and limits it with a scissor rectangle.
        vertices = GLUtil.getNormalizedCoordinates(0, 0, screenWidth, screenHeight, (int)screenWidth, (int)screenHeight);
        drawingVertexBuffer = ByteBuffer.allocateDirect(vertices.length * Float.BYTES)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(vertices);
        drawingVertexBuffer.position(0);
    }

    /**
     * Builds 10 segments (20 vertices, 40 floats) in normalized coordinates: five horizontal lines
     * at quarter steps of the height, then five vertical lines at quarter steps of the width. For
     * a grid 800 px tall, v_div is 200, so the lines sit at top, top+200 and so on down to bottom.
     */
    private float[] getGridNormCoordinates(float[] gridBound) {
        float[] output = new float[GRID_LINES_COUNT * COORDS_PER_VERTEX];

        float v_div = (gridBound[3] - gridBound[1]) / 4;
        float h_div = (gridBound[2] - gridBound[0]) / 4;

        int i;
        for (i = 0; i < 5; i++) {
            float inX = gridBound[0];
            float edX = gridBound[2];
            float Y = gridBound[1] + i * v_div;
            float[] orthoCurvePoints = GLUtil.screenToNorm(inX, Y, screenWidth, screenHeight);
            // Each horizontal line takes four floats, so line i starts at float 4*i and the five
            // lines fill floats 0..19.
            output[i * COORDS_PER_VERTEX * 2] = orthoCurvePoints[0];
            output[i * COORDS_PER_VERTEX * 2 + 1] = orthoCurvePoints[1];
            orthoCurvePoints = GLUtil.screenToNorm(edX, Y, screenWidth, screenHeight);
            output[i * COORDS_PER_VERTEX * 2 + 2] = orthoCurvePoints[0];
            output[i * COORDS_PER_VERTEX * 2 + 3] = orthoCurvePoints[1];
        }

        for (i = 0; i < 5; i++) {
            float inX = gridBound[0] + i * h_div;
            float edX = gridBound[0] + i * h_div;
            float inY = gridBound[1];
            float edY = gridBound[3];
            float[] orthoCurvePoints = GLUtil.screenToNorm(inX, inY, screenWidth, screenHeight);
            // Vertical lines start after the 20 horizontal floats; the offset uses
            // GRID_LINES_COUNT because 20 equals that float count.
            output[i * COORDS_PER_VERTEX * 2 + GRID_LINES_COUNT] = orthoCurvePoints[0];
            output[i * COORDS_PER_VERTEX * 2 + GRID_LINES_COUNT + 1] = orthoCurvePoints[1];
            orthoCurvePoints = GLUtil.screenToNorm(edX, edY, screenWidth, screenHeight);
            output[i * COORDS_PER_VERTEX * 2 + GRID_LINES_COUNT + 2] = orthoCurvePoints[0];
            output[i * COORDS_PER_VERTEX * 2 + GRID_LINES_COUNT + 3] = orthoCurvePoints[1];
        }
        return output;
    }

    /**
     * update the threshold buffer according to input threshold information
     *
     * @param thresholdBar input threshold information
     */
    public void updateThresholdBuffer(Advance.ParametricCurveInfo thresholdBar) {
        // Builds three vertical segments spanning the parametric frame height, at x positions
        // derived from the low, mid and high thresholds.
        float[] thresholdVertices = new float[THRESHOLD_BAR_COUNT * COORDS_PER_VERTEX];

        float normScaleX = parametricBound[0];
        float normScaleY = parametricBound[1];
        float normScaleXOffset = parametricBound[2];
        float normScaleYOffset = parametricBound[3];

        // Thresholds on a 0..255 scale map linearly across the frame: a frame of 140..940 and a
        // low threshold of 64 give 64/255*800+140 ≈ 340.8 px. In RTL the frame runs right to left,
        // so the same value is measured from the right edge.
        float low_threshold = thresholdBar.getLowThres() / 255.0f * (normScaleXOffset - normScaleX) + normScaleX;
        float mid_threshold = thresholdBar.getMidThres() / 255.0f * (normScaleXOffset - normScaleX) + normScaleX;
        float high_threshold = thresholdBar.getHighThres() / 255.0f * (normScaleXOffset - normScaleX) + normScaleX;

        float[] orthoCurvePoints;
        orthoCurvePoints = GLUtil.screenToNorm(low_threshold, normScaleY, screenWidth, screenHeight);
        thresholdVertices[0] = orthoCurvePoints[0];
        thresholdVertices[1] = orthoCurvePoints[1];
        orthoCurvePoints = GLUtil.screenToNorm(low_threshold, normScaleYOffset, screenWidth, screenHeight);
        thresholdVertices[2] = orthoCurvePoints[0];
        thresholdVertices[3] = orthoCurvePoints[1];

        orthoCurvePoints = GLUtil.screenToNorm(mid_threshold, normScaleY, screenWidth, screenHeight);
        thresholdVertices[4] = orthoCurvePoints[0];
        thresholdVertices[5] = orthoCurvePoints[1];
        orthoCurvePoints = GLUtil.screenToNorm(mid_threshold, normScaleYOffset, screenWidth, screenHeight);
        thresholdVertices[6] = orthoCurvePoints[0];
        thresholdVertices[7] = orthoCurvePoints[1];

        orthoCurvePoints = GLUtil.screenToNorm(high_threshold, normScaleY, screenWidth, screenHeight);
        thresholdVertices[8] = orthoCurvePoints[0];
        thresholdVertices[9] = orthoCurvePoints[1];
        orthoCurvePoints = GLUtil.screenToNorm(high_threshold, normScaleYOffset, screenWidth, screenHeight);
        thresholdVertices[10] = orthoCurvePoints[0];
        thresholdVertices[11] = orthoCurvePoints[1];

        // Writes from the start each time and rewinds, so draw uploads all 12 floats; the flag set
        // below makes draw re-upload them.
        thresholdVertexBuffer.position(0);
        thresholdVertexBuffer.put(thresholdVertices);
        thresholdVertexBuffer.position(0);

        thresholdVertexBufferUpdated = true;
    }

    /**
     * Allocates a new buffer on every call, sized for six 2D vertices per handler to match the i*6
     * offset in draw. Each handler quad is centred on its position.
     */
    public void updateHandlerBuffer(int number_of_fittingPoints, float[] handlerPos) {
        handlerVertexBuffer = ByteBuffer.allocateDirect(number_of_fittingPoints * 2 * COORDS_PER_VERTEX * 3 * Float.BYTES)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        handlerVertexBuffer.position(0);
        for (int i = 0; i < number_of_fittingPoints; i++) {
            int width, height;
            // End points get the fixed size, the dragged handler gets the active size, and all
            // others get the inactive size; the choice follows currentHandler at the time of the
            // call.
            if (i == 0 || i == number_of_fittingPoints - 1) {
                width = fixed_handler_width;
            } else if(i == currentHandler) {
                width = active_handler_width;
            } else {
                width = inactive_handler_width;
            }

            if (i == 0 || i == number_of_fittingPoints - 1) {
                height = fixed_handler_height;
            } else if(i == currentHandler) {
                height = active_handler_height;
            } else {
                height = inactive_handler_height;
            }
            // Integer division: a 45 px handler is offset by 22 px, not 22.5.
            float[] mVertices = GLUtil.getNormalizedCoordinates(handlerPos[i * 2] - width / 2,
                    handlerPos[i * 2 + 1] - height / 2, width, height, (int)screenWidth, (int)screenHeight);
            handlerVertexBuffer.put(mVertices);
        }
        handlerVertexBuffer.position(0);
    }

    /**
     * Keeps exactly 20 floats, padding a shorter input with zeros and cutting a longer one, to
     * match the five vec4 uniforms set in draw.
     */
    public void setCurveParameters(float[] params) {
        curveParameters = Arrays.copyOf(params, 20);
    }

    /**
     * Copied so that later changes to the caller's array do not reach the uniforms. draw uploads
     * only the first number_of_fittingPoints pairs.
     */
    public void setFittingPoints(float[] handlerPos) {
        fittingPoints = Arrays.copyOf(handlerPos, handlerPos.length);
    }

    /**
     * Converts pixel pairs to normalized coordinates with the current screen size; handlerPos must
     * hold at least 2*number_of_fittingPoints floats.
     */
    public float[] getNormalizedHandlerPos(int number_of_fittingPoints, float[] handlerPos) {
        float[] normalizedHandlerPos = new float[2 * number_of_fittingPoints];
        for(int i = 0; i < number_of_fittingPoints; i++) {
            float[] normCurvePoints = GLUtil.screenToNorm(handlerPos[2 * i],
                    handlerPos[2 * i + 1], screenWidth, screenHeight);
            normalizedHandlerPos[2 * i]    = normCurvePoints[0];
            normalizedHandlerPos[2 * i + 1] = normCurvePoints[1];
        }
        return normalizedHandlerPos;
    }

    /**
     * relayout handlers and view parameters when surface changed
     */
    public void onSurfaceChanged(Advance.ParametricCurveInfo thresholdBar, Advance.CurveObject[] mCurveObjects) {
        // Remapping must come before initViewParams, which replaces gridBound with the new layout.
        // The listener is then told that the handlers moved.
        updateHandlerPosOnOrientationChange(mCurveObjects);
        initViewParams(thresholdBar);
        if(curveInterface != null) {
            curveInterface.applyDraggingValue();
        }
    }

    /**
     * Same steps, in the same order, as onSurfaceChanged.
     */
    public void onOrientationChange(Advance.ParametricCurveInfo thresholdBar, Advance.CurveObject[] mCurveObjects) {
        updateHandlerPosOnOrientationChange(mCurveObjects);
        initViewParams(thresholdBar);
        if(curveInterface != null) {
            curveInterface.applyDraggingValue();
        }
    }

    /**
     *  return the boundary of parametric view
     */
    public int[] getParametricBound() {
        // Fractions are truncated toward zero, and in RTL the left and right entries stay swapped.
        return new int[] {(int)parametricBound[0], (int)parametricBound[1], (int)parametricBound[2], (int)parametricBound[3]};
    }

    /**
     * Must run on the GL thread with a current context. Each handler image is drawn from its
     * drawable into a bitmap at its pixel size, uploaded to a texture with mipmaps, and the bitmap
     * is recycled. A name is created only when its id is -1, so fixed textures keep their names
     * across frames while their image is uploaded again each time.
     */
    private void loadHandlerTexture() {
        Drawable mDrawable = mContext.getAppContext().getDrawable(R.drawable.curve_handler_red_inactive);
        Bitmap mIconBitmap = Bitmap.createBitmap(inactive_handler_width, inactive_handler_height, Bitmap.Config.ARGB_8888);
        mDrawable.setBounds(0, 0, inactive_handler_width, inactive_handler_height);
        mDrawable.draw(new Canvas(mIconBitmap));
        if (inactiveRedHandlerId == -1) inactiveRedHandlerId = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inactiveRedHandlerId);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mIconBitmap, 0);
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // texImage2D has already copied the pixels into the texture, so the bitmap can be recycled
        // here.
        mIconBitmap.recycle();

        mDrawable = mContext.getAppContext().getDrawable(R.drawable.curve_handler_red_active);
        mIconBitmap = Bitmap.createBitmap(active_handler_width, active_handler_height, Bitmap.Config.ARGB_8888);
        mDrawable.setBounds(0, 0, active_handler_width, active_handler_height);
        mDrawable.draw(new Canvas(mIconBitmap));
        if (activeRedHandlerId == -1) activeRedHandlerId = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, activeRedHandlerId);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mIconBitmap, 0);
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        mIconBitmap.recycle();

        mDrawable = mContext.getAppContext().getDrawable(R.drawable.curve_handler_green_inactive);
        mIconBitmap = Bitmap.createBitmap(inactive_handler_width, inactive_handler_height, Bitmap.Config.ARGB_8888);
        mDrawable.setBounds(0, 0, inactive_handler_width, inactive_handler_height);
        mDrawable.draw(new Canvas(mIconBitmap));
        if (inactiveGreenHandlerId == -1) inactiveGreenHandlerId = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inactiveGreenHandlerId);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mIconBitmap, 0);
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        mIconBitmap.recycle();

        mDrawable = mContext.getAppContext().getDrawable(R.drawable.curve_handler_green_active);
        mIconBitmap = Bitmap.createBitmap(active_handler_width, active_handler_height, Bitmap.Config.ARGB_8888);
        mDrawable.setBounds(0, 0, active_handler_width, active_handler_height);
        mDrawable.draw(new Canvas(mIconBitmap));
        if (activeGreenHandlerId == -1) activeGreenHandlerId = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, activeGreenHandlerId);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mIconBitmap, 0);
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        mIconBitmap.recycle();

        mDrawable = mContext.getAppContext().getDrawable(R.drawable.curve_handler_blue_inactive);
        mIconBitmap = Bitmap.createBitmap(inactive_handler_width, inactive_handler_height, Bitmap.Config.ARGB_8888);
        mDrawable.setBounds(0, 0, inactive_handler_width, inactive_handler_height);
        mDrawable.draw(new Canvas(mIconBitmap));
        if (inactiveBlueHandlerId == -1) inactiveBlueHandlerId = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inactiveBlueHandlerId);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mIconBitmap, 0);
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        mIconBitmap.recycle();

        mDrawable = mContext.getAppContext().getDrawable(R.drawable.curve_handler_blue_active);
        mIconBitmap = Bitmap.createBitmap(active_handler_width, active_handler_height, Bitmap.Config.ARGB_8888);
        mDrawable.setBounds(0, 0, active_handler_width, active_handler_height);
        mDrawable.draw(new Canvas(mIconBitmap));
        if (activeBlueHandlerId == -1) activeBlueHandlerId = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, activeBlueHandlerId);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mIconBitmap, 0);
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        mIconBitmap.recycle();

        // Fixed textures are used for the first and last handler of each curve.
        mDrawable = mContext.getAppContext().getDrawable(R.drawable.curve_handler_red_fixed);
        mIconBitmap = Bitmap.createBitmap(fixed_handler_width, fixed_handler_height, Bitmap.Config.ARGB_8888);
        mDrawable.setBounds(0, 0, fixed_handler_width, fixed_handler_height);
        mDrawable.draw(new Canvas(mIconBitmap));
        if (fixedRedHandlerId == -1) fixedRedHandlerId = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fixedRedHandlerId);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mIconBitmap, 0);
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        mIconBitmap.recycle();

        mDrawable = mContext.getAppContext().getDrawable(R.drawable.curve_handler_green_fixed);
        mIconBitmap = Bitmap.createBitmap(fixed_handler_width, fixed_handler_height, Bitmap.Config.ARGB_8888);
        mDrawable.setBounds(0, 0, fixed_handler_width, fixed_handler_height);
        mDrawable.draw(new Canvas(mIconBitmap));
        if (fixedGreenHandlerId == -1) fixedGreenHandlerId = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fixedGreenHandlerId);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mIconBitmap, 0);
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        mIconBitmap.recycle();

        mDrawable = mContext.getAppContext().getDrawable(R.drawable.curve_handler_blue_fixed);
        mIconBitmap = Bitmap.createBitmap(fixed_handler_width, fixed_handler_height, Bitmap.Config.ARGB_8888);
        mDrawable.setBounds(0, 0, fixed_handler_width, fixed_handler_height);
        mDrawable.draw(new Canvas(mIconBitmap));
        if (fixedBlueHandlerId == -1) fixedBlueHandlerId = GLUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fixedBlueHandlerId);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mIconBitmap, 0);
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        mIconBitmap.recycle();

        // Marks the fixed names as live, so the next initViewParams queues their deletion.
        handlerLoaded = true;
    }

    /**
     * Chooses a texture by curve index and role, with fixed taking precedence over active. An
     * index outside the three cases returns -1, which draw skips.
     */
    private int getHandlerId(int index, boolean active, boolean fixed) {
        int handlerId = -1;
        switch(index) {
            case 589842:
                if(fixed) handlerId = fixedRedHandlerId;
                else if(active) handlerId = activeRedHandlerId;
                else handlerId = inactiveRedHandlerId;
                break;

            case 589843:
                if(fixed) handlerId = fixedGreenHandlerId;
                else if(active) handlerId = activeGreenHandlerId;
                else handlerId = inactiveGreenHandlerId;
                break;

            case 589844:
                if(fixed) handlerId = fixedBlueHandlerId;
                else if(active) handlerId = activeBlueHandlerId;
                else handlerId = inactiveBlueHandlerId;
                break;
        }
        return handlerId;
    }

    /**
     * handle touch event
     *
     * @param e touch event
     * @param index index of state
     */
    public void onTouchEvent(MotionEvent e, int index, Advance.ParametricCurveInfo thresholdBar, Advance.CurveObject[] mCurveObjects) {
        // Index 589841 takes the threshold-bar path. Any other index is treated as a point curve
        // whose array slot is index - 589841.
        if(index == 589841) {
            // getAction is not masked, so multi-touch pointer actions match no case and are
            // ignored.
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isTouchDownProcessing = true;
                    startTouchY = e.getY();
                    // A touch outside the frame yields NONE, so later moves in this gesture do
                    // nothing.
                    mCurrZone = getParametricZone(e.getX(),startTouchY, thresholdBar);
                    // Start values are captured so that each move sets a zone value of start +
                    // steps, instead of adding to the previous move.
                    if(mCurrZone != Advance.PARAMETRIC_ZONE.NONE) {
                        startShadows = thresholdBar.getShadows();
                        startDarks = thresholdBar.getDarks();
                        startLights = thresholdBar.getLights();
                        startHighLights = thresholdBar.getHighlights();
                    }
                    isTouchDownProcessing = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (!isTouchDownProcessing && mCurrZone != Advance.PARAMETRIC_ZONE.NONE) {
                        // Positive when the finger has moved up from where it went down.
                        float drag = -e.getY() + startTouchY;
                        updateParametricInfo(drag, thresholdBar);
                        if(curveInterface != null) curveInterface.applyDraggingValue();
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Clearing the zone ends the gesture; values already written to thresholdBar
                    // stay.
                    startTouchY = -1;
                    mCurrZone = Advance.PARAMETRIC_ZONE.NONE;
                    break;

                default:
                    break;
            }
        } else {
            float tx = e.getX();
            float ty = e.getY();
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returns the interior handler under the touch, or -1. A hit also snaps that
                    // handler to the touch point.
                    currentHandler = touchDownHandler(index, tx, ty, mCurveObjects);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    currentHandler = -1;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // When no handler was chosen at ACTION_DOWN, moves are ignored for the whole
                    // gesture.
                    if(currentHandler != -1) {
                        moveHandler(index, currentHandler, tx, ty, mCurveObjects);
                    }
                    break;
            }
        }
    }

    /**
     * Returns NONE outside the frame, otherwise the zone split by the three threshold x positions.
     * In LTR, with a frame of 140..940 and thresholds at 340, 540 and 740, x 300 is SHADOWS, 500
     * is DARKS, 700 is LIGHTS and 800 is HIGHLIGHTS; a point exactly on a line belongs to the zone
     * before it.
     */
    private Advance.PARAMETRIC_ZONE getParametricZone(float x, float y, Advance.ParametricCurveInfo thresholdBar) {
        Advance.PARAMETRIC_ZONE zone = Advance.PARAMETRIC_ZONE.NONE;
        if (y < parametricBound[1] || y > parametricBound[3]) {
            return Advance.PARAMETRIC_ZONE.NONE;
        }

        boolean isRTL = Utils.isRTL(mContext.getAppContext());
        // In RTL bound[2] is the left edge, so the bounds test is swapped to match.
        if((isRTL && (x < parametricBound[2] || x > parametricBound[0])) || (!isRTL && (x < parametricBound[0] || x > parametricBound[2]))) {
            return Advance.PARAMETRIC_ZONE.NONE;
        }

        float normScaleX = parametricBound[0];
        float normScaleXOffset = parametricBound[2];

        float low_threshold = thresholdBar.getLowThres() / 255.0f * (normScaleXOffset - normScaleX) + normScaleX;
        float mid_threshold = thresholdBar.getMidThres() / 255.0f * (normScaleXOffset - normScaleX) + normScaleX;
        float high_threshold = thresholdBar.getHighThres() / 255.0f * (normScaleXOffset - normScaleX) + normScaleX;

        // In RTL the threshold x values decrease from low to high, so the comparisons reverse and
        // shadows lie on the right.
        if(isRTL) {
            if(x >= low_threshold) {
                zone = Advance.PARAMETRIC_ZONE.SHADOWS;
            } else if(x >= mid_threshold) {
                zone = Advance.PARAMETRIC_ZONE.DARKS;
            } else if(x >= high_threshold) {
                zone = Advance.PARAMETRIC_ZONE.LIGHTS;
            } else {
                zone = Advance.PARAMETRIC_ZONE.HIGHLIGHTS;
            }
        } else {
            if(x <= low_threshold) {
                zone = Advance.PARAMETRIC_ZONE.SHADOWS;
            } else if(x <= mid_threshold) {
                zone = Advance.PARAMETRIC_ZONE.DARKS;
            } else if(x <= high_threshold) {
                zone = Advance.PARAMETRIC_ZONE.LIGHTS;
            } else {
                zone = Advance.PARAMETRIC_ZONE.HIGHLIGHTS;
            }
        }

        return zone;
    }

    /**
     * Converts drag pixels to whole steps, truncating toward zero, and clamps start + steps to
     * -100..100. With drag_range 10, a drag of 57 gives 5 steps and a start of 98 gives 103,
     * clamped to 100; a drag of -57 gives -5 steps.
     */
    private void updateParametricInfo(float drag, Advance.ParametricCurveInfo thresholdBar) {
        int min_bound = -MAX_SEEKBAR_RANGE;
        int max_bound = MAX_SEEKBAR_RANGE;
        int index = (int) (drag / drag_range);
        int value = 0;
        switch(mCurrZone) {
            case SHADOWS:
                if(startShadows + index > max_bound) value = max_bound;
                else if(startShadows + index < min_bound) value = min_bound;
                else value = startShadows + index;
                break;
            case DARKS:
                if(startDarks + index > max_bound) value = max_bound;
                else if(startDarks + index < min_bound) value = min_bound;
                else value = startDarks + index;
                break;
            case LIGHTS:
                if(startLights + index > max_bound) value = max_bound;
                else if(startLights + index < min_bound) value = min_bound;
                else value = startLights + index;
                break;
            case HIGHLIGHTS:
                if(startHighLights + index > max_bound) value = max_bound;
                else if(startHighLights + index < min_bound) value = min_bound;
                else value = startHighLights + index;
                break;
            // onTouchEvent calls this only with a zone other than NONE, so this branch, which
            // leaves value at 0, is not reached from there.
            default:
                break;
        }
        // Writes the clamped value for the current zone through thresholdBar; the caller then
        // notifies the listener.
        thresholdBar.updateValue(value, mCurrZone);
    }

    /**
     * Accepts touches inside the grid, extended vertically by half an active handler and narrowed
     * horizontally by limit_x less half an active handler. The first interior handler whose
     * inside_area square contains the touch is moved to the touch point, clamped into the grid,
     * stored, marked modified and reported. Returns that handler's index, or -1.
     */
    private int touchDownHandler(int index, float x, float y, Advance.CurveObject[] mCurveObjects) {
        int selectHandlerIndex = -1;
        if(y < gridBound[1] - active_handler_height / 2 || y > gridBound[3] + active_handler_height / 2) {
            return -1;
        }

        boolean isRTL = Utils.isRTL(mContext.getAppContext());
        // min_x is always the smaller screen x, because RTL swaps gridBound[0] and gridBound[2].
        float min_x = isRTL? gridBound[2]: gridBound[0];
        float max_x = isRTL? gridBound[0]: gridBound[2];
        // An 800 px wide grid gives (int)(20*800/256) = 62 px.
        int limit_x = (int) (POINT_X_LIMIT * (max_x - min_x) / 256.0f);
        if(x < min_x + limit_x - active_handler_width / 2 || x > max_x - limit_x + active_handler_width / 2
                || y < gridBound[1] - active_handler_height / 2 || y > gridBound[3] + active_handler_height / 2) {
            return -1;
        }

        int number_of_fittingPoints = mCurveObjects[index - 589841].getNumberOfFittingPoints();
        float[] handlerPos = ((Advance.PointCurveObject)mCurveObjects[index - 589841]).getHandlerPos();

        for(int i = 0; i < number_of_fittingPoints; i++) {
            float fittingPointX = handlerPos[i * 2];
            float fittingPointY = handlerPos[i * 2 + 1];
            // Hit squares can overlap; the lowest-index match that is not an end point wins.
            if (x > fittingPointX - inside_area / 2 && x < fittingPointX + inside_area / 2
                    && y > fittingPointY - inside_area / 2 && y < fittingPointY + inside_area / 2) {
                // the end points are fixed and can't be selected
                if(i == 0 || i == number_of_fittingPoints - 1) {
                    continue;
                }

                // Only the grid edges limit x at touch down; the neighbour limits apply once
                // moveHandler runs.
                if(x < min_x + limit_x) {
                    x = min_x + limit_x;
                } else if(x > max_x - limit_x) {
                    x = max_x - limit_x;
                }
                if(y < gridBound[1]) y = gridBound[1];
                else if(y > gridBound[3]) y = gridBound[3];

                handlerPos[i*2] = x;
                handlerPos[i*2 + 1] = y;
                ((Advance.PointCurveObject)mCurveObjects[index - 589841]).updateHandlerPos(handlerPos);
                // Flags the curve object as edited.
                mCurveObjects[index - 589841].updateModifiedState(true);
                if(curveInterface != null) curveInterface.applyDraggingValue();

                selectHandlerIndex = i;

                break;
            }
        }
        return selectHandlerIndex;
    }

    /**
     * Clamps x between the neighbouring handlers, each inset by limit_x, and clamps y into the
     * grid, then stores the point and notifies the listener. With neighbours at x 300 and 500 and
     * a limit of 62, x stays within 362..438. End points are never moved.
     */
    private void moveHandler(int index, int handlerIndex, float x, float y, Advance.CurveObject[] mCurveObjects) {
        int number_of_fittingPoints = mCurveObjects[index - 589841].getNumberOfFittingPoints();
        float[] handlerPos = ((Advance.PointCurveObject)mCurveObjects[index - 589841]).getHandlerPos();

        // abs keeps the inset positive when RTL makes gridBound[2] smaller than gridBound[0].
        int limit_x = (int) (POINT_X_LIMIT * Math.abs(gridBound[2] - gridBound[0]) / 256.0f);
        boolean isRTL = Utils.isRTL(mContext.getAppContext());

        // Handlers are stored from gridBound[0] towards gridBound[2], so in RTL the next handler
        // is on the left and the previous one on the right.
        float min_x = isRTL? handlerPos[(handlerIndex + 1) * 2]: handlerPos[(handlerIndex - 1) * 2];
        float max_x = isRTL? handlerPos[(handlerIndex - 1) * 2]: handlerPos[(handlerIndex + 1) * 2];
        if(x < min_x + limit_x) {
            x = min_x + limit_x;
        } else if(x > max_x - limit_x) {
            x = max_x - limit_x;
        }
        if(y < gridBound[1]) y = gridBound[1];
        else if(y > gridBound[3]) y = gridBound[3];

        // End points stay in place even if passed in; touchDownHandler never selects them.
        if(handlerIndex == 0 || handlerIndex == number_of_fittingPoints - 1) {
            return;
        } else {
            handlerPos[handlerIndex*2] = x;
            handlerPos[handlerIndex*2 + 1] = y;
            ((Advance.PointCurveObject)mCurveObjects[index - 589841]).updateHandlerPos(handlerPos);

            if(curveInterface != null) curveInterface.applyDraggingValue();
        }
    }

    /**
     * draw curve tab view
     *
     * @param index index of state
     * @param number_of_fittingPoints number of fitting points of curve
     * @param lineColor color of curve
     */
    public void draw(int index, int number_of_fittingPoints, int lineColor) {
        // Three programs from the context: info1 draws plain coloured lines, info2 draws the curve
        // over a screen quad, and info3 draws textured handler quads.
        final GLProgram.ProgramInfo info1 = mContext.getProgramInfo(0);
        final GLProgram.ProgramInfo info2 = mContext.getProgramInfo(12);
        final GLProgram.ProgramInfo info3 = mContext.getProgramInfo(1);

        // Nothing is drawn unless index belongs to the same sub mode as 589840.
        if (Utils.isSameSubMode(index, 589840)) {
            // lineColor is ARGB, and each 8-bit channel becomes a value in 0..1: an alpha of 0x80
            // gives 128/255 ≈ 0.50.
            float transparent = (float)((lineColor >> 24) & 0xff) / 255;
            float red = (float)((lineColor >> 16) & 0xff) / 255;
            float green = (float)((lineColor >> 8) & 0xff) / 255;
            float blue = (float)(lineColor & 0xff) / 255;

            // draw threshold bars or grid
            if (index == 589841) {
                GLES20.glUseProgram(info1.programId);

                // Buffers are created here, not in initViewParams, because GL calls need the GL
                // thread.
                if (thresholdVertexBufferId == -1) {
                    int[] buf = new int[1];
                    GLES20.glGenBuffers(1, buf, 0);
                    thresholdVertexBufferId = buf[0];
                    thresholdVertexBufferUpdated = true;
                }

                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, thresholdVertexBufferId);
                // Uploads only when the client buffer has changed since the last upload.
                if (thresholdVertexBufferUpdated) {
                    GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, THRESHOLD_BAR_COUNT * COORDS_PER_VERTEX * Float.BYTES, thresholdVertexBuffer, GLES20.GL_STATIC_DRAW);
                    thresholdVertexBufferUpdated = false;
                }

                int matrixLoc = info1.getLocation("u_Matrix");
                GLES20.glUniformMatrix4fv(matrixLoc, 1, false, GLUtil.getIdentityMatrix(), 0);

                int mPositionHandle = info1.getLocation("a_Position");
                GLES20.glVertexAttribPointer(mPositionHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, 0);
                GLES20.glEnableVertexAttribArray(mPositionHandle);

                int mColorHandle = info1.getLocation("u_Color");

                // draw threshold bar shadow
                GLES20.glUniform4f(mColorHandle, 0.0f, 0.0f, 0.0f, 0.3f);
                // One pixel wider than the coloured pass drawn next, so a rim of this shadow shows
                // around it.
                GLES20.glLineWidth(grid_width + 1);
                GLES20.glDrawArrays(GLES20.GL_LINES, 0, THRESHOLD_BAR_COUNT);

                GLES20.glUniform4f(mColorHandle, red, green, blue, transparent);
                GLES20.glLineWidth(grid_width);
                GLES20.glDrawArrays(GLES20.GL_LINES, 0, THRESHOLD_BAR_COUNT);

                // Unbinding makes the curve pass read its client-side array instead of this
                // buffer.
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
                GLES20.glDisableVertexAttribArray(mPositionHandle);
            } else {
                GLES20.glUseProgram(info1.programId);

                if (gridVertexBufferId == -1) {
                    int[] buf = new int[1];
                    GLES20.glGenBuffers(1, buf, 0);
                    gridVertexBufferId = buf[0];
                    gridVertexBufferUpdated = true;
                }

                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, gridVertexBufferId);
                if (gridVertexBufferUpdated) {
                    GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, GRID_LINES_COUNT * COORDS_PER_VERTEX * Float.BYTES, gridVertexBuffer, GLES20.GL_STATIC_DRAW);
                    gridVertexBufferUpdated = false;
                }

                int matrixLoc = info1.getLocation("u_Matrix");
                GLES20.glUniformMatrix4fv(matrixLoc, 1, false, GLUtil.getIdentityMatrix(), 0);

                int mPositionHandle = info1.getLocation("a_Position");
                GLES20.glVertexAttribPointer(mPositionHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, 0);
                GLES20.glEnableVertexAttribArray(mPositionHandle);

                int mColorHandle = info1.getLocation("u_Color");

                // draw grid shadow
                GLES20.glUniform4f(mColorHandle, 0.0f, 0.0f, 0.0f, 0.3f);
                GLES20.glLineWidth(grid_width + 1);
                GLES20.glDrawArrays(GLES20.GL_LINES, 0, GRID_LINES_COUNT);

                GLES20.glUniform4f(mColorHandle, red, green, blue, transparent);
                GLES20.glLineWidth(grid_width);
                GLES20.glDrawArrays(GLES20.GL_LINES, 0, GRID_LINES_COUNT);

                // Unbound for the same reason as in the threshold pass.
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
                GLES20.glDisableVertexAttribArray(mPositionHandle);
            }

            // draw curves
            GLES20.glUseProgram(info2.programId);

            int positionHandle = info2.getLocation("a_Position");
            drawingVertexBuffer.position(0);
            // Passed as a client array; the quad covers the whole screen.
            GLES20.glVertexAttribPointer(positionHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, drawingVertexBuffer);
            GLES20.glEnableVertexAttribArray(positionHandle);

            int matrixLoc = info2.getLocation("u_Matrix");
            GLES20.glUniformMatrix4fv(matrixLoc, 1, false, GLUtil.getIdentityMatrix(), 0);

            int pointCntLoc = info2.getLocation("u_PointCount");
            GLES20.glUniform1i(pointCntLoc, number_of_fittingPoints);

            int handlerLoc;
            // When fittingPoints is null, as after free, this uniform is left unset.
            if (fittingPoints != null) {
                handlerLoc = info2.getLocation("u_FittingPoint");
                GLES20.glUniform2fv(handlerLoc, number_of_fittingPoints, fittingPoints, 0);
            }

            int parametricsLoc = info2.getLocation("u_CurveParameter");
            // Reads 20 floats of curveParameters as five vec4 values, so the array must hold at
            // least 20 floats.
            GLES20.glUniform4fv(parametricsLoc, 5, curveParameters, 0);

            int lineWidthLoc = info2.getLocation("u_LineWidth");
            GLES20.glUniform1f(lineWidthLoc, (line_width));

            int strokeWidthLoc = info2.getLocation("u_StrokeWidth");
            GLES20.glUniform1f(strokeWidthLoc, (stroke_width));

            int screenWidthLoc = info2.getLocation("u_ScreenWidth");
            GLES20.glUniform1f(screenWidthLoc, screenWidth);

            int screenHeightLoc = info2.getLocation("u_ScreenHeight");
            GLES20.glUniform1f(screenHeightLoc, screenHeight);

            int colorLoc = info2.getLocation("u_Color");
            float color[];
            // The three point curves use fixed opaque colours; the threshold view and any other
            // index use lineColor.
            switch(index) {
                case 589841:
                    color = new float[] {red, green, blue, transparent};
                    break;
                case 589842:
                    color = new float[] {235f / 255, 41f / 255, 0f / 255, 255f / 255};
                    break;
                case 589843:
                    color = new float[] {0f / 255, 164f / 255, 70f / 255, 255f / 255};
                    break;
                case 589844:
                    color = new float[] {0f / 255, 78f / 255, 255f / 255, 255f / 255};
                    break;
                default:
                    color = new float[] {red, green, blue, transparent};
                    break;
            }
            GLES20.glUniform4fv(colorLoc, 1, color, 0);

            boolean isRTL = Utils.isRTL(mContext.getAppContext());
            // glScissor uses a bottom-left origin, so y is screenHeight minus the frame bottom,
            // and the box grows by line_width above and below so a thick curve at the edge is not
            // cut. A screen height of 2000, a frame bottom of 1800 and a line width of 4 give y
            // 196 and a height of the frame height plus 8.
            if(index == 589841) {
                float min_x = isRTL? parametricBound[2]: parametricBound[0];
                GLES20.glScissor((int)min_x, (int)(screenHeight - parametricBound[3] - line_width), (int)Math.abs(parametricBound[2] - parametricBound[0]), (int)(parametricBound[3] - parametricBound[1] + line_width * 2));
            } else {
                float min_x = isRTL? gridBound[2]: gridBound[0];
                GLES20.glScissor((int)min_x, (int)(screenHeight - gridBound[3] - line_width), (int)Math.abs(gridBound[2] - gridBound[0]), (int)(gridBound[3] - gridBound[1] + line_width * 2));
            }
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
            // Restores a full-screen scissor for later drawing.
            GLES20.glScissor(0, 0, (int)screenWidth, (int)screenHeight);

            GLES20.glDisableVertexAttribArray(positionHandle);

            // Handlers are drawn only for point curves, and only after updateHandlerBuffer has
            // supplied their quads.
            if(index != 589841) {
                if (handlerVertexBuffer != null) {
                    loadHandlerTexture();

                    try {
                        GLES20.glUseProgram(info3.programId);

                        int a_Position = info3.getLocation("a_Position");
                        GLES20.glVertexAttribPointer(a_Position, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, handlerVertexBuffer);

                        int a_TexCoordinate = info3.getLocation("a_TextureCoordinate");
                        // Texture coordinates are requested for number_of_fittingPoints quads, to
                        // line up with the handler buffer.
                        GLES20.glVertexAttribPointer(a_TexCoordinate, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, GLUtil.getTextureBuffer(number_of_fittingPoints));

                        int samplerId = info3.getLocation("u_Sampler");
                        GLES20.glUniform1i(samplerId, 0);

                        matrixLoc = info3.getLocation("u_Matrix");
                        GLES20.glUniformMatrix4fv(matrixLoc, 1, false, GLUtil.getIdentityMatrix(), 0);

                        GLES20.glEnableVertexAttribArray(a_Position);
                        GLES20.glEnableVertexAttribArray(a_TexCoordinate);

                        // Each handler draws its own six vertices with the texture for its role,
                        // and currentHandler picks the active one.
                        for (int i = 0; i < number_of_fittingPoints; i++) {
                            boolean isFixed = (i == 0 || i == number_of_fittingPoints - 1);
                            boolean isActive = (i == currentHandler);
                            int handlerId = getHandlerId(index, isActive, isFixed);
                            if (handlerId != -1) {
                                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handlerId);
                                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, i * 6, 6);
                                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                            }
                        }
                        GLES20.glDisableVertexAttribArray(a_Position);
                        GLES20.glDisableVertexAttribArray(a_TexCoordinate);

                    } catch (Exception e) {
                        // The exception is printed, and the texture cleanup below still runs.
                        e.printStackTrace();
                    }

                    // The six active and inactive textures are freed each frame and their ids
                    // reset to -1, so loadHandlerTexture recreates them on the next draw; the
                    // fixed textures are kept.
                    GLES20.glDeleteTextures(6, new int[]{inactiveBlueHandlerId, inactiveGreenHandlerId, inactiveRedHandlerId,
                            activeBlueHandlerId, activeGreenHandlerId, activeRedHandlerId}, 0);
                    inactiveBlueHandlerId = inactiveGreenHandlerId = inactiveRedHandlerId = activeBlueHandlerId = activeGreenHandlerId = activeRedHandlerId = -1;
                }
            }
        }
    }

    /**
     * release resources
     */
    public void free() {
        // Drops references to the client data and the listener without deleting any GL names. draw
        // reads these buffers, so it must not run after this.
        thresholdVertexBuffer = null;
        gridVertexBuffer = null;
        drawingVertexBuffer = null;
        handlerVertexBuffer = null;
        fittingPoints = null;
        curveParameters = null;
        curveInterface = null;
    }

    /**
     * Callback run after a zone value or handler position changes, and after a relayout.
     */
    public interface UpdateCurveInterface {
        void applyDraggingValue();
    }
}
