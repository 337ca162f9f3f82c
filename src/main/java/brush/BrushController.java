package brush;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import callback.CustomSeekBarListener;
import controller.BaseController;

/**
 * A brush tool (an effect painted by hand, e.g. effect 458787 the effect brush): the image it
 * paints on, the size of the view showing it, and the brush size the seek bar sets.
 */
public class BrushController extends BaseController implements CustomSeekBarListener {
    public static final int EFFECT_BRUSH = 458787;
    public final int effectId;
    public final Bitmap image;
    public int viewSize;
    public final BrushSettings settings;
    /** Brush radius in view pixels. */
    public int brushSize;
    /** Set while a finger is on the seek bar; the brush preview is shown meanwhile. */
    public boolean previewing;
    private Runnable onRefresh;

    public BrushController(Activity activity, Bitmap image, int viewSize, int effectId, BrushSettings settings) {
        super(activity);
        this.image = image;
        this.viewSize = viewSize;
        this.effectId = effectId;
        this.settings = settings;
    }

    public void setOnRefresh(Runnable r) {
        onRefresh = r;
    }

    /** Touches on the seek bar show the brush preview while the finger is down. */
    public void onSeekBarTouch(MotionEvent event) {
        int action = event.getActionMasked();
        previewing = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        refresh(false);
    }

    /** Redraws the brush preview (full: the painted result as well). */
    public void refresh(boolean full) {
        if (onRefresh != null) {
            onRefresh.run();
        }
    }
}
