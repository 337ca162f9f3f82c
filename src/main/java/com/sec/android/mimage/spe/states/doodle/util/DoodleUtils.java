/*
 * Turns touch input into vertex geometry for pen strokes and loads the shaders that draw it.
 * getInfo must see each MotionEvent, starting with ACTION_DOWN, so that its static speed, pressure
 * and weight values are current before getStrokePoints or the getSemiCircle methods call
 * getEffectiveStroke. getEffectiveStroke scales the pen size by those values and limits how much
 * the size changes between calls. The geometry methods turn a normalised point into vertex arrays
 * whose offsets are the stroke size divided by the surface size on each axis. All state is static,
 * so every caller shares it and overwrites it.
 */
package com.sec.android.mimage.spe.states.doodle.util;

import android.content.Context;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import com.sec.android.mimage.spe.states.doodle.pen.Stroke;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DoodleUtils {

	private static final String TAG = "Doodle_GLUtil";
	/**
	 * Squared stylus pressure from the latest down or moved event, or 0 for non-stylus input;
	 * setStrokeSize also reads it to seed mPrevStrokeSize.
	 */
	public static float pressure;
	/**
	 * Last angle passed to getStrokePoints, stored before any wrapping.
	 */
	public static double angle;
	/**
	 * Written into every highlight vertex as its third value.
	 */
	public static float strokeOffset;
	public static float scale = 1.0f;
	public static float MIN_STROKE_SIZE = 0.2f;
	/**
	 * Weights for the pressure and speed contributions, indexed by PRESSURE and SPEED; each
	 * ACTION_DOWN overwrites them with 0.7/0.3 for a stylus, or 0/1 otherwise.
	 */
	private static final float[] weightage = { 0.5f, 0.5f };

	/**
	 * Pressure above MAX_PRESSURE is clamped, so a squared pressure of 0.5 already gives the full
	 * pressure contribution.
	 */
	public static final float MAX_PRESSURE = 0.5f;
	public static final float MIN_PRESSURE = 0.0f;
	/**
	 * Speed is clamped into [MIN_SPEED, MAX_SPEED] before its contribution is derived.
	 */
	public static final float MAX_SPEED = 4.0f;
	public static final float MIN_SPEED = 0.0f;

	protected static final int PRESSURE = 0;
	protected static final int SPEED = 1;
	/**
	 * Angle returned by the previous getAngle call; -1 means there is none, and ACTION_DOWN resets
	 * it.
	 */
	protected static double prevAngle2 = -1;
	
	/**
	 * After getInfo both contributions lie in [0, 1], and getEffectiveStroke blends them.
	 */
	protected static float pressureContribution;
	protected static float speedContribution;
	/**
	 * diagonal divides every movement distance, so a zero value makes any movement count as
	 * MAX_SPEED after clamping.
	 */
	protected static float prevX, prevY, diagonal;
	protected static double speed;
	/**
	 * Uptime in milliseconds of the last event that getInfo processed.
	 */
	protected static long time;
	/**
	 * Set on ACTION_DOWN from the first pointer's tool type, and kept for the rest of the gesture.
	 */
	protected static boolean isSpen;
	/**
	 * Base size set through setStrokeSize; it is used only to seed mPrevStrokeSize.
	 */
	protected static float strokeSize;

	/**
	 * Builds four interleaved x, y, u, v vertices for a rectangle given in pixels, in the order
	 * top-left, bottom-left, top-right, bottom-right, with v = 0 on the top row. x maps to [-1, 1]
	 * from left to right and y to [1, -1] from top to bottom; for example, left 0 and width 540 of
	 * 1080 give x from -1 to 0.
	 */
	public static float[] getNormalizedCoordinatesWithTextureBuff(float mMarginLeft, float mMarginTop, float mViewWidth, float mViewHeight, int totalWidth, int totalHeight) {

		return new float[] {
				((mMarginLeft / totalWidth) * 2.0f - 1.0f), (1.0f - 2.0f * mMarginTop / (float) totalHeight), 0.0f, 0.0f,
				((mMarginLeft / totalWidth) * 2.0f - 1.0f), (1.0f - (float) 2.0f * (mMarginTop + mViewHeight) / (float) totalHeight),
				0.0f, 1.0f,
				((mMarginLeft + mViewWidth) * 2.0f / totalWidth - 1.0f), (1.0f - 2.0f * mMarginTop / (float) totalHeight), 1.0f, 0.0f,
				((mMarginLeft + mViewWidth) * 2.0f / totalWidth - 1.0f), (1.0f - (float) 2.0f * (mMarginTop + mViewHeight) / (float) totalHeight),
				1.0f, 1.0f };
	}

	/**
	 * Same rectangle and vertex order as getNormalizedCoordinatesWithTextureBuff, but each v is
	 * flipped, so v = 1 on the top row.
	 */
	public static float[] getNormalizedCoordinatesWithTextureBuffForMask(float mMarginLeft, float mMarginTop, float mViewWidth, float mViewHeight, int totalWidth, int totalHeight) {

		return new float[] {
				((mMarginLeft / totalWidth) * 2.0f - 1.0f), (1.0f - 2.0f * mMarginTop / (float) totalHeight), 0.0f, 1.0f,
				((mMarginLeft / totalWidth) * 2.0f - 1.0f), (1.0f - (float) 2.0f * (mMarginTop + mViewHeight) / (float) totalHeight),
				0.0f, 0.0f,
				((mMarginLeft + mViewWidth) * 2.0f / totalWidth - 1.0f), (1.0f - 2.0f * mMarginTop / (float) totalHeight), 1.0f, 1.0f,
				((mMarginLeft + mViewWidth) * 2.0f / totalWidth - 1.0f), (1.0f - (float) 2.0f * (mMarginTop + mViewHeight) / (float) totalHeight),
				1.0f, 0.0f };
	}

	/**
	 * Maps a pixel point to normalised coordinates with y pointing up; for example, (270, 0) on a
	 * 1080 by 1920 surface gives (-0.5, 1).
	 */
	public static float[] screenToNorm(float x, float y, float DSX, float DSY) {
		return new float[] { 2f * x / DSX - 1f, 1f - 2f * y / DSY };
	}

	/**
	 * Compiles both shaders from raw resources and links them into a program. It returns 0 after
	 * logging the GL info log if either compile or the link fails, and otherwise returns the
	 * program handle. The calling thread needs a current GL context.
	 */
	public static int getProgram(Context context, int vertexID, int fragID) {

		// One-element out array, reused for every status query.
		int[] status = new int[1];

		String vertexShader = rawFileAsString(context, vertexID);
		String fragmentShader = rawFileAsString(context, fragID);

		int vShaderHandle = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
		int fShaderHandle = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);

		GLES20.glShaderSource(vShaderHandle, vertexShader);
		GLES20.glShaderSource(fShaderHandle, fragmentShader);

		GLES20.glCompileShader(vShaderHandle);
		GLES20.glGetShaderiv(vShaderHandle, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == GLES20.GL_FALSE) {
			Log.e(TAG, "vertex shader compilation failed....");
			Log.e(TAG, GLES20.glGetShaderInfoLog(vShaderHandle));
			return 0;
		} else {
			Log.i(TAG, "vertex shader compilation successful");
		}

		GLES20.glCompileShader(fShaderHandle);
		GLES20.glGetShaderiv(fShaderHandle, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == GLES20.GL_FALSE) {
			Log.e(TAG, "fragment shader compilation failed....");
			Log.e(TAG, GLES20.glGetShaderInfoLog(fShaderHandle));
			return 0;
		} else {
			Log.i(TAG, "fragment shader compilation successful");
		}

		int programHandle = GLES20.glCreateProgram();
		GLES20.glAttachShader(programHandle, vShaderHandle);
		GLES20.glAttachShader(programHandle, fShaderHandle);
		GLES20.glLinkProgram(programHandle);

		GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, status, 0);
		if (status[0] == 0) {
			Log.e(TAG, "program link error...");
			Log.e(TAG, GLES20.glGetProgramInfoLog(programHandle));
			return 0;
		} else {
			Log.i(TAG, "program link successful");
		}
		return programHandle;
	}

	/**
	 * Appends '\n' after every line, including the last one, so the text always ends in a newline.
	 * Returns null if reading throws.
	 */
	public static String rawFileAsString(Context context, int id) {
		InputStream inputStream = context.getResources().openRawResource(id);
		InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
		BufferedReader bufferReader = new BufferedReader(inputStreamReader);
		StringBuilder sBuilder = new StringBuilder();
		String line, mReturnRawFileAsString = null;
		try {
			while ((line = bufferReader.readLine()) != null) {
				sBuilder.append(line);
				sBuilder.append('\n');
			}
			mReturnRawFileAsString = sBuilder.toString();
		} catch (IOException e) {
			Log.e(TAG, "IOException : " + e.toString());
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				Log.e(TAG, "IOException : " + e.getMessage());
			}

		}
		return mReturnRawFileAsString;
	}

	/**
	 * Turns a vector into a direction angle, then keeps that angle within π/2 of the result of the
	 * previous call. The result is stored in prevAngle2, so the order of calls matters.
	 */
	public static double getAngle(float x, float y) {
		double angle = Math.atan(y / x);
		if (angle < 0) {
			angle += 2 * Math.PI;
		}

		if (angle >= 2 * Math.PI) {
			angle -= 2 * Math.PI;
		}

		// After this step the value lies in [0, π): atan gives (-π/2, π/2), and negative values
		// were moved to (3π/2, 2π) and then back by π.
		if (angle >= Math.PI) {
			angle -= Math.PI;
		}

		// For y > 0 and a non-zero x, the angle moves into [π, 2π); for example, x = 1, y = 1
		// gives π/4 and then 5π/4.
		if (x < 0 && y > 0) {
			angle += Math.PI;
		} else if (x > 0 && y > 0) {
			angle += Math.PI;
		}

		if (prevAngle2 != -1) {
			// Takes the circular gap to the previous angle; a gap above π/2 turns the angle by π,
			// which leaves it within π/2 of the previous one. Example: previous 0.1 and new 3.1
			// give a gap of 3.0, so the angle becomes 3.1 − π ≈ −0.04 and then wraps to about
			// 6.24.
			if (Math.min(2 * Math.PI - Math.abs(prevAngle2 - angle), Math.abs(prevAngle2 - angle)) > Math.PI / 2) {

				if (angle > prevAngle2) {
					angle = angle - Math.PI;
				} else {
					angle = angle + Math.PI;
				}

				if (angle < 0) {
					angle += 2 * Math.PI;
				}

				if (angle > 2 * Math.PI) {
					angle -= 2 * Math.PI;
				}
			}
		}
		prevAngle2 = angle;
		return angle;
	}

	/**
	 * Applies the same mapping as the first part of getAngle but skips the continuity step, so it
	 * neither reads nor updates prevAngle2.
	 */
	public static double getActualAngle(float x, float y) {
		double angle = Math.atan(y / x);
		if (angle < 0) {
			angle += 2 * Math.PI;
		}
		
		if (angle >= 2 * Math.PI) {
			angle -= 2 * Math.PI;
		}

		if (angle >= Math.PI) {
			angle -= Math.PI;
		}

		if (x < 0 && y > 0) {
			angle += Math.PI;
		} else if (x > 0 && y > 0) {
			angle += Math.PI;
		}
				
		return angle;
	}

	/**
	 * Returns the cross-section of the stroke at (x, y) for the given pen: points offset from (x,
	 * y) by the size over DSX and DSY, each followed by one or two extra values per vertex. Pen
	 * IDs that no case handles return null.
	 */
	public static float[] getStrokePoints(int penID, float x, float y, int DSX, int DSY, float strokeSize, double angle) {

		float tempStroke;
		float[] strokePoints = null;
		DoodleUtils.angle = angle;

		switch (penID) {
		// The normal pen falls through to the mosaic and eraser geometry; only the eraser skips
		// getEffectiveStroke, which would otherwise also update the rate-limit state.
		case PenConstants.PEN_NORMAL:

		case PenConstants.PEN_MOSAIC:
		case PenConstants.PEN_ERASER:
			if (penID != PenConstants.PEN_ERASER) {
				tempStroke = getEffectiveStroke(strokeSize);
			} else {
				tempStroke = strokeSize;
			}

			if (angle > 2 * Math.PI) {
				angle -= 2 * Math.PI;
			}

			float MarginLeft = tempStroke / (float) DSX;
			float MarginTop = tempStroke / (float) DSY;

			// Two vertices: (x, y) shifted by (MarginLeft·sinθ, MarginTop·cosθ) with third value
			// 1, and the opposite shift with 0. For example, θ = 0 moves only in y.
			strokePoints = new float[6];
			strokePoints[0] = (float) (x + MarginLeft * Math.sin(angle));
			strokePoints[1] = (float) (y + MarginTop * Math.cos(angle));
			strokePoints[2] = 1.0f;
			strokePoints[3] = (float) (x - MarginLeft * Math.sin(angle));
			strokePoints[4] = (float) (y - MarginTop * Math.cos(angle));
			strokePoints[5] = 0.0f;
			break;

		case PenConstants.PEN_CALLIGRAPHY:

			MarginLeft = strokeSize / (float) DSX;
			MarginTop = strokeSize / (float) DSY;
			strokePoints = new float[6];
			boolean clockwise = false;

			if (angle < 0) {
				angle = (2 * Math.PI) + angle;
			} else if (angle > 2 * Math.PI) {
				angle -= 2 * Math.PI;
			}

			// clockwise records whether the direction was in the first half-turn before the angle
			// is folded into [0, π].
			if (angle < Math.PI) {
				clockwise = true;
			}

			if (angle > Math.PI) {
				angle -= Math.PI;
			}

			// The nib angle stays at π/4 unless the direction lies strictly between 133° and 137°,
			// where it is nudged by up to 2°. Example: at 136° the nib is 46° when clockwise is
			// true and 44° when it is false.
			double tempAngle = Math.PI / 4;

			if (clockwise) {

				double tempAngle1 = 180 * angle / Math.PI;

				if (tempAngle1 > 135 && tempAngle1 < 137) {
					tempAngle += ((137 - tempAngle1) * Math.PI / 180);
				}

				if (tempAngle1 > 133 && tempAngle1 <= 135) {
					tempAngle -= ((tempAngle1 - 133) * Math.PI / 180);
				}
			} else {

				double tempAngle1 = 180 * angle / Math.PI;

				if (tempAngle1 > 135 && tempAngle1 < 137) {
					tempAngle -= ((137 - tempAngle1) * Math.PI / 180);
				}

				if (tempAngle1 > 133 && tempAngle1 <= 135) {
					tempAngle += ((tempAngle1 - 133) * Math.PI / 180);
				}
			}

			strokePoints[0] = (float) (x + MarginLeft * Math.cos(tempAngle));
			strokePoints[1] = (float) (y + MarginTop * Math.sin(tempAngle));
			strokePoints[2] = 1.0f;
			strokePoints[3] = (float) (x - MarginLeft * Math.cos(tempAngle));
			strokePoints[4] = (float) (y - MarginTop * Math.sin(tempAngle));
			strokePoints[5] = 0.0f;
			break;
		// Multiplies the effective size by the weight total of 5 and splits the cross-section from
		// p1 to p2 into bands in the ratio 2:1:2. That gives six x, y, value vertices: p3 at 2/5
		// and p4 at 3/5 of the way from p1 to p2, p1 and p2 themselves, and the midpoint twice.
		case PenConstants.PEN_GLOW:
			tempStroke = getEffectiveStroke(strokeSize);
			if (angle > 2 * Math.PI) {
				angle -= 2 * Math.PI;
			}

			int[] weights = new int[] { 2, 1, 2 };
			float sumOfWeights = weights[0] + weights[1] + weights[2];
			float[] relativeWeights = new float[] { (float) weights[0] / sumOfWeights, (float) weights[1] / sumOfWeights,
					(float) weights[2] / sumOfWeights };

			// This is the same factor of 5 that getSemiCircleGlow applies to its radius.
			tempStroke *= weights[0] + weights[1] + weights[2];

			MarginLeft = tempStroke / (float) DSX;
			MarginTop = tempStroke / (float) DSY;

			strokePoints = new float[18];

			float p1x, p1y, p2x, p2y, p3x, p3y, p4x, p4y;

			p1x = (float) (x + MarginLeft * Math.sin(angle));
			p1y = (float) (y + MarginTop * Math.cos(angle));
			p2x = (float) (x - MarginLeft * Math.sin(angle));
			p2y = (float) (y - MarginTop * Math.cos(angle));
			p3x = (p1x + (p2x - p1x) * (relativeWeights[0]));
			p3y = (p1y + (p2y - p1y) * (relativeWeights[0]));
			p4x = (p1x + (p2x - p1x) * (relativeWeights[0] + relativeWeights[1]));
			p4y = (p1y + (p2y - p1y) * (relativeWeights[0] + relativeWeights[1]));

			strokePoints[0] = p3x;
			strokePoints[1] = p3y;
			strokePoints[2] = 1.0f;
			strokePoints[3] = p1x;
			strokePoints[4] = p1y;
			strokePoints[5] = 0.0f;
			strokePoints[6] = p2x;
			strokePoints[7] = p2y;
			strokePoints[8] = 0.0f;

			strokePoints[9] = p4x;
			strokePoints[10] = p4y;
			strokePoints[11] = 0.0f;
			strokePoints[12] = (p1x + p2x) / 2;
			strokePoints[13] = (p1y + p2y) / 2;
			strokePoints[14] = 0.5f;
			strokePoints[15] = (p1x + p2x) / 2;
			strokePoints[16] = (p1y + p2y) / 2;
			strokePoints[17] = 0.5f;
			break;

		// Uses the raw size with no pressure or speed scaling; each of the two vertices is x, y,
		// strokeOffset, then 0 or 1.
		case PenConstants.PEN_HIGHLIGHT:
			if (angle > 2 * Math.PI) {
				angle -= 2 * Math.PI;
			}
			MarginLeft = strokeSize / (float) DSX;
			MarginTop = strokeSize / (float) DSY;
			strokePoints = new float[8];

			p1x = (float) (x + MarginLeft * Math.sin(angle));
			p1y = (float) (y + MarginTop * Math.cos(angle));
			p2x = (float) (x - MarginLeft * Math.sin(angle));
			p2y = (float) (y - MarginTop * Math.cos(angle));

			strokePoints[0] = p1x;
			strokePoints[1] = p1y;
			strokePoints[2] = strokeOffset;
			strokePoints[3] = 0.0f;
			strokePoints[4] = p2x;
			strokePoints[5] = p2y;
			strokePoints[6] = strokeOffset;
			strokePoints[7] = 1.0f;

			break;
		}
		return strokePoints;
	}

	/**
	 * Size returned by the previous getEffectiveStroke call, or the seed from getInfo or
	 * setStrokeSize; -1 turns off the rate limit for the next call.
	 */
	private static float mPrevStrokeSize = -1;

	/**
	 * Scales strokeSize between MIN_STROKE_SIZE and 1 times itself by the weighted contribution,
	 * then limits the change from the previous result to Stroke.mPreviewLineLength / 8. Each call
	 * updates mPrevStrokeSize. Example: a finger with speed weight 1, speedContribution 0.5 and
	 * size 10 gives 10 × (0.2 + 0.8 × 0.5) = 6.
	 */
	public static float getEffectiveStroke(float strokeSize) {
		float overAllContribution;
		float effectiveStrokeSize;

		if (isSpen) {
			overAllContribution = (pressureContribution * weightage[PRESSURE] + speedContribution * weightage[SPEED]);
		} else {
			overAllContribution = speedContribution * weightage[SPEED];
		}
		effectiveStrokeSize = strokeSize * (MIN_STROKE_SIZE + (1 - MIN_STROKE_SIZE) * overAllContribution);
		float limit = Stroke.mPreviewLineLength / 8.0f;
		// The allowance grows, up to fourfold, only for a stylus whose size is increasing; a
		// shrinking size always uses the base limit.
		limit *= (isSpen ? (mPrevStrokeSize < effectiveStrokeSize ? 1 + 3 * pressureContribution : 1) : 1);
		if (mPrevStrokeSize != -1) {

			if (Math.abs(mPrevStrokeSize - effectiveStrokeSize) > limit) {
				if (effectiveStrokeSize > mPrevStrokeSize) {
					effectiveStrokeSize = mPrevStrokeSize + limit;
				} else {
					effectiveStrokeSize = mPrevStrokeSize - limit;
				}
			}
		}
		mPrevStrokeSize = effectiveStrokeSize;
		return effectiveStrokeSize;
	}

	/**
	 * Builds a full circle as a centre vertex with third value 0.5, followed by rim vertices from
	 * 0 to 2π. The last rim vertex repeats the first. The radii on each axis are the same as in
	 * getStrokePoints, and the eraser uses the raw size.
	 */
	public static float[] getSemiCircle(int penID, float actualTouchX, float actualTouchY, int DSX, int DSY, float strokeSize) {

		float tempStroke;
		if (penID != PenConstants.PEN_ERASER) {
			tempStroke = getEffectiveStroke(strokeSize);
		} else {
			tempStroke = strokeSize;
		}

		float MarginLeft = tempStroke / (float) DSX;
		float MarginTop = tempStroke / (float) DSY;
		float[] points = { actualTouchX, actualTouchY };

		int noOfVertices = 250;
		double angle;

		// 3 floats for the centre plus 3 for each of 251 rim points, 756 floats in total.
		float[] strokePoints = new float[3 + (noOfVertices + 1) * 3];

		int index = 0;
		strokePoints[index++] = points[0];
		strokePoints[index++] = points[1];
		strokePoints[index++] = 0.5f;

		for (int i = 0; i <= noOfVertices; i++) {
			angle = 2 * Math.PI * i / noOfVertices;
			strokePoints[index++] = (float) (points[0] + MarginLeft * Math.sin(angle));
			strokePoints[index++] = (float) (points[1] + MarginTop * Math.cos(angle));
			strokePoints[index++] = 0.0f;
		}

		return strokePoints;
	}

	/**
	 * Same layout as getSemiCircle, with a radius five times the effective size; the call also
	 * advances the getEffectiveStroke state.
	 */
	public static float[] getSemiCircleGlow(float actualTouchX, float actualTouchY, int DSX, int DSY, float strokeSize) {

		float tempStroke;
		tempStroke = 5 * getEffectiveStroke(strokeSize);

		float MarginLeft = tempStroke / (float) DSX;
		float MarginTop = tempStroke / (float) DSY;
		float[] points = { actualTouchX, actualTouchY };

		int noOfVertices = 250;
		double angle;

		float[] strokePoints = new float[3 + (noOfVertices + 1) * 3];

		int index = 0;
		strokePoints[index++] = points[0];
		strokePoints[index++] = points[1];
		strokePoints[index++] = 0.5f;

		for (int i = 0; i <= noOfVertices; i++) {
			angle = 2 * Math.PI * i / noOfVertices;
			strokePoints[index++] = (float) (points[0] + MarginLeft * Math.sin(angle));
			strokePoints[index++] = (float) (points[1] + MarginTop * Math.cos(angle));
			strokePoints[index++] = 0.0f;
		}

		return strokePoints;
	}

	/**
	 * Same circle with four floats per vertex, the third always strokeOffset, and the raw size: 4
	 * + 251 × 4 = 1008 floats.
	 */
	public static float[] getSemiCircleHighlight(float actualTouchX, float actualTouchY, int DSX, int DSY, float strokeSize) {

		float MarginLeft = strokeSize / (float) DSX;
		float MarginTop = strokeSize / (float) DSY;
		float[] points = { actualTouchX, actualTouchY };

		int noOfVertices = 250;
		double angle;

		float[] strokePoints = new float[4 + (noOfVertices + 1) * 4];

		int index = 0;
		strokePoints[index++] = points[0];
		strokePoints[index++] = points[1];

		strokePoints[index++] = strokeOffset;

		strokePoints[index++] = 0.5f;

		for (int i = 0; i <= noOfVertices; i++) {
			angle = 2 * Math.PI * i / noOfVertices;
			strokePoints[index++] = (float) (points[0] + MarginLeft * Math.sin(angle));
			strokePoints[index++] = (float) (points[1] + MarginTop * Math.cos(angle));

			strokePoints[index++] = strokeOffset;

			strokePoints[index++] = 0.0f;
		}

		return strokePoints;
	}

	/**
	 * Smallest unsigned angle between two directions, in [0, π]; for example, 350° and 10° give
	 * 340, which folds to 20°. The Java remainder can be negative when the inputs differ by more
	 * than one turn.
	 */
	public static double angleBetween(double angle1, double angle2) {
		// convert to degrees
		angle1 = (180 / Math.PI) * angle1;
		angle2 = (180 / Math.PI) * angle2;

		double ang = (angle1 - angle2 + 360) % 360;
		if (ang > 180)
			ang = 360 - ang;

		// convert back to radians
		ang = (Math.PI * ang) / 180;
		return ang;
	}

	/**
	 * Updates the shared state from one MotionEvent. ACTION_DOWN resets the angle history, detects
	 * a stylus, picks the weights and seeds mPrevStrokeSize. Any movement recomputes speed, and
	 * ACTION_UP forces MAX_SPEED, which gives a speed contribution of 0.
	 */
	public static void getInfo(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			prevAngle2 = -1;
			// With this starting speed the first speed contribution is (1 − (0.2/4)^0.25)/0.75 ≈
			// 0.70.
			speed = 0.20f;
			time = SystemClock.uptimeMillis();
			prevX = event.getX();
			prevY = event.getY();
			isSpen = event.getPointerCount() > 0 && event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS;

			pressure = isSpen ? event.getPressure() * event.getPressure() : 0;
			// A stylus seeds max(MIN_STROKE_SIZE × 0.5 × strokeSize, 5 × min(pressure, 0.1) ×
			// strokeSize), and a finger seeds half of strokeSize; for example, pressure 0.04 and
			// size 20 give max(2, 4) = 4.
			mPrevStrokeSize = isSpen ? Math.max(MIN_STROKE_SIZE * 0.5f * strokeSize, Math.min(pressure, 0.1f) * 5 * strokeSize) : 0.5f * strokeSize;

			if (isSpen) {
				weightage[PRESSURE] = 0.7f;
				weightage[SPEED] = 0.3f;
			} else {
				weightage[PRESSURE] = 0;
				weightage[SPEED] = 1;
			}
		}

		if (prevX != event.getX() || prevY != event.getY()) {
			// Speed is distance over diagonal per second, times scale: 54 px with diagonal 2160 in
			// 25 ms gives 1.0, and the speed contribution becomes about 0.39. With 0 ms elapsed
			// the speed is infinite and clamps to MAX_SPEED.
			speed = (Math.sqrt((prevX - event.getX()) * (prevX - event.getX()) + (prevY - event.getY()) * (prevY - event.getY())) / diagonal)
					/ (0.001f * (SystemClock.uptimeMillis() - time)) * scale;

			pressure = isSpen ? event.getPressure() * event.getPressure() : 0;
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			speed = MAX_SPEED;
		}

		// Linear in pressure: a squared pressure of 0.25 against the 0.5 cap gives 0.5.
		pressureContribution = (float) Math.max(0, Math.pow(((Math.min(MAX_PRESSURE, pressure) - MIN_PRESSURE) / (MAX_PRESSURE - MIN_PRESSURE)), 1));

		speed = speed < 0 ? 0 : speed;
		speed = speed > MAX_SPEED ? MAX_SPEED : speed;

		// Falls from 1 at rest to 0 at MAX_SPEED along a fourth-root curve; min caps it at 1 for
		// speeds below about 0.016.
		speedContribution = (float) Math.min((float) (1 - Math.pow((speed - MIN_SPEED) / (MAX_SPEED - MIN_SPEED), 0.25)) / 0.75f, 1);
		// Updated on every event, moved or not, so the next speed counts only the time since this
		// event.
		time = SystemClock.uptimeMillis();
		prevX = event.getX();
		prevY = event.getY();
	}

	public static void setDiagonalLength(float diag) {
		diagonal = diag;
	}

	public static void setScale(float dragScale) {
		scale = dragScale;
	}

	/**
	 * Also reseeds mPrevStrokeSize with the ACTION_DOWN formula, using the current isSpen and
	 * pressure values.
	 */
	public static void setStrokeSize(float mStrokeSize) {
		strokeSize = mStrokeSize;
		mPrevStrokeSize = isSpen ? Math.max(MIN_STROKE_SIZE * 0.5f * strokeSize, Math.min(pressure, 0.1f) * 5 * strokeSize) : 0.5f * strokeSize;
	}
}
