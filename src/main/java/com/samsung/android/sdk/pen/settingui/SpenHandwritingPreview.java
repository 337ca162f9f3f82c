/*
 * Draws a sample stroke for the selected pen by replaying synthetic touch events through a pen
 * plugin that it looks up in SpenPenPluginManager. Layout records the view bounds. Each draw then
 * rebuilds a horizontal row of evenly spaced points across the vertical middle, with pressures
 * falling from 0.7. It configures the plugin with the offscreen bitmap, size and color, sends one
 * DOWN, several MOVE and one UP event, and copies the bitmap to the canvas. OilBrush2 pens use a
 * separate, denser 200-point path. The point count and end margin are static, so every instance
 * shares them.
 */
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

class SpenHandwritingPreview extends View {
	/**
	 * Capacity of mPoints and mPressures; checkResolution also uses it to scale the 200-point
	 * pressure step.
	 */
	private static int INIT_NUM_POINTS = 10;
	private static int OILBRUSH2_NUM_POINTS = 200;
	/**
	 * Canvas width at which checkResolution raises Marker and .Brush strokes in proportion to
	 * stroke width.
	 */
	private static int CANVAS_WIDTH_VEINNA = 1600;
	/**
	 * Static, so setStrokeEndMargin changes it for every instance; onLayout subtracts it from the
	 * right edge.
	 */
	private static int PREVIEW_STROKE_END_MARGIN = 0;

	private Context mContext;

	/**
	 * Interleaved x,y pairs, so point i sits at indices 2i and 2i+1.
	 */
	private float[] mPoints;
	private float[] mPressures;
	private float[] mOilBrush2Points;
	private float[] mOilBrush2Pressures;
	private float mStrokeWidth = 20;
	private int mColor = 0xFF000000;
	private boolean mIsEraserEnabled = false;
	private String mPenType, mAdvancedSetting;
	private ArrayList<SpenPenPluginInfo> mPenPluginInfoList;
	private SpenPenPluginManager mPenPluginManager;
	/**
	 * Shorter side of the display in pixels, set in construct.
	 */
	private int mCanvasWidth = 1080;
	private Bitmap mBitmap;
	private Paint mBitmapPaint;
	private RectF mRect;
	/**
	 * Bounds saved by onLayout for checkResolution to reuse on each draw; mright already excludes
	 * the end margin.
	 */
	private int mleft = 0;
	private int mright = 0;
	private int mtop = 0;
	private int mbottom = 0;
	private float mMin = 0;
	private float mMax = 0;
	/**
	 * Points used by the default stroke path; it must stay between 2 and INIT_NUM_POINTS, because
	 * mPoints is sized by INIT_NUM_POINTS and dp divides by NUM_POINTS - 1.
	 */
	private static int NUM_POINTS = 10;

	public SpenHandwritingPreview(Context context) {
		super(context);
		construct(context);
	}

	public SpenHandwritingPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		construct(context);
	}

	public SpenHandwritingPreview(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		construct(context);
	}

	/**
	 * Takes the smaller display dimension, so 1080x1920 gives 1080 in either orientation.
	 */
	public void construct(Context context) {
		mContext = context;
		mPoints = new float[INIT_NUM_POINTS * 2];
		mPressures = new float[INIT_NUM_POINTS];
		mOilBrush2Points = new float[OILBRUSH2_NUM_POINTS * 2];
		mOilBrush2Pressures = new float[OILBRUSH2_NUM_POINTS];
		mRect = new RectF();
		mBitmapPaint = new Paint(Paint.DITHER_FLAG);

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		if (metrics.widthPixels < metrics.heightPixels) {
			mCanvasWidth = metrics.widthPixels;
		} else {
			mCanvasWidth = metrics.heightPixels;
		}
	}

	/**
	 * Nulls the point arrays, paint and rect, so the view must not be laid out or drawn again
	 * afterwards.
	 */
	public void close() {
		mContext = null;
		mPoints = null;
		mPressures = null;
		mPenType = null;
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		if (mPenPluginInfoList != null) {
			mPenPluginInfoList.clear();
			mPenPluginInfoList = null;
		}
		mRect = null;
		mBitmapPaint = null;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Bounds are only recomputed when the layout actually changed.
		if (changed) {
			int width = right - left - PREVIEW_STROKE_END_MARGIN;
			int height = bottom - top;
			// The usable width is split into 16 units and the last point lands at 16 units. For
			// example, left 0, right 330 and margin 10 give width 320, a last x of 320 and dp =
			// 320/9 ≈ 35.6.
			float widthUnit = width / 16f;
			float heighUnit = height / 2f;
			mleft = left;
			mtop = top;
			mright = right - PREVIEW_STROKE_END_MARGIN;
			mbottom = bottom;

			// Initialize points
			mPoints[0] = left;
			mPoints[1] = top + heighUnit;
			mOilBrush2Points[0] = left;
			mOilBrush2Points[1] = top + heighUnit;
			mPoints[NUM_POINTS * 2 - 2] = left + widthUnit * 16f;
			mPoints[NUM_POINTS * 2 - 1] = top + heighUnit;
			mOilBrush2Points[OILBRUSH2_NUM_POINTS * 2 - 2] = left + widthUnit * 16f;
			mOilBrush2Points[OILBRUSH2_NUM_POINTS * 2 - 1] = top + heighUnit;
			float dp = (mPoints[NUM_POINTS * 2 - 2] - mPoints[0])
					/ (NUM_POINTS - 1);
			float oilBrushDp = (mOilBrush2Points[OILBRUSH2_NUM_POINTS * 2 - 2] - mOilBrush2Points[0])
					/ (OILBRUSH2_NUM_POINTS - 1);
			for (int i = 2; i < NUM_POINTS * 2 - 2; i += 2) {
				mPoints[i] = mPoints[i - 2] + dp;
				mPoints[i + 1] = mPoints[1];
			}
			for (int i = 2; i < OILBRUSH2_NUM_POINTS * 2 - 2; i += 2) {
				mOilBrush2Points[i] = mOilBrush2Points[i - 2] + oilBrushDp;
				mOilBrush2Points[i + 1] = mOilBrush2Points[1];
			}

			// Initialize pressures
			mPressures[0] = 0.7f;
			mOilBrush2Pressures[0] = 0.7f;
			for (int i = 1; i < NUM_POINTS; i++) {
				mPressures[i] = mPressures[i - 1] - 0.025f;
			}
			for (int i = 1; i < OILBRUSH2_NUM_POINTS; i++) {
				mOilBrush2Pressures[i] = mOilBrush2Pressures[i - 1] - 0.025f;
			}
		}
	}

	/**
	 * Rebuilds the points and pressures from the saved bounds on every draw, so changes to pen
	 * type and stroke width take effect. It also undoes the Marker adjustment that onDraw makes to
	 * mPoints.
	 */
	private void checkResolution() {
		int width = mright - mleft;
		int height = mbottom - mtop;
		float widthUnit = width / 16f;
		float heighUnit = height / 2f;

		// Initialize points
		mPoints[0] = mleft;
		mOilBrush2Points[0] = mleft;

		// to support veinna resolution
		if (mCanvasWidth == CANVAS_WIDTH_VEINNA
				&& (mPenType.contains("Marker") || mPenType.contains(".Brush"))) {
			int penPluginIndex = mPenPluginManager
					.getPenPluginIndexByPenName(mPenType);
			float min = mPenPluginInfoList.get(penPluginIndex)
					.getPenPluginObject().getMinSettingValue();
			// The plugin's minimum setting maps to a pixel range, and stroke width is mapped into
			// an upward shift of 0 to 10 px. With width 1600, min 1 and stroke 20: mMin ≈ 4.44,
			// mMax ≈ 48.89, delta ≈ 10*15.56/44.44 ≈ 3.5.
			mMax = mCanvasWidth * (min + 10) / 360;
			mMin = mCanvasWidth * min / 360;
			float delta = 10 * (mStrokeWidth - mMin) / (mMax - mMin);
			mPoints[1] = (mtop - delta) + heighUnit;
			mPoints[NUM_POINTS * 2 - 1] = (mtop - delta) + heighUnit;
			mOilBrush2Points[1] = (mtop - delta) + heighUnit;
			mOilBrush2Points[OILBRUSH2_NUM_POINTS * 2 - 1] = (mtop - delta) + heighUnit;
		} else {
			mPoints[1] = mtop + heighUnit;
			mPoints[NUM_POINTS * 2 - 1] = mtop + heighUnit;
			mOilBrush2Points[1] = mtop + heighUnit;
			mOilBrush2Points[OILBRUSH2_NUM_POINTS * 2 - 1] = mtop + heighUnit;
		}

		mPoints[NUM_POINTS * 2 - 2] = mleft + widthUnit * 16f;
		mOilBrush2Points[OILBRUSH2_NUM_POINTS * 2 - 2] = mleft + widthUnit * 16f;

		float dp = (mPoints[NUM_POINTS * 2 - 2] - mPoints[0])
				/ (NUM_POINTS - 1);
		float oilBrushDp = (mOilBrush2Points[OILBRUSH2_NUM_POINTS * 2 - 2] - mOilBrush2Points[0])
				/ (OILBRUSH2_NUM_POINTS - 1);
		for (int i = 2; i < NUM_POINTS * 2 - 2; i += 2) {
			mPoints[i] = mPoints[i - 2] + dp;
			mPoints[i + 1] = mPoints[1];
		}
		for (int i = 2; i < OILBRUSH2_NUM_POINTS * 2 - 2; i += 2) {
			mOilBrush2Points[i] = mOilBrush2Points[i - 2] + oilBrushDp;
			mOilBrush2Points[i + 1] = mOilBrush2Points[1];
		}

		// Initialize pressures
		mPressures[0] = 0.7f;
		mOilBrush2Pressures[0] = 0.7f;
		for (int i = 1; i < NUM_POINTS; i++) {
			mPressures[i] = mPressures[i - 1] - 0.025f;
		}
		// The step is scaled by 9/199, so 199 steps still end at 0.7 - 0.225 = 0.475, matching the
		// 10-point path.
		for (int i = 1; i < OILBRUSH2_NUM_POINTS; i++) {
			mOilBrush2Pressures[i] = mOilBrush2Pressures[i - 1]
					- 0.025f * (INIT_NUM_POINTS - 1) / (OILBRUSH2_NUM_POINTS - 1);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Allocate bitmap for preview
		if (mBitmap != null && !mBitmap.isRecycled())
			mBitmap.recycle();
		// Recycles the previous bitmap first; createBitmap rejects a zero width or height.
		mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Check that the plug-in is available for a drawing preview.
		int penPluginIndex = mPenPluginManager
				.getPenPluginIndexByPenName(mPenType);
		// An unknown pen name leaves the view blank.
		if (penPluginIndex == -1)
			return;
		// The plugin is loaded lazily on first draw; if loading still yields no object, nothing is
		// drawn.
		if (mPenPluginInfoList.get(penPluginIndex).getPenPluginObject() == null) {
			mPenPluginManager.loadPenPlugin(mContext, mPenType);
			if (mPenPluginInfoList.get(penPluginIndex).getPenPluginObject() == null)
				return;
		}

		// Initialize plug-in
		mPenPluginInfoList.get(penPluginIndex).getPenPluginObject()
				.setBitmap(mBitmap);
		// Only plugins reporting attribute 4 receive the advanced setting string.
		if (mPenPluginInfoList.get(penPluginIndex).getPenPluginObject()
				.getPenAttribute(4))
			mPenPluginInfoList.get(penPluginIndex).getPenPluginObject()
					.setAdvancedSetting(mAdvancedSetting);
		mPenPluginInfoList.get(penPluginIndex).getPenPluginObject()
				.setSize(mStrokeWidth);
		mPenPluginInfoList.get(penPluginIndex).getPenPluginObject()
				.setColor(mColor);

		// Clears the previous preview before replaying the stroke.
		mBitmap.eraseColor(Color.TRANSPARENT);
		checkResolution();

		// Test for preview drawing
		long eventTime = 0;
		// The first x moves right by startShift and the last x moves left by endShift. With width
		// 20 and pressures 0.7 and 0.475, these are 7 and 4.75. Marker2 is tested before Marker
		// because "Marker2" also contains "Marker".
		float startShift = (mStrokeWidth / 2) * mPressures[0];
		float endShift = (mStrokeWidth / 2) * mPressures[NUM_POINTS - 1];
		if (mPenType.contains("ObliquePen")
				|| mPenType.contains("Marker2")) {
			startShift = mStrokeWidth / 2;
			endShift = mStrokeWidth / 2;
		} else if (mPenType.contains("Marker")) {
			startShift = 0;
			endShift = mStrokeWidth / 2;
			// If pulling the end back passes the second-to-last point, that point moves to 1 px
			// before the end, so x keeps increasing.
			if (mPoints[NUM_POINTS * 2 - 2] - endShift < mPoints[NUM_POINTS * 2 - 4])
				mPoints[NUM_POINTS * 2 - 4] = mPoints[NUM_POINTS * 2 - 2]
						- endShift - 1;
		} else if (mPenType.contains(".Brush")) {
			// .Brush pens use the start pressure for the end inset as well.
			endShift = (mStrokeWidth / 2) * mPressures[0];
		} else if (mPenType.contains("WaterColorPen")) {
			startShift = mStrokeWidth / 2;
		} else if (mPenType.contains("OilBrush2")) {
			startShift = 0;
			endShift = 0;
		}

		// All events share the same down time; each later point is 5 ms apart, so a 10-point
		// stroke ends at +45 ms. Stroke width is passed as the event size.
		if (mPenType.contains("OilBrush2")) {
			for (int i = 0; i < OILBRUSH2_NUM_POINTS; i++) {
				if (i == 0) {
					eventTime = System.currentTimeMillis();
					MotionEvent e = MotionEvent
							.obtain(eventTime, eventTime,
									MotionEvent.ACTION_DOWN,
									mOilBrush2Points[i * 2] + startShift,
									mOilBrush2Points[i * 2 + 1],
									mOilBrush2Pressures[i], mStrokeWidth, 0,
									0, 0, 0, 0);
					mPenPluginInfoList.get(penPluginIndex).getPenPluginObject()
							.draw(e, mRect);
					e.recycle();
				} else if (i == OILBRUSH2_NUM_POINTS - 1) {
					long currentTime = eventTime
							+ i * 5L;
					MotionEvent e = MotionEvent
							.obtain(eventTime, currentTime,
									MotionEvent.ACTION_UP,
									mOilBrush2Points[i * 2] - endShift,
									mOilBrush2Points[i * 2 + 1],
									mOilBrush2Pressures[i], mStrokeWidth, 0,
									0, 0, 0, 0);
					mPenPluginInfoList.get(penPluginIndex).getPenPluginObject()
							.draw(e, mRect);
					e.recycle();
				} else {
					long currentTime = eventTime
							+ i * 5L;
					MotionEvent e = MotionEvent
							.obtain(eventTime, currentTime,
									MotionEvent.ACTION_MOVE,
									mOilBrush2Points[i * 2],
									mOilBrush2Points[i * 2 + 1],
									mOilBrush2Pressures[i], mStrokeWidth, 0,
									0, 0, 0, 0);
					mPenPluginInfoList.get(penPluginIndex).getPenPluginObject()
							.draw(e, mRect);
					e.recycle();
				}
			}
		} else {
			for (int i = 0; i < NUM_POINTS; i++) {
				if (i == 0) {
					eventTime = System.currentTimeMillis();
					MotionEvent e = MotionEvent
							.obtain(eventTime, eventTime,
									MotionEvent.ACTION_DOWN,
									mPoints[i * 2] + startShift,
									mPoints[i * 2 + 1], mPressures[i],
									mStrokeWidth, 0, 0, 0, 0, 0);
					mPenPluginInfoList.get(penPluginIndex).getPenPluginObject()
							.draw(e, mRect);
					e.recycle();
				} else if (i == NUM_POINTS - 1) {
					long currentTime = eventTime + i * 5L;
					MotionEvent e = MotionEvent
							.obtain(eventTime, currentTime,
									MotionEvent.ACTION_UP,
									mPoints[i * 2] - endShift,
									mPoints[i * 2 + 1], mPressures[i],
									mStrokeWidth, 0, 0, 0, 0, 0);
					mPenPluginInfoList.get(penPluginIndex).getPenPluginObject()
							.draw(e, mRect);
					e.recycle();
				} else {
					long currentTime = eventTime + i * 5L;
					MotionEvent e = MotionEvent
							.obtain(eventTime, currentTime,
									MotionEvent.ACTION_MOVE,
									mPoints[i * 2], mPoints[i * 2 + 1],
									mPressures[i], mStrokeWidth, 0, 0, 0, 0, 0);
					mPenPluginInfoList.get(penPluginIndex).getPenPluginObject()
							.draw(e, mRect);
					e.recycle();
				}
			}
		}
		// Detaches the bitmap from the plugin before the result is blitted.
		mPenPluginInfoList.get(penPluginIndex).getPenPluginObject()
				.setBitmap(null);
		canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
	}

	/**
	 * @param width
	 *            Sets the width of the preview stroke.
	 */
	public void setStrokeSize(float width) {
		mStrokeWidth = width;
	}

	/**
	 * @param alpha
	 *            Sets the alpha of the preview stroke.
	 */
	public void setStrokeAlpha(int alpha) {
		// Replaces only the top byte; alpha 0x80 on 0xFF112233 gives 0x80112233.
		mColor = (alpha << 24) | (mColor & 0x00FFFFFF);
	}

	/**
	 * @param color
	 *            Sets the color of the preview stroke.
	 */
	public void setStrokeColor(int color) {
		// The full ARGB value is replaced, including alpha.
		mColor = color;
	}

	/**
	 * @param adnvance
	 *            Sets the AdvancedSetting of the preview stroke.
	 */
	public void setStrokeAdvancedSetting(String adnvance) {
		mAdvancedSetting = adnvance;
	}

	/**
	 * @param type
	 *            Sets the type of the preview stroke.
	 */
	public void setPenType(String type) {
		mPenType = type;
	}

	/**
	 * @param manager
	 *            Sets the manager of the pen plugin.
	 */
	public void setPenPlugin(SpenPenPluginManager manager) {
		mPenPluginManager = manager;
		// onDraw indexes this cached list with the manager's index, so the two must stay in step.
		// The manager must be set before the first draw.
		mPenPluginInfoList = mPenPluginManager.getPenPluginInfoList();
	}

	/**
	 * @param num
	 *            Sets the number of points of the preview stroke.
	 */
	public void setStrokePointNum(int num) {
		// Static and shared by all instances; checkResolution picks it up on the next draw.
		NUM_POINTS = num;
	}

	/**
	 * @param margin
	 *            Sets the end margin of the preview stroke.
	 */
	public void setStrokeEndMargin(int margin) {
		// Read only in onLayout, so it applies at the next layout that changes bounds.
		PREVIEW_STROKE_END_MARGIN = margin;
	}

}
