package D2;

import android.view.Choreographer;
import android.view.View;

import com.sec.android.mimage.photoretouching.spe.view.customview.MarqueeTextView;

/** Moves the marquee text by speed x spacing pixels a second, every frame while its text is wider than the view. */
public final class MarqueeScrollCallback implements Choreographer.FrameCallback {
    private final MarqueeTextView view;
    private long lastFrameNanos;

    public MarqueeScrollCallback(MarqueeTextView view) {
        this.view = view;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        float seconds = lastFrameNanos == 0 ? 0f : (frameTimeNanos - lastFrameNanos) / 1_000_000_000f;
        lastFrameNanos = frameTimeNanos;
        float step = view.speed * view.spacing * seconds;
        view.scrollOffset += view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? step : -step;
        view.invalidate();
        if (view.isAttachedToWindow() && view.copyView.getMeasuredWidth() > view.getWidth()) {
            Choreographer.getInstance().postFrameCallback(this);
        } else {
            lastFrameNanos = 0;
        }
    }
}
