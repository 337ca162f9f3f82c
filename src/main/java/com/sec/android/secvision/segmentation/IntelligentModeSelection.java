/*
 * Resolves the segmentation mode for a scribble stroke, turning the intelligent foreground and
 * background modes into the matching manual loop modes and passing every other mode through. Two
 * flatness measures compare the straight distance between a stroke's first and last points with
 * either its bounding box or its drawn length. Both read the first and last point, so the stroke
 * needs at least one recorded point.
 */
package com.sec.android.secvision.segmentation;

import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;

public class IntelligentModeSelection {
	private final static String TAG = "PEDIT_IntelligentModeSelection";

	private static double THRESHOLD = 0.5;
	private static double MIN_LENGTH = 10;

	public static SegmentationMode decideSegmentationMode(ScribblePath inputPath) {
		SegmentationMode mode = inputPath.getSegmentationMode();
		switch (mode) {
		case MODE_INTELLIGENT_FG:
			mode = SegmentationMode.MODE_MANUAL_LOOP_FG;
			break;
		case MODE_INTELLIGENT_BG:
			mode = SegmentationMode.MODE_MANUAL_LOOP_BG;
			break;
		default:
			break;
		}

		return mode;
	}

	private static double calculateFlatnessByBound(ScribblePath inputPath) {
		// distance between start and end points
		ArrayList<ScribblePoint> point_array = inputPath.getPointArray();
		ScribblePoint startPoint = point_array.get(0);
		ScribblePoint endPoint = point_array.get(point_array.size() - 1);
		double dist = Math.sqrt(Math.pow(endPoint.x - startPoint.x, 2) + Math.pow(endPoint.y - startPoint.y, 2));

		RectF rect = new RectF();
		inputPath.computeBounds(rect, true);

		// mean of bounds width and height
		double area = (float) (rect.width() + rect.height()) / 2;

		double flatness;
		// Bounds whose mean side is under one pixel, such as a single tap, give Double.MAX_VALUE
		// rather than a division by a near-zero value.
		if (area < 1) {
			flatness = Double.MAX_VALUE;
		} else {
			// Example: start (0,0) and end (30,40) give a distance of 50, bounds of 100 x 60 give
			// a mean of 80, and the flatness is 0.625.
			flatness = dist / area;
		}

		Log.i(TAG, "flatness = " + flatness + ", dist = " + dist + ", area = " + area + "(sx:" + startPoint.x
				+ ", ex:" + endPoint.x + "sy:" + startPoint.y + ", ey:" + endPoint.y + "), (width:" + rect.width()
				+ ", height:" + rect.height() + ")");

		return flatness;

	}

	private static double calculateFlatnessByLength(ScribblePath inputPath) {
		// distance between start and end points
		ArrayList<ScribblePoint> point_array = inputPath.getPointArray();
		ScribblePoint startPoint = point_array.get(0);
		ScribblePoint endPoint = point_array.get(point_array.size() - 1);
		double dist = Math.sqrt(Math.pow(endPoint.x - startPoint.x, 2) + Math.pow(endPoint.y - startPoint.y, 2));

		// total length along the path
		ScribblePoint prev = point_array.get(0);
		ScribblePoint curr;
		double length = 0;
		// The first step pairs the first point with itself and adds zero.
		for (ScribblePoint p : point_array) {
			curr = p;
			length += Math.sqrt(Math.pow(curr.x - prev.x, 2) + Math.pow(curr.y - prev.y, 2));
			prev = curr;
		}

		double flatness;
		if (length < MIN_LENGTH) {
			flatness = Double.MAX_VALUE;
		} else {
			// A straight stroke gives 1, while a loop that ends where it began gives nearly 0.
			flatness = dist / length;
		}

		Log.i(TAG, "flatness = " + flatness + ", distance = " + dist + ", length = " + length);

		return flatness;
	}

}
