/*
 * Handles one answer from the AI service: the request counts as done only for a DONE code with an
 * error-free result, the outcome and elapsed time go to analytics and the log, and the listener
 * then gets either the decoded images, each scaled to the sent image's size, or a failure carrying
 * the result code's name.
 */
package genai;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import analytics.AnalyticsLogger;

import com.samsung.android.lvmmanager.ai.AIDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the AI service's answer to one edit request into bitmaps at the size of the image that was
 * sent, hands them to the listener and logs how the request ended and how long it took.
 */
public final class ResponseHandler implements AIDelegate.Callback {
    public final RequestInfo requestInfo;
    public final Bitmap image;
    public final Bitmap mask;
    public final ProcessingListener listener;
    public final Context context;
    public final Object request;
    public final String requestType;
    public final long startMillis;
    /** 0 for sketch-guided requests, 1 for plain edits. */
    public final int kind;

    public ResponseHandler(RequestInfo requestInfo, Bitmap image, Bitmap mask, ProcessingListener listener, Context context,
                           Object request, String requestType, long startMillis, int kind) {
        this.requestInfo = requestInfo;
        this.image = image;
        this.mask = mask;
        this.listener = listener;
        this.context = context;
        this.request = request;
        this.requestType = requestType;
        this.startMillis = startMillis;
        this.kind = kind;
    }

    @Override
    public void onResponse(RESULT_CODE resultCode, AIDelegate.ResponseResult result) {
        // Wall-clock time since startMillis, used by both the analytics entry and the log line.
        long duration = System.currentTimeMillis() - startMillis;
        boolean done = resultCode == RESULT_CODE.DONE && result != null && !result.isError;
        // Analytics prefers the service's own error code and falls back to the result code's name;
        // the listener below always gets the result code's name.
        String error = done ? null : (result != null && result.errorCode != null ? result.errorCode : resultCode.name());
        // Status 0 marks success and 1 failure.
        AnalyticsLogger.logRequest(context, context.getPackageName(), requestType, done ? 0 : 1, error, startMillis, duration);
        Log.i(RequestInfo.modelName, "onResponse " + resultCode + " after " + duration + " ms");
        // Without a listener the answer is only logged.
        if (listener == null) {
            return;
        }
        if (!done) {
            listener.onProcessingFailed(resultCode.name(), result != null ? result.errorMessage : null);
            return;
        }
        List<Bitmap> images = decode(result);
        // A DONE answer whose images are all missing or undecodable is reported as an ERROR
        // failure.
        if (images.isEmpty()) {
            listener.onProcessingFailed(RESULT_CODE.ERROR.name(), "no image in the response");
        } else {
            listener.onProcessingDone(images);
        }
    }

    private List<Bitmap> decode(AIDelegate.ResponseResult result) {
        List<Bitmap> out = new ArrayList<>();
        // Ready bitmaps come first, then byte arrays in their order; null entries and bytes
        // BitmapFactory cannot decode are skipped.
        if (result.bitmapImages != null) {
            for (Bitmap b : result.bitmapImages) {
                if (b != null) out.add(fit(b));
            }
        }
        if (result.bytesImages != null) {
            for (byte[] bytes : result.bytesImages) {
                Bitmap b = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (b != null) out.add(fit(b));
            }
        }
        return out;
    }

    /** The request was sent scaled down; the result comes back at the original image's size. */
    private Bitmap fit(Bitmap b) {
        // With no source image, or a result already at its size, the bitmap is kept; a 512×384
        // result for a 1024×768 image is scaled up with filtering.
        if (image == null || (b.getWidth() == image.getWidth() && b.getHeight() == image.getHeight())) {
            return b;
        }
        return Bitmap.createScaledBitmap(b, image.getWidth(), image.getHeight(), true);
    }
}
