// Stand-in for the SCS SDK boundary detector (the vendor AI service can't be had): the largest boundary is the bounding box of the pixels that differ from the image's corner (background) colour.
package com.samsung.android.sdk.scs.ai.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;

import com.samsung.android.sdk.scs.base.ResultException;
import com.samsung.android.sdk.scs.base.tasks.Task;

import java.io.InputStream;

public class BoundaryDetector {
    private static final int NOT_FOUND = 1100;
    private static final int TOLERANCE = 48;

    private final Context mContext;

    public BoundaryDetector(Context context) {
        mContext = context;
    }

    public Task<Boundary> detectLargest(Uri imageUri) {
        Task<Boundary> task = new Task<>();
        new Thread(() -> {
            try (InputStream in = mContext.getContentResolver().openInputStream(imageUri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                Rect rect = bitmap == null ? null : foreground(bitmap);
                if (rect == null) {
                    task.setException(new ResultException(NOT_FOUND, "no boundary"));
                } else {
                    task.setResult(new Boundary(rect));
                }
            } catch (Exception e) {
                task.setException(e);
            }
        }).start();
        return task;
    }

    private static Rect foreground(Bitmap bitmap) {
        int background = bitmap.getPixel(0, 0);
        Rect rect = null;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                int distance = Math.abs(((pixel >> 16) & 0xFF) - ((background >> 16) & 0xFF))
                        + Math.abs(((pixel >> 8) & 0xFF) - ((background >> 8) & 0xFF))
                        + Math.abs((pixel & 0xFF) - (background & 0xFF));
                if (distance > TOLERANCE) {
                    if (rect == null) {
                        rect = new Rect(x, y, x + 1, y + 1);
                    } else {
                        rect.union(x, y);
                        rect.union(x + 1, y + 1);
                    }
                }
            }
        }
        return rect;
    }
}
