package editor;

import android.app.Activity;
import android.graphics.RectF;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.sec.android.mimage.photoretouching.LassoEditActivity;

import java.util.function.IntConsumer;

import helper.ShapeCatalog;

/**
 * Listeners of the lasso screen: 0 the photo picker's answer (the picked photo is loaded, no
 * photo closes the screen); 1–4 the sticker, shape, mask and crop parts; 5 keeps the screen clear
 * of the system bars; 6 a shape picked in the list is set in the shape frame.
 */
public class ActionListener implements ActivityResultCallback<ActivityResult>, OnApplyWindowInsetsListener, IntConsumer {
    private final LassoEditActivity activity;
    private final int kind;

    public ActionListener(LassoEditActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        if (kind != 0) {
            return;
        }
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null && result.getData().getData() != null) {
            activity.loadSourceImage(result.getData().getData());
        } else {
            activity.finish();
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        if (kind == 5) {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            View content = v.findViewById(android.R.id.content);
            if (content != null) {
                content.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            }
        }
        return insets;
    }

    @Override
    public void accept(int position) {
        if (kind != 6 || activity.editState == null) {
            return;
        }
        activity.shapeIndex = position;
        ShapeCatalog.Shape shape = (activity.useShapeList ? ShapeCatalog.EXTENDED_SHAPES : ShapeCatalog.DEFAULT_SHAPES)[position];
        RectF bounds = activity.editState.getBounds();
        activity.stickerView.setBitmap(shape.createMask(256), bounds, true, true);
        activity.showSelectionActions();
    }
}
