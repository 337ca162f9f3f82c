/*
 * Finds the largest boundary rectangle in an image with the AI service boundary detector and waits
 * for the detection task to finish. It returns the rectangle only when the feature is available
 * and the rectangle meets the caller's minimum width and height. A failed or interrupted task, a
 * missing result or an undersized rectangle all yield null.
 */
package com.samsung.android.imagerectextractor;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;

import com.samsung.android.sdk.scs.ai.AiServices;
import com.samsung.android.sdk.scs.ai.image.Boundary;
import com.samsung.android.sdk.scs.base.feature.Feature;
import com.samsung.android.sdk.scs.base.tasks.Task;
import com.samsung.android.sdk.scs.base.tasks.Tasks;

import java.util.concurrent.ExecutionException;

public class RectExtractor {

    private static final String TAG = "RectExtractor";

    public static Rect getImageBoundary(Uri imageUri, int minWidth, int minHeight, Context context) {
        Rect rect = null;

        // A checkFeature result of 0 is treated as available; any other value skips detection and
        // returns the still-null rect.
        if (Feature.checkFeature(context, "FEATURE_IMAGE_GET_BOUNDARIES") == 0) {
            Log.i(TAG, "FEATURE_IMAGE_GET_BOUNDARIES is available");
            Task<Boundary> task = AiServices.getBoundaryDetector(context).detectLargest(imageUri);

            try {
                Log.i(TAG, "try Tasks.await(task) start");
                // Tasks.await blocks the calling thread until detectLargest completes; a failure
                // or interrupt is logged and leaves rect null.
                Boundary sceneResult = Tasks.await(task);
                rect = sceneResult.getRect();
            } catch (ExecutionException e) {
                Log.d(TAG, "Task failed with an exception " + e.toString());
            } catch (InterruptedException e) {
                Log.d(TAG, "Task interrupted with an exception " + e.toString());
            }

            if(rect == null) {
                return null;
            }

            try {
                // Both limits are inclusive minimums: with minWidth 100, a rect 100 pixels wide
                // passes and one 99 pixels wide returns null.
                if(rect.width() < minWidth) {
                    return null;
                }

                if(rect.height() < minHeight) {
                    return null;
                }
            } catch (Exception e) {
                Log.d(TAG, "Returning rect error  " + e.toString());
                return null;
            }
        } else {
            Log.i(TAG, "FEATURE_IMAGE_GET_BOUNDARIES is not available. return null");
        }

        return rect;
    }
}
