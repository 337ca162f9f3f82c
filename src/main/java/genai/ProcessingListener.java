package genai;

import android.graphics.Bitmap;

import java.util.List;

/** Receives the outcome of a generative edit, on the thread the service answers on. */
public interface ProcessingListener {
    /** The edited images, each at the size of the image that was sent. */
    void onProcessingDone(List<Bitmap> results);

    /** The request failed, was cancelled or timed out; code is the result code's name. */
    void onProcessingFailed(String code, String message);
}
