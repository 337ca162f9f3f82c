package tasks;

import android.view.View;

import com.sec.android.mimage.photoretouching.spe.view.genai.AiGuideHelperView;

/** Kind 6: the sketch guide (state 9) hides itself a while after it was shown, unless the pen popup is open. */
public final class DelayedAction implements Runnable {
    private final Object owner;
    private final int kind;

    public DelayedAction(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 6 && owner instanceof AiGuideHelperView) {
            AiGuideHelperView guide = (AiGuideHelperView) owner;
            if (guide.guideState == 9) {
                guide.guideHidden = true;
                if (!guide.penPopUpShowing) {
                    guide.setVisibility(View.GONE);
                }
            }
        }
    }
}
