/*
 * Draws and edits a tone-curve panel with OpenGL ES 2.0: a 4x4 grid or three threshold bars, a
 * curve rendered by a shader from fitting points and curve parameters, and textured handler quads
 * for the point curves. initViewParams works out the screen rectangles (parametricBound,
 * gridBound) from window size, resource dimensions and multi-window state, then builds the vertex
 * buffers that draw uploads later. The curve state picks one of two touch paths. For state 589841,
 * a vertical drag in one of four zones changes a ParametricCurveInfo value; for other states, a
 * handler of the PointCurveObject at curveList[state - 589841] is hit-tested and dragged. Each
 * drag step calls UpdateCurveInterface.applyDraggingValue, the setters and updateHandlerBuffer
 * supply the data draw reads, and draw issues GL calls directly, so it belongs on the thread that
 * owns the GL context.
 */
package com.sec.android.mimage.spe.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.view.MotionEvent;
import android.view.View;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.SPEActivity;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.spe.states.advance.Advance.CurveObject;
import com.sec.android.mimage.spe.states.advance.Advance.PARAMETRIC_ZONE;
import com.sec.android.mimage.spe.states.advance.Advance.ParametricCurveInfo;
import com.sec.android.mimage.spe.states.advance.Advance.PointCurveObject;
import com.sec.android.mimage.spe.util.Constants;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

/**
 * Holds layout rectangles in screen pixels (y grows downward), vertex data in normalized
 * coordinates, and the handler texture ids. initViewParams rebuilds all the layout fields together
 * whenever the window geometry changes.
 */
public class GLToneCurve {
	private final static int COORDS_PER_VERTEX = 2;
	/**
	 * Limit for each zone value; updateParametricInfo clamps results to -100..100.
	 */
	private final static int MAX_SEEKBAR_RANGE = 100;
	/**
	 * Vertex count of the grid: five horizontal and five vertical lines, two vertices each. The
	 * float array holds twice this many values.
	 */
	private final static int GRID_LINES_COUNT = 20;
	/**
	 * Vertex count of the three threshold bars, two vertices per bar, drawn as GL_LINES.
	 */
	private static final int THRESHOLD_BAR_COUNT = 6;
	/**
	 * Margin in 256ths of the grid width, kept free at each grid edge and between neighbouring
	 * handlers; used by touchDownHandler and moveHandler.
	 */
	private final static int POINT_X_LIMIT = 20;
	private FloatBuffer thresholdVertexBuffer;
	/**
	 * GL buffer name for the threshold bars, -1 until draw generates one; draw generates and
	 * deletes the name within a single call.
	 */
	private int thresholdVertexBufferId = -1;
	/**
	 * Set when thresholdVertexBuffer holds new data that draw should upload.
	 */
	private boolean thresholdVertexBufferUpdated = true;
	private FloatBuffer gridVertexBuffer;
	private int gridVertexBufferId = -1;
	private boolean gridVertexBufferUpdated = true;
	private FloatBuffer handlerVertexBuffer;
	private FloatBuffer drawingVertexBuffer;
	/**
	 * Callback fired after each drag step or layout change so the owner can reapply the edited
	 * curve.
	 */
	public interface UpdateCurveInterface {
		public abstract void applyDraggingValue();
	};
	private UpdateCurveInterface curveInterface;
	private int stroke_width;
	private int line_width;
	private int grid_width;
	private int inactive_handler_width;
	private int inactive_handler_height;
	private int active_handler_width;
	private int active_handler_height;
	private int fixed_handler_width;
	private int fixed_handler_height;
	/**
	 * Pixels of vertical drag per one unit of a zone value.
	 */
	private int drag_range;
	/**
	 * Zone values captured at touch down. Each move computes the new value from these rather than
	 * from the current value, so truncation error does not pile up over many moves.
	 */
	private int startShadows;
	private int startDarks;
	private int startLights;
	private int startHighLights;
	/**
	 * Y of the last touch down in the zone-drag mode; reset to -1 on up or cancel.
	 */
	private float startTouchY;
	/**
	 * True only while ACTION_DOWN is being handled, so a move is ignored until the start values
	 * have been captured.
	 */
	private boolean isTouchDownProcessing;
	private float screenWidth;
	private float screenHeight;
	/**
	 * Threshold panel rectangle [left, top, right, bottom] in screen pixels. In right-to-left
	 * layouts index 0 holds the right edge and index 2 the left.
	 */
	private float[] parametricBound;
	/**
	 * Grid rectangle in the same layout as parametricBound, filled by calculateGridBound; handler
	 * positions are stored in this pixel space.
	 */
	private float[] gridBound;
	/**
	 * Vertical span of the threshold bars, copied from parametricBound before the device-specific
	 * shift in initViewParams.
	 */
	private float handlerTop;
	private float handlerBottom;
	/**
	 * Interleaved x,y pairs sent to the shader as u_FittingPoint; only the first
	 * number_of_fitting_points pairs are uploaded.
	 */
	private float[] fittingPoints;
	/**
	 * Five vec4 parameters (20 floats) sent to the shader as u_CurveParameter.
	 */
	private float[] curveParameters;
	private int currentHandler = -1; // use range(0~number_of_fitting_points-1)
	private int number_of_fitting_points;
	/**
	 * Zone chosen at touch down; NONE means moves are ignored.
	 */
	private PARAMETRIC_ZONE mCurrZone;
	/**
	 * Side length in pixels of the square hit area around each handler.
	 */
	private int inside_area;
	/**
	 * Texture names start at -1 and are created lazily by loadHandlerTexture.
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
	 * True once loadHandlerTexture has run. It means the texture ids are live and must be deleted
	 * on the next layout rebuild.
	 */
	private boolean handlerLoaded;
	View mRangeSeekBar;
	GLContext mContext;
	
	/**
	 * Lays out the view, then spreads the fitting points of the curves at curveList indices 1..3
	 * evenly from gridBound[0],gridBound[3] to gridBound[2],gridBound[1]. Example: grid [0, 100,
	 * 200, 300] with three points gives (0,300), (100,200), (200,100). A single point goes to the
	 * first corner, which also avoids dividing by count - 1 = 0. Each of those entries must be a
	 * PointCurveObject or the cast throws.
	 */
	public GLToneCurve(GLContext context, ParametricCurveInfo pInfo, UpdateCurveInterface interf, CurveObject[] curveList) {
		mContext = context;
		curveInterface = interf;
		curveParameters = new float[5 * 4];
		fittingPoints = new float[6 * 2];
		parametricBound = new float[4];
		gridBound = new float[4];
		
		// Must run before the loop, because the loop reads gridBound.
		initViewParams(pInfo);

		// State ids 589842..589844 map to curveList indices 1..3 by subtracting 589841.
		for (int i = 589842; i <= 589844; i++) {
			int number_of_fitting_points = curveList[i - 589841].getNumberOfFittingPoints();
			
			float[] updateHandlerPos = new float[number_of_fitting_points * 2];
			float posX, posY;
			
			for (int j = 0; j < number_of_fitting_points; j++) {
				if (number_of_fitting_points == 1) {
					updateHandlerPos[2 * j]= gridBound[0];
					updateHandlerPos[2 * j + 1] = gridBound[3];
				} else {
					posX = gridBound[0] + j * (gridBound[2] - gridBound[0]) / (number_of_fitting_points - 1);
					posY = gridBound[3] + j * (gridBound[1] - gridBound[3]) / (number_of_fitting_points - 1);
					updateHandlerPos[2 * j]= posX;
					updateHandlerPos[2 * j + 1] = posY;
				}
			}
			
			((PointCurveObject) curveList[i - 589841]).updateHandlerPos(updateHandlerPos);
		}
	}
	
	/**
	 * Recomputes every layout value from the current window: dimension resources, the panel
	 * rectangle, the grid rectangle, fresh vertex buffers and threshold bars. It also drops the
	 * handler textures so they are rebuilt at the new sizes, and clears all touch state.
	 */
	private void initViewParams(ParametricCurveInfo pInfo) {
		Rect windowFrame = new Rect();
		((Activity) mContext.getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(windowFrame);
		boolean isFreeForm = Utils.isFreeForm((Activity) mContext.getContext());
		boolean isInMultiWindow = ((SPEActivity) mContext.getContext()).isInMultiWindowMode();
		
		if (mContext != null) {
			// The seek bar's x and width define the horizontal extent of the threshold panel.
			mRangeSeekBar = ((Activity) mContext.getContext()).findViewById(R.id.curve_range_seekbar);
			line_width = (int) mContext.getContext().getResources().getDimensionPixelSize(R.dimen.curve_line_width);
			grid_width = (int) mContext.getContext().getResources().getDimensionPixelSize(R.dimen.curve_grid_width);
			stroke_width = (int) mContext.getContext().getResources().getDimensionPixelSize(R.dimen.curve_stroke_width);
			inactive_handler_width = (int) mContext.getContext().getResources().getDimensionPixelSize(R.dimen.inactive_curve_handler_width);
			inactive_handler_height = (int) mContext.getContext().getResources().getDimensionPixelSize(R.dimen.inactive_curve_handler_height);
			active_handler_width = (int) mContext.getContext().getResources().getDimensionPixelSize(R.dimen.active_curve_handler_width);
			active_handler_height = (int) mContext.getContext().getResources().getDimensionPixelSize(R.dimen.active_curve_handler_height);
			fixed_handler_width = (int) mContext.getContext().getResources().getDimensionPixelSize(R.dimen.fixed_curve_handler_width);
			fixed_handler_height = (int) mContext.getContext().getResources().getDimensionPixelSize(R.dimen.fixed_curve_handler_height);
			drag_range = (int) mContext.getContext().getResources().getDimensionPixelSize(R.dimen.curve_drag_range);
			inside_area = (int) mContext.getContext().getResources().getDimensionPixelSize(R.dimen.curve_parametric_inside_area);
			
			screenWidth = Utils.getWindowWidth(mContext.getContext());
			screenHeight = Utils.getWindowHeight(mContext.getContext());
			int statusBarHeight = com.sec.android.mimage.spe.util.Utils.getStatusBarHeight(mContext.getContext());
			int actionBarHeight = Constants.getActionBarHeight(mContext.getContext());
			int parametricPanelHeight = mContext.getContext().getResources().getDimensionPixelSize(R.dimen.parametric_frame_height);
			
			parametricBound[0] = (float) mRangeSeekBar.getX();
			parametricBound[2] = (float) (parametricBound[0] + mRangeSeekBar.getWidth());
			// In right-to-left layouts the edges swap, so index 0 is the right edge and right -
			// left is negative. The threshold math later relies on this to measure from the right
			// edge.
			if (Utils.isRTL(mContext.getContext())) {
				parametricBound[2] = (float) mRangeSeekBar.getX();
				parametricBound[0] = (float) (parametricBound[2] + mRangeSeekBar.getWidth());
			}
			int minimum_margin_top = mContext.getContext().getResources().getDimensionPixelSize(R.dimen.minimum_frame_margin_top);
			
			// for curve
			int curveMargin = mContext.getResources().getDimensionPixelSize(R.dimen.curve_seekbar_margin_bottom)
							+mContext.getResources().getDimensionPixelSize(R.dimen.seekbar_parent_height)
							+mContext.getResources().getDimensionPixelSize(R.dimen.parametric_curve_layout_margin_bottom);
			
			// The margin below the panel is the seek bar margin plus the seek bar height plus the
			// layout margin. The branches below shrink either it or the usable height for
			// multi-window mode and for one device check.
			if (isInMultiWindow) {
				// If status bar, action bar, margin and panel do not fit, the status bar height
				// comes off the margin. Outside free-form, half the gap between window height and
				// surface height also comes off.
				if (screenHeight < statusBarHeight+actionBarHeight+curveMargin+parametricPanelHeight) {
					curveMargin-=statusBarHeight;
				}
				if (!isFreeForm) {
					curveMargin-=(Utils.getWindowHeight(mContext.getContext()) - mContext.getSurfaceHeight())/2;
				}
				if (!isFreeForm && (windowFrame.top) <= statusBarHeight) {
					screenHeight-=(float) statusBarHeight;
				}
			} else {
				// When Utils.isWinnerDevice() holds and the width is under 1000 px, the status bar
				// height is taken off the usable height.
				if (Utils.isWinnerDevice() && screenWidth < 1000) {
					screenHeight-=(float) statusBarHeight;
				}
			}
			// Caps the margin so the panel top stays at least minimum_margin_top below the window
			// top. Example: window 1000, margin top 50 and panel 400 give a cap of 550, so a
			// margin of 600 becomes 550; with screenHeight also 1000, the panel spans y 50..450.
			if (curveMargin > (Utils.getWindowHeight(mContext.getContext()) - minimum_margin_top - parametricPanelHeight)) {
				curveMargin = Utils.getWindowHeight(mContext.getContext()) - minimum_margin_top - parametricPanelHeight;
			}
			parametricBound[3] = (float) (screenHeight - curveMargin); //bottom
			parametricBound[1] = (float) (parametricBound[3] - parametricPanelHeight); //top
			
			int gap_between_parametric_frame_and_status_bottom = (int) mContext.getContext().getResources().getDimensionPixelSize(R.dimen.minimum_frame_margin_top_2);
			
			// Captured before the shift below, so the threshold bars keep the unshifted top and
			// bottom.
			handlerTop = parametricBound[1];
			handlerBottom = parametricBound[3];
			
			// Under the same device and width conditions, only the panel rectangle moves, by the
			// status bar height minus minimum_frame_margin_top_2.
			if (Utils.isWinnerDevice() && !isFreeForm && !isInMultiWindow && screenWidth < 1000) {
				parametricBound[1] = (float) (parametricBound[1] + (statusBarHeight - gap_between_parametric_frame_and_status_bottom));
				parametricBound[3] = (float) (parametricBound[3] + (statusBarHeight - gap_between_parametric_frame_and_status_bottom));
			}
			// gridBound is computed separately from the same window metrics and the grid frame
			// size.
			calculateGridBound(gridBound);
			
			// A new layout means new vertex data, so both buffers are marked for upload.
			thresholdVertexBufferId = -1;
			gridVertexBufferId = -1;
			thresholdVertexBufferUpdated = true;
			gridVertexBufferUpdated = true;
			
			// -1 means no texture yet. loadHandlerTexture only creates a texture for an id of -1,
			// so this reset makes it generate new ones. The old ones are deleted on the GL thread.
			if (handlerLoaded) {
				// Built before the ids are reset to -1 below, so the queued delete still receives
				// the live names.
				final int[] oldTextures = {inactiveRedHandlerId, activeRedHandlerId, inactiveGreenHandlerId, activeGreenHandlerId,
						inactiveBlueHandlerId, activeBlueHandlerId, fixedRedHandlerId, fixedGreenHandlerId, fixedBlueHandlerId};
				mContext.queueEvent(new Runnable() {
					@Override
					public void run() {
						GLES20.glDeleteTextures(9, oldTextures, 0);
					}
				});
			}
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
			
			// Any drag in progress is abandoned, because its coordinates belong to the old layout.
			mCurrZone = PARAMETRIC_ZONE.NONE;
			startTouchY = -1.0f;
			isTouchDownProcessing = false;
			currentHandler = -1;
			
			// createBuffer reads gridBound and the screen size, so it must come after
			// calculateGridBound.
			createBuffer();
			updateThresholdBuffer(pInfo);
		}
	}
	
	/**
	 * Rescales each stored handler position linearly from the current gridBound to a freshly
	 * computed one. It must run before initViewParams overwrites gridBound, or old and new bounds
	 * would match and nothing would move. Example: an old x span of 100..500 and a new one of
	 * 200..1000 map x = 300 to (300 - 100) * 800 / 400 + 200 = 600.
	 */
	private void updateHandlerPosOnOrientationChange(CurveObject[] curveList) {
		if (curveList != null) {
			float[] gridBoundTemp = new float[4];
			calculateGridBound(gridBoundTemp);
			for (int i = 589842; i<= 589844; i++) {
				PointCurveObject pco = (PointCurveObject) curveList[i - 589841];
				if (pco != null) {
					int number_of_fitting_points = pco.getNumberOfFittingPoints();
					float[] updateHandlerPos = pco.getHandlerPos();	//original
					float posX, posY;
					for (int j = 0; j < number_of_fitting_points; j++) {
						// map the handler from the old grid bound to the new one
						posX = (updateHandlerPos[2*j] - gridBound[0]) * (gridBoundTemp[2] - gridBoundTemp[0]) / (gridBound[2] - gridBound[0]) + gridBoundTemp[0];
						posY = (updateHandlerPos[2*j+1] - gridBound[1]) * (gridBoundTemp[3] - gridBoundTemp[1]) / (gridBound[3] - gridBound[1]) + gridBoundTemp[1];
						
						updateHandlerPos[2*j] = posX;
						updateHandlerPos[2*j+1] = posY;
					}
					pco.updateHandlerPos(updateHandlerPos);
				}
			}
		}
	}
	
	/**
	 * Fills res with [left, top, right, bottom] for a grid frame of fixed resource size, centred
	 * horizontally; in RTL the sign flip puts the right edge in res[0]. Example: window width 1080
	 * and frame width 900 give res[0] = 90 and res[2] = 990, or the reverse in RTL. The bottom
	 * sits realCurveMargin above the adjusted window height.
	 */
	public void calculateGridBound(float[] res) {
		
		// for grid RGB Multi-Window
		Rect windowFrame = new Rect();
		((Activity) mContext.getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(windowFrame);
		boolean isInMultiWindow = ((SPEActivity) mContext.getContext()).isInMultiWindowMode();
		boolean isFreeForm = Utils.isFreeForm((Activity) mContext.getContext());
		int screenWidth =  Utils.getWindowWidth(mContext.getContext());
		int screenHeight =  Utils.getWindowHeight(mContext.getContext());
		int realParametricPanelHeight = mContext.getContext().getResources().getDimensionPixelSize(R.dimen.parametric_frame_height);
		int statusBarHeight = com.sec.android.mimage.spe.util.Utils.getStatusBarHeight(mContext.getContext());
		int actionBarHeight = Constants.getActionBarHeight(mContext.getContext());
		int gridFrameWidth = mContext.getContext().getResources().getDimensionPixelSize(R.dimen.grid_frame_width);
		int gridFrameHeight = mContext.getContext().getResources().getDimensionPixelSize(R.dimen.grid_frame_height);
		int sign = 1;
		if (Utils.isRTL(mContext.getContext())) sign = -1;
		// Integer division happens before the store, so an odd difference loses its half pixel.
		res[0] = (screenWidth - sign * gridFrameWidth) / 2;
		res[2] = (screenWidth + sign * gridFrameWidth) / 2;
		int minimum_margin_top = mContext.getContext().getResources().getDimensionPixelSize(R.dimen.minimum_frame_margin_top);
		
		int realCurveMargin = mContext.getResources().getDimensionPixelSize(R.dimen.curve_seekbar_margin_bottom)
				+mContext.getResources().getDimensionPixelSize(R.dimen.seekbar_parent_height)
				+mContext.getResources().getDimensionPixelSize(R.dimen.parametric_curve_layout_margin_bottom);
		
		if (isInMultiWindow) {
			
			if (screenHeight < statusBarHeight+actionBarHeight+realCurveMargin+realParametricPanelHeight) {
				realCurveMargin-=statusBarHeight;
				
			}
			
			if (!isFreeForm && (windowFrame.top) <= statusBarHeight) {
			
				screenHeight-=(int) statusBarHeight;
		
			}

		} else {
			if (Utils.isWinnerDevice() && screenWidth < 1000) {
				screenHeight-=(int) statusBarHeight;
			}
		}
		
		// Same cap as in initViewParams, applied against the grid frame height instead of the
		// panel height.
		if (realCurveMargin > (screenHeight - minimum_margin_top - gridFrameHeight)) {
			realCurveMargin = screenHeight - minimum_margin_top - gridFrameHeight;
		}
		res[3] = (float) (screenHeight - realCurveMargin); //bottom
		res[1] = (float) (res[3] - gridFrameHeight); //top
		
		// Only the top moves in this fallback; the bottom stays, so the grid ends up shorter than
		// gridFrameHeight.
		if (res[1] < 0) {
			res[1] = (float) mContext.getContext().getResources().getDimensionPixelSize(R.dimen.minimum_frame_margin_top);
		}
		
	}
	
	/**
	 * Allocates direct, native-order float buffers, as GL vertex pointers require. The threshold
	 * buffer is only sized here and filled by updateThresholdBuffer. The grid and full-screen quad
	 * buffers are filled now and rewound so a later upload starts at element 0.
	 */
	private void createBuffer() {
		float[] thresholdCoords = new float[THRESHOLD_BAR_COUNT * 2];
		thresholdVertexBuffer = ByteBuffer.allocateDirect(thresholdCoords.length * Float.BYTES)
				.order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		
		float[] gridCoords = getGridNormCoordinates(gridBound);
		gridVertexBuffer = ByteBuffer.allocateDirect(gridCoords.length * Float.BYTES)
				.order(ByteOrder.nativeOrder())
				.asFloatBuffer()
				.put(gridCoords);
		gridVertexBuffer.position(0);
		
		// Full-screen quad for the curve program; draw limits it with a scissor box to the grid or
		// panel area.
		float[] drawingCoords = GLUtil.getNormalizedCoordinates(0, 0, screenWidth, screenHeight, (int) screenWidth, (int) screenHeight);
		drawingVertexBuffer = ByteBuffer.allocateDirect(drawingCoords.length * Float.BYTES)
				.order(ByteOrder.nativeOrder())
				.asFloatBuffer()
				.put(drawingCoords);
		drawingVertexBuffer.position(0);
		
	}
	
	/**
	 * Builds 20 GL_LINES vertices for a 4x4 grid over rect. Entries 0..19 hold five horizontal
	 * lines from top to bottom, and entries 20..39 hold five vertical lines stepping from rect[0]
	 * toward rect[2]. Example: top 100 and bottom 500 put the horizontal lines at y 100, 200, 300,
	 * 400 and 500 before normalization.
	 */
	private float[] getGridNormCoordinates(float[] rect) {
		float[] res = new float[GRID_LINES_COUNT * 2];
		float v_div = (rect[3] - rect[1]) / 4.0f;
		float h_div = (rect[2] - rect[0]) / 4.0f;
		for(int i = 0; i < 5; i++) {
			float left_x = rect[0];
			float right_x = rect[2];
			float y = (float) (rect[1] + i * v_div);
			
			float[] orthoCurvePoints = GLUtil.screenToNorm(left_x, y, screenWidth, screenHeight);
			res[i * 4    ] = orthoCurvePoints[0];
			res[i * 4 + 1] = orthoCurvePoints[1];
			
			orthoCurvePoints = GLUtil.screenToNorm(right_x, y, screenWidth, screenHeight);
			res[i * 4 + 2] = orthoCurvePoints[0];
			res[i * 4 + 3] = orthoCurvePoints[1];
		}
		for(int i = 0; i < 5; i++) {
			float x = (float) (rect[0] + i * h_div);
			float top_y = rect[1];
			float bottom_y = rect[3];
			
			float[] orthoCurvePoints = GLUtil.screenToNorm(x, top_y, screenWidth, screenHeight);
			res[20 + i * 4 ] = orthoCurvePoints[0];
			res[20 + i * 4 + 1] = orthoCurvePoints[1];
			
			orthoCurvePoints = GLUtil.screenToNorm(x, bottom_y, screenWidth, screenHeight);
			res[20 + i * 4 + 2] = orthoCurvePoints[0];
			res[20 + i * 4 + 3] = orthoCurvePoints[1];
		}
		return res;
	}
	
	/**
	 * Places three vertical bars across the panel at x = left + thres / 255 * (right - left), each
	 * spanning handlerTop..handlerBottom, then converts them to normalized coordinates. Example:
	 * left 100, right 355 and a low threshold of 64 give x = 164. In RTL, right - left is
	 * negative, so the bars are measured from the right edge. The buffer is rewound and flagged
	 * for upload.
	 */
	public void updateThresholdBuffer(ParametricCurveInfo info) {
		
		Rect windowFrame = new Rect();
		((Activity) mContext.getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(windowFrame);
		
		// for threshold RGB
		float[] thresholdCoords = new float[THRESHOLD_BAR_COUNT * 2];
		float left = (float) parametricBound[0];
		float top = (float) handlerTop;
		float right = (float) parametricBound[2];
		float bottom = (float) handlerBottom;
		float lowThresAbs = left + (float) info.getLowThres()/255.0f * (right - left);
		float midThresAbs = left + (float) info.getMidThres()/255.0f * (right - left);
		float highThresAbs = left + (float) info.getHighThres()/255.0f * (right - left);
		
		float[] orthoPoints;
		orthoPoints = GLUtil.screenToNorm(lowThresAbs, top, screenWidth, screenHeight);
		thresholdCoords[0] = orthoPoints[0];
		thresholdCoords[1] = orthoPoints[1];
		orthoPoints = GLUtil.screenToNorm(lowThresAbs, bottom, screenWidth, screenHeight);
		thresholdCoords[2] = orthoPoints[0];
		thresholdCoords[3] = orthoPoints[1];
		
		orthoPoints = GLUtil.screenToNorm(midThresAbs, top, screenWidth, screenHeight);
		thresholdCoords[4] = orthoPoints[0];
		thresholdCoords[5] = orthoPoints[1];
		orthoPoints = GLUtil.screenToNorm(midThresAbs, bottom, screenWidth, screenHeight);
		thresholdCoords[6] = orthoPoints[0];
		thresholdCoords[7] = orthoPoints[1];
		
		orthoPoints = GLUtil.screenToNorm(highThresAbs, top, screenWidth, screenHeight);
		thresholdCoords[8] = orthoPoints[0];
		thresholdCoords[9] = orthoPoints[1];
		orthoPoints = GLUtil.screenToNorm(highThresAbs, bottom, screenWidth, screenHeight);
		thresholdCoords[10] = orthoPoints[0];
		thresholdCoords[11] = orthoPoints[1];
		
		thresholdVertexBuffer.position(0);
		thresholdVertexBuffer.put(thresholdCoords);
		thresholdVertexBuffer.position(0);
		thresholdVertexBufferUpdated = true;
	}
	
	/**
	 * Rebuilds the handler quads from screen positions: six two-float vertices per handler,
	 * matching the six vertices draw renders for each, centred on its position. Ends use the fixed
	 * size, the current handler the active size, and the rest the inactive size. An end keeps the
	 * fixed size even when it equals currentHandler, and the sizes reflect currentHandler at the
	 * time of the call.
	 */
	public void updateHandlerBuffer(int number_of_fitting_points, float[] handlerPos) {		
		int mHandlerWidth;
		int mHandlerHeight;
		handlerVertexBuffer = ByteBuffer.allocateDirect(number_of_fitting_points * 6 * 2 * Float.BYTES)
				.order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		handlerVertexBuffer.position(0);
		for(int i = 0; i < number_of_fitting_points; i++) {
			mHandlerWidth = inactive_handler_width;
			mHandlerHeight = inactive_handler_height;
			
			if (i == 0 || i == number_of_fitting_points-1) {
				mHandlerWidth = fixed_handler_width;
			} else if (i == currentHandler) {
				mHandlerWidth = active_handler_width;
			}
			
			if (i == 0 || i == number_of_fitting_points-1) {
				mHandlerHeight = fixed_handler_height;
			} else if (i == currentHandler) {
				mHandlerHeight = active_handler_height;
			}
			 // Integer division halves the size before the subtraction, so an odd size is centred
			 // half a pixel off.
			 float[] mVertices = GLUtil.getNormalizedCoordinates(handlerPos[i*2] - mHandlerWidth/2,
					 handlerPos[i*2+1] - mHandlerHeight/2, mHandlerWidth, mHandlerHeight, (int) screenWidth, (int) screenHeight);
			 handlerVertexBuffer.put(mVertices);
		}
		handlerVertexBuffer.position(0);
	}
	
	/**
	 * copyOf pads with zeros or truncates, so the array always holds exactly the 20 floats draw
	 * uploads.
	 */
	public void setCurveParameters(float[] curveParams) {
		curveParameters = Arrays.copyOf(curveParams, 5 * 4);
	}
	
	/**
	 * Copies the array as given. draw uploads number_of_fitting_points pairs from it, so it must
	 * hold at least twice that many floats.
	 */
	public void setFittingPoints(float[] fittingPoints) {
		this.fittingPoints = Arrays.copyOf(fittingPoints, fittingPoints.length);
	}
	
	/**
	 * Sets the count draw uses for u_PointCount, the fitting-point upload and the handler loop; it
	 * must match the arrays passed to the setters above.
	 */
	public void setNumberOfFittingPoints(int number) {
		number_of_fitting_points = number;
	}

	/**
	 * Converts each screen-space handler pair with GLUtil.screenToNorm into a new array of 2 *
	 * count floats.
	 */
	public float[] getNormalizedHandlerPos(int number_of_fitting_points, float[] handlerPoints) {
		float[] res = new float[2 * number_of_fitting_points];
		
		for(int i = 0; i < number_of_fitting_points; i++) {
			float[] normHandlerPoints = GLUtil.screenToNorm(handlerPoints[i * 2], handlerPoints[i * 2 + 1], screenWidth, screenHeight);
			res[i * 2]     = normHandlerPoints[0];
			res[i * 2 + 1] = normHandlerPoints[1];
		}
		return res;
	}
	
	/**
	 * Remaps the handlers while gridBound still holds the old layout, then rebuilds the layout and
	 * asks the owner to reapply the curve.
	 */
	public void onSurfaceChanged(ParametricCurveInfo pInfo, CurveObject[] curveList) {
		updateHandlerPosOnOrientationChange(curveList);
		initViewParams(pInfo);
		if(curveInterface != null) {
			curveInterface.applyDraggingValue();
		}
		
	}
	
	/**
	 * Same sequence as onSurfaceChanged, for the same reason of ordering.
	 */
	public void onOrientationChange(ParametricCurveInfo pInfo, CurveObject[] curveList) {
		updateHandlerPosOnOrientationChange(curveList);
		initViewParams(pInfo);
		if(curveInterface != null) {
			curveInterface.applyDraggingValue();
		}
	}
	
	/**
	 * Returns [left, top, right, bottom] truncated to ints, keeping the RTL order in which index 0
	 * is the right edge.
	 */
	public int[] getParametricBound() {
		return new int[] {(int) parametricBound[0], (int) parametricBound[1], (int) parametricBound[2], (int) parametricBound[3] };
	}
	
	/**
	 * Rasterizes nine handler drawables into ARGB bitmaps at the dimension sizes and uploads each
	 * one as a mipmapped texture. A texture name is created only while its id is -1, so repeated
	 * calls reuse the names and just re-upload the pixels. It issues GL calls, so it runs from
	 * draw. Each bitmap is recycled after texImage2D, since GL holds its own copy of the pixels.
	 */
	private void loadHandlerTexture() {
		// RED
		Drawable inactiveRedHandlerDrawable = mContext.getContext().getDrawable(R.drawable.curve_handler_red_inactive);
		Bitmap inactiveRedHandlerBmp = Bitmap.createBitmap(inactive_handler_width, inactive_handler_height, Bitmap.Config.ARGB_8888);
		inactiveRedHandlerDrawable.setBounds(0, 0, inactive_handler_width, inactive_handler_height);
		inactiveRedHandlerDrawable.draw(new Canvas(inactiveRedHandlerBmp));
		if (inactiveRedHandlerId == -1) inactiveRedHandlerId = GLUtil.createTexture();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inactiveRedHandlerId);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, inactiveRedHandlerBmp, 0);
		// Mipmaps are regenerated after every upload so all levels match the new pixels.
		GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		inactiveRedHandlerBmp.recycle();
		
		Drawable activeRedHandlerDrawable = mContext.getContext().getDrawable(R.drawable.curve_handler_red_active);
		Bitmap activeRedHandlerBmp = Bitmap.createBitmap(active_handler_width, active_handler_height, Bitmap.Config.ARGB_8888);
		activeRedHandlerDrawable.setBounds(0, 0, active_handler_width, active_handler_height);
		activeRedHandlerDrawable.draw(new Canvas(activeRedHandlerBmp));
		if (activeRedHandlerId == -1) activeRedHandlerId = GLUtil.createTexture();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, activeRedHandlerId);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, activeRedHandlerBmp, 0);
		GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		activeRedHandlerBmp.recycle();
		
		// GREEN
		Drawable inactiveGreenHandlerDrawable = mContext.getContext().getDrawable(R.drawable.curve_handler_green_inactive);
		Bitmap inactiveGreenHandlerBmp = Bitmap.createBitmap(inactive_handler_width, inactive_handler_height, Bitmap.Config.ARGB_8888);
		inactiveGreenHandlerDrawable.setBounds(0, 0, inactive_handler_width, inactive_handler_height);
		inactiveGreenHandlerDrawable.draw(new Canvas(inactiveGreenHandlerBmp));
		if (inactiveGreenHandlerId == -1) inactiveGreenHandlerId = GLUtil.createTexture();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inactiveGreenHandlerId);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, inactiveGreenHandlerBmp, 0);
		GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		inactiveGreenHandlerBmp.recycle();
		
		Drawable activeGreenHandlerDrawable = mContext.getContext().getDrawable(R.drawable.curve_handler_green_active);
		Bitmap activeGreenHandlerBmp = Bitmap.createBitmap(active_handler_width, active_handler_height, Bitmap.Config.ARGB_8888);
		activeGreenHandlerDrawable.setBounds(0, 0, active_handler_width, active_handler_height);
		activeGreenHandlerDrawable.draw(new Canvas(activeGreenHandlerBmp));
		if (activeGreenHandlerId == -1) activeGreenHandlerId = GLUtil.createTexture();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, activeGreenHandlerId);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, activeGreenHandlerBmp, 0);
		GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		activeGreenHandlerBmp.recycle();

		// BLUE
		Drawable inactiveBlueHandlerDrawable = mContext.getContext().getDrawable(R.drawable.curve_handler_blue_inactive);
		Bitmap inactiveBlueHandlerBmp = Bitmap.createBitmap(inactive_handler_width, inactive_handler_height, Bitmap.Config.ARGB_8888);
		inactiveBlueHandlerDrawable.setBounds(0, 0, inactive_handler_width, inactive_handler_height);
		inactiveBlueHandlerDrawable.draw(new Canvas(inactiveBlueHandlerBmp));
		if (inactiveBlueHandlerId == -1) inactiveBlueHandlerId = GLUtil.createTexture();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inactiveBlueHandlerId);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, inactiveBlueHandlerBmp, 0);
		GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		inactiveBlueHandlerBmp.recycle();
		
		Drawable activeBlueHandlerDrawable = mContext.getContext().getDrawable(R.drawable.curve_handler_blue_active);
		Bitmap activeBlueHandlerBmp = Bitmap.createBitmap(active_handler_width, active_handler_height, Bitmap.Config.ARGB_8888);
		activeBlueHandlerDrawable.setBounds(0, 0, active_handler_width, active_handler_height);
		activeBlueHandlerDrawable.draw(new Canvas(activeBlueHandlerBmp));
		if (activeBlueHandlerId == -1) activeBlueHandlerId = GLUtil.createTexture();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, activeBlueHandlerId);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, activeBlueHandlerBmp, 0);
		GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		activeBlueHandlerBmp.recycle();
		
		// RED FIXED
		Drawable fixedRedHandlerDrawable = mContext.getContext().getDrawable(R.drawable.curve_handler_red_fixed);
		Bitmap fixedRedHandlerBmp = Bitmap.createBitmap(fixed_handler_width, fixed_handler_height, Bitmap.Config.ARGB_8888);
		fixedRedHandlerDrawable.setBounds(0, 0, fixed_handler_width, fixed_handler_height);
		fixedRedHandlerDrawable.draw(new Canvas(fixedRedHandlerBmp));
		if (fixedRedHandlerId == -1) fixedRedHandlerId = GLUtil.createTexture();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fixedRedHandlerId);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, fixedRedHandlerBmp, 0);
		GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		fixedRedHandlerBmp.recycle();

		// GREEN FIXED
		Drawable fixedGreenHandlerDrawable = mContext.getContext().getDrawable(R.drawable.curve_handler_green_fixed);
		Bitmap fixedGreenHandlerBmp = Bitmap.createBitmap(fixed_handler_width, fixed_handler_height, Bitmap.Config.ARGB_8888);
		fixedGreenHandlerDrawable.setBounds(0, 0, fixed_handler_width, fixed_handler_height);
		fixedGreenHandlerDrawable.draw(new Canvas(fixedGreenHandlerBmp));
		if (fixedGreenHandlerId == -1) fixedGreenHandlerId = GLUtil.createTexture();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fixedGreenHandlerId);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, fixedGreenHandlerBmp, 0);
		GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		fixedGreenHandlerBmp.recycle();

		// BLUE FIXED
		Drawable fixedBlueHandlerDrawable = mContext.getContext().getDrawable(R.drawable.curve_handler_blue_fixed);
		Bitmap fixedBlueHandlerBmp = Bitmap.createBitmap(fixed_handler_width, fixed_handler_height, Bitmap.Config.ARGB_8888);
		fixedBlueHandlerDrawable.setBounds(0, 0, fixed_handler_width, fixed_handler_height);
		fixedBlueHandlerDrawable.draw(new Canvas(fixedBlueHandlerBmp));
		if (fixedBlueHandlerId == -1) fixedBlueHandlerId = GLUtil.createTexture();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fixedBlueHandlerId);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, fixedBlueHandlerBmp, 0);
		GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		fixedBlueHandlerBmp.recycle();
		
		// Marks the ids as live so the next initViewParams deletes them.
		handlerLoaded = true;
	}
	
	/**
	 * Picks the texture for a handler of state 589842, 589843 or 589844: fixed wins over active,
	 * and active over inactive. Any other state yields -1, which draw skips.
	 */
	private int getHandlerId(int stateId, boolean isActive, boolean isFixed) {
		int handlerId = -1;
		switch (stateId) {
		case 589842:
			handlerId = (isFixed) ? fixedRedHandlerId : (isActive ? activeRedHandlerId : inactiveRedHandlerId);
			break;
		case 589843:
			handlerId = (isFixed) ? fixedGreenHandlerId : (isActive ? activeGreenHandlerId : inactiveGreenHandlerId);
			break;
		case 589844:
			handlerId = (isFixed) ? fixedBlueHandlerId : (isActive ? activeBlueHandlerId : inactiveBlueHandlerId);
			break;
		}
		return handlerId;
	}
	
	/**
	 * Routes a touch by curve state. In state 589841 a vertical drag inside a threshold zone
	 * changes that zone's value; otherwise touches pick and drag a handler of curveList[state -
	 * 589841]. mCurrZone and currentHandler carry the choice from ACTION_DOWN to later moves, and
	 * both are cleared on up or cancel.
	 */
	public void onTouchEvent(MotionEvent motionEvent, int mCurveState, ParametricCurveInfo pInfo, CurveObject[] curveList) {
		if (mCurveState == 589841) {
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isTouchDownProcessing = true;
				startTouchY = motionEvent.getY();
				// Start values are captured only for a real zone, since moves are ignored for
				// NONE.
				mCurrZone = getParametricZone(motionEvent.getX(), startTouchY, pInfo);
				if (mCurrZone != PARAMETRIC_ZONE.NONE) {
					startShadows = pInfo.getShadows();
					startDarks = pInfo.getDarks();
					startLights = pInfo.getLights();
					startHighLights = pInfo.getHighlights();
				}
				isTouchDownProcessing = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isTouchDownProcessing && mCurrZone != PARAMETRIC_ZONE.NONE) {
					// Screen y grows downward, so dragging up gives a positive delta. Example: a
					// touch down at y 800 followed by a move to y 750 gives deltaY = 50.
					float deltaY = -motionEvent.getY() + startTouchY;
					updateParametricInfo(deltaY, pInfo);
					if (curveInterface != null) {
						curveInterface.applyDraggingValue();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startTouchY = -1.0f;
				mCurrZone = PARAMETRIC_ZONE.NONE;
				break;
			}
		} else {
			float x = motionEvent.getX();
			float y = motionEvent.getY();
			int movingHandler;
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// touchDownHandler may already move the grabbed handler to the touch point; -1
				// means nothing was grabbed.
				movingHandler = touchDownHandler(mCurveState, x, y, curveList);
				currentHandler = movingHandler;
				break;
			case MotionEvent.ACTION_MOVE:
				movingHandler = currentHandler;
				if (movingHandler != -1)  {
					// Only interior handlers are ever stored in currentHandler, so moveHandler
					// always has neighbours at index - 1 and index + 1.
					moveHandler(mCurveState, movingHandler, x, y, curveList);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				currentHandler = -1;
				break;
			}
		}
	}
	
	/**
	 * Returns NONE outside the panel rectangle, and otherwise the zone whose threshold span holds
	 * x, with a point exactly on a threshold going to the lower zone. Example in LTR with left 0,
	 * right 255 and thresholds 64, 128, 192: x = 100 is past 64 but not past 128, so the result is
	 * DARKS. In RTL the thresholds are measured leftward from the right edge, hence the >=
	 * comparisons.
	 */
	public PARAMETRIC_ZONE getParametricZone(float x, float y, ParametricCurveInfo pInfo) {
		if (y < parametricBound[1] || y > parametricBound[3]) return PARAMETRIC_ZONE.NONE;
		boolean isRTL = Utils.isRTL(mContext.getContext());
		// In RTL parametricBound[2] is the smaller x, so the range test swaps the edges.
		if ((isRTL && (x < parametricBound[2] || x > parametricBound[0]))
				|| (!isRTL && (x < parametricBound[0] || x > parametricBound[2]))) {
			return PARAMETRIC_ZONE.NONE;
		}
		
		float left = (float) parametricBound[0];
		float right = (float) parametricBound[2];
		float lowThresAbs = left + (float) pInfo.getLowThres()/255.0f * (right - left);
		float midThresAbs = left + (float) pInfo.getMidThres()/255.0f * (right - left);
		float highThresAbs = left + (float) pInfo.getHighThres()/255.0f * (right - left);
		if (isRTL) {
			return (x >= lowThresAbs) ? PARAMETRIC_ZONE.SHADOWS
					: (x >= midThresAbs) ? PARAMETRIC_ZONE.DARKS
							: (x >= highThresAbs) ? PARAMETRIC_ZONE.LIGHTS
									: PARAMETRIC_ZONE.HIGHLIGHTS;
		}
		
		return (x <= lowThresAbs) ? PARAMETRIC_ZONE.SHADOWS
				: (x <= midThresAbs) ? PARAMETRIC_ZONE.DARKS
						: (x <= highThresAbs) ? PARAMETRIC_ZONE.LIGHTS
								: PARAMETRIC_ZONE.HIGHLIGHTS;
	}
	
	/**
	 * Converts drag pixels to whole units, truncating toward zero, adds them to the zone's start
	 * value and clamps the sum to -100..100. Example: drag_range 10 and deltaY 255 give 25 units;
	 * a start of 90 gives 115, which clamps to 100. A NONE zone would write 0, but callers only
	 * reach here with a real zone.
	 */
	private void updateParametricInfo(float deltaY, ParametricCurveInfo pInfo) {
		int updateValue = (int) (deltaY / drag_range);
		int res = 0;
		switch (mCurrZone) {
		case SHADOWS:
			if (startShadows + updateValue > MAX_SEEKBAR_RANGE) res = MAX_SEEKBAR_RANGE;
			else if (startShadows + updateValue < -MAX_SEEKBAR_RANGE) res = -MAX_SEEKBAR_RANGE;
			else res = startShadows + updateValue;
			break;
		case DARKS:
			if (startDarks + updateValue > MAX_SEEKBAR_RANGE) res = MAX_SEEKBAR_RANGE;
			else if (startDarks + updateValue < -MAX_SEEKBAR_RANGE) res = -MAX_SEEKBAR_RANGE;
			else res = startDarks + updateValue;
			break;
		case LIGHTS:
			if (startLights + updateValue > MAX_SEEKBAR_RANGE) res = MAX_SEEKBAR_RANGE;
			else if (startLights + updateValue < -MAX_SEEKBAR_RANGE) res = -MAX_SEEKBAR_RANGE;
			else res = startLights + updateValue;
			break;
		case HIGHLIGHTS:
			if (startHighLights + updateValue > MAX_SEEKBAR_RANGE) res = MAX_SEEKBAR_RANGE;
			else if (startHighLights + updateValue < -MAX_SEEKBAR_RANGE) res = -MAX_SEEKBAR_RANGE;
			else res = startHighLights + updateValue;
			break;
		}
		pInfo.updateValue(res, mCurrZone);
	}
	
	/**
	 * Hit-tests a touch against the interior handlers of the current curve. The touch must lie
	 * within the grid, with half an active handler of slack, and outside a margin of
	 * POINT_X_LIMIT/256 of the grid width at each side. The first interior handler whose
	 * inside_area square holds the touch snaps to the clamped touch point, is stored back and
	 * marked modified, and its index is returned. The ends are skipped, so they never move.
	 */
	private int touchDownHandler(int mCurveState, float x, float y, CurveObject[] curveList) {
		if (y < (gridBound[1] - active_handler_height / 2) || y > (gridBound[3] + active_handler_height / 2)) return -1;
		
		float left_bound = gridBound[0];
		float right_bound = gridBound[2];
		// In RTL gridBound[2] is the smaller x, so after the swap left_bound is always the smaller
		// edge.
		if (Utils.isRTL(mContext.getContext())) {
			left_bound = gridBound[2];
			right_bound = gridBound[0];
		}
		// Example: a grid 512 px wide gives a margin of 20 * 512 / 256 = 40 px.
		int limit_range = (int) (POINT_X_LIMIT * (right_bound - left_bound) / 256.0f);
		if (x < (left_bound + limit_range - active_handler_width / 2) || x > (right_bound - limit_range + active_handler_width / 2)
				|| y < (gridBound[1] - active_handler_height / 2) || y > (gridBound[3] + active_handler_height / 2)) return -1;
		
		int number_of_fitting_points = curveList[mCurveState - 589841].getNumberOfFittingPoints();
		float[] handlerPos = ((PointCurveObject) curveList[mCurveState - 589841]).getHandlerPos();
		float tx, ty;
		
		for(int i = 0; i < number_of_fitting_points; i++) {
			tx = handlerPos[i * 2];
			ty = handlerPos[i * 2 + 1];
			if (x > (tx - inside_area / 2) && x < (tx + inside_area / 2) && y > (ty - inside_area / 2) && y < (ty + inside_area / 2)) {
				if (i == 0 || i == number_of_fitting_points - 1) {	// 갯수가 1개인 경우도 있음
					continue;
				}
				if (x < (left_bound + limit_range)) x = left_bound + limit_range;
				else if (x > (right_bound - limit_range)) x = right_bound - limit_range;
				if (y < gridBound[1]) y = gridBound[1];
				else if(y > gridBound[3]) y = gridBound[3];
				
				handlerPos[i * 2] = x;
				handlerPos[i * 2 + 1] = y;
				((PointCurveObject) curveList[mCurveState - 589841]).updateHandlerPos(handlerPos);
				curveList[mCurveState - 589841].updateModifiedState(true);
				if(curveInterface != null) {
					curveInterface.applyDraggingValue();
				}
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Moves an interior handler to the touch point, clamped to at least limit_range past its left
	 * neighbour and short of its right neighbour, and to the grid's vertical span. This keeps the
	 * handlers in order with a minimum gap between them. Math.abs is needed because gridBound is
	 * reversed in RTL.
	 */
	private void moveHandler(int mCurveState, int handlerIndex, float x, float y, CurveObject[] curveList) {
		int number_of_fitting_points = curveList[mCurveState - 589841].getNumberOfFittingPoints();
		float[] handlerPos = ((PointCurveObject) curveList[mCurveState - 589841]).getHandlerPos();
		int limit_range = (int) (POINT_X_LIMIT * Math.abs(gridBound[2] - gridBound[0]) / 256.0f);
		
		float prev_x, next_x;
		boolean isRTL = Utils.isRTL(mContext.getContext());
		// In RTL the points run from right to left, so the neighbour on the left side of the
		// screen is index + 1.
		if (isRTL) {
			prev_x = handlerPos[2 * (handlerIndex + 1)];
		} else {
			prev_x = handlerPos[2 * (handlerIndex - 1)];
		}
		if (isRTL) {
			next_x = handlerPos[2 * (handlerIndex - 1)];
		} else {
			next_x = handlerPos[2 * (handlerIndex + 1)];
		}
		// Example: neighbours at 100 and 300 with limit_range 40 allow x in 140..260, so x = 90
		// becomes 140 and x = 280 becomes 260.
		if ( x < prev_x + limit_range) x = prev_x + limit_range;
		else if( x > next_x - limit_range) x = next_x - limit_range;
		if (y < gridBound[1]) y = gridBound[1];
		else if(y > gridBound[3]) y = gridBound[3];
		
		if (handlerIndex == 0 || handlerIndex == number_of_fitting_points - 1) {	// 갯수가 1개인 경우도 있음
			return;
		}
		
		handlerPos[handlerIndex * 2] = x;
		handlerPos[handlerIndex * 2 + 1] = y;
		((PointCurveObject) curveList[mCurveState - 589841]).updateHandlerPos(handlerPos);
		if(curveInterface != null) {
			curveInterface.applyDraggingValue();
		}
	}
	
	/**
	 * Renders the panel when the state belongs to sub-mode 589840. It draws the threshold bars
	 * (state 589841) or the grid (other states), then the curve quad through the tone-curve
	 * program clipped by a scissor box, then, for other states, the handler quads through the
	 * texture program. Each line set is drawn twice: a wider translucent stroke first, then the
	 * thinner coloured line over it.
	 */
	public void draw(int mCurveState, int mColor) {
		GLProgram.ProgramInfo normProgInfo = mContext.getProgramInfo(0);
		GLProgram.ProgramInfo toneCurveProgInfo = mContext.getProgramInfo(12);
		GLProgram.ProgramInfo textureProgInfo = mContext.getProgramInfo(1);
		
		if (Utils.isSameSubMode(mCurveState, 589840)) {
			// mColor is packed ARGB, and each channel is scaled to 0..1. Example: 0x80FF0000 gives
			// alpha 128/255 ≈ 0.50, red 1.0, green 0 and blue 0.
			float alpha = ((float) ((mColor >> 24) & 0xFF)) / 255.0f;
			float red = ((float) ((mColor >> 16) & 0xFF)) / 255.0f;
			float green = ((float) ((mColor >> 8) & 0xFF)) / 255.0f;
			float blue = ((float) (mColor & 0xFF)) / 255.0f;
			
			if(mCurveState == 589841) {
				GLES20.glUseProgram(normProgInfo.programId);
				
				// A fresh buffer object is generated, filled and deleted within this call, so no
				// buffer name outlives the frame.
				int[] vertexBuffer = new int[1];
				GLES20.glGenBuffers(1, vertexBuffer, 0);
				thresholdVertexBufferId = vertexBuffer[0];
				thresholdVertexBufferUpdated = true;
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, thresholdVertexBufferId);
				if (thresholdVertexBufferUpdated) {
					GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, thresholdVertexBuffer.capacity() * Float.BYTES, thresholdVertexBuffer, GLES20.GL_STATIC_DRAW);
					thresholdVertexBufferUpdated = false;
				}
				
				int u_Matrix = normProgInfo.getLocation("u_Matrix");
				GLES20.glUniformMatrix4fv(u_Matrix, 1, false, GLUtil.getIdentityMatrix(), 0);
				
				int a_Position = normProgInfo.getLocation("a_Position");
				GLES20.glVertexAttribPointer(a_Position, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, 0);
				GLES20.glEnableVertexAttribArray(a_Position);
				
				int u_Color = normProgInfo.getLocation("u_Color");
				// The underlay is white when mColor equals the light-image colour and black
				// otherwise, at 30% alpha in both cases.
				if (mColor == mContext.getResources().getColor(R.color.curve_parametric_color_with_light_image)) {
					GLES20.glUniform4f(u_Color, 1.0f, 1.0f, 1.0f, 0.3f);
				} else {
					GLES20.glUniform4f(u_Color, 0.0f, 0.0f, 0.0f, 0.3f);
				}
				// Drawn first and 2 px wider, so the coloured pass on top leaves a translucent
				// outline.
				GLES20.glLineWidth(grid_width + 2);
				GLES20.glDrawArrays(GLES20.GL_LINES, 0, THRESHOLD_BAR_COUNT);
				
				GLES20.glUniform4f(u_Color, red, green, blue, alpha);
				GLES20.glLineWidth(grid_width);
				GLES20.glDrawArrays(GLES20.GL_LINES, 0, THRESHOLD_BAR_COUNT);
				
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
				GLES20.glDisableVertexAttribArray(a_Position);
				vertexBuffer[0] = thresholdVertexBufferId;
				GLES20.glDeleteBuffers(1, vertexBuffer, 0);
				
				
			} else {
				GLES20.glUseProgram(normProgInfo.programId);
				
				// Same two-pass scheme as the threshold bars, using the 20 grid vertices instead.
				int[] vertexBuffer = new int[1];
				GLES20.glGenBuffers(1, vertexBuffer, 0);
				gridVertexBufferId = vertexBuffer[0];
				gridVertexBufferUpdated = true;
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, gridVertexBufferId);
				if (gridVertexBufferUpdated) {
					GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, gridVertexBuffer.capacity() * Float.BYTES, gridVertexBuffer, GLES20.GL_STATIC_DRAW);
					gridVertexBufferUpdated = false;
				}
				
				int u_Matrix = normProgInfo.getLocation("u_Matrix");
				GLES20.glUniformMatrix4fv(u_Matrix, 1, false, GLUtil.getIdentityMatrix(), 0);
				
				int a_Position = normProgInfo.getLocation("a_Position");
				GLES20.glVertexAttribPointer(a_Position, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, 0);
				GLES20.glEnableVertexAttribArray(a_Position);
				
				int u_Color = normProgInfo.getLocation("u_Color");
				if (mColor == mContext.getResources().getColor(R.color.curve_parametric_color_with_light_image)) {
					GLES20.glUniform4f(u_Color, 1.0f, 1.0f, 1.0f, 0.3f);
				} else {
					GLES20.glUniform4f(u_Color, 0.0f, 0.0f, 0.0f, 0.3f);
				}
				GLES20.glLineWidth(grid_width + 2);
				GLES20.glDrawArrays(GLES20.GL_LINES, 0, GRID_LINES_COUNT);
				
				GLES20.glUniform4f(u_Color, red, green, blue, alpha);
				GLES20.glLineWidth(grid_width);
				GLES20.glDrawArrays(GLES20.GL_LINES, 0, GRID_LINES_COUNT);
				
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
				GLES20.glDisableVertexAttribArray(a_Position);
				vertexBuffer[0] = gridVertexBufferId;
				GLES20.glDeleteBuffers(1, vertexBuffer, 0);
			}
			
			// The curve uniforms come from the setters, and number_of_fitting_points bounds how
			// many fitting-point pairs are read.
			GLES20.glUseProgram(toneCurveProgInfo.programId);
			
			// a_Position
			int a_Position = toneCurveProgInfo.getLocation("a_Position");
			if (drawingVertexBuffer != null) {
				drawingVertexBuffer.position(0);
				GLES20.glVertexAttribPointer(a_Position, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, drawingVertexBuffer);
				GLES20.glEnableVertexAttribArray(a_Position);
			}
			// u_Matrix
			int u_Matrix = toneCurveProgInfo.getLocation("u_Matrix");
			GLES20.glUniformMatrix4fv(u_Matrix, 1, false, GLUtil.getIdentityMatrix(), 0);
			// u_PointCount
			int u_PointCnt = toneCurveProgInfo.getLocation("u_PointCount");
			GLES20.glUniform1i(u_PointCnt, number_of_fitting_points);
			// u_FittingPoint
			if (fittingPoints != null) {
				int u_FittingPoint = toneCurveProgInfo.getLocation("u_FittingPoint");
				GLES20.glUniform2fv(u_FittingPoint, number_of_fitting_points, fittingPoints, 0);
			}
			// u_CurveParameter
			if (curveParameters != null) {
				int u_CurveParam = toneCurveProgInfo.getLocation("u_CurveParameter");
				GLES20.glUniform4fv(u_CurveParam, 5, curveParameters, 0);
			}
			// u_LineWidth
			int u_LineWidth = toneCurveProgInfo.getLocation("u_LineWidth");
			GLES20.glUniform1f(u_LineWidth, line_width);
			// u_StrokeWidth
			int u_StrokeWidth = toneCurveProgInfo.getLocation("u_StrokeWidth");
			GLES20.glUniform1f(u_StrokeWidth, stroke_width);
			// u_ScreenWidth
			int u_ScreenWidth = toneCurveProgInfo.getLocation("u_ScreenWidth");
			GLES20.glUniform1f(u_ScreenWidth, screenWidth);
			// u_ScreenHeight
			int u_ScreenHeight = toneCurveProgInfo.getLocation("u_ScreenHeight");
			GLES20.glUniform1f(u_ScreenHeight, screenHeight);
			// u_Color
			int u_Color = toneCurveProgInfo.getLocation("u_Color");
			float[] curveColor;
			// State 589841 and any unknown state use the caller's colour; the three point-curve
			// states use fixed RGBA constants.
			switch(mCurveState) {
			case 589841:
				curveColor = new float[] {red, green, blue, alpha};
				break;
			case 589842:
				curveColor = new float[] {0.92156863f, 0.16078432f, 0.0f, 1.0f};
				break;
			case 589843:
				curveColor = new float[] {0.0f,  0.6431373f, 0.27450982f, 1.0f};
				break;
			case 589844:
				curveColor = new float[] {0.0f, 0.30588236f, 1.0f, 1.0f};
				break;
				default:
					curveColor = new float[] {red, green, blue, alpha};
					break;
			}
			GLES20.glUniform4fv(u_Color, 1, curveColor, 0);
			int u_StrokeColor = toneCurveProgInfo.getLocation("u_StrokeColor");
			float[] curveStrokeColor;
			if (mColor == mContext.getResources().getColor(R.color.curve_parametric_color_with_light_image)) {
				curveStrokeColor = new float[] {1.0f, 1.0f, 1.0f, 0.3f};
			} else {
				curveStrokeColor = new float[] {0.0f, 0.0f, 0.0f, 0.3f};
			}
			GLES20.glUniform4fv(u_StrokeColor, 1, curveStrokeColor, 0);

			boolean isRTL = Utils.isRTL(mContext.getContext());
			// glScissor takes a bottom-left origin, so y = screenHeight - bottom. Example:
			// screenHeight 2000, bottom 1500 and line_width 4 give y = 496. The box is widened by
			// line_width above and below so the stroke at the edges is not clipped.
			if(mCurveState == 589841) {
				float left = isRTL ? parametricBound[2] : parametricBound[0];
				GLES20.glScissor((int) left, (int) (screenHeight - parametricBound[3] - line_width),
						(int) Math.abs(parametricBound[2] - parametricBound[0]), (int) (parametricBound[3] - handlerTop + line_width * 2));
			} else {
				float left = isRTL ? gridBound[2] : gridBound[0];
				GLES20.glScissor((int) left, (int) (screenHeight - gridBound[3] - line_width),
						(int) Math.abs(gridBound[2] - gridBound[0]), (int) (gridBound[3] - gridBound[1] + line_width * 2));
			}

			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
			// Restores a full-screen scissor box so later drawing is not limited to the panel.
			GLES20.glScissor(0, 0, (int) screenWidth, (int) screenHeight);
			
			GLES20.glDisableVertexAttribArray(a_Position);
			
			// Handlers are drawn only outside state 589841 and once updateHandlerBuffer has filled
			// the buffer; the textures are re-uploaded on every such frame.
			if (mCurveState != 589841 && handlerVertexBuffer != null) {
				loadHandlerTexture();
				try {
					GLES20.glUseProgram(textureProgInfo.programId);
					a_Position = textureProgInfo.getLocation("a_Position");
					GLES20.glVertexAttribPointer(a_Position, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, handlerVertexBuffer);
					int a_TextureCoordinate = textureProgInfo.getLocation("a_TextureCoordinate");
					GLES20.glVertexAttribPointer(a_TextureCoordinate, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, GLUtil.getTextureBuffer(number_of_fitting_points));
					int u_Sampler = textureProgInfo.getLocation("u_Sampler");
					GLES20.glUniform1i(u_Sampler, 0);
					u_Matrix = textureProgInfo.getLocation("u_Matrix");
					GLES20.glUniformMatrix4fv(u_Matrix, 1, false, GLUtil.getIdentityMatrix(), 0);
					GLES20.glEnableVertexAttribArray(a_Position);
					GLES20.glEnableVertexAttribArray(a_TextureCoordinate);
					for(int i = 0; i < number_of_fitting_points; i++) {
						// Ends use the fixed texture and the current handler the active one;
						// handler i occupies the six vertices starting at i * 6.
						int handlerId = getHandlerId(mCurveState, (i == currentHandler), (i == 0 || i == number_of_fitting_points-1));
						if (handlerId != -1) {
							GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handlerId);
							GLES20.glDrawArrays(GLES20.GL_TRIANGLES, i*6, 6);
							GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
						}
					}
					GLES20.glDisableVertexAttribArray(a_Position);
					GLES20.glDisableVertexAttribArray(a_TextureCoordinate);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Drops the buffers, arrays and callback. The touch paths check curveInterface for null, so no
	 * callbacks fire after this.
	 */
	public void free() {
		thresholdVertexBuffer = null;
		gridVertexBuffer = null;
		drawingVertexBuffer = null;
		handlerVertexBuffer = null;
		fittingPoints = null;
		curveParameters = null;
		curveInterface = null;
	}
}
