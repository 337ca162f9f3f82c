package service;

import android.content.Context;
import android.graphics.Bitmap;

import com.samsung.android.lvmmanager.LvmManager;

import genai.ProcessingListener;

/** What a bound client asks of the AI processing service. */
public interface ProcessingCallback {
    void runGenAI(LvmManager lvmManager, Bitmap image, Bitmap mask, Bitmap sketch, Bitmap sketchExtra, Boolean resize, String prompt,
                  ProcessingListener listener, Context context, boolean outPainting, boolean preferOnDevice);

    void cancelProcessing();
}
