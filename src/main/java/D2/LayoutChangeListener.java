package D2;

import android.view.Choreographer;
import android.view.View;

import com.sec.android.mimage.photoretouching.spe.view.customview.MarqueeTextView;

/** Kind 0: when the marquee's text copy is laid out wider than the view, scrolling starts; otherwise it stops. */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    private final MarqueeTextView view;
    private final int kind;

    public LayoutChangeListener(MarqueeTextView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Choreographer.getInstance().removeFrameCallback(view.frameCallback);
        view.scrollOffset = 0f;
        if (right - left > view.getWidth()) {
            Choreographer.getInstance().postFrameCallback(view.frameCallback);
        }
        view.invalidate();
    }
}
