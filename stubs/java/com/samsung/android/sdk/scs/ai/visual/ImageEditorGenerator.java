// Stand-in for the SCS SDK portrait generator (the vendor visual service can't be had): works on this device; each result is the subject's region (face or pet rect) of the input, scaled back to the input's size.
package com.samsung.android.sdk.scs.ai.visual;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;

import com.samsung.android.sdk.scs.base.ResultException;
import com.samsung.android.sdk.scs.base.tasks.Task;
import com.samsung.android.visual.ai.sdkcommon.image.ImageEditorConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImageEditorGenerator {
    public static final int RESULT_CANCELED = 1001;
    public static final int RESULT_INVALID_INPUT = 1027;

    private final Map<String, Task<ImageEditorResult>> mTasks = new HashMap<>();
    private final Map<String, Bundle> mRequests = new HashMap<>();

    public ImageEditorGenerator(Context context) {
    }

    public synchronized Task<ImageEditorResult> generate(VisualAppInfo appInfo, Bundle data) {
        Task<ImageEditorResult> task = new Task<>();
        mTasks.put(task.getTaskId(), task);
        mRequests.put(task.getTaskId(), data);
        return task;
    }

    /** Starts the generated tasks on a worker thread. */
    public synchronized void prepare() {
        for (Map.Entry<String, Task<ImageEditorResult>> entry : mTasks.entrySet()) {
            Task<ImageEditorResult> task = entry.getValue();
            Bundle data = mRequests.get(entry.getKey());
            new Thread(() -> run(task, data)).start();
        }
        mRequests.clear();
    }

    public synchronized void cancel(String taskId) {
        Task<ImageEditorResult> task = mTasks.remove(taskId);
        mRequests.remove(taskId);
        if (task != null) {
            task.setException(new ResultException(RESULT_CANCELED, "canceled"));
        }
    }

    public synchronized void release() {
        mTasks.clear();
        mRequests.clear();
    }

    private static void run(Task<ImageEditorResult> task, Bundle data) {
        Bitmap input = data.getParcelable(ImageEditorConst.KEY_PARAM_INPUT_BITMAP);
        Rect region = data.getParcelable(ImageEditorConst.KEY_PARAM_PORTRAIT_FACE_RECT_BY_USER);
        if (region == null) {
            region = data.getParcelable(ImageEditorConst.KEY_PARAM_ALPHA_RECT);
        }
        if (input == null || region == null || !region.intersect(0, 0, input.getWidth(), input.getHeight())) {
            task.setException(new ResultException(RESULT_INVALID_INPUT, "no input image or region"));
            return;
        }
        ArrayList<Bitmap> outputs = new ArrayList<>();
        int count = Math.max(1, data.getInt(ImageEditorConst.KEY_PARAM_SAMPLE_COUNT, 1));
        for (int i = 0; i < count; i++) {
            Bitmap subject = Bitmap.createBitmap(input, region.left, region.top, region.width(), region.height());
            outputs.add(Bitmap.createScaledBitmap(subject, input.getWidth(), input.getHeight(), true));
        }
        Bundle result = new Bundle();
        result.putParcelableArrayList(ImageEditorConst.KEY_PARAM_OUTPUT_BITMAP_LIST, outputs);
        task.setResult(new ImageEditorResult(result));
    }
}
