package listeners;

import android.view.MotionEvent;
import android.view.View;

import com.sec.android.mimage.photoretouching.spe.view.customview.ZoomableImageView;

/** Kind 2: touches on a zoomable image pan and zoom it (and its linked sibling). */
public final class ImageTouchListener implements View.OnTouchListener {
    private final ZoomableImageView view;
    private final int kind;

    public ImageTouchListener(ZoomableImageView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return view.handleTouch(event, false);
    }
}
